package app.invoice.core;

import android.content.Intent;
import android.support.v4.view.GravityCompat;
import android.view.View;

import com.meltadex.android.MainActivity;
import com.meltadex.android.UserOptionsActivity;

/**
 * Click on the drawer header (user profile): closes the drawer and opens UserOptionsActivity, as
 * the settings screen's account button does.
 */
public final class UserProfileClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public UserProfileClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.drawerLayout != null) {
            activity.drawerLayout.closeDrawer(GravityCompat.START);
        }
        activity.startActivity(new Intent(activity, UserOptionsActivity.class));
    }
}
