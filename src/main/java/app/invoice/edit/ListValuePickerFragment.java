/*
 * Shows clients, products or late fees in a searchable, sortable dialog list and passes the tapped
 * item, with the static pickerType, to a StatusListener before closing. onCreateView picks the
 * DAO, adapter, title and add label from pickerType (1, 2 or 13). onResume, onActivityResult and
 * onResponse each start a new LoadTask over that adapter and data source. onStatus,
 * onFilterComplete and onResult switch the CustomListView between progress, error, empty and list
 * states. Search text goes to the adapter's Filter, and the sort menu opens SortFilterDialog with
 * this fragment as callback.
 */
package app.invoice.edit;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListAdapter;

import android.support.v4.view.MenuItemCompat;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import app.chart.AppConstants;
import app.chart.BooleanListener;
import app.chart.InvoiceUtils;
import app.chart.ResultCallback;
import app.chart.StatusListener;
import app.database.ClientDao;
import app.database.LateFee;
import app.database.LateFeeDao;
import app.database.ProductDao;
import app.database.SubscriptionPlan;
import app.adapter.BaseInvoiceAdapter;
import app.adapter.ClientListAdapter;
import app.adapter.LateFeeAdapter;
import app.adapter.ProductListAdapter;
import app.invoice.callback.LoadTask;
import app.invoice.callback.ResponseCallback;

import com.meltadex.android.general.CustomListView;
import com.meltadex.android.invoiceActivity;

/**
 * Dialog that lets the user pick a client, product or late fee from a searchable list.
 */
