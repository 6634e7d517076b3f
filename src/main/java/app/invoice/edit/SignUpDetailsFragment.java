/*
 * Drives the sign-up form. onCreateView wires every field and button, builds the Database and
 * CurrencyDao, and starts with no currency chosen. onResume and onPause open and close that
 * database and attach the currency context menu only while the fragment is resumed. A currency
 * picked from the context menu is stored in invoiceState and shown on its button. The sign-up
 * button posts the fields through PostRequestTask with this fragment as callback, and onResponse
 * reads the JSON reply.
 */
package app.invoice.edit;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeThumbnailView;
import com.meltadex.android.SignUpActivity;
import com.meltadex.android.YoutubePlayerActivity;
import com.meltadex.android.loginActivity;
import com.vegantaram.android.invoice_free.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import android.support.v4.app.Fragment;
import app.chart.AppConstants;
import app.database.CompanyProfile;
import app.database.Currency;
import app.database.CurrencyDao;
import app.database.Database;
import app.invoice.callback.AppSettings;
import app.invoice.callback.PostRequestTask;
import app.invoice.callback.ResponseCallback;

/**
 * First sign-up tab: collects the account fields, posts them to the server and handles the JSON
 * reply. dbHelper and invoiceState are static, but onCreateView replaces both every time the view is built.
 */
public class SignUpDetailsFragment extends Fragment implements ResponseCallback, View.OnClickListener {
    public static Database dbHelper;
    public static CompanyProfile invoiceState;
    public String serverUrl;
    public EditText firstNameField, lastNameField, companyField, emailField, phoneField,
            passwordField, passwordConfirmField;
    public CheckBox termsCheckBox;
    public Button signUpButton, currencyButton, loginButton;
    /**
     * Reads currencies from dbHelper; it works only while onResume has opened the database.
     */
    public CurrencyDao currencyRepo;
    public Spinner refSourceSpinner;
    public YouTubeThumbnailView videoThumbnailView;

    /**
     * A currencyId of 0 counts as no selection, just like null. Otherwise name and symbol are
     * joined with no separator, so a name "Euro" with symbol "€" shows "Euro€".
     */
    public final void updateCurrencyLabel(Currency currency) {
        if (currency != null && currency.currencyId != 0) {
            currencyButton.setText(String.format("%s%s", currency.currencyName, currency.currencySymbol));
        } else {
            currencyButton.setText(R.string.please_select_currency);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The item id is the currencyId that onCreateContextMenu gave the menu item, so id 5
        // selects the currency with id 5. That currency is both stored and shown.
        Byte clId = (byte) item.getItemId();
        invoiceState.currencyId = clId;
        Currency cl = currencyRepo.findCurrency(clId);
        invoiceState.currency = cl;
        updateCurrencyLabel(cl);
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(
                R.layout.content_sign_up_details_tab, container, false);
        firstNameField = rootView.findViewById(R.id.first_name);
        lastNameField = rootView.findViewById(R.id.last_name);
        companyField = rootView.findViewById(R.id.company);
        emailField = rootView.findViewById(R.id.email);
        phoneField = rootView.findViewById(R.id.phone);
        refSourceSpinner = rootView.findViewById(R.id.refSource);

        passwordField = rootView.findViewById(R.id.password);
        passwordConfirmField = rootView.findViewById(R.id.passwordConfirm);

        termsCheckBox = rootView.findViewById(R.id.signUpTermsCheckBox);

        LinearLayout loginLayoutView = rootView.findViewById(R.id.loginLl);

        loginButton = rootView.findViewById(R.id.loginBtn);
        loginButton.setOnClickListener(this);

        signUpButton = rootView.findViewById(R.id.signUpBtn);
        signUpButton.setOnClickListener(this);

        currencyButton = rootView.findViewById(R.id.cuId);
        currencyButton.setOnClickListener(this);

        // Only built here, not opened; onResume opens it and onPause closes its helper.
        dbHelper = new Database(this.getContext());
        currencyRepo = new CurrencyDao(dbHelper);

        // A fresh profile on every view build, so no earlier choice survives; the label is reset
        // to match.
        invoiceState = new CompanyProfile();
        updateCurrencyLabel(null);

        // The spinner lists the keys of leadSourceOptions; the sign-up post maps the chosen key
        // back to its value.
        ArrayAdapter<String> refSourceAdapter = new ArrayAdapter<String>(this.getContext(),
                android.R.layout.simple_spinner_dropdown_item,
                new ArrayList<String>(AppConstants.leadSourceOptions.keySet()));
        refSourceSpinner.setAdapter(refSourceAdapter);

        // The post target is the server base URL with the sign-up path appended.
        serverUrl = getString(R.string.server_url) + getString(R.string.server_sign_up_url);

        ((TextView) rootView.findViewById(R.id.signUpTerms)).setMovementMethod(
                LinkMovementMethod.getInstance());

        ((TextView) rootView.findViewById(R.id.helpFeatures)).setMovementMethod(
                LinkMovementMethod.getInstance());
        // When a local database already exists, the login row is hidden.
        if (AppSettings.databaseExists) {
            loginLayoutView.setVisibility(View.GONE);
        }

        // Initializing YouTube video thumbnail player
        videoThumbnailView = rootView.findViewById(R.id.video_thumbnail_image_view);
        videoThumbnailView.setOnClickListener(this);
        YoutubePlayerActivity.initThumbnail(videoThumbnailView, getActivity());

        return rootView;
    }

    @Override
    public void onResponse(Object response) {
        String responseHeader = "Error!";
        String response_data = null;
        JSONObject jObject = null;

        try {
            // A reply that is not valid JSON drops to the catch block, which shows the raw reply
            // as the message.
            jObject = new JSONObject((String) response);
            if (jObject.has("success")) {
                responseHeader = "Success!";
                response_data = jObject.getString("success");
                // On success the pager moves to its second page. No dialog is shown here, because
                // the header stays "Success!".
                SignUpActivity.viewPager.setCurrentItem(1);

                // The positive button of the shared message dialog leads to the login screen
                PostRequestTask.messageDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent loginActivity = new Intent(getActivity(), loginActivity.class);
                        startActivity(loginActivity);
                        Toast.makeText(getActivity(), "Confirm your Email by using the Activation link in your email. Then Login Here", Toast.LENGTH_LONG).show();
                        getActivity().finish();
                    }
                });
                responseHeader = "Success!";
            } else {
                // With neither key present, the header stays "Error!" and the message stays null.
                if (jObject.has("error")) {
                    responseHeader = getString(R.string.validationErrorsText);
                    response_data = jObject.getString("error");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            response_data = (String) response;
        }
        // Show the message dialog unless the sign-up succeeded
        if (!responseHeader.equals("Success!")) {
            PostRequestTask.messageDialog.setTitle(responseHeader);
            PostRequestTask.messageDialog.setMessage(Html.fromHtml(response_data));
            PostRequestTask.messageDialog.show();
        }
    }

