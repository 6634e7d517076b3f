package com.meltadex.android;

import a.b.f.a.f_2;
import a.b.f.a.k;
import a.b.f.a.s;
import a.b.g.a.j;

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

public class SignUpActivity extends  j implements TabLayout.c_2{

    public static CustomViewPager viewPager;
    public TabLayout tabLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sign_up);

        tabLayout = (TabLayout) findViewById(R.id.tabs);
        viewPager = (CustomViewPager) findViewById(R.id.viewpager);

        viewPager.setAdapter(new SignUpPagerAdapter(u()));
        tabLayout.setupWithViewPager(viewPager);

        viewPager.setCurrentItem(0);
        viewPager.setPagingEnabled(false);
        tabLayout.setBackgroundResource(R.drawable.tsf_step_wizard_details_tab);

        // register this activity as a tab selection listener
        if (!tabLayout.F.contains(this)) {
            tabLayout.F.add(this);
        }

        LinearLayout tabStrip = ((LinearLayout) tabLayout.getChildAt(0));
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            tabStrip.getChildAt(i).setEnabled(false);
        }
    }

    @Override
    public void c(TabLayout.f_2 tab) {
        int position = tab.d;
        if(position == 0){
            tabLayout.setBackgroundResource(R.drawable.tsf_step_wizard_details_tab);
        }else if(position == 1){
            tabLayout.setBackgroundResource(R.drawable.tsf_step_wizard_email_activation_tab);
        }
    }

    @Override
    public void n(TabLayout.f_2 tab) {

    }

    @Override
    public void p(TabLayout.f_2 tab) {

    }

    public class SignUpPagerAdapter extends s {

        public SignUpPagerAdapter(k base_fragmentmanager) {
            super(base_fragmentmanager);
        }

        @Override
        public CharSequence e(int position) {
            if (position == 0) {
                SpannableString sb = new SpannableString(getString(R.string.detailsText));
                sb.setSpan(new  RelativeSizeSpan(1.6f), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                return sb;
            } else {
                SpannableString sb = new SpannableString(getString(R.string.activationText));
                sb.setSpan(new RelativeSizeSpan(1.6f), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                return sb;
            }
        }

        @Override
        public f_2 i(int position) {
            if (position == 0) {
                return new SignUpDetailsFragment();
            } else {
                return new EmailActivationFragment();
            }
        }

        @Override
        public int c() {
            return 2;
        }
    }
}
