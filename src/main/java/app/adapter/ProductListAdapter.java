/*
 * Lists Product objects, with sorting and a title search. Sort order is read at compare time from
 * static fields of SortFilterDialog: orderSort picks the direction and productSort picks the key.
 * Changing them and then calling sort() reorders the list that is shown. ProductFilter builds a
 * sorted list from allItems and publishResults copies it into items, then tells the filter
 * listener how many rows are left. Rows whose positions are in selectedPositions get a highlighted
 * background.
 */
package app.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.TextView;

import app.chart.InvoiceUtils;
import app.database.Product;
import app.invoice.edit.SortFilterDialog;

import com.vegantaram.android.invoice_free.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Adapter Class for the Product.java objects
 *
 */
public class ProductListAdapter extends BaseInvoiceAdapter {

    public ProductListAdapter(Context context, Filter.FilterListener listener) {
        super(context, listener);
        // Replaces the inherited filter so that filtering searches product titles.
        filter = new ProductFilter();
    }

    @Override
    public void sort() {
        // Sorts only the items currently shown, using the static comparator, and then redraws the
        // list.
        Collections.sort(items, productComparator);
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int i) {
        // The row id is the low 64 bits of productId.
        return ((Product) items.get(i)).productId.longValue();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ProductViewHolder pvh = null;
        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView  = mInflater.inflate(R.layout.row_product,
                    parent, false);
            pvh = new ProductViewHolder();
            pvh.title = (TextView)convertView.findViewById(R.id.pdTitle);
            pvh.price = (TextView)convertView.findViewById(R.id.pdPrice);
            pvh.priceSuffix = (TextView)convertView.findViewById(R.id.pdPriceSfx);
            pvh.description = (TextView)convertView.findViewById(R.id.pdDesc);
            pvh.codeNo = (TextView)convertView.findViewById(R.id.pdCodeNoText);

            convertView.setTag(pvh);
        }

        pvh = (ProductViewHolder)convertView.getTag();

        Product pdt = (Product)items.get(position);

        pvh.title.setText(pdt.title);
        // A null price shows as an empty string, not as a zero amount.
        pvh.price.setText(pdt.price != null ? InvoiceUtils.formatMoney(
                pdt.price, true, true, false, false)
                : "");

        pvh.priceSuffix.setText(pdt.priceSuffix);
        pvh.description.setText(pdt.description);

        // When codeToggle is 0 the code line is hidden on every row; otherwise it shows only for
        // products with a codeNo. Each branch sets the visibility because recycled rows keep the
        // last value.
        if (InvoiceUtils.settings.codeToggle == 0) {
            pvh.codeNo.setVisibility(View.GONE);
        }
        else if (pdt.codeNo != null) {
            pvh.codeNo.setText(InvoiceUtils.settings.codeLabel + " : " +
                    pdt.codeNo);
            pvh.codeNo.setVisibility(View.VISIBLE);
        }
        else {
            pvh.codeNo.setVisibility(View.GONE);
        }

        // The background is set in both branches so that a recycled row does not keep the
        // highlight of the row it showed before.
        if (selectedPositions.contains(position)) {
            convertView.setBackgroundColor(ContextCompat.getColor(
                    context, R.color.colorBgBorder));
        }
        else {
            convertView.setBackgroundColor(ContextCompat.getColor(
                    context, android.R.color.transparent));
        }
        return convertView;
    }

    /**
     * An orderSort of 1 keeps the key order; any other value swaps the arguments and gives the
     * reverse order.
     */
    public static Comparator<Product> productComparator =
            new Comparator<Product>() {
        @Override
        public int compare(Product c1, Product c2) {
            if (SortFilterDialog.orderSort == 1) {
                return compareProducts(c1, c2);
            }
            return compareProducts(c2, c1);
        }
    };

    /**
     * The key comes from productSort: 1 compares titles ignoring case, 2 compares prices, 3
     * compares createdAt. Any other value returns 0, and because Collections.sort is stable the
     * current order is kept.
     */
    private static int compareProducts(Product prod1, Product prod2) {
        // 1: by title
        if (SortFilterDialog.productSort == 1) {
            // Expects a non-null title on both products.
            return prod1.title.compareToIgnoreCase(prod2.title);
        }
        // 2: by price
        else if (SortFilterDialog.productSort == 2) {
            BigDecimal o1PR = prod1.price;
            BigDecimal o2PR = prod2.price;

            //both null, same order
            if (o1PR == null && o2PR == null) {
                return 0;
            }

            //o1 null but o2 not, o1 is first
            if (o1PR == null && o2PR != null) {
                return -1;
            }

            //o2 null but o1 not, o2 is first
            if (o1PR != null && o2PR == null) {
                return 1;
            }

            //price not null for both, sort by price
            return o1PR.compareTo(o2PR);
        }
        // 3: by creation date
        else if (SortFilterDialog.productSort == 3) {
            // Expects a non-null createdAt on both products.
            return prod1.createdAt.compareTo(prod2.createdAt);
        }
        return 0;
    }

    public static class ProductViewHolder {
        public TextView title;
        public TextView price;
        public TextView priceSuffix;
        public TextView description;
        public TextView codeNo;
    }

    public class ProductFilter extends Filter {

        @Override
        public FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();

            // Stores the last search text on the adapter.
            ProductListAdapter.this.constraint = constraint;

            // A null or empty search returns allItems itself, not a copy, so the sort below also
            // reorders allItems in place.
            if (constraint != null && !constraint.toString().isEmpty()) {

                // Both sides are lower-cased, so the match ignores case: "pen" matches "Pencil
                // Set".
                String filterString = constraint.toString().toLowerCase();
                int count = allItems.size();
                ArrayList<Product> filterList = new ArrayList<>(count);
                Product item;

                for (int i=0; i<count; i++) {
                    item = (Product) allItems.get(i);
                    if (item.title.toLowerCase().contains(filterString)) {
                        filterList.add(item);
                    }
                }

                results.values = filterList;
                results.count = filterList.size();
            }
            else {
                results.values = allItems;
                results.count = allItems.size();
            }

            // Filtered results are sorted with the current SortFilterDialog settings before they
            // are published.
            Collections.sort((List<Product>)results.values, productComparator);

            return results;
        }

        @Override
        public void publishResults(CharSequence constraint, FilterResults results) {
            // items is cleared before the copy; if the cast or addAll throws, the list stays empty
            // and filterFailed records the failure.
            items.clear();
            try {
                items.addAll((ArrayList<Product>) results.values);
            }
            catch (Exception ex) {
                filterFailed = true;
            }

            notifyDataSetChanged();

            // The listener is called after the redraw, with the number of results the filter
            // produced.
            filterListener.onFilterComplete(results.count);
        }
    }
}
