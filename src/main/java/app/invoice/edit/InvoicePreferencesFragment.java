/*
 * Shows a dialog of invoice preference sections, one left-hand button per section, whose
 * right-hand panels sit in a ViewFlipper in the same order as sectionButtonIds. The static mode
 * picks the job: mode 1 is a numbered, non-cancelable wizard stepped with prev/next/finish, mode 2
 * edits the Invoice held in targetInvoice, and modes 1 and 3 edit the shared InvoiceUtils.settings
 * and InvoiceUtils.userPlan. onCreateView binds every widget and then calls refreshViews, which
 * adapts the layout to the mode and copies stored values into the radios and spinners. Saving
 * copies the widgets back, validates, persists through the stores and reports to saveCallback;
 * onResponse reloads from the stores and refreshes.
 */
package app.invoice.edit;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.ViewFlipper;

import android.support.v4.app.DialogFragment;

import com.meltadex.android.MainActivity;
import com.vegantaram.android.invoice_free.R;

import app.data.util.ViewUtils;
import app.invoice.callback.ResponseCallback;
import app.chart.InvoiceUtils;
import app.chart.ResponseListener;
import app.database.BaseRecord;
import app.database.Invoice;
import app.database.InvoiceSettings;
import app.database.InvoiceStore;
import app.database.InvoiceType;
import app.database.PdfOptionDao;
import app.database.SettingsDao;

import static app.chart.AppConstants.ROLE_ADMIN;
import static app.chart.AppConstants.ROLE_USER;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog fragment that handles its own button clicks and acts as a ResponseCallback, so other code
 * can ask it to reload after the stored data changes.
 */
public class InvoicePreferencesFragment extends DialogFragment implements View.OnClickListener, ResponseCallback {

    /**
     * Invoice edited in mode 2; refreshViews and onClick cast it to Invoice, so it must hold one
     * before the view is created in that mode, and a successful save replaces it with the result
     * of invoiceStore.update.
     */
    public static Object targetInvoice;
    /**
     * Receives onResponse2 after a successful save: the updated invoice in mode 2, Boolean true in
     * mode 1; mode 3 does not call it.
     */
    public static ResponseListener saveCallback;

    /**
     * One child panel per section, in the same order as sectionButtonIds, so a single index
     * selects both a button and its panel.
     */
    public ViewFlipper sectionFlipper;
    /**
     * Prev/next/finish row, made visible by refreshViews only in mode 1.
     */
    public LinearLayout prevNextBtnRhsLayout;
    /**
     * Bottom save row, hidden by refreshViews in mode 1, where finishBtn runs the same save path
     * instead.
     */
    public LinearLayout saveBtnBottomLayout;

    /**
     * Tax radios map to taxInclusive codes 0, 1 and 2 in both directions: refreshViews checks one
     * from the stored code and onClick writes the code back.
     */
    public RadioButton exTaxRadio;
    public RadioButton inTaxRadio;
    public RadioButton noTaxRadio;

    /**
     * Its change listener shows the spinner row for the invoice-level or combined discount choice;
     * the spinner position then picks between the two codes for that choice.
     */
    public RadioGroup discountGroup;
    public RadioButton itemLevelDiscountRadio;
    public RadioButton inLevelDiscountRadio;
    public RadioButton itemInLevelDiscountRadio;
    public RadioButton noDiscountRadio;
    public LinearLayout inLevelDiscountLayout;
    public LinearLayout itemInLevelDiscountLayout;
    public Spinner inLevelDiscountSpinner;
    public Spinner itemInLevelDiscountSpinner;
    /**
     * Two entries, "Before Tax" at position 0 and "After Tax" at position 1, shared by both
     * discount spinners and attached only when the matching radio becomes checked.
     */
    public ArrayAdapter<String> optionAdapter;

    /**
     * Item code radios are used only in modes 1 and 3, where they map to settings.codeToggle.
     */
    public RadioButton itemCodeYesRadio;
    public RadioButton itemCodeNoRadio;

    /**
     * Shipping radios are loaded from and saved to roundingMode for an invoice and shippingToggle
     * for the settings.
     */
    public RadioButton shippingYesRadio;
    public RadioButton shippingNoRadio;

    /**
     * Late fee radios map to lateFeeMode on an invoice and lateFeeToggle in the settings.
     */
    public RadioButton lateFeeYesRadio;
    public RadioButton lateFeeNoRadio;

    /**
     * Adjustment radios map to taxScheme on an invoice and adjustmentsToggle in the settings; the
     * label field is read and written only outside mode 2.
     */
    public RadioGroup adjustmentGroup;
    public RadioButton adjustmentYesRadio;
    public RadioButton adjustmentNoRadio;
    public LinearLayout adjustmentLabelLayout;
    public EditText adjustmentLabelEditText;

    /**
     * Due date toggle; choosing no also resets the terms controls through dueDateListener.
     */
    public RadioGroup dueDateGroup;
    public RadioButton dueDateYesRadio;
    public RadioButton dueDateNoRadio;
    public LinearLayout termsTgRhsLayout;

    /**
     * Terms toggle; the spinner position is kept as settings.terms minus one.
     */
    public RadioGroup termsGroup;
    public RadioButton termsYesRadio;
    public RadioButton termsNoRadio;
    public LinearLayout termsRhsLayout;
    public Spinner termsSpinner;

    /**
     * Company signature radios: userPlan.companySignFlag in modes 1 and 3, numberFormat on an
     * invoice in mode 2.
     */
    public RadioGroup companySignatureGroup;
    public RadioButton companySignatureYesRadio;
    public RadioButton companySignatureNoRadio;

    /**
     * Client signature radios: userPlan.clientSignFlag in modes 1 and 3, dateFormat on an invoice
     * in mode 2.
     */
    public RadioGroup clientSignatureGroup;
    public RadioButton clientSignatureYesRadio;
    public RadioButton clientSignatureNoRadio;

