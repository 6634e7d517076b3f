/*
 * Shows one list tab whose kind comes from the byte "tabType" argument, with "tabTypeId"
 * qualifying it, and builds the matching repository and adapter for that kind in onCreateView.
 * Each time the fragment resumes, and after dialogs report back, it reloads the list through
 * LoadTask; search text and sort or filter results are pushed into the adapter's filter, and
 * onFilterComplete switches the list between its empty, list and error states. A tap outside
 * selection mode opens an options dialog for the tapped row. A long press starts a contextual
 * action mode in which taps toggle rows in the adapter's selectedPositions list, and the action
 * callback shows details, edits, previews or deletes those rows through the repository. For
 * invoice tabs, a bottom bar sums the paid and due amounts of the rows currently in the adapter.
 */
package app.invoice.edit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.SearchView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Filter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.meltadex.android.MainActivity;
import com.meltadex.android.general.CustomListView;
import com.vegantaram.android.invoice_free.R;

import app.data.util.ViewUtils;
import app.adapter.BaseInvoiceAdapter;
import app.adapter.ClientListAdapter;
import app.adapter.InvoiceAdapter;
import app.adapter.InvoiceFileListAdapter;
import app.adapter.LateFeeAdapter;
import app.adapter.ProductListAdapter;
import app.invoice.callback.LoadTask;
import app.invoice.callback.ResponseCallback;
import app.chart.AlertDialogFragment;
import app.chart.AppConstants;
import app.chart.BooleanListener;
import app.chart.InvoiceUtils;
import app.chart.ResponseListener;
import app.chart.ResultCallback;
import app.database.Client;
import app.database.ClientDao;
import app.database.ContextHolder;
import app.database.Invoice;
import app.database.InvoiceStore;
import app.database.LateFee;
import app.database.LateFeeDao;
import app.database.Product;
import app.database.ProductDao;
import app.database.SubscriptionPlan;
import app.database.Tag;

import java.io.File;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;

/**
 * The implemented listener interfaces let dialogs, the sort dialog and LoadTask call back into
 * this fragment; it passes itself as the callback whenever it creates them.
 */
