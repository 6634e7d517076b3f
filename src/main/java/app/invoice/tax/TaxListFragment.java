package app.invoice.tax;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.MenuItemCompat;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.adapter.BaseInvoiceAdapter;
import app.adapter.TaxListAdapter;
import app.chart.BooleanListener;
import app.chart.InvoiceUtils;
import app.chart.ResponseListener;
import app.chart.ResultCallback;
import app.database.Database;
import app.database.Tax;
import app.database.TaxRepository;
import app.invoice.callback.LoadTask;
import app.invoice.callback.ResponseCallback;
import app.invoice.edit.OptionsDialogFragment;
import app.invoice.edit.SortFilterDialog;

import com.meltadex.android.MainActivity;
import com.meltadex.android.general.NonScrollListView;
import com.vegantaram.android.invoice_free.R;

import java.math.BigInteger;

/**
 * Shows taxes in three separate lists, each with its own adapter, plus a fixed zero-tax entry that
 * can be made the account default.
 */
public class TaxListFragment extends Fragment implements ResponseCallback,
        AdapterView.OnItemClickListener, ResponseListener, Filter.FilterListener, View.OnClickListener, ResultCallback, BooleanListener {

    public NonScrollListView taxList1, taxList2, taxList3;
    public LinearLayout makeDefaultLayout;
    public TextView noTaxTitle, noTaxValue;
    public RelativeLayout noTaxLayout;
    public MenuItem addMenuItem;
    public Object clickedAdapter;
    /**
     * Chooses which of the three lists onStatus and onFilterComplete act on; it must be set before
     * they run, because comparing a null Byte throws.
     */
    public Byte listFilterIndex;
    public SearchView searchView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle){

        //initializing the UI
        final ViewGroup view = (ViewGroup) inflater.inflate(R.layout.fragment_content_taxes, null);

        //getting the pointers to the ui structures
        taxList1 = (NonScrollListView) view.findViewById(R.id.nonScrollList1);
        taxList2 = (NonScrollListView) view.findViewById(R.id.nonScrollList2);
        taxList3 = (NonScrollListView) view.findViewById(R.id.nonScrollList3);

        //getting the account taxes fake tax item
        noTaxLayout = (RelativeLayout) view.findViewById(R.id.noTaxRl);
        noTaxTitle = (TextView) view.findViewById(R.id.txTitleNoTax);
        noTaxValue = (TextView) view.findViewById(R.id.txValueNoTax);
        makeDefaultLayout = (LinearLayout) view.findViewById(R.id.makeDefaultViewNoTax);

        noTaxLayout.setOnClickListener(this);

        //loading the no tax information
        Tax noTax = Tax.createDefault();
        noTaxTitle.setText(noTax.txTitle);
        noTaxValue.setText(String.valueOf(noTax.txValue));

        BigInteger defaultTaxId = InvoiceUtils.settings.defaultTaxId;
        // In onCreateView the notice is only ever shown; onResult also hides it when the default changes.
        if(defaultTaxId != null && defaultTaxId.equals(Tax.createDefault().txId)) {
            makeDefaultLayout.setVisibility(View.VISIBLE);
        }

        Database db = MainActivity.session;
            // The add buttons of all three lists are wired up front, whether or not the lists turn
            // out empty.
            view.findViewById(R.id.emptyListBtnLayout1).setVisibility(View.VISIBLE);
            view.findViewById(R.id.emptyListBtnLayout2).setVisibility(View.VISIBLE);
            view.findViewById(R.id.emptyListBtnLayout3).setVisibility(View.VISIBLE);

            Button addBtn1 = (Button) view.findViewById(R.id.emptyListBtn1); //setting the click listeners just so we can add the data
            Button addBtn2 = (Button) view.findViewById(R.id.emptyListBtn2);
            Button addBtn3 = (Button) view.findViewById(R.id.emptyListBtn3);
            addBtn1.setOnClickListener(this);
            addBtn2.setOnClickListener(this);
            addBtn3.setOnClickListener(this);
            addBtn1.setText("Add Tax");
            addBtn2.setText("Add Tax");
            addBtn3.setText("Add Tax");

        //**loading list1
        taxList1.setDivider(null);
        //making the adapter
        taxList1.setLayouts1(view);
        taxList1.requestLayout();
        // Each list gets its own adapter, built with 1, 2 or 3; listFilterIndex uses the same
        // numbers to pick a list.
        BaseInvoiceAdapter baseInvoiceAdapter = new TaxListAdapter(this.getContext(), this, (byte) 1, false, null);
        taxList1.setAdapter(baseInvoiceAdapter);
        taxList1.setOnItemClickListener(this);

        //**loading list2
        taxList2.setDivider(null);
        //making the adapter
        taxList2.setLayouts2(view);
        taxList2.requestLayout();
        baseInvoiceAdapter = new TaxListAdapter(this.getContext(), this, (byte) 2, false, null);
        taxList2.setAdapter(baseInvoiceAdapter);
        taxList2.setOnItemClickListener(this);

        //**loading list3
        taxList3.setDivider(null);
        //making the adapter
        taxList3.setLayouts3(view);
        taxList3.requestLayout();
        baseInvoiceAdapter = new TaxListAdapter(this.getContext(), this, (byte) 3, false, null);
        taxList3.setAdapter(baseInvoiceAdapter);
        taxList3.setOnItemClickListener(this);

        setHasOptionsMenu(true);
        return view;
    }

    /*Inflates the options menu and sets up the search view*/
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater){
        inflater.inflate(R.menu.main, menu);

        //adding the event listener to the search menu item
        MenuItem searchItem = menu.findItem(R.id.menuSearch);
        searchView = (SearchView)searchItem.getActionView();
        searchView.setOnQueryTextListener(searchQueryListener);
    }

    public SearchView.OnQueryTextListener searchQueryListener =
            new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String newText) {
                    // Returning false leaves the submit to the SearchView's default handling;
                    // filtering already happens on every change.
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {

                    //filtering all the data
                    final TaxListAdapter adapter1 = (TaxListAdapter) taxList1.getAdapter();
                    // Each list is filtered separately by the same text, then expanded again
                    // because its row count may change.
                    adapter1.filter.filter(newText);
                    taxList1.requestLayout();

                    final TaxListAdapter adapter2 = (TaxListAdapter) taxList2.getAdapter();
                    adapter2.filter.filter(newText);
                    taxList2.requestLayout();

                    final TaxListAdapter adapter3 = (TaxListAdapter) taxList3.getAdapter();
                    adapter3.filter.filter(newText);
                    taxList3.requestLayout();

                    // True marks the change as handled.
                    return true;
                }
            };

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        if(item.getItemId() == R.id.menuAdd){
            FragmentManager fragmentManager = this.getActivity().getSupportFragmentManager();
            // The callback is static and shared, so it is set just before showing the dialog,
            // letting the result come back to this fragment.
            TaxOptionsFragment.callback = this;
            TaxOptionsFragment addTaxFragment = new TaxOptionsFragment();
            addTaxFragment.show(fragmentManager, "fragment_edit_tax");
            return true;
        }
        if(item.getItemId()==R.id.menuSort){
            FragmentManager fragmentManager = this.getActivity().getSupportFragmentManager();
            SortFilterDialog fragment = SortFilterDialog.newInstance((byte) 5, this, null);
            fragment.show(fragmentManager, "fragment_sort_filter_dialog");
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent){
        this.getActivity();
    }

    /*Loads all the data from the database and refreshes the tax list adapters*/
    @Override
    public void onResponse(Object message){
        reloadTaxLists();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem searchItem = menu.findItem(R.id.menuSearch);
        addMenuItem = menu.findItem(R.id.menuAdd);
        menu.findItem(R.id.menuSort).setVisible(true);
        //hiding the add item while the search is expanded
        MenuItemCompat.setOnActionExpandListener(searchItem, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                addMenuItem.setVisible(false);
                return true;
            }
            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                addMenuItem.setVisible(true);
                return true;
            }
        });
        addMenuItem.setVisible(true);
        searchItem.setVisible(true);
        menu.findItem(R.id.menuSync).setVisible(false);
        menu.findItem(R.id.menuGettingStarted).setVisible(false);
    }

    @Override
    public void onResume(){
        super.onResume();

        //loading the list data from the database each time the fragment becomes visible
        reloadTaxLists();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long row){
        // One listener serves all three lists; the tax is looked up in the clicked list's own
        // adapter, found by position.
        clickedAdapter = adapterView.getAdapter();
        Tax tax;
        if(adapterView.getId() == R.id.nonScrollList1){ //the list parent is list1
        }

        tax = (Tax) ((TaxListAdapter) clickedAdapter).items.get(position);

        //we pass the tax object to the next dialog
        FragmentManager fragmentManager = this.getFragmentManager();
        // 5 is the same code passed to LoadTask and SortFilterDialog in this fragment.
        OptionsDialogFragment addTaxFragment = OptionsDialogFragment.newInstance(tax, this, (byte) 5, null);
        addTaxFragment.show(fragmentManager, "fragment_edit_tax");
    }

    @Override
    public void onStatus(Integer status, Byte requiredStatus) {

        // A status of 1 clears the filtered flag on the chosen list's adapter, and any other
        // status sets it.
        if(listFilterIndex == 1){
            BaseInvoiceAdapter taxListAdapter = (TaxListAdapter) taxList1.getAdapter();
            if(status != 1) {
                taxListAdapter.isFiltered = true;
            }else
                taxListAdapter.isFiltered = false;
        }else if(listFilterIndex == 2){
            BaseInvoiceAdapter taxListAdapter = (TaxListAdapter) taxList2.getAdapter();
            if(status != 1) {
                taxListAdapter.isFiltered = true;
            }else
                taxListAdapter.isFiltered = false;
        }else if(listFilterIndex == 3){
            BaseInvoiceAdapter taxListAdapter = (TaxListAdapter) taxList3.getAdapter();
            if(status != 1) {
                taxListAdapter.isFiltered = true;
            }else
                taxListAdapter.isFiltered = false;
        }
    }

    @Override
    public void onFilterComplete(int count) {
        //notify the adapter that the data has changed
        //we have to notify the adapter outside the filtering process

        if(listFilterIndex == 1) {
            //we get the adapter that is associated with the list

            TaxListAdapter taxListAdapter = (TaxListAdapter) taxList1.getAdapter();
            // Only the list picked by listFilterIndex is refreshed, and its empty notice follows
            // the adapter's count after the refresh.
            taxListAdapter.notifyDataSetChanged();

            //refreshing the list adapter to adapt the number of rows in the list
            if(taxListAdapter.getCount()==0){
                //showing the empty list notice
                taxList1.showEmpty();
            }
            else{
                //hide the empty list notice
                taxList1.showList();
            }
        }
        else if(listFilterIndex == 2){
            //we get the adapter that is associated with the list
            TaxListAdapter taxListAdapter = (TaxListAdapter) taxList2.getAdapter();
            taxListAdapter.notifyDataSetChanged();

            //refreshing the list adapter to adapt the number of rows in the list
            if(taxListAdapter.getCount()==0){
                //showing the empty list notice
                taxList2.showEmpty();
            }
            else{ //the number of rows in the list will be dictated by the adapter
                //hide the empty list notice
                taxList2.showList();
            }
        }
        else if(listFilterIndex == 3){
            //we get the adapter that is associated with the list
            TaxListAdapter taxListAdapter = (TaxListAdapter) taxList3.getAdapter();
            taxListAdapter.notifyDataSetChanged();

            //refreshing the list adapter to adapt the number of rows in the list
            if(taxListAdapter.getCount()==0){
                //showing the empty list notice
                taxList3.showEmpty();
            }
            else{ //the number of rows in the list will be dictated by the adapter
                //hide the empty list notice
                taxList3.showList();
            }
        }
    }

    public final void reloadTaxLists(){
        // Each list loads through its own LoadTask and TaxRepository, all created with 5.
        new LoadTask(this, (byte) 5, taxList1.getAdapter(), new TaxRepository(MainActivity.session)).execute();//adding the items to the empty adapter
        taxList1.requestLayout(); //re-expanding the list
        new LoadTask(this, (byte) 5, taxList2.getAdapter(), new TaxRepository(MainActivity.session)).execute();//adding the items to the empty adapter
        taxList2.requestLayout(); //re-expanding the list
        new LoadTask(this, (byte) 5, taxList3.getAdapter(), new TaxRepository(MainActivity.session)).execute();//adding the items to the empty adapter
        taxList3.requestLayout(); //re-expanding the list
    }

    /*Updates the default tax notice and reloads the tax lists*/
    @Override
    public void onResponse2(Object o) {
        //updating the visibility of the makeDefaultView if it was set as the default tax
        BigInteger defaultTaxId = InvoiceUtils.settings.defaultTaxId;
        // Both branches are set here, so the notice tracks the default after it changes in either
        // direction.
        if(defaultTaxId != null && defaultTaxId.equals(Tax.createDefault().txId)) {
            makeDefaultLayout.setVisibility(View.VISIBLE);
        }else{
            makeDefaultLayout.setVisibility(View.GONE);
        }
        //we also reload the tax items again
        reloadTaxLists();
    }

    /*Reapplies the search query to all the lists, or resets their filters*/
    @Override
    public void onResult(boolean applyQuery) {
        if(applyQuery){
            ((TaxListAdapter) taxList1.getAdapter()).filter.filter(searchView.getQuery());
            taxList1.requestLayout();
            ((TaxListAdapter) taxList2.getAdapter()).filter.filter(searchView.getQuery());
            taxList2.requestLayout();
            ((TaxListAdapter) taxList3.getAdapter()).filter.filter(searchView.getQuery());
            taxList3.requestLayout();
        }else{
            ((TaxListAdapter) taxList1.getAdapter()).sort();
            ((TaxListAdapter) taxList2.getAdapter()).sort();
            ((TaxListAdapter) taxList3.getAdapter()).sort();
        }
    }

    @Override
    public void onDone() {

    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        // All three empty-list buttons open the same add dialog.
        if(id == R.id.emptyListBtn1 || id == R.id.emptyListBtn2|| id == R.id.emptyListBtn3){ //the user clicked on the create an item button when his list was empty

            FragmentManager fragmentManager = this.getActivity().getSupportFragmentManager();
            TaxOptionsFragment.callback = this;
            TaxOptionsFragment addItemFragment = new TaxOptionsFragment();
            addItemFragment.show(fragmentManager, "fragment_edit_tax");
        }else if(id == R.id.noTaxRl){ //the user can now choose tax of zero for account
            BigInteger defaultTaxId = InvoiceUtils.settings.defaultTaxId;
            // If the zero tax is already the default, only a toast is shown and no dialog opens.
            if(defaultTaxId != null && defaultTaxId.equals(Tax.createDefault().txId)) {
                //the tax is already default
                Toast.makeText(getActivity(), "This tax is already set to default", Toast.LENGTH_SHORT).show();
                return;
            }
            //otherwise the tax of zero is opened so it can be made the default
            Tax accountTax = Tax.createDefault();
            FragmentManager fragmentManager = this.getFragmentManager();
            OptionsDialogFragment addTaxFragment = OptionsDialogFragment.newInstance(accountTax, this, (byte) 5, null);
            addTaxFragment.show(fragmentManager, "fragment_edit_tax");
        }
    }
}
