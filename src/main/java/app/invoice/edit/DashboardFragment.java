/*
 * Builds and refreshes a dashboard screen that summarizes invoice, product and client counts, two
 * yearly charts, past-due totals, recent documents and the plan's expiry state. onCreateView
 * inflates the layout, colors its panels, sets labels and wires the buttons and year spinners, and
 * may open a company-profile or rating dialog. onResume calls refreshDashboard, which queries the
 * stores, fills the count views, redraws both charts, runs one SQL sum per past-due range and
 * starts a LoadTask for the latest-documents list. The list adapter's filter flag is set by
 * onStatus and read by onFilterComplete, and the response callbacks refresh the whole screen.
 */
package app.invoice.edit;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.meltadex.android.MainActivity;
import com.meltadex.android.UserOptionsActivity;
import com.meltadex.android.general.NonScrollListView;
import com.meltadex.android.services.SyncService;
import com.vegantaram.android.invoice_free.R;

import app.adapter.BaseInvoiceAdapter;
import app.adapter.InvoiceAdapter;
import app.chart.AppConstants;
import app.chart.InvoiceChart;
import app.chart.InvoiceUtils;
import app.chart.ResponseListener;
import app.chart.ResultCallback;
import app.database.Database;
import app.database.Invoice;
import app.database.InvoiceStore;
import app.database.InvoiceTypeRepository;
import app.database.LateFee;
import app.database.SettingsStats;
import app.invoice.callback.LoadTask;
import app.invoice.callback.ResponseCallback;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

/**
 * Acts as the listener for its own buttons, spinners, list clicks, filter and load callbacks, so
 * every view in the layout reports back to this one fragment.
 */
public class DashboardFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemSelectedListener, ResponseCallback, Filter.FilterListener, ResultCallback, ResponseListener, AdapterView.OnItemClickListener {
    public TextView totalInvoicesText;
    public TextView paidInvoicesText;
    public TextView unpaidInvoicesText;
    public TextView partiallyPaidText;
    public TextView productsCountText;
    public TextView customersCountText;
    public TextView suppliersCountText;
    public Spinner barChartSpinner;
    public Spinner pieChartSpinner;
    public ViewGroup rootView;
    /**
     * Held as Object and cast to BaseInvoiceAdapter or ListAdapter where used, so the object
     * assigned must support both casts.
     */
    public Object invoiceListAdapter;
    public NonScrollListView invoiceListView;
    public LinearLayout planExpireLayout;
    public LinearLayout planDetailsLayout;
    public MenuItem syncMenuItem;
    /**
     * Counts spinner selection events up to three so the first two can be ignored; the cap keeps
     * the byte from overflowing after many selections.
     */
    public byte spinnerEventCount=0;
    public TextView planDetailsText;
    public FloatingActionButton createButton;
    /**
     * Built from MainActivity.session in onCreateView; refreshDashboard reads its database for the
     * company id and the past-due queries.
     */
    public InvoiceStore invoiceRepository;
    public SettingsStats settingsStats;
    /**
     * The four labels come from InvoiceTypeRepository.types entries 0 to 3 and are used in
     * headers, buttons and messages.
     */
    public String invoiceLabel;
    public String estimateLabel;
    public String purchaseOrderLabel;
    public String creditNoteLabel;

