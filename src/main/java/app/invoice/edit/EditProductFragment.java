/*
 * Shows a dialog form for adding a new product or editing an existing one, and saves it to the
 * local database. newInstance puts the product, database and result listener in static fields, so
 * every instance reads the values from the last call. onCreateView builds the form and fills it
 * with the product. The Save click reads the fields back, validates them, then either inserts a
 * row into off_products or updates the row that getSyncedId points to, and notifies the target
 * fragment. onPause, onResume and onSaveInstanceState keep the launcher tag so that the launching
 * fragment can be shown again after the dialog is restored.
 */
package app.invoice.edit;

import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.meltadex.android.MainActivity;
import com.vegantaram.android.invoice_free.R;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import app.data.util.ViewUtils;
import app.chart.InvoiceUtils;
import app.chart.ResponseListener;
import app.database.Database;
import app.database.InvoiceSettings;
import app.database.BaseRecord;
import app.database.Product;
import app.database.ProductDao;
import app.database.SettingsDao;
import app.invoice.callback.ResponseCallback;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class EditProductFragment extends DialogFragment implements
        View.OnClickListener, ResponseCallback, ResponseListener {

    /**
     * Null means the form adds a new product, and non-null means it edits this one. The field is
     * static, so it outlives a recreated fragment within the same process, and it is shared by
     * every instance.
     */
    public static Product editedProduct;

    public TextView codeNoLabel;

    public EditText titleField;

    public EditText priceField;

    public EditText priceSuffixField;

    public EditText descriptionField;

    public EditText codeNoField;

    public ImageButton codeNoEditButton;

    public Button saveButton;

    public Button cancelButton;

    /**
     * Set only by onResponse2 from the custom field dialog. When it is non-null, Save also stores
     * the shown code label in the settings.
     */
    public InvoiceSettings customField;

    public static ResponseListener resultListener;

    /**
     * Tag of the fragment that opened this dialog. It is taken in onPause from the target fragment
     * or the current-fragment setting, or read back from saved state.
     */
    public String launcherId = null;

    /**
     * Becomes true after the first pause or after a restore. From then on, onResume and Save pass
     * launcherId to InvoiceUtils.showFragmentByTag.
     */
    public boolean restoredState = false;

    public ProductDao productMapper;

    public static Database dbHelper;

    /**
     * Arguments go into static fields rather than a Bundle, so this must be called before the
     * dialog is shown, and a later call replaces them for any live instance.
     */
    public static EditProductFragment newInstance(Product product, Database dbHelper, ResponseListener resultListener) {
        editedProduct = product;
        EditProductFragment.dbHelper = dbHelper;
        EditProductFragment.resultListener = resultListener;
        return new EditProductFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the static dbHelper, which can be null after a process restart. In that case
        // onCreateView rebuilds productMapper from the activity session.
        productMapper = new ProductDao(dbHelper);
        setStyle(0, R.style.AppTheme_PickerDialog);
        // After a process restart it has not: the edited product comes from the saved state, so
        // a save still updates it instead of adding a copy.
        if (savedInstanceState != null && editedProduct == null) {
            editedProduct = (Product) savedInstanceState.getSerializable("edit_product");
        }
    }

    /**
     * Copies the form into product, and any field left empty becomes null. The price text is not
     * trimmed and is parsed as given, so a non-number throws NumberFormatException. onClick parses
     * it first for that reason. A price equal to zero, such as "0.00", compares equal to
     * BigDecimal.ZERO and is stored as null, the same as an empty field.
     */
    public final void fillProduct(final Product product) {
        String temp = ViewUtils.getTrimmedText(titleField);
        if (!temp.isEmpty()) {
            product.title = temp;
        } else {
            product.title = null;
        }
        temp = priceField.getText().toString();
        if (!temp.isEmpty()
                && new BigDecimal(temp).compareTo(BigDecimal.ZERO) != 0) {
            product.price = new BigDecimal(temp);
        } else {
            product.price = null;
        }
        temp = ViewUtils.getTrimmedText(priceSuffixField);
        if (!temp.isEmpty()) {
            product.priceSuffix = temp;
        } else {
            product.priceSuffix = null;
        }
        temp = ViewUtils.getTrimmedText(descriptionField);
        if (!temp.isEmpty()) {
            product.description = temp;
        } else {
            product.description = null;
        }
        temp = ViewUtils.getTrimmedText(codeNoField);
        if (!temp.isEmpty()) {
            product.codeNo = temp;
        } else {
            product.codeNo = null;
        }
    }

    /**
     * With a product, fills every field from it. With null, only the code label is set and the
     * fields keep their layout defaults.
     */
    public final void bindProduct(Product product) {
        if (product != null) {
            titleField.setText(product.title);
            BigDecimal price = product.price;
            // The price is rounded with roundAmount and written with toPlainString, so it never
            // shows exponent form. For example, 1E+3 appears as "1000".
            priceField.setText(
                    price != null
                            ? InvoiceUtils.roundAmount(price).toPlainString()
                            : "");
            priceSuffixField.setText(product.priceSuffix);
            descriptionField.setText(product.description);
            codeNoField.setText(product.codeNo != null ? product.codeNo : "");
            codeNoLabel.setText(InvoiceUtils.settings.codeLabel);

        } else {
            codeNoLabel.setText(InvoiceUtils.settings.codeLabel);
        }
        // When the code toggle is 0, the code button, label and field are hidden whether or not a
        // product is given.
        if (InvoiceUtils.settings.codeToggle == 0) {
            codeNoEditButton.setVisibility(View.GONE);
            codeNoLabel.setVisibility(View.GONE);
            codeNoField.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        // After a process restart newInstance has not handed over the database either: the form
        // takes the session that the host activity has opened by now.
        if (dbHelper == null) {
            dbHelper = MainActivity.session;
            productMapper = new ProductDao(dbHelper);
        }
        // The toolbar title is chosen from editedProduct, so it must be set before this runs.
        ViewGroup editProductView = (ViewGroup) inflater.inflate(
                R.layout.edit_product, container
        );
        String title;
        if (editedProduct != null) {
            title = "Edit Item";
        } else {
            title = "Add Item";
        }
        ((Toolbar) editProductView.findViewById(R.id.toolbar)).setTitle(title);

        saveButton = (Button) editProductView.findViewById(R.id.saveBtn);
        saveButton.setOnClickListener(this);

        cancelButton = (Button) editProductView.findViewById(R.id.cancelBtn);
        cancelButton.setOnClickListener(this);

        editProductView.findViewById(R.id.helpBtn)
                .setOnClickListener(this);

        codeNoEditButton = (ImageButton) editProductView.findViewById(R.id.pdCodeNoEditBtn);
        codeNoEditButton.setOnClickListener(this);

        titleField = (EditText) editProductView.findViewById(R.id.pdTitle);

        priceField = (EditText) editProductView.findViewById(R.id.pdPrice);
        ((TextView) editProductView.findViewById(R.id.pdPriceText))
                .setText(getString(R.string.priceText) + " (" + InvoiceUtils.currencySymbol + ")");

        priceSuffixField = (EditText) editProductView.findViewById(R.id.pdPriceSfx);

        descriptionField = (EditText) editProductView.findViewById(R.id.pdDesc);

        codeNoField = (EditText) editProductView.findViewById(R.id.pdCodeNo);

        codeNoLabel = (TextView) editProductView.findViewById(R.id.pdCodeNoText);

        // The product is bound only on a fresh creation. On restore, the fields keep the text that
        // Android restored for them, and only the launcher tag is read back.
        if (savedInstanceState == null) {
            bindProduct(editedProduct);
        } else {
            restoredState = true;
            // The key must match the one written in onSaveInstanceState.
            launcherId = savedInstanceState.getString("edit_product_launcher_id");
        }

        // Opens the soft keyboard as soon as the dialog is shown.
        getDialog().getWindow().
                setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        return editProductView;
    }

    /**
     * Re-reads the edited product from the database and binds it again. If no matching row is
     * found, editedProduct becomes null, so the form switches to add mode and the next Save
     * inserts a new row.
     */
    @Override
    public void onResponse(Object data) {
        Product product = null;
        if (editedProduct != null) {
            Database database = productMapper.database;
            BigInteger id = editedProduct.productId;
            // The row lives in off_products, or in products under its own or its synced id
            BigInteger syncedId = database.getSyncedId(id, "off_products");
            Cursor cursor;
            if (syncedId == null) {
                cursor = ViewUtils.rawQuery("select * from off_products where pdId = ", id, database, null);
            } else if (syncedId.compareTo(BigInteger.ZERO) == 0) {
                // The products queries add a constant syncId column of 0, so readProduct sees that
                // column for rows from either table.
                cursor = ViewUtils.rawQuery("select *, 0 as syncId from products where pdId = ", id, database, null);
            } else {
                cursor = ViewUtils.rawQuery("select *, 0 as syncId from products where pdId = ", syncedId, database, null);
            }
            if (cursor.getCount() != 0) {
                cursor.moveToFirst();
                product = productMapper.readProduct(cursor);
            }
            cursor.close();
        }
        editedProduct = product;
        bindProduct(editedProduct);
    }

    /**
     * Records where the dialog came from before it goes to the background. The target fragment's
     * tag is preferred. Otherwise the stored current fragment is used, and if that is null as well
     * the dialog dismisses itself.
     */
    @Override
    public void onPause() {
        super.onPause();
        restoredState = true;

        Fragment parentFragment = this.getTargetFragment();
        if (parentFragment != null && parentFragment.getTag() != null) {
            launcherId = parentFragment.getTag();
            return;
        }

        launcherId = InvoiceUtils.database.settings.getCurrentFragment();

        if (launcherId == null) {
            dismiss();
        }

    }

    /**
     * After any pause or restore, asks InvoiceUtils to show the launching fragment again by its
     * tag.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (restoredState) {
            InvoiceUtils.showFragmentByTag(this, getActivity(), launcherId);
        }
    }

    /**
     * The launcher is judged by which known fragment is visible now: fragment_products first, then
     * fragment_listvalue_picker, and null when neither is visible.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        String launcherId;
        Fragment productsFragment =
                getActivity().getSupportFragmentManager()
                        .findFragmentByTag("fragment_products");
        if (productsFragment != null && productsFragment.isVisible()) {
            launcherId = "fragment_products";
        } else {
            Fragment productsPickerFragment = getActivity().getSupportFragmentManager()
                    .findFragmentByTag("fragment_listvalue_picker");
            if (productsPickerFragment != null && productsPickerFragment.isVisible()) {
                launcherId = "fragment_listvalue_picker";
            } else {
                launcherId = null;
            }
        }
        // On a save before any pause, the target fragment is cleared, so no target is recorded in
        // the saved state.
        if (!restoredState) {
            setTargetFragment(null, -1);
        }
        outState.putString("edit_product_launcher_id", launcherId);
        outState.putSerializable("edit_product", editedProduct);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.saveBtn:
                // Re-shows the launcher first, the same way onResume does, when the dialog was
                // paused or restored.
                if (restoredState) {
                    InvoiceUtils.showFragmentByTag(this, getActivity(), launcherId);
                }
                // The label typed through the custom field dialog is saved to the settings, using
                // MainActivity.session rather than productMapper's database.
                if (customField != null) {
                    InvoiceUtils.isFirstRun = false;
                    InvoiceUtils.settings.codeLabel =
                            codeNoLabel.getText().toString();
                    new SettingsDao(MainActivity.session).saveSettings(InvoiceUtils.settings);
                }
                // A price that is not a number is reported like the other field errors.
                String priceText = priceField.getText().toString();
                // Parses the price once before fillProduct does. On failure it shows the error
                // list and breaks, so nothing is saved and the dialog stays open.
                try {
                    if (!priceText.isEmpty()) new BigDecimal(priceText);
                } catch (NumberFormatException e) {
                    BaseRecord.showErrors(getContext(), Collections.singletonList("<b>Product Price</b> : Invalid Number"),
                            Toast.LENGTH_LONG, R.string.validationErrorsText, null);
                    break;
                }
                Fragment selectListValueFragment = this.getTargetFragment();
                // Add path. A new Product is filled and validated, and any errors are shown
                // without closing the dialog.
                if (editedProduct == null) {
                    Product product = new Product();
                    fillProduct(product);
                    List<String> errors = Product.validate(product);
                    if (errors.isEmpty()) {
                        // The target fragment is dereferenced here without a null check. A picker
                        // launcher clears isFirstRun.
                        String tag = selectListValueFragment.getTag();
                        if (tag != null && tag.equals("fragment_listvalue_picker")) {
                            InvoiceUtils.isFirstRun = false;
                        }
                        Database database = productMapper.database;
                        ContentValues values = new ContentValues();
                        productMapper.toContentValues(values, product);
                        // The new row gets the current company id, and created_on and updated_on
                        // share one timestamp from database.now().
                        values.put("cmpId", database.getCompanyId().toString());
                        String timestamp = database.now();
                        values.put("updated_on", timestamp);
                        values.put("created_on", timestamp);
                        // The row id returned by insert is used as pdId to read the new row back.
                        long rowId = database.insert("off_products", null, values);
                        Cursor cursor = database.query("select * from off_products where pdId = " + rowId, null);
                        cursor.moveToFirst();
                        productMapper.readProduct(cursor);
                        cursor.close();
                        // Request code 0 tells a visible target fragment that a product was added.
                        if (selectListValueFragment.isVisible()) {
                            this.getTargetFragment().onActivityResult(0, Activity.RESULT_OK, null);
                        }
                        Toast.makeText(getContext(), "Item Added Successfully", Toast.LENGTH_SHORT).show();
                        dismiss();
                    } else {
                        BaseRecord.showErrors(getContext(), errors, Toast.LENGTH_LONG,
                                R.string.validationErrorsText, null);
                    }
                } else {
                    // Edit path. A Product built from editedProduct is filled and validated, so
                    // editedProduct is not touched until the save succeeds.
                    Product updatedProduct = new Product(editedProduct);
                    fillProduct(updatedProduct);
                    List<String> errors = Product.validate(updatedProduct);
                    if (errors.isEmpty()) {
                        Database database = productMapper.database;
                        ContentValues values = new ContentValues();
                        productMapper.toContentValues(values, updatedProduct);
                        values.put("updated_on", database.now());
                        BigInteger id = updatedProduct.productId;
                        // The row lives in off_products, or in products under its own or its synced id
                        BigInteger syncedId = database.getSyncedId(id, "off_products");
                        Cursor cursor;
                        if (syncedId == null) {
                            database.update("off_products", values, ViewUtils.concatNumber("pdId = ", id), null);
                            cursor = ViewUtils.rawQuery("select * from off_products where pdId = ", id, database, null);
                        } else if (syncedId.compareTo(BigInteger.ZERO) == 0) {
                            database.update("products", values, ViewUtils.concatNumber("pdId = ", id), null);
                            cursor = ViewUtils.rawQuery("select *, 0 as syncId from products where pdId = ", id, database, null);
                        } else {
                            database.update("products", values, ViewUtils.concatNumber("pdId = ", syncedId), null);
                            cursor = ViewUtils.rawQuery("select *, 0 as syncId from products where pdId = ", syncedId,
                                    database, null);
                        }
                        cursor.moveToFirst();
                        productMapper.readProduct(cursor);
                        cursor.close();
                        // Request code 1 marks an edit. The edit toast is shown only when the
                        // target fragment is visible, but the dialog closes either way.
                        if (selectListValueFragment != null && selectListValueFragment.isVisible()) {
                            this.getTargetFragment().onActivityResult(1, Activity.RESULT_OK, null);
                            Toast.makeText(getContext(), "Item Edited Successfully", Toast.LENGTH_SHORT).show();
                        }
                        dismiss();
                    } else {
                        BaseRecord.showErrors(getContext(), errors, Toast.LENGTH_LONG,
                                R.string.validationErrorsText, null);
                    }
                }
                break;

            case R.id.cancelBtn:
                dismiss();
                break;

            case R.id.helpBtn:
                final AlertDialog.Builder alertBuilder =
                        new AlertDialog.Builder(getContext());
                alertBuilder.setTitle(getString(R.string.helpText));
                alertBuilder.setMessage(getString(R.string.helpProductSuffix));
                alertBuilder.setPositiveButton(
                        getContext().getString(R.string.okText),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                alertBuilder.show();

                break;
            // Opens the custom field dialog with this fragment as listener, and its result comes
            // back through onResponse2.
            case R.id.pdCodeNoEditBtn:
                CustomFieldDialog dialog = CustomFieldDialog
                        .newInstance(this, new InvoiceSettings(), (byte) 1, (byte) 7, true);
                dialog.show(getActivity().getSupportFragmentManager(),
                        "fragment_edit_custom_field_name");
                break;
            default:
                break;
        }
    }

    /**
     * Every dismissal, including Cancel and a successful Save, calls onResponse2 with null on the
     * static listener from newInstance.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (resultListener != null) {
            resultListener.onResponse2(null);
        }
    }

    /**
     * Expects a HashMap whose "data" entry is an InvoiceSettings. Its code label is shown at once
     * and kept in customField for Save.
     */
    @Override
    public void onResponse2(Object data) {
        HashMap<String, Object> map = (HashMap<String, Object>) data;
        customField = (InvoiceSettings) map.get("data");
        codeNoLabel.setText(customField.codeLabel);
    }

}
