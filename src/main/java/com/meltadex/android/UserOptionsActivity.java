package com.meltadex.android;

import a.b.f.a.b_2;
import a.b.f.a.f_2;
import a.b.f.a.l;
import a.b.f.a.t;
import a.b.g.a.j;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import app.ui.profile.PlanDetailsFragment;
import app.ui.profile.UserProfileMenuFragment;

import com.vegantaram.android.invoice_free.R;

public class UserOptionsActivity extends j {

    public Toolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        D(toolbar);

        if(A() != null){
            A().m(true);
        }
        Class<?> frgClass;
        boolean isMenuDetails = getIntent().getBooleanExtra("showPlandetails", false);

        if(isMenuDetails){
            frgClass = PlanDetailsFragment.class;
        }else{
            frgClass = UserProfileMenuFragment.class;
        }
        f_2 fragment = f_2.D(this, frgClass.getCanonicalName());
        t ft = new b_2((l) u());
        ft.d(R.id.userProfileViewHolder, fragment, isMenuDetails? "fragment_user_profile_plan_details": "fragment_user_profile_list");
        ft.b();
    }

    public final String[] fragmentTags = {"fragment_user_profile", "fragment_user_profile_plan_details"};

    @Override
    public void onBackPressed() {
        boolean handled = false;
        for (String tag: fragmentTags) {
            f_2 fragment = u().b(tag);
            if(fragment != null && fragment.K()) {
                handled = true;
                l fragmentManager = (l) u();
                t ft = new b_2(fragmentManager);
                ft.d(R.id.userProfileViewHolder, f_2.D(this, UserProfileMenuFragment.class.getCanonicalName()), "fragment_user_profile_list");
                ft.b();
            }
        }
        if(!handled) {
            super.onBackPressed();
        }
    }
}
