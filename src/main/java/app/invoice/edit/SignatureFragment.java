/*
 * Edits the signature image of either an invoice or the company profile in a dialog, chosen by the
 * static editMode: 1 for the invoice, 2 for the company. The static editedEntity holds the record
 * being changed and must be set, together with editMode and listener, before the dialog is shown.
 * A new image comes from the camera, the gallery or the signature pad. saveSignatureBitmap writes
 * it as a 198 by 55 JPEG under the app's files directory and keeps its relative path in
 * pendingSignaturePath until applyPendingSignature copies it into the entity and redraws the
 * preview. Nothing is stored until Save validates the entity, writes it and notifies the listener.
 */
package app.invoice.edit;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.meltadex.android.MainActivity;
import com.meltadex.android.invoiceActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import app.chart.AlertDialogFragment;
import app.chart.AppConstants;
import app.chart.InvoiceUtils;
import app.chart.ResponseListener;
import app.database.BaseRecord;
import app.database.CompanyDao;
import app.database.CompanyProfile;
import app.database.Invoice;
import app.database.InvoiceStore;
import app.invoice.callback.ResponseCallback;

public class SignatureFragment extends DialogFragment implements View.OnClickListener, ResponseCallback, ResponseListener {

    /**
     * 1 means an invoice and 2 a company profile; onCreate builds the company repository for any
     * value other than 1.
     */
    public static byte editMode;
    /**
     * Holds an Invoice or a CompanyProfile according to editMode, and is shared by every instance
     * because it is static.
     */
    public static Object editedEntity;
    public Button signButton;
    public Button signPadButton;
    public ImageButton removeSignButton;
    public ImageView signImageView;
    public Button saveButton;
    public Button cancelButton;
    public ResponseListener listener;
    public InvoiceStore invoiceRepository;
    public CompanyDao companyRepository;
    /**
     * Set when the view is rebuilt from saved state, so the next onResume only redraws instead of
     * applying a pending path.
     */
    public boolean skipSignatureReload = false;
    /**
     * Relative path of the last image written under the signatures folder; it is null when nothing
     * is waiting to be copied into editedEntity.
     */
    public String pendingSignaturePath = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the repository for the current mode is created, so the other one stays null.
        if (editMode == 1)
            invoiceRepository = new InvoiceStore(invoiceActivity.dbHelper);
        else
            companyRepository = new CompanyDao(MainActivity.session);
        setStyle(0, com.vegantaram.android.invoice_free.R.style.AppTheme_PickerDialog);
        // After recreation the listener field is empty, so it is looked up again: the hosting
        // activity for invoices, or the fragment tagged fragment_company_profile for companies.
        if (savedInstanceState != null) {
            // restore the listener after the fragment is recreated
            if (editMode == 1)
                listener = (ResponseListener) getActivity();
            else if (editMode == 2)
                listener = (ResponseListener) getActivity().getSupportFragmentManager().findFragmentByTag("fragment_company_profile");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(com.vegantaram.android.invoice_free.R.layout.edit_signature, container);
        String toolbarTitle = editMode == 1 ? getResources().getString(com.vegantaram.android.invoice_free.R.string.inSignText) : getResources().getString(com.vegantaram.android.invoice_free.R.string.cmpSignText);
        Toolbar toolbar = (Toolbar) rootView.findViewById(com.vegantaram.android.invoice_free.R.id.toolbar);
        toolbar.setTitle(toolbarTitle);

        //set generic buttons and listeners
        saveButton = (Button) rootView.findViewById(com.vegantaram.android.invoice_free.R.id.saveBtn);
        saveButton.setOnClickListener(this);
        cancelButton = (Button) rootView.findViewById(com.vegantaram.android.invoice_free.R.id.cancelBtn);
        cancelButton.setOnClickListener(this);
        signImageView = (ImageView) rootView.findViewById(com.vegantaram.android.invoice_free.R.id.signImgView);
        signButton = (Button) rootView.findViewById(com.vegantaram.android.invoice_free.R.id.signImgBtn);
        signButton.setOnClickListener(this);
        removeSignButton = (ImageButton) rootView.findViewById(com.vegantaram.android.invoice_free.R.id.removeSignImgBtn);
        removeSignButton.setOnClickListener(this);
        ImageButton helpButton = (ImageButton) rootView.findViewById(com.vegantaram.android.invoice_free.R.id.helpBtn);
        helpButton.setOnClickListener(this);
        signPadButton = (Button) rootView.findViewById(com.vegantaram.android.invoice_free.R.id.signPadBtn);
        signPadButton.setOnClickListener(this);

        if (savedInstanceState != null) {
            skipSignatureReload = true;
        }

        return rootView;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        getActivity();
        // Request code 1 carries a camera thumbnail in the data extra and code 2 a gallery Uri;
        // other codes and cancelled results are ignored.
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (requestCode == 1) {
                // camera result
                Bundle extras = data.getExtras();
                Bitmap bitmap = (Bitmap) extras.get("data");
                saveSignatureBitmap(bitmap);
            } else if (requestCode == 2) {
                // gallery result
                Uri imageUri = data.getData();
                Bitmap bitmap = null;
                // If the stream cannot be opened, the exception is printed and bitmap stays null,
                // which saveSignatureBitmap turns into a no-op.
                try {
                    InputStream imageStream = getActivity().getContentResolver().openInputStream(imageUri);
                    bitmap = BitmapFactory.decodeStream(imageStream);
                    imageStream.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                saveSignatureBitmap(bitmap);
            }
        }
    }


    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Menu selections are forwarded to the shared image helper with this fragment as the
        // target.
        InvoiceUtils.requestImageAction(item.getItemId(), this, getContext(), 130);
        return true;
    }

    @Override
    public void onResponse(Object response) {
        // The entity is first reloaded from storage (invoices by looking up the current one), and
        // then any pending path is applied to the fresh copy.
        if (editMode == 1) {
            Invoice invoice = (Invoice) editedEntity;
            editedEntity = invoiceRepository.findInvoice(invoice);
        } else
            editedEntity = companyRepository.loadCompany();
        applyPendingSignature();
    }

    @Override
    public void onResponse2(Object response) {
        // The response here must be a Bitmap; it is saved and applied to the entity at once.
        Bitmap bitmap = (Bitmap) response;
        saveSignatureBitmap(bitmap);
        applyPendingSignature();
    }

    public final void saveSignatureBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        // For example, a 400 by 200 image gives ratios 0.495 and 0.275; the smaller wins, so the
        // image becomes 110 by 55 and fits the box without distortion.
        int desiredWidth = 198;
        int desiredHeight = 55;
        android.graphics.Matrix scaleMatrix = new android.graphics.Matrix();
        float widthRatio = desiredWidth / (float) bitmap.getWidth();
        float heightRatio = desiredHeight / (float) bitmap.getHeight();
        float scaleFactor = Math.min(widthRatio, heightRatio);
        int newWidth = Math.round(bitmap.getWidth() * scaleFactor);
        int newHeight = Math.round(bitmap.getHeight() * scaleFactor);
        Bitmap scaledImage = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);

        //draw the scaled image over a white background
        Bitmap background = Bitmap.createBitmap(198, 55, Bitmap.Config.ARGB_8888);
        Canvas bitmapCanvas = new Canvas(background);
        Paint bitmapPaint = new Paint();
        bitmapPaint.setColor(Color.WHITE);
        bitmapPaint.setStyle(Paint.Style.FILL);
        bitmapCanvas.drawPaint(bitmapPaint);
        Bitmap combinedBitmap = Bitmap.createBitmap(background.getWidth(), background.getHeight(), background.getConfig());
        Canvas canvas = new Canvas(combinedBitmap);
        canvas.drawBitmap(background, new Matrix(), null);
        canvas.drawBitmap(scaledImage, scaleMatrix, null);

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        combinedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        // Files go into a folder per day, yyyy/MM/dd, below the signatures directory; mkdirs
        // creates any missing levels.
        DateFormat df = new SimpleDateFormat("yyyy/MM/dd/");
        String dateToAppend = df.format(new java.util.Date());
        File destination = new File(getContext().getFilesDir() + "/Professional Invoicing/uploads/signatures/" + dateToAppend);
        destination.mkdirs();
        // A number from randomInt is put in front of the millisecond time so that two images saved
        // in the same millisecond are less likely to share a name.
        long randomNum = InvoiceUtils.randomInt(0, 10000);
        String fileName = randomNum + "_" + System.currentTimeMillis() + ".jpg";
        File destinationFile = new File(destination, fileName);
        // pendingSignaturePath is set only after the bytes are written; on an I/O error, it keeps
        // its previous value.
        try {
            destinationFile.createNewFile();
            FileOutputStream fo = new FileOutputStream(destinationFile);
            try {
                fo.write(bytes.toByteArray());
            } finally {
                fo.close();
            }
            // remember the relative path until it is applied to the edited entity
            pendingSignaturePath = dateToAppend + fileName;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public final void refreshSignatureImage() {
        // The stored field is a path relative to the signatures folder, so the same base as in
        // saveSignatureBitmap is prefixed here. A null field shows the placeholder and hides the
        // remove button.
        if (editMode == 1) {
            if (((Invoice) editedEntity).sign != null) {
                signImageView.setImageURI(Uri.fromFile(new File(getContext().getFilesDir() + "/Professional Invoicing/uploads/signatures/" + ((Invoice) editedEntity).sign)));
                removeSignButton.setVisibility(View.VISIBLE);
            } else {
                signImageView.setImageResource(com.vegantaram.android.invoice_free.R.drawable.sign_img);
                removeSignButton.setVisibility(View.GONE);
            }
        } else if (editMode == 2) {
            if (((CompanyProfile) editedEntity).signatureFile != null) {
                signImageView.setImageURI(Uri.fromFile(new File(getContext().getFilesDir() + "/Professional Invoicing/uploads/signatures/" + ((CompanyProfile) editedEntity).signatureFile)));
                removeSignButton.setVisibility(View.VISIBLE);
            } else {
                signImageView.setImageResource(com.vegantaram.android.invoice_free.R.drawable.sign_img);
                removeSignButton.setVisibility(View.GONE);
            }
        }
    }

    public final void applyPendingSignature() {
        // The pending path is consumed once and then cleared, so a later call only redraws.
        if (pendingSignaturePath != null) {
            // For invoices, dateFormat is also set to ROLE_ADMIN together with the sign path.
            if (editMode == 1) {
                ((Invoice) editedEntity).sign = pendingSignaturePath;
                ((Invoice) editedEntity).dateFormat = AppConstants.ROLE_ADMIN;
            } else if (editMode == 2) {
                ((CompanyProfile) editedEntity).signatureFile = pendingSignaturePath;
            }
            pendingSignaturePath = null;
        }
        refreshSignatureImage();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The context menu listener is attached only while the fragment is resumed.
        signButton.setOnCreateContextMenuListener(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        signButton.setOnCreateContextMenuListener(this);
        // Normally any pending image is applied, which also redraws. Right after recreation, the
        // flag is cleared and the preview is only redrawn from the entity.
        if (!skipSignatureReload) {
            applyPendingSignature();
        } else {
            skipSignatureReload = false;
            refreshSignatureImage();
        }

    }

    public void onClick(View view) {
        switch (view.getId()) {
            case com.vegantaram.android.invoice_free.R.id.signImgBtn:
                // The menu shown here is built in onCreateContextMenu, through the listener
                // attached in onResume.
                getActivity().openContextMenu(view);
                break;
            case com.vegantaram.android.invoice_free.R.id.signPadBtn:
                // The pad dialog keeps a reference to this fragment in editFragment.
                DialogFragment captureSignature = new SignaturePadFragment();
                ((SignaturePadFragment) captureSignature).editFragment = this;
                captureSignature.show(getActivity().getSupportFragmentManager(), "fragment_capture_signature");
                break;
            case com.vegantaram.android.invoice_free.R.id.saveBtn:
                List<String> errors;
                // Invoices are checked with validateDescription and companies with
                // CompanyProfile.validate. When errors come back, they are shown and the dialog
                // stays open with nothing stored.
                if (editMode == 1) {
                    errors = Invoice.validateDescription((Invoice) editedEntity);
                    if (errors.isEmpty()) {
                        // The listener gets the object returned by update, and the dialog closes
                        // only after that call.
                        Invoice response = invoiceRepository.update((Invoice) editedEntity);
                        listener.onResponse2(response);
                        Toast.makeText(getContext(), "Invoice Edited Successfully", Toast.LENGTH_SHORT).show();
                        dismiss();
                    } else {
                        BaseRecord.showErrors(getContext(), errors, 1, com.vegantaram.android.invoice_free.R.string.validationErrorsText, null);
                    }
                } else if (editMode == 2) {
                    errors = CompanyProfile.validate((CompanyProfile) editedEntity);
                    if (errors.isEmpty()) {
                        CompanyProfile response = companyRepository.saveCompany((CompanyProfile) editedEntity);
                        FragmentManager fm = getActivity().getSupportFragmentManager();
                        // For companies, the listener is looked up again by tag right before it is
                        // notified.
                        listener = (ResponseListener) fm.findFragmentByTag("fragment_company_profile");
                        listener.onResponse2(response);
                        Toast.makeText(getContext(), "Company Details Edited Successfully", Toast.LENGTH_SHORT).show();
                        dismiss();
                    } else {
                        BaseRecord.showErrors(getContext(), errors, 1, com.vegantaram.android.invoice_free.R.string.validationErrorsText, null);
                    }
                }
                break;
            case com.vegantaram.android.invoice_free.R.id.cancelBtn:
                dismiss();
                break;
            case com.vegantaram.android.invoice_free.R.id.helpBtn:
                AlertDialogFragment helpDialog = new AlertDialogFragment();
                helpDialog = AlertDialogFragment.newInstanceWithTitle(com.vegantaram.android.invoice_free.R.string.helpText, getString(com.vegantaram.android.invoice_free.R.string.helpUploadImg), true, false);
                helpDialog.show(getActivity().getSupportFragmentManager(), "fragment_simple_alert_dialog");
                break;
            case com.vegantaram.android.invoice_free.R.id.removeSignImgBtn:
                // Removing only clears the path on the entity and leaves the image file on disk;
                // the change is stored only when Save succeeds.
                if (editMode == 1)
                    ((Invoice) editedEntity).sign = null;
                else if (editMode == 2)
                    ((CompanyProfile) editedEntity).signatureFile = null;
                refreshSignatureImage();
                break;
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        menu.setHeaderTitle(com.vegantaram.android.invoice_free.R.string.select_client_signature_image);
        // Item ids 100 and 101 are what requestImageAction receives for taking a photo and for
        // choosing from the library.
        menu.add(Menu.NONE, 100, Menu.NONE, com.vegantaram.android.invoice_free.R.string.takePhotoText);
        menu.add(Menu.NONE, 101, Menu.NONE, com.vegantaram.android.invoice_free.R.string.chooseFromLibraryText);
        int size = menu.size();
        // Each item gets the same listener, so a tap reaches requestImageAction directly.
        for (int i = 0; i < size; i++) {
            menu.getItem(i).setOnMenuItemClickListener(contextMenuItemListener);
        }
    }

    public MenuItem.OnMenuItemClickListener contextMenuItemListener = new MenuItem.OnMenuItemClickListener() {
        public boolean onMenuItemClick(MenuItem item) {
            InvoiceUtils.requestImageAction(item.getItemId(), SignatureFragment.this, getContext(), 130);
            return true;
        }
    };


}