    /**
     * Delivery note radios are used only in modes 1 and 3; their section button is hidden in mode
     * 2.
     */
    public RadioGroup deliveryNoteGroup;
    public RadioButton deliveryNoteYesRadio;
    public RadioButton deliveryNoteNoRadio;

    /**
     * Credit note radios, used only in modes 1 and 3; saving them also shows or hides the
     * nav_fld_cn navigation item.
     */
    public RadioGroup creditNoteGroup;
    public RadioButton creditNoteYesRadio;
    public RadioButton creditNoteNoRadio;

    public Toolbar toolbar;
    /**
     * saveBtn and finishBtn share one save path in onClick; cancelBtn is hidden in the wizard.
     */
    public Button saveBtn;
    public Button cancelBtn;
    public Button finishBtn;
    public Button nextBtn;
    public Button prevBtn;
    /**
     * Left-hand section buttons whose ids are listed in sectionButtonIds; each carries a string
     * tag holding its index, which onClick parses to pick the section.
     */
    public Button taxesBtn;
    public Button discountBtn;
    public Button itemCodeBtn;
    public Button shippingBtn;
    public Button lateFeeBtn;
    public Button adjustmentBtn;
    public Button dueDateBtn;
    public Button signatureBtn;
    public Button deliveryNoteBtn;
    public Button creditNoteBtn;

    /**
     * Nine bar views that refreshViews makes visible only in the wizard layout.
     */
    public View barView1;
    public View barView2;
    public View barView3;
    public View barView4;
    public View barView5;
    public View barView6;
    public View barView7;
    public View barView8;
    public View barView9;
    /**
     * Ten section button ids in panel order; index 0 is taxes and index 9 is credit note, which
     * selectSection treats as the wizard's first and last steps.
     */
    public int[] sectionButtonIds;

    /**
     * Built in onCreate from MainActivity.session: invoiceStore serves mode 2, taxStore loads and
     * saves the settings, and preferenceStore loads and updates the userPlan record.
     */
    public InvoiceStore invoiceStore;
    public SettingsDao taxStore;
    public PdfOptionDao preferenceStore;

    // 1: setup wizard, 2: preferences of a single invoice, 3: standalone screen without toolbar
    public static byte mode;

    /**
     * Creates the three stores before any view exists, so refreshViews, onClick and onResponse can
     * use them; setStyle with style 0 (STYLE_NORMAL) applies the picker dialog theme.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        invoiceStore = new InvoiceStore(MainActivity.session);
        taxStore = new SettingsDao(MainActivity.session);
        preferenceStore = new PdfOptionDao(MainActivity.session);
        setStyle(0, R.style.AppTheme_PickerDialog);
    }

    /**
     * Leaves only the taxes button enabled, so in the wizard the user cannot jump ahead;
     * selectSection enables each button as its section is reached, which lets the user jump back
     * to steps already visited until the next reset. Needs the view to exist, since it looks
     * buttons up through getView.
     */
    public final void disableSectionButtons() {
        for (int j : sectionButtonIds) {
            ((Button) getView().findViewById(j)).setEnabled(false);
        }
        ((Button) getView().findViewById(R.id.taxesLhsBtn)).setEnabled(true);
    }

    /**
     * Highlights the button at position, shows the matching flipper child and, in the wizard, sets
     * which step controls appear; position must be 0 to 9 because it indexes both sectionButtonIds
     * and the flipper.
     */
    public final void selectSection(int position) {
        // Every button is reset to the grey background with text color -16777216 (0xFF000000,
        // opaque black) before one is highlighted, so only the selected button ends up blue.
        for (int id : sectionButtonIds) {
            Button button = (Button) getView().findViewById(id);
            button.setBackgroundResource(R.drawable.btn_grey);
            button.setTextColor(-16777216);
        }
        Button selected = (Button) getView().findViewById(sectionButtonIds[position]);
        selected.setBackgroundResource(R.drawable.btn_blue);
        // -1 is 0xFFFFFFFF, opaque white, on the blue button; enabling it keeps a wizard step
        // clickable once it has been reached.
        selected.setTextColor(-1);
        selected.setEnabled(true);

        // Wizard only: the first step hides prev and resets the enabled buttons, the last step
        // swaps next for finish. For example position 9 (credit note) shows finishBtn and hides
        // nextBtn, while position 0 hides prevBtn.
        if (mode == 1) {
            if (sectionButtonIds[position] == R.id.taxesLhsBtn) {
                prevBtn.setVisibility(View.GONE);
                disableSectionButtons();
            } else {
                prevBtn.setVisibility(View.VISIBLE);
            }
            if (sectionButtonIds[position] == R.id.creditNoteLhsBtn) {
                finishBtn.setVisibility(View.VISIBLE);
                nextBtn.setVisibility(View.GONE);
            } else {
                finishBtn.setVisibility(View.GONE);
                nextBtn.setVisibility(View.VISIBLE);
            }
        }

        // Done last, after the buttons are styled; for next/prev the flipper has already moved, so
        // this repeats the same index.
        sectionFlipper.setDisplayedChild(position);
    }



