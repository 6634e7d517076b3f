/*
 * Lists Tag rows whose text is a file name, using BaseInvoiceAdapter's filter with a name-only
 * match and a case-insensitive name sort. invoiceId is stored for the owner and not read here.
 * Rows at selected positions get the border colour as background.
 */
package app.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.TextView;

import app.database.Tag;

import com.vegantaram.android.invoice_free.R;

import java.util.Comparator;

/**
 * Row adapter for the downloaded PDF files of one document type (folder
 * downloads/&lt;invoiceId&gt;), searched and sorted by file name.
 */
public class InvoiceFileListAdapter extends BaseInvoiceAdapter {

    /**
     * The document type id whose download folder is listed.
     */
    public Long invoiceId;

    public InvoiceFileListAdapter(Context context, Filter.FilterListener filterListener, Long invoiceId) {
        super(context, filterListener);
        this.invoiceId = invoiceId;
    }

    @Override
    public boolean matches(Object row, String lowerConstraint) {
        // A row with null text never matches a non-empty search.
        String text = ((Tag) row).text;
        return text != null && text.toLowerCase().contains(lowerConstraint);
    }

    @Override
    public Comparator getComparator() {
        return fileComparator;
    }

    public static Comparator<Tag> fileComparator = new Comparator<Tag>() {
        @Override
        public int compare(Tag t1, Tag t2) {
            // String.valueOf turns a null text into "null", so such a row sorts as if it had that
            // name instead of throwing.
            return String.valueOf(t1.text).compareToIgnoreCase(String.valueOf(t2.text));
        }
    };

    @Override
    public View getView(int position, View rowView, ViewGroup parent) {
        if (rowView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Only a new row is inflated; text1 is looked up on every bind because no view holder
            // is kept.
            rowView = inflater.inflate(R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) rowView.findViewById(android.R.id.text1)).setText(((Tag) items.get(position)).text);
        // Both branches set a colour so a recycled row drops an earlier highlight.
        if (selectedPositions.contains(position)) {
            rowView.setBackgroundColor(ContextCompat.getColor(context, R.color.colorBgBorder));
        } else {
            rowView.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
        }
        return rowView;
    }
}
