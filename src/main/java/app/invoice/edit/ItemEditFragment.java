package app.invoice.edit;

import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.meltadex.android.MainActivity;
import com.meltadex.android.invoiceActivity;
import com.vegantaram.android.invoice_free.R;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import app.data.util.ViewUtils;
import app.invoice.callback.ResponseCallback;
import app.chart.AppConstants;
import app.chart.InvoiceUtils;
import app.chart.ResponseListener;
import app.chart.StatusListener;
import app.database.BaseRecord;
import app.database.Invoice;
import app.database.InvoiceSettings;
import app.database.InvoiceStore;
import app.database.Item;
import app.database.ItemDao;
import app.database.SettingsDao;
import app.database.Tax;
import app.invoice.tax.TaxPickerFragment;

/**
 * Dialog for adding or editing one invoice line item, driven by the static editMode and
 * currentItem, which must be set before it is shown. On save it copies the form into currentItem,
 * validates it, inserts or updates it through itemStore and passes the stored item to
 * listener.onResponse2. It also takes replies from the tax picker (onStatusChanged), from item
 * reloads (onResponse) and from the code label dialog (onResponse2).
 */
public class ItemEditFragment extends DialogFragment implements View.OnClickListener, ResponseCallback, StatusListener, ResponseListener {

    /**
     * Static, so shared by every instance: 0 selects add mode for the toolbar title and the save
     * branch, and any other value selects edit mode, which also lets onResponse reload the item.
     */
    public static byte editMode = 0;
    /**
     * Static item under edit: onResume renders it, fillItemFromForm writes into it on save, and
     * onResponse may replace it with a fresh database read or with null.
     */
    public static Item currentItem;
    /**
     * Filled by onResponse2 from the "data" entry of the reply map; only its codeLabel is used
     * here.
     */
    public InvoiceSettings settings;

    public EditText titleField;
    public EditText priceField;
    public EditText quantityField;
    public EditText discountField;
    public EditText descriptionField;
    public EditText priceSuffixField;
    public EditText codeNoField;

