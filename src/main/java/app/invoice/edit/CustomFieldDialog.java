/*
 * A dialog that edits the label text of one custom field on a client, a company profile or the
 * shared invoice settings. `newInstance` stores the listener, the target object, the entity and
 * field type codes and the default flag in static fields, and every later step reads them from
 * there. `populateFieldValues` fills the input from the label now shown elsewhere. On save,
 * `saveFieldValue` writes the text onto the target, the `onClick` branch checks its length, and a
 * valid result goes to `callback.onResponse2` before the dialog closes. `onResponse` reloads the
 * stored data and passes the notice on to the callback.
 */
package app.invoice.edit;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import android.support.v4.app.DialogFragment;
import app.data.util.ViewUtils;
import app.invoice.callback.ResponseCallback;
import app.chart.InvoiceUtils;
import app.chart.ResponseListener;
import app.database.BaseRecord;
import app.database.Client;
import app.database.ClientDao;
import app.database.CompanyDao;
import app.database.CompanyProfile;
import app.database.InvoiceSettings;

import com.meltadex.android.MainActivity;
import com.vegantaram.android.invoice_free.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A simple dialog fragment subclass.
 * Use the {@link CustomFieldDialog#newInstance} factory method to
 * create an instance of this dialog.
 *
 * Entity types: 1 = Product, 2 = Company, 3 = Client, 4 = Item.
 * Field types: 1, 2 = Company Tax Fields, 3, 4 = Billing Custom Fields,
 * 5, 6 = Shipping Custom Fields, 7 = Product Code, 8 = Item Code.
 */
public class CustomFieldDialog extends DialogFragment implements View.OnClickListener,
        ResponseCallback {
    /**
     * The Dialog Box's Save Button
     */
    public Button saveButton;

    /**
     * The Dialog Box's Cancel Button
     */
    public Button cancelButton;

    /**
     * The Dialog Box's Input Field For Editing
     */
    public EditText fieldNameInput;

    /**
     * The Dialog Box's Input Field For Setting Field As Default
     */
    public CheckBox setAsDefaultCheckBox;

    /**
     * Stores the Parent Class or Entity of this Field
     */
    public static byte entityType;

    /**
     * Stores the Custom Field Type
     */
    public static byte fieldType;

    /**
     * Stores the Entity Row On Which Settings Have Been Set
     */
    public static Object target;

    /**
     * Stores Whether The Field Is Set As Default
     */
    public static boolean setAsDefault;

    /**
     * The Callback For Custom Fields
     */
    public static ResponseListener callback;

    /**
     * No arguments bundle is used, so an instance the framework rebuilds through this constructor
     * works only from whatever the static fields hold at that moment.
     */
    public CustomFieldDialog() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of this fragment.
     * @return A new instance of fragment CustomFieldDialog.
     */
    public static CustomFieldDialog newInstance(ResponseListener respCallback, Object entity,
                                                byte entityTypeId, byte fieldTypeId, boolean setAsDefaultChecked) {

        // These fields are static, so they are shared by every instance; a second call overwrites
        // the settings of any dialog that is already open.
        CustomFieldDialog fragment = new CustomFieldDialog();
        callback = respCallback;
        target = entity;
        entityType = entityTypeId;
        fieldType = fieldTypeId;
        setAsDefault = setAsDefaultChecked;

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Style 0 keeps the normal dialog frame and only applies the picker dialog theme.
        setStyle(0, R.style.AppTheme_PickerDialog);

    }

    /**
     * Method That Saves The Custom Field Values
     * @param entity The Entity Object On Which Custom Fields Have Been Set
     */
    public final void saveFieldValue(Object entity) {
        // An empty value is stored as null in every branch below, so the "Required" checks in
        // `onClick` catch empty input; for example, an empty box for field type 3 sets
        // `billingCustomField1Label` to null and produces the Custom Field 1 "Required" error.
        String fieldValue = ViewUtils.getTrimmedText(fieldNameInput);

        // Field types 3 to 6 cast the entity to `Client`, 7 and 8 to `InvoiceSettings`, and 1 and
        // 2 to `CompanyProfile`; any other object throws `ClassCastException`, and a type outside
        // 1 to 8 leaves the entity unchanged.
        if (fieldType == 3) {
            if (!fieldValue.isEmpty()) {
                ((Client)entity).billingCustomField1Label = fieldValue;
            } else {
                ((Client)entity).billingCustomField1Label = null;
            }
        } else if (fieldType == 4) {
            if (!fieldValue.isEmpty()) {
                ((Client)entity).billingCustomField2Label = fieldValue;
            } else {
                ((Client)entity).billingCustomField2Label = null;
            }
        } else if (fieldType == 5) {
            if (!fieldValue.isEmpty()) {
                ((Client)entity).shipCustomField1Label = fieldValue;
            } else {
                ((Client)entity).shipCustomField1Label = null;
            }
        } else if (fieldType == 6) {
            if (!fieldValue.isEmpty()) {
                ((Client)entity).shipCustomField2Label = fieldValue;
            } else {
                ((Client)entity).shipCustomField2Label = null;
            }
        } else if (fieldType == 7) {
            if (!fieldValue.isEmpty()) {
                ((InvoiceSettings)entity).codeLabel = fieldValue;
            } else {
                ((InvoiceSettings)entity).codeLabel = null;
            }
        } else if (fieldType == 8) {
            if (!fieldValue.isEmpty()) {
                ((InvoiceSettings)entity).codeLabel = fieldValue;
            } else {
                ((InvoiceSettings)entity).codeLabel = null;
            }
        } else if (fieldType == 1) {
            if (!fieldValue.isEmpty()) {
                ((CompanyProfile)entity).taxLabel1 = fieldValue;
            } else {
                ((CompanyProfile)entity).taxLabel1 = null;
            }
        } else if (fieldType == 2) {
            if (!fieldValue.isEmpty()) {
                ((CompanyProfile)entity).taxLabel2 = fieldValue;
            } else {
                ((CompanyProfile)entity).taxLabel2 = null;
            }
        }

        // The checkbox state is copied into the static flag here, and `onClick` later sends it
        // under the key "setAsDefaultIsCheck".
        setAsDefault = setAsDefaultCheckBox.isChecked();
    }

    /**
     * Method That Populates The Custom Field Values
     */
    public final void populateFieldValues() {
        // Entity types 1 and 4 always read `codeLabel` from the shared `InvoiceUtils.settings`,
        // whatever the field type. The checkbox only mirrors the stored flag, because it is made
        // unclickable.
        if (entityType == 1 ||
            entityType == 4) {
            fieldNameInput.setHint(R.string.hintProdAndItCustFieldName);
            fieldNameInput.setText(InvoiceUtils.settings.codeLabel);

            setAsDefaultCheckBox.setChecked(setAsDefault);
            setAsDefaultCheckBox.setClickable(false);
        } else if (entityType == 2) {
            if (fieldType == 1) {
                // The text is copied from the static title views of `CompanyProfileFragment`, so
                // the label the user sees there is what appears here; those views must already
                // exist or this line throws.
                fieldNameInput.setText(CompanyProfileFragment.taxId1TitleText.getText().toString());
                fieldNameInput.setHint(R.string.hintCompanyCustField1);
            } else if (fieldType == 2) {
                fieldNameInput.setText(CompanyProfileFragment.taxId2TitleText.getText().toString());
                fieldNameInput.setHint(R.string.hintCompanyCustField2);
            }

            // For entity type 2 the checkbox is display-only, as it is for types 1 and 4; for
            // entity type 3 it stays clickable, so the user's choice reaches `saveFieldValue`.
            setAsDefaultCheckBox.setChecked(setAsDefault);
            setAsDefaultCheckBox.setClickable(false);
        } else if (entityType == 3) {
            if (fieldType == 3) {
                // Client labels come from the four static label views of `ClientEditFragment`, one
                // for each field type from 3 to 6; that fragment's views must be set up before
                // this dialog opens.
                fieldNameInput.setText(ClientEditFragment.customField1Label.getText().toString());
                fieldNameInput.setHint(R.string.hintClientCustField1);
            } else if (fieldType == 4) {
                fieldNameInput.setText(ClientEditFragment.customField2Label.getText().toString());
                fieldNameInput.setHint(R.string.hintClientCustField2);
            } else if (fieldType == 5) {
                fieldNameInput.setText(ClientEditFragment.customField3Label.getText().toString());
                fieldNameInput.setHint(R.string.hintClientCustField1);
            } else if (fieldType == 6) {
                fieldNameInput.setText(ClientEditFragment.customField4Label.getText().toString());
                fieldNameInput.setHint(R.string.hintClientCustField2);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ViewGroup dialogView = (ViewGroup) inflater.inflate(R.layout.edit_custom_field_name,
                container);

        saveButton =  (Button) dialogView.findViewById(R.id.saveBtn);
        saveButton.setOnClickListener(this);

        cancelButton =  (Button) dialogView.findViewById(R.id.cancelBtn);
        cancelButton.setOnClickListener(this);
        fieldNameInput = (EditText) dialogView.findViewById(R.id.fieldName);
        setAsDefaultCheckBox = (CheckBox) dialogView.findViewById(R.id.setAsDefaultCb);

        // The toolbar title is picked by the same entity and field type codes; an unlisted
        // combination keeps the layout's default title.
        if (entityType == 1 ||
            entityType == 4) {
            Toolbar toolbar = (Toolbar) dialogView.findViewById(R.id.toolbar);
            toolbar.setTitle("Enter Item Code Label Text");
        } else if (entityType == 2) {
            Toolbar toolbar = (Toolbar) dialogView.findViewById(R.id.toolbar);

            if (fieldType == 1) {
                toolbar.setTitle("Enter Custom Field 1 Label Text");
            } else if (fieldType == 2) {
                toolbar.setTitle("Enter Custom Field 2 Label Text");
            }
        } else if (entityType == 3) {
            Toolbar toolbar = (Toolbar) dialogView.findViewById(R.id.toolbar);

            if (fieldType == 3) {
                toolbar.setTitle("Enter Custom Field 1 Label Text");
            } else if (fieldType == 4) {
                toolbar.setTitle("Enter Custom Field 2 Label Text");
            } else if (fieldType == 5) {
                toolbar.setTitle("Enter Custom Field 1 Label Text");
            } else if (fieldType == 6) {
                toolbar.setTitle("Enter Custom Field 2 Label Text");
            }
        }

        // A non-null saved state means the dialog was recreated, so the listener is found again by
        // the tag of the edit fragment for product, item or client. Entity type 2 keeps the static
        // listener here and replaces it at save time instead.
        if (savedInstanceState != null) {
            if (entityType == 1) {
                callback = (ResponseListener) getActivity().getSupportFragmentManager().findFragmentByTag("fragment_edit_product");
            } else if (entityType == 4) {
                callback = (ResponseListener) getActivity().getSupportFragmentManager().findFragmentByTag("fragment_edit_item");
            } else if (entityType == 3) {
                callback = (ResponseListener) getActivity().getSupportFragmentManager().findFragmentByTag("fragment_edit_client");
            }
        } else {
            // Set TextInput Values
            populateFieldValues();
        }

        // Show The Keyboard When The Dialog Opens
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.
                SOFT_INPUT_STATE_VISIBLE);

        return dialogView;
    }

    /**
     * The callback must also implement `ResponseCallback`, because the last line casts it to that
     * type to forward the notice.
     */
    @Override
    public void onResponse(Object responseObj) {
        if (entityType == 1 ||
            entityType == 4) {
            InvoiceSettings settings = InvoiceUtils.settings;
            // The local settings value is not used; only the repopulation from
            // `InvoiceUtils.settings` has an effect.
            populateFieldValues();
        } else if (entityType == 3) {
            // The client is refreshed through `ClientDao` before repopulating, so the input
            // reflects the reloaded record.
            new ClientDao(MainActivity.session).refreshClient((Client) target);
            populateFieldValues();
        } else if (entityType == 2) {
            new CompanyDao(MainActivity.session).loadCompany();
            populateFieldValues();
        }

        // Call Parent Class
        ((ResponseCallback) callback).onResponse(null);
    }

    /**
     * This runs on every resume, after `onCreateView` has run, so any text typed before a pause is
     * replaced with the label read from its source.
     */
    @Override
    public void onResume() {
        super.onResume();

        // Set TextInput Values
        populateFieldValues();
    }

    @Override
    public void onClick(View v) {
        ArrayList<String> errors = null;

        switch (v.getId()) {
            case R.id.saveBtn :
                // For field types 7 and 8, a null label is "Required" and a label over 35
                // characters is too long; for example, a 40-character label gives exactly one
                // error, the "Max 35" one.
                if (entityType == 1 ||
                    entityType == 4) {
                    saveFieldValue(target);
                    InvoiceSettings settings = (InvoiceSettings) target;
                    errors = new ArrayList<>();
                    if (fieldType == 7) {
                        String label = settings.codeLabel;
                        if (label == null) {
                            errors.add("<b>Product Code Label Text</b> : Required");
                        }
                        if (label != null && label.length() > 35) {
                            errors.add("<b>Product Code Label Text</b> : Max 35 Characters Allowed");
                        }
                    } else if (fieldType == 8) {
                        String label = settings.codeLabel;
                        if (label == null) {
                            errors.add("<b>Item Code Label Text</b> : Required");
                        }
                        if (label != null && label.length() > 35) {
                            errors.add("<b>Item Code Label Text</b> : Max 35 Characters Allowed");
                        }
                    }
                } else if (entityType == 2) {
                    // Company labels must be 1 to 65 characters long. Because an empty input
                    // became null in `saveFieldValue`, it fails the null check rather than the
                    // minimum length check.
                    saveFieldValue((CompanyProfile) target);
                    CompanyProfile profile = (CompanyProfile) target;
                    errors = new ArrayList<>();
                    if (fieldType == 1) {
                        String label = profile.taxLabel1;
                        if (label == null) {
                            errors.add("<b>Custom Field 1 Label Text</b> : Required");
                        }
                        if (label != null && (label.length() < 1 || label.length() > 65)) {
                            errors.add("<b>Tax ID 1 Wording</b> : Min 1 & Max 65 Characters Allowed");
                        }
                    } else if (fieldType == 2) {
                        String label = profile.taxLabel2;
                        if (label == null) {
                            errors.add("<b>Custom Field 2 Label Text</b> : Required");
                        }
                        if (label != null && (label.length() < 1 || label.length() > 65)) {
                            errors.add("<b>Tax ID 2 Wording</b> : Min 1 & Max 65 Characters Allowed");
                        }
                    }
                    // For company fields the listener is swapped at save time for the fragment
                    // tagged "fragment_company_profile"; that fragment must be attached and must
                    // implement `ResponseListener`.
                    callback = (ResponseListener) getActivity().getSupportFragmentManager().findFragmentByTag("fragment_company_profile");
                } else if (entityType == 3) {
                    // Client labels allow at most 65 characters; for example, a 70-character
                    // shipping label for field type 5 gives the "Shipping Address: Custom Field 1"
                    // error.
                    saveFieldValue(target);
                    Client client = (Client) target;
                    errors = new ArrayList<>();
                    if (fieldType == 3) {
                        String label = client.billingCustomField1Label;
                        if (label == null) {
                            errors.add("<b>Custom Field 1 Label Text</b> : Required");
                        }
                        if (label != null && label.length() > 65) {
                            errors.add("<b>Billing Address: Custom Field 1 Wording :</b> Max 65 characters allowed");
                        }
                    } else if (fieldType == 4) {
                        String label = client.billingCustomField2Label;
                        if (label == null) {
                            errors.add("<b>Custom Field 2 Label Text</b> : Required");
                        }
                        if (label != null && label.length() > 65) {
                            errors.add("<b>Billing Address: Custom Field 2 Wording :</b> Max 65 characters allowed");
                        }
                    } else if (fieldType == 5) {
                        String label = client.shipCustomField1Label;
                        if (label == null) {
                            errors.add("<b>Custom Field 1 Label Text</b> : Required");
                        }
                        if (label != null && label.length() > 65) {
                            errors.add("<b>Shipping Address: Custom Field 1 Wording :</b> Max 65 characters allowed");
                        }
                    } else if (fieldType == 6) {
                        String label = client.shipCustomField2Label;
                        if (label == null) {
                            errors.add("<b>Custom Field 2 Label Text</b> : Required");
                        }
                        if (label != null && label.length() > 65) {
                            errors.add("<b>Shipping Address: Custom Field 2 Wording :</b> Max 65 characters allowed");
                        }
                    }
                }

                // Each message is shown in one error dialog and the dialog stays open, so the user
                // can correct the text. The target has already been changed by `saveFieldValue` at
                // this point.
                if (!errors.isEmpty()) {
                    BaseRecord.showErrors(getContext(), errors, 1,
                            R.string.validationErrorsText, null);
                } else {
                    // The listener receives the changed target under "data" and the checkbox state
                    // under "setAsDefaultIsCheck". It is called before `dismiss`, while the dialog
                    // is still attached.
                    HashMap<String, Object> data = new HashMap<>();
                    data.put("data", target);
                    data.put("setAsDefaultIsCheck", setAsDefault);
                    callback.onResponse2(data);
                    dismiss();
                }

                break;
            // Cancel closes the dialog without calling `saveFieldValue`, so the target object is
            // left untouched.
            case R.id.cancelBtn:
                dismiss();
                break;
        }
    }
}
