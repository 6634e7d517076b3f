/*
 * Shows Client rows from BaseInvoiceAdapter's lists. The inherited ItemFilter calls matches and
 * getComparator here, so a search looks only at clientName and the result is ordered by the static
 * clientComparator. That comparator reads SortFilterDialog's static orderSort and clientsSort on
 * each compare, so changing them and then calling sort() or filtering again reorders the rows
 * without a new adapter. Rows whose position is in selectedPositions get the border colour as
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

import app.database.Client;
import app.invoice.edit.SortFilterDialog;

import com.vegantaram.android.invoice_free.R;

import java.sql.Timestamp;
import java.util.Comparator;

/**
 * Row adapter for clients of one type (1 customers, 2 suppliers, null all), searched by name and
 * sorted by SortFilterDialog.clientsSort (1 name, 2 updated on).
 */
public class ClientListAdapter extends BaseInvoiceAdapter {

    /**
     * Stored for the owner; nothing in this class reads it.
     */
    public Byte filterType;

    public ClientListAdapter(Context context, Filter.FilterListener filterListener, Byte filterType) {
        super(context, filterListener);
        this.filterType = filterType;
    }

    @Override
    public long getItemId(int position) {
        // Assumes each shown row has a non-null clientId, since unboxing a null would throw.
        return ((Client) items.get(position)).clientId.longValue();
    }

    @Override
    public boolean matches(Object row, String lowerConstraint) {
        Client client = (Client) row;
        // A client with a null name never matches a non-empty search; an empty search keeps every
        // row because the filter then skips matches.
        return client.clientName != null && client.clientName.toLowerCase().contains(lowerConstraint);
    }

    @Override
    public Comparator getComparator() {
        return clientComparator;
    }

    /**
     * orderSort 1 sorts ascending, any other value descending. Missing names or dates sort first.
     */
    public static Comparator<Client> clientComparator = new Comparator<Client>() {
        @Override
        public int compare(Client c1, Client c2) {
            // Descending order comes from swapping the arguments. Example: with orderSort 2,
            // comparing a client named "b" with a nameless one calls compareClients(nameless,
            // "b"), which gives -1, so "b" comes first. Nulls therefore sort last when descending.
            return SortFilterDialog.orderSort == 1 ? compareClients(c1, c2) : compareClients(c2, c1);
        }

        public int compareClients(Client c1, Client c2) {
            if (SortFilterDialog.clientsSort == 1) {
                String s1 = c1.clientName, s2 = c2.clientName;
                if (s1 == null || s2 == null) {
                    // Example: s1 null and s2 "Ann" gives -1, so the nameless client sorts before
                    // Ann; both null gives 0.
                    return s1 == null ? (s2 == null ? 0 : -1) : 1;
                }
                return s1.compareToIgnoreCase(s2);
            } else if (SortFilterDialog.clientsSort == 2) {
                Timestamp d1 = c1.modifiedAt, d2 = c2.modifiedAt;
                if (d1 == null || d2 == null) {
                    return d1 == null ? (d2 == null ? 0 : -1) : 1;
                }
                return d1.compareTo(d2);
            }
            // Any other clientsSort value makes all clients equal, and because Collections.sort is
            // stable the rows keep their current order.
            return 0;
        }
    };

    @Override
    public View getView(int position, View rowView, ViewGroup parent) {
        if (rowView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.row_client, parent, false);
            ClientViewHolder viewHolder = new ClientViewHolder();
            viewHolder.name = (TextView) rowView.findViewById(R.id.cName);
            viewHolder.email = (TextView) rowView.findViewById(R.id.cEmail1);
            viewHolder.phone = (TextView) rowView.findViewById(R.id.cContactNo1);
            rowView.setTag(viewHolder);
        }
        ClientViewHolder holder = (ClientViewHolder) rowView.getTag();
        Client c = (Client) items.get(position);
        holder.name.setText(c.clientName);
        setOptionalText(holder.email, c.email1);
        setOptionalText(holder.phone, c.contactNo1);
        // Clients beyond the plan's cap are inactive: shown faded.
        rowView.setAlpha(c.active ? 1f : 0.5f);
        // The background is set in both branches so a recycled row doesn't keep another row's
        // highlight.
        if (selectedPositions.contains(position)) {
            rowView.setBackgroundColor(ContextCompat.getColor(context, R.color.colorBgBorder));
        } else {
            rowView.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
        }
        return rowView;
    }

    /**
     * Null or empty text hides the view with GONE, so it takes no space. Otherwise the view is set
     * visible again, because a recycled row may have hidden it.
     */
    public static void setOptionalText(TextView view, String text) {
        if (text == null || text.isEmpty()) {
            view.setVisibility(View.GONE);
        } else {
            view.setText(text);
            view.setVisibility(View.VISIBLE);
        }
    }

    public static class ClientViewHolder {
        public TextView name, email, phone;
    }
}
