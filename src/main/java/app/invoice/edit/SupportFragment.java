package app.invoice.edit;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.meltadex.android.MainActivity;
import com.meltadex.android.theBigShiftActivity;
import com.vegantaram.android.invoice_free.R;

import java.util.Calendar;

import android.support.v4.app.Fragment;
import app.data.util.ViewUtils;
import app.chart.InvoiceUtils;
import app.database.Database;
import app.invoice.callback.AppSettings;

public class SupportFragment extends Fragment implements View.OnClickListener {

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.main, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        // No parent is passed, so the layout's root takes no layout params from a container.
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.content_support, null);

        LinearLayout supportButton = rootView.findViewById(R.id.support_btn);
        Button rateButton = rootView.findViewById(R.id.rateNowBtn);
        Button resetButton = rootView.findViewById(R.id.resetAccountInvoicePdf);
        LinearLayout missingDataView = rootView.findViewById(R.id.missingDataLl);

        TextView chatWithUsTextView = rootView.findViewById(R.id.chatWithUsText);
        // The chat text comes from HTML, and LinkMovementMethod makes its links respond to taps.
        chatWithUsTextView.setText(Html.fromHtml(getString(R.string.chatWithUsText)));
        chatWithUsTextView.setMovementMethod(LinkMovementMethod.getInstance());
        TextView copyRightTextView = rootView.findViewById(R.id.copyRightText);
        copyRightTextView.setText(String.format(
                getString(R.string.copyrightText), Calendar.getInstance().get(Calendar.YEAR)));
        supportButton.setOnClickListener(this);
        supportButton.setClickable(true);

        rateButton.setOnClickListener(this);
        resetButton.setOnClickListener(this);

        // Without this call, neither onCreateOptionsMenu nor onPrepareOptionsMenu runs for this
        // fragment.
        setHasOptionsMenu(true);

        // The missing-data section stays visible only when a local database exists.
        if (!AppSettings.databaseExists) {
            missingDataView.setVisibility(View.GONE);
        }

        return rootView;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The same main menu is used on other screens, so items that do not apply here are hidden
        // each time it is prepared.
        menu.findItem(R.id.menuAdd).setVisible(false);
        menu.findItem(R.id.menuSearch).setVisible(false);
        menu.findItem(R.id.menuSync).setVisible(false);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.support_btn:
                InvoiceUtils.openUrl(this.getContext(), getString(R.string.knowledge_base_url));
                break;
            case R.id.rateNowBtn:
                RatingDialogFragment ratingDialogFragment = new RatingDialogFragment();
                ratingDialogFragment.show(getActivity().getSupportFragmentManager(), "fragment_rating");
                break;
            case R.id.resetAccountInvoicePdf:
                // Clear the stored account and sync state before registering again
                Database database = MainActivity.session;
                // Email, password and payload are cleared by writing null through
                // ViewUtils.putStringPref.
                ViewUtils.putStringPref(database.settings.prefs, "user_email", null);
                ViewUtils.putStringPref(database.settings.prefs, "user_password", null);
                SharedPreferences.Editor editor = database.settings.prefs.edit();
                // The sent flag is a boolean, so it is written through a preference editor
                // directly rather than through the string helper.
                editor.putBoolean("invoicepdf_db_sent", false);
                editor.apply();
                ViewUtils.putStringPref(database.settings.prefs, "user_invoicepdf_payload", null);
                // Both last-sync values are reset to the same fixed timestamp string.
                ViewUtils.putStringPref(database.settings.prefs, "device_lastSync", "0000-00-00 00:00:00");
                ViewUtils.putStringPref(database.settings.prefs, "cmp_lastSync", "0000-00-00 00:00:00");
                InvoiceUtils.currentUser = null;
                // Local data is cleared after the preferences, and the current user is dropped
                // before that.
                database.clearData(true);
                Toast.makeText(this.getContext(), R.string.msg_logged_out_register_again, Toast.LENGTH_LONG).show();
                Intent intent = new Intent(this.getContext(), theBigShiftActivity.class);
                startActivity(intent);
                // Finishing the host after starting the next activity keeps the back button from
                // returning to the reset account.
                getActivity().finish();
                break;
        }
    }
}
