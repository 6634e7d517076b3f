/*
 * Dialog for picking a tax from two lists or from a fixed "no tax" row; the picked object goes to
 * itemSelectListener along with the static selectionType, and the dialog then closes. Each list
 * has its own TaxListAdapter, type 1 for the primary list and 3 for the secondary, and both are
 * refilled by LoadTask on every resume and on every onResponse or onResponse2. The search view
 * filters both adapters on each text change, and the sort dialog calls back into onResult.
 * onFilterComplete and onStatus update only the list chosen by listType. The adapters are created
 * in onCreateView, so reloadLists and the callbacks depend on the view existing.
 */
package app.invoice.tax;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.MenuItemCompat;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.adapter.TaxListAdapter;
import app.invoice.callback.LoadTask;
import app.invoice.callback.ResponseCallback;
import app.chart.BooleanListener;
import app.chart.InvoiceUtils;
import app.chart.ResponseListener;
import app.chart.ResultCallback;
import app.chart.StatusListener;
import app.database.Tax;
import app.database.TaxRepository;
import app.invoice.edit.SortFilterDialog;

import com.meltadex.android.MainActivity;
import com.meltadex.android.general.NonScrollListView;
import com.vegantaram.android.invoice_free.R;

import java.math.BigInteger;

public class TaxPickerFragment extends DialogFragment implements ResultCallback,
        Filter.FilterListener, ResponseCallback, ResponseListener, Toolbar.OnMenuItemClickListener, View.OnClickListener, BooleanListener {

    /**
     * Static, so it is shared by every picker instance; it is sent with each selection and passed
     * to the sort dialog.
     */
    public static byte selectionType;
    public NonScrollListView primaryList, secondaryList;
    public Button cancelButton;
    public Toolbar toolbar;
    public MenuItem sortItem, searchItem;
    public SearchView searchView;

    public LinearLayout makeDefaultLayout;
    public RelativeLayout noTaxLayout;
    public TextView noTaxTitle, noTaxValue;

    /**
     * Receives the chosen tax; it must be set before any row or the no-tax row is clicked. On
     * recreation onCreate looks it up again.
     */
    public StatusListener itemSelectListener;

    /**
     * Chooses which list onStatus and onFilterComplete update: 1 is the primary list and 3 the
     * secondary, and any other value changes nothing. It is unboxed there, so it must be non-null
     * by then.
     */
    public Byte listType;

    /**
     * Shared by both lists; it reads the item from the clicked list's own adapter, so it works for
     * either one.
     */
    public AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            Object obj= adapterView.getAdapter().getItem(position);
            itemSelectListener.onStatusChanged(obj,selectionType);
            dismiss();
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == 0) {
            getActivity();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Style 0 is DialogFragment.STYLE_NORMAL; only the theme is customised.
        setStyle(0, R.style.AppTheme_PickerDialog);
        // The listener reference does not survive recreation, so it is fetched again by tag; the
        // fragment tagged "fragment_edit_item" must implement StatusListener or the cast fails.
        if (savedInstanceState != null) {
            itemSelectListener = (StatusListener) getActivity().getSupportFragmentManager().findFragmentByTag("fragment_edit_item");
        }
    }

    /**
     * Starts one LoadTask per list, each with code 5, that list's adapter and a new TaxRepository
     * on the shared session, and asks each list to lay itself out again.
     */
    public final void reloadLists() {
        LoadTask task1 = new LoadTask(TaxPickerFragment.this,
                (byte) 5,
                primaryList.getAdapter(), new TaxRepository(MainActivity.session));
        task1.execute();

        primaryList.requestLayout();
        LoadTask task2 = new LoadTask(TaxPickerFragment.this,
                (byte) 5,
                secondaryList.getAdapter(), new TaxRepository(MainActivity.session));
        task2.execute();
        secondaryList.requestLayout();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.dialog_value_picker_taxes, container);

        toolbar = rootView.findViewById(R.id.toolbar);

        primaryList = rootView.findViewById(R.id.nonScrollList1);
        secondaryList = rootView.findViewById(R.id.nonScrollList3);

        noTaxLayout = rootView.findViewById(R.id.noTaxRl);
        noTaxTitle = rootView.findViewById(R.id.txTitleNoTax);
        noTaxValue = rootView.findViewById(R.id.txValueNoTax);
        makeDefaultLayout = rootView.findViewById(R.id.makeDefaultViewNoTax);

        cancelButton = rootView.findViewById(R.id.cancelBtn);
        cancelButton.setOnClickListener(this);
        // The save button is hidden because tapping a row commits the choice at once.
        rootView.findViewById(R.id.saveBtn).setVisibility(View.GONE);

        noTaxLayout.setOnClickListener(this);
        // The no-tax row shows the title and value of the default Tax built by
        // Tax.createDefault().
        Tax noTax = Tax.createDefault();
        noTaxTitle.setText(noTax.txTitle);
        noTaxValue.setText(String.valueOf(noTax.txValue));
        BigInteger defaultTaxId = InvoiceUtils.settings.defaultTaxId;
        // The default-marker becomes visible only when the configured default tax id equals the
        // default Tax's id; a null id leaves the layout's own visibility.
        if(defaultTaxId!=null &&
                defaultTaxId.equals(Tax.createDefault().txId)) {
            makeDefaultLayout.setVisibility(View.VISIBLE);
        }

        // Both empty-list buttons are shown and routed to onClick, which opens the tax options
        // dialog.
        rootView.findViewById(R.id.emptyListBtnLayout1).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.emptyListBtnLayout3).setVisibility(View.VISIBLE);
        Button emptyListBtn1 = rootView.findViewById(R.id.emptyListBtn1);
        Button emptyListBtn3 = rootView.findViewById(R.id.emptyListBtn3);
        emptyListBtn1.setOnClickListener(this);
        emptyListBtn3.setOnClickListener(this);

        primaryList.setDivider(null);

        primaryList.setLayouts1(rootView);
        primaryList.requestLayout();

        // Adapter type 1 here and 3 below match the listType values tested in onStatus and
        // onFilterComplete.
        TaxListAdapter adapter1 = new TaxListAdapter(getContext(),this, Byte.valueOf((byte) 1), Boolean.FALSE, null);
        primaryList.setAdapter(adapter1);
        primaryList.setOnItemClickListener(itemClickListener);

        secondaryList.setDivider(null);

        secondaryList.setLayouts3(rootView);
        secondaryList.requestLayout();

        TaxListAdapter adapter3 = new TaxListAdapter(getContext(),this, Byte.valueOf((byte) 3), Boolean.FALSE, null);
        secondaryList.setAdapter(adapter3);
        secondaryList.setOnItemClickListener(itemClickListener);

        emptyListBtn1.setText("Add Tax");
        emptyListBtn3.setText("Add Tax");

        toolbar.setTitle(getString(R.string.select_tax));
        toolbar.inflateMenu(R.menu.list_value_picker);
        toolbar.setOnMenuItemClickListener(this);
        Menu menu = toolbar.getMenu();
        // Stored so SearchCollapseListener can hide and show it while searching.
        sortItem = menu.findItem(R.id.menuSort);

        searchItem = menu.findItem(R.id.menuSearch);
        searchView = (SearchView) searchItem.getActionView();
        // queryTextListener is a field initializer, so it is already set when onCreateView runs.
        searchView.setOnQueryTextListener(queryTextListener);

        //hide the sort item while the search view is expanded
        MenuItemCompat.setOnActionExpandListener(searchItem, new SearchCollapseListener(this));

        return rootView;
    }

    @Override
    public void onResult(boolean searching) {
        if(searching) {
            ((TaxListAdapter)primaryList.getAdapter()).filter.filter(searchView.getQuery());
            primaryList.requestLayout();
            ((TaxListAdapter)secondaryList.getAdapter()).filter.filter(searchView.getQuery());
            secondaryList.requestLayout();
        }else{
            ((TaxListAdapter)primaryList.getAdapter()).sort();
            ((TaxListAdapter)secondaryList.getAdapter()).sort();
        }
    }

    @Override
    public void onResponse(Object object) {
        reloadLists();
    }

    @Override
    public void onResponse2(Object object) {
        reloadLists();
    }

    @Override
    public void onStatus(Integer I, Byte B) {
        if(listType ==1) {
            @SuppressWarnings("all")
            TaxListAdapter adapter = (TaxListAdapter) primaryList.getAdapter();
            adapter.notifyDataSetChanged();
            if (I != 1) {
                adapter.isFiltered = true;
            } else {
                adapter.isFiltered = false;
            }
        }else if(listType ==3) {
            @SuppressWarnings("all")
            TaxListAdapter adapter = (TaxListAdapter) secondaryList.getAdapter();
            adapter.notifyDataSetChanged();
            if (I != 1) {
                adapter.isFiltered = true;
            } else {
                adapter.isFiltered = false;
            }
        }
    }

    @Override
    public void onDone() {
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        // Reloading here fills the lists when the dialog first appears and refreshes them whenever
        // it resumes.
        super.onResume();
        reloadLists();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancelBtn:
                dismiss();
                break;
            case R.id.noTaxRl:
                itemSelectListener.onStatusChanged(Tax.createDefault(), selectionType);
                dismiss();
                break;
            case R.id.emptyListBtn1:
            case R.id.emptyListBtn3:
                FragmentManager fMan = getActivity().getSupportFragmentManager();
                // The callback is static, so the options dialog reports to the picker that opened
                // it most recently.
                TaxOptionsFragment.callback = this;
                TaxOptionsFragment taxOptionFrag = new TaxOptionsFragment();
                taxOptionFrag.show(fMan, "fragment_edit_tax");
                break;
        }
    }

    @Override
    public void onFilterComplete(int count) {
        if(listType ==1) {
            @SuppressWarnings("all")
            TaxListAdapter adapter = (TaxListAdapter) primaryList.getAdapter();
            adapter.notifyDataSetChanged();
            if (adapter.getCount() == 0) {
                primaryList.showEmpty();
            } else {
                primaryList.showList();
            }
        }else if(listType ==3) {
            @SuppressWarnings("all")
            TaxListAdapter adapter = (TaxListAdapter) secondaryList.getAdapter();
            adapter.notifyDataSetChanged();
            if (adapter.getCount() == 0) {
                secondaryList.showEmpty();
            } else {
                secondaryList.showList();
            }
        }
    }

    /**
     * Each text change filters both lists with the same string. Submit returns false so the
     * SearchView carries out its default submit action.
     */
    public SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextChange(String s) {
            ((TaxListAdapter)primaryList.getAdapter()).filter.filter(s);
            primaryList.requestLayout();
            ((TaxListAdapter)secondaryList.getAdapter()).filter.filter(s);
            secondaryList.requestLayout();
            return true;
        }
        @Override
        public boolean onQueryTextSubmit(String s) {
            return false;
        }
    };

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        int id = item.getItemId();
        FragmentManager fMan = getActivity().getSupportFragmentManager();
        if(id== R.id.menuSort) {
            SortFilterDialog.newInstance(selectionType, this, null).show(fMan, "fragment_sort_filter_dialog");
            return true;
        } else {
            return false;
        }
    }
}
