/*
 * Runs a two-step sign-up wizard: a pager holds a details page and an email-activation page, and a
 * tab strip is linked to it. Paging is turned off through setPagingEnabled and every tab view is
 * disabled, so the user cannot swipe or tap between steps; the page moves only through
 * setCurrentItem calls on the pager. Each time a tab becomes selected, the strip's background is
 * swapped to the picture for that step. The inner adapter supplies the titles, with an enlarged
 * first letter, and creates the fragment for each position.
 */
package com.meltadex.android;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v7.app.AppCompatActivity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.text.Spanned;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.widget.LinearLayout;

import app.invoice.edit.EmailActivationFragment;
import app.invoice.edit.SignUpDetailsFragment;

import com.meltadex.android.general.CustomViewPager;
import com.vegantaram.android.invoice_free.R;

public class SignUpActivity extends  AppCompatActivity implements TabLayout.OnTabSelectedListener{

    /**
     * Static, so it refers to the pager of whichever instance of this activity ran onCreate most
     * recently.
     */
    public static CustomViewPager viewPager;
    public TabLayout tabLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sign_up);

        tabLayout = (TabLayout) findViewById(R.id.tabs);
        viewPager = (CustomViewPager) findViewById(R.id.viewpager);

        viewPager.setAdapter(new SignUpPagerAdapter(getSupportFragmentManager()));
        // setupWithViewPager builds the tabs from the adapter's getPageTitle values, so the
        // adapter has to be set first.
        tabLayout.setupWithViewPager(viewPager);

        viewPager.setCurrentItem(0);
        viewPager.setPagingEnabled(false);
        // Starts with the background for step 0; onTabSelected replaces it when the step changes.
        tabLayout.setBackgroundResource(R.drawable.tsf_step_wizard_details_tab);

        // register this activity as a tab selection listener
        tabLayout.addOnTabSelectedListener(this);

        // Child 0 of the TabLayout is the strip that holds one view per tab. Disabling each of
        // those views blocks taps, so the user cannot jump ahead to a step.
        LinearLayout tabStrip = ((LinearLayout) tabLayout.getChildAt(0));
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            tabStrip.getChildAt(i).setEnabled(false);
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Only positions 0 and 1 exist, because getCount returns 2; any other position would leave
        // the background unchanged.
        int position = tab.getPosition();
        if(position == 0){
            tabLayout.setBackgroundResource(R.drawable.tsf_step_wizard_details_tab);
        }else if(position == 1){
            tabLayout.setBackgroundResource(R.drawable.tsf_step_wizard_email_activation_tab);
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    public class SignUpPagerAdapter extends FragmentPagerAdapter {

        public SignUpPagerAdapter(FragmentManager base_fragmentmanager) {
            super(base_fragmentmanager);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (position == 0) {
                SpannableString sb = new SpannableString(getString(R.string.detailsText));
                // Scales only the first character to 1.6 times its size. The string resource must
                // be at least one character long, or setSpan throws.
                sb.setSpan(new  RelativeSizeSpan(1.6f), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                return sb;
            } else {
                SpannableString sb = new SpannableString(getString(R.string.activationText));
                sb.setSpan(new RelativeSizeSpan(1.6f), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                return sb;
            }
        }

        @Override
        public Fragment getItem(int position) {
            // Any position other than 0 gets the activation fragment, so this and getPageTitle
            // must stay in step with getCount.
            if (position == 0) {
                return new SignUpDetailsFragment();
            } else {
                return new EmailActivationFragment();
            }
        }

        @Override
        public int getCount() {
            return 2;
        }
    }
}
