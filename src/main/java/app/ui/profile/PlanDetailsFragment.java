/*
 * Shows the current user's subscription plan and how much of each plan limit is in use. Views are
 * bound once in onCreateView, and onResume recomputes every figure from the database each time the
 * fragment is shown, finishing the activity when no user is logged in. Clients are counted through
 * ClientDao, products through a raw SQL count, and documents through InvoiceStore for each invoice
 * type. Each figure is shown as "count/limit", with "Unlimited" when the limit is null. The
 * purchase row opens the vendor's pricing page.
 */
package app.ui.profile;

import android.support.v4.app.Fragment;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.chart.InvoiceUtils;
import app.database.BaseRecord2;
import app.database.ClientDao;
import app.database.Database;
import app.database.InvoiceStore;
import app.database.InvoiceType;
import app.database.InvoiceTypeRepository;
import app.database.SubscriptionPlan;

import com.meltadex.android.MainActivity;
import com.vegantaram.android.invoice_free.R;

import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.HashMap;

public class PlanDetailsFragment extends Fragment implements View.OnClickListener {
    public View rootView;

    public Button purchaseButton;
    public LinearLayout purchasePlanLayout;
    /**
     * The four label views and four document-limit views are filled by index in onResume, one pair
     * per entry of InvoiceTypeRepository.types.
     */
    public TextView planDetailsText, planDurationText, planExpText, invoicesLimitText, estimatesLimitText, purchaseOrdersLimitText,
            creditNotesLimitText, clientsLimitText, productsLimitText, invoiceLabelText,  estimateLabelText,
            purchaseOrderLabelText, creditNoteLabelText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_content_plan_details, container, false);

        planDetailsText = rootView.findViewById(R.id.planDetails);
        planDurationText = rootView.findViewById(R.id.planDuration);
        planExpText = rootView.findViewById(R.id.planExp);
        invoicesLimitText = rootView.findViewById(R.id.totalInvoicesAndPlanLimit);
        estimatesLimitText = rootView.findViewById(R.id.totalEstimatesAndPlanLimit);
        purchaseOrdersLimitText = rootView.findViewById(R.id.totalPurchaseOrdersAndPlanLimit);
        creditNotesLimitText = rootView.findViewById(R.id.totalCreditNotesAndPlanLimit);
        clientsLimitText = rootView.findViewById(R.id.totalClientsAndPlanLimit);
        productsLimitText = rootView.findViewById(R.id.totalProductsAndPlanLimit);

        invoiceLabelText = rootView.findViewById(R.id.invoiceLabel);
        estimateLabelText = rootView.findViewById(R.id.estimateLabel);
        purchaseOrderLabelText = rootView.findViewById(R.id.purchaseOrderLabel);
        creditNoteLabelText = rootView.findViewById(R.id.creditNoteLabel);

        purchasePlanLayout = rootView.findViewById(R.id.purchasePlanBtnLl);
        purchasePlanLayout.setOnClickListener(this);
        purchaseButton = rootView.findViewById(R.id.purchaseBtn);

        InvoiceUtils.setLayoutColor(R.color.colorPaidInvoices, (LinearLayout)rootView.findViewById(R.id.planLl), getActivity());
        InvoiceUtils.setLayoutColor(android.R.color.white, (LinearLayout)rootView.findViewById(R.id.planDetailsLl), getActivity());
        InvoiceUtils.setLayoutColor(android.R.color.white, (LinearLayout)rootView.findViewById(R.id.planUsageTopLl), getActivity());
        InvoiceUtils.setLayoutColor(R.color.colorBg, (LinearLayout)rootView.findViewById(R.id.planUsageLabelLl), getActivity());

        // Needed so onOptionsItemSelected receives the home item.
        setHasOptionsMenu(true);
        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The home (up) item acts like back; any other item is left unhandled.
        if (menuItem.getItemId() == android.R.id.home) {
            getActivity().onBackPressed();
            return true;
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // With no logged-in user the activity closes and nothing below runs.
        if (InvoiceUtils.currentUser == null) {
            getActivity().finish();
        } else {
            @SuppressWarnings("all")
            InvoiceStore invoiceStore = new InvoiceStore(MainActivity.session);
            ClientDao clientDao = new ClientDao(MainActivity.session);

            // The loop below indexes these arrays by type position, so it relies on at most four
            // invoice types.
            TextView[] labels = {invoiceLabelText, estimateLabelText, purchaseOrderLabelText, creditNoteLabelText};
            TextView[] valueText = {invoicesLimitText, estimatesLimitText, purchaseOrdersLimitText, creditNotesLimitText};

            BaseRecord2 User = InvoiceUtils.currentUser;
            String[] mInStatusArguments;
            // Day, short month name, a literal apostrophe (written as two quotes) and a two-digit
            // year.
            SimpleDateFormat sdf = new SimpleDateFormat("d MMM ''yy");
            SubscriptionPlan userPlan = User.company;
            // The period texts are written only when periodEnd is set, and periodStart is then
            // formatted too; otherwise they keep their layout text.
            if (userPlan.periodEnd != null) {
                planDurationText.setText(sdf.format(userPlan.periodStart) + " - " + sdf.format(userPlan.periodEnd));
                planExpText.setText(sdf.format(userPlan.periodEnd));
            }
            // Plan type 1 is shown as read-only instead of by its name.
            String planDetails = userPlan.planType == 1 ? "Read-only mode" : userPlan.planName;
            planDetailsText.setText(planDetails);

            // Adds the counts for client types 1 and 2; for example 3 and 4 with a limit of 10
            // shows "7/10".
            clientsLimitText.setText(new StringBuilder().append(clientDao.countClientsByType(1) + clientDao.countClientsByType(2))
                    .append("/")
                    .append(userPlan.clientLimit == null ? "Unlimited" : userPlan.clientLimit).toString());

            // count active products, including offline ones not yet synced
            Database database = MainActivity.session;
            BigInteger companyId = database.getCompanyId();
            // UNION ALL keeps every row from both sides, so the count is active products plus
            // active offline products not yet synced (null syncId), both for the current company.
            Cursor cursor = database.query("select count(*) from( select pdId from products where isActive = 1 AND cmpId = "
                    + companyId
                    + " UNION ALL select pdId from off_products where isActive = 1 AND syncId is NULL AND cmpId = "
                    + companyId + ")", null);
            // A count query always returns exactly one row, so moving to the first row reaches the
            // total.
            cursor.moveToFirst();
            productsLimitText.setText(new StringBuilder()
                    .append((long) cursor.getInt(0)).append("/")
                    .append(userPlan.productLimit == null ? "Unlimited" : userPlan.productLimit).toString());

            // The four status values are sent as strings in this order and matched to the four
            // placeholders in "?, ?, ?, ?".
            mInStatusArguments = new String[4];
            mInStatusArguments[0] = String.valueOf(3);
            mInStatusArguments[1] = String.valueOf(1);
            mInStatusArguments[2] = String.valueOf(2);
            mInStatusArguments[3] = String.valueOf(4);

            @SuppressWarnings("all")
            BigInteger company = MainActivity.session.getCompanyId();
            @SuppressWarnings("all")
            HashMap<String, Object> argument = new HashMap<>();
            // For each type the arguments are the four statuses, then the type id and the company
            // id. Every type is shown against the same invoiceLimit. The map is cleared so the
            // next type starts empty.
            for (int i=0; i< InvoiceTypeRepository.types.size(); i++) {
                InvoiceType type = InvoiceTypeRepository.types.get(i);
                String[] arg = {mInStatusArguments[0], mInStatusArguments[1], mInStatusArguments[2], mInStatusArguments[3],
                        String.valueOf(type.id), String.valueOf(company)};
                argument.put("inStatBindingString", "?, ?, ?, ?");
                argument.put("argument", arg);
                valueText[i].setText(new StringBuilder()
                    .append(invoiceStore.countInvoices(argument)).append("/")
                    .append(userPlan.invoiceLimit == null ? "Unlimited" : userPlan.invoiceLimit).toString());
                labels[i].setText(new StringBuilder().append(type.name).append(": ").toString());
                argument.clear();
            }

            // A read-only plan (type 1) offers a purchase; any other plan offers an upgrade.
            String purchaseText = userPlan.planType == 1 ?
                    getString(R.string.purchasePlanText) :
                    getString(R.string.upgradePlanText);
            purchaseButton.setText(purchaseText);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.purchasePlanBtnLl:
                // The page is opened only while the fragment is attached to an activity.
                if (getActivity() != null) {
                    startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse("https://www.vendor.example/pricing")));
                }
                break;
        }
    }
}
