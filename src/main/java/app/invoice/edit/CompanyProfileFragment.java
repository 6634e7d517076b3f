/*
 * Edits the single company profile in a dialog. It loads the profile through CompanyDao into the
 * shared static company and imageState, fills the form, lets the user pick a currency or a logo
 * from a context menu, and writes the form text back before validating and saving. The static mode
 * field chooses between two flows: mode 1 shows only the logo part with a NEXT/SKIP button and
 * hands the saved profile to saveCallback, while mode 2 fills every field and confirms with a
 * Snackbar. A logo from the camera or gallery is scaled, written under the app files directory,
 * and held in pendingLogo until onResume or loadFieldsFromModel moves it onto company. The
 * restored flag makes the next onResume skip reloading, so unsaved text survives a state restore
 * or a return from the picker.
 */
package app.invoice.edit;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.Toolbar;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import app.chart.AlertDialogFragment;
import app.chart.AppConstants;
import app.chart.InvoiceUtils;
import app.chart.ResponseListener;
import app.database.BaseRecord;
import app.database.CompanyDao;
import app.database.CompanyProfile;
import app.database.Currency;
import app.database.CurrencyDao;
import app.database.PdfOptionDao;
import app.database.PdfOption;
import app.invoice.callback.ResponseCallback;

import com.meltadex.android.MainActivity;
import com.vegantaram.android.invoice_free.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Passed as the listener to SignatureFragment and CustomFieldDialog. onResponse(null) reloads the
 * profile from storage, while onResponse2 takes an already edited profile and only refreshes the
 * form.
 */
public class CompanyProfileFragment extends DialogFragment implements ResponseCallback, MenuItem.OnMenuItemClickListener, ResponseListener {
    public Toolbar toolbar;
    public EditText nameEdit, tel1Edit, tel2Edit, faxEdit, email1Edit, email2Edit,
            street1Edit, street2Edit, cityEdit, stateEdit, zipEdit, taxId1Edit, taxId2Edit, webEdit, signTitleEdit;
    public Button currencyBtn, logoBtn, signBtn, saveBtn, cancelBtn;
    public ImageButton taxId1EditBtn, taxId2EditBtn, removeLogoBtn;
    /**
     * These are static so the static copyFieldsToCompany can read the tax labels without going
     * through the instance, and they always point at the most recently created view.
     */
    public static TextView taxId1TitleText, taxId2TitleText;
    public CurrencyDao currencyRepo;
    public CompanyDao companyRepo;
    public ImageView logoView, signView;
    /**
     * Shared by every instance, by copyFieldsToCompany and by the dialogs this fragment opens. It
     * is replaced in onResume, onResponse and onResponse2, and must be non-null before any button
     * handler or refreshLogoView runs.
     */
    public static CompanyProfile company;
    /**
     * Holds the logo and signature flags that refreshLogoView and loadFieldsFromModel set. It is
     * written back with imageStateRepo.update on save.
     */
    public static PdfOption imageState;
    public PdfOptionDao imageStateRepo;
    /**
     * Set when the view is rebuilt from saved state or a logo was just saved in onActivityResult.
     * The next onResume reads it once and clears it.
     */
    public boolean restored = false;
    public LinearLayout bodyLayout;
    /**
     * Set by the caller before showing. 1 runs the logo-only flow (not cancelable, form fields
     * left unfilled, dismissed after save); 2 fills the whole form and enables back navigation.
     */
    public static byte mode;
    // Logo file saved from the camera or gallery, applied to the company on the next load
    public String pendingLogo = null;
    /**
     * Receives onResponse2 with the saved profile only in mode 1, so it must be set before a mode
     * 1 save.
     */
    public static ResponseListener saveCallback;

