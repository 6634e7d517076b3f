/*
 * Shows a dialog for adding or editing a tax: either a single primary or compound tax kept in the
 * local SQLite tables, or a group tax whose member taxes are picked from two lists and posted to
 * the server. newInstance puts the record, session, listener and modes into static fields that
 * onCreate and onCreateView read, so it must be called before the dialog is shown. The save button
 * runs readForm into the static editTax and validates it. saveTax then either writes the database
 * or posts the JSON that readForm built, and onResponse handles the server reply. In group mode
 * both lists share selectedTaxes, and each toggle or filter pass recomputes the totals through
 * refreshTotals.
 */
package app.invoice.tax;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import app.adapter.TaxListAdapter;
import app.chart.AlertDialogFragment;
import app.chart.AppConstants;
import app.chart.InvoiceUtils;
import app.chart.ResponseListener;
import app.chart.ResultCallback;
import app.database.Database;
import app.database.BaseRecord;
import app.database.Tax;
import app.database.TaxRepository;
import app.invoice.callback.LoadTask;
import app.invoice.callback.PostRequestTask;
import app.invoice.callback.ResponseCallback;
import app.invoice.callback.SyncAsyncTask;

import com.meltadex.android.MainActivity;
import com.meltadex.android.general.NonScrollListView;
import com.vegantaram.android.invoice_free.R;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EditTaxFragment extends DialogFragment implements View.OnClickListener, ResponseCallback, ResultCallback, AdapterView.OnItemClickListener, Filter.FilterListener {

    /**
     * The record being edited; null means add. It is static, so every instance shares it, and
     * readForm writes into it directly.
     */
    public static Tax editTax;
    /**
     * Database handle, used here only to build taxDao in onCreate.
     */
    public static Database session;
    /**
     * Called with onResponse2(null) whenever the dialog is dismissed.
     */
    public static ResponseListener callback;
    /**
     * True when the dialog edits a group tax (type 3) rather than a primary or compound tax.
     */
    public static Boolean groupMode = false;
    public static boolean editMode;

    public EditText titleInput;
    public EditText valueInput;
    public Spinner typeSpinner;
    public ArrayAdapter<String> typeAdapter;
    public Button saveButton;
    public Button cancelButton;
    public TaxRepository taxDao;
    public NonScrollListView taxList;
    public LinearLayout taxListLayout;
    public LinearLayout effectiveTaxLayout;
    /**
     * Selects the list that onStatus and onFilterComplete act on: 1 for the member tax list, 2 for
     * the effective tax list.
     */
    public Byte pickerId;
    public NonScrollListView effectiveTaxList;
    public EditText effectiveInput;
    /**
     * Group payload built by readForm and posted by saveTax; it stays an empty object until
     * readForm runs in group mode.
     */
    public JSONObject requestData = new JSONObject();
    /**
     * Member taxes picked for a group. Both list adapters receive this same list, so a check in
     * either list changes the one selection that refreshTotals reads.
     */
    public ArrayList<Tax> selectedTaxes = new ArrayList<>();
    public Fragment parentFragment;
    /**
     * Tag of the fragment that opened this dialog, used to bring that fragment back to the front
     * after a pause or recreation.
     */
    public String launcherId = null;
    /**
     * Set once the dialog has been paused or recreated; after that, onResume and the save button
     * re-show the launcher fragment.
     */
    public boolean restored = false;

    /**
     * The arguments go into static fields rather than a Bundle. A new instance therefore uses
     * whatever these fields hold when its onCreate and onCreateView run, and a second call before
     * then replaces them for every instance.
     */
    public static EditTaxFragment newInstance(Tax tax, Database session2, ResponseListener callback2, Boolean groupMode2, Boolean editMode2) {
        editTax = tax;
        session = session2;
        callback = callback2;
        groupMode = groupMode2;
        editMode = editMode2;
        return new EditTaxFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on session having been set by newInstance beforehand.
        taxDao = new TaxRepository(session);
        setStyle(0, R.style.AppTheme_PickerDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated into the container passed in by the dialog machinery.
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.edit_tax, container);

        saveButton = (Button) root.findViewById(R.id.saveBtn);
        saveButton.setOnClickListener(this);
        cancelButton = (Button) root.findViewById(R.id.cancelBtn);
        cancelButton.setOnClickListener(this);
        titleInput = (EditText) root.findViewById(R.id.txTitle);
        valueInput = (EditText) root.findViewById(R.id.txValue);
        effectiveInput = (EditText) root.findViewById(R.id.txEffective);
        taxListLayout = (LinearLayout) root.findViewById(R.id.taxListLl);
        effectiveTaxLayout = (LinearLayout) root.findViewById(R.id.effectiveTaxLl);

        String activityTitle;
        typeSpinner = (Spinner) root.findViewById(R.id.txTypeSp);
        ImageButton helpTxType = (ImageButton) root.findViewById(R.id.helpBtnTxType);
        helpTxType.setOnClickListener(this);

        // Single-tax mode: the spinner offers Primary and Compound, whose positions 0 and 1 map to
        // txType 1 and 2 in readForm and fillForm.
        if (!groupMode) {
            activityTitle = (editTax != null) ? "Edit Tax" : "Add Tax";
            taxListLayout.setVisibility(View.GONE);
            effectiveTaxLayout.setVisibility(View.GONE);
            ((LinearLayout) root.findViewById(R.id.txTypeLl)).setVisibility(View.VISIBLE);
            List<String> typeSpinnerArray = new ArrayList<>();
            typeSpinnerArray.add("Primary Tax");
            typeSpinnerArray.add("Compound Tax");
            typeAdapter = new ArrayAdapter<String>(getActivity(),
                    android.R.layout.simple_spinner_item, typeSpinnerArray);
            typeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            typeSpinner.setAdapter(typeAdapter);
        } else {
            activityTitle = editMode ? "Edit Group Tax" : "Add Group Tax";
            ((TextView) root.findViewById(R.id.txValueText)).setText(R.string.totalTaxValuePercentText);
            ImageButton helpAddGroupTax = (ImageButton) root.findViewById(R.id.helpBtnAddGroup);
            helpAddGroupTax.setOnClickListener(this);
            helpAddGroupTax.setVisibility(View.VISIBLE);
            helpTxType.setVisibility(View.GONE);
            ImageButton helpTxValueInfo = (ImageButton) root.findViewById(R.id.helpBtnTotalTax);
            helpTxValueInfo.setOnClickListener(this);
            helpTxValueInfo.setVisibility(View.VISIBLE);
            ImageButton helpEffectiveInfo = (ImageButton) root.findViewById(R.id.helpBtnEffectiveTax);
            helpEffectiveInfo.setOnClickListener(this);
            helpEffectiveInfo.setVisibility(View.VISIBLE);

            taxListLayout.setVisibility(View.VISIBLE);
            taxList = (NonScrollListView) root.findViewById(R.id.nonScrollList);
            effectiveTaxList = (NonScrollListView) root.findViewById(R.id.nonScrollList2);
            taxList.setOnItemClickListener(this);
            effectiveTaxList.setOnItemClickListener(this);
            taxList.setLayouts(root);
            effectiveTaxList.setLayouts2(root);
            // In group mode the value field cannot be typed in; refreshTotals fills it from the
            // selected member taxes.
            valueInput.setClickable(false);
            valueInput.setFocusableInTouchMode(false);
            valueInput.setHintTextColor(getResources().getColor(R.color.colorBtnBgTextGrey));

            valueInput.setBackgroundColor(getResources().getColor(R.color.colorBgBorder));
            effectiveInput.setBackgroundColor(getResources().getColor(R.color.colorBgBorder));
            typeSpinner.setBackgroundColor(getResources().getColor(R.color.colorBgBorder));

            // The only choice is Group Tax, and the spinner is disabled because readForm always
            // writes type 3 in this mode.
            List<String> typeSpinnerArray = new ArrayList<>();
            typeSpinnerArray.add("Group Tax");
            typeAdapter = new ArrayAdapter<String>(getActivity(),
                    android.R.layout.simple_spinner_item, typeSpinnerArray);
            typeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            typeSpinner.setAdapter(typeAdapter);
            typeSpinner.setEnabled(false);

            // Editing reuses the group's own subTaxes list, so toggling members changes
            // editTax.subTaxes directly.
            if (editMode) {
                this.selectedTaxes = editTax.subTaxes;
            }

            taxList.setDivider(null);
            effectiveTaxList.setDivider(null);
            taxList.showProgress();
            // Adapter id 1 marks the member tax list; the adapter receives the shared
            // selectedTaxes list.
            taxList.setAdapter(new TaxListAdapter(getContext(),
                    EditTaxFragment.this,
                    Byte.valueOf((byte) 1),
                    true,
                    this.selectedTaxes)
            );


            // Each list gets its own LoadTask, which fills that list's adapter from a repository
            // on MainActivity.session.
            LoadTask loadingTask = new LoadTask(this,
                    (byte) 5,
                    taxList.getAdapter(),
                    new TaxRepository(MainActivity.session));
            loadingTask.execute();

            effectiveTaxList.showProgress();
            // Adapter id 2 marks the effective tax list, which is filled by a second load.
            effectiveTaxList.setAdapter(new TaxListAdapter(getContext(),
                    EditTaxFragment.this,
                    Byte.valueOf((byte) 2),
                    true,
                    this.selectedTaxes)
            );

            loadingTask = new LoadTask(this,
                    (byte) 5,
                    effectiveTaxList.getAdapter(),
                    new TaxRepository(MainActivity.session));
            loadingTask.execute();
        }

        Toolbar mToolbar = (Toolbar) root.findViewById(R.id.toolbar);
        mToolbar.setTitle(activityTitle);

        // A fresh start fills the form from editTax. On recreation the views keep their restored
        // text, and only the launcher tag is read back, under the key onSaveInstanceState writes.
        if (savedInstanceState == null) {
            // Only a fresh start copies editTax into the form; with null nothing is filled.
            fillForm(editTax);
        } else {
            restored = true;
            launcherId = savedInstanceState.getString("edit_tax_launcher_id");
        }

        return root;
    }

    /**
     * Recomputes the value and effective fields from selectedTaxes. One slot holds the sum of
     * primary taxes, and a second slot holds the compound value, which stays null when no compound
     * tax is chosen. For primaries 5 and 7 with compound 10, the value field shows 22, and the
     * effective field shows 12 × 10 / AppConstants.HUNDRED + 22, rounded half up to the configured
     * decimal places.
     */
    public final void refreshTotals(){
        List<Double> sums = new ArrayList<>();
        sums.add(0D);
        sums.add(null);
        BigDecimal total = BigDecimal.ZERO;

        // Primary taxes are summed; only the last compound tax is kept
        for (Tax subTax : this.selectedTaxes) {
            // Any type other than 1 goes into the compound slot.
            if (subTax.txType == 1){
                sums.set(0, sums.get(0) + subTax.txValue);
            }else{
                sums.set(1, subTax.txValue);
            }
        }
        if (sums.get(1) != null){
            // Each BigDecimal is built from the double's string form, so it carries the digits
            // Double.toString prints rather than the exact binary value.
            total = new BigDecimal(String.valueOf(sums.get(0))).multiply(
                    new BigDecimal(String.valueOf(sums.get(1))).divide(AppConstants.HUNDRED)
            ).add(new BigDecimal(String.valueOf(sums.get(0) + sums.get(1))));
        }

        valueInput.setText(
                new BigDecimal(String.valueOf(sums.get(0) + (sums.get(1) != null ? sums.get(1) : 0.0))).toPlainString()
        );
        // Without a compound tax, the effective figure would equal the value field, so its row is
        // hidden.
        if(sums.get(1) != null){
            effectiveInput.setText(String.valueOf(total.setScale(InvoiceUtils.settings.decimalPlaces, BigDecimal.ROUND_HALF_UP)));
            effectiveTaxLayout.setVisibility(View.VISIBLE);
        }else{
            effectiveTaxLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Copies an existing record into the form and disables the type spinner, so a saved tax cannot
     * change type. In group mode the spinner stays on its single Group Tax entry.
     */
    public final void fillForm(Tax taxRecord) {
        if (taxRecord != null) {
            titleInput.setText(taxRecord.txTitle);
            // The stored value is shown after InvoiceUtils.roundAmount, as a plain string without
            // exponent notation.
            valueInput.setText(InvoiceUtils.roundAmount(new BigDecimal(taxRecord.txValue.toString())).toPlainString());
            if (!groupMode)
                typeSpinner.setSelection(taxRecord.txType - 1);
            typeSpinner.setBackgroundColor(getResources().getColor(R.color.colorBgBorder));
            typeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            typeSpinner.setEnabled(false);
        }
    }

    /**
     * Writes the form into the static editTax, which must already be non-null; the save handler
     * creates a new Tax for adds before calling this.
     */
    public final void readForm() {
        String title = titleInput.getText().toString().trim();
        if (!title.isEmpty())
            editTax.txTitle = title;
        else
            editTax.txTitle = null;

        String value = valueInput.getText().toString();
        try {
            // An empty value, a zero such as "0.00", or text that does not parse, such as "abc",
            // all set txValue to null.
            if (!value.isEmpty() && Double.valueOf(value) != 0) {
                editTax.txValue = Double.valueOf(value);
            } else {
                editTax.txValue = null;
            }
        } catch (NumberFormatException nfe) {
            editTax.txValue = null;
        }

        if (!groupMode)
            editTax.txType = (byte) (typeSpinner.getSelectedItemPosition() + 1);
        else {
            // In group mode the type is fixed at 3, and the request body is rebuilt from the
            // current selection.
            editTax.txType = 3;
            // Payload: the group tax itself plus one link entry per member tax
            JSONObject payload = new JSONObject();
            JSONArray taxes = new JSONArray();
            JSONArray taxesGroup = new JSONArray();
            try {
                JSONObject taxJson = new JSONObject();
                // A new group has no id, so JSONObject.NULL keeps the key in the payload. org.json
                // drops a key whose value is a plain null, which is what happens to a null title
                // or value here.
                taxJson.put("txId", editTax.txId == null ? JSONObject.NULL : editTax.txId);
                taxJson.put("txTitle", editTax.txTitle);
                taxJson.put("txValue", editTax.txValue);
                taxJson.put("txType", "3");
                // The company id is sent as a string.
                taxJson.put("cmpId", InvoiceUtils.clientService.loadCompany().companyId.toString());
                int index = 0;
                taxes.put(0, taxJson);
                payload.put("taxes", taxes);
                // One link per selected member, pairing the group id (NULL for a new group) with
                // the member's id, in selection order.
                for (Tax subTax : this.selectedTaxes) {
                    JSONObject linkJson = new JSONObject();
                    linkJson.put("txIdGpId", editTax.txId == null ? JSONObject.NULL : editTax.txId);
                    linkJson.put("txId", subTax.txId);
                    taxesGroup.put(index, linkJson);
                    index++;
                }
                payload.put("taxes_group", taxesGroup);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            this.requestData = payload;
        }
    }

    @Override
    public void onStatus(Integer status, Byte adapterId) {
        if (pickerId == 1) {
            TaxListAdapter adapter = (TaxListAdapter) taxList.getAdapter();
            adapter.notifyDataSetChanged();
            if (status != 1) {
                adapter.isFiltered = true;
            } else {
                adapter.isFiltered = false;
            }
        } else if (pickerId == 2) {
            TaxListAdapter adapter = (TaxListAdapter) effectiveTaxList.getAdapter();
            adapter.notifyDataSetChanged();
            if (status != 1) {
                adapter.isFiltered = true;
            } else {
                adapter.isFiltered = false;
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancelBtn:
                dismiss();
                break;

            case R.id.helpBtnTxType:
                showHelpDialog(getString(R.string.helpTxType));
                break;

            case R.id.helpBtnAddGroup:
                showHelpDialog(getString(R.string.helpAddGroupTax));
                break;

            case R.id.helpBtnTotalTax:
                showHelpDialog(getString(R.string.helpInTotalTax));
                break;

            case R.id.helpBtnEffectiveTax:
                showHelpDialog(getString(R.string.helpInEffectiveTax));
                break;

            case R.id.saveBtn:
                // After a pause or recreation, the launcher fragment is brought back first; the
                // later refresh only reaches a visible parent.
                if (restored) {
                    InvoiceUtils.showFragmentByTag(this, getActivity(), launcherId);
                }

                // Read at save time; saveTax and onResponse notify it only if it is still visible.
                this.parentFragment = getTargetFragment();
                if (!editMode) {
                    // An add starts from a new Tax, because readForm writes into editTax and it
                    // may be null here.
                    editTax = new Tax();
                    readForm();
                    List<String> errors = Tax.validate(editTax, groupMode, selectedTaxes);
                    if (errors.isEmpty()) {
                        // Saving from the value picker clears InvoiceUtils.isFirstRun.
                        if (this.parentFragment != null && "fragment_listvalue_picker".equals(this.parentFragment.getTag())) {
                            InvoiceUtils.isFirstRun = false;
                        }
                        saveTax(editTax);
                    } else {
                        // On validation errors the messages are shown, and the dialog stays open
                        // with the form intact.
                        BaseRecord.showErrors(getContext(),
                                errors,
                                Toast.LENGTH_LONG,
                                R.string.validationErrorsText,
                                null
                        );
                    }
                } else {
                    readForm();
                    List<String> errors = Tax.validate(editTax, groupMode, selectedTaxes);
                    if (errors.isEmpty()) {
                        saveTax(editTax);
                    } else {
                        BaseRecord.showErrors(getContext(),
                                errors,
                                Toast.LENGTH_LONG,
                                R.string.validationErrorsText,
                                null
                        );
                    }
                }
                break;
        }
    }

    /**
     * Group taxes are posted to the server and finish in onResponse. Single taxes are written to
     * SQLite here, and the dialog then closes.
     */
    public final void saveTax(Tax taxRecord) {
        if (groupMode) {
            String serverUrl = getResources().getString(R.string.server_url) + getResources().getString(R.string.add_group_tax_url);
            // Name and value pairs: the account email, the password and the JSON payload from
            // readForm.
            String postData[] = {
                    "identity", session.settings.getUserEmail(),
                    "idtyPass", session.settings.getUserPassword(),
                    "data", String.valueOf(this.requestData)
            };

            new PostRequestTask(getContext(), this, serverUrl, true).execute(postData);
        } else {
            if (!editMode) {
                // A new single tax goes into off_taxes with the current company and with both
                // timestamps set to the same now() value. The row is then read back by its insert
                // id and loaded through fromCursor.
                ContentValues values = new ContentValues();
                taxDao.fillValues(values, taxRecord);
                values.put("cmpId", taxDao.db.getCompanyId().toString());
                String now = taxDao.db.now();
                values.put("updated_on", now);
                values.put("created_on", now);
                long lastInsertId = taxDao.db.insert("off_taxes", null, values);
                Cursor cursor = taxDao.db.query("select * from off_taxes where txId = " + lastInsertId, null);
                cursor.moveToFirst();
                taxDao.fromCursor(cursor);
                cursor.close();
            } else {
                ContentValues values = new ContentValues();
                taxDao.fillValues(values, taxRecord);
                values.put("updated_on", taxDao.db.now());
                BigInteger taxId = taxRecord.txId;
                // The record lives either in the local off_taxes table or in the synced taxes table
                BigInteger serverId = taxDao.db.getSyncedId(taxId, "off_taxes");
                Cursor cursor;
                // A null result means a local off_taxes row. Zero means a taxes row under its own
                // id. Otherwise the taxes row is found by the returned id; for example, a result
                // of 42 updates the taxes row whose txId is 42. The taxes queries add a syncId
                // column of 0.
                if (serverId == null) {
                    taxDao.db.update("off_taxes", values, "txId = " + taxId, null);
                    cursor = taxDao.db.query("select * from off_taxes where txId = " + taxId, null);
                } else if (serverId.compareTo(BigInteger.ZERO) == 0) {
                    taxDao.db.update("taxes", values, "txId = " + taxId, null);
                    cursor = taxDao.db.query("select *, 0 as syncId from taxes where txId = " + taxId, null);
                } else {
                    taxDao.db.update("taxes", values, "txId = " + serverId, null);
                    cursor = taxDao.db.query("select *, 0 as syncId from taxes where txId = " + serverId, null);
                }
                cursor.moveToFirst();
                taxDao.fromCursor(cursor);
                cursor.close();
            }

            Toast.makeText(getContext(),
                    (editMode ? "Tax Edited Successfully" : "Tax Added Successfully"),
                    Toast.LENGTH_SHORT
            )
                    .show();

            // -1 is Activity.RESULT_OK; the parent is told to refresh only while it is visible.
            if (parentFragment != null && parentFragment.isVisible()) {
                getActivity();
                parentFragment.onActivityResult(0, -1, null);
            }

            // Dismissing also runs onDismiss, which notifies callback.
            dismiss();
        }
    }

    @Override
    public void onResponse(Object result) {
        if (result != null) {
            try {
                JSONObject responseJSON = new JSONObject(result.toString());
                if (responseJSON.has("error")) {
                    String error_msg = responseJSON.getString("error");
                    // A login failure logs the user out instead of showing the message.
                    if (error_msg.contains("Login Failed")) {
                        InvoiceUtils.logout(getActivity());
                        return;
                    }
                    // Any other error is shown and the dialog stays open.
                    PostRequestTask.messageDialog.setTitle("Error!");
                    PostRequestTask.messageDialog.setMessage(Html.fromHtml(error_msg));
                    PostRequestTask.messageDialog.show();
                    return;
                } else {
                    // On success, the returned data is applied to the local database through a
                    // SyncAsyncTask bound to the target fragment's activity; the database is
                    // opened before the call and its SQLite handle closed after it.
                    FragmentActivity activity = getTargetFragment().getActivity();
                    JSONObject data = (JSONObject) responseJSON.get("data");
                    SyncAsyncTask importer = new SyncAsyncTask(activity);
                    importer.prepareStatements();
                    importer.database.open();
                    importer.applyRemoteData(data);
                    importer.database.sqlite.close();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // A reply that is not JSON (server error, timeout, no connection) is shown as is.
                PostRequestTask.messageDialog.setTitle("Error!");
                PostRequestTask.messageDialog.setMessage(Html.fromHtml(result.toString()));
                PostRequestTask.messageDialog.show();
                return;
            }
            // Only a successful reply gets here; every error path returns above.
            if (parentFragment != null && parentFragment.isVisible()) {
                getActivity();
                parentFragment.onActivityResult(0, -1, null);
            }

            Toast.makeText(getContext(),
                    (editMode ? "Tax Edited Successfully" : "Tax Added Successfully"),
                    Toast.LENGTH_SHORT
            )
                    .show();
            dismiss();
        } else {
            editTax = this.taxDao.loadTax(editTax);
            fillForm(editTax);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        if (callback != null) {
            callback.onResponse2(null);
        }
    }

    @Override
    public void onDone() {
    }

    /**
     * Help strings are rendered as HTML, and OK only closes the box.
     */
    public final void showHelpDialog(String helpText) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

        builder.setTitle(getString(R.string.helpText));
        DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        };
        builder.setPositiveButton("OK", okListener);
        Spanned helpMsgSpanned = Html.fromHtml(helpText);
        builder.setMessage(helpMsgSpanned);
        builder.show();
    }

    @Override
    public void onFilterComplete(int count) {
        if (pickerId == 1) {
            TaxListAdapter adapter = (TaxListAdapter) taxList.getAdapter();
            adapter.notifyDataSetChanged();
            if (adapter.getCount() == 0) {
                taxList.showEmpty();
                new AlertDialogFragment();
                AlertDialogFragment.newInstanceWithCallback(
                        R.string.title_error,
                        R.string.msg_no_primary_taxes,
                        null,
                        Toast.LENGTH_LONG,
                        false,
                        false)
                        .show(getFragmentManager(), "fragment_simple_alert_dialog");
                dismiss();
            } else {
                taxList.showList();
            }
        } else if (pickerId == 2) {
            TaxListAdapter adapter = (TaxListAdapter) effectiveTaxList.getAdapter();
            adapter.notifyDataSetChanged();
            if (adapter.getCount() == 0) {
                effectiveTaxList.showEmpty();
            } else {
                effectiveTaxList.showList();
            }
        }

        refreshTotals();
    }

    @Override
    public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
        // The checkbox still shows its state from before this tap: checked means deselect,
        // unchecked means select.
        TaxListAdapter currentAdapter = (TaxListAdapter) adapter.getAdapter();
        Tax selectedSubTax = (Tax) currentAdapter.items.get(position);
        CheckBox selectTaxCb = ((CheckBox) view.findViewById(R.id.selectTaxCb));
        if (selectTaxCb.isChecked()) {
            selectedTaxes.remove(selectedSubTax);
        } else {
            // Picking a compound tax first removes compound taxes already selected, because
            // refreshTotals uses a single compound value.
            if (selectedSubTax.txType == 2) {
                for (int s = 0; s < selectedTaxes.size(); s++) {
                    if (selectedTaxes.get(s).txType == 2) {
                        selectedTaxes.remove(s);
                    }
                }
            }
            selectedTaxes.add(selectedSubTax);
        }
        // notifying list adapter about data changes
        // so that it renders checked status properly
        currentAdapter.notifyDataSetChanged();

        refreshTotals();
    }

    @Override
    public void onPause() {
        super.onPause();
        this.restored = true;
        Fragment parentFragm = this.getTargetFragment();
        if (parentFragm != null && parentFragm.getTag() != null) {
            this.launcherId = parentFragm.getTag();
        } else {
            this.launcherId = InvoiceUtils.database.settings.getCurrentFragment();
            if (this.launcherId == null) {
                dismiss();
            }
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
    public void onSaveInstanceState(Bundle outState) {
        String launcherIdTag = null;
        FragmentManager fm = getActivity().getSupportFragmentManager();
        Fragment f = fm.findFragmentByTag("fragment_taxes");
        if (f != null && f.isVisible()) {
            launcherIdTag = "fragment_taxes";
        } else {
            f = getActivity().getSupportFragmentManager().findFragmentByTag("fragment_listvalue_picker");
            if (f != null && f.isVisible()) {
                launcherIdTag = "fragment_listvalue_picker";
            }
        }
        // If the dialog has not been paused, the target fragment link is cleared before the state
        // is saved.
        if (!restored) {
            setTargetFragment(null, -1);
        }
        outState.putString("edit_tax_launcher_id", launcherIdTag);
        super.onSaveInstanceState(outState);
    }
}
