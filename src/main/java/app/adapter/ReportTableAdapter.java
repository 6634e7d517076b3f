/*
 * Builds the cells of a sortable report table whose rows are Invoice objects for report types 24
 * and 22, or Client objects for type 21. The constructor registers a comparator for each sortable
 * column on the table; both comparator classes cast rows to the type that reportType implies, as
 * createCell does. createCell picks a cell for each row and column, mostly plain text from
 * createTextCell. Cells that link somewhere are shown in a highlight colour and get a tag holding
 * their row and column. Clicking one passes that tag to listener.onResponse2, so the listener
 * works out which item was chosen.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.chart.InvoiceUtils;
import app.chart.ResponseListener;
import app.database.Client;
import app.database.Invoice;
import app.invoice.edit.ReportFragment;

import com.vegantaram.android.invoice_free.R;

import app.sortable.table.SortableArrayAdapter;
import app.sortable.table.SortableTableView;

import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The Object rows must all be Invoice or all be Client, matching reportType; other reportType
 * values give no comparators and only null cells.
 */
public class ReportTableAdapter extends SortableArrayAdapter<Object> {

    /**
     * Cast to Activity when status colours are set, so it must be an Activity.
     */
    public Context context;
    /**
     * Chooses the row type, the cell layout and the comparators; 24 and 22 are handled the same
     * way.
     */
    public byte reportType;
    /**
     * Receives the coordinate tag of each clickable cell that is clicked.
     */
    public ResponseListener listener;

    public ReportTableAdapter(Context context, List<Object> data,
                              SortableTableView table, byte reportType,
                              ResponseListener listener) {
        super(context, data);
        this.context = context;
        this.reportType = reportType;
        this.listener = listener;

        // report types 24 and 22 list invoices, 21 lists clients
        if (reportType == 24
                || reportType == 22) {
            // Registers comparators for invoice columns 0 to 7; column 8, the legend cell, has
            // none and so has no comparator.
            table.setColumnComparator(0, new ItemColumnComparator(0));
            table.setColumnComparator(1, new ItemColumnComparator(1));
            table.setColumnComparator(2, new ItemColumnComparator(2));
            table.setColumnComparator(3, new ItemColumnComparator(3));
            table.setColumnComparator(4, new ItemColumnComparator(4));
            table.setColumnComparator(5, new ItemColumnComparator(5));
            table.setColumnComparator(6, new ItemColumnComparator(6));
            table.setColumnComparator(7, new ItemColumnComparator(7));
        }
        else if (reportType == 21) {
            // Registers comparators for client columns 0 to 5; column 6, the related-item count,
            // has none.
            table.setColumnComparator(0, new InvoiceColumnComparator(0));
            table.setColumnComparator(1, new InvoiceColumnComparator(1));
            table.setColumnComparator(2, new InvoiceColumnComparator(2));
            table.setColumnComparator(3, new InvoiceColumnComparator(3));
            table.setColumnComparator(4, new InvoiceColumnComparator(4));
            table.setColumnComparator(5, new InvoiceColumnComparator(5));
        }


    }

