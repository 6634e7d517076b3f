/*
 * Shows two short menus of report names, a sales list and a tax list, and turns each tap into
 * either a report screen or an alert dialog. onCreateView fills both NonScrollListViews from the
 * static name arrays and sends both lists' clicks to onItemClick, which tells them apart by view
 * id. A sales tap checks InvoiceUtils.userMode first, and only mode 1 can open a ReportFragment,
 * which gets a typeKey argument while the shared InvoiceUtils.extras map gets "state" 20. onResume
 * puts null under "state" each time this screen comes back into view.
 */
package app.invoice.edit;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.meltadex.android.general.NonScrollListView;
import com.vegantaram.android.invoice_free.R;

import app.adapter.MenuAdapter;
import app.chart.AlertDialogFragment;
import app.chart.AppConstants;
import app.chart.ClientAssignListener;
import app.chart.InvoiceUtils;

public class ReportsFragment extends android.support.v4.app.Fragment implements AdapterView.OnItemClickListener, View.OnClickListener, ClientAssignListener
{
    /**
     * Order matters, because onItemClick reads list positions: index 0 and 1 open reports and
     * index 2 shows a dialog.
     */
    public static final String[] reportNames = { "Sales by Customer", "Sales All", "Sales by Item" };

    public static final String[] taxReportNames = { "Tax Summary" };

    public android.support.v7.app.ActionBar titleHost;
    public NonScrollListView reportList, taxList;
    public ImageButton helpButton;

    /**
     * showNow adds the dialog synchronously, so getDialog() already returns it and its message
     * TextView can be looked up at once. LinkMovementMethod then makes links in the message text
     * clickable.
     */
    public final void showMessageDialog(String string) {
        AlertDialogFragment dialogFragment = AlertDialogFragment.newInstanceWithCallback(string, getActivity().getResources().getString(R.string.msg_reports), this, 1, false, true);
        dialogFragment.showNow(getActivity().getSupportFragmentManager(), "fragment_simple_alert_dialog");
        TextView messageText = (TextView)dialogFragment.getDialog().findViewById(android.R.id.message);
        messageText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout root's own parameters are not resolved
        // against the container.
        ViewGroup root = (ViewGroup)inflater.inflate(R.layout.fragment_content_reports_lits, null);
        titleHost = ((android.support.v7.app.AppCompatActivity)getActivity()).getSupportActionBar();

        helpButton = (ImageButton)root.findViewById(R.id.helpBtn);
        helpButton.setOnClickListener(this);

        reportList = (NonScrollListView)root.findViewById(R.id.nonScrollList1);
        taxList = (NonScrollListView)root.findViewById(R.id.nonScrollList2);

        reportList.setDivider(null);
        reportList.setLayouts1(root);
        reportList.setAdapter(new MenuAdapter(getContext(), reportNames, null));
        reportList.setOnItemClickListener(this);

        taxList.setDivider(null);
        taxList.setLayouts1(root);
        taxList.setAdapter(new MenuAdapter(getContext(), taxReportNames, null));
        taxList.setOnItemClickListener(this);

        setHasOptionsMenu(true);
        return root;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        InvoiceUtils.extras.put("state", null);
    }

    public void onClick(View v) {
        if (v.getId() == R.id.helpBtn) {
            showMessageDialog(getString(R.string.helpText));
        }
    }

    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
    {
        int adapterId = adapterView.getId();
        android.support.v4.app.FragmentManager fm = getActivity().getSupportFragmentManager();

        android.support.v4.app.FragmentTransaction ft = fm.beginTransaction();
        Bundle settingsBundle = new Bundle();
        if (adapterId == R.id.nonScrollList1) {

            // Any mode other than 1 gets the plan limit dialog for every row of this list, row 2
            // included.
            if (InvoiceUtils.userMode != 1) {
                InvoiceUtils.showPlanLimitDialog(getActivity(), AppConstants.MODE_FULL);
            }
            else if ((position == 0) || (position == 1)) {
                // Row 0 passes typeKey 21 and row 1 passes typeKey 24. The bundle becomes the
                // ReportFragment's arguments.
                if (position == 0) {
                    titleHost.setTitle(R.string.title_fragment_sales_by_customer);
                    settingsBundle.putInt("typeKey", 21);
                }
                else if (position == 1) {
                    titleHost.setTitle(R.string.title_fragment_sales_all);
                    settingsBundle.putInt("typeKey", 24);
                }

                // Set before the transaction commits, and put back to null by this fragment's
                // onResume.
                InvoiceUtils.extras.put("state", 20);
                ft.replace(R.id.viewHolder, android.support.v4.app.Fragment.instantiate(getContext(), ReportFragment.class.getCanonicalName(), settingsBundle), "fragment_view_report");
                ft.commit();
            }
            else {
                showMessageDialog(getString(R.string.title_fragment_reports));
            }
        }
        else if (adapterId == R.id.nonScrollList2) {
            // The tax list has one row, so only position 0 reaches here, and it shows a dialog
            // rather than opening a screen.
            if (position == 0) {
                showMessageDialog(getString(R.string.title_fragment_reports));
            }
        }
    }
    @Override
    public void onClientAssigned() {

    }
}
