package app.invoice.edit;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.meltadex.android.general.CustomViewPager;

import a.b.f.a.d_2;
import a.b.f.a.f_2;
import a.b.f.a.k;
import a.b.f.a.s;
import app.chart.ResponseListener;
import app.database.Invoice;

/**
 * Dialog with two tabs, Send Email and Mark As Sent. invoice, listener and initialTab (0 or 1)
 * must be set before the view is built.
 */
public class InvoiceSendTabsFragment extends d_2 {

    public int initialTab;
    public ResponseListener listener;
    public Invoice invoice;
    /**
     * Static, so it always refers to the pager of the most recently created instance.
     */
    public static CustomViewPager viewPager;
    public TabLayout tabLayout;
    public InvoicePagerAdapter pagerAdapter;

    @Override
    public void R(Bundle savedInstanceState) {
        super.R(savedInstanceState);
    }

    @Override
    public View V(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        View view = inflater.inflate(com.vegantaram.android.invoice_free.R.layout.content_tabs, null);
        tabLayout = (TabLayout) view.findViewById(com.vegantaram.android.invoice_free.R.id.tabs);
        viewPager = (CustomViewPager) view.findViewById(com.vegantaram.android.invoice_free.R.id.viewpager);
        pagerAdapter = new InvoicePagerAdapter(n());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setCurrentItem(initialTab);
        e0.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return view;
    }

    public class InvoicePagerAdapter extends s {

        public InvoicePagerAdapter(k fm) {
            super(fm);
        }

        @Override
        public f_2 i(int position) {
            if (position == 0) {
                EmailFragment emailFragment = new EmailFragment();
                // EmailFragment.invoice is static, so every email tab shares the last invoice
                // assigned here.
                EmailFragment.invoice = invoice;
                emailFragment.listener = listener;
                return emailFragment;
            }
            MarkAsSentFragment markAsSentFragment = new MarkAsSentFragment();
            markAsSentFragment.invoice = invoice;
            markAsSentFragment.listener = listener;
            return markAsSentFragment;
        }

        @Override
        public CharSequence e(int position) {
            if (position == 0) {
                return "Send Email";
            } else if (position == 1) {
                return "Mark As Sent";
            }
            // Reached only for positions outside 0 and 1, which the count of 2 rules out.
            return "Error";
        }

        @Override
        public int c() {
            return 2;
        }
    }

}
