/*
 * Checks the first-launch path with no stored user: the manifest's launcher intent targets
 * MainActivity, which finishes during onCreate and starts loginActivity. The login screen is then
 * fully set up and its identity, password, terms and login views must all be shown.
 */
package com.meltadex.android;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.vegantaram.android.invoice_free.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launcher start with no stored user ends on the login screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherWithoutUserOpensLogin() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        // Only create is called, because MainActivity finishes in onCreate here and a finishing
        // activity is not started or resumed.
        Activity main = Robolectric.buildActivity(MainActivity.class, launch).create().get();
        assertTrue("MainActivity must hand over and finish", main.isFinishing());
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(loginActivity.class.getName(), next.getComponent().getClassName());

        Activity login = Robolectric.buildActivity(loginActivity.class, next).setup().get();
        // Runs work posted during setup before checking visibility, so views shown by posted work
        // count.
        ShadowLooper.idleMainLooper();
        for (int id : new int[]{R.id.identity, R.id.idtyPass, R.id.signUpTermsCheckBox, R.id.loginBtn}) {
            View v = login.findViewById(id);
            assertTrue(login.getResources().getResourceEntryName(id) + " shown", v != null && v.isShown());
        }
    }
}