    /**
     * Runs whenever a discount radio becomes checked, including the setChecked calls in
     * refreshViews, and shows at most one of the two spinner rows.
     */
    public RadioGroup.OnCheckedChangeListener inLevelDiscountListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId) {
                case R.id.rbInLevelDiscount:
                    inLevelDiscountLayout.setVisibility(View.VISIBLE);
                    // The spinner gets its two options only here, when its radio is checked;
                    // refreshViews therefore checks the radio before calling setSelection, so the
                    // selection lands on a spinner that already has entries.
                    inLevelDiscountSpinner.setAdapter(optionAdapter);
                    itemInLevelDiscountLayout.setVisibility(View.GONE);
                    break;
                case R.id.rbItemInLevelDiscount:
                    itemInLevelDiscountLayout.setVisibility(View.VISIBLE);
                    itemInLevelDiscountSpinner.setAdapter(optionAdapter);
                    inLevelDiscountLayout.setVisibility(View.GONE);
                    break;
                // Item-level and no discount need no before/after choice, so both spinner rows are
                // hidden.
                case R.id.rbItemLevelDiscount:
                case R.id.rbNoDiscount:
                    inLevelDiscountLayout.setVisibility(View.GONE);
                    itemInLevelDiscountLayout.setVisibility(View.GONE);
                    break;
            }
        }
    };

    /**
     * Outside mode 2, choosing yes refills the label field from settings.adjustmentsLabel,
     * replacing any text typed before; in mode 2 the label row stays hidden because the mode 2
     * save does not read the label.
     */
    public RadioGroup.OnCheckedChangeListener adjustmentListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId) {
                case R.id.rbAdjustmentYes:
                    if (mode != 2) {
                        adjustmentLabelEditText.setText(InvoiceUtils.settings.adjustmentsLabel);
                        adjustmentLabelLayout.setVisibility(View.VISIBLE);
                    } else {
                        adjustmentLabelLayout.setVisibility(View.GONE);
                    }
                    break;
                case R.id.rbAdjustmentNo:
                    adjustmentLabelLayout.setVisibility(View.GONE);
                    break;
            }
        }
    };

    /**
     * Choosing no hides the terms area, moves termsSpinner to position 7 and checks termsNoRadio;
     * in mode 2, choosing yes reveals nothing.
     */
    public RadioGroup.OnCheckedChangeListener dueDateListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId) {
                case R.id.rbDueDateTgYes:
                    if (mode != 2) {
                        termsTgRhsLayout.setVisibility(View.VISIBLE);
                    }
                    break;
                case R.id.rbDueDateTgNo:
                    termsTgRhsLayout.setVisibility(View.GONE);
                    // Position 7 is the same value termsListener sets on no, so both toggles leave
                    // the spinner in the same state.
                    termsSpinner.setSelection(7);
                    // Checking no here fires termsListener as well, which hides termsRhsLayout and
                    // sets position 7 again.
                    termsNoRadio.setChecked(true);
                    break;
            }
        }
    };

    /**
     * Mirrors dueDateListener one level down: yes shows the terms spinner row outside mode 2, and
     * no hides it and resets the spinner to position 7.
     */
    public RadioGroup.OnCheckedChangeListener termsListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId) {
                case R.id.rbTermsTgYes:
                    if (mode != 2) {
                        termsRhsLayout.setVisibility(View.VISIBLE);
                    }
                    break;
                case R.id.rbTermTgNo:
                    termsRhsLayout.setVisibility(View.GONE);
                    termsSpinner.setSelection(7);
                    break;
            }
        }
    };

    /**
     * Adjusts the layout to the mode, then loads the stored values into the widgets. It runs from
     * onCreateView after every field is bound and again from onResponse after a reload; a stored
     * value outside the listed switch cases leaves its widget as it was.
     */
    public final void refreshViews() {
        if (mode == 3) {
            toolbar.setVisibility(View.GONE);
        }

        // Wizard layout: the step row replaces the save row, cancel is hidden, button titles are
        // numbered with zero margins, and setCancelable(false) stops back presses or outside
        // touches from closing the dialog before it finishes.
        if (mode == 1) {
            prevNextBtnRhsLayout.setVisibility(View.VISIBLE);
            saveBtnBottomLayout.setVisibility(View.GONE);
            cancelBtn.setVisibility(View.GONE);
            barView1.setVisibility(View.VISIBLE);
            barView2.setVisibility(View.VISIBLE);
            barView3.setVisibility(View.VISIBLE);
            barView4.setVisibility(View.VISIBLE);
            barView5.setVisibility(View.VISIBLE);
            barView6.setVisibility(View.VISIBLE);
            barView7.setVisibility(View.VISIBLE);
            barView8.setVisibility(View.VISIBLE);
            barView9.setVisibility(View.VISIBLE);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            params.setMargins(0, 0, 0, 0);
            taxesBtn.setText(R.string.oneTaxesText);
            taxesBtn.setLayoutParams(params);
            discountBtn.setText(R.string.twoDiscountText);
            discountBtn.setLayoutParams(params);
            itemCodeBtn.setText(R.string.threeItemCodeText);
            itemCodeBtn.setLayoutParams(params);
            shippingBtn.setText(R.string.fourShippingText);
            shippingBtn.setLayoutParams(params);
            lateFeeBtn.setText(R.string.fiveLateFeeText);
            lateFeeBtn.setLayoutParams(params);
            adjustmentBtn.setText(R.string.sixAdjustmentText);
            adjustmentBtn.setLayoutParams(params);
            dueDateBtn.setText(R.string.sevenDueDateText);
            dueDateBtn.setLayoutParams(params);
            signatureBtn.setText(R.string.eightSignatureText);
            signatureBtn.setLayoutParams(params);
            deliveryNoteBtn.setText(R.string.nineDeliveryNoteText);
            deliveryNoteBtn.setLayoutParams(params);
            creditNoteBtn.setText(R.string.tenCreditNoteText);
            creditNoteBtn.setLayoutParams(params);

            setCancelable(false);
        } else if (mode == 2) {
            // A null invoiceType counts as type code 0, which keeps the late fee button; codes 2
            // and 4 hide it.
            InvoiceType type = ((Invoice) targetInvoice).invoiceType;
            int typeCode = (type != null) ? type.typeCode : 0;
            if (typeCode == 2 || typeCode == 4) {
                lateFeeBtn.setVisibility(View.GONE);
            }
            // These four sections are hidden; onClick in mode 2 writes none of their widgets, only
            // those of the sections left visible.
            itemCodeBtn.setVisibility(View.GONE);
            dueDateBtn.setVisibility(View.GONE);
            deliveryNoteBtn.setVisibility(View.GONE);
            creditNoteBtn.setVisibility(View.GONE);
        }

        // Invoice fields are copied into the radios; each yes/no pair is checked from a field
        // value of 1 or 0.
        if (mode == 2) {
            Invoice invoice = (Invoice) targetInvoice;
            // 0: tax exclusive, 1: tax inclusive, 2: no tax
            switch (invoice.taxInclusive) {
                case 0:
                    exTaxRadio.setChecked(true);
                    break;
                case 1:
                    inTaxRadio.setChecked(true);
                    break;
                case 2:
                    noTaxRadio.setChecked(true);
                    break;
            }

            // 0: none, 1: item level, 2/3: invoice level before/after tax, 4/5: item and invoice level before/after tax
            switch (invoice.discountMode) {
                case 0:
                    noDiscountRadio.setChecked(true);
                    break;
                case 1:
                    itemLevelDiscountRadio.setChecked(true);
                    break;
                // Radio first, then spinner: checking the radio fires inLevelDiscountListener,
                // which attaches optionAdapter, so setSelection(1) for code 3 then selects "After
                // Tax".
                case 2:
                    inLevelDiscountRadio.setChecked(true);
                    inLevelDiscountSpinner.setSelection(0);
                    break;
                case 3:
                    inLevelDiscountRadio.setChecked(true);
                    inLevelDiscountSpinner.setSelection(1);
                    break;
                case 4:
                    itemInLevelDiscountRadio.setChecked(true);
                    itemInLevelDiscountSpinner.setSelection(0);
                    break;
                case 5:
                    itemInLevelDiscountRadio.setChecked(true);
                    itemInLevelDiscountSpinner.setSelection(1);
                    break;
            }

            // Shipping radios read roundingMode on an invoice.
            switch (invoice.roundingMode) {
                case 0:
                    shippingNoRadio.setChecked(true);
                    break;
                case 1:
                    shippingYesRadio.setChecked(true);
                    break;
            }

            switch (invoice.lateFeeMode) {
                case 1:
                    lateFeeYesRadio.setChecked(true);
                    break;
                case 0:
                    lateFeeNoRadio.setChecked(true);
                    break;
            }

            // Adjustment radios read taxScheme; numberFormat and dateFormat below feed the company
            // and client signature radios.
            switch (invoice.taxScheme) {
                case 1:
                    adjustmentYesRadio.setChecked(true);
                    break;
                case 0:
                    adjustmentNoRadio.setChecked(true);
                    break;
            }

            switch (invoice.numberFormat) {
                case 1:
                    companySignatureYesRadio.setChecked(true);
                    break;
                case 0:
                    companySignatureNoRadio.setChecked(true);
                    break;
            }

            switch (invoice.dateFormat) {
                case 1:
                    clientSignatureYesRadio.setChecked(true);
                    break;
                case 0:
                    clientSignatureNoRadio.setChecked(true);
                    break;
            }
        } else if (mode == 1 || mode == 3) {
            // Modes 1 and 3 read the shared InvoiceUtils.settings, and the two signature flags
            // from InvoiceUtils.userPlan; both must already be loaded.
            switch (InvoiceUtils.settings.taxInclusive) {
                case 0:
                    exTaxRadio.setChecked(true);
                    break;
                case 1:
                    inTaxRadio.setChecked(true);
                    break;
                case 2:
                    noTaxRadio.setChecked(true);
                    break;
            }

            switch (InvoiceUtils.settings.discountType) {
                case 0:
                    noDiscountRadio.setChecked(true);
                    break;
                case 1:
                    itemLevelDiscountRadio.setChecked(true);
                    break;
                case 2:
                    inLevelDiscountRadio.setChecked(true);
                    inLevelDiscountSpinner.setSelection(0);
                    break;
                case 3:
                    inLevelDiscountRadio.setChecked(true);
                    inLevelDiscountSpinner.setSelection(1);
                    break;
                case 4:
                    itemInLevelDiscountRadio.setChecked(true);
                    itemInLevelDiscountSpinner.setSelection(0);
                    break;
                case 5:
                    itemInLevelDiscountRadio.setChecked(true);
                    itemInLevelDiscountSpinner.setSelection(1);
                    break;
            }

            switch (InvoiceUtils.settings.codeToggle) {
                case 0:
                    itemCodeNoRadio.setChecked(true);
                    break;
                case 1:
                    itemCodeYesRadio.setChecked(true);
                    break;
            }

            switch (InvoiceUtils.settings.shippingToggle) {
                case 0:
                    shippingNoRadio.setChecked(true);
                    break;
                case 1:
                    shippingYesRadio.setChecked(true);
                    break;
            }

            switch (InvoiceUtils.settings.lateFeeToggle) {
                case 1:
                    lateFeeYesRadio.setChecked(true);
                    break;
                case 0:
                    lateFeeNoRadio.setChecked(true);
                    break;
            }

            switch (InvoiceUtils.settings.adjustmentsToggle) {
                case 1:
                    adjustmentYesRadio.setChecked(true);
                    break;
                case 0:
                    adjustmentNoRadio.setChecked(true);
                    break;
            }
            // The label is filled even when adjustments are off; when the yes radio was checked
            // above, adjustmentListener has already set the same text.
            adjustmentLabelEditText.setText(InvoiceUtils.settings.adjustmentsLabel);

            switch (InvoiceUtils.settings.dueDateToggle) {
                case 1:
                    dueDateYesRadio.setChecked(true);
                    break;
                case 0:
                    dueDateNoRadio.setChecked(true);
                    break;
            }

            switch (InvoiceUtils.settings.termsToggle) {
                case 1:
                    termsYesRadio.setChecked(true);
                    break;
                case 0:
                    termsNoRadio.setChecked(true);
                    break;
            }
            // settings.terms is one-based and the spinner is zero-based: terms 3 selects position
            // 2, and onClick stores position 2 back as 3. This runs after the toggles, so a reset
            // to position 7 by dueDateListener or termsListener is replaced by the stored value.
            byte terms = InvoiceUtils.settings.terms;
            termsSpinner.setSelection(terms - 1);

            switch (InvoiceUtils.userPlan.companySignFlag) {
                case 1:
                    companySignatureYesRadio.setChecked(true);
                    break;
                case 0:
                    companySignatureNoRadio.setChecked(true);
                    break;
            }

            switch (InvoiceUtils.userPlan.clientSignFlag) {
                case 1:
                    clientSignatureYesRadio.setChecked(true);
                    break;
                case 0:
                    clientSignatureNoRadio.setChecked(true);
                    break;
            }

            switch (InvoiceUtils.settings.deliveryNoteToggle) {
                case 1:
                    deliveryNoteYesRadio.setChecked(true);
                    break;
                case 0:
                    deliveryNoteNoRadio.setChecked(true);
                    break;
            }

            switch (InvoiceUtils.settings.creditNoteToggle) {
                case 1:
                    creditNoteYesRadio.setChecked(true);
                    break;
                case 0:
                    creditNoteNoRadio.setChecked(true);
                    break;
            }
        }
    }


    /**
     * Binds every widget and listener, builds the section id array and the discount adapter, and
     * only then calls refreshViews, because refreshViews and the listeners it triggers use fields
     * that must already be set.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_content_preferences, null);
        toolbar = rootView.findViewById(R.id.toolbar);

        taxesBtn = rootView.findViewById(R.id.taxesLhsBtn);
        taxesBtn.setOnClickListener(this);
        discountBtn = rootView.findViewById(R.id.discountLhsBtn);
        discountBtn.setOnClickListener(this);
        itemCodeBtn = rootView.findViewById(R.id.itemCodeLhsBtn);
        itemCodeBtn.setOnClickListener(this);
        shippingBtn = rootView.findViewById(R.id.shippingLhsBtn);
        shippingBtn.setOnClickListener(this);
        lateFeeBtn = rootView.findViewById(R.id.lateFeeLhsBtn);
        lateFeeBtn.setOnClickListener(this);
        adjustmentBtn = rootView.findViewById(R.id.adjustmentLhsBtn);
        adjustmentBtn.setOnClickListener(this);
        dueDateBtn = rootView.findViewById(R.id.dueDateLhsBtn);
        dueDateBtn.setOnClickListener(this);
        signatureBtn = rootView.findViewById(R.id.signatureLhsBtn);
        signatureBtn.setOnClickListener(this);
        deliveryNoteBtn = rootView.findViewById(R.id.deliveryNoteLhsBtn);
        deliveryNoteBtn.setOnClickListener(this);
        creditNoteBtn = rootView.findViewById(R.id.creditNoteLhsBtn);
        creditNoteBtn.setOnClickListener(this);

        barView1 = rootView.findViewById(R.id.vBarView1);
        barView2 = rootView.findViewById(R.id.vBarView2);
        barView3 = rootView.findViewById(R.id.vBarView3);
        barView4 = rootView.findViewById(R.id.vBarView4);
        barView5 = rootView.findViewById(R.id.vBarView5);
        barView6 = rootView.findViewById(R.id.vBarView6);
        barView7 = rootView.findViewById(R.id.vBarView7);
        barView8 = rootView.findViewById(R.id.vBarView8);
        barView9 = rootView.findViewById(R.id.vBarView9);
        // The order must match the flipper's children and the index tags on the buttons.
        sectionButtonIds = new int[] {
                R.id.taxesLhsBtn,
                R.id.discountLhsBtn,
                R.id.itemCodeLhsBtn,
                R.id.shippingLhsBtn,
                R.id.lateFeeLhsBtn,
                R.id.adjustmentLhsBtn,
                R.id.dueDateLhsBtn,
                R.id.signatureLhsBtn,
                R.id.deliveryNoteLhsBtn,
                R.id.creditNoteLhsBtn
        };

        exTaxRadio = rootView.findViewById(R.id.rbExTx);
        inTaxRadio = rootView.findViewById(R.id.rbInTx);
        noTaxRadio = rootView.findViewById(R.id.rbNoTx);
        discountGroup = rootView.findViewById(R.id.rgDiscount);
        // Attached before refreshViews checks any radio, so the first load also shows the right
        // spinner row; the listener reads optionAdapter, which is assigned a few lines below but
        // still before refreshViews runs.
        discountGroup.setOnCheckedChangeListener(inLevelDiscountListener);
        itemLevelDiscountRadio = rootView.findViewById(R.id.rbItemLevelDiscount);
        inLevelDiscountRadio = rootView.findViewById(R.id.rbInLevelDiscount);
        itemInLevelDiscountRadio = rootView.findViewById(R.id.rbItemInLevelDiscount);
        noDiscountRadio = rootView.findViewById(R.id.rbNoDiscount);
        inLevelDiscountLayout = rootView.findViewById(R.id.inLevelDiscountLl);
        itemInLevelDiscountLayout = rootView.findViewById(R.id.itemInLevelDiscountLl);
        inLevelDiscountSpinner = rootView.findViewById(R.id.inLevelDiscountSpinner);
        itemInLevelDiscountSpinner = rootView.findViewById(R.id.itemInLevelDiscountSpinner);
        // getActivity supplies the context; positions 0 and 1 map to the lower and higher discount
        // code of each choice when saving.
        optionAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item,
                new String[] {"Before Tax", "After Tax"});
        itemCodeYesRadio = rootView.findViewById(R.id.rbItemCodeYes);
        itemCodeNoRadio = rootView.findViewById(R.id.rbItemCodeNo);
        shippingYesRadio = rootView.findViewById(R.id.rbShippingYes);
        shippingNoRadio = rootView.findViewById(R.id.rbShippingNo);
        lateFeeYesRadio = rootView.findViewById(R.id.rbLateFeeYes);
        lateFeeNoRadio = rootView.findViewById(R.id.rbLateFeeNo);
        adjustmentGroup = rootView.findViewById(R.id.rgAdjustment);
        adjustmentGroup.setOnCheckedChangeListener(adjustmentListener);
        adjustmentYesRadio = rootView.findViewById(R.id.rbAdjustmentYes);
        adjustmentNoRadio = rootView.findViewById(R.id.rbAdjustmentNo);
        adjustmentLabelLayout = rootView.findViewById(R.id.adjustmentLabelTextLl);
        adjustmentLabelEditText = rootView.findViewById(R.id.adjustmentLabelText);
        dueDateGroup = rootView.findViewById(R.id.rgDueDateTg);
        dueDateGroup.setOnCheckedChangeListener(dueDateListener);
        dueDateYesRadio = rootView.findViewById(R.id.rbDueDateTgYes);
        dueDateNoRadio = rootView.findViewById(R.id.rbDueDateTgNo);
        termsTgRhsLayout = rootView.findViewById(R.id.termsTgRhsLl);
        termsGroup = rootView.findViewById(R.id.rgTermsTg);
        termsGroup.setOnCheckedChangeListener(termsListener);
        termsYesRadio = rootView.findViewById(R.id.rbTermsTgYes);
        termsNoRadio = rootView.findViewById(R.id.rbTermTgNo);
        termsRhsLayout = rootView.findViewById(R.id.termsRhsLl);
        termsSpinner = rootView.findViewById(R.id.inSetTermsSpinner);
        companySignatureGroup = rootView.findViewById(R.id.rgCompanySignatureTg);
        companySignatureYesRadio = rootView.findViewById(R.id.rbCompanySignatureTgYes);
        companySignatureNoRadio = rootView.findViewById(R.id.rbCompanySignatureTgNo);
        clientSignatureGroup = rootView.findViewById(R.id.rgClientSignatureTg);
        clientSignatureYesRadio = rootView.findViewById(R.id.rbClientSignatureTgYes);
        clientSignatureNoRadio = rootView.findViewById(R.id.rbClientSignatureTgNo);
        deliveryNoteGroup = rootView.findViewById(R.id.rgDeliveryNoteTg);
        deliveryNoteYesRadio = rootView.findViewById(R.id.rbDeliveryNoteTgYes);
        deliveryNoteNoRadio = rootView.findViewById(R.id.rbDeliveryNoteTgNo);
        creditNoteGroup = rootView.findViewById(R.id.rgCreditNoteTg);
        creditNoteYesRadio = rootView.findViewById(R.id.rbCreditNoteTgYes);
        creditNoteNoRadio = rootView.findViewById(R.id.rbCreditNoteTgNo);
        saveBtn = rootView.findViewById(R.id.saveBtn);
        saveBtn.setOnClickListener(this);
        cancelBtn = rootView.findViewById(R.id.cancelBtn);
        cancelBtn.setOnClickListener(this);
        prevBtn = rootView.findViewById(R.id.prevBtn);
        prevBtn.setOnClickListener(this);
        nextBtn = rootView.findViewById(R.id.nextBtn);
        nextBtn.setOnClickListener(this);
        finishBtn = rootView.findViewById(R.id.finishBtn);
        finishBtn.setOnClickListener(this);
        sectionFlipper = rootView.findViewById(R.id.rhsViewFlipper);
        prevNextBtnRhsLayout = rootView.findViewById(R.id.prevNextBtnRhsLl);
        saveBtnBottomLayout = rootView.findViewById(R.id.saveBtnBottomLl);

        // Last step, because both the layout and the values depend on mode and on targetInvoice or
        // the shared settings already being set.
        refreshViews();
        return rootView;
    }

    /**
     * Reloads the edited data from storage and redraws: settings and userPlan in modes 1 and 3,
     * the invoice looked up from its current value in mode 2. Widget changes that were not saved
     * are overwritten by refreshViews.
     */
    @Override
    public void onResponse(Object response) {
        if (mode == 1 || mode == 3) {
            InvoiceUtils.settings = taxStore.loadSettings();
            InvoiceUtils.userPlan = preferenceStore.findByClientId();
        } else if (mode == 2) {
            targetInvoice = invoiceStore.findInvoice((Invoice) targetInvoice);
        }
        refreshViews();
    }

    /**
     * Mode 3 enables the activity's back navigation; in the wizard only the taxes button is left
     * enabled, which also disables the current step's button until selectSection enables it again.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mode == 3) {
            ((MainActivity) getActivity()).enableBackNavigation();
        } else if (mode == 1) {
            disableSectionButtons();
        }
    }

    /**
     * Handles every click: section buttons jump to their panel, cancel closes, save and finish
     * share one path, and next/prev step the flipper.
     */
    @Override
    public void onClick(View view) {
        // Filled by validation in the save branch.
        List errors;

        switch (view.getId()) {
            case R.id.taxesLhsBtn:
            case R.id.discountLhsBtn:
            case R.id.itemCodeLhsBtn:
            case R.id.shippingLhsBtn:
            case R.id.lateFeeLhsBtn:
            case R.id.adjustmentLhsBtn:
            case R.id.dueDateLhsBtn:
            case R.id.signatureLhsBtn:
            case R.id.deliveryNoteLhsBtn:
            case R.id.creditNoteLhsBtn:
                // The tag must be a decimal string naming an index from 0 to 9 into
                // sectionButtonIds; for example a tag of "4" shows the late fee panel.
                selectSection(Integer.valueOf((String) view.getTag()));
                break;

            case R.id.cancelBtn:
                // In mode 3, closing also sends the activity back to the dashboard item and
                // restores the drawer indicator before dismiss.
                if (mode == 3) {
                    ((MainActivity) getActivity()).onNavigationItemSelected(MainActivity.navigationView.getMenu().findItem(R.id.nav_dashboard));
                    ((MainActivity) getActivity()).showDrawerIndicator();
                }
                dismiss();
                break;

            case R.id.saveBtn:
            case R.id.finishBtn:
                // Mode 2 copies the widgets into the invoice object only; nothing is stored until
                // validation passes. Yes radios store ROLE_ADMIN and no radios ROLE_USER.
                if (mode == 2) {
                    if (exTaxRadio.isChecked()) {
                        ((Invoice) targetInvoice).taxInclusive = 0;
                    } else if (inTaxRadio.isChecked()) {
                        ((Invoice) targetInvoice).taxInclusive = 1;
                    } else if (noTaxRadio.isChecked()) {
                        ((Invoice) targetInvoice).taxInclusive = 2;
                    }

                    if (itemLevelDiscountRadio.isChecked()) {
                        ((Invoice) targetInvoice).discountMode = 1;
                    } else if (inLevelDiscountRadio.isChecked()) {
                        // Spinner position 0 gives code 2 and position 1 gives code 3; for example
                        // an invoice-level discount with "After Tax" stores 3, and the combined
                        // choice below gives 4 or 5 the same way.
                        if (inLevelDiscountSpinner.getSelectedItemPosition() == 0) {
                            ((Invoice) targetInvoice).discountMode = 2;
                        } else if (inLevelDiscountSpinner.getSelectedItemPosition() == 1) {
                            ((Invoice) targetInvoice).discountMode = 3;
                        }
                    } else if (itemInLevelDiscountRadio.isChecked()) {
                        if (itemInLevelDiscountSpinner.getSelectedItemPosition() == 0) {
                            ((Invoice) targetInvoice).discountMode = 4;
                        } else if (itemInLevelDiscountSpinner.getSelectedItemPosition() == 1) {
                            ((Invoice) targetInvoice).discountMode = 5;
                        }
                    } else if (noDiscountRadio.isChecked()) {
                        ((Invoice) targetInvoice).discountMode = 0;
                    }
                    // Shipping, late fee, adjustment and signature choices go to roundingMode,
                    // lateFeeMode, taxScheme, numberFormat and dateFormat, the same fields
                    // refreshViews reads back.
                    if (shippingYesRadio.isChecked()) {
                        ((Invoice) targetInvoice).roundingMode = ROLE_ADMIN;
                    } else if (shippingNoRadio.isChecked()) {
                        ((Invoice) targetInvoice).roundingMode = ROLE_USER;
                    }
                    if (lateFeeYesRadio.isChecked()) {
                        ((Invoice) targetInvoice).lateFeeMode = ROLE_ADMIN;
                    } else if (lateFeeNoRadio.isChecked()) {
                        ((Invoice) targetInvoice).lateFeeMode = ROLE_USER;
                    }
                    if (adjustmentYesRadio.isChecked()) {
                        ((Invoice) targetInvoice).taxScheme = ROLE_ADMIN;
                    } else if (adjustmentNoRadio.isChecked()) {
                        ((Invoice) targetInvoice).taxScheme = ROLE_USER;
                    }
                    if (companySignatureYesRadio.isChecked()) {
                        ((Invoice) targetInvoice).numberFormat = ROLE_ADMIN;
                    } else if (companySignatureNoRadio.isChecked()) {
                        ((Invoice) targetInvoice).numberFormat = ROLE_USER;
                    }
                    if (clientSignatureYesRadio.isChecked()) {
                        ((Invoice) targetInvoice).dateFormat = ROLE_ADMIN;
                    } else if (clientSignatureNoRadio.isChecked()) {
                        ((Invoice) targetInvoice).dateFormat = ROLE_USER;
                    }
                } else if (mode == 1 || mode == 3) {
                    // Modes 1 and 3 write settings and userPlan and also update navigation menu
                    // items: nav_taxes is hidden only for no tax, nav_late_fees follows the late
                    // fee choice and nav_fld_cn follows the credit note choice. These menu changes
                    // happen before validation.
                    if (exTaxRadio.isChecked()) {
                        InvoiceUtils.settings.taxInclusive = 0;
                        ViewUtils.setMenuItemVisible(((MainActivity) getActivity()).navigationView, R.id.nav_taxes, true);
                    } else if (inTaxRadio.isChecked()) {
                        InvoiceUtils.settings.taxInclusive = 1;
                        ViewUtils.setMenuItemVisible(((MainActivity) getActivity()).navigationView, R.id.nav_taxes, true);
                    } else if (noTaxRadio.isChecked()) {
                        InvoiceUtils.settings.taxInclusive = 2;
                        ViewUtils.setMenuItemVisible(((MainActivity) getActivity()).navigationView, R.id.nav_taxes, false);
                    }
                    if (itemLevelDiscountRadio.isChecked()) {
                        InvoiceUtils.settings.discountType = 1;
                    } else if (inLevelDiscountRadio.isChecked()) {
                        if (inLevelDiscountSpinner.getSelectedItemPosition() == 0) {
                            InvoiceUtils.settings.discountType = 2;
                        } else if (inLevelDiscountSpinner.getSelectedItemPosition() == 1) {
                            InvoiceUtils.settings.discountType = 3;
                        }
                    } else if (itemInLevelDiscountRadio.isChecked()) {
                        if (itemInLevelDiscountSpinner.getSelectedItemPosition() == 0) {
                            InvoiceUtils.settings.discountType = 4;
                        } else if (itemInLevelDiscountSpinner.getSelectedItemPosition() == 1) {
                            InvoiceUtils.settings.discountType = 5;
                        }
                    } else if (noDiscountRadio.isChecked()) {
                        InvoiceUtils.settings.discountType = 0;
                    }
                    if (itemCodeYesRadio.isChecked()) {
                        InvoiceUtils.settings.codeToggle = ROLE_ADMIN;
                    } else if (itemCodeNoRadio.isChecked()) {
                        InvoiceUtils.settings.codeToggle = ROLE_USER;
                    }
                    if (shippingYesRadio.isChecked()) {
                        InvoiceUtils.settings.shippingToggle = ROLE_ADMIN;
                    } else if (shippingNoRadio.isChecked()) {
                        InvoiceUtils.settings.shippingToggle = ROLE_USER;
                    }
                    if (lateFeeYesRadio.isChecked()) {
                        InvoiceUtils.settings.lateFeeToggle = ROLE_ADMIN;
                        ViewUtils.setMenuItemVisible(((MainActivity) getActivity()).navigationView, R.id.nav_late_fees, true);
                    } else if (lateFeeNoRadio.isChecked()) {
                        InvoiceUtils.settings.lateFeeToggle = ROLE_USER;
                        ViewUtils.setMenuItemVisible(((MainActivity) getActivity()).navigationView, R.id.nav_late_fees, false);
                    }
                    if (adjustmentYesRadio.isChecked()) {
                        InvoiceUtils.settings.adjustmentsToggle = ROLE_ADMIN;
                    } else if (adjustmentNoRadio.isChecked()) {
                        InvoiceUtils.settings.adjustmentsToggle = ROLE_USER;
                    }
                    // The label is trimmed; a blank or all-space entry sets the label to null
                    // rather than to an empty string.
                    String adjLabel = ViewUtils.getTrimmedText(adjustmentLabelEditText);
                    if (!adjLabel.isEmpty()) {
                        InvoiceUtils.settings.adjustmentsLabel = adjLabel;
                    } else {
                        InvoiceUtils.settings.adjustmentsLabel = null;
                    }
                    if (dueDateYesRadio.isChecked()) {
                        InvoiceUtils.settings.dueDateToggle = ROLE_ADMIN;
                    } else if (dueDateNoRadio.isChecked()) {
                        InvoiceUtils.settings.dueDateToggle = ROLE_USER;
                    }
                    if (termsYesRadio.isChecked()) {
                        InvoiceUtils.settings.termsToggle = ROLE_ADMIN;
                    } else if (termsNoRadio.isChecked()) {
                        InvoiceUtils.settings.termsToggle = ROLE_USER;
                    }
                    // The position is stored one-based: position 0 saves terms 1.
                    InvoiceUtils.settings.terms = (byte) (termsSpinner.getSelectedItemPosition() + 1);
                    if (companySignatureYesRadio.isChecked()) {
                        // The signature flags belong to userPlan, which is saved through
                        // preferenceStore, not with the settings.
                        InvoiceUtils.userPlan.companySignFlag = ROLE_ADMIN;
                    } else if (companySignatureNoRadio.isChecked()) {
                        InvoiceUtils.userPlan.companySignFlag = ROLE_USER;
                    }
                    if (clientSignatureYesRadio.isChecked()) {
                        InvoiceUtils.userPlan.clientSignFlag = ROLE_ADMIN;
                    } else if (clientSignatureNoRadio.isChecked()) {
                        InvoiceUtils.userPlan.clientSignFlag = ROLE_USER;
                    }
                    if (deliveryNoteYesRadio.isChecked()) {
                        InvoiceUtils.settings.deliveryNoteToggle = ROLE_ADMIN;
                    } else if (deliveryNoteNoRadio.isChecked()) {
                        InvoiceUtils.settings.deliveryNoteToggle = ROLE_USER;
                    }
                    if (creditNoteYesRadio.isChecked()) {
                        InvoiceUtils.settings.creditNoteToggle = ROLE_ADMIN;
                        ViewUtils.setMenuItemVisible(((MainActivity) getActivity()).navigationView, R.id.nav_fld_cn, true);
                    } else if (creditNoteNoRadio.isChecked()) {
                        InvoiceUtils.settings.creditNoteToggle = ROLE_USER;
                        ViewUtils.setMenuItemVisible(((MainActivity) getActivity()).navigationView, R.id.nav_fld_cn, false);
                    }
                }

                // Validation runs on InvoiceUtils.settings in every mode; a non-empty list shows
                // the errors and keeps the dialog open, with the values written above still held
                // in memory.
                errors = InvoiceSettings.validate(InvoiceUtils.settings);
                if (!((ArrayList<String>) errors).isEmpty()) {
                    BaseRecord.showErrors(getContext(), errors, 1, R.string.validationErrorsText, null);
                } else {
                    // Mode 2 clears isFirstRun, replaces targetInvoice with the stored result and
                    // hands that result to saveCallback.
                    if (mode == 2) {
                        InvoiceUtils.isFirstRun = false;
                        targetInvoice = invoiceStore.update((Invoice) targetInvoice);
                        saveCallback.onResponse2(targetInvoice);
                    } else if (mode == 1 || mode == 3) {
                        // The wizard sets initHelpShown before saveSettings, so the saved settings
                        // include it; settings and userPlan are then written by separate stores.
                        if (mode == 1) {
                            InvoiceUtils.settings.initHelpShown = ROLE_ADMIN;
                        }
                        taxStore.saveSettings(InvoiceUtils.settings);
                        preferenceStore.update(InvoiceUtils.userPlan);
                        // Mode 1 reports completion with true; mode 3 stays on screen and shows a
                        // short snackbar instead.
                        if (mode == 1) {
                            saveCallback.onResponse2(Boolean.valueOf(true));
                        } else {
                            Snackbar.make(getActivity().getWindow().getDecorView(),
                                    "Preferences Updated Successfully", Snackbar.LENGTH_SHORT).show();
                        }
                    }

                    // Only modes 1 and 2 close after a successful save; mode 3 stays open.
                    if (mode != 3) {
                        dismiss();
                    }
                }
                break;

            // showNext moves the flipper first, and selectSection then syncs the buttons to the
            // new child; in the wizard next is hidden on the last step, so the flipper does not
            // wrap from credit note back to taxes.
            case R.id.nextBtn:
                sectionFlipper.showNext();
                selectSection(sectionFlipper.getDisplayedChild());
                break;

            // Same pattern backwards; prev is hidden on the wizard's first step.
            case R.id.prevBtn:
                sectionFlipper.showPrevious();
                selectSection(sectionFlipper.getDisplayedChild());
                break;
        }
    }

}