    public ImageButton codeNoEditButton;
    public TextView codeNoTextView;
    public Button saveButton;
    public Button cancelButton;
    public Button taxButton;
    public Button discountTypeButton;
    public ItemDao itemStore;
    /**
     * Set in onCreateView when a saved state exists, so the next onResume keeps the restored field
     * text instead of overwriting it from currentItem and only refreshes the tax label.
     */
    public boolean restoring = false;
    public LinearLayout taxesLayout, discountLayout, codeNoLayout;
    /**
     * Receives the added or edited item on save; the caller must assign it before save is pressed,
     * and after recreation onCreate takes it from the activity.
     */
    public ResponseListener listener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        itemStore = new ItemDao(invoiceActivity.dbHelper);
        // Style 0 is DialogFragment.STYLE_NORMAL, so only the theme changes the dialog's look.
        setStyle(0, R.style.AppTheme_PickerDialog);
        if(savedInstanceState != null){
            // After recreation the listener is re-read from getActivity(), which must implement
            // ResponseListener or this cast throws.
            listener = (ResponseListener) getActivity();
        }
    }

    /**
     * Copies form text into item field by field. Empty text fields become null, with suffix,
     * description and code trimmed first and the title taken untrimmed; empty numeric fields
     * become zero. Non-empty numeric text goes through new BigDecimal, which throws
     * NumberFormatException for text such as "abc"; onClick catches it. Fields are assigned in
     * order, so a bad quantity after a valid price leaves title and price already written into
     * item.
     */
    public final void fillItemFromForm(Item item) {
        String newVal = titleField.getText().toString();
        if (!newVal.isEmpty()) {
            item.title = newVal;
        } else
            item.title = null;
        newVal = priceField.getText().toString();
        // For "12.50" the price becomes 12.50 with scale 2; an empty field gives BigDecimal.ZERO.
        if (!newVal.isEmpty() && new BigDecimal(newVal) != BigDecimal.ZERO) {
            item.price = new BigDecimal(newVal);
        } else {
            item.price = BigDecimal.ZERO;
        }

        newVal = ViewUtils.getTrimmedText(priceSuffixField);
        if (!newVal.isEmpty()) {
            item.priceSuffix = newVal;
        } else {
            item.priceSuffix = null;
        }

        newVal = quantityField.getText().toString();
        if (!newVal.isEmpty() && new BigDecimal(newVal) != BigDecimal.ZERO) {
            item.qty = new BigDecimal(newVal);
        } else {
            item.qty = BigDecimal.ZERO;
        }

        newVal = discountField.getText().toString();
        if (!newVal.isEmpty() && new BigDecimal(newVal) != BigDecimal.ZERO) {
            item.discount = new BigDecimal(newVal);
        } else {
            item.discount = BigDecimal.ZERO;
        }

        newVal = ViewUtils.getTrimmedText(descriptionField);
        if (!newVal.isEmpty()) {
            item.description = newVal;
        } else {
            item.description = null;
        }

        newVal = ViewUtils.getTrimmedText(codeNoField);
        if (!newVal.isEmpty()) {
            item.itemCode = newVal;
        } else {
            item.itemCode = null;
        }
    }

    /**
     * Renders item into the form. A null price, quantity or discount shows as an empty field;
     * price is passed through InvoiceUtils.roundAmount first, while quantity and discount show
     * unrounded. The code label comes from the global InvoiceUtils.settings in both branches, and
     * the code row is hidden when codeToggle equals AppConstants.ROLE_USER.
     */
    public final void populateForm(Item item) {
        if (item != null){
            titleField.setText(item.title);
            BigDecimal itemPrice = item.price;
            // toPlainString avoids exponent notation, so a value stored as 1E+3 shows as "1000".
            priceField.setText(itemPrice != null ? InvoiceUtils.roundAmount(item.price).toPlainString() : "");
            priceSuffixField.setText(item.priceSuffix);
            BigDecimal itemQty = item.qty;
            quantityField.setText(itemQty != null ? item.qty.toPlainString() : "");
            BigDecimal itemDiscount = item.discount;
            discountField.setText(itemDiscount != null ? item.discount.toPlainString() : "");
            // discType 0 is a percentage and any other value an amount labelled with currencySymbol.
            // These match menu ids 0 and 1 handled in Q.
            if (currentItem.discType == 0) {
                discountTypeButton.setText("%");
            } else {
                discountTypeButton.setText(InvoiceUtils.currencySymbol);
            }

            updateTaxLabel(currentItem.tax);

            descriptionField.setText(item.description);
            String itemCode = item.itemCode;
            codeNoField.setText(itemCode != null ? itemCode : "");

            codeNoTextView.setText(InvoiceUtils.settings.codeLabel);

        }else codeNoTextView.setText(InvoiceUtils.settings.codeLabel);

        if (InvoiceUtils.settings.codeToggle == AppConstants.ROLE_USER) {
            codeNoLayout.setVisibility(View.GONE);
        }

        // An item that a sync has deleted (null here) can no longer be edited.
        if (item == null) {
            dismiss();
            return;
        }
        // item.settings is the owning Invoice attached in onResponse: taxInclusive 2 hides the tax
        // row, and discountMode 0, 2 or 3 hides the discount row, so the discount row shows for
        // other values such as 1.
        taxesLayout.setVisibility(item.settings.taxInclusive == 2 ? View.GONE : View.VISIBLE);
        discountLayout.setVisibility(item.settings.discountMode == 0 ||
                item.settings.discountMode == 2 ||
                item.settings.discountMode == 3 ? View.GONE : View.VISIBLE);
    }

    /**
     * Builds "title - rate%", with the rate rounded half-up to the configured decimal places;
     * title "VAT", rate 12.345 and decimalPlaces 2 give "VAT - 12.35%". The rate is rebuilt from
     * its string form before rounding.
     */
    public final void updateTaxLabel(Tax item) {
        taxButton.setText(item.txTitle + " - " +
                new BigDecimal(item.txValue.toString()).
                        setScale(InvoiceUtils.settings.decimalPlaces, BigDecimal.ROUND_HALF_UP) + "%");
    }

    /**
     * Only finds views and wires click handlers; the fields are filled later, in onResume.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.edit_item, container);

        String title = "Add Item";
        if (editMode != 0) title = "Edit Item";
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        toolbar.setTitle(title);

        saveButton = (Button) view.findViewById(R.id.saveBtn);
        saveButton.setOnClickListener(this);

        cancelButton = (Button) view.findViewById(R.id.cancelBtn);
        cancelButton.setOnClickListener(this);

        titleField = (EditText) view.findViewById(R.id.itTitle);

        priceField = (EditText) view.findViewById(R.id.itPrice);

        ((TextView) view.findViewById(R.id.itPriceText)).setText(getString(R.string.priceText) + " (" + InvoiceUtils.currencySymbol + ")");

        priceSuffixField = (EditText) view.findViewById(R.id.itPriceSfx);

        quantityField = (EditText) view.findViewById(R.id.itQty);

        discountField = (EditText) view.findViewById(R.id.itDisc);

        codeNoTextView = (TextView) view.findViewById(R.id.itCodeNoText);

        codeNoField = (EditText) view.findViewById(R.id.itCodeNo);

        discountTypeButton = (Button) view.findViewById(R.id.itDiscType);
        discountTypeButton.setOnClickListener(this);

        descriptionField = (EditText) view.findViewById(R.id.itDesc);

        taxButton = (Button) view.findViewById(R.id.txId);
        taxButton.setOnClickListener(this);

        ImageButton helpButton = (ImageButton) view.findViewById(R.id.helpBtn);
        helpButton.setOnClickListener(this);

        codeNoEditButton = (ImageButton) view.findViewById(R.id.itCodeNoEditBtn);
        codeNoEditButton.setOnClickListener(this);

        discountLayout = (LinearLayout) view.findViewById(R.id.itDiscountLl);

        taxesLayout = (LinearLayout) view.findViewById(R.id.itTaxesLl);

        codeNoLayout = (LinearLayout) view.findViewById(R.id.itCodeNoLl);

        // A non-null state means Android is recreating the dialog and has restored the field text
        // itself.
        if(savedInstanceState!=null){
            restoring = true;
        }

        return view;
    }

    /**
     * reqCode 5 matches the TaxPickerFragment.selectionType set in onClick before the picker
     * opens; other codes are ignored. The chosen tax goes into currentItem and the button label.
     */
    @Override
    public void onStatusChanged(Object item, byte reqCode) {
        //callback will be received on tax update
        if (reqCode == 5) {
            Tax tx = (Tax) item;
            currentItem.setTax(tx);
            updateTaxLabel(tx);
        }
    }

    @Override
    public void onResponse(Object tag) {
        // Only edit mode reloads; in add mode the call does nothing.
        if (editMode != 0) {
            BigInteger itemId = currentItem.itemId;
            BigInteger invoiceId = currentItem.inId;
            Invoice invoice = new InvoiceStore(itemStore.db).findInvoice(new Invoice(invoiceId));
            // The synced id selects the source row: null reads off_items by the item's own id,
            // zero reads items by the item's own id, and any other value reads items by the synced
            // id. The constant "0 as syncId" column gives items rows a syncId column as well.
            BigInteger syncedId = itemStore.db.getSyncedId(itemId, "off_items");
            Item item = null;
            Cursor cursor;
            // read the item from the offline table or from the synced items table
            if (syncedId == null) {
                cursor = ViewUtils.rawQuery("select * from off_items where itId = ", itemId, itemStore.db, null);
            } else if (syncedId.compareTo(BigInteger.ZERO) == 0) {
                cursor = ViewUtils.rawQuery("select *, 0 as syncId from items where itId = ", itemId, itemStore.db, null);
            } else {
                cursor = ViewUtils.rawQuery("select *, 0 as syncId from items where itId = ", syncedId, itemStore.db, null);
            }
            // With no matching row, item stays null, currentItem becomes null and populateForm
            // dismisses the dialog.
            if (cursor.getCount() != 0) {
                cursor.moveToFirst();
                item = itemStore.readItem(cursor);
                // Attaching the invoice lets populateForm read its taxInclusive and discountMode.
                item.settings = invoice;
            }
            cursor.close();
            currentItem = item;
            populateForm(item);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The discount type menu listener is registered in onResume and removed here, so the menu
        // can open only while the dialog is resumed.
        discountTypeButton.setOnCreateContextMenuListener(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        discountTypeButton.setOnCreateContextMenuListener(this);
        // A fresh show renders currentItem; after restoration the flag is consumed once, so a
        // later resume renders again.
        if (!restoring) {
            populateForm(currentItem);
        } else {
            restoring = false;
            updateTaxLabel(currentItem.tax);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancelBtn:
                dismiss();
                break;
            case R.id.itCodeNoEditBtn:
                // Opens the code label dialog with a new InvoiceSettings; its answer arrives in
                // onResponse2 as a map holding the new settings under "data".
                CustomFieldDialog.newInstance(this, new InvoiceSettings(), (byte) 4, (byte) 8, true).show(getActivity().getSupportFragmentManager(), "fragment_edit_custom_field_name");
                break;
            case R.id.itDiscType:
                // Shows the menu built in onCreateContextMenu, which needs the listener that
                // onResume registered.
                getActivity().openContextMenu(v);
                break;
            case R.id.txId:
                //tax rate picker dialog
                TaxPickerFragment dialog = new TaxPickerFragment();
                // Static field read by the picker; 5 is the code onStatusChanged accepts.
                TaxPickerFragment.selectionType = 5;
                dialog.itemSelectListener = this;
                dialog.show(getActivity().getSupportFragmentManager(), "fragment_listvalue_picker");
                break;
            case R.id.helpBtn:
                //show alert dialog
                AlertDialog.Builder alertDB = new AlertDialog.Builder(getContext());
                alertDB.setTitle(getString(R.string.helpText));
                alertDB.setMessage(getString(R.string.helpProductSuffix));

                alertDB.setPositiveButton(getContext().getString(R.string.okText), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dlg2, int arg1) {
                        dlg2.cancel();
                    }
                });
                alertDB.show();
                break;
            case R.id.saveBtn:
                // The shown code label is written to the global settings and persisted before the
                // item is checked, so it is saved even when parsing or validation then fails.
                if (InvoiceUtils.settings != null) {
                    InvoiceUtils.isFirstRun = false; //not a first run
                    InvoiceUtils.settings.codeLabel = codeNoTextView.getText().toString();
                    new SettingsDao(MainActivity.session).saveSettings(InvoiceUtils.settings);
                }

                // Both branches parse and validate alike; add mode also links the item to the open
                // invoice and inserts it, edit mode updates it in place. On any error the dialog
                // stays open with currentItem holding what the form gave.
                if (editMode == 0) {
                    try {
                        fillItemFromForm(currentItem);
                    } catch (NumberFormatException e) {
                        BaseRecord.showErrors(getContext(), Collections.singletonList("Invalid number"), 1, R.string.validationErrorsText, null);
                        // break leaves the switch, skipping validation and the save.
                        break;
                    }
                    List<String> errs = Item.validate(currentItem);
                    if (errs.isEmpty()) {
                        //item is valid
                        InvoiceUtils.isFirstRun = false; //not a first run
                        // Links the new item to the invoice currently open in invoiceActivity.
                        currentItem.inId = invoiceActivity.invoice.invoiceId;
                        Item addedItem = itemStore.insertItem(currentItem);
                        listener.onResponse2(addedItem);
                        Toast.makeText(getContext(), "Item Added Successfully", Toast.LENGTH_SHORT).show();
                        dismiss();
                    } else {
                        BaseRecord.showErrors(getContext(), errs, 1, R.string.validationErrorsText, null);
                    }
                } else {
                    try {
                        fillItemFromForm(currentItem);
                    } catch (NumberFormatException e) {
                        BaseRecord.showErrors(getContext(), Collections.singletonList("Invalid number"), 1, R.string.validationErrorsText, null);
                        break;
                    }
                    List<String> errs = Item.validate(currentItem);
                    if (errs.isEmpty()) {
                        //item is valid
                        InvoiceUtils.isFirstRun = false; //not a first run
                        Item editedItem = itemStore.updateItem(currentItem);
                        listener.onResponse2(editedItem);
                        Toast.makeText(getContext(), "Item Edited Successfully", Toast.LENGTH_SHORT).show();
                        dismiss();
                    } else {
                        BaseRecord.showErrors(getContext(), errs, 1, R.string.validationErrorsText, null);
                    }
                }
        }
    }


    /**
     * The activity adds its entries first, then two fixed entries: id 0 for a percentage and id 1
     * labelled with the currency symbol. onContextItemSelected stores the chosen id as discType.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View imgButton, ContextMenu.ContextMenuInfo menuInfo) {
        getActivity().onCreateContextMenu(menu, imgButton, menuInfo);
        menu.setHeaderTitle(R.string.select_item_discount_type);
        menu.add(0, 0, 0, R.string.percentText);
        menu.add(0, 1, 0, InvoiceUtils.currencySymbol);
        //register menu listeners
        int n = menu.size();
        for (int i = 0; i < n; i++) {
            // Each entry gets its own click listener, so a pick runs this fragment's
            // onContextItemSelected directly.
            menu.getItem(i).setOnMenuItemClickListener(discountTypeMenuListener);
        }
    }

    public MenuItem.OnMenuItemClickListener discountTypeMenuListener = new MenuItem.OnMenuItemClickListener()
    {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            return onContextItemSelected(item);
        }
    };

    @Override
    public boolean onContextItemSelected(MenuItem item){
        // The menu id cast to byte becomes discType: 0 shows "%" and 1 the currency symbol, the
        // same labels populateForm uses.
        currentItem.discType = (byte) item.getItemId();
        if (currentItem.discType == 0) {
            discountTypeButton.setText("%");
        } else {
            discountTypeButton.setText(InvoiceUtils.currencySymbol);
        }
        return true;
    }

    /**
     * Reply from the code label dialog: the Object is cast to a map and its "data" settings supply
     * the label shown, which saving then copies into InvoiceUtils.settings.
     */
    @Override
    public void onResponse2(Object itemToRemove) {

        HashMap<String, InvoiceSettings> t = (HashMap<String, InvoiceSettings>) itemToRemove;
        settings = t.get("data");

        codeNoTextView.setText(settings.codeLabel);
    }
}