    @Override
    public void onPause() {
        // marks the base fragment's lifecycle call as done
        super.onPause();
        // Detached while paused so the currency button's long press does nothing until onResume
        // attaches it again.
        currencyButton.setOnCreateContextMenuListener(null);
        dbHelper.helper.close();
    }

    @Override
    public void onResume() {
        // marks the base fragment's lifecycle call as done
        super.onResume();
        // Runs after onCreateView, so dbHelper is already set when it is opened here.
        currencyButton.setOnCreateContextMenuListener(this);
        dbHelper.open();
    }

    @Override
    public void onClick(View v) {
        Intent openYoutubeActivity;
        switch (v.getId()) {
            case R.id.loginBtn:
                Intent loginActivity = new Intent(getActivity(), loginActivity.class);
                getActivity().startActivity(loginActivity);
                getActivity().finish();
                break;
            case R.id.video_thumbnail_image_view:
                openYoutubeActivity = new Intent(getActivity(), YoutubePlayerActivity.class);
                startActivity(openYoutubeActivity);
                break;
            case R.id.cuId:
                // The currency button has no long-press need: a normal click opens the same
                // context menu.
                getActivity().openContextMenu(v);
                break;
            case R.id.signUpBtn:
                // Nothing is sent until the terms box is checked; otherwise a snackbar asks the
                // user to agree.
                if (termsCheckBox.isChecked()) {
                    Currency currency = invoiceState.currency;
                    // Posted as an empty string when no currency has been chosen.
                    String currencyId = "";
                    if (currency != null) {
                        currencyId = String.valueOf(currency.currencyId);
                    }
                    // Arguments alternate key and value, eleven pairs in all. refSource is the
                    // value mapped to the chosen spinner label, and String.valueOf turns a missing
                    // mapping into "null".
                    new PostRequestTask(getActivity(), this, serverUrl, true).execute(
                            "first_name", firstNameField.getText().toString(),
                            "last_name", lastNameField.getText().toString(),
                            "company", companyField.getText().toString(),
                            "email", emailField.getText().toString(),
                            "phone", phoneField.getText().toString(),
                            "cuId", currencyId,
                            "password", passwordField.getText().toString(),
                            "password_confirm", passwordConfirmField.getText().toString(),
                            "refSource", String.valueOf(
                                    AppConstants.leadSourceOptions.get(refSourceSpinner.getSelectedItem())),
                            "refDevice", getString(R.string.refDevice));
                } else {
                    // A duration of 0 equals Snackbar.LENGTH_LONG.
                    Snackbar.make(getActivity().findViewById(android.R.id.content),
                            getString(R.string.msg_user_must_agree_with_terms),
                            0).show();
                }
                break;
            default:
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // The activity adds its own items first, then the currency list is appended for the
        // currency button.
        getActivity().onCreateContextMenu(menu, v, menuInfo);
        if (v.getId() == R.id.cuId) {
            menu.setHeaderTitle(R.string.please_select_currency);
            List<Currency> currencies = currencyRepo.listCurrencies();
            for (Currency currency : currencies) {
                // Each item's id is the currencyId and its title is name plus symbol, which
                // onContextItemSelected reads back.
                menu.add(Menu.NONE, currency.currencyId, Menu.NONE, currency.currencyName + currency.currencySymbol);
            }
        }
    }
}
