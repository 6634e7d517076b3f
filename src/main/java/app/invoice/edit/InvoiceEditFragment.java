/*
 * A dialog that edits one field of a shared invoice at a time; the field is picked by the static
 * editType, which newInstance copies from invoiceActivity.pendingEditType. onCreateView inflates
 * and wires the layout for that field. onResume fills the inputs from the invoice through
 * populateFields, except right after a state restore. The save button writes the inputs back into
 * the invoice, checks them, stores the invoice through InvoiceStore and hands it to the static
 * listener via onResponse2 before dismissing. Because invoice, listener, editType and a few views
 * are static, every instance shares them, and newInstance must run before the dialog is shown.
 */
package app.invoice.edit;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.InputType;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.meltadex.android.invoiceActivity;
import com.vegantaram.android.invoice_free.R;

import app.chart.AppConstants;
import app.chart.ClientAssignListener;
import app.chart.InvoiceUtils;
import app.chart.ResponseListener;
import app.data.util.ViewUtils;
import app.database.Invoice;
import app.database.InvoiceSettings;
import app.database.InvoiceStore;
import app.database.SettingsDao;
import app.database.BaseRecord;
import app.invoice.callback.ResponseCallback;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as its own click, date-picker, spinner, response and client-assign callback, so each
 * handler branches on editType or on the view id to know which field it is working on.
 */
public class InvoiceEditFragment extends DialogFragment implements View.OnClickListener, ResponseCallback, ClientAssignListener, DatePickerFragment.DateChosenListener, AdapterView.OnItemSelectedListener {