    public void onCreate(Bundle b) {
        super.onCreate(b);
        // Style 0 is DialogFragment.STYLE_NORMAL, combined with the picker dialog theme.
        setStyle(0, R.style.AppTheme_PickerDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.company_profile, null);

        ((ScrollView) view.findViewById(R.id.scrollView)).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Touching the ScrollView hands interception back to the parent, undoing the
                // request made by signTitleEdit's listener so the outer view scrolls again.
                signTitleEdit.getParent().requestDisallowInterceptTouchEvent(false);
                return false;
            }
        });
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        // Only visible in mode 1, because loadFieldsFromModel hides the toolbar in every other
        // mode.
        toolbar.setTitle("Upload Company Logo");
        nameEdit = (EditText) view.findViewById(R.id.cmpName);
        tel1Edit = (EditText) view.findViewById(R.id.cmpTel1);
        tel2Edit = (EditText) view.findViewById(R.id.cmpTel2);
        faxEdit = (EditText) view.findViewById(R.id.cmpFax);
        email1Edit = (EditText) view.findViewById(R.id.cmpEmail1);
        email2Edit = (EditText) view.findViewById(R.id.cmpEmail2);
        street1Edit = (EditText) view.findViewById(R.id.cmpStreet1);
        street2Edit = (EditText) view.findViewById(R.id.cmpStreet2);
        cityEdit = (EditText) view.findViewById(R.id.cmpCity);
        stateEdit = (EditText) view.findViewById(R.id.cmpState);
        zipEdit = (EditText) view.findViewById(R.id.cmpZip);
        taxId1Edit = (EditText) view.findViewById(R.id.cmpTaxID1Value);
        taxId2Edit = (EditText) view.findViewById(R.id.cmpTaxID2Value);
        webEdit = (EditText) view.findViewById(R.id.cmpWeb);
        currencyBtn = (Button) view.findViewById(R.id.cuId);
        ((ImageButton) view.findViewById(R.id.helpCmpLogoBtn)).setOnClickListener(buttonClickListener);
        removeLogoBtn = (ImageButton) view.findViewById(R.id.removeCmpLogoBtn);
        removeLogoBtn.setOnClickListener(buttonClickListener);
        logoBtn = (Button) view.findViewById(R.id.cmpLogoBtn);
        logoBtn.setOnClickListener(buttonClickListener);
        logoView = (ImageView) view.findViewById(R.id.cmpLogo);
        signTitleEdit = (EditText) view.findViewById(R.id.cmpSignTitle);
        signTitleEdit.setOnTouchListener(new View.OnTouchListener() {
            // Setting on Touch Listener for handling the touch inside ScrollView
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Disallow the touch request for parent scroll on touch of child view
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
        ((ImageButton) view.findViewById(R.id.helpCmpSignBtn)).setOnClickListener(buttonClickListener);
        signView = (ImageView) view.findViewById(R.id.cmpSign);
        signBtn = (Button) view.findViewById(R.id.cmpSignBtn);
        signBtn.setOnClickListener(buttonClickListener);
        taxId1EditBtn = (ImageButton) view.findViewById(R.id.cmpTaxID1TitleTextEditBtn);
        taxId1EditBtn.setOnClickListener(buttonClickListener);
        taxId2EditBtn = (ImageButton) view.findViewById(R.id.cmpTaxID2TitleTextEditBtn);
        taxId2EditBtn.setOnClickListener(buttonClickListener);
        taxId1TitleText = (TextView) view.findViewById(R.id.cmpTaxID1TitleText);
        taxId2TitleText = (TextView) view.findViewById(R.id.cmpTaxID2TitleText);
        bodyLayout = (LinearLayout) view.findViewById(R.id.bodyLl);

        saveBtn = (Button) view.findViewById(R.id.saveBtn);
        saveBtn.setOnClickListener(buttonClickListener);
        cancelBtn = (Button) view.findViewById(R.id.cancelBtn);
        cancelBtn.setVisibility(View.GONE);

        // All three DAOs share the static session from MainActivity, so they must not be used
        // before that session exists.
        currencyRepo = new CurrencyDao(MainActivity.session);
        companyRepo = new CompanyDao(MainActivity.session);
        imageStateRepo = new PdfOptionDao(MainActivity.session);
        // A non-null bundle means the views already hold restored text; onResume uses this flag to
        // avoid overwriting it with stored values.
        if (savedInstanceState != null) {
            restored = true;
        }
        setHasOptionsMenu(true);
        // In mode 1, back and outside taps do not close the dialog, so only the save button, which
        // dismisses in mode 1, ends it.
        if (mode == 1) {
            setCancelable(false);
        }
        return view;
    }

    /**
     * Builds either the currency list or the two logo source items. Each currency's item id is its
     * currencyId, which onContextItemSelected reads back; the logo items use the fixed ids 100 and
     * 101.
     */
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        getActivity().onCreateContextMenu(menu, view, menuInfo);
        if (view.getId() == R.id.cuId) {
            menu.setHeaderTitle(R.string.please_select_currency);
            List<Currency> list = currencyRepo.listCurrencies();
            for (Currency currency : list) {
                // Name and symbol are joined with nothing between them, e.g. a name "Euro" and
                // symbol "€" give "Euro€"; showCurrency uses the same format.
                menu.add(0, (int) currency.currencyId, 0, currency.currencyName + "" + currency.currencySymbol);
            }
        } else if (view.getId() == R.id.cmpLogoBtn) {
            menu.setHeaderTitle(R.string.select_company_logo);
            menu.add(0, 100, 0, "Take Photo");
            menu.add(0, 101, 0, "Choose from Library");
            // In mode 1 each logo item is given this fragment as its click listener, so a
            // selection goes through onMenuItemClick straight to onContextItemSelected.
            if (mode == 1) {
                int size = menu.size();
                for (int i = 0; i < size; i++) {
                    menu.getItem(i).setOnMenuItemClickListener(this);
                }
            }

        }
    }

    public final void showCurrency(Currency currency) {
        // A null currency or an id of 0 both show the "please select" prompt instead of a name.
        if(currency!=null && currency.currencyId!=0) {
            currencyBtn.setText(currency.currencyName+""+currency.currencySymbol);
        }else{
            currencyBtn.setText(R.string.please_select_currency);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // Ids 100 and 101 start a camera or gallery request through InvoiceUtils. The result comes
        // back in onActivityResult.
        if (itemId == 100 || itemId == 101) {
            InvoiceUtils.requestImageAction(itemId, this, getContext(), 120);
        } else {
            // Any other id is a currency id. The id is cast to byte before storing, then the full
            // Currency is looked up and attached to the company so showCurrency and later saves
            // see the same value.
            company.currencyId = (byte) itemId;
            Currency currency = currencyRepo.findCurrency(company.currencyId);
            company.currency = currency;
            showCurrency(currency);
        }
        return true;
    }

    public void onPause() {
        super.onPause();
        // The context menu listeners are removed while paused and attached again in onResume, so
        // they are only active while the fragment is in front.
        currencyBtn.setOnCreateContextMenuListener(null);
        logoBtn.setOnCreateContextMenuListener(null);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.main, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        menu.findItem(R.id.menuAdd).setVisible(false);
        menu.findItem(R.id.menuSearch).setVisible(false);
        menu.findItem(R.id.menuSync).setVisible(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        if(mode==2) {
            ((MainActivity) getActivity()).enableBackNavigation();
        }
        // Registering here, not in onCreateView, pairs with the removal in onPause.
        currencyBtn.setOnCreateContextMenuListener(this);
        logoBtn.setOnCreateContextMenuListener(this);
        // After a state restore the first call skips reloading, so the restored field text is not
        // replaced by stored values. The flag is then cleared so later calls reload.
        // A logo picked meanwhile is applied on its own, keeping the fields as the user left them.
        if (!restored) {
            // The first resume after a normal create reads the stored profile and image flags,
            // then pushes both into the views.
            company = companyRepo.loadCompany();
            imageState = imageStateRepo.findByClientId();
            loadFieldsFromModel();
        }else{
            restored = false;
            if (pendingLogo != null) {
                company.logoFile = pendingLogo;
                pendingLogo = null;
                refreshLogoView();
            }
        }
    }

    /**
     * Scales the bitmap so its larger side matches 300 while keeping its aspect ratio, stores it
     * as JPEG in a date-named folder, and on success records the relative path in pendingLogo. A
     * null bitmap returns at once and leaves pendingLogo unchanged.
     */
    public final void saveLogoBitmap(Bitmap bm) {
        if (bm == null) {
            return;
        }
        final int IMAGE_SIZE = 300;
        int width, height;
        // Smaller images are scaled up as well. For example, 600x400 gives scale min(0.5, 0.75) =
        // 0.5, so 300x200; 100x50 gives scale min(3, 6) = 3, so 300x150.
        float scale = Math.min(IMAGE_SIZE / (float) bm.getWidth(), IMAGE_SIZE / (float) bm.getHeight());
        width = Math.round(scale * bm.getWidth());
        height = Math.round(scale * bm.getHeight());
        bm = Bitmap.createScaledBitmap(bm, width, height, true);
        ByteArrayOutputStream blob = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, 100, blob);
        // The pattern ends in a slash, so the result such as "2020/01/31/" works both as a folder
        // suffix and as the prefix stored in pendingLogo.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd/");
        String dateFormatPath = sdf.format(new Date());
        File parentFolder = new File(getContext().getFilesDir() + "/Professional Invoicing/uploads/cmpLogo/" + dateFormatPath);
        // If the folders cannot be made, createNewFile or the stream below throws, and the catch
        // blocks show the error toast.
        parentFolder.mkdirs();
        // A random number plus the current milliseconds makes the file name, so two saves in the
        // same day land in separate files.
        String fileName = InvoiceUtils.randomInt(0, 10000) + "_" + System.currentTimeMillis() + ".jpg";
        File logoFile = new File(parentFolder, fileName);

        try {
            logoFile.createNewFile();
            FileOutputStream fos = new FileOutputStream(logoFile);
            try {
                fos.write(blob.toByteArray());
            } finally {
                fos.close();
            }
            // Only the path below the cmpLogo folder is kept; refreshLogoView prepends the files
            // directory and the same base path to rebuild the full location.
            pendingLogo = dateFormatPath + fileName;
        }catch (FileNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(getContext(), "Error Saving Company Logo", Toast.LENGTH_LONG).show();
        }catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(getContext(), "Error Saving Company Logo", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        getActivity();
        // Cancelled picks and results without an intent are ignored, leaving company and the form
        // as they were.
        if (resultCode == Activity.RESULT_OK && data != null) {
            Bitmap thumbnail = null;
            if (requestCode == 1) {
                //camera capture
                thumbnail = (Bitmap) data.getExtras().get("data");
                saveLogoBitmap(thumbnail);
            } else if (requestCode == 2) {
                //from gallery
                Uri selectedImageUri = data.getData();

                try {
                    InputStream in = getActivity().getContentResolver().openInputStream(selectedImageUri);
                    // If the stream cannot be opened or decoding fails, thumbnail stays null, and
                    // saveLogoBitmap returns without writing anything.
                    thumbnail = BitmapFactory.decodeStream(in);
                    in.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                saveLogoBitmap(thumbnail);
            }
            // Returning from the camera or gallery with a saved logo skips the reload in onResume,
            // so unsaved edits in the fields stay.
            if (pendingLogo != null) {
                restored = true;
            }
        }
    }

    /**
     * Shows the stored logo or the placeholder and keeps imageState.companyLogoFlag in step with
     * it. Both company and imageState must already be loaded.
     */
    public final void refreshLogoView() {
        if (company.logoFile != null) {
            Uri imageUri = Uri.fromFile(new File(getContext().getFilesDir() + "/Professional Invoicing/uploads/cmpLogo/" + company.logoFile));
            logoView.setImageURI(imageUri);
            removeLogoBtn.setVisibility(View.VISIBLE);
            imageState.companyLogoFlag = AppConstants.ROLE_ADMIN;
            // In mode 1 the save button reads NEXT when a logo is set and SKIP when none is, so
            // removing the logo changes the label straight away.
            if(mode==1) {
                saveBtn.setText("NEXT");
                saveBtn.setTextColor(Color.WHITE);
                saveBtn.setBackgroundResource(R.drawable.btn_blue);
                saveBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_fa_angle_right, 0);
            }
        } else {
            logoView.setImageResource(R.drawable.cmp_logo);
            removeLogoBtn.setVisibility(View.GONE);
            imageState.companyLogoFlag = AppConstants.ROLE_USER;
            if(mode==1) {
                saveBtn.setText("SKIP");
                saveBtn.setTextColor(Color.BLACK);
                saveBtn.setBackgroundResource(R.drawable.btn_white);
                saveBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_fa_angle_double_right, 0);
            }
        }
    }

    /**
     * Moves any pending logo onto company first, so refreshLogoView shows it. In mode 1 only the
     * logo area is refreshed and the text fields, currency and signature are left untouched.
     */
    public final void loadFieldsFromModel() {
        if(pendingLogo!=null) {
            company.logoFile = pendingLogo;
            pendingLogo = null;
        }
        refreshLogoView();
        if(mode!=1) {
            nameEdit.setText(company.companyName);
            tel1Edit.setText(company.tel1);
            tel2Edit.setText(company.tel2);
            faxEdit.setText(company.fax);
            email1Edit.setText(company.email1);
            email2Edit.setText(company.email2);
            street1Edit.setText(company.street1);
            street2Edit.setText(company.street2);
            cityEdit.setText(company.city);
            stateEdit.setText(company.state);
            zipEdit.setText(company.zip);
            taxId1Edit.setText(company.taxValue1);
            taxId2Edit.setText(company.taxValue2);
            webEdit.setText(company.website);
            taxId1TitleText.setText(company.taxLabel1);
            taxId2TitleText.setText(company.taxLabel2);
            // The currency button only opens its menu on click in this branch, so in mode 1 a tap
            // does not open the currency menu.
            currencyBtn.setOnClickListener(buttonClickListener);
            showCurrency(company.currency);
            signTitleEdit.setText(company.signatureTitle);
            if (company.signatureFile != null) {
                // Signature files live under a separate uploads folder from logos, using the same
                // relative-path scheme.
                Uri imageUri = Uri.fromFile(new File(getContext().getFilesDir() + "/Professional Invoicing/uploads/signatures/" + company.signatureFile));
                signView.setImageURI(imageUri);
                imageState.companySignFlag = AppConstants.ROLE_ADMIN;
            } else {
                signView.setImageResource(R.drawable.sign_img);
            }
            // Hiding the toolbar and showing the body is what turns the dialog into the full form,
            // as opposed to the logo-only mode 1 view.
            toolbar.setVisibility(View.GONE);
            bodyLayout.setVisibility(View.VISIBLE);
        }
    }

    public View.OnClickListener buttonClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            int itemId = view.getId();
            switch (itemId) {
                case R.id.cuId:
                case R.id.cmpLogoBtn:
                    // Both buttons open the context menu that onCreateContextMenu fills according
                    // to the button's id.
                    getActivity().openContextMenu(view);
                    break;
                case R.id.removeCmpLogoBtn:
                    // Clearing the path only changes the in-memory company; the change reaches
                    // storage only when the user saves.
                    company.logoFile = null;
                    refreshLogoView();
                    break;
                case R.id.cmpTaxID1TitleTextEditBtn:
                    // The two byte arguments differ only in the last but one value, 1 or 2, which
                    // tells the dialog which tax label it edits.
                    CustomFieldDialog.newInstance(CompanyProfileFragment.this, company, (byte) 2, (byte) 1, true).show(getActivity().getSupportFragmentManager(), "fragment_edit_custom_field_name");
                    break;
                case R.id.cmpTaxID2TitleTextEditBtn:
                    CustomFieldDialog.newInstance(CompanyProfileFragment.this, company, (byte) 2, (byte) 2, true).show(getActivity().getSupportFragmentManager(), "fragment_edit_custom_field_name");
                    break;
                case R.id.saveBtn:
                    // Only mode 2 copies form text into company; in mode 1 the fields were never
                    // filled, so the profile as loaded is saved with only its logo changed.
                    if (mode == 2) {
                        copyFieldsToCompany(CompanyProfileFragment.this);
                    }
                    // An empty error list means the profile passes; otherwise the errors are shown
                    // as a toast and nothing is written.
                    final List<String> errors = CompanyProfile.validate(company);
                    if (errors.isEmpty()) {
                        InvoiceUtils.isFirstRun = false;
                        // saveCompany returning null is treated as a failed write and reported
                        // with a Snackbar; -1 is Snackbar.LENGTH_SHORT.
                        CompanyProfile savedCompany = companyRepo.saveCompany(company);
                        imageStateRepo.update(imageState);
                        if (savedCompany != null) {
                            if (mode == 1) {
                                saveCallback.onResponse2(savedCompany);
                            } else if (mode == 2) {
                                Snackbar.make(view, "Company Details Updated Successfully", -1).show();
                                InvoiceUtils.loadCompanySettings();
                            }
                        } else {
                            Snackbar.make(view, "Error Updating Company Details", -1).show();
                        }
                    } else {
                        BaseRecord.showErrors(getContext(), errors, Toast.LENGTH_LONG, R.string.validationErrorsText, null);
                    }
                    // Mode 1 dismisses whether or not validation passed, so a failed save there
                    // closes the dialog after showing the errors.
                    if(mode==1) {
                        CompanyProfileFragment.this.dismiss();
                    }
                    break;
                case R.id.cmpSignBtn:
                    // Form text is copied into company first, so the signature dialog edits the
                    // profile with the user's current values.
                    copyFieldsToCompany(CompanyProfileFragment.this);
                    SignatureFragment signFragment = new SignatureFragment();
                    SignatureFragment.editedEntity = company;
                    signFragment.listener = CompanyProfileFragment.this;
                    SignatureFragment.editMode = 2;
                    signFragment.show(getActivity().getSupportFragmentManager(), "fragment_edit_signature");
                    break;
                case R.id.helpCmpSignBtn:
                case R.id.helpCmpLogoBtn:
                    switch (itemId) {
                        case R.id.helpCmpLogoBtn:
                            new AlertDialogFragment();
                            AlertDialogFragment.newInstanceWithTitle(R.string.helpText, getString(R.string.helpCmpLogoImg), true, false).show(getActivity().getSupportFragmentManager(), "fragment_simple_alert_dialog");
                            break;
                        case R.id.helpCmpSignBtn:
                            new AlertDialogFragment();
                            AlertDialogFragment.newInstanceWithTitle(R.string.helpText, R.string.helpCmpSign, true, false).show(getActivity().getSupportFragmentManager(), "fragment_simple_alert_dialog");
                            break;
                    }
                    break;
            }
        }
    };

    /**
     * Copies every text field into the static company, storing null rather than an empty string
     * for blank fields. For example, an empty zip box sets company.zip to null. The tax labels
     * come from the static TextViews set by onCreateView.
     */
    public static void copyFieldsToCompany(CompanyProfileFragment self) {
        if (!self.nameEdit.getText().toString().isEmpty()) {
            company.companyName = self.nameEdit.getText().toString();
        } else {
            company.companyName = null;
        }
        if (!self.tel1Edit.getText().toString().isEmpty()) {
            company.tel1 = self.tel1Edit.getText().toString();
        } else {
            company.tel1 = null;
        }
        if (!self.tel2Edit.getText().toString().isEmpty()) {
            company.tel2 = self.tel2Edit.getText().toString();
        } else {
            company.tel2 = null;
        }
        if (!self.faxEdit.getText().toString().isEmpty()) {
            company.fax = self.faxEdit.getText().toString();
        } else {
            company.fax = null;
        }
        if (!self.email1Edit.getText().toString().isEmpty()) {
            company.email1 = self.email1Edit.getText().toString();
        } else {
            company.email1 = null;
        }
        if (!self.email2Edit.getText().toString().isEmpty()) {
            company.email2 = self.email2Edit.getText().toString();
        } else {
            company.email2 = null;
        }
        if (!self.street1Edit.getText().toString().isEmpty()) {
            company.street1 = self.street1Edit.getText().toString();
        } else {
            company.street1 = null;
        }
        if (!self.street2Edit.getText().toString().isEmpty()) {
            company.street2 = self.street2Edit.getText().toString();
        } else {
            company.street2 = null;
        }
        if (!self.cityEdit.getText().toString().isEmpty()) {
            company.city = self.cityEdit.getText().toString();
        } else {
            company.city = null;
        }
        if (!self.stateEdit.getText().toString().isEmpty()) {
            company.state = self.stateEdit.getText().toString();
        } else {
            company.state = null;
        }
        if (!self.zipEdit.getText().toString().isEmpty()) {
            company.zip = self.zipEdit.getText().toString();
        } else {
            company.zip = null;
        }
        if (!taxId1TitleText.getText().toString().isEmpty()) {
            company.taxLabel1 = taxId1TitleText.getText().toString();
        } else {
            company.taxLabel1 = null;
        }
        if (!taxId2TitleText.getText().toString().isEmpty()) {
            company.taxLabel2 = taxId2TitleText.getText().toString();
        } else {
            company.taxLabel2 = null;
        }
        if (!self.taxId1Edit.getText().toString().isEmpty()) {
            company.taxValue1 = self.taxId1Edit.getText().toString();
        } else {
            company.taxValue1 = null;
        }
        if (!self.taxId2Edit.getText().toString().isEmpty()) {
            company.taxValue2 = self.taxId2Edit.getText().toString();
        } else {
            company.taxValue2 = null;
        }
        if (!self.webEdit.getText().toString().isEmpty()) {
            company.website = self.webEdit.getText().toString();
        } else {
            company.website = null;
        }
        if (!self.signTitleEdit.getText().toString().isEmpty()) {
            company.signatureTitle = self.signTitleEdit.getText().toString();
        } else {
            company.signatureTitle = null;
        }
    }

    /**
     * Returns true to mark the item as handled after passing it to onContextItemSelected.
     */
    public boolean onMenuItemClick(MenuItem item) {
        onContextItemSelected(item);
        return true;
    }

    @Override
    public void onResponse(Object req) {
        // A null request reloads the stored profile and refills the form, which replaces any
        // unsaved text in the fields. It then forwards the same call to the signature dialog if
        // that dialog is still showing.
        if (req == null) {
            company = companyRepo.loadCompany();
            loadFieldsFromModel();
            Fragment signatureDialog = getActivity().getSupportFragmentManager().findFragmentByTag("fragment_edit_signature");
            if(signatureDialog!=null && signatureDialog.isVisible()) {
                ((ResponseCallback) signatureDialog).onResponse(null);
            }
        }
    }

    @Override
    public void onResponse2(Object data) {
            // Accepts either the profile itself or a HashMap holding it under the key "data"; any
            // other type fails at the cast.
            if (data instanceof CompanyProfile) {
                company = (CompanyProfile) data;
            } else {
                HashMap<String, Object> map = (HashMap<String, Object>) data;
                company = (CompanyProfile) map.get("data");
            }
            loadFieldsFromModel();

    }
}