public class ListValuePickerFragment extends DialogFragment implements ResultCallback,
        Filter.FilterListener, ResponseCallback, BooleanListener, Toolbar.OnMenuItemClickListener,
        View.OnClickListener {

    /**
     * Gets the chosen item and pickerType in itemClickListener. newInstance sets it directly, so
     * it is not part of the saved state, and onCreate looks it up again after recreation.
     */
    public StatusListener listener;
    public CustomListView listView;
    public SearchView searchView;
    public MenuItem searchMenuItem, sortMenuItem;
    public Button cancelButton;
    /**
     * Declared as Object and cast at each use to Adapter, Filterable, ListAdapter,
     * BaseInvoiceAdapter or LateFeeAdapter. onCreateView assigns both only for pickerType 1, 2 or
     * 13, so for any other type they remain null.
     */
    public Object adapter, dataSource;
    /**
     * Placeholder texts, kept only when pickerType is none of 1, 2 or 13; otherwise onCreateView
     * replaces both with string resources.
     */
    public String title = "Picker", addLabel = "Add";
    public Toolbar toolbar;
    /**
     * Read only in the late-fee branch of onFilterComplete. While it is false, that branch never
     * treats the list as empty and always inserts LateFee.NONE, so a late-fee list with no entries
     * still shows one row.
     */
    public boolean emptyHintEnabled = false;
    /**
     * Opens the editor for a new entry of the current type, with this fragment as target. Clients
     * and products are first checked with SubscriptionPlan.canCreate, and a refusal opens the
     * plan-limit dialog in read-only mode instead. Late fees have no such check and write no
     * preference.
     */
    public View.OnClickListener emptyListClickListener = view -> {

        FragmentManager manager = getActivity().getSupportFragmentManager();
        if (view.getId() == com.vegantaram.android.invoice_free.R.id.emptyListBtn) {

            if (pickerType == 1) {
                boolean canAdd = SubscriptionPlan.canCreate((byte) 2, null);
                if (canAdd) {
                    // Records this picker under current_fragment_to_restore before the client
                    // editor opens; apply writes the change asynchronously.
                    SharedPreferences.Editor editor = InvoiceUtils.database.settings.prefs.edit();
                    editor.putString("current_fragment_to_restore", "fragment_listvalue_picker");
                    editor.apply();
                    ClientEditFragment fragment = ClientEditFragment.newInstance(null, (byte) 0,
                            invoiceActivity.dbHelper);
                    // Request code 0 is the only code onActivityResult reacts to.
                    fragment.setTargetFragment(this, 0);
                    fragment.show(manager, "fragment_edit_client");
                } else {
                    InvoiceUtils.showPlanLimitDialog(getActivity(), AppConstants.MODE_READ_ONLY);
                }

            } else if (pickerType == 2) {
                boolean canAdd = SubscriptionPlan.canCreate((byte) 3, null);
                if (canAdd) {
                    SharedPreferences.Editor editor = InvoiceUtils.database.settings.prefs.edit();
                    editor.putString("current_fragment_to_restore", "fragment_listvalue_picker");
                    editor.apply();
                    EditProductFragment editProductFragment =
                            EditProductFragment.newInstance(null, invoiceActivity.dbHelper, null);
                    editProductFragment.setTargetFragment(this, 0);
                    editProductFragment.show(manager, "fragment_edit_product");

                } else {
                    InvoiceUtils.showPlanLimitDialog(getActivity(), AppConstants.MODE_READ_ONLY);
                }
            } else {
                // Any pickerType other than 1, 2 or 13 makes the button do nothing.
                if (pickerType == 13) {
                    LateFeeDialog fragment = LateFeeDialog.newInstance(null, invoiceActivity.dbHelper, null);
                    fragment.setTargetFragment(this, 0);
                    fragment.show(manager, "fragment_edit_late_fee");
                }
            }

        }
    };
    /**
     * The position goes straight to adapter.getItem, so in the late-fee list position 0 returns
     * LateFee.NONE whenever that row is present. The listener is told first, and the dialog closes
     * after every tap.
     */
    public AdapterView.OnItemClickListener itemClickListener = (adapterView, view, position, l) -> {

        Object obj = ((Adapter) adapter).getItem(position);

        listener.onStatusChanged(obj, pickerType);
        dismiss();
    };
    /**
     * Every text change refilters the adapter with the whole current text and shows the progress
     * view. Returning false from submit leaves the submit action to SearchView's default handling.
     */
    public SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextChange(String str) {
            ((Filterable) adapter).getFilter().filter(str);
            listView.showProgress();
            return true;
        }

        @Override
        public boolean onQueryTextSubmit(String str) {
            return false;
        }
    };
    /**
     * This is static, so the value set by the latest newInstance is the one every instance reads,
     * including after recreation in the same process. Each instance also sets it again from its
     * arguments in onCreate and onResume, which a new process needs.
     */
    public static byte pickerType;

    /**
     * Stores the type twice: in the static field, for instances in this process, and in the
     * arguments, which survive recreation. The listener is only a field, so it is lost on
     * recreation and restored in onCreate. For example, newInstance(l, (byte) 2) makes the next
     * onCreateView build a ProductDao and a ProductListAdapter.
     */
    public static DialogFragment newInstance(StatusListener listener, byte pickerTypes) {

        ListValuePickerFragment fragment = new ListValuePickerFragment();
        ListValuePickerFragment.pickerType = pickerTypes;
        Bundle args = new Bundle();
        args.putByte("pickerType", pickerTypes);
        fragment.setArguments(args);
        fragment.listener = listener;
        return fragment;

    }

    /**
     * Reloads the list only for request code 0 with RESULT_OK, which is the code given to the
     * editors opened from the empty-list button. Any other result leaves the list as it is.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == 0 || requestCode == 0 || requestCode == 0 || requestCode == 0) {
            getActivity();
            if (resultCode == Activity.RESULT_OK) {
                new LoadTask(this, pickerType, adapter, dataSource).execute();
                listView.showProgress();
            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 0 is DialogFragment.STYLE_NORMAL; only the theme is changed.
        setStyle(0, com.vegantaram.android.invoice_free.R.style.AppTheme_PickerDialog);
        if (getArguments() != null) {
            // The static value is the fallback when the arguments hold no pickerType.
            pickerType = getArguments().getByte("pickerType", pickerType);
        }

        // after recreation the listener has to be looked up again
        if (savedInstanceState != null) {
            // Types 1, 2 and 13 expect the host activity to implement StatusListener. Other types need
            // the fragment tagged "fragment_edit_item", or the cast throws ClassCastException.
            if (pickerType == 1 ||
                    pickerType == 2 || pickerType == 13) {
                listener = (StatusListener) getActivity();
            } else {
                listener = ((StatusListener) getActivity().getSupportFragmentManager().findFragmentByTag("fragment_edit_item"));
            }
        }

    }

    /**
     * onResume relies on listView, adapter and dataSource, which are set here.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ViewGroup v = (ViewGroup) inflater.inflate(
                com.vegantaram.android.invoice_free.R.layout.dialog_list_value_picker, container);

        toolbar = v.findViewById(com.vegantaram.android.invoice_free.R.id.toolbar);

        listView = v.findViewById(com.vegantaram.android.invoice_free.R.id.list);
        listView.setLayouts(v);

        // The add button in the empty view is made visible for every type; only its label depends
        // on pickerType.
        v.findViewById(com.vegantaram.android.invoice_free.R.id.emptyListBtnLayout).setVisibility(View.VISIBLE);
        Button emptyListBtn = v.findViewById(com.vegantaram.android.invoice_free.R.id.emptyListBtn);
        emptyListBtn.setOnClickListener(emptyListClickListener);
        listView.setOnItemClickListener(itemClickListener);
        cancelButton = v.findViewById(com.vegantaram.android.invoice_free.R.id.cancelBtn);
        cancelButton.setOnClickListener(this);
        // Picking happens by tapping a row, so the save button is hidden; cancel and the add
        // button are the only buttons left.
        v.findViewById(com.vegantaram.android.invoice_free.R.id.saveBtn).setVisibility(View.GONE);

        if (pickerType == 1) {
            title = getString(com.vegantaram.android.invoice_free.R.string.select_client);
            addLabel = getString(com.vegantaram.android.invoice_free.R.string.addClient);
            dataSource = new ClientDao(invoiceActivity.dbHelper);
            adapter = new ClientListAdapter(getContext(), this, null);

        } else if (pickerType == 2) {
            title = getString(com.vegantaram.android.invoice_free.R.string.selectProductText);
            addLabel = getString(com.vegantaram.android.invoice_free.R.string.addProduct);
            dataSource = new ProductDao(invoiceActivity.dbHelper);
            adapter = new ProductListAdapter(getContext(), this);
        } else if (pickerType == 13) {
            title = getString(com.vegantaram.android.invoice_free.R.string.lateFeeText);
            addLabel = getString(com.vegantaram.android.invoice_free.R.string.addLateFee);
            dataSource = new LateFeeDao(invoiceActivity.dbHelper);
            adapter = new LateFeeAdapter(getContext(), this);
        }


        emptyListBtn.setText(addLabel);

        // If pickerType is outside 1, 2 and 13, the adapter is still null at this point.
        listView.setAdapter((ListAdapter) adapter);

        toolbar.setTitle(title);

        toolbar.inflateMenu(com.vegantaram.android.invoice_free.R.menu.list_value_picker);
        toolbar.setOnMenuItemClickListener(this);

        Menu menu = toolbar.getMenu();
        sortMenuItem = menu.findItem(com.vegantaram.android.invoice_free.R.id.menuSort);
        searchMenuItem = menu.findItem(com.vegantaram.android.invoice_free.R.id.menuSearch);
        // The search field is the action view of the search menu item. MenuExpandListener is
        // registered with this fragment for its expand and collapse events.
        searchView = (SearchView) searchMenuItem.getActionView();
        searchView.setOnQueryTextListener(queryListener);
        MenuItemCompat.setOnActionExpandListener(searchMenuItem, new MenuExpandListener(this));


        return v;
    }

    /**
     * Worked example for a late-fee list [NONE, B, A] with requery false: NONE is removed, [B, A]
     * is put in the adapter's sort order, NONE goes back to index 0, and the adapter is notified.
     * The code assumes index 0 holds NONE whenever the late-fee list is non-empty.
     */
    @Override
    public void onResult(boolean requery) {

        // The late-fee list keeps LateFee.NONE at index 0. It is taken out before filtering or
        // sorting so it is not mixed with real entries, then put back at 0. An empty list has
        // nothing to take out, so nothing is put back either.
        boolean hadNone = pickerType == 13 && !((LateFeeAdapter) adapter).items.isEmpty();
        if (hadNone) {
            ((LateFeeAdapter) adapter).items.remove(0);
        }
        // requery filters the data again with the current search text,
        // otherwise the existing list is sorted
        if (requery) {
            ((BaseInvoiceAdapter) adapter).filter.filter(searchView.getQuery());
            // This reads searchView, so it needs onCreateView to have run. The refilter uses the
            // current query, which is empty if nothing was typed.
            listView.showProgress();
        } else {
            ((BaseInvoiceAdapter) adapter).sort();
        }

        if (hadNone) {
            ((LateFeeAdapter) adapter).items.add(0, LateFee.NONE);

        }
        ((BaseInvoiceAdapter) adapter).notifyDataSetChanged();
    }

    /**
     * The argument is ignored; any response triggers a full reload with the current adapter and
     * data source.
     */
    @Override
    public void onResponse(Object closeFragment) {
        new LoadTask(this, pickerType, adapter, dataSource).execute();
    }

    // lifecycle callbacks of the base fragment; H is its super-call flag
    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getArguments() != null) {
            pickerType = getArguments().getByte("pickerType", pickerType);
        }
        // Reloads each time the fragment resumes and shows progress until one of the callbacks
        // below switches the view.
        new LoadTask(this, pickerType, adapter, dataSource).execute();
        listView.showProgress();
    }

    /**
     * isFiltered doubles as an error flag here. While it is true, onFilterComplete neither inserts
     * LateFee.NONE nor replaces the view, so the error view set below stays visible. The status
     * argument is not read.
     */
    @Override
    public void onStatus(Integer retCode, Byte status) {

        // 1 means the list loaded; anything else shows the error view
        if (retCode == 1) {
            ((BaseInvoiceAdapter) adapter).isFiltered = false;
        } else {

            listView.showError();
            ((BaseInvoiceAdapter) adapter).isFiltered = true;
        }
    }

    /**
     * Only the cancel button is registered with this listener. It closes the dialog without
     * telling the listener.
     */
    @Override
    public void onClick(View v) {

        if (v.getId() == com.vegantaram.android.invoice_free.R.id.cancelBtn) {
            dismiss();
        }

    }

    /**
     * The count argument is not used; emptiness is read from adapter.getCount after any NONE row
     * is added, so that row counts. With emptyHintEnabled false and no late fees, NONE is
     * inserted, getCount is 1, and showList runs. With emptyHintEnabled true and zero items,
     * showEmpty runs and is then called again by the second check.
     */
    @Override
    public void onFilterComplete(int count) {

        if (pickerType == 13) {

            if (!((BaseInvoiceAdapter) adapter).isFiltered) {
                boolean isListEmpty = emptyHintEnabled ? ((BaseInvoiceAdapter) adapter).getCount() ==
                        0 : false;
                if (isListEmpty) {
                    listView.showEmpty();
                } else {
                    ((LateFeeAdapter) adapter).items.add(0, LateFee.NONE);
                }
            }

        }
        ((BaseInvoiceAdapter) adapter).notifyDataSetChanged();
        if (!((BaseInvoiceAdapter) adapter).isFiltered) {
            boolean isListEmpty = ((BaseInvoiceAdapter) adapter).getCount()
                    == 0;

            if (isListEmpty) {
                listView.showEmpty();
            } else {
                listView.showList();
            }
        }
    }

    /**
     * Left empty; this fragment takes no action on this callback.
     */
    @Override
    public void onDone() {

    }

    /**
     * Only the sort item is handled: it opens SortFilterDialog with pickerType and this fragment
     * as callback. Any other item, such as search, returns false.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {

        int id = item.getItemId();
        FragmentManager manager = getActivity().getSupportFragmentManager();
        if (id == com.vegantaram.android.invoice_free.R.id.menuSort) {
            SortFilterDialog fragment = SortFilterDialog.newInstance(pickerType, this, null);
            fragment.show(manager, "fragment_sort_filter_dialog");
            return true;
        }
        return false;
    }
}
