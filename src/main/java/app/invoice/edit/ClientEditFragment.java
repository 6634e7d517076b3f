/*
 * Shows a dialog form for adding or editing one client record. It fills the form from a Client, or
 * from the default custom-field titles in settings, and on save writes the form back into a
 * Client, validates it and stores it through the ClientDao's database. The client under edit, the
 * database and the four custom-field label views live in static fields, so newInstance must run
 * before onCreate builds the ClientDao, and every instance shares them. Saving inserts new clients
 * into off_clients and sends edits to off_clients or clients depending on the synced id, then
 * tells the target fragment through onActivityResult and closes. Label renames go through
 * CustomFieldDialog and come back in onResponse2, while the lifecycle callbacks record which
 * launcher fragment to re-show after a pause or recreation.
 */
package app.invoice.edit;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.math.BigInteger;
import java.util.HashMap;
import java.util.List;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import app.chart.InvoiceUtils;
import app.chart.ResponseListener;
import app.data.util.ViewUtils;
import app.database.BaseRecord;
import app.database.Client;
import app.database.ClientDao;
import app.database.Database;
import app.database.SettingsDao;
import app.invoice.callback.ResponseCallback;
import com.vegantaram.android.invoice_free.R;

/**
 * Acts as its own click listener for every button, as the text watcher on the client name, and as
 * the callback target for the custom-field and refresh responses.
 */
public class ClientEditFragment extends DialogFragment implements View.OnClickListener, ResponseCallback, ResponseListener, TextWatcher {
    /**
     * editingClient is null in add mode and holds the record under edit otherwise; selectedClient
     * holds the last client returned by the custom-field dialog. Being static, both outlive the
     * fragment and are overwritten by the next newInstance or response.
     */
    public static Client selectedClient, editingClient;
    /**
     * Static so that save, copy and onResponse2 reach the label views set up by the latest
     * onCreateView; each inflation replaces them.
     */
    public static TextView customField1Label, customField2Label, customField3Label, customField4Label;
    public static Database database;

    public Spinner clientTypeSpinner;
    public EditText clientName, primaryContact, companyName, billingName, billingAddress, billingStreet2, billingCity, billingState, billingZip, phone1, phone2, email1, email2, shippingName, shippingStreet1, shippingStreet2, shippingCity, shippingState, shippingZip, shippingPhone1, shippingPhone2, shippingEmail1, shippingEmail2, customField1Value, customField2Value, customField3Value, customField4Value, bankAccount, comment;
    public ImageButton customField1WordingButton, customField2WordingButton, customField3WordingButton, customField4WordingButton, copyButton;
    public Button saveButton;
    public Button cancelButton;
    /**
     * Tag of the fragment to re-show after a pause or recreation. onPause sets it from the target
     * fragment or the settings' current fragment, and onCreateView reads it back from the saved
     * bundle.
     */
    public String launcherId = null;
    /**
     * Bundle key under which onSaveInstanceState stores the launcher tag and onCreateView reads it
     * back.
     */
    public String launcherIdKey = "edit_client_launcher_id";
    public ClientDao clientRepository;
    /**
     * Becomes true once the fragment has paused or been recreated. After that, onResume and save
     * re-show the launcher, and onSaveInstanceState leaves the target fragment in place.
     */
    public boolean restored = false;
    /**
     * Records which label the open custom-field dialog renames: values 3 to 6 stand for custom
     * fields 1 to 4, and onResponse2 reads the value back.
     */
    public byte wordingFieldIndex;
    /**
     * Set from the custom-field dialog's checkbox; when true, save copies the four label texts
     * into the app settings as default titles.
     */
    public boolean setAsDefault = false;

    /**
     * Puts the client and database in static fields instead of fragment arguments, so a recreated
     * instance sees whatever they last held. The int parameter is not read. Pass null to open the
     * form in add mode.
     */
    public static ClientEditFragment newInstance(Client c, int i, Database db){
        editingClient = c;
        database = db;

        return new ClientEditFragment();
    }

