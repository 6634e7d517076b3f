/*
 * Shows a form to add or edit one late fee. newInstance stores the fee, database and listener in
 * static fields, which onCreate and onCreateView then read. bindFee copies a fee into the form and
 * fillFee copies the form back. On save, the amount is checked and the fee validated, then a new
 * row is inserted or the row that holds the fee is updated, the launcher fragment is sent
 * onActivityResult and the dialog closes. onPause, onResume and onSaveInstanceState track the
 * launcher's tag in launcherId, and each dismissal calls the static listener, when set, with null.
 */
package app.invoice.edit;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.List;

import com.vegantaram.android.invoice_free.R;
import app.database.BaseRecord;
import app.database.Database;
import app.database.LateFee;
import app.database.LateFeeDao;
import app.chart.InvoiceUtils;
import app.chart.ResponseListener;
import app.data.util.ViewUtils;
import app.invoice.callback.ResponseCallback;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;

public class LateFeeDialog extends DialogFragment implements View.OnClickListener, ResponseCallback {

    /**
     * Created in onCreate over the static dataSource, so newInstance must run before the dialog is
     * shown.
     */
    public LateFeeDao feeRepository;

    /**
     * Tag of the screen that opened the dialog, filled in onPause from the target fragment or from
     * the stored current fragment, and passed to showFragmentByTag on resume and on save.
     */
    public String launcherId = null;

    /**
     * Becomes true on the first pause or when the view is rebuilt from saved state; while it is
     * true, resume and save call showFragmentByTag with launcherId.
     */
    public boolean restored = false;

    public EditText titleEdit, amountEdit;

    public Spinner typeSpinner, termSpinner;

    /**
     * Static, so every instance shares it and each newInstance call replaces it: null means add
     * mode, any other value means edit mode.
     */
    public static LateFee pendingFee;

    public static Database dataSource;

    public static ResponseListener resultListener;


    public LateFeeDialog() {
    }


    /**
     * Keeps its arguments in static fields rather than a Bundle; the returned dialog reads them in
     * onCreate and onCreateView.
     */
    public static LateFeeDialog newInstance(LateFee config, Database c, ResponseListener l) {
        pendingFee  = config;
        dataSource = c;
        resultListener = l;
        return new LateFeeDialog();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(0, R.style.AppTheme_PickerDialog);
        feeRepository = new LateFeeDao(dataSource);
        // A dialog rebuilt from saved state closes itself at once.
        if (savedInstanceState != null) dismiss();
    }


    /**
     * Copies the form into config; the amount must already parse, since new BigDecimal throws on
     * bad text, which onClick checks first. A blank title, a blank amount or an amount equal to
     * zero, such as 0.00, becomes null.
     */
    public final void fillFee(LateFee config) {
        String t = ViewUtils.getTrimmedText(titleEdit);
        if (!t.isEmpty()) {
            config.title = t;
        }
        else {
            config.title = null;
        }

        String s = amountEdit.getText().toString();
        if (!s.isEmpty() && (new BigDecimal(s).compareTo(BigDecimal.ZERO) != 0)) {
            config.amount = new BigDecimal(s);
        }
        else {
            config.amount = null;
        }

        // Type is the spinner position: 0 for percent and 1 for the currency symbol, matching the
        // adapter order in onCreateView.
        config.type = (byte) typeSpinner.getSelectedItemPosition();
        // Term types are stored one-based: position 0 saves 1, and bindFee subtracts 1 to select
        // it again.
        config.termType = termSpinner.getSelectedItemPosition() + 1;
    }


