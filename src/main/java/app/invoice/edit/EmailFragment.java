package app.invoice.edit;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import app.data.util.ViewUtils;
import app.invoice.callback.PostRequestTask;
import app.chart.AppConstants;
import app.chart.InvoiceEmailHandler;
import app.chart.InvoiceUtils;
import app.chart.ResponseListener;
import app.database.BaseRecord;
import app.database.Invoice;
import app.database.InvoiceStore;

import com.meltadex.android.MainActivity;
import com.vegantaram.android.invoice_free.R;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;

import mabbas007.tagsedittext.TagsEditText;

/**
 * Class For Managing The Email Tab In Invoice Send Screen
 */
public class EmailFragment extends Fragment implements View.OnClickListener,
        AdapterView.OnItemSelectedListener, ResponseListener,
        CompoundButton.OnCheckedChangeListener {
    /**
     * The Email's Subject
     */
    public EditText subjectInput;

    /**
     * The Email's Message
     */
    public EditText messageInput;

    /**
     * The Email's From Addresses
     */
    public Spinner senderSpinner;

    /**
     * The Email's Send Copy Label
     */
    public TextView sendCopyLabel;

    /**
     * The Email's Attachment Label
     */
    public TextView attachInvoiceLabel;

    /**
     * The Email's TO Addresses
     */
    public TagsEditText recipientsInput;

    /**
     * The Email's Attachment Check Box
     */
    public CheckBox attachPdfCheckBox;

    /**
     * The Email's Send Copy Check Box
     */
    public CheckBox sendCopyCheckBox;

    /**
     * The Email's Send Button
     */
    public Button sendButton;

    /**
     * The Email's Cancel Button
     */
    public Button cancelButton;

    /**
     * Email's Subject
     */
    public String defaultSubject;

    /**
     * Email's Message
     */
    public String defaultMessage;

    /**
     * Email's Invoice Number
     */
    public String invoiceNumber;

    /**
     * Selected FROM Addresses
     */
    public String[] senderEmails;

    /**
     * Entered TO Addresses
     */
    public String[] recipients;

    /**
     * Whether To Attach Invoice PDF
     */
    public byte attachPdf;

    /**
     * Whether To Send A Copy Of The Email To The Sender
     */
    public byte sendCopy;

    /**
     * Invoice Object
     */
    public static Object invoice;

    /**
     * Listener Notified With The Updated Invoice
     */
    public ResponseListener callback;

    /**
     * Text To Label The Invoice Attachment
     */
    public String attachInvoiceText;

    /**
     * Returns A New Set Instance Of The Distinct Array Values By Removing Repetitive And
     * Null Elements From The Given Array
     * @param array The Input String Array
     * @return A New String Array With Distinct Values of the Original String Array Minus Repetitive
     * And Null Elements
     */
    public final String[] distinctNonNull(String[] array) {
        // Remove All The Repetitive Email Address
        HashSet<String> set = new HashSet<>(Arrays.asList(array));

        // Remove All Null Values
        set.remove(null);

        // Convert Set Back To Array
        return set.toArray(new String[]{});
    }

    /**
     * Populates All The Client And Company Emails In Their Respective Email Fields
     */
    public final void populateEmailFields() {
        // Read The Invoice
        Invoice formData = ((Invoice)invoice);

        // Nothing is filled while invoice is null. A non-null value must be an Invoice, or the
        // cast above throws ClassCastException.
        if (formData != null) {
            // Set Email's From Field
            senderEmails = new String[] {
                    InvoiceUtils.clientService.loadCompany().email1 != null ?
                    InvoiceUtils.clientService.loadCompany().email1 : null,
                    InvoiceUtils.clientService.loadCompany().email2 != null ?
                    InvoiceUtils.clientService.loadCompany().email2 : null
            };

            // Null sender addresses are dropped, and so is a second address equal to the first, so
            // the spinner holds zero, one or two entries. HashSet gives no ordering, so which
            // address comes first is not fixed.
            ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(),
                    android.R.layout.simple_spinner_dropdown_item, distinctNonNull(senderEmails));
            // Once an item is selected, onItemSelected narrows senderEmails to that single
            // address, so the two-element array built above only feeds the spinner.
            senderSpinner.setAdapter(adapter);

            // Set Email's To Field
            recipientsInput.setTags(distinctNonNull(new String[] {
                    formData.client.email1,
                    formData.client.email2,
                    formData.client.shipEmail1,
                    formData.client.shipEmail2
            }));

            // Get Invoice Number
            invoiceNumber = Invoice.describeType(formData);

            // Set Email's Subject Field
            defaultSubject = InvoiceUtils.userService.nameOf(formData.typeId)
                    + " #" + invoiceNumber + " From " +
                    (InvoiceUtils.clientService.loadCompany().companyName);
            subjectInput.setText(defaultSubject);

            // Set Email's Message Field
            defaultMessage = String.valueOf(Html.fromHtml(getResources().
                    getString(R.string.email_body_send_invoice,
                    formData.client.clientName,
                    InvoiceUtils.clientService.loadCompany().companyName)));
            // Html.fromHtml renders the markup in the string resource, and String.valueOf keeps
            // only its plain text.
            messageInput.setText(defaultMessage);

            // Set Email's Attachment Message
            attachInvoiceText = String.format(getString(R.string.attachInvoice),
                    InvoiceUtils.userService.nameOf(formData.typeId.longValue()));
            attachInvoiceLabel.setText(attachInvoiceText);

            // Keep a record of whether the PDF is to be attached
            attachPdf = attachPdfCheckBox.isChecked() ?
                    AppConstants.ROLE_ADMIN : AppConstants.ROLE_USER;

            // Keep a record of has email been set to send copy
            sendCopy = sendCopyCheckBox.isChecked() ?
                    AppConstants.ROLE_ADMIN : AppConstants.ROLE_USER;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup fragmentView = (ViewGroup) inflater.inflate(R.layout.content_email_tab, null);

        subjectInput = (EditText) fragmentView.findViewById(R.id.emailSubject);
        messageInput = (EditText) fragmentView.findViewById(R.id.emailMessage);
        senderSpinner = (Spinner) fragmentView.findViewById(R.id.emailSpinner);
        senderSpinner.setOnItemSelectedListener(this);

        sendCopyLabel = (TextView) fragmentView.findViewById(R.id.sendCopyText);
        recipientsInput = (TagsEditText) fragmentView.findViewById(R.id.tagsEditText);

        attachInvoiceLabel = (TextView) fragmentView.findViewById(R.id.attachInvoiceText);
        attachPdfCheckBox = (CheckBox) fragmentView.findViewById(R.id.attachmentCheckBox);
        attachPdfCheckBox.setOnCheckedChangeListener(this);
        sendCopyCheckBox = (CheckBox) fragmentView.findViewById(R.id.sendCopyCheckBox);
        sendCopyCheckBox.setOnCheckedChangeListener(this);

        sendButton = (Button) fragmentView.findViewById(R.id.saveBtn);
        cancelButton = (Button) fragmentView.findViewById(R.id.cancelBtn);

        sendButton.setOnClickListener(this);

        sendButton.setText(getString(R.string.sendEmailText));
        sendButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_fa_paper_plane_black, 0, 0, 0);

        cancelButton.setOnClickListener(this);

        // Allow Multiple Email Address
        recipientsInput.setTagsWithSpacesEnabled(true);

        // Populate The Email Fields
        if (savedInstanceState == null) {
            // Only a fresh creation fills the fields; onResume does not refill them, so edited
            // text is kept.
            populateEmailFields();
        }

        return fragmentView;
    }

    @Override
    public void onPause() {
        super.onPause();

        // We Know That This Class Is Hosted From InvoiceSendTabsFragment
        DialogFragment parentDialog = (InvoiceSendTabsFragment) this.getParentFragment();
        // A null parent is skipped. A non-null parent of another type makes the cast above throw
        // ClassCastException.
        if (parentDialog != null) {
            parentDialog.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * The chosen sender becomes the only element of senderEmails, which is later sent as
     * "replyToEmail".
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        // Fetch The Selected From Address
        String selectedFromAddress = parent.getItemAtPosition(pos).toString();

        // Save Selected Value To The From Address Variable
        senderEmails = new String[] {
                selectedFromAddress
        };

        // Update Send Copy Label With From Address Value
        sendCopyLabel.setText(getResources().getString(R.string.sendCopy) + " " +
                selectedFromAddress);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.attachmentCheckBox :
                // Checked is stored as AppConstants.ROLE_ADMIN and unchecked as ROLE_USER. The
                // byte goes unchanged into the "attachPdf" and "sendCopy" request parameters.
                attachPdf = buttonView.isChecked() ? AppConstants.ROLE_ADMIN : AppConstants.ROLE_USER;
                break;

            case R.id.sendCopyCheckBox :
                sendCopy = buttonView.isChecked() ? AppConstants.ROLE_ADMIN : AppConstants.ROLE_USER;
                break;
        }
    }

    @Override
    public void onClick(View v) {
        ArrayList<String> errors = null;
        InvoiceEmailHandler emailData = null;

        switch (v.getId()) {
            case R.id.cancelBtn : {
                // We Know That This Class Is Hosted From InvoiceSendTabsFragment
                DialogFragment parentDialog = (InvoiceSendTabsFragment) this.getParentFragment();
                if (parentDialog != null) {
                    parentDialog.dismiss();
                }
                break;
            }

            case R.id.saveBtn:
                defaultSubject = ViewUtils.getTrimmedText(subjectInput);
                defaultMessage = ViewUtils.getTrimmedText(messageInput);

                /*
                Extract the String array of all the email addresses from To field
                and also recreate the field's input
                 */
                recipients = recipientsInput.getText().toString().trim().split("\\s+");
                // Splitting trimmed text on whitespace gives [""] only when the field is blank,
                // which is what the "required" check below looks for. Only the displayed tags are
                // de-duplicated; recipients keeps repeats, so input "a  b a" counts as 3 addresses
                // toward the limit of 5.
                recipientsInput.setTags(distinctNonNull(recipients));

                // Prepare Email Data For Validation
                emailData = InvoiceEmailHandler.create(getActivity(),
                        ((Invoice) invoice), this);
                // These are static fields on InvoiceEmailHandler. They are set after create()
                // returns. Arrays.asList gives fixed-size lists backed by the arrays.
                InvoiceEmailHandler.replyToEmails = Arrays.asList(senderEmails);
                InvoiceEmailHandler.toEmails = Arrays.asList(recipients);
                emailData.subject = defaultSubject;
                emailData.message = defaultMessage;
                emailData.invoiceNumber = invoiceNumber;
                emailData.sendCopy = sendCopy;
                emailData.attachPdf = attachPdf;

                // Validate The Presented Data
                errors = new ArrayList<>();
                if (emailData.subject.isEmpty()) {
                    errors.add("The Subject field is required.");
                }
                if (emailData.message.isEmpty()) {
                    errors.add("The Message field is required.");
                }
                if (InvoiceEmailHandler.toEmails.contains("")) {
                    errors.add("The To field is required.");
                }
                // The count and validity checks run only when the field is not blank, so a blank
                // field reports just "required".
                if (!InvoiceEmailHandler.toEmails.contains("") && InvoiceEmailHandler.toEmails.size() > 5) {
                    errors.add("The To field allows only 5 emails.");
                }
                if (!InvoiceEmailHandler.toEmails.contains("")) {
                    ArrayList<String> invalidEmails = new ArrayList<>();
                    for (String email : InvoiceEmailHandler.toEmails) {
                        if (!ViewUtils.isValidEmail(email)) {
                            invalidEmails.add(email);
                        }
                    }
                    // Every address is tested, but only one message is added however many fail.
                    if (!invalidEmails.isEmpty()) {
                        errors.add("The To field must contain all valid email addresses.");
                    }
                }

                // Show To User
                if (!errors.isEmpty()) {
                    BaseRecord.showErrors(getContext(), errors, 1,
                            R.string.validationErrorsText, null);
                } else {
                    // Email The Invoice To The Recipients
                    String url = emailData.activity.getResources().getString(R.string.server_url)
                            + emailData.activity.getResources()
                            .getString(R.string.server_email_document_send_url);
                    // Lists are joined by stripping whitespace and brackets from List.toString, so
                    // [a, b] becomes "a,b". The session credentials go with every request.
                    String[] params = {"identity", MainActivity.session.settings.getUserEmail(),
                            "idtyPass", MainActivity.session.settings.getUserPassword(),
                            "replyToEmail", InvoiceEmailHandler.replyToEmails.toString().replaceAll("[\\s\\[\\]]", ""),
                            "toEmail", InvoiceEmailHandler.toEmails.toString().replaceAll("[\\s\\[\\]]", ""),
                            "subject", emailData.subject, "message", emailData.message,
                            "preFixAndInIdUserOrCustom", emailData.invoiceNumber,
                            "sendCopy", String.valueOf(emailData.sendCopy),
                            "attachPdf", String.valueOf(emailData.attachPdf),
                            "inId", String.valueOf(InvoiceEmailHandler.currentInvoice.invoiceId),
                            "cId", String.valueOf(InvoiceEmailHandler.currentInvoice.client.clientId)};
                    // The parent is closed right after execute returns, without waiting for the
                    // request's result.
                    new PostRequestTask(emailData.activity, emailData, url, true).execute(params);

                    // Dismiss Dialog
                    DialogFragment parentDialog = (InvoiceSendTabsFragment) this.getParentFragment();
                    if (parentDialog != null) {
                        parentDialog.dismiss();
                    }
                }

                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void onResponse2(Object responseObj) {
        ((Invoice)invoice).emailStatus = 2;
        ((Invoice)invoice).paidDate = new Timestamp((new Date()).getTime());
        ((Invoice)invoice).setVisible(false);
        // The static invoice is replaced by the object that update returns, and callback receives
        // that object.
        invoice = new InvoiceStore(MainActivity.session).update((Invoice)invoice);

        // callback must be non-null here, or this throws NullPointerException.
        callback.onResponse2((Invoice) invoice);
    }
}