    @Override
    public void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // database must already be set by newInstance, or the DAO is built on null.
        clientRepository = new ClientDao(database);
        // Style 0 is DialogFragment.STYLE_NORMAL, combined with the picker dialog theme.
        setStyle(0, R.style.AppTheme_PickerDialog);
    }

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        ViewGroup v = (ViewGroup) inflater.inflate(R.layout.edit_client, parent);
        // The title depends only on the static editingClient, so it reflects the most recent
        // newInstance call.
        String title = (editingClient != null) ? "Edit Client" : "Add Client";
        ((Toolbar) v.findViewById(R.id.toolbar)).setTitle(title);

        // The labels are looked up first because populateForm, called further down, writes into
        // them.
        customField1Label = (TextView) v.findViewById(R.id.customField1WordingText);
        customField2Label = (TextView) v.findViewById(R.id.customField2WordingText);
        customField3Label = (TextView) v.findViewById(R.id.CustomField3WordingText);
        customField4Label = (TextView) v.findViewById(R.id.CustomField4WordingText);

        saveButton = (Button) v.findViewById(R.id.saveBtn);
        saveButton.setOnClickListener(this);
        cancelButton = (Button) v.findViewById(R.id.cancelBtn);
        cancelButton.setOnClickListener(this);
        copyButton = (ImageButton) v.findViewById(R.id.copyBtn);
        copyButton.setOnClickListener(this);
        ((ImageButton) v.findViewById(R.id.helpBillNameBtn)).setOnClickListener(this);
        ((ImageButton) v.findViewById(R.id.helpBillingAddressBtn)).setOnClickListener(this);
        ((ImageButton) v.findViewById(R.id.helpShippingAddressBtn)).setOnClickListener(this);
        ((ImageButton) v.findViewById(R.id.helpcCmtBtn)).setOnClickListener(this);
        ((ImageButton) v.findViewById(R.id.helpBillingAddStateBtn)).setOnClickListener(this);
        ((ImageButton) v.findViewById(R.id.helpShippingAddStateBtn)).setOnClickListener(this);

        clientTypeSpinner = (Spinner) v.findViewById(R.id.cTypeSpinner);
        clientName = (EditText) v.findViewById(R.id.cName);
        // Each change to the name is mirrored into billingName by onTextChanged, which is why
        // populateForm also fills billingName from clientName.
        clientName.addTextChangedListener(this);
        primaryContact = (EditText) v.findViewById(R.id.cPriContact);
        companyName = (EditText) v.findViewById(R.id.cCmpName);
        billingName = (EditText) v.findViewById(R.id.cBillName);
        billingAddress = (EditText) v.findViewById(R.id.billingAddress);
        billingStreet2 = (EditText) v.findViewById(R.id.cAddStreet2);
        billingCity = (EditText) v.findViewById(R.id.cAddCity);
        billingState = (EditText) v.findViewById(R.id.cAddState);
        billingZip = (EditText) v.findViewById(R.id.cAddZip);
        phone1 = (EditText) v.findViewById(R.id.cContactNo1);
        phone2 = (EditText) v.findViewById(R.id.cContactNo2);
        email1 = (EditText) v.findViewById(R.id.cEmail1);
        email2 = (EditText) v.findViewById(R.id.cEmail2);
        customField1Value = (EditText) v.findViewById(R.id.customField1Value);
        customField2Value = (EditText) v.findViewById(R.id.customField2Value);
        shippingName = (EditText) v.findViewById(R.id.cShipName);
        shippingStreet1 = (EditText) v.findViewById(R.id.cAdd2Street1);
        shippingStreet2 = (EditText) v.findViewById(R.id.cAdd2Street2);
        shippingCity = (EditText) v.findViewById(R.id.cAdd2City);
        shippingState = (EditText) v.findViewById(R.id.cAdd2State);
        shippingZip = (EditText) v.findViewById(R.id.cAdd2Zip);
        shippingPhone1 = (EditText) v.findViewById(R.id.cContactNo3);
        shippingPhone2 = (EditText) v.findViewById(R.id.cContactNo4);
        shippingEmail1 = (EditText) v.findViewById(R.id.cEmail3);
        shippingEmail2 = (EditText) v.findViewById(R.id.cEmail4);
        customField3Value = (EditText) v.findViewById(R.id.CustomField3Value);
        customField4Value = (EditText) v.findViewById(R.id.CustomField4Value);
        bankAccount = (EditText) v.findViewById(R.id.cBankAcct);
        comment = (EditText) v.findViewById(R.id.cCmt);
        customField1WordingButton = (ImageButton) v.findViewById(R.id.CustField1WordingBtn);
        customField1WordingButton.setOnClickListener(this);
        customField2WordingButton = (ImageButton) v.findViewById(R.id.CustField2WordingBtn);
        customField2WordingButton.setOnClickListener(this);
        customField3WordingButton = (ImageButton) v.findViewById(R.id.CustField3WordingBtn);
        customField3WordingButton.setOnClickListener(this);
        customField4WordingButton = (ImageButton) v.findViewById(R.id.CustField4WordingBtn);
        customField4WordingButton.setOnClickListener(this);

        // Only a fresh start fills the form. On re-creation the fields are left alone, and only
        // the launcher tag saved by onSaveInstanceState is read back.
        if (savedInstanceState == null) {
            populateForm(editingClient);
        }
        else {
            restored = true;
            launcherId = savedInstanceState.getString(launcherIdKey);
        }

        // Opens the soft keyboard together with the dialog.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        return v;
    }

    //Lifecycle callbacks
    @Override
    public void onPause() {
        super.onPause();
        // Any pause counts as a restore, so the next onResume re-shows the launcher fragment.
        restored = true;

        // Prefers the tag of the fragment that launched this dialog; without a tagged target, it
        // falls back to the fragment name kept in the settings.
        if (getTargetFragment() != null && getTargetFragment().getTag() != null)
            launcherId = getTargetFragment().getTag();
        else
            launcherId = InvoiceUtils.database.settings.getCurrentFragment();

        // With no known launcher, the dialog is dismissed.
        if (launcherId == null) {
            dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Asks InvoiceUtils to show the fragment tagged launcherId, passing this dialog along;
        // this happens only after a pause or recreation.
        if (restored) {
            InvoiceUtils.showFragmentByTag(this, getActivity(), launcherId);
        }
    }

    @Override
    public void onSaveInstanceState (Bundle outstate) {
        String launcherTag;
        // Only the client list and the list-value picker are recognised launchers. The first
        // visible one is saved, and if neither is visible the saved tag is null.
        Fragment f = getActivity().getSupportFragmentManager().findFragmentByTag("fragment_clients");
        if (f != null && f.isVisible()) {
            launcherTag = "fragment_clients";
        }
        else {
            f = getActivity().getSupportFragmentManager().findFragmentByTag("fragment_listvalue_picker");
            if (f != null && f.isVisible())
                launcherTag = "fragment_listvalue_picker";
            else
                launcherTag = null;
        }

        // Before any pause, the target fragment is cleared with request code -1; once restored is
        // true, it stays set.
        if(!restored){
            setTargetFragment(null, -1);
        }
        outstate.putString(launcherIdKey, launcherTag);
        super.onSaveInstanceState(outstate);
    }

    //fill/populate form
    public final void populateForm(Client c) {
        // In add mode the data fields keep their layout defaults, and only the labels receive the
        // settings titles.
        if (c != null) {
            clientName.setText(c.clientName);
            // Spinner positions start at 0 while clientType starts at 1: clientType 2 selects
            // position 1, and fillClientFromForm adds the 1 back.
            clientTypeSpinner.setSelection(c.clientType - 1);
            // primaryContact shows clientFax and companyName shows clientWebsite;
            // fillClientFromForm writes them back to the same fields, so the pairing holds both
            // ways.
            primaryContact.setText(c.clientFax);
            companyName.setText(c.clientWebsite);
            // billingName has no field of its own on Client and repeats clientName.
            billingName.setText(c.clientName);
            billingAddress.setText(c.billingStreet1);
            billingStreet2.setText(c.billingStreet2);
            billingCity.setText(c.billingCity);
            billingState.setText(c.billingState);
            billingZip.setText(c.billingZip);
            phone1.setText(c.contactNo1);
            phone2.setText(c.contactNo2);
            email1.setText(c.email1);
            email2.setText(c.email2);
            customField1Value.setText(c.billingCustomField1Value);
            customField2Value.setText(c.billingCustomField2Value);
            shippingName.setText(c.shipToName);
            shippingStreet1.setText(c.shipStreet1);
            shippingStreet2.setText(c.shipStreet2);
            shippingCity.setText(c.shipCity);
            shippingState.setText(c.shipState);
            shippingZip.setText(c.shipZip);
            shippingPhone1.setText(c.shipContactNo1);
            shippingPhone2.setText(c.shipContactNo2);
            shippingEmail1.setText(c.shipEmail1);
            shippingEmail2.setText(c.shipEmail2);
            // Form custom fields 3 and 4 hold the client's shipping custom fields 1 and 2.
            customField3Value.setText(c.shipCustomField1Value);
            customField4Value.setText(c.shipCustomField2Value);
            bankAccount.setText(c.bankAccountNo);
            comment.setText(c.comments);
            customField1Label.setText(c.billingCustomField1Label);
            customField2Label.setText(c.billingCustomField2Label);
            customField3Label.setText(c.shipCustomField1Label);
            customField4Label.setText(c.shipCustomField2Label);
        }
        else {
            // A new client starts with the default titles from the shared settings, which save can
            // overwrite when setAsDefault is on.
            customField1Label.setText(InvoiceUtils.settings.customField1Title);
            customField2Label.setText(InvoiceUtils.settings.customField2Title);
            customField3Label.setText(InvoiceUtils.settings.customField3Title);
            customField4Label.setText(InvoiceUtils.settings.customField4Title);
        }
    }


    /**
     * Copies the form into c one field at a time, trimming each text and turning an empty result
     * into null, so "  Acme " becomes "Acme" and a blank field becomes null. billingName is never
     * read back, because clientName is its source. Fields of c that are not on the form keep their
     * values, and the edit path relies on this when it starts from editingClient.
     */
    public final void fillClientFromForm(Client c) {
        // Position 0 becomes type 1. The byte cast keeps the value correct while the position is
        // at most 126; position 127 would wrap to -128.
        c.clientType = (byte) (clientTypeSpinner.getSelectedItemPosition() + 1);

        String trimmedInput = ViewUtils.getTrimmedText(clientName);
        c.clientName = (!trimmedInput.isEmpty()) ? trimmedInput : null;
        trimmedInput = ViewUtils.getTrimmedText(primaryContact);
        c.clientFax = (!trimmedInput.isEmpty()) ? trimmedInput : null;
        trimmedInput = ViewUtils.getTrimmedText(companyName);
        c.clientWebsite = (!trimmedInput.isEmpty()) ? trimmedInput : null;
        trimmedInput = ViewUtils.getTrimmedText(billingAddress);
        c.billingStreet1 = (!trimmedInput.isEmpty()) ? trimmedInput : null;
        trimmedInput = ViewUtils.getTrimmedText(billingStreet2);
        c.billingStreet2 = (!trimmedInput.isEmpty()) ? trimmedInput : null;
        trimmedInput = ViewUtils.getTrimmedText(billingCity);
        c.billingCity = (!trimmedInput.isEmpty()) ? trimmedInput : null;
        trimmedInput = ViewUtils.getTrimmedText(billingState);
        c.billingState = (!trimmedInput.isEmpty()) ? trimmedInput : null;
        trimmedInput = ViewUtils.getTrimmedText(billingZip);
        c.billingZip = (!trimmedInput.isEmpty()) ? trimmedInput : null;
        trimmedInput = ViewUtils.getTrimmedText(phone1);
        c.contactNo1 = (!trimmedInput.isEmpty()) ? trimmedInput : null;
        trimmedInput = ViewUtils.getTrimmedText(phone2);
        c.contactNo2 = (!trimmedInput.isEmpty()) ? trimmedInput : null;
        trimmedInput = ViewUtils.getTrimmedText(email1);
        c.email1 = (!trimmedInput.isEmpty()) ? trimmedInput : null;
        trimmedInput = ViewUtils.getTrimmedText(email2);
        c.email2 = (!trimmedInput.isEmpty()) ? trimmedInput : null;
        trimmedInput = ViewUtils.getTrimmedText(customField1Value);
        c.billingCustomField1Value = (!trimmedInput.isEmpty()) ? trimmedInput : null;
        trimmedInput = ViewUtils.getTrimmedText(customField2Value);
        c.billingCustomField2Value = (!trimmedInput.isEmpty()) ? trimmedInput : null;
        trimmedInput = ViewUtils.getTrimmedText(shippingName);
        c.shipToName = (!trimmedInput.isEmpty()) ? trimmedInput : null;
        trimmedInput = ViewUtils.getTrimmedText(shippingStreet1);
        c.shipStreet1 = (!trimmedInput.isEmpty()) ? trimmedInput : null;
        trimmedInput = ViewUtils.getTrimmedText(shippingStreet2);
        c.shipStreet2 = (!trimmedInput.isEmpty()) ? trimmedInput : null;
        trimmedInput = ViewUtils.getTrimmedText(shippingCity);
        c.shipCity = (!trimmedInput.isEmpty()) ? trimmedInput : null;
        trimmedInput = ViewUtils.getTrimmedText(shippingState);
        c.shipState = (!trimmedInput.isEmpty()) ? trimmedInput : null;
        trimmedInput = ViewUtils.getTrimmedText(shippingZip);
        c.shipZip = (!trimmedInput.isEmpty()) ? trimmedInput : null;
        trimmedInput = ViewUtils.getTrimmedText(shippingPhone1);
        c.shipContactNo1 = (!trimmedInput.isEmpty()) ? trimmedInput : null;
        trimmedInput = ViewUtils.getTrimmedText(shippingPhone2);
        c.shipContactNo2 = (!trimmedInput.isEmpty()) ? trimmedInput : null;
        trimmedInput = ViewUtils.getTrimmedText(shippingEmail1);
        c.shipEmail1 = (!trimmedInput.isEmpty()) ? trimmedInput : null;
        trimmedInput = ViewUtils.getTrimmedText(shippingEmail2);
        c.shipEmail2 = (!trimmedInput.isEmpty()) ? trimmedInput : null;
        trimmedInput = ViewUtils.getTrimmedText(customField3Value);
        c.shipCustomField1Value = (!trimmedInput.isEmpty()) ? trimmedInput : null;
        trimmedInput = ViewUtils.getTrimmedText(customField4Value);
        c.shipCustomField2Value = (!trimmedInput.isEmpty()) ? trimmedInput : null;
        trimmedInput = ViewUtils.getTrimmedText(bankAccount);
        c.bankAccountNo = (!trimmedInput.isEmpty()) ? trimmedInput : null;
        trimmedInput = ViewUtils.getTrimmedText(comment);
        c.comments = (!trimmedInput.isEmpty()) ? trimmedInput : null;
        // The labels are plain TextViews, so they are trimmed here directly instead of through
        // ViewUtils.
        trimmedInput = customField1Label.getText().toString().trim();
        c.billingCustomField1Label = (!trimmedInput.isEmpty()) ? trimmedInput : null;
        trimmedInput = customField2Label.getText().toString().trim();
        c.billingCustomField2Label = (!trimmedInput.isEmpty()) ? trimmedInput : null;
        trimmedInput = customField3Label.getText().toString().trim();
        c.shipCustomField1Label = (!trimmedInput.isEmpty()) ? trimmedInput : null;
        trimmedInput = customField4Label.getText().toString().trim();
        c.shipCustomField2Label = (!trimmedInput.isEmpty()) ? trimmedInput : null;
    }

    @Override
    public void onClick (View view) {
        Spanned message = null;
        boolean showHelp = false;
        switch (view.getId()) {
            case R.id.saveBtn:
                // Before saving, a paused or recreated dialog re-shows its launcher by tag.
                if(restored)
                    InvoiceUtils.showFragmentByTag(this, getActivity(), launcherId);

                // Here the label texts are stored untrimmed as defaults, while the client gets
                // trimmed copies from fillClientFromForm. The settings are written even when the
                // validation below fails.
                if (setAsDefault) {
                    InvoiceUtils.isFirstRun = false;

                    InvoiceUtils.settings.customField1Title = customField1Label.getText().toString();
                    InvoiceUtils.settings.customField2Title = customField2Label.getText().toString();
                    InvoiceUtils.settings.customField3Title = customField3Label.getText().toString();
                    InvoiceUtils.settings.customField4Title = customField4Label.getText().toString();

                    SettingsDao settings = new SettingsDao(database);
                    settings.saveSettings(InvoiceUtils.settings);
                }

                // The target fragment is the one told about the result through onActivityResult.
                Fragment callingFragment = getTargetFragment();

                if (editingClient == null) {
                    Client c = new Client();
                    fillClientFromForm(c);

                    // An empty list from Client.validate lets the record be stored; otherwise the
                    // messages are shown and the dialog stays open.
                    List<String> errorList = Client.validate(c);

                    if (errorList.isEmpty()) {
                        // A save launched from the list-value picker also clears the first-run
                        // flag.
                        if (callingFragment.getTag() != null && callingFragment.getTag().equals("fragment_listvalue_picker"))
                            InvoiceUtils.isFirstRun = false;

                        // new clients go to the offline table until they are synced
                        ContentValues values = new ContentValues();
                        clientRepository.putClientValues(values, c);
                        // The new row is tagged with the current company id and gets the same
                        // created and updated timestamp from the database's now().
                        values.put("cmpId", clientRepository.db.getCompanyId().toString());
                        String timestamp = clientRepository.db.now();
                        values.put("updated_on", timestamp);
                        values.put("created_on", timestamp);
                        // insert returns the new row id, which is then used to fetch the stored
                        // row; the cursor is moved to its first row before readClient and closed
                        // after.
                        long newId = clientRepository.db.insert("off_clients", null, values);
                        Cursor cursor = clientRepository.db.query("select * from off_clients where cId = " + newId, null);
                        cursor.moveToFirst();
                        clientRepository.readClient(cursor);
                        cursor.close();

                        getActivity();
                        // Request code 0 marks an added client; -1 is Activity.RESULT_OK, sent
                        // with no data intent.
                        callingFragment.onActivityResult(0, -1, null);
                        Toast.makeText(getContext(), "Client Added Successfully", Toast.LENGTH_SHORT).show();
                        dismiss();
                    }
                    else {
                        BaseRecord.showErrors(getContext(), errorList, 1, R.string.validationErrorsText, null);
                    }

                }
                else {
                    // Built from editingClient and then overlaid with the form; the clientId read
                    // below comes from this object.
                    Client c = new Client(editingClient);
                    fillClientFromForm(c);

                    List<String> errorList = Client.validate(c);

                    if(errorList.isEmpty()) {

                        ContentValues values = new ContentValues();
                        clientRepository.putClientValues(values, c);
                        // Only updated_on is refreshed on edit; created_on and cmpId are not put
                        // into the values.
                        values.put("updated_on", clientRepository.db.now());
                        BigInteger clientId = c.clientId;
                        // null: row is in off_clients; zero: row is in clients under the same id; else: row is in clients under the returned id
                        BigInteger syncedId = clientRepository.db.getSyncedId(clientId, "off_clients");
                        Cursor cursor;
                        // For example, a syncedId of 42 makes the code update and read the clients
                        // row with cId 42 instead of the original id.
                        if (syncedId == null) {
                            clientRepository.db.update("off_clients", values, ViewUtils.concatNumber("cId = ", clientId), null);
                            cursor = ViewUtils.rawQuery("select * from off_clients where cId = ", clientId, clientRepository.db, null);
                        }
                        else if (syncedId.compareTo(BigInteger.ZERO) == 0) {
                            clientRepository.db.update("clients", values, ViewUtils.concatNumber("cId = ", clientId), null);
                            // Rows read from clients get an extra constant syncId column of 0.
                            cursor = ViewUtils.rawQuery("select *, 0 as syncId from clients where cId = ", clientId, clientRepository.db, null);
                        }
                        else {
                            clientRepository.db.update("clients", values, ViewUtils.concatNumber("cId = ", syncedId), null);
                            cursor = ViewUtils.rawQuery("select *, 0 as syncId from clients where cId = ", syncedId, clientRepository.db, null);
                        }
                        // Whichever table was updated, the row read back goes through the same
                        // readClient call and the cursor is closed afterwards.
                        cursor.moveToFirst();
                        clientRepository.readClient(cursor);
                        cursor.close();

                        // Unlike the add path, the edit path notifies the caller only when it
                        // exists and is visible, and uses request code 1.
                        if(callingFragment != null && callingFragment.isVisible()) {
                            getActivity();
                            callingFragment.onActivityResult(1, -1, null);
                        }
                        Toast.makeText(getContext(), "Client Edited Successfully", Toast.LENGTH_SHORT).show();
                        dismiss();
                    }
                    else{
                        BaseRecord.showErrors(getContext(), errorList, 1, R.string.validationErrorsText, null);
                    }
                }

                break;

            case R.id.cancelBtn:
                dismiss();
                break;

            case R.id.copyBtn:
                // Copies billing values into the shipping fields, including labels 1 and 2 into
                // labels 3 and 4. The shipping name comes from clientName, which billingName
                // mirrors.
                shippingName.setText(clientName.getText());
                shippingStreet1.setText(billingAddress.getText());
                shippingStreet2.setText(billingStreet2.getText());
                shippingCity.setText(billingCity.getText());
                shippingState.setText(billingState.getText());
                shippingZip.setText(billingZip.getText());
                shippingPhone1.setText(phone1.getText());
                shippingPhone2.setText(phone2.getText());
                shippingEmail1.setText(email1.getText());
                shippingEmail2.setText(email2.getText());
                customField3Value.setText(customField1Value.getText());
                customField4Value.setText(customField2Value.getText());
                customField3Label.setText(customField1Label.getText());
                customField4Label.setText(customField2Label.getText());
                // -1 is Snackbar.LENGTH_SHORT.
                Snackbar.make(view, "All Billing Fields copied/cloned to Shipping Fields", -1).show();
                break;

            case R.id.helpBillNameBtn:
                message = Html.fromHtml(getString(R.string.helpBillName));
                showHelp = true;
                break;
            case R.id.helpShippingAddressBtn:
                message = Html.fromHtml(getString(R.string.helpShippingAddress));
                showHelp = true;
                break;
            case R.id.helpcCmtBtn:
                message = Html.fromHtml(getString(R.string.helpcCmt));
                showHelp = true;
                break;
            case R.id.helpBillingAddressBtn:
                message = Html.fromHtml(getString(R.string.helpBillingAddress));
                showHelp = true;
                break;
            case R.id.helpBillingAddStateBtn:
            // Both state help buttons share one message.
            case R.id.helpShippingAddStateBtn:
                message = Html.fromHtml(getString(R.string.helpAddState));
                showHelp = true;
                break;

            // Each wording button stores its index in wordingFieldIndex and passes the same index
            // to CustomFieldDialog, so onResponse2 knows which label to change. The dialog
            // receives a Client holding only the edited client's id (a null id in add mode) and
            // the current setAsDefault.
            case R.id.CustField1WordingBtn:
                wordingFieldIndex = 3;
                Client c = (editingClient != null) ? new Client(editingClient.clientId) : new Client((BigInteger) null);
                CustomFieldDialog d = CustomFieldDialog.newInstance(this, c, (byte) 3, (byte) 3, setAsDefault);
                d.show(getActivity().getSupportFragmentManager(), "fragment_edit_custom_field_name");
                break;

            case R.id.CustField2WordingBtn:
                wordingFieldIndex = 4;
                c = (editingClient != null) ? new Client(editingClient.clientId) : new Client((BigInteger) null);
                d = CustomFieldDialog.newInstance(this, c, (byte) 3, (byte) 4, setAsDefault);
                d.show(getActivity().getSupportFragmentManager(), "fragment_edit_custom_field_name");
                break;

            case R.id.CustField3WordingBtn:
                wordingFieldIndex = 5;
                c = (editingClient != null) ? new Client(editingClient.clientId) : new Client((BigInteger) null);
                d = CustomFieldDialog.newInstance(this, c, (byte) 3, (byte) 5, setAsDefault);
                d.show(getActivity().getSupportFragmentManager(), "fragment_edit_custom_field_name");
                break;

            case R.id.CustField4WordingBtn:
                wordingFieldIndex = 6;
                c = (editingClient!= null) ? new Client(editingClient.clientId) : new Client((BigInteger) null);
                d = CustomFieldDialog.newInstance(this, c, (byte) 3, (byte) 6, setAsDefault);
                d.show(getActivity().getSupportFragmentManager(), "fragment_edit_custom_field_name");
                break;
        }

        // Help buttons only choose the message inside the switch; this single OK dialog shows the
        // HTML text for all of them.
        if (showHelp) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle(getString(R.string.helpText));
            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener(){
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            };

            builder.setPositiveButton("OK", listener);
            builder.setMessage(message);

            builder.show();
        }
    }

    @Override
    public void onResponse2 (Object returnObject) {
        // The custom-field dialog answers with a map that holds the renamed client under "data"
        // and the checkbox state under "setAsDefaultIsCheck".
        HashMap map = (HashMap) returnObject;
        selectedClient = (Client) map.get("data");
        setAsDefault = (Boolean) map.get("setAsDefaultIsCheck");

        // Only the label picked by the last wording button changes. Any index outside 3 to 6, such
        // as the default 0 before a button is pressed, changes none.
        if(wordingFieldIndex == 3)
            customField1Label.setText(selectedClient.billingCustomField1Label);
        else if (wordingFieldIndex == 4)
            customField2Label.setText(selectedClient.billingCustomField2Label);
        else if (wordingFieldIndex == 5)
            customField3Label.setText(selectedClient.shipCustomField1Label);
        else if (wordingFieldIndex == 6)
            customField4Label.setText(selectedClient.shipCustomField2Label);
    }

    @Override
    public void onResponse(Object returnObject){
        // Reloads editingClient through the DAO and redraws the form from it; with a non-null
        // result, every field and label is overwritten, so unsaved edits in the form are lost.
        editingClient = clientRepository.refreshClient(editingClient);
        populateForm(editingClient);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs on every keystroke in clientName and rewrites billingName from the whole trimmed
        // name, so text typed directly into billingName is replaced.
        billingName.setText(clientName.getText().toString().trim());
    }

    /**
     * Required by TextWatcher; nothing happens before or after a change.
     */
    @Override
    public void beforeTextChanged (CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged (Editable s) {

    }
}