    /**
     * The clicked view's tag is the coordinates map built in createCell, so the listener gets the
     * row and column, not the item.
     */
    public View.OnClickListener cellClickListener =  new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            listener.onResponse2(v.getTag());
        }
    };

    @Override
    public View createCell(int rowIndex, int columnIndex, ViewGroup parentView) {
        Invoice invoice;
        Client client;
        View tempView = null;

        //indices of cell
        Map<String, Object> cellDataCoordinates = new HashMap<>();
        // A new map for each cell; for the cell in row 3, column 1, the key maps to {3, 1}.
        cellDataCoordinates.put("key_data_cell_view", new int[]{rowIndex, columnIndex});

        if (reportType == 24
                || reportType == 22) {
            // rowIndex is passed straight to getItem, so it indexes the adapter's data list.
            invoice = (Invoice) getItem(rowIndex);

            switch(columnIndex) {
                case 0:
                    // The date is formatted with ReportFragment's shared formatter and expects a
                    // non-null invoiceDate.
                    tempView = createTextCell(
                            ReportFragment.dateFormat.format(invoice.invoiceDate),
                            false, parentView);
                    break;
                case 1:
                    // Column 1 shows the described type in the highlight colour and is the
                    // invoice's clickable link.
                    tempView = createTextCell(Invoice.describeType(invoice),
                            true, parentView);
                    tempView.setTag(cellDataCoordinates);
                    tempView.setOnClickListener(cellClickListener);
                    break;
                case 2:
                    // A missing client is replaced on the invoice itself by a Client named "-";
                    // after this cell has been built, later reads such as the column 2 comparator
                    // find a name instead of a null.
                    if (invoice.client == null) {
                        invoice.client = new Client();
                        invoice.client.clientName = "-";
                        tempView = createTextCell("-",
                                false, parentView);
                    }
                    else if (invoice.client.clientName.equals("-")) {
                        tempView = createTextCell(invoice.client.clientName,
                                false, parentView);
                    }
                    else {
                        // A real client name is highlighted and clickable.
                        tempView = createTextCell(invoice.client.clientName,
                                true, parentView);
                        tempView.setTag(cellDataCoordinates);
                        tempView.setOnClickListener(cellClickListener);
                    }
                    break;
                case 3:
                    tempView = createTextCell(
                            InvoiceUtils.formatMoney(invoice.subtotal,
                                    true, true, false, false),
                            false, parentView);
                    break;
                case 4:
                    // Column 4 shows subtotalCopy with the same money formatting as the subtotal
                    // in column 3.
                    tempView = createTextCell(
                            InvoiceUtils.formatMoney(invoice.subtotalCopy,
                                    true, true, false, false),
                            false, parentView);
                    break;
                case 5:
                    tempView = createTextCell(
                            InvoiceUtils.formatMoney(invoice.grandTotal,
                                    true, true, false, false), false,
                            parentView);
                    break;
                case 6:
                    // Paid and due amounts show as blank when they are null.
                    tempView = createTextCell(invoice.paid != null ?
                            InvoiceUtils.formatMoney(invoice.paid,
                            true, true, false, false)
                            : "", false, parentView);
                    break;
                case 7:
                    tempView = createTextCell(invoice.due != null ?
                            InvoiceUtils.formatMoney(invoice.due,
                                    true, true, false, false)
                            : "", false, parentView);
                    break;
                case 8:
                    // Column 8 is a legend cell, not a text cell; it shows payment status, email
                    // status and invoice type together.
                    tempView = getInflater().inflate(
                            R.layout.reports_all_legends_cell, parentView, false);
                    if (invoice != null) {
                        // status: 1 unpaid, 2 partially paid, 3 paid
                        if (invoice.status == 1) {

                            ((TextView) tempView.findViewById(R.id.inType))
                                    .setText(R.string.unpaidText);
                            InvoiceUtils.setLayoutColor(
                                    R.color.colorUnpaidInvoices,
                                    (LinearLayout) tempView.findViewById(R.id.inStatBgView),
                                    (Activity) context);
                        } else if (invoice.status == 3) {
                            ((TextView) tempView.findViewById(R.id.inType))
                                    .setText(R.string.inPaidText);
                            InvoiceUtils.setLayoutColor(
                                    R.color.colorPaidInvoices,
                                    (LinearLayout) tempView
                                            .findViewById(R.id.inStatBgView),
                                    (Activity) context);
                        } else if (invoice.status == 2) {
                            ((TextView) tempView.findViewById(R.id.inType))
                                    .setText(R.string.pPaidText);
                            InvoiceUtils.setLayoutColor(
                                    R.color.colorPpaidInvoices,
                                    (LinearLayout) tempView.findViewById(R.id.inStatBgView),
                                    (Activity) context);
                        } else {
                            ((TextView) tempView.findViewById(R.id.inType))
                                    .setText(R.string.title_error);
                            InvoiceUtils.setLayoutColor(
                                    R.color.colorErrorInvoices,
                                    (LinearLayout) tempView.findViewById(R.id.inStatBgView),
                                    (Activity) context);
                        }

                        // Email status values 1, 2 and 3 reuse the unpaid, paid and partly paid
                        // colours; any other value leaves the layout's own colour.
                        if (invoice.emailStatus == 1) {
                            InvoiceUtils.setLayoutColor(
                                    R.color.colorUnpaidInvoices,
                                    (LinearLayout) tempView.findViewById(R.id.inEmailStatLl),
                                    (Activity) context);
                        } else if (invoice.emailStatus == 2) {
                            InvoiceUtils.setLayoutColor(
                                    R.color.colorPaidInvoices,
                                    (LinearLayout) tempView.findViewById(R.id.inEmailStatLl),
                                    (Activity) context);
                        } else if (invoice.emailStatus == 3) {
                            InvoiceUtils.setLayoutColor(
                                    R.color.colorPpaidInvoices,
                                    (LinearLayout) tempView.findViewById(R.id.inEmailStatLl),
                                    (Activity) context);
                        }

                        ((TextView)tempView.findViewById(R.id.inTypeIdText))
                                .setText(invoice.invoiceType != null ?
                                invoice.invoiceType.description : null);

                    }
            }
        }
        else if (reportType == 21) {
            // In client reports each row is a Client.
            client = (Client) getItem(rowIndex);

            switch(columnIndex) {
                case 0:
                    // The client name is the clickable link for the row.
                    tempView = createTextCell(client.clientName,
                            true, parentView);
                    tempView.setTag(cellDataCoordinates);
                    tempView.setOnClickListener(cellClickListener);
                    break;
                case 1:
                    tempView = createTextCell(
                            InvoiceUtils.formatMoney(client.subtotal, true,
                                    true, false, false),
                            false, parentView);
                    break;
                case 2:
                    tempView = createTextCell(
                            InvoiceUtils.formatMoney(client.paidAmount, true,
                                    true, false, false),
                            false, parentView);
                    break;
                case 3:
                    tempView = createTextCell(
                            client.shippingCharge != null ?
                                    InvoiceUtils.formatMoney(client.shippingCharge,
                                            true, true, false, false)
                                    : "",
                            false, parentView);
                    break;
                case 4:
                    tempView = createTextCell(
                            client.discount != null ?
                                    InvoiceUtils.formatMoney(client.discount, true,
                                            true, false, false)
                                    : "",
                            false, parentView);
                    break;
                case 5:
                    tempView = createTextCell(
                            client.taxAmount != null ?
                                    InvoiceUtils.formatMoney(client.taxAmount, true,
                                            true, false, false)
                                    : "",
                            false, parentView);
                    break;
                case 6:
                    // Column 6 shows how many related items the client has and is clickable; it
                    // expects relatedItems to be non-null.
                    tempView = createTextCell(
                            String.valueOf(client.relatedItems.size()),
                            true, parentView);
                    tempView.setTag(cellDataCoordinates);
                    tempView.setOnClickListener(cellClickListener);
            }
        }

        // Returns null for any column outside the handled cases.
        return tempView;
    }

    /**
     * Compares Invoice rows on the field shown in the column chosen at construction; null rows
     * sort first.
     */
    public class ItemColumnComparator implements Comparator {
        public int columnIndex;

        public ItemColumnComparator(int columnIndex) {
            this.columnIndex = columnIndex;
        }

        @Override
        public int compare(Object o1, Object o2) {
            int compareResult = 0;

            // Two null rows count as equal; a single null row sorts before any invoice.
            if (o1 == null && o2 == null) {
                return compareResult;
            }
            if (o1 == null) {
                return -1;
            }
            if (o2 == null) {
                return 1;
            }

            // Rows are cast to Invoice, so this comparator is only registered for report types 24
            // and 22.
            Invoice inv1 = (Invoice)o1;
            Invoice inv2 = (Invoice)o2;
            switch (columnIndex) {
                case 0:
                    compareResult = inv1.invoiceDate.compareTo(
                            inv2.invoiceDate);
                    break;

                // Column 2 compares client names ignoring case and needs a client on both
                // invoices.
                case 2:
                    compareResult = inv1.client.clientName
                            .compareToIgnoreCase(inv2.client.clientName);
                    break;

                case 1:
                    // Column 1 shows the text from describeType but sorts by userInvoiceId.
                    compareResult = inv1.userInvoiceId
                            .compareTo(inv2.userInvoiceId);
                    break;

                case 3:
                    compareResult = inv1.subtotal.compareTo(inv2.subtotal);
                    break;

                case 4:
                    compareResult = inv1.subtotalCopy.compareTo(
                            inv2.subtotalCopy);
                    break;

                case 5:
                    compareResult = inv1.grandTotal.compareTo(inv2.grandTotal);
                    break;

                case 6:
                    // Columns 6 and 7 compare paid and due directly, so both values must be
                    // non-null.
                    compareResult = inv1.paid.compareTo(inv2.paid);
                    break;

                case 7:
                    compareResult = inv1.due.compareTo(inv2.due);
            }

            return compareResult;
        }
    }

    /**
     * Compares Client rows on the column chosen at construction; null rows sort first, as in
     * ItemColumnComparator.
     */
    public class InvoiceColumnComparator implements Comparator {
        public int columnIndex;

        public InvoiceColumnComparator(int columnIndex) {
            this.columnIndex = columnIndex;
        }

        @Override
        public int compare(Object o1, Object o2) {
            int compareResult = 0;

            if (o1 == null && o2 == null) {
                return compareResult;
            }
            if (o1 == null) {
                return -1;
            }
            if (o2 == null) {
                return 1;
            }

            // Rows are cast to Client, so this comparator is only registered for report type 21.
            Client inv1 = (Client)o1;
            Client inv2 = (Client)o2;
            switch (columnIndex) {
                case 0:
                    // Client names compare case-sensitively here, unlike the client-name column of
                    // invoice reports.
                    compareResult = inv1.clientName
                            .compareTo(inv2.clientName);
                    break;

                // Column 6 always compares as equal; the constructor registers no comparator for
                // it.
                case 6:
                    break;

                case 1:
                    compareResult = inv1.subtotal
                            .compareTo(inv2.subtotal);
                    break;

                case 2:
                    compareResult = inv1.paidAmount
                            .compareTo(inv2.paidAmount);
                    break;

                // Shipping, discount and tax are compared directly, so both values must be
                // non-null even though the cells allow null.
                case 3:
                    compareResult = inv1.shippingCharge
                            .compareTo(inv2.shippingCharge);
                    break;

                case 4:
                    compareResult = inv1.discount
                            .compareTo(inv2.discount);
                    break;

                case 5:
                    compareResult = inv1.taxAmount
                            .compareTo(inv2.taxAmount);
                    break;
            }

            return compareResult;
        }
    }

    /**
     * Inflates one text cell; with specialColour set the text uses the partly paid colour, which
     * marks the clickable cells.
     */
    public final View createTextCell(String data, boolean specialColour,
                       ViewGroup parentView) {
        View cellView = getInflater().inflate(
                R.layout.reports_table_text_cell_view, parentView, false);
        TextView textView = (TextView) cellView.findViewById(R.id.cellTv);
        textView.setText(data);

        if (specialColour) {
            textView.setTextColor(getResources2().getColor(
                    R.color.colorPpaidInvoices));
        }
        return cellView;
    }
}
