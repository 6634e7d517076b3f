/*
 * Asks the user to rate the app with three buttons, and each button closes the dialog. Don't-ask
 * sets the get_rating preference to false. Rate-now opens the store page for the packageName
 * string through a market URI, then sets it to false too. Remind-later only closes, leaving the
 * preference unchanged.
 */
package app.invoice.edit;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RatingBar;

import com.meltadex.android.MainActivity;

import android.support.v4.app.DialogFragment;

/**
 * This class will be called to ask user about rating.
 */
public class RatingDialogFragment extends DialogFragment implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(0, com.vegantaram.android.invoice_free.R.style.AppTheme_PickerDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        ViewGroup v = (ViewGroup) inflater.inflate(com.vegantaram.android.invoice_free.R.layout.content_rating,
                null);

        Button dntAskBtn = v.findViewById(com.vegantaram.android.invoice_free.R.id.dntAskBtn);
        Button rmdLaterBtn = v.findViewById(com.vegantaram.android.invoice_free.R.id.rmdLaterBtn);
        Button rateNowBtn = v.findViewById(com.vegantaram.android.invoice_free.R.id.rateNowBtn);
        RatingBar ratingBar = v.findViewById(com.vegantaram.android.invoice_free.R.id.ratingBar);

        dntAskBtn.setOnClickListener(this);
        rmdLaterBtn.setOnClickListener(this);
        rateNowBtn.setOnClickListener(this);

        // The stars are shown but cannot be changed, and no rating value is ever read from them.
        ratingBar.setEnabled(false);
        return v;
    }

    @Override
    public void onClick(View v) {

        // Dismissing before the switch makes every button close the dialog, including the
        // remind-later button that falls to default.
        dismiss();

        switch (v.getId()) {
            case com.vegantaram.android.invoice_free.R.id.dntAskBtn:
                SharedPreferences.Editor editor = MainActivity.session.settings.prefs.edit();
                editor.putBoolean("get_rating", false);
                editor.apply();
                break;
            case com.vegantaram.android.invoice_free.R.id.rateNowBtn:
                // The preference is written only after startActivity returns, so if no activity
                // handles the URI and it throws, get_rating keeps its value.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                        new StringBuilder("market://details?id=")
                                .append(getString(com.vegantaram.android.invoice_free.R.string.packageName)).toString())));
                editor = MainActivity.session.settings.prefs.edit();
                editor.putBoolean("get_rating", false);
                editor.apply();
                break;
            default:
        }
    }
}
