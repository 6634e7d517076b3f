package app.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import app.chart.InvoiceUtils;
import app.database.Receipt;

import com.vegantaram.android.invoice_free.R;

import java.math.BigDecimal;

/**
 * Adapter class for the receipt thumbnails
 *
 */
public class ThumbnailListAdapter extends BaseInvoiceAdapter {

    /**
     * Passes neither a context nor a filter listener to the base adapter.
     */
    protected ThumbnailListAdapter() {
        super(null, null);
    }

    @Override
    public View getView(final int position, View convertView,
                        final ViewGroup parent) {
        ThumbnailViewHolder tvh;
        if (convertView == null) {
            throw null;
        }

        //reuse retrieve existing view from memory
        tvh = (ThumbnailViewHolder)convertView.getTag();

        //get corresponding receipt at given position
        Receipt rpt = (Receipt)items.get(position);

        //populate thumbnail view with receipt data

        //image
        if (rpt.receiptImage != null) {
            throw null;
        }
        // Receipts without an image show the placeholder thumbnail.
        tvh.thumbnail.setImageResource(R.drawable.rimg_thumb);

        //expense type
        tvh.type.setText((rpt.type).title);

        //amount
        tvh.amount.setText(InvoiceUtils.formatMoney(
                new BigDecimal(rpt.amount.toString()), true, true, false,
                false));

        //receipt date
        if (rpt.receiptDate != null) {
            tvh.date.setText(InvoiceUtils.longDateFormat.format(
                    rpt.receiptDate));
        }
        else {
            // Cleared so a recycled row does not show another receipt's date.
            tvh.date.setText("");
        }

        //comments
        tvh.comments.setText(rpt.comments == null ? "-" : rpt.comments);

        //do this to ensure leftover listeners are removed
        tvh.actionButton.setOnClickListener(null);

        if (selectedPositions.contains(position)) {
            throw null;
        }
        throw null;
    }

    /**
     * Holds the views of one receipt row so they are looked up only once.
     */
    public static class ThumbnailViewHolder {
        //single item layout views
        public ImageView thumbnail;
        public TextView type;
        public TextView comments;
        public TextView amount;
        public TextView date;
        public ImageButton actionButton;
    }

}
