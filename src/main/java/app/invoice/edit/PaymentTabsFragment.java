/*
 * Hosts the payment screens for one invoice in a title-less dialog with one or two tabs: payments
 * or refund, and, when allowed, applied credits. The invoice, tab strip and pager are static
 * fields. The invoice must therefore be set before the dialog is shown, because the adapter reads
 * it whenever it counts pages, titles them or builds them. Button clicks and refresh callbacks
 * that reach this dialog are forwarded to whichever tab fragment the adapter last recorded as
 * current in setPrimaryItem.
 */
package app.invoice.edit;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.meltadex.android.MainActivity;
import com.meltadex.android.general.CustomViewPager;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import app.chart.AppConstants;
import app.chart.InvoiceUtils;
import app.chart.ResponseListener;
import app.database.CreditTransactionDao;
import app.database.Invoice;
import app.invoice.callback.ResponseCallback;

public class PaymentTabsFragment extends DialogFragment implements View.OnClickListener, ResponseCallback {

    public static Invoice invoice;
    public int initialTab;
    public ResponseListener listener;
    public static TabLayout tabLayout;
    public static CustomViewPager viewPager;
    public PaymentPagerAdapter pagerAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        View view = inflater.inflate(com.vegantaram.android.invoice_free.R.layout.content_tabs, null);
        tabLayout = (TabLayout) view.findViewById(com.vegantaram.android.invoice_free.R.id.tabs);
        viewPager = (CustomViewPager) view.findViewById(com.vegantaram.android.invoice_free.R.id.viewpager);
        pagerAdapter = new PaymentPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // initialTab must be set by the caller before the view is created.
        viewPager.setCurrentItem(initialTab);

        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return view;
    }

    @Override
    public void onDestroyView() {
        // The statics are cleared only if the pager still carries this instance's adapter, so a
        // dialog created later keeps its references.
        if (viewPager != null && viewPager.getAdapter() == pagerAdapter) {
            tabLayout = null;
            viewPager = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onResponse(Object response) {
        //refresh the fragment of the current tab
        Fragment currentFragment = ((PaymentPagerAdapter) viewPager.getAdapter()).currentFragment;
        if (currentFragment instanceof PaymentEditFragment)
            ((PaymentEditFragment) currentFragment).onResponse(null);
        else
            ((ApplyCreditsFragment) currentFragment).onResponse(null);
    }

    @Override
    public void onClick(View view) {
        Fragment currentFragment;
        switch (view.getId()) {
            // These two ids belong to the payments tab and the three below to the credits tab;
            // each click is handed on to the fragment currently shown.
            case com.vegantaram.android.invoice_free.R.id.deletePmtBtn:
            case com.vegantaram.android.invoice_free.R.id.sendPmtRcptBtn:
                currentFragment = pagerAdapter.currentFragment;
                ((PaymentEditFragment) currentFragment).onClick(view);
                break;
            case com.vegantaram.android.invoice_free.R.id.availableCreditInIdUser:
            case com.vegantaram.android.invoice_free.R.id.ctInvoiceInIdUser:
            case com.vegantaram.android.invoice_free.R.id.deleteAppliedCreditBtn:
                currentFragment = pagerAdapter.currentFragment;
                ((ApplyCreditsFragment) currentFragment).onClick(view);
                break;
        }
    }

    public class PaymentPagerAdapter extends FragmentPagerAdapter {

        public Fragment currentFragment;

        public PaymentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            //the Apply Credits tab is left out for invoice type 3 and for ROLE_USER when nothing is paid
            if (invoice.invoiceType.typeCode == 3 || (InvoiceUtils.settings.creditNoteToggle == AppConstants.ROLE_USER && invoice.totalPaid.intValue() <= 0))
                return 1;
            else
                return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (position == 0) {
                // Position 0 is titled Refund for invoice type 4 and Payments for any other type.
                if (invoice.invoiceType.typeCode == 4)
                    return "Refund";
                else
                    return "Payments";
            } else if (position == 1) {
                return "Apply Credits";
            }
            return "Error";
        }

        //keeps track of the fragment currently shown
        @Override
        public void setPrimaryItem(ViewGroup container, int position,
                      Object object) {
            // ViewPager calls this with the page being shown, so currentFragment is the fragment
            // that onClick and onResponse forward to.
            if (currentFragment != object) {
                currentFragment = (Fragment) object;
            }
            super.setPrimaryItem(container, position, object);
        }


        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                PaymentEditFragment paymentEditFragment = new PaymentEditFragment();
                // PaymentEditFragment.invoice is assigned through the class, so all its instances
                // share it.
                PaymentEditFragment.invoice = invoice;
                paymentEditFragment.paymentListener = listener;
                return paymentEditFragment;
            } else {
                ApplyCreditsFragment applyCreditsFragment = new ApplyCreditsFragment();
                // Each credits page gets its own CreditTransactionDao on the main session, and the
                // invoice goes into the class-level currentInvoice field.
                applyCreditsFragment.creditDatabase = new CreditTransactionDao(MainActivity.session);
                ApplyCreditsFragment.currentInvoice = invoice;
                applyCreditsFragment.listener = listener;
                return applyCreditsFragment;
            }
        }
    }

}
