/*
 * Shows a title-less dialog with two swipeable tabs, one for emailing an invoice and one for
 * marking it as sent. The caller sets invoice, listener and initialTab before the dialog is shown.
 * onCreateView wires the tab strip to the pager and selects initialTab, and the nested adapter
 * passes invoice and listener to each tab fragment it creates. The pager is also kept in a static
 * field, which onDestroyView clears only while it still points at this instance's pager.
 */
package app.invoice.edit;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.meltadex.android.general.CustomViewPager;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import app.chart.ResponseListener;
import app.database.Invoice;

public class InvoiceSendTabsFragment extends DialogFragment {

    public int initialTab;
    public ResponseListener listener;
    public Invoice invoice;
    /**
     * Static, so it refers to the pager of the most recently created instance while its view exists.
     */
    public static CustomViewPager viewPager;
    public TabLayout tabLayout;
    public InvoicePagerAdapter pagerAdapter;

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
        pagerAdapter = new InvoicePagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // initialTab is read here, so the caller must set it before the view is created.
        viewPager.setCurrentItem(initialTab);
        // The no-title feature is requested before the view is returned, so the request comes
        // before the dialog receives its content.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Comparing against this view's own pager stops this call from clearing a newer instance's
        // pager, which may already have replaced the static field.
        if (getView() != null && viewPager == getView().findViewById(com.vegantaram.android.invoice_free.R.id.viewpager)) {
            viewPager = null;
        }
        super.onDestroyView();
    }

    public class InvoicePagerAdapter extends FragmentPagerAdapter {

        public InvoicePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                EmailFragment emailFragment = new EmailFragment();
                // invoice is assigned through the class, so every EmailFragment shares the last
                // invoice set here.
                EmailFragment.invoice = invoice;
                emailFragment.callback = listener;
                return emailFragment;
            }
            // Any position other than 0 produces the mark-as-sent page.
            MarkAsSentFragment markAsSentFragment = new MarkAsSentFragment();
            markAsSentFragment.invoice = invoice;
            markAsSentFragment.listener = listener;
            return markAsSentFragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (position == 0) {
                return "Send Email";
            } else if (position == 1) {
                return "Mark As Sent";
            }
            return "Error";
        }

        @Override
        public int getCount() {
            return 2;
        }
    }

}
