/*
 * Moves locally stored invoice data to the server. If preferences hold "user_invoicepdf_payload",
 * the screen offers to start the migration. Its button then uploads the INVOICE.db database file
 * and the payload through a MigrationTask; without a payload, the button leads to sign-up. A reply
 * with a "success" key records "invoicepdf_db_sent" and shows a dialog that is given this activity
 * as its callback. onClientAssigned then opens the login screen. Other replies are shown in an
 * error dialog, handled the same way as on the login screen.
 */
package com.meltadex.android;

import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.invoice.callback.AppSettings;
import app.invoice.callback.MigrationTask;
import app.invoice.callback.ResponseCallback;
import app.chart.AlertDialogFragment;
import app.chart.ClientAssignListener;

import com.google.android.youtube.player.YouTubeThumbnailView;
import com.vegantaram.android.invoice_free.R;

import org.json.JSONException;
import org.json.JSONObject;

public class theBigShiftActivity extends AppCompatActivity
        implements View.OnClickListener, ResponseCallback, ClientAssignListener {

    public AppSettings session;
    public String payload;
    public YouTubeThumbnailView videoThumbnail;
    /**
     * Set once in onCreate. The text, the button label and the click branch all follow this value
     * even if the preference changes later.
     */
    public boolean hasPayload;
    public String migrationUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_the_big_shift);
        session = new AppSettings(this);

        Resources resources = getResources();

        migrationUrl = resources.getString(R.string.server_url) + resources.getString(R.string.server_data_migration_url);

        // Null when the key is absent, which selects the sign-up branch.
        payload = session.prefs.getString("user_invoicepdf_payload", null);

        hasPayload = payload != null;

        TextView infoText = (TextView) findViewById(R.id.migrationInfoText);
        // The same flag picks both the info text here and the button label below.
        infoText.setText(Html.fromHtml(resources.getString(hasPayload ? R.string.startMigrationInfoText : R.string.migrationInfoText)));

        Button actionBtn = (Button) findViewById(R.id.actionBtn);
        actionBtn.setText(hasPayload ? R.string.startDataMigrationText : R.string.registerText);
        actionBtn.setOnClickListener(this);

        ((TextView) findViewById(R.id.helpFeatures)).setMovementMethod(LinkMovementMethod.getInstance());


        videoThumbnail = (YouTubeThumbnailView) findViewById(R.id.video_thumbnail_image_view);
        videoThumbnail.setOnClickListener(this);
        YoutubePlayerActivity.initThumbnail(videoThumbnail, this);
    }

    @Override
    public void onResponse(Object output) {

        // Stays true unless the reply has a "success" key; a JSON reply with neither key shows the
        // dialog with a null message.
        boolean errorFlag = true;
        String message = null;
        try {
            JSONObject reponse = new JSONObject((String) output);

            if(reponse.has("success")) {
                errorFlag = false;
                SharedPreferences.Editor editor = session.prefs.edit();
                // Saved before the dialog appears, so the flag persists even if the dialog is
                // never dismissed.
                editor.putBoolean("invoicepdf_db_sent", true);
                editor.apply();

                AlertDialogFragment alertDialog = new AlertDialogFragment();
                // This activity is passed as the dialog's callback target, which ties the dialog
                // to onClientAssigned.
                alertDialog = AlertDialogFragment.newInstanceWithCallback(
                        R.string.startedDataMigrationText,
                        R.string.msg_data_migration_started, this, 1, true, false);
                alertDialog.show(getSupportFragmentManager(), "fragment_simple_alert_dialog");
            }else if (reponse.has("error")) {
                message = reponse.getString("error");
            }
        }catch (JSONException e){
            e.printStackTrace();
            // For a reply that is not JSON, the raw text is shown, rendered as HTML.
            message = (String) output;
        }
        if(errorFlag) {
            // Reuses the static builder on MigrationTask, overwriting its title and message.
            AlertDialog.Builder dialogBuilder = MigrationTask.alertBuilder;
            dialogBuilder.setTitle("Error!");
            Spanned spanned = Html.fromHtml(message);
            dialogBuilder.setMessage(spanned);
            dialogBuilder.show();
        }
    }

    @Override
    public void onClientAssigned(){
        startActivity(new Intent(this, loginActivity.class));
        // Finishing removes this screen from the back stack once the user moves on to log in.
        finish();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {

            case R.id.actionBtn:
                if(hasPayload){
                    // Sends the File from getDatabasePath for "INVOICE.db" under "db", together
                    // with the stored payload under "payload"; the file's existence is not checked
                    // here.
                    new MigrationTask(this, this, migrationUrl).execute("db", getDatabasePath("INVOICE.db"), "payload", payload);
                }else {
                    startActivity(new Intent(this, SignUpActivity.class));
                    // Closes this screen so that Back from sign-up does not return to it.
                    finish();
                }
                break;

            case R.id.video_thumbnail_image_view:
                // This screen is kept, so Back from the player returns here.
                startActivity(new Intent(this, YoutubePlayerActivity.class));
                break;
        }
    }
}
