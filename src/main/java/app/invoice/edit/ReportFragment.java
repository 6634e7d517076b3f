/*
 * Builds and shows a sales report table in portrait, mainly for report kinds 21 (totals per
 * client), 22 (one client's invoices) and 24 (all invoices), from filter values kept in the shared
 * InvoiceUtils.extras map. onResume reads the "state" entry and either opens ReportFilterFragment
 * or calls readParams and then loadReport. populateReport fills the header texts, creates a new
 * SortableTableView, queries ClientDao or InvoiceStore, and puts column totals into a second
 * table's header row. onResponse2 gets cell taps from the adapter and results from the filter
 * dialog. readParams must run before populateReport, because populateReport parses the date
 * strings that readParams sets.
 */
package app.invoice.edit;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.adapter.ReportTableAdapter;
import app.chart.InvoiceUtils;
import app.chart.ResponseListener;
import app.database.Client;
import app.database.ClientDao;
import app.database.Invoice;
import app.database.InvoiceStore;
import app.database.InvoiceTypeRepository;

import com.meltadex.android.MainActivity;
import com.meltadex.android.invoiceActivity;
import com.vegantaram.android.invoice_free.R;

import app.sortable.table.SortableTableView;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class ReportFragment extends android.support.v4.app.Fragment implements ResponseListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Display pattern for the header range: abbreviated month, two-digit day, four-digit year. The
     * stored dates are parsed with ReportFilterFragment.dateFormat first and then reformatted with
     * this pattern.
     */
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd, yyyy");
    /**
     * Static, so it keeps its value across fragment instances and is shared with
     * onOptionsItemSelected and onResponse2. onCreate sets it from the arguments, and onResume
     * states and client drill-down overwrite it.
     */
    public static int reportType;
    /**
     * Range strings taken from params "inDateFrom" and "inDateTo". They must match
     * ReportFilterFragment.dateFormat, or populateReport throws ParseException.
     */
    public String dateFrom, dateTo;
    /**
     * Status code 1 to 6 that picks the status label and is passed to the queries. Report 21
     * always forces it to 6.
     */
    public byte status;
    public TextView rangeTv, companyNameTv, typeTv, clientNameTv, dateRangeTv, inStatTv, inTypeTv;
    public LinearLayout inTypeContainer;
    public RelativeLayout tableContainer;
    /**
     * Only filled from params while null, so a client chosen by drill-down survives readParams.
     * onPause writes it back to params for report 22.
     */
    public BigInteger clientId;
    public app.sortable.table.toolkit.SimpleTableHeaderAdapter headerAdapter, totalHeaderAdapter;
    public app.sortable.table.model.TableColumnDpWidthModel columnModel;
    /**
     * Widths in dp for TableColumnDpWidthModel. The wide width is the default for every column,
     * and the others override particular column indexes.
     */
    public int wideColumnWidth = 250;
    public int dateColumnWidth = 150;
    public int hashColumnWidth = 150;
    public int taxColumnWidth = 200;
    public int legendColumnWidth = 200;
    public int dueColumnWidth = 200;
    /**
     * Result of the DAO query, cast to List when the adapter is built and when the client name is
     * read.
     */
    public Object queryResult;
    public ReportTableAdapter dataAdapter;
    public HorizontalScrollView scrollView;
    /**
     * table is recreated on every populateReport. totalTable comes from the layout, is reused, and
     * shows the totals as its header row.
     */
    public SortableTableView table, totalTable;
    public CheckBox showLegendCheckbox;
    public TextView emptyView;

    public ReportFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires an arguments bundle. Bundle.getInt returns 0 when "typeKey" is absent.
        ReportFragment.reportType = getArguments().getInt("typeKey");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.content_reports, null);

        rangeTv = view.findViewById(R.id.headerViewRangeTv);
        dateRangeTv = view.findViewById(R.id.headerViewDateRangeTv);
        companyNameTv = view.findViewById(R.id.headerViewCmpNameTv);
        inTypeTv = view.findViewById(R.id.headerViewInTypeTv);
        typeTv = view.findViewById(R.id.headerViewTypeTv);
        clientNameTv = view.findViewById(R.id.headerViewCnameTv);
        inStatTv = view.findViewById(R.id.headerViewInStatTv);

        tableContainer = view.findViewById(R.id.tableContainerViewRl);

        totalTable = view.findViewById(R.id.totalTableView);
        // The totals table gets the same bottom border as the main table header, so the two read
        // as one block.
        totalTable.setHeaderBackground(R.drawable.bg_black_bottom_table_border);
        scrollView = view.findViewById(R.id.hsv);
        inTypeContainer = view.findViewById(R.id.headerViewInTypeLl);

        showLegendCheckbox = view.findViewById(R.id.showLegendCheckbox);
        // Toggling the checkbox changes the column count of both tables through onCheckedChanged.
        showLegendCheckbox.setOnCheckedChangeListener(this);

        emptyView = view.findViewById(R.id.emptyListTextView);
        // Without this, onCreateOptionsMenu and onPrepareOptionsMenu are not called for this
        // fragment.
        setHasOptionsMenu(true);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        ((MainActivity)getActivity()).enableBackNavigation();
        // Portrait is held only while this screen is resumed; onPause switches back to full sensor
        // rotation.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // "state" records where the user came back from. 20 opens the filter dialog without
        // building a report. 21, 22 and 24 restore that report kind and store the state the next
        // resume should see. For example, tapping an invoice in report 22 stores 22; on return,
        // case 22 sets reportType to 22, stores 21 and reloads.
        int state = (int) InvoiceUtils.extras.get("state");
        switch (state) {
            case 20: // filter
                // A null range means the dialog opens without preset dates.
                ReportFilterFragment filterFragment = ReportFilterFragment.newInstance(this, (byte) reportType, null);
                filterFragment.show(getActivity().getSupportFragmentManager(), "fragment_sort_filter_dialog");
                break;
            case 21: // By Customer
                reportType = 21;
                // Storing 20 makes a later resume with no other change open the filter dialog.
                InvoiceUtils.extras.put("state", 20);
                readParams();
                loadReport();
                break;

            case 22: // Single customer
                reportType = 22;
                // Storing 21 means the next resume shows the by-customer report, one level above
                // this single-client view.
                InvoiceUtils.extras.put("state", 21);
                readParams();
                loadReport();
                break;

            case 24: // All sales
                reportType = 24;
                InvoiceUtils.extras.put("state", 20);
                readParams();
                loadReport();
                break;

            default:
                readParams();
                loadReport();
                break;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.report, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The sort item opens the filter dialog (see onOptionsItemSelected); preview is not
        // offered on this screen.
        menu.findItem(R.id.menuSort).setVisible(true);
        menu.findItem(R.id.menuPreview).setVisible(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        android.support.v4.app.FragmentManager host = getActivity().getSupportFragmentManager();
        switch (item.getItemId()) {
            case R.id.menuSort:
                // Passes the current range so the dialog can preset it, or null when either date
                // is missing.
                ReportFilterFragment filterFragment = ReportFilterFragment.newInstance(this, (byte) ReportFragment.reportType,
                        dateFrom != null && dateTo != null ? new String[] {dateFrom, dateTo} : null);
                filterFragment.show(host, "fragment_sort_filter_dialog");
                break;

            case android.R.id.home:
                getActivity().onBackPressed();
                return true;
        }
        // Items not handled here return false, and menuSort also reaches this line after showing
        // the dialog.
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getActivity() != null) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
        }

        // Saving the client id lets readParams restore the single-client report after this
        // fragment is recreated with clientId null.
        if (reportType == 22) {
            ((HashMap)InvoiceUtils.extras.get("params")).put("cId", clientId);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            // The checkbox is only visible for reports 22 and 24, whose model has the legend as
            // column index 8. Nine columns show it and eight hide it.
            columnModel.setColumnCount(9);
        } else {
            columnModel.setColumnCount(8);
        }
        table.setColumnModel(columnModel);
        totalTable.setColumnModel(columnModel);
        // The Handler is bound to the calling thread's looper. It runs ScrollToTopRunnable 400 ms
        // later, after both tables have taken the new column model.
        Handler handler = new Handler();
        handler.postDelayed(new ScrollToTopRunnable(this), 400);
    }

    public final void readParams() {
        // The "params" map is shared through InvoiceUtils.extras and is written by the filter
        // dialog.
        HashMap params = (HashMap) InvoiceUtils.extras.get("params");
        this.dateFrom = (String) params.get("inDateFrom");
        this.dateTo = (String) params.get("inDateTo");
        // If the map has no "inStat", the previous status is kept.
        if (params.get("inStat") != null) {
            this.status = (byte) params.get("inStat");
        }
        // A client set by drill-down is not replaced by the stored one.
        if (clientId == null) {
            clientId = (BigInteger) params.get("cId");
        }
    }

    /**
     * Throws ParseException before the table is rebuilt if either date string fails to parse; the
     * header texts set above it keep their new values.
     */
    public final void populateReport() throws ParseException {
        scrollView.setVisibility(View.VISIBLE);

        this.companyNameTv.setText(InvoiceUtils.clientService.loadCompany().companyName);

        switch (reportType) {
            case 21:
                this.typeTv.setText(R.string.title_fragment_sales_by_customer);
                // Report 21 ignores the filter's status and always lists all statuses (6).
                this.status = 6;
                break;

            case 22:
                this.typeTv.setText(R.string.title_fragment_sales_by_customer);
                break;

            case 23:
                this.typeTv.setText(R.string.title_fragment_sales_by_item);
                break;

            case 24:
                this.typeTv.setText(R.string.title_fragment_sales_all);
                break;
        }

        this.inTypeContainer.setVisibility(View.VISIBLE);
        Timestamp.valueOf(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        // The type label and the invoice queries below both use the first entry of
        // InvoiceTypeRepository.types.
        this.inTypeTv.setText(InvoiceUtils.userService.nameOf(InvoiceTypeRepository.types.get(0).id));

        // A status outside 1 to 6 leaves inStatTv with its previous text.
        switch (status) {
            case 1:
                this.inStatTv.setText(String.format(" : %s", getActivity().getResources().getString(R.string.unpaidText)));
                break;

            case 2:
                this.inStatTv.setText(String.format(" : %s", getActivity().getResources().getString(R.string.pPaidText)));
                break;

            case 3:
                this.inStatTv.setText(String.format(" : %s", getActivity().getResources().getString(R.string.inPaidText)));
                break;

            case 4:
                this.inStatTv.setText(String.format(" : %s", getActivity().getResources().getString(R.string.title_error)));
                break;

            case 5:
                this.inStatTv.setText(String.format(" : %s",
                        getActivity().getResources().getString(R.string.unpaidAndPPaidText)));
                break;

            case 6:
                this.inStatTv.setText(String.format(" : %s",
                        getActivity().getResources().getString(R.string.allStatusesText)));
                break;
        }

        // Parsed with the filter dialog's pattern, then shown with this class's pattern.
        Date from = ReportFilterFragment.dateFormat.parse(dateFrom);
        Date to = ReportFilterFragment.dateFormat.parse(dateTo);
        this.rangeTv.setText(R.string.rangeDashText);
        this.dateRangeTv.setText(String.format(getString(R.string.dateRangeValue), dateFormat.format(from),
                dateFormat.format(to)));

        if (reportType == 24 || reportType == 22) {
            this.showLegendCheckbox.setVisibility(View.VISIBLE);
        } else {
            this.showLegendCheckbox.setVisibility(View.GONE);
        }

        // Clears the previous table so that only one table stays in the container after a reload.
        if (table != null) {
            tableContainer.removeAllViews();
        }

        // A new table each time means the header, column model and adapter all start fresh.
        table = new SortableTableView<>(getContext(), null);
        table.setEmptyDataIndicatorView(emptyView);
        table.setHeaderBackgroundColor(Color.WHITE);
        table.setHeaderBackground(R.drawable.bg_black_bottom_table_border);
        table.setBackgroundResource(R.drawable.bg_black_bottom_table_border);
        tableContainer.addView(table);

        if (reportType == 21) {
            headerAdapter = new app.sortable.table.toolkit.SimpleTableHeaderAdapter(getContext(), new int[] {
                    R.string.clientText,
                    R.string.subTotalText,
                    R.string.taxText,
                    R.string.totalText,
                    R.string.paidAmountText,
                    R.string.dueAmountText,
                    R.string.cTDotText});

            // Seven columns at 250 dp, with index 2 and index 6 narrowed to 200 dp, giving 5×250 +
            // 2×200 = 1650 dp.
            columnModel = new app.sortable.table.model.TableColumnDpWidthModel(getContext(), 7, wideColumnWidth);
            columnModel.setColumnWidth(2, taxColumnWidth);
            columnModel.setColumnWidth(6, dueColumnWidth);

        } else if (reportType == 24 || reportType == 22) {
            headerAdapter = new app.sortable.table.toolkit.SimpleTableHeaderAdapter(getContext(), new int[] {
                    R.string.invoiceDateText,
                    R.string.invoiceHashText,
                    R.string.clientText,
                    R.string.subTotalText,
                    R.string.taxText,
                    R.string.totalText,
                    R.string.paidAmountText,
                    R.string.dueAmountText,
                    R.string.legendText});

            // Nine columns: date 150, hash 150, legend 200 and six at 250, giving 2000 dp.
            // Dropping the legend leaves 8 columns and 1800 dp.
            columnModel = new app.sortable.table.model.TableColumnDpWidthModel(getContext(), 9, wideColumnWidth);
            columnModel.setColumnWidth(0, dateColumnWidth);
            columnModel.setColumnWidth(1, hashColumnWidth);
            columnModel.setColumnWidth(8, legendColumnWidth);

            // On rebuild, the column count follows the checkbox's current state.
            if (!showLegendCheckbox.isChecked()) {
                columnModel.setColumnCount(8);
            }
        }
        table.setHeaderAdapter(headerAdapter);
        headerAdapter.setTextColor(android.support.v4.content.ContextCompat.getColor(getContext(), R.color.mdtp_transparent_black));
        table.setHeaderSortStateViewProvider(new app.sortable.table.toolkit.TableHeaderSortStateProvider(null));
        table.setColumnModel(columnModel);

        // Each query gets the date pair twice in its range array.
        switch (reportType) {
            case 21:
                queryResult = new ClientDao(MainActivity.session).listClients(
                        (byte) 1,
                        new String[] {dateFrom, dateTo, dateFrom, dateTo},
                        (byte) reportType,
                        status);
                break;

            case 22:
                queryResult = new InvoiceStore(MainActivity.session).listInvoices(
                        new Invoice(null, InvoiceTypeRepository.types.get(0).id, clientId, status),
                        (byte) 15,
                        new String[] {dateFrom, dateTo, dateFrom, dateTo});
                // The client name comes from the first invoice, so an empty result leaves the
                // label unchanged.
                if (((List)queryResult).size() > 0) {
                    this.clientNameTv.setText(String.format(" : %s", ((Invoice)((List)queryResult).get(0)).client.clientName));
                }
                break;

            case 24:
                queryResult = new InvoiceStore(MainActivity.session).listInvoices(
                        new Invoice(null, InvoiceTypeRepository.types.get(0).id, null, status),
                        (byte) 14,
                        new String[] {dateFrom, dateTo, dateFrom, dateTo});
                break;
        }

        // The adapter gets this fragment as listener, so cell taps come back through onResponse2.
        dataAdapter = new ReportTableAdapter(getContext(), (List) queryResult, table, (byte) reportType, this);
        table.setDataAdapter(dataAdapter);

        // Sums the money fields of every row into a new Invoice. For example, two invoices due 10
        // and 5 give a due total of 15. amountDue follows due after each row, so it ends at the
        // full sum.
        if (reportType == 24 || reportType == 22) {
            Invoice summary = new Invoice();
            app.sortable.table.SortableArrayAdapter dataAdapter1 = dataAdapter;
            if (dataAdapter1 != null) {
                for (Object inv : dataAdapter1.items) {
                    summary.subtotal = summary.subtotal.add(((Invoice) inv).subtotal);
                    summary.subtotalCopy = summary.subtotalCopy.add(((Invoice) inv).subtotalCopy);
                    summary.grandTotal = summary.grandTotal.add(((Invoice) inv).grandTotal);
                    summary.paid = summary.paid.add(((Invoice) inv).paid);
                    summary.due = summary.due.add(((Invoice) inv).due);
                    summary.amountDue = summary.due;
                }
            }
            
            // The totals row needs the same cell count as the main table so its cells line up: 9
            // with the legend and 8 without. The first cell holds the label, and cells 1 and 2 are
            // blank below the hash and client columns.
            if (showLegendCheckbox.isChecked()) {
                totalHeaderAdapter = new app.sortable.table.toolkit.SimpleTableHeaderAdapter(getContext(), new String[] {
                        getString(R.string.totalText),
                        "",
                        "",
                        InvoiceUtils.formatMoney(summary.subtotal, true, true, false, false),
                        InvoiceUtils.formatMoney(summary.subtotalCopy, true, true, false, false),
                        InvoiceUtils.formatMoney(summary.grandTotal, true, true, false, false),
                        InvoiceUtils.formatMoney(summary.paid, true, true, false, false),
                        InvoiceUtils.formatMoney(summary.due, true, true, false, false),
                        ""});
            } else {
                totalHeaderAdapter = new app.sortable.table.toolkit.SimpleTableHeaderAdapter(getContext(), new String[] {
                        getString(R.string.totalText),
                        "",
                        "",
                        InvoiceUtils.formatMoney(summary.subtotal, true, true, false, false),
                        InvoiceUtils.formatMoney(summary.subtotalCopy, true, true, false, false),
                        InvoiceUtils.formatMoney(summary.grandTotal, true, true, false, false),
                        InvoiceUtils.formatMoney(summary.paid, true, true, false, false),
                        InvoiceUtils.formatMoney(summary.due, true, true, false, false)});
            }
        } else if (reportType == 21) {
            // All five sums start at zero, so an empty list shows zero totals. Five Client amounts
            // fill a seven-cell row that starts with the label and ends blank.
            BigDecimal subTotal = BigDecimal.ZERO, tax = subTotal, total = subTotal,
                    shipping = subTotal, discount = subTotal;
            app.sortable.table.SortableArrayAdapter dataAdapter1 = dataAdapter;
            if (dataAdapter1 != null) {
                for (Object o : dataAdapter1.items) {
                    Client c = (Client) o;
                    total = total.add(c.subtotal);
                    subTotal = subTotal.add(c.paidAmount);
                    tax = tax.add(c.taxAmount);
                    shipping = shipping.add(c.shippingCharge);
                    discount = discount.add(c.discount);
                }
            }
            totalHeaderAdapter = new app.sortable.table.toolkit.SimpleTableHeaderAdapter(getContext(), new String[] {
                    getString(R.string.totalText),
                    InvoiceUtils.formatMoney(total, true, true, false, false),
                    InvoiceUtils.formatMoney(subTotal, true, true, false, false),
                    InvoiceUtils.formatMoney(shipping, true, true, false, false),
                    InvoiceUtils.formatMoney(discount, true, true, false, false),
                    InvoiceUtils.formatMoney(tax, true, true, false, false),
                    ""});
        }
        // The totals table uses the main table's column model so its widths match.
        totalTable.setHeaderAdapter(totalHeaderAdapter);
        totalTable.setColumnModel(columnModel);
    }

    /**
     * A ParseException is only printed; the old table stays in place.
     */
    public final void loadReport() {
        try {
            populateReport();
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResponse2(Object data) {
        // The map carries either "key_data_cell_view", an int[] holding the adapter position and a
        // value that selects the action, or "key_sort_filter_data" after the filter dialog has
        // stored new params.
        HashMap tableViews = (HashMap) data;
        Bundle argsBundle = new Bundle();
        // Sent with the client id to TabListFragment in both branches that open it.
        argsBundle.putByte("tabType", (byte) 10);
        if (tableViews.containsKey("key_data_cell_view")) {
            int[] adapterPosAndLayoutId = (int[]) tableViews.get("key_data_cell_view");
            Object object = dataAdapter.getItem(adapterPosAndLayoutId[0]);

            if (object instanceof Client) {
                switch (adapterPosAndLayoutId[1]) {
                    // Value 0 on a client row opens that client's folder. State 21 makes the
                    // by-customer report reload when the user comes back.
                    case 0:
                        InvoiceUtils.extras.put("state", 21);
                        MainActivity.toolbar.setTitle(getString(R.string.clientFoldersText));
                        argsBundle.putString("cId", ((Client) object).clientId.toString());
                        android.support.v4.app.FragmentManager manager = getActivity().getSupportFragmentManager();

                        android.support.v4.app.FragmentTransaction transaction = manager.beginTransaction();
                        android.support.v4.app.Fragment fragment = android.support.v4.app.Fragment.instantiate(getContext(),
                                TabListFragment.class.getCanonicalName(), argsBundle);
                        transaction.replace(R.id.viewHolder, fragment, "fragment_invoices_client_folder");
                        transaction.commit();
                        break;
                    // Value 6 drills into that client's invoices in place as report 22. readParams
                    // is skipped, so the current range and status are kept.
                    case 6:
                        this.reportType = 22;
                        InvoiceUtils.extras.put("state", 21);
                        this.clientId = ((Client) object).clientId;
                        this.showLegendCheckbox.setVisibility(View.VISIBLE);
                        loadReport();
                        break;
                }
            } else if (object instanceof Invoice) {
                switch (adapterPosAndLayoutId[1]) {
                    case 1:
                        // The stored state tells onResume which report to restore after the
                        // invoice screen closes.
                        if (ReportFragment.reportType == 22) {
                            InvoiceUtils.extras.put("state", 22);
                        } else {
                            InvoiceUtils.extras.put("state", 24);
                        }
                        startActivity(MainActivity.buildIntent(getContext(), invoiceActivity.class,
                                new String[] {"invoiceData"}, new Object[] {object}));
                        break;
                    case 2:
                        if (reportType == 22) {
                            InvoiceUtils.extras.put("state", 22);
                            // Keeps the client, so onPause can save it and the single-client
                            // report can be rebuilt on return.
                            clientId = ((Invoice) object).clientId;
                        } else {
                            InvoiceUtils.extras.put("state", 24);
                        }
                        MainActivity.toolbar.setTitle(getString(R.string.clientFoldersText));
                        // The client id comes from the invoice's own client object.
                        argsBundle.putString("cId", ((Invoice) object).client.clientId.toString());
                        android.support.v4.app.FragmentManager manager = getActivity().getSupportFragmentManager();

                        android.support.v4.app.FragmentTransaction transaction = manager.beginTransaction();
                        android.support.v4.app.Fragment fragment = android.support.v4.app.Fragment.instantiate(getContext(),
                                TabListFragment.class.getCanonicalName(), argsBundle);
                        transaction.replace(R.id.viewHolder, fragment, "fragment_invoices_client_folder");
                        transaction.commit();
                        break;
                }
            }
        } else if (tableViews.containsKey("key_sort_filter_data")) {
            // Picks up the range and status the dialog wrote to params, then rebuilds the report.
            readParams();
            loadReport();
        }
    }
}
