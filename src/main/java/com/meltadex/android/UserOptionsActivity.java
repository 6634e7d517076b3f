/*
 * Shows either the plan-details fragment or the user-profile menu fragment in a single container,
 * chosen by the boolean extra "showPlandetails", under a toolbar that has an up button. The
 * fragment's tag decides what Back does. If a fragment tagged with one of fragmentTags is visible,
 * Back swaps in the menu fragment. Otherwise Back falls through to the default behaviour.
 */
package com.meltadex.android;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import app.ui.profile.PlanDetailsFragment;
import app.ui.profile.UserProfileMenuFragment;

import com.vegantaram.android.invoice_free.R;

public class UserOptionsActivity extends AppCompatActivity {

    public Toolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The title is cleared before the toolbar becomes the action bar, so no title text is
        // shown.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        if(getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        Class<?> frgClass;
        // If the extra is missing, the value is false and the menu is shown.
        boolean isMenuDetails = getIntent().getBooleanExtra("showPlandetails", false);

        if(isMenuDetails){
            frgClass = PlanDetailsFragment.class;
        }else{
            frgClass = UserProfileMenuFragment.class;
        }
        Fragment fragment = Fragment.instantiate(this, frgClass.getCanonicalName());
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // The tag matters to onBackPressed. "fragment_user_profile_plan_details" is listed in
        // fragmentTags, so Back from plan details returns to the menu. The menu's tag
        // "fragment_user_profile_list" is not listed, so Back from the menu takes the default
        // path.
        ft.replace(R.id.userProfileViewHolder, fragment, isMenuDetails? "fragment_user_profile_plan_details": "fragment_user_profile_list");
        ft.commit();
    }

    /**
     * onBackPressed checks these tags in order.
     */
    public final String[] fragmentTags = {"fragment_user_profile", "fragment_user_profile_plan_details"};

    @Override
    public void onBackPressed() {
        boolean handled = false;
        for (String tag: fragmentTags) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
            if(fragment != null && fragment.isVisible()) {
                handled = true;
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction ft = fragmentManager.beginTransaction();
                // Replaces the visible tagged fragment with a new menu fragment. The menu
                // fragment's tag is not in fragmentTags, so the next Back leaves the screen.
                ft.replace(R.id.userProfileViewHolder, Fragment.instantiate(this, UserProfileMenuFragment.class.getCanonicalName()), "fragment_user_profile_list");
                ft.commit();
            }
        }
        // Reached when no listed fragment is visible, for example while the menu is showing.
        if(!handled) {
            super.onBackPressed();
        }
    }
}
