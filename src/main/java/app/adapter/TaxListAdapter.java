/*
 * Lists taxes of one type in a filterable, sortable row view. LoadTask fills allItems for this
 * adapter's taxType and then runs TaxFilter with the saved constraint. The filter narrows the
 * taxes by title, sorts them with the shared static sorter and copies the result into items, which
 * getView renders. Sorting reads static fields of SortFilterDialog, so every list using sorter
 * follows the same field and direction. After each filter pass, taxType is written back to
 * whichever tax fragment is the listener, and that listener is then told the count.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.chart.AppConstants;
import app.chart.InvoiceUtils;
import app.database.Tax;
import app.invoice.edit.SortFilterDialog;
import app.invoice.tax.EditTaxFragment;
import app.invoice.tax.TaxListFragment;
import app.invoice.tax.TaxPickerFragment;

import com.vegantaram.android.invoice_free.R;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TaxListAdapter extends BaseInvoiceAdapter {

    /**
     * Tax type whose rows LoadTask queries, matched against the txType column; a row of type 3 is
     * a group whose sub-taxes are loaded and shown under it.
     */
    public Byte taxType;
    /**
     * When true, each row shows a checkbox that is ticked if the tax is in selected, matched
     * through Tax.equals; selected is only read here.
     */
    public Boolean checkable;
    public ArrayList<Tax> selected;

    /**
     * Installs TaxFilter as the adapter's filter; items stay empty until LoadTask delivers data
     * and a filter pass runs.
     */
    public TaxListAdapter(final Context context, final Filter.FilterListener listener, Byte taxType, Boolean checkable,
                          ArrayList<Tax> selected) {
        super(context, listener);
        filter = new TaxFilter();
        this.taxType = taxType;
        this.checkable = checkable;
        this.selected = selected;
    }

    public class TaxFilter extends Filter {

        /**
         * Runs off the UI thread, as Android's Filter does. A non-empty constraint keeps taxes
         * whose lower-cased title contains the lower-cased constraint, so "VAT" matches "Local
         * vat"; a null or empty constraint returns allItems itself.
         */
        @Override
        public FilterResults performFiltering(final CharSequence constraint) {

            final FilterResults filterResults = new FilterResults();

            // save the current constraint
            TaxListAdapter.this.constraint = constraint;

            // filter by the constraint
            if (constraint != null && !constraint.toString().isEmpty()) {
                final String filterString = constraint.toString().toLowerCase();

                final ArrayList<Tax> filteredItems = new ArrayList<>(allItems.size());
                int allItemsSize = allItems.size();
                for (int i = 0; i < allItemsSize; i++) {
                    final Tax tax = (Tax) allItems.get(i);
                    // match on the tax title
                    if (tax.txTitle.toLowerCase().contains(filterString)) {
                        filteredItems.add(tax);
                    }
                }
                filterResults.values = filteredItems;
                filterResults.count = filteredItems.size();
            }
            // if constraint is null or empty, return all records
            else {
                final List<Tax> localFilteredList = allItems;
                filterResults.values = localFilteredList;
                filterResults.count = localFilteredList.size();
            }

            // Sorts in place; when the constraint is empty the list is allItems, so allItems
            // itself is reordered rather than a copy.
            Collections.sort((List<Tax>) filterResults.values, sorter);

            return filterResults;
        }

        /**
         * Runs on the UI thread: replaces items with the filtered list, refreshes the view, then
         * records taxType on the listener fragment before reporting the count. filterListener must
         * be non-null, since onFilterComplete is called on it without a check.
         */
        @SuppressWarnings("unchecked")
        @Override
        public void publishResults(final CharSequence charsequence, final FilterResults filterResults) {
            final Filter.FilterListener listener = filterListener;
            items.clear();
            items.addAll((ArrayList<Tax>) filterResults.values);
            notifyDataSetChanged();

            if (listener instanceof TaxListFragment)
                ((TaxListFragment) listener).listFilterIndex = taxType;
            else if (listener instanceof TaxPickerFragment)
                ((TaxPickerFragment) listener).listType = taxType;
            else if (listener instanceof EditTaxFragment)
                ((EditTaxFragment) listener).pickerId = taxType;

            listener.onFilterComplete(filterResults.count);
        }

    }


    /**
     * Caches a row's child views in the row's tag so that recycled rows skip findViewById.
     */
    public static class TaxViewHolder {
        public TextView titleView;
        public TextView valueView;
        public LinearLayout defaultView;
        public LinearLayout subTaxesView;
        public CheckBox checkBox;
        public TextView effectiveView;
    }

    @Override
    public long getItemId(int position) {
        // Row id comes from txId via longValue, which keeps only the low 64 bits of the
        // BigInteger.
        return ((Tax) items.get(position)).txId.longValue();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View row = convertView;

        // A holder is inflated and tagged only for new rows; a recycled convertView already
        // carries its holder, so every field bound below must be reset on each call.
        if (row == null) {
            final TaxViewHolder holder = new TaxViewHolder();
            final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.row_tax, parent, false);
            holder.titleView = (TextView) row.findViewById(R.id.txTitle);
            holder.valueView = (TextView) row.findViewById(R.id.txValue);
            holder.effectiveView = (TextView) row.findViewById(R.id.txEffectiveTax);
            holder.defaultView = (LinearLayout) row.findViewById(R.id.makeDefaultView);
            holder.subTaxesView = (LinearLayout) row.findViewById(R.id.subTaxesLl);
            holder.checkBox = (CheckBox) row.findViewById(R.id.selectTaxCb);

            row.setTag(holder);
        }
        final TaxViewHolder holder = (TaxViewHolder) row.getTag();

        Tax tax = (Tax) items.get(position);
        holder.titleView.setText(tax.txTitle);
        // The value goes through a BigDecimal built from txValue's string form, so its digits are
        // kept as written before formatting.
        holder.valueView.setText(InvoiceUtils.formatMoney(new BigDecimal(tax.txValue.toString()), false, true, false, false));

        // Checked state is set both ways because a recycled row may still hold the previous tax's
        // state.
        if (checkable) {
            if (selected.contains(tax))
                holder.checkBox.setChecked(true);
            else
                holder.checkBox.setChecked(false);
            holder.checkBox.setVisibility(View.VISIBLE);
        } else
            holder.checkBox.setVisibility(View.GONE);


        // The default marker shows only on the tax whose txId equals settings.defaultTaxId. A null cmpId
        // hides it on every row.
        final BigInteger cmpId = InvoiceUtils.settings.defaultTaxId;
        if (cmpId == null || !cmpId.equals(tax.txId))
            holder.defaultView.setVisibility(View.GONE);
        else
            holder.defaultView.setVisibility(View.VISIBLE);


        // Both extras start hidden so that a recycled row from a group tax doesn't carry them onto
        // a plain tax.
        holder.subTaxesView.setVisibility(View.GONE);
        holder.effectiveView.setVisibility(View.GONE);
        // Type 3 is a group with one line per sub-tax, and compound sub-taxes (type 2) are
        // prefixed with '#', as in "#Cess : <formatted value>%". removeAllViews clears lines left
        // over from a recycled row.
        if (tax.txType == 3) {

            final ArrayList<Tax> subTaxes = tax.subTaxes;

            holder.subTaxesView.setVisibility(View.VISIBLE);
            holder.subTaxesView.removeAllViews();

            for (int i = 0; i < subTaxes.size(); i++) {

                final TextView taxTxt = new TextView(context);
                taxTxt.setText(
                        (subTaxes.get(i).txType == 2 ? "#" : "") //pound symbol for compound taxes
                                +
                                subTaxes.get(i).txTitle
                                + " : " +
                                InvoiceUtils
                                        .formatMoney(new BigDecimal(subTaxes.get(i).txValue.toString()), false, true, false, false)
                                + "%");

                holder.subTaxesView.addView(taxTxt);
            }

            BigDecimal compoundTax = BigDecimal.ZERO;
            BigDecimal totalTax = BigDecimal.ZERO;

            // Simple sub-tax rates are summed; for compound sub-taxes only the last one's rate is
            // kept, because each assignment replaces the previous one.
            for (final Tax t : tax.subTaxes)
                if (t.txType == 2)
                    compoundTax = new BigDecimal(t.txValue.toString());
                else
                    totalTax = totalTax.add(new BigDecimal(t.txValue.toString()));

            BigDecimal effectiveTax = null;
            // The effective rate exists only when a non-zero compound rate does: total + compound
            // + (compound / HUNDRED) × total. With simple rates summing to 10 and a compound rate
            // of 5, that is 15 + (5 / HUNDRED) × 10.
            if (compoundTax.compareTo(BigDecimal.ZERO) != 0)
                effectiveTax = totalTax.add(compoundTax)
                        .add(compoundTax.divide(AppConstants.HUNDRED)
                                .multiply(totalTax));

            if (effectiveTax != null) {
                holder.effectiveView.setVisibility(View.VISIBLE);
                // Rounded to the configured decimal places with rounding mode 4, which is
                // BigDecimal's half-up.
                holder.effectiveView.setText(new StringBuilder("( Effective Tax Value: ")
                        .append(effectiveTax.setScale(InvoiceUtils.settings.decimalPlaces, 4)).append("% )").toString());
            }
        }

        return row;
    }

    @Override
    public void sort() {
        // Re-sorts only the visible items; allItems keeps its order until the next filter pass.
        Collections.sort(items, sorter);
        notifyDataSetChanged();
    }

    /* The order in which taxes are listed, by the sort dialog's field and direction */
    public static Comparator<Tax> sorter = new Comparator<Tax>() {

        // An orderSort of 1 compares in natural order; any other value swaps the arguments to
        // reverse it.
        @Override
        public int compare(final Tax f, final Tax s) {
            return SortFilterDialog.orderSort == 1 ? compareTaxes(f, s) : compareTaxes(s, f);
        }

        /**
         * Compare two taxes.
         *
         * @param f First.
         * @param s Second.
         * @return Difference.
         */
        public final int compareTaxes(final Tax f, final Tax s) {

            int difference = 0;
            // taxesSort picks the field: 1 is title ignoring case, 2 is value and 3 is creation
            // time. Any other value yields 0 for every pair, and because Collections.sort is
            // stable the list keeps its current order.
            switch (SortFilterDialog.taxesSort) {
                // Tax Title
                case 1:
                    difference = f.txTitle.compareToIgnoreCase(s.txTitle);
                    break;

                // Tax Value
                case 2:
                    difference = f.txValue.compareTo(s.txValue);
                    break;

                // Created at
                case 3:
                    difference = f.createdAt.compareTo(s.createdAt);
                    break;

                default:
                    break;
            }
            return difference;
        }

    };
}
