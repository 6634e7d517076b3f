package app.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.TextView;

import app.chart.InvoiceUtils;
import app.chart.ResponseListener;
import app.database.Invoice;

import com.vegantaram.android.invoice_free.R;

import java.math.BigDecimal;

/**
 * Rows of the documents whose credit can be applied to the current one (the client's open credit
 * notes, or its open invoices when the current document is a credit note), each with an amount
 * input. An entered amount is kept in the row's originalAmount and the whole list is sent to the
 * response listener so it can show the running total.
 */
public class AvailableCreditsAdapter extends InvoiceAdapter {

    public ResponseListener responseListener;

    public AvailableCreditsAdapter(Context context, Filter.FilterListener filterListener, ResponseListener responseListener, Invoice client) {
        super(context, filterListener, client);
        this.responseListener = responseListener;
    }

    @Override
    public View getView(int position, View rowView, ViewGroup parent) {
        if (rowView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.row_available_credit, parent, false);
            CreditViewHolder viewHolder = new CreditViewHolder();
            viewHolder.id = (TextView) rowView.findViewById(R.id.availableCreditInIdUser);
            viewHolder.due = (TextView) rowView.findViewById(R.id.availableCreditDue);
            viewHolder.amount = (EditText) rowView.findViewById(R.id.availableCreditAmount);
            viewHolder.watcher = new AmountWatcher();
            viewHolder.amount.addTextChangedListener(viewHolder.watcher);
            rowView.setTag(viewHolder);
        }
        CreditViewHolder holder = (CreditViewHolder) rowView.getTag();
        Invoice invoice = (Invoice) items.get(position);
        holder.id.setTag(position);
        holder.id.setText(Invoice.describeType(invoice));
        holder.due.setText(InvoiceUtils.formatMoney(invoice.due, true, true, false, false));
        // The watcher is pointed at no row while the text is set, so binding writes nothing.
        holder.watcher.position = -1;
        BigDecimal amount = invoice.originalAmount;
        holder.amount.setText(amount == null || amount.signum() == 0 ? "" : amount.toPlainString());
        holder.watcher.position = position;
        return rowView;
    }

    public static class CreditViewHolder {
        public TextView id, due;
        public EditText amount;
        public AmountWatcher watcher;
    }

    /**
     * Writes the typed amount (empty or invalid text is zero) into the row's originalAmount.
     */
    public class AmountWatcher implements TextWatcher {
        public int position = -1;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (position < 0 || position >= items.size()) {
                return;
            }
            BigDecimal amount;
            try {
                amount = s.length() == 0 ? BigDecimal.ZERO : new BigDecimal(s.toString().trim());
            } catch (NumberFormatException e) {
                amount = BigDecimal.ZERO;
            }
            ((Invoice) items.get(position)).originalAmount = amount;
            if (responseListener != null) {
                responseListener.onResponse2(items);
            }
        }
    }
}
