/*
 * Binds the CreditTransaction rows of the inherited items list into row_applied_credit views,
 * keeping each row's looked-up views in a holder stored as the row's tag. Filtering, selection and
 * the split between allItems and items come from BaseInvoiceAdapter; this class supplies only row
 * ids and row binding.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageButton;
import android.widget.TextView;

import app.chart.InvoiceUtils;
import app.database.CreditTransaction;
import app.database.Invoice;

import com.vegantaram.android.invoice_free.R;

/**
 * Rows of the credit transactions applied to one invoice or credit note. The document link and
 * the delete button carry the row position as tag; their clicks reach the activity through
 * android:onClick in the row layout.
 */
public class AppliedCreditsAdapter extends BaseInvoiceAdapter {

    public Invoice invoice;

    public AppliedCreditsAdapter(Context context, Filter.FilterListener filterListener, Invoice invoice) {
        super(context, filterListener);
        this.invoice = invoice;
    }

    @Override
    public long getItemId(int position) {
        CreditTransaction credit = (CreditTransaction) items.get(position);
        // A row whose creditId is null uses its position as id, and that id changes when earlier
        // rows are removed.
        return credit.creditId != null ? credit.creditId.longValue() : position;
    }

    @Override
    public View getView(int position, View rowView, ViewGroup parent) {
        // Inflation and the findViewById calls run only for a new row; a recycled row reuses the
        // holder already stored in its tag.
        if (rowView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.row_applied_credit, parent, false);
            AppliedCreditViewHolder viewHolder = new AppliedCreditViewHolder();
            viewHolder.document = (TextView) rowView.findViewById(R.id.ctInvoiceInIdUser);
            viewHolder.date = (TextView) rowView.findViewById(R.id.ctDate);
            viewHolder.amount = (TextView) rowView.findViewById(R.id.ctAmount);
            viewHolder.deleteButton = (ImageButton) rowView.findViewById(R.id.deleteAppliedCreditBtn);
            rowView.setTag(viewHolder);
        }
        AppliedCreditViewHolder holder = (AppliedCreditViewHolder) rowView.getTag();
        CreditTransaction credit = (CreditTransaction) items.get(position);
        // The position tags are rewritten on every bind, because a recycled row may last have
        // shown another position and the click handlers read the position back from these tags.
        holder.document.setTag(position);
        holder.deleteButton.setTag(position);
        // A null reference or a null date sets empty text, so a recycled row never keeps the
        // previous row's text.
        holder.document.setText(credit.invoiceRef != null ? Invoice.describeType(credit.invoiceRef) : "");
        holder.date.setText(credit.creditDate != null ? InvoiceUtils.longDateFormat.format(credit.creditDate) : "");
        holder.amount.setText(InvoiceUtils.formatMoney(credit.creditAmount, true, true, false, false));
        return rowView;
    }

    public static class AppliedCreditViewHolder {
        public TextView document, date, amount;
        public ImageButton deleteButton;
    }
}