    public DashboardFragment(){
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the fragment's onCreateOptionsMenu and onPrepareOptionsMenu are not
        // invoked, and the sync, getting-started and guide items do not appear.
        setHasOptionsMenu(true);
    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.main, menu);
    }
    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        // The repository and labels must be set first, because the header, message and button
        // texts below are built from invoiceLabel and the other labels.
        invoiceRepository = new InvoiceStore(MainActivity.session);
        loadInvoiceLabels();
        // Inflated with a null parent, so the layout's root parameters are not resolved against
        // the container.
        rootView =(ViewGroup) inflater.inflate(R.layout.content_dashboard,null);
        settingsStats= new SettingsStats(MainActivity.session);
        planDetailsText=rootView.findViewById(R.id.planDetails);
        planDetailsLayout =rootView.findViewById(R.id.planDetailsLl);
        // Tapping the plan panel opens UserOptionsActivity with the plan-details extra, as handled
        // in onClick.
        planDetailsLayout.setOnClickListener(this);
        planExpireLayout=rootView.findViewById(R.id.planExpireDetailsTopLl);
        TextView invoicesHeader=rootView.findViewById(R.id.invoicesCountHeader);
        totalInvoicesText=rootView.findViewById(R.id.invoicesTotal);
        paidInvoicesText=rootView.findViewById(R.id.paidInvoices);
        unpaidInvoicesText=rootView.findViewById(R.id.UnpaidInvoice);
        partiallyPaidText=rootView.findViewById(R.id.pPaidInvoice);
        TextView errorMsg=rootView.findViewById(R.id.errorInvoiceCountMsg);
        // Each panel gets its background through InvoiceUtils.setLayoutColor: outer frames white,
        // inner bars colorBg, and the paid, unpaid and partly-paid tiles and chart legends their
        // status colors.
        InvoiceUtils.setLayoutColor(android.R.color.white,rootView.findViewById(R.id.invoiceCountMainLayout),getActivity());
        InvoiceUtils.setLayoutColor(R.color.colorBg,rootView.findViewById(R.id.inStatCountTopLy1),getActivity());
        InvoiceUtils.setLayoutColor(R.color.colorBg,rootView.findViewById(R.id.innerLlInvoicesTotal),getActivity());
        InvoiceUtils.setLayoutColor(android.R.color.white,rootView.findViewById(R.id.totalOuterLl),getActivity());
        InvoiceUtils.setLayoutColor(R.color.colorBg,rootView.findViewById(R.id.innerLlPaidInvoices),getActivity());
        InvoiceUtils.setLayoutColor(R.color.colorPaidInvoices,rootView.findViewById(R.id.paidOuterLl),getActivity());
        InvoiceUtils.setLayoutColor(R.color.colorBg,rootView.findViewById(R.id.innerLlUnpaidInvoice),getActivity());
        InvoiceUtils.setLayoutColor(R.color.colorUnpaidInvoices,rootView.findViewById(R.id.unPaidOuterLl),getActivity());
        InvoiceUtils.setLayoutColor(R.color.colorBg,rootView.findViewById(R.id.innerLlPPaidInvoice),getActivity());
        InvoiceUtils.setLayoutColor(R.color.colorPpaidInvoices,rootView.findViewById(R.id.pPaidOuterLl),getActivity());
        InvoiceUtils.setLayoutColor(android.R.color.white,rootView.findViewById(R.id.productCountTopLayout),getActivity());
        InvoiceUtils.setLayoutColor(R.color.colorBg,rootView.findViewById(R.id.clientsCountTopLl),getActivity());
        InvoiceUtils.setLayoutColor(android.R.color.white,rootView.findViewById(R.id.customersMainLayout),getActivity());
        InvoiceUtils.setLayoutColor(R.color.colorBg,rootView.findViewById(R.id.customersBottomLl),getActivity());
        InvoiceUtils.setLayoutColor(android.R.color.white,rootView.findViewById(R.id.supplierMainLayout),getActivity());
        InvoiceUtils.setLayoutColor(R.color.colorBg,rootView.findViewById(R.id.suppliersBottomLl),getActivity());
        InvoiceUtils.setLayoutColor(android.R.color.white,rootView.findViewById(R.id.productMainLayout),getActivity());
        InvoiceUtils.setLayoutColor(R.color.colorBg,rootView.findViewById(R.id.productsBottomLl),getActivity());
        InvoiceUtils.setLayoutColor(android.R.color.white,rootView.findViewById(R.id.barChartLl),getActivity());
        InvoiceUtils.setLayoutColor(R.color.colorBg,rootView.findViewById(R.id.barChartTopLl),getActivity());
        InvoiceUtils.setLayoutColor(android.R.color.white,rootView.findViewById(R.id.pieChartLl),getActivity());
        InvoiceUtils.setLayoutColor(R.color.colorBg,rootView.findViewById(R.id.pieChartTopLl),getActivity());
        InvoiceUtils.setLayoutColor(android.R.color.white,rootView.findViewById(R.id.pastDueTableTopLayout),getActivity());
        InvoiceUtils.setLayoutColor(R.color.colorBg,rootView.findViewById(R.id.pastDueTopLl),getActivity());
        InvoiceUtils.setLayoutColor(android.R.color.white,rootView.findViewById(R.id.latestInvoicesTableTopLayout),getActivity());
        InvoiceUtils.setLayoutColor(R.color.colorBg,rootView.findViewById(R.id.latestFiveInvoicesTopLl),getActivity());
        InvoiceUtils.setLayoutColor(R.color.colorPaidInvoices,rootView.findViewById(R.id.barChartPaidLegendView),getActivity());
        InvoiceUtils.setLayoutColor(R.color.colorUnpaidInvoices,rootView.findViewById(R.id.barChartUnpaidLegendView),getActivity());
        InvoiceUtils.setLayoutColor(R.color.colorPaidInvoices,rootView.findViewById(R.id.pieChartPaidLegendView),getActivity());
        InvoiceUtils.setLayoutColor(R.color.colorUnpaidInvoices,rootView.findViewById(R.id.pieChartUnpaidLegendView),getActivity());
        InvoiceUtils.setLayoutColor(R.color.colorPaidInvoices,rootView.findViewById(R.id.planDetailsLl),getActivity());
        InvoiceUtils.setLayoutColor(R.color.colorBgLightRed,rootView.findViewById(R.id.planExpireDetailsTopLl),getActivity());
        // The counts header and the error message reuse the first invoice type's name, so renaming
        // that type changes these texts.
        invoicesHeader.setText(invoiceLabel+" Count*");
        String invCountErrMsg=getString(R.string.msg_invoice_count_error_state);
        // The format string takes invoiceLabel twice; highlightErrorMessage then colors a fixed
        // character range near the end of the formatted text.
        errorMsg.setText(highlightErrorMessage(String.format(invCountErrMsg,invoiceLabel,invoiceLabel)));
        productsCountText=rootView.findViewById(R.id.productsCount);
        customersCountText=rootView.findViewById(R.id.customersCount);
        suppliersCountText=rootView.findViewById(R.id.suppliersCount);
        String[] cTypeArray=getResources().getStringArray(R.array.cType_array);
        TextView customerCountLabel = rootView.findViewById(R.id.customerCountLabel);
        TextView supplierCountLabel=rootView.findViewById(R.id.suppliersCountLabel);
        // Entry 0 of cType_array labels customers and entry 1 labels suppliers, matching client
        // types 1 and 2 counted in refreshDashboard.
        customerCountLabel.setText(cTypeArray[0]);
        supplierCountLabel.setText(cTypeArray[1]);
        TextView barChartHeader=(TextView) rootView.findViewById(R.id.barChartHeader);
        barChartSpinner=(Spinner) rootView.findViewById(R.id.barChartSpinner);
        List<String> years=new ArrayList<>();
        int currYear = Calendar.getInstance().get(Calendar.YEAR);
        // For a current year Y this adds Y-3, Y-2, Y-1 and Y, then Y+1 below, so the list holds
        // five years and Y sits at index 3.
        for (int i=3;i>=0;i--){
            years.add(String.valueOf(currYear-i));
        }
        years.add(String.valueOf(currYear+1));
        ArrayAdapter<String> yearAdapter=new
                ArrayAdapter<>(
                getActivity(),
                android.R.layout.simple_spinner_item,
                years
        );
        yearAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        barChartSpinner.setAdapter(yearAdapter);
        barChartSpinner.setOnItemSelectedListener(this);
        // Preselects the current year; refreshDashboard draws both charts from these selections,
        // so neither spinner may be left without a selected item.
        barChartSpinner.setSelection(years.indexOf(String.valueOf(Calendar.getInstance().get(Calendar.YEAR))));

        barChartHeader.setText("Monthly "+invoiceLabel);
        TextView pieChartHeader=(TextView) rootView.findViewById(R.id.pieChartHeader);
        pieChartSpinner=(Spinner) rootView.findViewById(R.id.pieChartSpinner);
        // Both spinners share one adapter and one year list, so they offer the same choices.
        pieChartSpinner.setAdapter(yearAdapter);
        pieChartSpinner.setOnItemSelectedListener(this);
        pieChartSpinner.setSelection(years.indexOf(String.valueOf(Calendar.getInstance().get(Calendar.YEAR))));
        pieChartHeader.setText("Total " + invoiceLabel + " Amount");
        TextView pastDueTableHeader=rootView.findViewById(R.id.pastDueTableHeader);
        pastDueTableHeader.setText(new StringBuilder().append("Past Due Date ").append(invoiceLabel).append("*").toString());
        TextView pastDueTableErrMsg=rootView.findViewById(R.id.pastDueTableErrMsg);
        String pastDueTableErr=getString(R.string.msg_past_due_date_error_state);
        pastDueTableErrMsg.setText(highlightErrorMessage(String.format(pastDueTableErr,invoiceLabel,invoiceLabel)));
        TextView latestInvTableHeader=rootView.findViewById(R.id.latestFiveInvoicesTableHeader);
        latestInvTableHeader.setText(new StringBuilder().append("Latest ").append(invoiceLabel).append(" | ").append(estimateLabel).append(" | ").append(purchaseOrderLabel).append(" | ").append(creditNoteLabel).append("").toString());
        invoiceListView = (NonScrollListView) rootView.findViewById(R.id.list);
        invoiceListView.setLayouts(rootView);
        invoiceListView.setDivider(null);
        // Created with no data; the LoadTask started in refreshDashboard is handed this adapter,
        // and the list view gets it after that task starts.
        invoiceListAdapter = new InvoiceAdapter(getContext(),this,null);
        Button invoiceButton=(Button)rootView.findViewById(R.id.invoiceBtn);
        invoiceButton.setText(invoiceLabel);
        invoiceButton.setOnClickListener(this);
        Button estimateButton=(Button)rootView.findViewById(R.id.estimateBtn);
        estimateButton.setText(estimateLabel);
        estimateButton.setOnClickListener(this);
        Button purchaseOrderButton=(Button)rootView.findViewById(R.id.purchaseOrderBtn);
        purchaseOrderButton.setText(purchaseOrderLabel);
        purchaseOrderButton.setOnClickListener(this);
        Button creditNoteButton=(Button)rootView.findViewById(R.id.creditNoteBtn);
        // When creditNoteToggle equals AppConstants.ROLE_USER the credit-note button is hidden,
        // but it still gets its label and listener.
        if(InvoiceUtils.settings.creditNoteToggle == AppConstants.ROLE_USER){
            creditNoteButton.setVisibility(View.GONE);
        }
        creditNoteButton.setText(creditNoteLabel);
        creditNoteButton.setOnClickListener(this);
        Button rateNowBtn=(Button)rootView.findViewById(R.id.rateNowBtn);
        createButton=(FloatingActionButton)rootView.findViewById(R.id.createBtn);
        createButton.setOnClickListener(this);
        // The get_rating preference defaults to true, so the rate button shows until that
        // preference is set to false.
        if(MainActivity.session.settings.prefs.getBoolean("get_rating",true))
        {
            rateNowBtn.setVisibility(View.VISIBLE);
            rateNowBtn.setOnClickListener(this);
        }
        // When initHelpShown equals ROLE_USER the company-profile dialog opens in mode 1 instead
        // of any rating prompt; the else branch means both dialogs never open together.
        if(InvoiceUtils.settings.initHelpShown == AppConstants.ROLE_USER){
            FragmentActivity activity = getActivity();
            ActivityResultHandler profileHandler = new ActivityResultHandler();
            profileHandler.activity = activity;
            // Looking up the tag first stops a second profile dialog from stacking when the view
            // is created again while one is already showing.
            if(activity.getSupportFragmentManager().findFragmentByTag("fragment_company_profile") == null) {
                DialogFragment profileDialog = new CompanyProfileFragment();
                // mode and saveCallback are static fields, so they are set on the class before
                // show and stay set for any later CompanyProfileFragment.
                CompanyProfileFragment.mode = 1;
                CompanyProfileFragment.saveCallback = profileHandler;
                profileDialog.show(((FragmentActivity) profileHandler.activity).getSupportFragmentManager(), "fragment_company_profile");
            }
        }else if(MainActivity.session.settings.prefs.getBoolean("get_rating",true)){
            // after 15 days of use, ask for a rating now and then
            PackageManager packageManager=getContext().getPackageManager();
            boolean showRatingDialog=false;
            PackageInfo packageInfo;
            try {
                packageInfo = packageManager.getPackageInfo(getContext().getPackageName(),0);
                long firstInstallTime=packageInfo.firstInstallTime;
                long currentTime=System.currentTimeMillis();
                // Integer division by 86,400,000 ms gives whole days since install; for example
                // 20.7 days becomes 20, which passes the check below.
                long totalDays=(currentTime-firstInstallTime)/(1000*60*60*24);
                if(totalDays>15){
                    Random random=new Random();
                    // nextInt(4) returns 0 to 3, so only the value 1 opens the dialog, a
                    // one-in-four chance each time the view is created after day 15.
                    int n=random.nextInt(4);
                    if(n==1){
                        showRatingDialog=true;
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            if(showRatingDialog){
                FragmentManager fm = getActivity().getSupportFragmentManager();
                // The tag check keeps a second rating dialog from opening over one already shown.
                if(fm.findFragmentByTag("fragment_rating") == null) {
                    RatingDialogFragment ratingFragment = new RatingDialogFragment();
                    ratingFragment.show(fm, "fragment_rating");
                }
            }

        }

        return  rootView;

    }
    /**
     * Colors the characters from 14 before the end up to 6 before the end; for a 40-character
     * message that is indexes 26 to 34. The message must be at least 14 characters long, or the
     * start index is negative and setSpan rejects it.
     */
    public final Spannable highlightErrorMessage(String errMsg){
        Spannable spannable=new SpannableString(errMsg);
        spannable.setSpan(new BackgroundColorSpan(getResources().getColor(R.color.colorErrorInvoices)),errMsg.length()-14,errMsg.length()-6,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(getResources().getColor(android.R.color.white)),errMsg.length()-14,errMsg.length()-6,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }
    public final void loadInvoiceLabels(){
        // Needs at least four entries in InvoiceTypeRepository.types; fewer makes get throw
        // IndexOutOfBoundsException.
        invoiceLabel=InvoiceTypeRepository.types.get(0).name;
        estimateLabel=InvoiceTypeRepository.types.get(1).name;
        purchaseOrderLabel=InvoiceTypeRepository.types.get(2).name;
        creditNoteLabel=InvoiceTypeRepository.types.get(3).name;
    }
    /**
     * On Item Select
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Both spinners share this counter, so the first two selection events in total are
        // skipped; these are expected to be the initial selections, whose charts refreshDashboard
        // already draws. From the third event on, a year change redraws the chart.
        if(spinnerEventCount<=2) spinnerEventCount++;
        if(spinnerEventCount>2){
            Spinner s=(Spinner)parent;
            if(s.getId() == R.id.barChartSpinner){
                // The last InvoiceChart argument picks the chart: 1 draws the bar chart and 2 the
                // pie chart, both for the selected year text.
                new InvoiceChart(parent.getItemAtPosition(position).toString(),rootView,getActivity(),1);
            }
            if(s.getId() == R.id.pieChartSpinner){
                new InvoiceChart(parent.getItemAtPosition(position).toString(),rootView,getActivity(),2);
            }
        }
    }
    @Override
    public void onClick(View v) {
        // fm is only read again in the createBtn case, which fetches it anew.
        FragmentManager fm = getActivity().getSupportFragmentManager();
        switch (v.getId()){
            case R.id.planDetailsLl:
                Intent intent = new Intent(getActivity(), UserOptionsActivity.class);
                intent.putExtra("showPlandetails",true);
                startActivity(intent);
                break;
            case R.id.optionBtn:
                Integer.parseInt((String)v.getTag());
                throw new NullPointerException();
            case R.id.invoiceBtn:
                ((MainActivity)getActivity()).onNavigationItemSelected(MainActivity.navigationView.getMenu().findItem(R.id.nav_fld_inv));
                break;
            case R.id.estimateBtn:
                ((MainActivity)getActivity()).onNavigationItemSelected(MainActivity.navigationView.getMenu().findItem(R.id.nav_fld_est));
                break;
            case R.id.purchaseOrderBtn:
                ((MainActivity)getActivity()).onNavigationItemSelected(MainActivity.navigationView.getMenu().findItem(R.id.nav_fld_po));
                break;
            case R.id.creditNoteBtn:
                ((MainActivity)getActivity()).onNavigationItemSelected(MainActivity.navigationView.getMenu().findItem(R.id.nav_fld_cn));
                break;
            case R.id.rateNowBtn:
                // Unlike the automatic prompt, this opens the rating dialog without first checking
                // for an existing fragment_rating tag.
                RatingDialogFragment ratingDialogFragment=new RatingDialogFragment();
                ratingDialogFragment.show(getActivity().getSupportFragmentManager(), "fragment_rating");
                break;
            case R.id.createBtn:
                fm = getActivity().getSupportFragmentManager();
                ShortcutsDialog shortcutsDialogFragment = new ShortcutsDialog();
                shortcutsDialogFragment.show(fm,"fragment_shortcuts");
                break;
        }

    }
    @Override
    public void onResume() {
        super.onResume();
        // Every return to the fragment reloads counts, charts, past-due totals and the list, so
        // changes made on other screens show up here.
        refreshDashboard();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if(id == R.id.menuSync){
            // The item is kept in syncMenuItem and swapped for a progress-bar action view while
            // SyncService runs; returning true marks the event handled.
            syncMenuItem=item;
            item.setActionView(R.layout.sync_menu_progressbar);
            syncMenuItem.expandActionView();
            getActivity().startService(new Intent(getActivity(), SyncService.class));
            return  true;
        }

        if(id==R.id.menuGettingStarted){
            GettingStartedFragment gettingStartedFragment=new GettingStartedFragment();
            gettingStartedFragment.show(getActivity().getSupportFragmentManager(),"fragment_getting_started");
        }
        if(id==R.id.menuUserGuide){
            InvoiceUtils.showIntroDialog(getActivity(),(byte)1);
        }
        // The getting-started and user-guide items are handled above but still return false, so
        // the event is passed on to other handlers too.
        return false;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // These three items are made visible every time the menu is prepared for this fragment.
        menu.findItem(R.id.menuSync).setVisible(true);
        menu.findItem(R.id.menuGettingStarted).setVisible(true);
        menu.findItem(R.id.menuUserGuide).setVisible(true);
    }

    /**
     * On Item Nothing Selected
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
    /**
     * Reload dashboard
     */
    public void refreshDashboard(){
        // Shows the read-only plan-limit dialog when userMode is not 1, unless one with that tag
        // is already open, so repeated refreshes do not stack copies.
        if(getActivity().getSupportFragmentManager().findFragmentByTag("fragment_plan_limit_and_app_mode_read_only_dialog")==null){
            if(InvoiceUtils.userMode!=1){
                InvoiceUtils.showPlanLimitDialog(getActivity(),AppConstants.MODE_READ_ONLY);
            }
        }
        SettingsStats stats = settingsStats;
        HashMap<String, Long> invoicesCountParams = new HashMap<>();
        // The counts are gathered into a map by key and read back by the same keys below, so a
        // misspelled key would give null and fail on toString.
        invoicesCountParams.put("productCount", stats.invoiceDao.countActiveProducts());
        invoicesCountParams.put("customersCount", stats.itemDao.countClientsByType(1));
        invoicesCountParams.put("suppliersCount", stats.itemDao.countClientsByType(2));
        // The status passed to runQuery picks the bucket: 3 paid, 1 unpaid, 2 partly paid, 4
        // error; the total passes all four statuses in one call.
        invoicesCountParams.put("invoicesPaidCount", stats.runQuery(new String[]{String.valueOf(3)}));
        invoicesCountParams.put("invoicesUnpaidCount", stats.runQuery(new String[]{String.valueOf(1)}));
        invoicesCountParams.put("invoicesPpaidCount", stats.runQuery(new String[]{String.valueOf(2)}));
        invoicesCountParams.put("invoicesErrorCount", stats.runQuery(new String[]{String.valueOf(4)}));
        invoicesCountParams.put("totalInvoicesCount",
                stats.runQuery(new String[]{String.valueOf(3), String.valueOf(1), String.valueOf(2), String.valueOf(4)}));
        paidInvoicesText.setText(invoicesCountParams.get("invoicesPaidCount").toString());
        unpaidInvoicesText.setText(invoicesCountParams.get("invoicesUnpaidCount").toString());
        partiallyPaidText.setText(invoicesCountParams.get("invoicesPpaidCount").toString());
        totalInvoicesText.setText(invoicesCountParams.get("totalInvoicesCount").toString());
        productsCountText.setText(invoicesCountParams.get("productCount").toString());
        customersCountText.setText(invoicesCountParams.get("customersCount").toString());
        suppliersCountText.setText(invoicesCountParams.get("suppliersCount").toString());
        // Both charts are redrawn from the spinners' current years, so a refresh keeps whatever
        // year the user last picked.
        new InvoiceChart(pieChartSpinner.getSelectedItem().toString(),rootView,getActivity(),2);
        new InvoiceChart(barChartSpinner.getSelectedItem().toString(),rootView,getActivity(),1);
        // The three id arrays are in the same order as intervals below, so index i of each refers
        // to the same past-due range.
        int[] pastDueViewIdsForGrandTotal =
                {
                        R.id.pastDue5DaysInGrandTotal,
                        R.id.pastDue10DaysInGrandTotal,
                        R.id.pastDue15DaysInGrandTotal,
                        R.id.pastDue30DaysInGrandTotal,
                        R.id.pastDue3MonthsInGrandTotal,
                        R.id.pastDue6MonthsInGrandTotal
                };
        int[] pastDueViewIdsForPaidTotal =
                {
                        R.id.pastDue5DaysInPaid,
                        R.id.pastDue10DaysInPaid,
                        R.id.pastDue15DaysInPaid,
                        R.id.pastDue30DaysInPaid,
                        R.id.pastDue3MonthsInPaid,
                        R.id.pastDue6MonthsInPaid
                };
        int[] pastDueViewIdsForDueTotal =
                {
                        R.id.pastDue5DaysInDue,
                        R.id.pastDue10DaysInDue,
                        R.id.pastDue15DaysInDue,
                        R.id.pastDue30DaysInDue,
                        R.id.pastDue3MonthsInDue,
                        R.id.pastDue6MonthsInDue
                };
        // sums of the open invoices whose due date falls in each past-due range
        InvoiceStore store = invoiceRepository;
        // The sums are limited to the current company and to the first invoice type, the one shown
        // by invoiceLabel.
        BigInteger companyId = store.database.getCompanyId();
        Long invoiceTypeId = InvoiceTypeRepository.types.get(0).id;
        HashMap<String, Double[]> pastDueInvoicesCount = new HashMap<>();
        Double[] grandTotals = new Double[6];
        Double[] paidTotals = new Double[6];
        Double[] dueTotals = new Double[6];
        // Range i covers due dates where dueDate plus intervals[i] is on or before today and
        // dueDate plus intervals[i+1] is after today; for i=0, a date 7 days ago qualifies since
        // 7-5 leaves 2 days past and 10-7 leaves 3 days ahead.
        String[] intervals = {"+5 day", "+10 day", "+15 day", "+30 day", "+3 month", "+6 month"};
        for (int i = 0; i <= 5; i++) {
            Cursor cursor;
            // Ranges 0 to 4 have both bounds; range 5 has no intervals[6], so its query keeps only
            // the lower bound and covers everything due six months ago or earlier.
            if (i != 5) {
                Database database = store.database;
                // Rows from invoices and from off_invoices are combined with UNION ALL, excluding
                // status 3 (paid) and 4 (error) and inactive rows; off_invoices rows count only
                // while syncId is NULL.
                StringBuilder query = new StringBuilder().append("SELECT COALESCE( SUM(inPaid), 0) as pastDueInPaid , COALESCE( SUM(inDue), 0) as pastDueInDue , COALESCE( SUM(inGrandTotal), 0) as pastDueInGrandTotal FROM (SELECT inDue, inPaid, inGrandTotal FROM invoices WHERE date(inDueDate, '")
                        .append(intervals[i]).append("') <=  strftime('%Y-%m-%d', date('now'))  AND date(inDueDate, '");
                int next = i + 1;
                cursor = database.query(query.append(intervals[next]).append("') >  strftime('%Y-%m-%d', date('now')) AND inTypeId = ")
                        .append(invoiceTypeId).append(" AND cmpId = ").append(companyId).append(" AND isActive = 1 AND inStat != ")
                        .append(3).append(" AND inStat != ").append(4)
                        .append("  UNION ALL SELECT inDue, inPaid, inGrandTotal FROM off_invoices WHERE date(inDueDate, '")
                        .append(intervals[i]).append("') <=  strftime('%Y-%m-%d', date('now'))  AND date(inDueDate, '")
                        .append(intervals[next]).append("') >  strftime('%Y-%m-%d', date('now')) AND inTypeId = ").append(invoiceTypeId)
                        .append(" AND cmpId = ").append(companyId).append(" AND isActive = 1 AND inStat != ").append(3)
                        .append(" AND inStat != ").append(4).append(" AND syncId is NULL )").toString(), null);
            } else {
                cursor = store.database.query(new StringBuilder().append("SELECT COALESCE( SUM(inPaid), 0) as pastDueInPaid , COALESCE( SUM(inDue), 0) as pastDueInDue , COALESCE( SUM(inGrandTotal), 0) as pastDueInGrandTotal FROM (SELECT inDue, inPaid, inGrandTotal FROM invoices WHERE date(inDueDate, '")
                        .append(intervals[i]).append("') <=  strftime('%Y-%m-%d', date('now')) AND inTypeId = ").append(invoiceTypeId)
                        .append(" AND cmpId = ").append(companyId).append(" AND isActive = 1 AND inStat != ").append(3)
                        .append(" AND inStat != ").append(4)
                        .append("  UNION ALL SELECT inDue, inPaid, inGrandTotal FROM off_invoices WHERE date(inDueDate, '")
                        .append(intervals[i]).append("') <=  strftime('%Y-%m-%d', date('now')) AND inTypeId = ").append(invoiceTypeId)
                        .append(" AND cmpId = ").append(companyId).append(" AND isActive = 1 AND inStat != ").append(3)
                        .append(" AND inStat != ").append(4).append(" AND syncId is NULL )").toString(), null);
            }
            // COALESCE turns an empty match into 0, so each aggregate query yields exactly one row
            // and the reads below get zeros, never a missing row.
            cursor.moveToFirst();
            grandTotals[i] = cursor.getDouble(cursor.getColumnIndex("pastDueInGrandTotal"));
            paidTotals[i] = cursor.getDouble(cursor.getColumnIndex("pastDueInPaid"));
            dueTotals[i] = cursor.getDouble(cursor.getColumnIndex("pastDueInDue"));
            // Each of the six cursors is closed right after its three values are read.
            cursor.close();
        }
        pastDueInvoicesCount.put("pastDueInGrandTotal", grandTotals);
        pastDueInvoicesCount.put("pastDueInPaid", paidTotals);
        pastDueInvoicesCount.put("pastDueInDue", dueTotals);
        Double[] pastDueInGrandTotal = pastDueInvoicesCount.get("pastDueInGrandTotal");
        Double[] pastDueInPaid = pastDueInvoicesCount.get("pastDueInPaid");
        Double[] pastDueInDue = pastDueInvoicesCount.get("pastDueInDue");
        // All three arrays hold six entries, so the bound checks pass for every index and all six
        // ranges are written.
        for (int i = 0; i <= pastDueInDue.length - 1; i++) {
            if (i <= pastDueInGrandTotal.length - 1) {
                if (i <= pastDueInPaid.length - 1) {
                    TextView pastDueTextTotal = rootView.findViewById(pastDueViewIdsForGrandTotal[i]);
                    // Each amount goes through InvoiceUtils.formatMoney via BigDecimal.valueOf,
                    // which uses the double's string form, so a total such as 0.1 stays 0.1.
                    pastDueTextTotal.setText(InvoiceUtils.formatMoney(BigDecimal.valueOf(pastDueInGrandTotal[i]),true,true,false,false));
                    TextView pastDueTextPaid = rootView.findViewById(pastDueViewIdsForPaidTotal[i]);
                    pastDueTextPaid.setText(InvoiceUtils.formatMoney(BigDecimal.valueOf(pastDueInPaid[i]),true,true,false,false));
                    TextView pastDueTextDue= rootView.findViewById(pastDueViewIdsForDueTotal[i]);
                    pastDueTextDue.setText(InvoiceUtils.formatMoney(BigDecimal.valueOf(pastDueInDue[i]),true,true,false,false));
                } else {
                    break;
                }
            } else {
                break;
            }
        }
        // LoadTask receives this fragment, mode byte 9, the shared adapter and a new InvoiceStore;
        // the fragment implements the load and filter callbacks, where onStatus and
        // onFilterComplete choose the list view's state.
        new LoadTask(this,(byte) 9,invoiceListAdapter,new InvoiceStore(MainActivity.session)).execute();
        invoiceListView.setAdapter((ListAdapter) invoiceListAdapter);
        invoiceListView.setOnItemClickListener(this);
        // A missing plan end date is treated as expired and shows the read-only message.
        if(InvoiceUtils.currentUser.company.periodEnd==null){
            planDetailsText.setText("Your plan has expired. Currently you are on read-only mode.");
        }else{
            Date fromDate = Calendar.getInstance().getTime();
            Date toDate= null;
            try {
                // Today is formatted and parsed with the same dateTimeFormat as the plan end, so
                // both dates carry that format's precision before daysBetween compares them.
                toDate = InvoiceUtils.dateTimeFormat.parse(String.valueOf(InvoiceUtils.currentUser.company.periodEnd));
                fromDate= InvoiceUtils.dateTimeFormat.parse(InvoiceUtils.dateTimeFormat.format(fromDate));
            } catch (ParseException e) {
                e.printStackTrace();
                fromDate = null;
            }
            long diff=LateFee.daysBetween(toDate,fromDate);
            // A negative difference means the plan has ended; 0 to 30 shows a days-left message
            // with the end date; more than 30 hides the expiry panel.
            if(diff<0){
                planDetailsText.setText("Your plan has expired. Currently you are on read-only mode.");
            }else
            if(diff<=30){
                planDetailsText.setText(new StringBuilder().append(" Your plan expires in ").append(String.valueOf(diff)).append(" Days \n (Expires on: ").append(InvoiceUtils.shortDateFormat.format(InvoiceUtils.currentUser.company.periodEnd)).append(" ) ").toString());
            }else{
                // This hides the panel but nothing on this path shows it again, so a later refresh
                // that falls in the 30-day window still finds it hidden.
                planExpireLayout.setVisibility(View.GONE);
            }

        }
    }
    /**
     * Filter complete method
     */
    @Override
    public void onFilterComplete(int count) {
        // When the adapter is flagged as filtered the list shows its error state whatever the
        // count; otherwise a zero count shows the empty state and any other count shows the list.
        if(((BaseInvoiceAdapter)invoiceListAdapter).isFiltered){
            invoiceListView.showError();
        }else{
            if(((BaseInvoiceAdapter)invoiceListAdapter).getCount()==0)
                invoiceListView.showEmpty();
            else
                invoiceListView.showList();
        }
    }

    @Override
    public void onStatus(Integer status, Byte subStatus) {
        // Status 1 clears the filtered flag and any other status sets it, so the next
        // onFilterComplete shows the error state unless the status was 1.
        if(status==1){
            ((BaseInvoiceAdapter)invoiceListAdapter).isFiltered=false;
        }else{
            ((BaseInvoiceAdapter)invoiceListAdapter).isFiltered=true;
        }
        // Here the empty or list state is chosen by count alone, whatever the flag was just set
        // to.
        if(((BaseInvoiceAdapter)invoiceListAdapter).getCount()==0)
            invoiceListView.showEmpty();
        else
            invoiceListView.showList();
    }
    @Override
    public void onResponse2(Object obj) {
        // Any response here triggers a full refresh, running every count and past-due query again.
        refreshDashboard();
    }

    @Override
    public void onResponse(Object data) {
        // Labels are reloaded first because the type names may have changed; only the parts
        // refreshDashboard rebuilds pick them up, not the headers and buttons set in onCreateView.
        loadInvoiceLabels();
        refreshDashboard();
    }

    @Override
    public void onDone() {
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ((BaseInvoiceAdapter)invoiceListAdapter).selectedPositions.add(position);
        // The clicked position is added, read back as entry 0 and the list cleared, so this works
        // on the clicked row only when selectedPositions is empty on entry.
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // The selected invoice is passed with this fragment as callback and mode 3 into
        // OptionsDialogFragment, shown under the fragment_invoice_edits tag.
        OptionsDialogFragment optionsFragment=OptionsDialogFragment.newInstance((Invoice) ((BaseInvoiceAdapter) invoiceListAdapter).getItemAt(((BaseInvoiceAdapter)invoiceListAdapter).selectedPositions.get(0)),this, (byte) 3,null);
        optionsFragment.show(fm,"fragment_invoice_edits");
        ((BaseInvoiceAdapter)invoiceListAdapter).selectedPositions.clear();
    }
}
