/*
 * Binds Payment objects from the inherited items list to row_payment rows, and keeps the looked-up
 * child views in a PaymentViewHolder stored as the row's tag so recycled rows skip the lookups.
 * Each bind resets every field of the row, because a recycled view still shows the values of the
 * payment it held before. The context must be an Activity, since it is cast for the colour helper.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.chart.InvoiceUtils;
import app.database.Payment;

import com.vegantaram.android.invoice_free.R;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * Adapter Class for the Payment.java objects
 *
 */
public class PaymentListAdapter extends BaseInvoiceAdapter {

    /**
     * Used to inflate rows and to resolve colours; getView casts it to Activity.
     */
    public Context context;
    public BigInteger invoiceId;

    public PaymentListAdapter(Context context, Filter.FilterListener listener,
                              BigInteger invoiceId) {
        super(context, listener);
        this.context = context;
        this.invoiceId = invoiceId;
    }

    @Override
    public long getItemId(int i) {
        // The row id comes from paymentId; BigInteger.longValue keeps only its low 64 bits.
        return ((Payment) items.get(i)).paymentId.longValue();
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        PaymentViewHolder pvh = null;
        // Rows are inflated only when there is no recycled view; the holder is attached as the tag
        // so later binds reuse it.
        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView  = mInflater.inflate(R.layout.row_payment,
                    parent, false);
            pvh = new PaymentViewHolder();
            pvh.tvDate = (TextView)convertView.findViewById(R.id.pDate);
            pvh.tvType = (TextView)convertView.findViewById(R.id.pType);
            pvh.tvAmount= (TextView)convertView.findViewById(R.id.pAmount);
            pvh.tvComments = (TextView)convertView.findViewById(R.id.pCmts);
            pvh.deleteButton = (ImageButton)convertView.findViewById(R.id.deletePmtBtn);
            pvh.sendReceiptButton = (ImageButton)convertView.findViewById(R.id.sendPmtRcptBtn);
            pvh.sendReceiptLayout = (LinearLayout)convertView
                    .findViewById(R.id.sendPmtRcptLl);
            convertView.setTag(pvh);
        }

        // Reading the tag back covers both the new row and a recycled row.
        pvh = (PaymentViewHolder)convertView.getTag();

        Payment pmt = (Payment)items.get(position);

        // Each button carries its row position so that a shared click handler can find the
        // payment; recycled buttons must be tagged again on every bind.
        pvh.deleteButton.setTag(position);
        pvh.sendReceiptButton.setTag(position);

        InvoiceUtils.setLayoutColor(android.R.color.white,
                pvh.sendReceiptLayout, (Activity)context);

        if (pmt.date != null) {
            pvh.tvDate.setText(InvoiceUtils.longDateFormat.format(pmt.date));
        }
        else {
            pvh.tvDate.setText("");
        }
        // Rounds the stored amount in place on the Payment, not just for display; with 2 decimal
        // places, 10.005 becomes 10.01 under HALF_UP.
        pmt.amount = (pmt.amount).setScale(
                InvoiceUtils.settings.decimalPlaces,
                BigDecimal.ROUND_HALF_UP);
        pvh.tvAmount.setText(InvoiceUtils.formatMoney(pmt.amount,
                true, false, false, false));
        // type 1 shows no title
        pvh.tvType.setText((pmt.type).typeId == 1 ? "" : (pmt.type).title);
        pvh.tvComments.setText(pmt.comments);

        LinearLayout deleteLayout =
                (LinearLayout)convertView.findViewById(R.id.deleteBtnBg);
        // A new drawable with 8 px corners in the unpaid colour is built on every bind.
        GradientDrawable gd = new GradientDrawable();
        gd.setCornerRadius(8);
        gd.setColor(ContextCompat.getColor(context,
                R.color.colorUnpaidInvoices));
        deleteLayout.setBackgroundDrawable(gd);

        return convertView;
    }

    public static class PaymentViewHolder {
        public TextView tvDate;
        public TextView tvType;
        public TextView tvAmount;
        public TextView tvComments;
        public ImageButton deleteButton;
        public ImageButton sendReceiptButton;
        public LinearLayout sendReceiptLayout;
    }

}