    // Field being edited: 1 comments, 2 shipping, 3 reference number, 5 invoice number,
    // 9 discount, 10 adjustments, 11 adjustments label, 12 grand total label, 13 dates and terms
    public static byte editType;
    /**
     * Shared by all instances and changed in place by the save and date handlers before
     * InvoiceStore.update stores it.
     */
    public static Invoice invoice;
    /**
     * Receives the stored invoice through onResponse2 after every successful save.
     */
    public static ResponseListener listener;
    /**
     * Read on save for edit types 11 and 12: when true, the new label is also written into
     * InvoiceUtils.settings and saved.
     */
    public static boolean setAsDefault;
    /**
     * Bound only by the layouts that contain them (star texts for type 5, the due date label for
     * type 13) and set back to null in onDestroyView.
     */
    public static TextView starTermsText, starText, inDueDateText;
    /**
     * 1 means the invoice date picker is open, 2 the due date picker; onClick sets it before
     * showing the picker and onDateChosen unboxes it, so it has to be set before a date comes
     * back.
     */
    public static Byte datePickerTarget;
    /**
     * Set in onCreateView when saved state exists, so the next onResume skips populateFields and
     * keeps the restored text; onResume clears it again.
     */
    public boolean restoring = false;
    /**
     * Only the inputs that belong to the current editType are bound; all the others stay null for
     * the life of the view.
     */
    public EditText commentsInput, discountInput, shippingInput, adjustmentsInput, refNumberInput, invoiceNumberInput, adjustmentsLabelInput, grandTotalLabelInput, dateInput, dueDateInput;
    public Button saveButton, cancelButton, discountTypeButton;
    public CheckBox commentsApplyCheck, customIdCheck, dueDateToggleCheck, termsToggleCheck;
    public CheckBox setAsDefaultCheck;
    public InvoiceStore invoiceManager;
    public ImageView datePickerButton, dueDatePickerButton;
    /**
     * Type code of the invoice, or 0 when it has no type; used for the prefix and padding in type
     * 5, for hiding rows in type 13, and as the series key in saveInvoice.
     */
    public int inIdType;
    /**
     * inIdInput, inIdUserCustom and inputParams are filled by the type 5 save branch and read
     * later by saveInvoice, so saveInvoice must only run after that branch.
     */
    public String inIdInput;
    public Boolean inIdUserCustom;
    public Map<String, String> inputParams;
    /**
     * invoiceHelper and invoiceStore are created in the type 5 save branch; saveInvoice writes
     * invoiceStore back through invoiceHelper.
     */
    public SettingsDao invoiceHelper;
    public LinearLayout setTermsLayout, setTermsToggleLayout, dueDateLayout, dueDateToggleLayout;
    public InvoiceSettings invoiceStore;
    public Spinner termsSpinner;
    /**
     * Attached to every discount type menu item in onCreateContextMenu and routes the chosen item
     * to onContextItemSelected.
     */
    public MenuItem.OnMenuItemClickListener menuItemListener = new MenuItem.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {

            onContextItemSelected(item);

            return true;
        }
    };

    public static void setStarTextsVisibleFor(InvoiceEditFragment uiDialog, boolean visible) {
        uiDialog.setStarTextsVisible(visible);
    }

    /**
     * Puts the invoice and listener in static fields instead of the fragment's arguments, so
     * calling it again replaces them for any instance that is still open.
     */
    public static InvoiceEditFragment newInstance(Invoice invoiceNew, ResponseListener listener_) {

        InvoiceEditFragment fragment = new InvoiceEditFragment();
        // Reads the pending edit type at creation time, so invoiceActivity.pendingEditType must be
        // set before this call.
        editType = invoiceActivity.pendingEditType;
        invoice = invoiceNew;
        listener = listener_;
        return fragment;
    }

    /**
     * Both discount menu items reach this method through menuItemListener; the chosen type goes
     * straight into the shared invoice, even before Save is pressed.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {

        // The item id is the discount type, as added in onCreateContextMenu. 0 is percent and
        // shows "%". Any other value shows InvoiceUtils.currencySymbol.
        invoice.discountType = (byte) item.getItemId();

        if (invoice.discountType == 0)
            discountTypeButton.setText("%");
        else
            discountTypeButton.setText(InvoiceUtils.currencySymbol);

        return true;
    }

    /**
     * The store is created here, before onCreateView, because the save and response handlers use
     * it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        invoiceManager = new InvoiceStore(invoiceActivity.dbHelper);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.AppTheme_PickerDialog);
    }

    /**
     * Passing true hides both star texts and false shows them; callers pass the custom-number
     * state, so the stars show only while the generated number is in use. Only valid for type 5,
     * where both views are bound.
     */
    public final void setStarTextsVisible(boolean visible) {
        if (visible) {
            starText.setVisibility(View.GONE);
            starTermsText.setVisibility(View.GONE);
        } else {
            starText.setVisibility(View.VISIBLE);
            starTermsText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * editType must be 1, 2, 3, 5, 9, 10, 11, 12 or 13; any other value leaves view null, and the
     * toolbar lookup below fails. Each branch binds its own inputs and sets the title; the
     * toolbar, Save and Cancel are looked up in whatever layout was inflated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {

        ViewGroup view = null;
        String title = null;

        if (editType == 1) {
            view = (ViewGroup) inflater.inflate(R.layout.edit_comments, parent);

            ImageButton helpButton = (ImageButton) view.findViewById(R.id.helpBtn);
            helpButton.setOnClickListener(this);

            commentsInput = (EditText) view.findViewById(R.id.inCmt);
            commentsApplyCheck = (CheckBox) view.findViewById(R.id.inCmtAppl);
            title = "Edit Comments";
        } else if (editType == 9) {
            view = (ViewGroup) inflater.inflate(R.layout.edit_invoice_discount, parent);

            discountInput = (EditText) view.findViewById(R.id.inDisc);
            // The discount type button does not toggle on its own: onClick opens the context menu,
            // and onContextItemSelected applies the choice.
            discountTypeButton = (Button) view.findViewById(R.id.inDiscType);
            discountTypeButton.setOnClickListener(this);

            title = "Edit Discount";
        } else if (editType == 2) {
            view = (ViewGroup) inflater.inflate(R.layout.edit_invoice_common, parent);

            ((TextView) view.findViewById(R.id.textField)).setText(String.format("%s (%s)", getString(R.string.shippingText), InvoiceUtils.currencySymbol));
            shippingInput = (EditText) view.findViewById(R.id.editTextField);
            // Signed decimal input, so the field accepts negative and fractional amounts.
            shippingInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
            title = "Edit Shipping";

        } else if (editType == 10) {
            view = (ViewGroup) inflater.inflate(R.layout.edit_invoice_common, parent);

            ((TextView) view.findViewById(R.id.textField)).setText(InvoiceUtils.truncateText(String.format("%s (%s)", invoice.taxName, InvoiceUtils.currencySymbol), 17));
            adjustmentsInput = (EditText) view.findViewById(R.id.editTextField);
            adjustmentsInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
            title = "Edit Adjustments";

        } else if (editType == 3) {
            // The reference number takes digits only and is stored in invoice.poNumber on save.
            view = (ViewGroup) inflater.inflate(R.layout.edit_invoice_common, parent);

            ImageButton helpButton = (ImageButton) view.findViewById(R.id.helpBtn);
            helpButton.setVisibility(View.VISIBLE);
            helpButton.setOnClickListener(this);

            title = getString(R.string.editReferenceNumberTitleText);

            refNumberInput = (EditText) view.findViewById(R.id.editTextField);
            refNumberInput.setInputType(InputType.TYPE_CLASS_NUMBER);
            refNumberInput.setHint(getString(R.string.hintInId));

            InvoiceUtils.settings.prefixFor(3);
            ((TextView) view.findViewById(R.id.textField)).setText(R.string.referenceHashText);

        } else if (editType == 5) {
            view = (ViewGroup) inflater.inflate(R.layout.edit_invoice_common, parent);
            title = "Edit " + InvoiceUtils.userService.nameOf(invoice.typeId) + " Number";

            ImageButton helpButton = ((ImageButton) view.findViewById(R.id.helpBtn));
            helpButton.setVisibility(View.VISIBLE);
            helpButton.setOnClickListener(this);

            starText = (TextView) view.findViewById(R.id.setStar);
            starTermsText = (TextView) view.findViewById(R.id.starTermsAndCondition);

            invoiceNumberInput = (EditText) view.findViewById(R.id.editTextField);
            invoiceNumberInput.setInputType(InputType.TYPE_CLASS_TEXT);
            invoiceNumberInput.setHint(getString(R.string.hintSetInPre) + getString(R.string.hintInId));

            inIdType = (invoice.invoiceType != null) ? invoice.invoiceType.typeCode : 0;
            // Kept final so the check box listener below can rebuild the generated number with the
            // same prefix.
            final String defaultPrefix = InvoiceUtils.settings.prefixFor(inIdType);

            // The starting text is the series prefix, or nothing when it is null, followed by the
            // padded userInvoiceId from formatIdWithPadding.
            invoiceNumberInput.setText((defaultPrefix != null ? defaultPrefix : "")
                    + InvoiceUtils.formatIdWithPadding(inIdType, invoice.userInvoiceId));

            String txt;

            txt = InvoiceUtils.userService.nameOf(invoice.typeId) + " # ";

            ((TextView) view.findViewById(R.id.textField)).setText(txt);
            customIdCheck = (CheckBox) view.findViewById(R.id.cbCustomId);
            customIdCheck.setVisibility(View.VISIBLE);
            customIdCheck.setText(String.format(getResources().getString(R.string.msg_in_id_user_custom), InvoiceUtils.userService.nameOf(invoice.typeId)));
            // Switches the text between the invoice's custom text and the generated
            // prefix-plus-number, and hides the star texts while the check box is checked.
            customIdCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        invoiceNumberInput.setText(invoice.customText != null ? invoice.customText : "");
                    } else {
                        invoiceNumberInput.setText((defaultPrefix != null ? defaultPrefix : "")
                                + InvoiceUtils.formatIdWithPadding(inIdType, invoice.userInvoiceId));
                    }
                    setStarTextsVisibleFor(InvoiceEditFragment.this, isChecked);
                }
            });
        } else if (editType == 11) {
            // Label edits show the set-as-default row and hide the caption, so the hint alone
            // names the field.
            view = (ViewGroup) inflater.inflate(R.layout.edit_invoice_common, parent);
            ((LinearLayout) view.findViewById(R.id.setAsDefaultLl)).setVisibility(View.VISIBLE);
            ((TextView) view.findViewById(R.id.textField)).setVisibility(View.GONE);
            adjustmentsLabelInput = (EditText) view.findViewById(R.id.editTextField);
            adjustmentsLabelInput.setInputType(InputType.TYPE_CLASS_TEXT);
            adjustmentsLabelInput.setHint(R.string.hintAdjustmentLabel);

            setAsDefaultCheck = (CheckBox) view.findViewById(R.id.setAsDefaultCb);
            title = "Edit Adjustments Label Text";

        } else if (editType == 12) {
            view = (ViewGroup) inflater.inflate(R.layout.edit_invoice_common, parent);
            ((LinearLayout) view.findViewById(R.id.setAsDefaultLl)).setVisibility(View.VISIBLE);
            ((TextView) view.findViewById(R.id.textField)).setVisibility(View.GONE);

            grandTotalLabelInput = (EditText) view.findViewById(R.id.editTextField);
            grandTotalLabelInput.setInputType(InputType.TYPE_CLASS_TEXT);
            grandTotalLabelInput.setHint(R.string.grandTotalText);

            setAsDefaultCheck = (CheckBox) view.findViewById(R.id.setAsDefaultCb);
            title = "Edit Grand Total Label Text";

        } else if (editType == 13) {
            view = (ViewGroup) inflater.inflate(R.layout.edit_invoice_common, parent);
            view.findViewById(R.id.dateAndTermsLinearLayout).setVisibility(View.VISIBLE);
            view.findViewById(R.id.shippingLinearLayout).setVisibility(View.GONE);
            dateInput = (EditText) view.findViewById(R.id.inDate);
            dateInput.setOnClickListener(this);
            dueDateInput = (EditText) view.findViewById(R.id.inDueDate);
            dueDateInput.setOnClickListener(this);
            termsSpinner = (Spinner) view.findViewById(R.id.inSetTermsSpinner);
            termsSpinner.setOnItemSelectedListener(this);
            dueDateToggleCheck = (CheckBox) view.findViewById(R.id.cbInSetDueDateTg);
            termsToggleCheck = (CheckBox) view.findViewById(R.id.cbInSetTermsTg);
            datePickerButton = (ImageView) view.findViewById(R.id.inDatePickerBtn);
            datePickerButton.setOnClickListener(this);
            dueDatePickerButton = (ImageView) view.findViewById(R.id.inDueDatePickerBtn);
            dueDatePickerButton.setOnClickListener(this);

            setTermsLayout = (LinearLayout) view.findViewById(R.id.inSetTermsLl);
            dueDateLayout = (LinearLayout) view.findViewById(R.id.inDueDateLl);
            setTermsToggleLayout = (LinearLayout) view.findViewById(R.id.inSetTermsTgLl);
            dueDateToggleLayout = (LinearLayout) view.findViewById(R.id.inSetDueDateTgLl);
            inDueDateText = (TextView) view.findViewById(R.id.inDueDateText);

            inIdType = (invoice.invoiceType != null) ? invoice.invoiceType.typeCode : 0;
            // Type code 2 hides the terms rows and relabels the due date as an expiry date; type
            // code 4 hides both the due date and terms rows.
            if (inIdType == 2) {
                setTermsLayout.setVisibility(View.GONE);
                setTermsToggleLayout.setVisibility(View.GONE);
                inDueDateText.setText(getString(R.string.expiryDateColonText));
            } else if (inIdType == 4) {
                dueDateLayout.setVisibility(View.GONE);
                dueDateToggleLayout.setVisibility(View.GONE);
                setTermsLayout.setVisibility(View.GONE);
                setTermsToggleLayout.setVisibility(View.GONE);
            }

            title = "Edit Dates ";
        }

        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        toolbar.setTitle(title);

        saveButton = (Button) view.findViewById(R.id.saveBtn);
        saveButton.setOnClickListener(this);

        cancelButton = (Button) view.findViewById(R.id.cancelBtn);
        cancelButton.setOnClickListener(this);

        // On restore, the widgets already hold the user's text, so the restoring flag stops
        // onResume from overwriting it.
        if (savedInstanceState != null) {

            restoring = true;

            // The key matches the one written in onSaveInstanceState, so the stars come back in
            // the same state as the check box.
            if (editType == 5)
                setStarTextsVisible(savedInstanceState.getBoolean("isInIdUserCustom"));
        }

        return view;
    }

    /**
     * Copies the invoice's current values into the inputs for editType. It is called from
     * onResume, onDateChosen, onResponse and onItemSelected, so each call overwrites unsaved text
     * in the edited field.
     */
    public final void populateFields() {

        if (editType == 1) {
            commentsInput.setText(invoice.comment);
            commentsApplyCheck.setChecked(invoice.commentApplied == 1);

        } else if (editType == 9) {

            // Rounds half up to the configured number of decimals; with 2 places, 12.345 becomes
            // 12.35. toPlainString then keeps it out of exponent notation.
            BigDecimal rounded = invoice.invoiceDiscount.setScale(InvoiceUtils.settings.decimalPlaces, BigDecimal.ROUND_HALF_UP);
            discountInput.setText(rounded != null ? rounded.toPlainString() : "");
            // Moves the cursor to the end of the filled text so the user can type straight after
            // it.
            discountInput.setSelection(discountInput.getText().length());

            if (invoice.discountType == 0)
                discountTypeButton.setText("%");
            else
                discountTypeButton.setText(InvoiceUtils.currencySymbol);

        } else if (editType == 2) {
            // Shipping is held as a Double, so it is converted through its string form before
            // rounding; a null shipping leaves the field empty.
            shippingInput.setText(invoice.shipping != null ? InvoiceUtils.roundAmount(new BigDecimal(invoice.shipping.toString())).toPlainString() : "");
            shippingInput.setSelection(shippingInput.getText().length());
        } else if (editType == 10) {
            adjustmentsInput.setText(invoice.adjustment != null ? InvoiceUtils.roundAmount(new BigDecimal(invoice.adjustment.toString())).toPlainString() : "");
            adjustmentsInput.setSelection(adjustmentsInput.getText().length());
        } else if (editType == 3) {
            refNumberInput.setText(invoice.poNumber != null ? invoice.poNumber : "");
        } else if (editType == 5) {

            // kind 1 marks a custom number: the check box is checked and the custom text is shown;
            // otherwise the box is cleared and its caption rebuilt.
            if (invoice.kind == 1) {
                customIdCheck.setChecked(true);
                invoiceNumberInput.setText(invoice.customText);
            } else {
                customIdCheck.setChecked(false);
                customIdCheck.setText(String.format(getResources().getString(R.string.msg_in_id_user_custom), InvoiceUtils.userService.nameOf(invoice.typeId)));
            }

            setStarTextsVisible(invoice.kind == 1);

        } else if (editType == 11) {
            adjustmentsLabelInput.setText(invoice.taxName);

        } else if (editType == 12) {
            // The grand total label is kept in invoice.currencyCode, which is what the type 12
            // save branch writes.
            grandTotalLabelInput.setText(invoice.currencyCode);

        } else if (editType == 13) {
            // A missing date shows the hint instead of text, so the field stays empty.
            if (invoice.invoiceDate != null) {
                dateInput.setText(InvoiceUtils.shortDateFormat.format(invoice.invoiceDate));
            } else {
                dateInput.setHint(getString(R.string.hintDate));
            }

            if (invoice.dueDate != null) {
                dueDateInput.setText(InvoiceUtils.shortDateFormat.format(invoice.dueDate));
            } else {
                dueDateInput.setHint(getString(R.string.hintDate));
            }

            // Spinner positions are terms minus one; terms 1 selects position 0.
            termsSpinner.setSelection(invoice.terms - 1);

            // Each toggle is checked only when its invoice field equals AppConstants.ROLE_ADMIN;
            // the save branch writes ROLE_ADMIN or ROLE_USER back.
            dueDateToggleCheck.setChecked(invoice.defaultDiscount == AppConstants.ROLE_ADMIN ? true : false);
            termsToggleCheck.setChecked(invoice.defaultSend == AppConstants.ROLE_ADMIN ? true : false);

        }
    }

    /**
     * Shows the validation dialog for a field whose text is not a number.
     */
    private void showInvalidNumber(String label) {
        List<String> errors = new ArrayList<>();
        // The label is bolded with HTML and shown with error level 1 under the validation errors
        // title.
        errors.add("<b>" + label + "</b> : Invalid Number");
        BaseRecord.showErrors(getContext(), errors, 1, R.string.validationErrorsText, null);
    }

    /**
     * Shows a help dialog with the given HTML message.
     */
    public void showHelpDialog(String message) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(getString(R.string.helpText))
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                })
                .setMessage(Html.fromHtml(message));

        builder.show();
    }

    /**
     * Last step of the type 5 save, reached straight after validation passes or through
     * onClientAssigned. In generated-number mode it first records the number series, then updates
     * the invoice, saves the settings loaded in onClick, notifies the listener and dismisses.
     */
    public final void saveInvoice(int inIdType) {

        if (!inIdUserCustom) {
            // The digit string is used both as the start and as the current value of the series,
            // and its length is the width; "0042" gives 42, 42 and width 4, so leading zeros set
            // the padding.
            invoiceStore.setSeries(inIdType, inputParams.get("setPreString"), new BigInteger(inputParams.get("setInIdString")),
                    new BigInteger(inputParams.get("setInIdString")), inputParams.get("setInIdString").length());

            invoice.userInvoiceId = new BigInteger(inputParams.get("setInIdString"));
        }

        Invoice updatedInvoice = invoiceManager.update(invoice);

        invoiceHelper.saveSettings(invoiceStore);
        listener.onResponse2(updatedInvoice);
        dismiss();
    }


    /**
     * For the invoice date, an existing due date is recomputed unless the spinner sits at position
     * 7. At position 7 it is recomputed only when the new invoice date falls after the due date.
     * Terms are then taken from the spinner.
     */
    @Override
    public void onDateChosen(Date date) {
        if (datePickerTarget == 1) {
            invoice.invoiceDate = new Timestamp(date.getTime());
            if (invoice.dueDate != null) {
                if (termsSpinner.getSelectedItemPosition() != 7) {
                    invoice.computeDueDate();
                } else {
                    if (date.after(invoice.dueDate))
                        invoice.computeDueDate();
                }
                invoice.terms = (byte) (termsSpinner.getSelectedItemPosition() + 1);
            }

        } else if (datePickerTarget == 2) {
            // Terms 8 matches spinner position 7, which both this method and onItemSelected treat
            // as leaving the due date as chosen.
            invoice.terms = 8;
            invoice.dueDate = new Timestamp(date.getTime());
        }

        // Refreshes the date fields so they show the new values right away.
        populateFields();

    }

    /**
     * Replaces the shared invoice with the stored copy and redraws the fields from it.
     */
    @Override
    public void onResponse(final Object response) {

        invoice = invoiceManager.findInvoice(invoice);

        populateFields();

    }

    /**
     * Paired with onResume, which attaches the context menu listener again for the discount
     * button.
     */
    @Override
    public void onPause() {

        super.onPause();

        if (editType == 9)
            discountTypeButton.setOnCreateContextMenuListener(null);
    }

    /**
     * The static views would otherwise keep pointing into the destroyed view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        starTermsText = null;
        starText = null;
        inDueDateText = null;
    }

    /**
     * Passed as the listener to BaseRecord.showErrors in the type 5 save branch; it finishes that
     * save with the type code from onCreateView.
     */
    @Override
    public void onClientAssigned() {

        saveInvoice(inIdType);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (editType == 9)
            discountTypeButton.setOnCreateContextMenuListener(this);

        // Skips one refill after a restore and then clears the flag, so later resumes load from
        // the invoice again.
        if (!restoring) {
            populateFields();
        } else
            restoring = false;

    }

    /**
     * Stores the custom-number check state so onCreateView can restore the star texts.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (editType == 5)
            outState.putBoolean("isInIdUserCustom", customIdCheck.isChecked());

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            // Only edit types 1, 3 and 5 show a help button; each gets its own message.
            case R.id.helpBtn:
                if (editType == 1)
                    showHelpDialog(getString(R.string.helpInCmt));
                else if (editType == 3)
                    showHelpDialog(getString(R.string.helpInPoNo));
                else if (editType == 5) {
                    showHelpDialog(getString(R.string.helpInIdUser));
                }
                break;

            // First copies the inputs into the invoice by edit type, then validates and stores
            // through one of three paths: the labels (11, 12), the invoice number (5), or all
            // other fields. A break inside a branch leaves the switch without storing or
            // dismissing, so the dialog stays open.
            case R.id.saveBtn:

                if (editType == 1) {
                    invoice.comment = commentsInput.getText().toString();
                    // An empty comment is stored as null rather than as an empty string.
                    invoice.comment = invoice.comment.isEmpty() ? null : invoice.comment;
                    invoice.commentApplied = (byte) (commentsApplyCheck.isChecked() ? 1 : 0);
                } else if (editType == 9) {
                    // Empty input gives a zero discount; text such as "1,5" throws
                    // NumberFormatException and only shows the error dialog.
                    String value = ViewUtils.getTrimmedText(discountInput);

                    try {
                        invoice.invoiceDiscount = !value.isEmpty() ? new BigDecimal(value) : BigDecimal.ZERO;
                    } catch (NumberFormatException e) {
                        showInvalidNumber("Discount");
                        break;
                    }

                } else if (editType == 2) {
                    String value = ViewUtils.getTrimmedText(shippingInput);
                    try {
                        // Empty shipping becomes null, unlike discount and adjustments, which
                        // become zero.
                        invoice.shipping = !value.isEmpty() ? Double.valueOf(value) : null;
                    } catch (NumberFormatException e) {
                        showInvalidNumber("Shipping");
                        break;
                    }
                } else if (editType == 10) {
                    String stringValue = ViewUtils.getTrimmedText(adjustmentsInput);
                    try {
                        invoice.adjustment = !stringValue.isEmpty() ? new BigDecimal(stringValue) : BigDecimal.ZERO;
                    } catch (NumberFormatException e) {
                        showInvalidNumber("Adjustments");
                        break;
                    }
                } else if (editType == 3) {
                    invoice.poNumber = ViewUtils.getTrimmedText(refNumberInput);
                    invoice.poNumber = invoice.poNumber.isEmpty() ? null : invoice.poNumber;
                } else if (editType == 5) {
                    // The trimmed text feeds validation and the prefix split further down.
                    inIdInput = ViewUtils.getTrimmedText(invoiceNumberInput);

                    // Read again by saveInvoice, which registers the number series only when this
                    // is false.
                    inIdUserCustom = customIdCheck.isChecked();

                    if (!inIdUserCustom) {
                        invoice.customText = invoice.note;
                        invoice.kind = inIdUserCustom ? (byte) 1 : (byte) 0;
                    } else {
                        invoice.userInvoiceId = invoice.refId;
                        invoice.customText = inIdUserCustom ? invoiceNumberInput.getText().toString().replaceAll("'", "'") : invoice.customText;
                        invoice.kind = inIdUserCustom ? (byte) 1 : (byte) 0;
                    }
                } else if (editType == 11) {
                    // An empty label becomes null, which the validation below reports as required.
                    String unformatedAdjustmentsText = ViewUtils.getTrimmedText(adjustmentsLabelInput);
                    invoice.taxName = (unformatedAdjustmentsText.isEmpty()) ? null : unformatedAdjustmentsText;
                    setAsDefault = setAsDefaultCheck.isChecked();
                } else if (editType == 12) {
                    String unformatedGrandTotalLabel = ViewUtils.getTrimmedText(grandTotalLabelInput);
                    invoice.currencyCode = (unformatedGrandTotalLabel.isEmpty()) ? null : unformatedGrandTotalLabel;
                    setAsDefault = setAsDefaultCheck.isChecked();
                } else if (editType == 13) {

                    if (invoice.invoiceDate != null) {
                        invoice.invoiceDate = invoice.invoiceDate;
                    }

                    if (invoice.dueDate != null) {
                        invoice.dueDate = invoice.dueDate;
                    }
                    // Terms come from the spinner position plus one; each toggle maps checked to
                    // ROLE_ADMIN and unchecked to ROLE_USER.
                    invoice.terms = (byte) (termsSpinner.getSelectedItemPosition() + 1);
                    invoice.defaultDiscount = (dueDateToggleCheck.isChecked()) ? AppConstants.ROLE_ADMIN : AppConstants.ROLE_USER;
                    invoice.defaultSend = (termsToggleCheck.isChecked()) ? AppConstants.ROLE_ADMIN : AppConstants.ROLE_USER;
                }

                if (editType == 11 || editType == 12) {
                    Invoice invoiceObj = invoice;

                    List<String> errors = new ArrayList<>();

                    if (editType == 11) {
                        if (invoiceObj.taxName == null) {
                            errors.add("<b>Adjustments Label Text</b> : Required");
                        }
                        // The limit is 35 characters, so a 36-character label is rejected.
                        if (invoiceObj.taxName != null && invoiceObj.taxName.length() > 35) {
                            errors.add("<b>Adjustments Label Text</b> : Max 35 Characters Allowed");
                        }
                    } else if (editType == 12) {
                        if (invoiceObj.currencyCode == null) {
                            errors.add("<b>Grand Total Label Text</b> : Required");
                        }
                        if (invoiceObj.currencyCode != null && invoiceObj.currencyCode.length() > 35) {
                            errors.add("<b>Grand Total Label Text</b> : Max 35 Characters Allowed");
                        }
                    }
                    if (!errors.isEmpty()) {
                        BaseRecord.showErrors(getContext(), errors, 1, R.string.validationErrorsText, null);
                        // The rejected label has already been written into the shared invoice, so
                        // it is put back to the label from InvoiceUtils.settings.
                        if (editType == 11)
                            invoice.taxName = InvoiceUtils.settings.adjustmentsLabel;
                        else if (editType == 12)
                            invoice.currencyCode = InvoiceUtils.settings.grandTotalLabel;

                        break;
                    }

                    if (setAsDefault)
                        InvoiceUtils.isFirstRun = false;

                    invoiceObj = invoiceManager.update(invoice);

                    listener.onResponse2(invoiceObj);

                    // Uses the label returned by the store, then saves the whole settings object
                    // through a new SettingsDao.
                    if (setAsDefault) {
                        if (editType == 11)
                            InvoiceUtils.settings.adjustmentsLabel = invoiceObj.taxName;
                        else if (editType == 12)
                            InvoiceUtils.settings.grandTotalLabel = invoiceObj.currencyCode;

                        new SettingsDao(invoiceActivity.dbHelper).saveSettings(InvoiceUtils.settings);
                    }
                    dismiss();
                } else if (editType == 5) {

                    // Settings are loaded fresh on each save, and saveInvoice writes the same
                    // object back after setSeries changes it.
                    invoiceHelper = new SettingsDao(invoiceActivity.dbHelper);

                    invoiceStore = invoiceHelper.loadSettings();

                    String[] setValues;
                    inputParams = new HashMap();

                    // In custom mode the whole text is validated as given and no prefix split is
                    // made.
                    if (inIdUserCustom) {
                        inputParams.put("inIdUserCustom", inIdInput);
                    } else {
                        // The text splits before the trailing run of digits, at most once.
                        // For example, "INV-0042" gives prefix "INV-" and number "0042". "ABC" has
                        // no trailing digits and stays one piece, so setInIdString is null.
                        String prefixPart = inIdInput.replaceFirst("\\d+$", "");
                        setValues = prefixPart.length() == inIdInput.length() ? new String[]{inIdInput}
                                : new String[]{prefixPart, inIdInput.substring(prefixPart.length())};

                        // An empty prefix is stored as null; "0042" gives prefix null and number
                        // "0042".
                        inputParams.put("setPreString", setValues[0].equals("") ? null : setValues[0]);
                        inputParams.put("setInIdString", setValues.length != 1 ? setValues[1] : null);
                    }

                    // The result map holds a "validationMsg" list and an "alertType" integer that
                    // decide whether and how the errors are shown.
                    Map<String, Object> result = invoiceStore.validateInvoiceNumber(inputParams, invoiceManager, inIdType, true, inIdUserCustom);

                    List<String> errors = (List<String>) result.get("validationMsg");

                    if (!errors.isEmpty()) {
                        // Shows the messages under the confirm-update title and passes this
                        // fragment as the ClientAssignListener.
                        BaseRecord.showErrors(getContext(), errors, (Integer) result.get("alertType"), R.string.confirmUpdateText, this);

                        break;
                    }

                    saveInvoice(inIdType);
                } else {
                    // Every other field type is checked with Invoice.validateDescription before
                    // storing.
                    List<String> errors = Invoice.validateDescription(invoice);

                    if (!errors.isEmpty()) {
                        BaseRecord.showErrors(getContext(), errors, 1, R.string.validationErrorsText, null);
                        break;
                    }

                    // Only amount edits (discount, shipping, adjustments) clear
                    // InvoiceUtils.isFirstRun.
                    if (editType == 9 || editType == 2 || editType == 10)
                        InvoiceUtils.isFirstRun = false;

                    Invoice invoiceObj = invoiceManager.update(invoice);

                    listener.onResponse2(invoiceObj);

                    Toast.makeText(getContext(), "Invoice Edited Successfully", Toast.LENGTH_SHORT).show();
                    dismiss();
                }

                break;

            case R.id.cancelBtn:
                dismiss();
                break;

            // The button's context menu listener is attached in onResume, so the activity builds
            // the menu through onCreateContextMenu below.
            case R.id.inDiscType:
                getActivity().openContextMenu(v);
                break;

            case R.id.inDate:
            case R.id.inDatePickerBtn:
                // The picker is seeded with the current field text; the due date picker also
                // receives the invoice date text as its second argument.
                datePickerTarget = 1;
                DatePickerFragment.newInstance(this, dateInput.getText().toString(), null)
                        .show(getFragmentManager(), "fragment_edit_in_date_picker");
                break;

            case R.id.inDueDate:
            case R.id.inDueDatePickerBtn:
                datePickerTarget = 2;
                DatePickerFragment.newInstance(this, dueDateInput.getText().toString(), dateInput.getText().toString())
                        .show(getFragmentManager(), "fragment_edit_in_date_picker");
                break;
        }
    }

    /**
     * Lets the activity add its items first, then adds percent with id 0 and the currency symbol
     * with id 1; these ids become invoice.discountType. Every item, including any the activity
     * added, gets menuItemListener.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        getActivity().onCreateContextMenu(menu, v, menuInfo);

        menu.setHeaderTitle(R.string.select_item_discount_type);

        menu.add(0, 0, 0, R.string.percentText);
        menu.add(0, 1, 0, InvoiceUtils.currencySymbol);

        int size = menu.size();
        for (int i = 0; i < size; ++i) {
            MenuItem item = menu.getItem(i);
            item.setOnMenuItemClickListener(menuItemListener);

        }

    }

    /**
     * Positions other than 7 set terms to position plus one and recompute the due date; position 2
     * gives terms 3. Position 7 leaves the due date untouched.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        if (parent != null && position != 7) {
            invoice.terms = (byte) (position + 1);
            invoice.computeDueDate();
            populateFields();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