public class TabListFragment extends Fragment  implements ResponseCallback, ResultCallback
        , AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener, Filter.FilterListener, BooleanListener, ResponseListener{

    //tab types
    private static final byte CLIENTS = 1;
    private static final byte ITEMS = 2;
    private static final byte ACTIVE_INVOICES = 3;
    /**
     * The values have gaps; they must match the byte sent as the "tabType" argument, because that
     * same byte is also handed to LoadTask, SortFilterDialog, OptionsDialogFragment and the legend
     * dialog.
     */
    private static final byte FILES = 7;
    private static final byte PAYMENTS = 10;
    private static final byte LATE_FEES = 13;

    /**
     * These are assigned only in onPrepareOptionsMenu and onCreateActionMode, so the listeners and
     * onSelectionChanged that use them rely on those methods having run first.
     */
    public MenuItem addMenuItem, editMenuItem, detailsMenuItem;
    public byte tabType;
    public CustomListView listView;
    public ViewGroup rootView;
    public ActionMode actionMode;
    public SearchView searchView;
    public TextView paidTotalText, dueTotalText, grandTotalText;
    public LinearLayout bottomBar;
    /**
     * Its meaning depends on the tab: a user id looked up through userService for invoices, a byte
     * narrowed with byteValue for clients, and the folder name of downloaded files for FILES.
     */
    public Long tabTypeId;

    public FloatingActionButton addButton;

    /**
     * Being static, it is shared by every instance of this fragment and is replaced by whichever
     * instance last ran onCreateView.
     */
    public static Object repository;

    /**
     * Typed as Object and cast at each use; most paths cast it to BaseInvoiceAdapter, and
     * setAdapter casts it to ListAdapter, so each adapter built below has to satisfy those casts.
     */
    public Object adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments() must be non-null here; a missing "tabTypeId" gives 0, and a missing
        // "tabType" gives byte 0, which matches no tab constant, so no repository or adapter would
        // be chosen.
        tabTypeId = getArguments().getLong("tabTypeId", 0);
        tabType = getArguments().getByte("tabType");

    }

    //***EVENT-HANDLERS**********************************
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //generate layout for this list tab
        rootView = (ViewGroup) inflater.inflate(R.layout.custom_list_view, null);

        // These total fields and the bottom bar are filled only through updateTotals and
        // updateBottomBar, which act only on the invoice and payment tabs.
        paidTotalText = (TextView) rootView.findViewById(R.id.txtInPaid);
        dueTotalText = (TextView) rootView.findViewById(R.id.txtInDue);
        grandTotalText = (TextView) rootView.findViewById(R.id.txtTotal);
        bottomBar = (LinearLayout) rootView.findViewById(R.id.listBottomMainLl);

        addButton = (FloatingActionButton) rootView.findViewById(R.id.addBtn);
        //no need to show empty add buttons for invoice files
        if(tabType != FILES){
            rootView.findViewById(R.id.emptyListBtnLayout).setVisibility(View.VISIBLE);
            addButton.setVisibility(View.VISIBLE);

            Button emptyListBtn = (Button) rootView.findViewById(R.id.emptyListBtn);
            // "Error" is the label kept for any tab type not matched below, including PAYMENTS,
            // whose empty-list button is hidden instead.
            String btnText = "Error";
            if(tabType == ACTIVE_INVOICES)
                btnText = "Add New";
            else if(tabType == CLIENTS)
                btnText = "Add Client";
            else if(tabType == ITEMS)
                btnText = "Add Item";
            else if(tabType == LATE_FEES)
                btnText = "Add Late Fee";
            else if(tabType == PAYMENTS) {
                // Payments get neither the empty-list button nor the floating add button; in this
                // fragment the only add entry they keep is the menu item that onPrepareOptionsMenu
                // leaves visible.
                rootView.findViewById(R.id.emptyListBtnLayout).setVisibility(View.GONE);
                addButton.setVisibility(View.GONE);
            }
            emptyListBtn.setText(btnText);
            // The empty-list button and the floating button share addClickListener, which checks
            // the clicked view's id before acting.
            emptyListBtn.setOnClickListener(addClickListener);

            //show addbtn at the bottom with some space
            if(tabType == ACTIVE_INVOICES) {
                // This is the same typeCode test as in updateBottomBar, so the button is lifted by
                // padding_75dp exactly when the totals bar at the bottom may be shown and would
                // otherwise cover it.
                if (2 != InvoiceUtils.userService.findById(
                        tabTypeId).typeCode.intValue() && 4 != InvoiceUtils.userService.findById(
                        tabTypeId).typeCode.intValue()) {
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(0, 0, 0, getContext().getResources().getDimensionPixelSize(R.dimen.padding_75dp));
                    layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                    addButton.setLayoutParams(layoutParams);
                }
            }
        }

        listView = (CustomListView) rootView.findViewById(R.id.list);

        // The list view receives the whole root layout here, before any adapter is attached.
        listView.setLayouts(rootView);

        listView.setOnItemLongClickListener(this);
        listView.setOnItemClickListener(this);

        addButton.setOnClickListener(addClickListener);


        //set adapter of this listview
        if(tabType == ACTIVE_INVOICES)
        {
            // The invoice tab's adapter receives an Invoice built with tabTypeId as its second
            // constructor argument.
            repository = new InvoiceStore(MainActivity.session);
            adapter = new InvoiceAdapter(getContext(), this, new Invoice(null, tabTypeId, null, null));
            listView.setDivider(null);

            applyTotalsColors();
        }
        else if(tabType == CLIENTS)
        {
            repository = new ClientDao(MainActivity.session);
            adapter = new ClientListAdapter(getContext(), this, tabTypeId.byteValue());
            listView.setDivider(null);
        }
        else if(tabType == ITEMS)
        {
            repository = new ProductDao(MainActivity.session);
            adapter = new ProductListAdapter(getContext(), this);
        }
        else if(tabType == FILES)
        {
            repository = new ContextHolder(getContext());
            adapter = new InvoiceFileListAdapter(getContext(), this, tabTypeId);
        }
        else if(tabType == PAYMENTS)
        {
            repository = new InvoiceStore(MainActivity.session);
            // The "cId" argument must be a decimal digit string: BigInteger throws
            // NumberFormatException for other text and NullPointerException when the argument is
            // missing.
            adapter = new InvoiceAdapter(getContext(), this, new Invoice(null, null, new BigInteger(getArguments().getString("cId")), null));
            listView.setDivider(null);

            applyTotalsColors();
            ((MainActivity) getActivity()).enableBackNavigation();
        }
        else if(tabType == LATE_FEES)
        {
            repository = new LateFeeDao(MainActivity.session);
            adapter = new LateFeeAdapter(getContext(), this);
        }

        // When tabType matched no branch, adapter is still null at this point, so null is set as
        // the adapter.
        listView.setAdapter((ListAdapter) adapter);

        // CLIENTS and FILES get no options menu, so searchView stays null for them and onResult
        // must not be reached with true on those tabs.
        if(tabType == ITEMS || tabType == ACTIVE_INVOICES || tabType == PAYMENTS || tabType == LATE_FEES)
            setHasOptionsMenu(true);
        else
            setHasOptionsMenu(false);

        return rootView;
    }

    /**
     * Outside selection mode the tapped position is added to selectedPositions, and openEditor
     * then reads index 0 of that list. Inside selection mode the tap toggles the row: with [2, 5]
     * selected, tapping row 5 finds index 1 and removes by that index, leaving [2]. indexOf is
     * needed because remove with a plain int would remove by index, not by value.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        if(actionMode == null)
        {
            ((BaseInvoiceAdapter) adapter).selectedPositions.add(i);

            openEditor();
        }
        else
        {
            if(!((BaseInvoiceAdapter) adapter).selectedPositions.contains(i))
            {
                view.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorBgBorder));

                ((BaseInvoiceAdapter) adapter).selectedPositions.add(i);
            }
            else
            {
                view.setBackgroundColor(ContextCompat.getColor(getContext(), android.R.color.transparent));

                ((BaseInvoiceAdapter) adapter).selectedPositions.remove(((BaseInvoiceAdapter) adapter).selectedPositions.indexOf(i));
            }

            // Recomputes the subtitle and menu items; if this removed the last selection, the mode
            // is finished there.
            onSelectionChanged(actionMode);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Returning false leaves the press unconsumed once a selection is already running, so
        // onItemClick handles toggling.
        if (actionMode != null) {
            return false;
        }

        //track the first item
        ((BaseInvoiceAdapter) adapter).selectedPositions.add(i);

        AppCompatActivity activity = (AppCompatActivity) getActivity();
        // Starting the mode runs the callback's create and then prepare steps, so the menu is
        // inflated and onSelectionChanged shows "Selected 1" for the position just added.
        actionMode = activity.getDelegate().startSupportActionMode(actionModeCallback);

        view.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorBgBorder));

        return true;
    }

    @Override
    public void onResponse(Object result) {
        // Any response ends selection mode; only a null result also starts a reload, and only when
        // both adapter and repository exist.
        if(actionMode != null)
            actionMode.finish();

        if(result == null && adapter!=null && repository!=null) {
            new LoadTask(this, tabType, adapter, repository).execute();
        }

    }

    @Override
    public void onResult(boolean b) {
        // true re-applies the search box's current query through the adapter's filter, which needs
        // the searchView created in onCreateOptionsMenu; false only re-sorts the rows already
        // loaded.
        if (b) {
            ((BaseInvoiceAdapter) adapter).filter.filter(searchView.getQuery());
            listView.showProgress();
        } else {
            ((BaseInvoiceAdapter) adapter).sort();
        }
    }

    @Override
    public void onDone() {}

    @Override
    public void onResponse2(Object result) {
        // A null result only drops the selection; any other result reloads the adapter and
        // recomputes the totals bar. Both paths then notify the adapter so the rows are rebound.
        if (result == null) {
            ((BaseInvoiceAdapter) adapter).selectedPositions.clear();
        } else {
            ((BaseInvoiceAdapter) adapter).reload();
            updateBottomBar();
        }
        ((BaseInvoiceAdapter) adapter).notifyDataSetChanged();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater mi) {
        mi.inflate(R.menu.main, menu);

        // Only these three tabs get a search box, so searchView is set only for them.
        if(tabType == ITEMS || tabType == ACTIVE_INVOICES || tabType == PAYMENTS){
            MenuItem item = menu.findItem(R.id.menuSearch);
            searchView = (SearchView) item.getActionView();
            searchView.setOnQueryTextListener(searchQueryListener);
            searchView.setOnSearchClickListener(searchCollapseListener);
        }

    }

    /**
     * Runs when the search icon is clicked and hides the add item. addMenuItem is set in
     * onPrepareOptionsMenu, which runs before the menu can be tapped.
     */
    public android.view.View.OnClickListener searchCollapseListener = new android.view.View.OnClickListener() {
        @Override
        public void onClick(android.view.View view) {
            addMenuItem.setVisible(false);
        }
    };

    public SearchView.OnQueryTextListener searchQueryListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String s) {
            // Returning false leaves submit to SearchView's default handling; filtering already
            // happens on each text change.
            return false;
        }

        @Override
        public boolean onQueryTextChange(String s) {
            ((BaseInvoiceAdapter) adapter).filter.filter(s);
            listView.showProgress();
            return true;
        }
    };


    @Override
    public void onFilterComplete(int i) {
        // isFiltered is set by onStatus. When it is set the error state is shown whatever the row
        // count; otherwise an empty adapter shows the empty state. The totals are then recomputed
        // for the rows that remain.
        if(!((BaseInvoiceAdapter) adapter).isFiltered) {

            if (((BaseInvoiceAdapter) adapter).getCount() == 0) {
                listView.showEmpty();
            } else {
                listView.showList();
            }
        }else{
            listView.showError();
        }

        updateBottomBar();
    }

    @Override
    public void onStatus(Integer requestCode, Byte result) {
        // requestCode is unboxed here, so it must be non-null. Code 1 clears isFiltered and any
        // other code sets it; the result byte is not read.
        if(requestCode != 1)
            ((BaseInvoiceAdapter) adapter).isFiltered = true;
        else
            ((BaseInvoiceAdapter) adapter).isFiltered = false;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {

        // Kept in a field so the search listeners can hide it again later; it stays visible only
        // on PAYMENTS.
        addMenuItem = menu.findItem(R.id.menuAdd);

        if(tabType != PAYMENTS)
            addMenuItem.setVisible(false);

        menu.findItem(R.id.menuSort).setVisible(true);

        // The legend is offered only on the two invoice tabs, matching the legend handling in
        // onOptionsItemSelected.
        if(tabType == ACTIVE_INVOICES || tabType == PAYMENTS)
            menu.findItem(R.id.menuLegend).setVisible(true);

        if(tabType == ITEMS || tabType == ACTIVE_INVOICES || tabType == PAYMENTS) {
            MenuItem menuItem = menu.findItem(R.id.menuSearch);
            menuItem.setVisible(true);

            // Expanding proceeds unchanged; collapsing hides the add item again for non-payment
            // tabs. Returning true lets both transitions happen.
            menuItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
                @Override
                public boolean onMenuItemActionExpand(MenuItem menuItem) {
                    return true;
                }
                @Override
                public boolean onMenuItemActionCollapse(MenuItem menuItem) {
                    if(tabType != PAYMENTS)
                        addMenuItem.setVisible(false);
                    return true;
                }
            });
        }

        // Sync and getting-started items from the shared main menu are hidden on every list tab.
        menu.findItem(R.id.menuSync).setVisible(false);

        menu.findItem(R.id.menuGettingStarted).setVisible(false);
    }

    /**
     * Only the add item returns true; sort and legend return false after opening their dialogs, so
     * the selection is not marked as consumed here.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();

        FragmentManager ft = getActivity().getSupportFragmentManager();

        if (itemId == R.id.menuAdd) {
            if (tabType == ITEMS) {

                // Creating products requires userMode 1; any other mode shows the plan-limit
                // dialog in full mode instead of the editor.
                if(InvoiceUtils.userMode != 1)
                    InvoiceUtils.showPlanLimitDialog(getActivity(), AppConstants.MODE_FULL);
                else {

                    // The preference key records the products screen before the editor opens, and
                    // the editor gets this fragment both as its callback and as its target.
                    ViewUtils.putStringPref(InvoiceUtils.database.settings.prefs, "current_fragment_to_restore", "fragment_products");

                    EditProductFragment dialog = EditProductFragment.newInstance(null, MainActivity.session, TabListFragment.this);
                    dialog.setTargetFragment(TabListFragment.this, 0);
                    dialog.show(ft, "fragment_edit_product");
                }
            }
            else if (tabType == ACTIVE_INVOICES) {
                (new CreateInvoiceDialog()).show(ft, "fragment_create_dialog");
            }
            else if (tabType == LATE_FEES) {
                LateFeeDialog dialog = LateFeeDialog.newInstance(null, MainActivity.session, TabListFragment.this);
                dialog.setTargetFragment(TabListFragment.this, 0);
                dialog.show(ft, "fragment_edit_late_fee");
            }
            return true;
        }
        else if (itemId == R.id.menuSort) {
            (SortFilterDialog.newInstance(tabType, this, new Invoice(tabTypeId))).show(ft, "fragment_sort_filter_dialog");
        }
        else if (itemId == R.id.menuLegend) {
            // The legend dialog reads its mode and invoice from static fields, so they are
            // assigned before show; any later legend display overwrites them.
            byte legendTabType = tabType;
            Invoice legendInvoice = new Invoice(tabTypeId);
            DialogFragment dialog = new InvoiceLegendFragment();
            InvoiceLegendFragment.statusMode = legendTabType;
            InvoiceLegendFragment.currentInvoice = legendInvoice;
            dialog.show(ft, "fragment_legend");
        }

        return false;
    }

    @Override
    public void onPause() {
        super.onPause();

        // Leaving the screen closes selection mode and empties selectedPositions, so a resumed tab
        // does not keep highlighted rows.
        if(actionMode != null) {
            actionMode.finish();
            ((BaseInvoiceAdapter) adapter).selectedPositions.clear();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Every resume starts a fresh load with the current tab type, adapter and repository, and
        // shows the progress state meanwhile.
        new LoadTask(this, tabType, adapter, repository).execute();
        listView.showProgress();
    }

    //**HELPER FUNCTIONS*******************************************
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        getActivity();
        // Only RESULT_OK results act; for non-client tabs the fragment's own list is reloaded with
        // progress shown, and in both cases the selection is emptied.
        if (resultCode == Activity.RESULT_OK) {

            if(tabType == CLIENTS) { //refresh all tabs
                TabsFragment.viewPager.getAdapter().notifyDataSetChanged();
            } else {
                new LoadTask(this, tabType, adapter, repository).execute();
                listView.showProgress();
            }

            ((BaseInvoiceAdapter) adapter).selectedPositions.clear();

        }
    }

    /**
     * Sums paid and due over the rows currently in the adapter, so a filtered list gives filtered
     * totals. Example: rows with paid 10, due 5 and paid 0, due 20 give paid 10, due 25 and a
     * grand total of 35. Every row must be an Invoice with non-null paid and due, since
     * BigDecimal.add rejects null.
     */
    public final void updateTotals() {

        BigDecimal paidTotal = new BigDecimal(0);
        BigDecimal dueTotal = new BigDecimal(0);

        for(int i =0; i< ((BaseInvoiceAdapter) adapter).getCount(); i++){
            Invoice iv = (Invoice) ((BaseInvoiceAdapter) adapter).getItem(i);
            paidTotal = paidTotal.add(iv.paid);
            dueTotal = dueTotal.add(iv.due);
        }

        BigDecimal grandTotal = paidTotal.add(dueTotal);

        paidTotalText.setText(InvoiceUtils.formatMoney(paidTotal, true, true, false, false));
        dueTotalText.setText(InvoiceUtils.formatMoney(dueTotal, true, true, false, false));

        grandTotalText.setText(InvoiceUtils.formatMoney(grandTotal, true, true, false, false));
    }

    public final void updateBottomBar(){
        // The bar is hidden first and shown again only when a branch below qualifies, so other
        // tabs and excluded codes leave it hidden without recomputing totals.
        bottomBar.setVisibility(View.GONE);
        if(tabType == ACTIVE_INVOICES) {
            if (2 != InvoiceUtils.userService.findById(
                    tabTypeId).typeCode.intValue()
                    && 4 != InvoiceUtils.userService.findById(
                    tabTypeId).typeCode.intValue()) {
                bottomBar.setVisibility(View.VISIBLE);
                updateTotals();
            }
        }else if(tabType == PAYMENTS) {
            // Payments use the static status filter last chosen in SortFilterDialog. Example: a
            // value of 3 shows the bar and recomputes totals, while 2 or 4 leave it hidden, the
            // same two values the invoice tab tests against the user's typeCode.
            byte statusFilter = SortFilterDialog.invoiceTypeSort;
            if( 2 != statusFilter
                    && 4 != statusFilter) {
                bottomBar.setVisibility(View.VISIBLE);
                updateTotals();
            }
        }
    }

    /**
     * Colors the paid, due and total boxes and the bar's background; called only for the invoice
     * and payment tabs, whose layout shows this bar.
     */
    public final void applyTotalsColors(){
        InvoiceUtils.setLayoutColor(R.color.colorPaidInvoices, (LinearLayout) rootView.findViewById(R.id.inPaidRoundedLl), getActivity());
        InvoiceUtils.setLayoutColor(R.color.colorUnpaidInvoices, (LinearLayout) rootView.findViewById(R.id.inDueRoundedLl), getActivity());
        InvoiceUtils.setLayoutColor(android.R.color.white, (LinearLayout) rootView.findViewById(R.id.inTotalRoundedLl), getActivity());

        InvoiceUtils.setLayoutColor(R.color.colorBg, (LinearLayout) rootView.findViewById(R.id.listBottomMainLl), getActivity());
    }


    /**
     * Drives the selection menu; its destroy step is the single place that resets actionMode and
     * the selection when the mode ends.
     */
    public ActionMode.Callback actionModeCallback = new ActionMode.Callback() {

        // Called when the action mode is created; startActionMode() was called
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // While rows are selected on these tabs, swiping between tabs is disabled and the tab
            // strip is hidden; onDestroyActionMode reverses this under the same conditions.
            if(tabType == CLIENTS || tabType == FILES || tabType == PAYMENTS) {
                if (TabsFragment.viewPager != null) {
                    TabsFragment.viewPager.setPagingEnabled(false);
                    TabsFragment.tabLayout.setVisibility(View.GONE);
                }
            }
            MenuInflater inflater = mode.getMenuInflater();
            inflater.inflate(R.menu.row_selection_action, menu);

            //get editMenuItem
            editMenuItem = menu.findItem(R.id.actionEdit);

            // Both item references must be set here, before onPrepareActionMode calls
            // onSelectionChanged, which toggles their visibility.
            detailsMenuItem = menu.findItem(R.id.actionDetails);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            onSelectionChanged(mode);

            return true;
        }

        @Override
        public boolean onActionItemClicked(final ActionMode mode, MenuItem item) {

            // In userMode 1 every action runs; in any other mode only Details runs, and the rest
            // show the plan-limit dialog and close the mode.
            if(InvoiceUtils.userMode == 1 || item.getItemId() == R.id.actionDetails) {
                switch (item.getItemId()) {
                    case R.id.actionEdit:

                        openEditor();

                        mode.finish(); // Action picked, so close the CAB
                        return true;
                    case R.id.actionDetails:
                        FragmentManager ft = getActivity().getSupportFragmentManager();
                        if (tabType == ACTIVE_INVOICES) {
                            // Details use only the first selected position; invoices pass byte 2
                            // and clients byte 1 to the details dialog, and other tabs show
                            // nothing.
                            BaseInvoiceAdapter ivAdapter = (BaseInvoiceAdapter) adapter;
                            (ClientDetailsFragment.newInstance((Invoice) ivAdapter.getItemAt((ivAdapter.selectedPositions.get(0))),
                                    (byte) 2)).show(ft, "fragment_details_view");
                        } else if (tabType == CLIENTS) {
                            BaseInvoiceAdapter clientAdapter = (BaseInvoiceAdapter) adapter;
                            (ClientDetailsFragment.newInstance((Client) clientAdapter.getItemAt(clientAdapter.selectedPositions.get(0)),
                                    (byte) 1)).show(ft, "fragment_details_view");
                        }

                        mode.finish(); // Action picked, so close the CAB
                        return true;
                    case R.id.actionDelete:
                        // Stays false when a check below blocks the delete and shows an alert, so
                        // the reload and the "Deleted" toast are skipped.
                        Boolean deleteResult = false;

                        if (tabType == ITEMS) {
                            // Products and, further down, clients are deactivated through their
                            // DAO rather than deleted.
                            deleteResult = ((ProductDao) repository).deactivateProducts(((BaseInvoiceAdapter) adapter).getSelectedItems());
                        }else if(tabType == ACTIVE_INVOICES || tabType == PAYMENTS) {
                            // Invoices are checked in order: first the repository's limit check,
                            // then whether countItems finds associated items (the credit-note
                            // message), and only if both pass are they deleted.
                            if(((InvoiceStore) repository).exceedsLimit(
                                    ((BaseInvoiceAdapter) adapter).getSelectedItems())) {
                                (new AlertDialogFragment()).newInstanceWithCallback(R.string.title_error,
                                        R.string.msg_invoice_image_count_max_limit, null,
                                        1 ,
                                        false, false).show(getFragmentManager(),
                                        "fragment_simple_alert_dialog");
                            }else
                                if (((InvoiceStore) repository).countItems(((BaseInvoiceAdapter) adapter).getSelectedItems()) > 0) {

                                (new AlertDialogFragment()).newInstanceWithCallback(R.string.title_error,
                                        R.string.msg_invoice_association_to_credit_note, null,
                                        1 ,
                                        true, false).show(getFragmentManager(),
                                        "fragment_simple_alert_dialog");

                            } else {
                                deleteResult = ((InvoiceStore) repository).deleteInvoices(((BaseInvoiceAdapter) adapter).getSelectedItems());
                            }
                        }else if(tabType == LATE_FEES){
                            // Late fees still in use block the delete with an alert; otherwise the
                            // selected fees are deleted.
                            if(((LateFeeDao) repository).isInUse(((BaseInvoiceAdapter) adapter).getSelectedItems())) {
                                (new AlertDialogFragment()).newInstanceWithCallback(R.string.title_error,
                                        R.string.msg_check_late_fee_invoice_association, null,
                                        1 ,
                                        true, false).show(getFragmentManager(),
                                        "fragment_simple_alert_dialog");
                            }else{
                                deleteResult = ((LateFeeDao) repository).deleteLateFees(((LateFeeAdapter) adapter).getSelectedItems());
                            }

                        } else if(tabType == CLIENTS) {

                            // Clients that still have invoices block the deactivation with an
                            // alert.
                            if(((ClientDao) repository).hasInvoices(((BaseInvoiceAdapter) adapter).getSelectedItems())) {

                                (new AlertDialogFragment()).newInstanceWithCallback(R.string.title_error,
                                        R.string.msg_check_client_invoice_association, null,
                                        1 ,
                                        false, false).show(getFragmentManager(),
                                        "fragment_simple_alert_dialog");

                            } else{

                                deleteResult = ((ClientDao) repository).deactivateClients(
                                        ((BaseInvoiceAdapter) adapter).getSelectedItems());
                            }
                        }else if(tabType == FILES){
                            // Each selected row is a Tag whose text is the file name. Example:
                            // tabTypeId 42 and text "a.pdf" give the app's files directory plus
                            // "/Professional Invoicing/uploads/downloads/42/a.pdf". With nothing
                            // selected the loop does not run and the result stays false.
                            ContextHolder fileStore = (ContextHolder) repository;
                            ArrayList<Object> selectedFiles = ((BaseInvoiceAdapter) adapter).getSelectedItems();
                            Long invoiceId = tabTypeId;
                            //delete the downloaded files one by one, stop at the first failure
                            boolean deleted = false;
                            for (int i = 0; i <= selectedFiles.size() - 1; i++) {
                                Tag file = (Tag) selectedFiles.get(i);
                                String filePath = "/Professional Invoicing/uploads/downloads/"
                                        + String.valueOf(invoiceId) + File.separator + file.text;
                                deleted = new File(fileStore.context.getFilesDir() + filePath).delete();
                                if (!deleted) {
                                    break;
                                }
                            }
                            deleteResult = deleted;
                        }

                        // The adapter is reloaded and the toast shown only when the repository or
                        // file step reported success.
                        if (deleteResult) {
                            ((BaseInvoiceAdapter) adapter).reload();

                            Toast.makeText(getContext(), "Deleted", Toast.LENGTH_SHORT).show();
                        }
                        // Calling the destroy step directly resets actionMode, restores tab paging
                        // and clears the selection before the empty check and the totals refresh
                        // below run.
                        onDestroyActionMode(mode);

                        if (((BaseInvoiceAdapter) adapter).getCount() == 0) {
                            listView.showEmpty();
                        }

                        updateBottomBar();

                        mode.finish(); // Action picked, so close the CAB
                        return true;
                    // Preview opens the first selected file's name from the same per-invoice
                    // downloads folder that the delete step uses.
                    case R.id.actionPreview:
                        InvoiceUtils.openPdf(getContext(),
                                ((Tag) ((BaseInvoiceAdapter) adapter).getItemAt(((BaseInvoiceAdapter) adapter).selectedPositions.get(0))).text,
                                "/Professional Invoicing/uploads/downloads/" + String.valueOf(tabTypeId));

                        mode.finish(); // Action picked, so close the CAB
                        return true;
                    default:
                        // Unknown items are reported as not handled and leave the mode open.
                        return false;
                }
         }else{
                //inform user for limited access
                InvoiceUtils.showPlanLimitDialog(getActivity(), AppConstants.MODE_FULL);

                // The plan-limit dialog replaces the action, and the selection mode is closed as
                // if an action had been picked.
                mode.finish(); // Action picked, so close the CAB

                return true;
            }
        }

        // Called when the user exits the action mode
        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Paging and the tab strip are restored only where onCreateActionMode disabled them,
            // and only if the static pager exists.
            if(tabType == CLIENTS || tabType == FILES || tabType == PAYMENTS) {
                if (TabsFragment.viewPager != null) {
                    TabsFragment.viewPager.setPagingEnabled(true);
                    TabsFragment.tabLayout.setVisibility(View.VISIBLE);
                }
            }
            // Clearing actionMode makes the next tap open the editor instead of toggling; the
            // selection is emptied and the adapter notified so rows are rebound without
            // highlights.
            actionMode = null;
            ((BaseInvoiceAdapter) adapter).selectedPositions.clear();
            ((BaseInvoiceAdapter) adapter).notifyDataSetChanged();
        }
    };

    /**
     * Updates the subtitle to the selection count and sets item visibility by count: with one row,
     * Details shows only for clients and invoices and Preview only for files; with several, as in
     * "Selected 3", Details, Edit and Preview are all hidden.
     */
    public boolean onSelectionChanged(ActionMode mode){

        mode.setSubtitle("Selected " + ((BaseInvoiceAdapter) adapter).selectedPositions.size());

        if(((BaseInvoiceAdapter) adapter).selectedPositions.size() == 1){

            if(tabType == CLIENTS || tabType == ACTIVE_INVOICES) {
                detailsMenuItem.setVisible(true);
            } else {
                detailsMenuItem.setVisible(false);
            }

            // Edit is hidden for a single selection as well as for several.
            editMenuItem.setVisible(false);
            // Preview opens the one selected row as a downloaded file, so only the files tab offers it.
            mode.getMenu().findItem(R.id.actionPreview).setVisible(tabType == FILES);
        } else if(((BaseInvoiceAdapter) adapter).selectedPositions.size() == 0){
            // An empty selection ends the mode, and actionMode is cleared right away so the next
            // tap opens the editor.
            mode.finish();
            actionMode = null;
        } else if (((BaseInvoiceAdapter) adapter).selectedPositions.size() > 1) {

            detailsMenuItem.setVisible(false);
            editMenuItem.setVisible(false);
            mode.getMenu().findItem(R.id.actionPreview).setVisible(false);
        }

        return true;
    }

    /**
     * Opens the options dialog for the first entry of selectedPositions, cast to the entity type
     * of the tab; for every tab except FILES the list must be non-empty, or get(0) throws
     * IndexOutOfBoundsException. Only the late-fee dialog also receives this fragment as its last
     * argument.
     */
    public final void openEditor(){
        FragmentManager ft = getFragmentManager();

        if(tabType == ACTIVE_INVOICES || tabType == PAYMENTS) {

            OptionsDialogFragment dialog = OptionsDialogFragment.newInstance(((Invoice) ((BaseInvoiceAdapter) adapter).getItemAt(
                    ((BaseInvoiceAdapter) adapter).selectedPositions.get(0))), this, tabType, null);

            dialog.show(ft, "fragment_invoice_edits");

        } else if(tabType == CLIENTS) {

            OptionsDialogFragment dialog =  OptionsDialogFragment.newInstance((Client) ((BaseInvoiceAdapter) adapter).getItemAt(
                    ((BaseInvoiceAdapter) adapter).selectedPositions.get(0)), this, tabType, null);

            dialog.show(ft, "fragment_invoice_edits");

        } else if(tabType == ITEMS) {

            OptionsDialogFragment dialog = OptionsDialogFragment.newInstance((Product) ((BaseInvoiceAdapter) adapter).getItemAt(
                    ((BaseInvoiceAdapter) adapter).selectedPositions.get(0)), this, tabType, null);

            dialog.show(ft, "fragment_edit_product");
        }else if(tabType == LATE_FEES) {

            OptionsDialogFragment dialog = OptionsDialogFragment.newInstance((LateFee) ((LateFeeAdapter) adapter).getItemAt(
                    ((LateFeeAdapter) adapter).selectedPositions.get(0)), this, tabType, this);

            dialog.show(ft, "fragment_edit_late_fee");
        } else if(tabType == FILES) {
            // A file has no editor: the tapped position is dropped so it is not taken for a selection.
            ((BaseInvoiceAdapter) adapter).selectedPositions.clear();
        }
    }

    /**
     * Shared by the floating button and the empty-list button; clicks from any other view id do
     * nothing.
     */
    public android.view.View.OnClickListener addClickListener = new android.view.View.OnClickListener() {
        @Override
        public void onClick(android.view.View view) {
            if (view.getId() == R.id.addBtn || view.getId() == R.id.emptyListBtn){

                FragmentManager ft = getActivity().getSupportFragmentManager();

                if (tabType == ACTIVE_INVOICES) {
                    (new CreateInvoiceDialog()).show(ft, "fragment_create_dialog");

                } else if (tabType == CLIENTS) {

                    // Client creation first checks the subscription plan; on refusal the plan
                    // dialog is shown in full mode when userMode is not 1 and in read-only mode
                    // when it is.
                    if(SubscriptionPlan.canCreate((byte) 2, null)) {
                        ViewUtils.putStringPref(InvoiceUtils.database.settings.prefs, "current_fragment_to_restore", "fragment_clients");
                        ClientEditFragment dialog = ClientEditFragment.newInstance(null, 0, MainActivity.session);
                        // The client editor targets the parent fragment, unlike the product and
                        // late-fee editors, which target this fragment.
                        dialog.setTargetFragment(getParentFragment(), 0);
                        dialog.show(ft, "fragment_edit_client");
                    } else {
                        if(InvoiceUtils.userMode != 1)
                            InvoiceUtils.showPlanLimitDialog(getActivity(), AppConstants.MODE_FULL);
                        else
                            InvoiceUtils.showPlanLimitDialog(getActivity(), AppConstants.MODE_READ_ONLY);
                    }

                } else if (tabType == ITEMS) {
                    if(InvoiceUtils.userMode != 1)
                        InvoiceUtils.showPlanLimitDialog(getActivity(), AppConstants.MODE_FULL);
                    else {
                        ViewUtils.putStringPref(InvoiceUtils.database.settings.prefs, "current_fragment_to_restore", "fragment_products");

                        EditProductFragment dialog = EditProductFragment.newInstance(null, MainActivity.session, TabListFragment.this);
                        dialog.setTargetFragment(TabListFragment.this, 0);
                        dialog.show(ft, "fragment_edit_product");
                    }
                } else if (tabType == LATE_FEES) {
                    // Late fees open their editor with no plan or userMode check, both here and
                    // from the add menu item.
                    LateFeeDialog dialog = LateFeeDialog.newInstance(null, MainActivity.session, TabListFragment.this);
                    dialog.setTargetFragment(TabListFragment.this, 0);
                    dialog.show(ft, "fragment_edit_late_fee");
                }
            }
        }
    };



}
