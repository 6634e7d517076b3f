/*
 * Reacts to results from two settings screens: a saved company profile opens the invoice
 * preferences dialog in mode 1, with no target invoice and this object as its save callback, and a
 * Boolean result confirms the update and shows the intro dialog. Any other argument, null
 * included, is ignored.
 */
package app.invoice.edit;

import android.app.Activity;
import android.widget.Toast;

import app.chart.InvoiceUtils;
import app.chart.ResponseListener;
import app.database.CompanyProfile;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.DialogFragment;

public class ActivityResultHandler implements ResponseListener {

    /**
     * Must be set before onResponse2 runs, and for a CompanyProfile result it must be a
     * FragmentActivity.
     */
    public Activity activity;

    @Override
    public void onResponse2(Object arg) {

        if (arg instanceof CompanyProfile) {
            CompanyProfile company = (CompanyProfile) arg;
            if (company.logoFile != null) {
                Toast.makeText(activity.getApplicationContext(), "Company Details Updated " + "Successfully", Toast.LENGTH_LONG).show();
            }

            DialogFragment dialog = new InvoicePreferencesFragment();
            InvoicePreferencesFragment.mode = 1;
            InvoicePreferencesFragment.targetInvoice = null;
            InvoicePreferencesFragment.saveCallback = this;
            dialog.show(((FragmentActivity) activity).getSupportFragmentManager(), "fragment_preferences");
        }
        else if (arg instanceof Boolean) {
            Toast.makeText(activity.getApplicationContext(), "Preferences Updated Successfully", Toast.LENGTH_LONG).show();
            InvoiceUtils.showIntroDialog(activity, IntroJsFragment.pendingAction);
        }

    }

}