    /**
     * In add mode config is null and the form stays empty.
     */
    public final void bindFee(LateFee config) {
        // screen attributes
        if (config != null) {
            titleEdit.setText(config.title);
            BigDecimal r = config.amount;
            // Rounded through InvoiceUtils.roundAmount and shown without an exponent; a null
            // amount shows as empty text.
            String v = (r != null) ? InvoiceUtils.roundAmount(r).toPlainString() : "";
            amountEdit.setText(v);
            typeSpinner.setSelection(config.type);
            termSpinner.setSelection(config.termType - 1);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.edit_late_fee, container);

        // The title follows the mode given by the static pendingFee.
        String title = (pendingFee != null) ? "Edit Late Fees" : "Add Late Fees";
        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        toolbar.setTitle(title);
        Button saveBtn = rootView.findViewById(R.id.saveBtn);
        saveBtn.setOnClickListener(this);
        Button cancelBtn = rootView.findViewById(R.id.cancelBtn);
        cancelBtn.setOnClickListener(this);
        titleEdit = rootView.findViewById(R.id.lfTitle);
        amountEdit = rootView.findViewById(R.id.lfAmount);
        typeSpinner = rootView.findViewById(R.id.lfType);
        termSpinner = rootView.findViewById(R.id.lfTermType);
        // type spinner
        String percent = getString(R.string.percentText);
        String fixed = InvoiceUtils.currencySymbol;
        // Order matters: position 0 is percent and position 1 the currency symbol, stored back as
        // the type byte.
        ArrayAdapter<String> typeAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, new String[]{percent, fixed});
        typeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        typeSpinner.setAdapter(typeAdapter);
        // term type spinner
        String[] items = getResources().getStringArray(R.array.lfTermType_array);
        ArrayAdapter<String> termAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, items);
        termAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        termSpinner.setAdapter(termAdapter);

        // inflate screen
        if (savedInstanceState == null) {
            // Only a fresh dialog is filled from pendingFee; a restored one instead reads the
            // launcher tag saved in onSaveInstanceState.
            bindFee(pendingFee);
        }
        else {
            restored = true;
            launcherId = savedInstanceState.getString("edit_late_fee_launcher_id");
        }

        // Opens the soft keyboard together with the dialog.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        return rootView;

    }


    @Override
    public void onResponse(Object arg) {
        // reload the fee and refresh view
        if (pendingFee == null) return; // adding: no stored fee to reload yet
        // Reloads the stored row with the same id and refills the form from it.
        pendingFee = feeRepository.getLateFee(pendingFee.lateFeeId);
        bindFee(pendingFee);
    }


    @Override
    public void onPause() {
        super.onPause();
        // Any pause marks the dialog as restored, so the next resume calls showFragmentByTag.
        restored = true;
        Fragment launcher = getTargetFragment();
        // Prefers the target fragment's tag; with no target or no tag it falls back to the stored
        // current fragment, and with neither the dialog closes.
        if (launcher == null || (launcherId = launcher.getTag()) == null) {
            launcherId = InvoiceUtils.database.settings.getCurrentFragment();
            if (launcherId == null) dismiss();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        if (restored) {
            InvoiceUtils.showFragmentByTag(this, getActivity(), launcherId);
        }
    }


    @Override
    public void onSaveInstanceState(Bundle state) {
        // A local variable, not the field: the saved tag is fragment_late_fees only while that
        // screen is visible, otherwise null.
        String launcherId = null;
        Fragment launcher = getActivity().getSupportFragmentManager().findFragmentByTag("fragment_late_fees");
        if (launcher != null && launcher.isVisible()) {
            launcherId = "fragment_late_fees";
        }
        // The target fragment is cleared only while restored is still false.
        if (!restored) setTargetFragment(null, -1);
        state.putString("edit_late_fee_launcher_id", launcherId);
        super.onSaveInstanceState(state);

    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.cancelBtn:
                dismiss();
                break;
            case R.id.saveBtn:
                if (restored) {
                    // A restored dialog shows its launcher by tag before saving.
                    InvoiceUtils.showFragmentByTag(this, getActivity(), launcherId);
                }
                String amountText = amountEdit.getText().toString();
                // An empty amount passes here and later becomes null in fillFee; text that
                // BigDecimal rejects shows a toast, and the break leaves the switch with nothing
                // saved.
                if (!amountText.isEmpty()) {
                    try {
                        new BigDecimal(amountText);
                    }
                    catch (NumberFormatException e) {
                        Toast.makeText(getContext(), "Please enter a valid amount", Toast.LENGTH_SHORT).show();
                        break;
                    }
                }
                // get caller
                Fragment launcher = getTargetFragment();
                // get pending item
                LateFee config = pendingFee;
                // either create or edit
                if (config == null) {
                    // obtain values
                    config = new LateFee();
                    // Add mode: a new fee is filled from the form and validated before any write.
                    fillFee(config);
                    List<String> errors = LateFee.validate(config);
                    if (errors.isEmpty()) {
                        // validation passed
                        // derive calling screen
                        if (launcher != null && launcher.getTag() != null && launcher.getTag().equals("fragment_listvalue_picker")) {
                            // When the launcher is the list value picker, the first-run flag is
                            // cleared.
                            InvoiceUtils.isFirstRun = false;
                        }
                        // update store
                        ContentValues values = new ContentValues();
                        feeRepository.fillValues(values, config);
                        // New rows carry the current company id and the same timestamp for both
                        // created and updated.
                        values.put("cmpId", feeRepository.db.getCompanyId().toString());
                        String now = feeRepository.db.now();
                        values.put("updated_on", now);
                        values.put("created_on", now);
                        long newId = feeRepository.db.insert("off_late_fees", null, values);
                        // Reads the new row back by the id that insert returned.
                        Cursor cursor = feeRepository.db.query("select * from off_late_fees where lfId = " + newId, null);
                        cursor.moveToFirst();
                        feeRepository.readLateFee(cursor);
                        cursor.close();
                        // pass message back to caller
                        if (launcher != null && launcher.isVisible()) {
                            getActivity();
                            // Only a visible launcher is notified; request code 0 marks an add,
                            // and -1 equals Activity.RESULT_OK.
                            launcher.onActivityResult(0, -1, null);
                        }
                        // dismiss dialog
                        Toast.makeText(getContext(), "LateFees Added Successfully", Toast.LENGTH_SHORT).show();
                        dismiss();
                    }
                    else {
                        // validation error occurred
                        BaseRecord.showErrors(getContext(), errors, 1, R.string.validationErrorsText, null);
                    }
                }
                else {
                    // obtain values
                    fillFee(config);
                    List<String> errors = LateFee.validate(config);
                    if (errors.isEmpty()) {
                        // validation passed
                        ContentValues values = new ContentValues();
                        feeRepository.fillValues(values, config);
                        values.put("updated_on", feeRepository.db.now());
                        BigInteger lateFeeId = config.lateFeeId;
                        // pick the table and id that hold the record
                        BigInteger syncedId = feeRepository.db.getSyncedId(lateFeeId, "off_late_fees");
                        Cursor cursor;
                        if (syncedId == null) {
                            feeRepository.db.update("off_late_fees", values, ViewUtils.concatNumber("lfId = ", lateFeeId), null);
                            cursor = ViewUtils.rawQuery("select * from off_late_fees where lfId = ", lateFeeId, feeRepository.db, null);
                        }
                        else if (syncedId.compareTo(BigInteger.ZERO) == 0) {
                            feeRepository.db.update("late_fees", values, ViewUtils.concatNumber("lfId = ", lateFeeId), null);
                            // Rows read from late_fees get an extra syncId column set to 0.
                            cursor = ViewUtils.rawQuery("select *, 0 as syncId from late_fees where lfId = ", lateFeeId, feeRepository.db, null);
                        }
                        else {
                            feeRepository.db.update("late_fees", values, ViewUtils.concatNumber("lfId = ", syncedId), null);
                            cursor = ViewUtils.rawQuery("select *, 0 as syncId from late_fees where lfId = ", syncedId, feeRepository.db,
                                    null);
                        }
                        cursor.moveToFirst();
                        feeRepository.readLateFee(cursor);
                        cursor.close();
                        // pass message back to caller
                        if (launcher != null && launcher.isVisible()) {
                            getActivity();
                            // Request code 1 tells the launcher the fee was edited.
                            launcher.onActivityResult(1, -1, null);
                        }
                        // dismiss dialog
                        Toast.makeText(getContext(), "LateFees Edited Successfully", Toast.LENGTH_SHORT).show();
                        dismiss();
                    }
                    else {
                        // validation error occurred
                        BaseRecord.showErrors(getContext(), errors, 1, R.string.validationErrorsText, null);
                    }
                }
                break;
        }
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        // Runs on every dismissal, whether after a save or a cancel, and passes null to the static
        // listener when one is set.
        super.onDismiss(dialog);
        // notify listener
        if (resultListener != null) resultListener.onResponse2(null);
    }
}
