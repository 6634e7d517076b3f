/*
 * Login screen. The user enters an email and password and must tick the terms box; a
 * PostRequestTask then posts them to the server's login URL and hands the reply string to
 * onResponse. A reply whose JSON has a "success" key saves the email and password in shared
 * preferences, opens MainActivity and closes this screen. Any other reply is shown in an error
 * dialog. Other buttons open sign-up, the help dialogs, the forgot-password web page, and the
 * video player from the thumbnail.
 */
package com.meltadex.android;

import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import app.invoice.callback.AppSettings;
import app.invoice.callback.PostRequestTask;
import app.invoice.callback.ResponseCallback;
import app.chart.AlertDialogFragment;

import com.google.android.youtube.player.YouTubeThumbnailView;
import com.vegantaram.android.invoice_free.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ResponseCallback so that PostRequestTask can deliver the server reply to onResponse.
 */
public class loginActivity extends AppCompatActivity
        implements View.OnClickListener, ResponseCallback {

    public String serverLoginUrl;
    public AppSettings session;
    public EditText emailField;
    public EditText passwordField;
    public Button forgotPasswordButton;
    public CheckBox termsCheckBox;
    public YouTubeThumbnailView videoThumbnail;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // The server base and the login path are joined with no separator added.
        serverLoginUrl = getString(R.string.server_url) + getString(R.string.server_login_url);
        // Gives access to the preferences that onLoginSuccess writes.
        session = new AppSettings(this);

        Button loginBtn = (Button) findViewById(R.id.loginBtn);
        Button signupBtn = (Button) findViewById(R.id.signUpBtn);
        ImageButton helpLoginBtn = (ImageButton) findViewById(R.id.helpLoginBtn);
        ImageButton helpForgetPasswordBtn = (ImageButton) findViewById(R.id.helpForgetPasswordBtn);

        signupBtn.setOnClickListener(this);
        loginBtn.setOnClickListener(this);
        helpLoginBtn.setOnClickListener(this);
        helpForgetPasswordBtn.setOnClickListener(this);

        emailField = (EditText) findViewById(R.id.identity);
        passwordField = (EditText) findViewById(R.id.idtyPass);
        forgotPasswordButton = (Button) findViewById(R.id.forgotPasswordBtn);
        forgotPasswordButton.setOnClickListener(this);

        termsCheckBox = (CheckBox) findViewById(R.id.signUpTermsCheckBox);
        ((TextView) findViewById(R.id.signUpTerms)).setMovementMethod(LinkMovementMethod.getInstance());
        ((TextView) findViewById(R.id.helpFeatures)).setMovementMethod(LinkMovementMethod.getInstance());

        videoThumbnail = (YouTubeThumbnailView) findViewById(R.id.video_thumbnail_image_view);
        videoThumbnail.setOnClickListener(this);
        // Starts the asynchronous thumbnail load, using this activity for resource lookups.
        YoutubePlayerActivity.initThumbnail(videoThumbnail, this);

    }

    @Override
    public void onResponse(Object output) {

        // Stays true unless the reply has a "success" key. A JSON reply with neither key therefore
        // also reaches the error dialog, with message still null.
        boolean errorFlag = true;
        String message = null;
        try {
            // The reply is cast to String. Only JSONException is caught, so a non-String output
            // would not reach the catch block.
            JSONObject reponse = new JSONObject((String) output);

            // Only the presence of the key is tested, not its value.
            if(reponse.has("success")) {
                errorFlag = false;
                onLoginSuccess();
            }else if (reponse.has("error")) {
                message = reponse.getString("error");
            }
        }catch (JSONException e){
            e.printStackTrace();
            // For a reply that is not JSON, the raw text becomes the dialog message, for example
            // an HTML error page rendered through Html.fromHtml.
            message = (String) output;
        }
        if(errorFlag) {
            // Reuses the static builder held by PostRequestTask, so the title and message set here
            // overwrite whatever it held before.
            AlertDialog.Builder dialogBuilder = PostRequestTask.messageDialog;
            dialogBuilder.setTitle("Error!");
            Spanned spanned = Html.fromHtml(message);
            dialogBuilder.setMessage(spanned);
            dialogBuilder.show();
        }
    }

    /**
     * Saves the typed email and password under "user_email" and "user_password", then moves to the
     * main screen.
     */
    public final void onLoginSuccess() {
        SharedPreferences.Editor emailEditor = session.prefs.edit();
        emailEditor.putString("user_email", emailField.getText().toString());
        emailEditor.apply();

        SharedPreferences.Editor editor = session.prefs.edit();
        editor.putString("user_password", passwordField.getText().toString());
        editor.apply();

        Toast.makeText(getApplicationContext(), "Logged In Successfully", Toast.LENGTH_SHORT).show();

        startActivity(new Intent(this, MainActivity.class));
        // Finishing removes the login screen from the back stack, so Back from MainActivity does
        // not return here.
        finish();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.helpLoginBtn:
                AlertDialogFragment alertDialog = new AlertDialogFragment();
                // The instance created on the line above is replaced at once by the factory
                // result.
                alertDialog = AlertDialogFragment.newInstanceWithTitle(
                        R.string.helpText, getResources().getString(R.string.helpLogin),
                        false, false);
                // showNow commits immediately, so getDialog() on the next line already returns the
                // shown dialog.
                alertDialog.showNow(getSupportFragmentManager(), "fragment_simple_alert_dialog");
                TextView mTextView = (TextView) alertDialog.getDialog().findViewById(android.R.id.message);
                // Makes links in the help text tappable.
                mTextView.setMovementMethod(LinkMovementMethod.getInstance());
                break;

            case R.id.helpForgetPasswordBtn:
                AlertDialogFragment forgetPasswordDialog = new AlertDialogFragment();
                forgetPasswordDialog = AlertDialogFragment.newInstanceWithTitle(
                        R.string.helpText, getResources().getString(R.string.helpForgotPassword),
                        false, false);
                forgetPasswordDialog.showNow(getSupportFragmentManager(), "fragment_simple_alert_dialog");
                TextView mForgetTextView = (TextView) forgetPasswordDialog.getDialog().findViewById(android.R.id.message);
                mForgetTextView.setMovementMethod(LinkMovementMethod.getInstance());
                break;

            case R.id.loginBtn:
                // An unticked terms box only shows a snackbar; no request is sent.
                if (!termsCheckBox.isChecked()) {
                    Snackbar.make(
                            findViewById(android.R.id.content),
                            getString(R.string.msg_user_must_agree_with_terms),
                            Snackbar.LENGTH_LONG).show();
                } else {
                    // The arguments alternate key and value: "identity" carries the email and
                    // "idtyPass" the password.
                    new PostRequestTask(this, this, serverLoginUrl, true).execute("identity",
                            emailField.getText().toString(), "idtyPass", passwordField.getText().toString());
                }
                break;

            case R.id.signUpBtn:
                startActivity(new Intent(this, SignUpActivity.class));
                // Closes login so that Back from sign-up leaves the app flow instead of returning
                // here.
                finish();
                break;

            case R.id.forgotPasswordBtn:
                Intent i = new Intent(Intent.ACTION_VIEW);
                // ACTION_VIEW hands the forgot-password URL to whatever app handles web links,
                // usually a browser.
                i.setData(Uri.parse("https://www.billing-service.example/auth/forgot_password"));
                startActivity(i);
                break;

            case R.id.video_thumbnail_image_view:
                // Login is not finished here, so Back from the player returns to this screen.
                startActivity(new Intent(this, YoutubePlayerActivity.class));
                break;
        }
    }
}
