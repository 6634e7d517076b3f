/*
 * Shows and edits one invoice, kept in the static field invoice, and keeps its totals, payments
 * and credits in step with the database. onCreate binds the views and repositories. onResume
 * reloads the invoice from InvoiceStore and calls refreshViews, which fills every section and
 * starts an asynchronous LoadTask for the line items. LoadTask reports back through onStatus,
 * which calls renderTaxRows; when refreshNeeded is set, renderTaxRows calls recalculateTotals to
 * write grand total, paid, credit and due back to the store. Edit dialogs answer through
 * onResponse2, keyed by pendingEditType, and confirmations through onClientAssigned, keyed by
 * pendingAction. PDF actions start a sync, and syncReceiver posts the PDF request only after a
 * successful sync; onResponse then decodes and saves the result.
 */
package com.meltadex.android;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.Base64;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import app.adapter.ItemAdapter;
import app.invoice.callback.LoadTask;
import app.invoice.callback.LoadingDialog;
import app.invoice.callback.PostRequestTask;
import app.invoice.callback.ResponseCallback;
import app.database.Client;
import app.database.CreditTransaction;
import app.database.CreditTransactionDao;
import app.database.Database;
import app.database.Invoice;
import app.database.InvoiceStore;
import app.database.InvoiceType;
import app.database.InvoiceTypeRepository;
import app.database.Item;
import app.database.ItemDao;
import app.database.LateFee;
import app.database.Payment;
import app.database.PaymentDao;
import app.database.Product;
import app.database.Tax;
import app.invoice.edit.DatePickerFragment;
import app.invoice.edit.InvoiceEditFragment;
import app.invoice.edit.InvoicePreferencesFragment;
import app.invoice.edit.ItemEditFragment;
import app.invoice.edit.ListValuePickerFragment;
import app.invoice.edit.OptionsDialogFragment;
import app.invoice.edit.PaymentTabsFragment;
import app.invoice.edit.SignatureFragment;
import app.chart.AlertDialogFragment;
import app.chart.AppConstants;
import app.chart.ClientAssignListener;
import app.chart.InvoiceEmailHandler;
import app.chart.InvoiceUtils;
import app.chart.ResponseListener;
import app.chart.ResultCallback;
import app.chart.StatusListener;

import com.meltadex.android.dragdroplist.DragListViewListener;
import com.meltadex.android.general.CustomScrollView;
import com.vegantaram.android.invoice_free.R;

import java.io.File;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class invoiceActivity extends AppCompatActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, StatusListener, ResultCallback, Filter.FilterListener,
        ResponseListener, ResponseCallback, DragListViewListener.DragListener, ClientAssignListener {
    // Values of pendingEditType: which edit the next fragment result belongs to
    private static final int EDIT_TYPE_COMMENT = 1, EDIT_TYPE_SHIPPING = 2, EDIT_TYPE_PONUM = 3,
            EDIT_TYPE_SIGN = 4, EDIT_TYPE_IN_NUMBER = 5, EDIT_TYPE_TEMPLATE = 8, EDIT_TYPE_EMAIL = 7;
    /**
     * Tags of the dialogs that syncReceiver looks up after a successful sync; each one found
     * visible is cast to ResponseCallback and given onResponse(null), so any fragment shown under
     * one of these tags must implement that interface or the cast throws.
     */
    public static String[] fragmentTags = {"fragment_listvalue_picker",
            "fragment_invoice_edits", "fragment_payments_and_apply_credits",
            "fragment_edit_tax", "fragment_edit_signature",
            "fragment_edit_custom_field_name", "fragment_edit_item", "fragment_preferences"};
    /**
     * More pendingEditType values, compared one by one in onResponse2 to decide which part of the
     * screen an edited Invoice should refresh.
     */
    private static final int EDIT_TYPE_DATES = 13, EDIT_TYPE_ADJUSTMENT = 10, EDIT_TYPE_GRAND_TOTAL_LABEL = 12,
            EDIT_TYPE_ADJUSTMENT_LABEL = 11, EDIT_TYPE_DISCOUNT = 9;
    // Values of pendingAction: which action a dialog answer or PDF response belongs to
    private static final byte ACTION_PREVIEW = 1, ACTION_DOWNLOAD = 2, ACTION_SEND = 3,
            ACTION_CREATE_CREDIT_NOTE = 4, ACTION_MARK_AS_PAID = 5, ACTION_EMAIL_INVOICE = 11,
            ACTION_DELIVERY_NOTE = 12;
    /**
     * Static and shared by every entry point: onClick and onOptionsItemSelected set it just before
     * they open an edit dialog, and onResponse2 reads it when that dialog returns an Invoice, so
     * it must be set before the dialog is shown.
     */
    public static byte pendingEditType;
    /**
     * The invoice on screen. It is replaced by the object returned from each store update or
     * findInvoice call. It is read from the "invoiceData" extra only when savedInstanceState is
     * null, so after a recreation the earlier static value is used.
     */
    public static Invoice invoice;
    /**
     * Taken from MainActivity.session in onCreate; onResume finishes the screen when it is null.
     */
    public static Database dbHelper;
    public static TextView shippingAmount, commentsText;
    public static CheckBox commentsApplyCheckBox;
    /**
     * Kept so savePdf can show the options dialog without asking the activity again.
     */
    public static FragmentManager fragmentManager;
    /**
     * Built in onCreate by joining the server url and pdf path string resources; syncReceiver
     * posts the PDF request to it.
     */
    public static String pdfUrl;
    /**
     * Left padding, in pixels, of each tax label cell built by renderTaxRows; onCreate sets it to
     * 40dp, for example 80 px at density 2.0.
     */
    public static int linePadding;
    /**
     * refreshNeeded makes the next renderTaxRows persist totals through recalculateTotals and then
     * clears itself. pendingRefresh is set when an edited Item comes back, so that onStatus saves
     * the item order once the reloaded list is non-empty.
     */
    public boolean refreshNeeded = false, pendingRefresh = false;
    public byte pendingAction = 0;
    /**
     * Set by requestPdf and cleared by syncReceiver, which either posts the PDF request on success
     * or shows an error on failure.
     */
    public boolean pdfRequested = false;
    public CustomScrollView scrollView;
    public MenuItem creditMenuItem, deliveryMenuItem;
    /**
     * Null outside row selection. While rows are selected it holds the same object as noSelection,
     * which is why the == checks against noSelection hold.
     */
    public Byte selectionMode = null;
    public final Byte noSelection = (byte) 0;
    public TextView inType, availableCredits, discountBeforeTaxLabel, discountBeforeTaxAmount,
            taxesLabel, dueDateLabel, dueDateText, discountAfterTaxLabel, discountAfterTaxAmount, adjustmentLabel, adjustmentAmount,
            subTotalLabel, statusText, subTotalAmount, totalAmount, grandTotalLabel, grandTotalAmount, lateFeeAmount, lateFeeLabel, dateText, inSetTerms, paidDueText, dueAmount, paidAmount, paymentsSum, creditsSum;
    public LinearLayout invoiceIdLayout, availableCreditsLayout, statusAndPaidLayout, dateAndTermsLayout, termsLayout, dueDateLayout, paidDueLayout, appliedCreditsLayout, lateFeeEditLayout, sentOnLayout;
    public Button clientPickerButton, productPickerButton, paymentsButton, poNumberButton, signButton;
    public ImageButton adjustmentLhsButton, dueDateButton, discountBeforeTaxButton, shippingButton, lateFeeButton, adjustmentButton, helpSignButton, helpAdjustmentButton, grandTotalButton, discountAfterTaxButton;
    public TableRow discountBeforeTaxRow, discountAfterTaxRow, shippingRow, lateFeeRow, adjustmentRow, totalRow;
    public RelativeLayout clearClientLayout;
    public TableLayout taxRowsTable;
    /*
      Invoice Adapter
     */
    public ItemAdapter lineAdapter;
    /**
     * Non-null while the contextual selection bar is shown. onItemClick uses it to choose between
     * opening a row for editing and toggling that row's selection.
     */
    public ActionMode actionMode;
    public Item lineItemCache;
    public ItemDao lineItemRepository;
    public CreditTransactionDao creditRepository;
    /**
     * typeCode of invoice.invoiceType, set in onResume and 0 when the invoice has no type. Types 2
     * and 4 change which rows and labels are shown.
     */
    public int invoiceType;
    public InvoiceStore invoiceRepository;
    public DragListViewListener dragList;
    public PaymentDao paymentRepository;
    public TableLayout taxesTable;
    public TableLayout commentsTable;
    public TableLayout signTable;
    public SimpleDateFormat dateFormat;
    public TextView sendOnText;
    public ImageView signatureImage;
    public TextView inIdUser;
    public MenuItem editMenuItem;
    /**
     * A long press starts row selection only when no action mode is active. It records the pressed
     * position, opens the contextual bar and highlights the row, then returns true to consume the
     * event. During an active mode it returns false and leaves the event unconsumed.
     */
    public AdapterView.OnItemLongClickListener itemLongClickListener = (parent, row, rowPosition, rowId) -> {
        if (actionMode == null) {
            selectionMode = noSelection;
            if (selectionMode == noSelection) {
                // The position is added before the mode starts, so the initial title "Selected 1"
                // matches the selection.
                lineAdapter.selectedPositions.add(rowPosition);
            }
            invoiceActivity.this.actionMode = startSupportActionMode(invoiceActivity.this.actionModeCallback);
            row.setBackgroundColor(ContextCompat.getColor(invoiceActivity.this, R.color.colorBgBorder));
            return true;
        }
        return false;
    };
    /**
     * Contextual bar for the selected rows, offering Delete and Edit. Finishing the mode always
     * clears the selection in onDestroyActionMode.
     */
    public ActionMode.Callback actionModeCallback = new ActionMode.Callback() {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mode.getMenuInflater().inflate(R.menu.row_selection_action, menu);
            // Kept so onItemClick can hide Edit whenever more than one row is selected.
            editMenuItem = menu.findItem(R.id.actionEdit);
            mode.setTitle("Selected 1");
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // The Details action of the shared row menu is always hidden on this screen.
            menu.findItem(R.id.actionDetails).setVisible(false);
            return true;
        }

        @Override
        public boolean onActionItemClicked(ActionMode
                                 mode, MenuItem item) {
            switch (item.getItemId()) {
                // Each selected item is deleted in turn. The adapter is reloaded, the credit menu
                // refreshed and the toast shown only if every delete succeeded. refreshNeeded is
                // set in either case, so renderTaxRows recomputes totals from whatever items the
                // adapter holds at that point and saves them.
                case R.id.actionDelete:
                    Toast toast = Toast.makeText(invoiceActivity.this, "Deleted", Toast.LENGTH_SHORT);
                    if (selectionMode == noSelection) {
                        InvoiceUtils.isFirstRun = false;
                        ArrayList<Object> selectedItems = lineAdapter.getSelectedItems();
                        boolean deleted = true;
                        // Stop at the first item that could not be deleted
                        for (int i = 0; i < selectedItems.size(); i++) {
                            Item selectedItem = (Item) selectedItems.get(i);
                            if (i != selectedItems.size() - 1) {
                                InvoiceUtils.isFirstRun = false;
                            }
                            if (!lineItemRepository.deleteItem(selectedItem.itemId)) {
                                deleted = false;
                                break;
                            }
                        }
                        if (deleted) {
                            lineAdapter.reload();
                            lineAdapter.notifyDataSetChanged();
                            updateCreditMenuItem();
                            toast.show();
                        }
                        refreshNeeded = true;
                        renderTaxRows();
                    }
                    // Finishing runs onDestroyActionMode, which clears the selection and redraws
                    // the rows without their highlight.
                    mode.finish();
                    return true;
                case R.id.actionEdit:
                    // editSelectedItem opens the first selected position and clears the selection
                    // before the mode ends.
                    editSelectedItem();
                    mode.finish();
                    return true;
            }
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Clearing actionMode here lets the next tap edit a row directly again.
            actionMode = null;
            if (selectionMode == noSelection) {
                lineAdapter.selectedPositions.clear();
                lineAdapter.notifyDataSetChanged();
            }
            selectionMode = null;
        }


    };

    /**
     * Sets pendingAction to ACTION_CREATE_CREDIT_NOTE and shows a confirmation dialog with this
     * activity as the callback. onClientAssigned has the branch for that action, and onResponse
     * later builds the credit note.
     */
    public final void createCreditNote() {
        // The type names at list positions 3 and 0 fill the placeholders of the title and message.
        String creditNote = InvoiceTypeRepository.types.get(3).name,
                invoiceText = InvoiceTypeRepository.types.get(0).name;
        pendingAction = ACTION_CREATE_CREDIT_NOTE;
        String
                title = String.format(getString(R.string.createCnAndApplCreditsText), creditNote),
                message = String.format(getString(R.string.msg_create_credit_note_dialog), creditNote, invoiceText, creditNote, invoiceText);
        new AlertDialogFragment();
        // The formatted message must contain " Paid ", because that word is given a paid-colour
        // background and white text. If it were missing, startIndex would be -1 and setSpan would
        // reject the range.
        int startIndex = message.indexOf(" Paid ");
        SpannableString str = new SpannableString(message);
        str.setSpan(new BackgroundColorSpan(getResources().
                        getColor(R.color.colorPaidInvoices)), startIndex,
                startIndex + " Paid ".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        str.setSpan(new ForegroundColorSpan(getResources().getColor(android.R.color.white)), startIndex,
                startIndex + " Paid ".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        AlertDialogFragment.newInstanceWithCallback(title, str, this,
                2, false, true).show(getSupportFragmentManager(),
                "fragment_simple_alert_dialog");
    }

    /**
     * Builds the name as typeName_idPart followed by the client name and ".pdf". Each run of
     * characters other than ASCII letters and digits becomes one underscore. For example, type
     * "Tax Invoice", prefix "INV-", padded id "0007" and client "A&B Ltd" give
     * "Tax_Invoice_INV_0007A_B_Ltd.pdf"; there is no separator between the id and the client name.
     */
    public final String buildPdfFileName() {
        String pdfFileName;
        String idString;
        // kind 0 uses the settings prefix plus the padded number; any other kind uses the
        // invoice's customText instead.
        if (invoice.kind == 0) {
            String prefix = InvoiceUtils.settings.prefixFor(invoiceType);
            prefix = (prefix == null ? "" : prefix).replaceAll("[^A-Za-z0-9]+", "_");
            idString = InvoiceUtils.formatIdWithPadding(invoiceType, invoice.userInvoiceId);
            pdfFileName = new StringBuilder(prefix).append(idString).toString();
        } else {
            idString = invoice.customText.replaceAll("[^A-Za-z0-9]+", "_");
            pdfFileName = idString;
        }
        return new StringBuilder(InvoiceUtils.userService.nameOf(
                invoice.typeId.longValue()).replaceAll("[^A-Za-z0-9]+",
                "_")).append('_').append(pdfFileName)
                .append(invoice.client != null ? invoice.client.clientName.replaceAll("[^A-Za-z0-9]+", "_") : "")
                .append(".pdf").toString();
    }

    /**
     * A PDF can only be requested for an invoice with a client. This method only flags the request
     * and starts a sync; syncReceiver posts the actual request once the sync reports result 1.
     */
    public final void requestPdf() {
        if (invoice.client != null) {
            pdfRequested = true;
            dbHelper.sync();
            InvoiceUtils.progressDialog.show();
        } else {
            InvoiceUtils.showAssignClientDialog(invoiceActivity.this, this);
        }
    }

    /**
     * Saves the decoded PDF in the app files directory and then acts on pendingAction. Preview,
     * send and delivery note go to the temp folder, download goes to the downloads folder for the
     * invoice's typeId. Preview and delivery note open the file, download shows a snackbar, and
     * send opens the options dialog in mode 11 with the file path.
     */
    public final void savePdf(String fileName, byte[] pdfBytes) {
        String dirPath = getFilesDir().toString();
        StringBuilder builder = new StringBuilder(dirPath)
                .append("/Professional Invoicing/uploads/downloads/")
                .append(invoice.typeId);
        dirPath = pendingAction == ACTION_PREVIEW
                || pendingAction == ACTION_SEND
                || pendingAction == ACTION_DELIVERY_NOTE
                ? dirPath + "/Professional Invoicing/uploads/temp/" : builder.toString();
        InvoiceUtils.saveFile(fileName,
                dirPath, pdfBytes);
        if (pendingAction == ACTION_PREVIEW
                || pendingAction == ACTION_DELIVERY_NOTE) {
            // The relative folder passed here must match the temp folder used in the save above.
            InvoiceUtils.openPdf(this, fileName,
                    "/Professional Invoicing/uploads/temp/");
        } else if (pendingAction == ACTION_DOWNLOAD)
            Snackbar.make(this.findViewById(android.R.id.content), "PDF Saved to Downloads Folder", 0).show();
        else if (pendingAction == ACTION_SEND) {
            HashMap<String, String> args = new HashMap<>();
            // The full path rebuilt here must point at the same temp file that was just written.
            args.put("filePath", getFilesDir() + "/Professional Invoicing/uploads/temp/" + fileName);
            OptionsDialogFragment.newInstance(invoice, this,
                    (byte) 11, args).show(fragmentManager,
                    "fragment_options_dialog");
        }
    }

    /**
     * Available credits apply only to a typeCode 1 invoice with a client and status 1 or 2. The
     * amount is the client's totalAmount.
     */
    public final void updateCreditsVisibility() {
        if (invoice.client != null && (invoice.status == 1
                || invoice.status == 2) && invoice.invoiceType.typeCode == 1) {
            BigDecimal credits = invoice.client.totalAmount;
            availableCredits.setText("Available Credits: " + InvoiceUtils.formatMoney(credits, true, true, false, false));
            // Hidden when the client's credit is exactly zero, or when creditNoteToggle is not
            // ROLE_ADMIN and totalPaid truncated to an int is at most 0. For example, totalPaid
            // 0.75 truncates to 0 and hides the row.
            int visibility = credits.compareTo(BigDecimal.ZERO) == 0 || (InvoiceUtils.settings.creditNoteToggle != AppConstants.ROLE_ADMIN && invoice.totalPaid.intValue() <= 0) ? View.GONE : View.VISIBLE;
            availableCreditsLayout.setVisibility(visibility);
        } else availableCreditsLayout.setVisibility(View.GONE);
    }

    /**
     * With a client, shows its name plus " | street2" when billingStreet2 is set, for example
     * "Acme | Suite 4". It also reserves right padding of one button height for the clear-client
     * control that overlays the button; without a client it restores the select prompt and zero
     * padding.
     */
    public final void updateClientView(Client c) {
        if (c != null) {
            String clientText = c.clientName
                    + (c.billingStreet2 != null ? " | " + c.billingStreet2 : "");
            clientPickerButton.setText(clientText);
            clearClientLayout.setVisibility(View.VISIBLE);
            clientPickerButton.setPadding(0, 0, (int) getResources().getDimension(R.dimen.button_height), 0);
        } else {
            clientPickerButton.setText(R.string.select_client);
            clearClientLayout.setVisibility(View.GONE);
            clientPickerButton.setPadding(0, 0, 0, 0);
        }
    }

    /**
     * The client can be changed only while no credit is applied (totalPaid is zero) and the status
     * is neither 2 nor 3. Otherwise the picker is disabled, turned grey and the clear control is
     * hidden.
     */
    public final void updateClientPickerState() {
        if (invoice.totalPaid.compareTo(BigDecimal.ZERO) == 0
                && invoice.status != 2 && invoice.status != 3) {
            clientPickerButton.setClickable(true);
            clientPickerButton.setBackgroundResource(R.drawable.btn_white);
            if (invoice.client != null) clearClientLayout.setVisibility(View.VISIBLE);
        } else {
            clientPickerButton.setClickable(false);
            clientPickerButton.setBackgroundResource(R.drawable.btn_grey);
            clearClientLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Reloads the client's data only for invoices whose typeId matches the types at list positions
     * 0 or 3; all other types skip the reload.
     */
    public final void refreshClientCredits() {
        //Refresh client
        if (invoice.client != null && (invoice.typeId.equals(InvoiceTypeRepository.types.get(0).id)
                || invoice.typeId.equals(InvoiceTypeRepository.types.get(3).id))) {
            invoice.client.loadLineItems(invoiceRepository, invoice);
        }
    }

    public final void updateCommentsFields() {
        commentsText.setText(invoice.comment);
        commentsApplyCheckBox.setChecked(invoice.commentApplied == 1);
    }

    /**
     * Shows the invoice and due dates and "Net N" terms. N is computed by LateFee.daysBetween from
     * the due date and the invoice date, each formatted and re-parsed through dateTimeFormat.
     * Without a due date, or when parsing fails, the terms read "Net 0".
     */
    public final void updateDates() {
        if (invoice.invoiceDate != null)
            dateText.setText(dateFormat.format(invoice.invoiceDate));
        else
            dateText.setText(getString(R.string.hintDate));

        if (invoice.dueDate != null)
            dueDateText.setText(dateFormat.format(invoice.dueDate));
        else
            dueDateText.setHint(getString(R.string.hintDate));
        long netDays;
        if (invoice.dueDate != null) {
            try {
                netDays = LateFee.daysBetween(InvoiceUtils.dateTimeFormat.parse(
                        String.valueOf(invoice.dueDate)), InvoiceUtils.dateTimeFormat.parse(
                        String.valueOf(invoice.invoiceDate)));
            } catch (ParseException e) {
                e.printStackTrace();
                netDays = 0L;
            }
        } else {
            netDays = 0L;
        }
        inSetTerms.setText("Net " + netDays);
    }

    /**
     * emailStatus 1 shows the not-sent text; 2 and 3 show the sent text followed by paidDate,
     * which onClientAssigned sets when a sent email is confirmed, each with its own colour. Any
     * other status leaves the row as it was.
     */
    public final void updateSentOnRow() {
        Timestamp emailDate = invoice.paidDate;
        if (invoice != null) {
            if (invoice.emailStatus == 1) {
                sendOnText.setText(getString(R.string.
                        inSendOnColonDashText));
                InvoiceUtils.setLayoutColor(R.color.colorUnpaidInvoices, (LinearLayout) findViewById(R.id.sentOnLl), this);

            } else if (invoice.emailStatus == 2) {
                sendOnText.setText(getString(R.string.inSendOnColonText) + " " + dateFormat.format(emailDate));
                InvoiceUtils.setLayoutColor(R.color.colorPaidInvoices, (LinearLayout) findViewById(R.id.sentOnLl), this);
            } else if (invoice.emailStatus == 3) {
                sendOnText.setText(getString(R.string.inSendOnColonText) + " " + dateFormat.format(emailDate));
                InvoiceUtils.setLayoutColor(R.color.colorPpaidInvoices, (LinearLayout) findViewById(R.id.sentOnLl), this);
            }
        }
    }

    /**
     * kind 1 shows customText; any other kind shows the settings prefix, or nothing when it is
     * null, followed by the padded user invoice number.
     */
    public void updateInvoiceIdText() {
        String prefix = InvoiceUtils.settings.prefixFor(invoiceType);
        if (invoice.kind == 1) {
            inIdUser.setText(invoice.customText);
        } else
            inIdUser.setText((prefix == null ? "" : prefix) + InvoiceUtils.formatIdWithPadding(invoiceType, invoice.userInvoiceId));
    }

    public final void updateReferenceText() {
        poNumberButton.setText(getString(R.string.referenceHashText) + " "
                + (invoice.poNumber != null ? invoice.poNumber : ""));
    }

    /**
     * Signatures are files named by invoice.sign under uploads/signatures in the app files
     * directory; without one, a placeholder image is shown.
     */
    public final void updateSignatureImage() {
        if (invoice.sign
                !=
                null) {
            signatureImage.setImageURI(Uri.fromFile(new File(getFilesDir() + "/Professional Invoicing/uploads/signatures/" + invoice.sign)));
        } else signatureImage.setImageResource(R.drawable.sign_img);
    }

    /**
     * Status 1 shows the open or unpaid label and hides mark-as-paid when the grand total is zero.
     * Status 2 shows the pUsed or pPaid label and always offers mark-as-paid. Status 3 shows the
     * closed or paid label and hides mark-as-paid. Any other status shows the error label.
     * recurring switches every label and the mark-as-paid text to their closed or used forms.
     */
    public final void updateStatusViews() {
        if (invoice.status == 1) {
            statusText.setText(invoice.recurring ? R.string.openText : R.string.unpaidText);
            ((TextView) findViewById(R.id.markAsPaidText)).setText(!invoice.recurring ? R.string.markAsPaidText : R.string.markAsClosedText);
            findViewById(R.id.markAsPaidLl).setVisibility(invoice.grandTotal.compareTo(BigDecimal.ZERO) == 0 ? View.GONE : View.VISIBLE);
            InvoiceUtils.setLayoutColor(R.color.colorUnpaidInvoices, (LinearLayout) findViewById(R.id.paidOrUnPaidLl),
                    this);
        } else if (invoice.status == 2) {
            statusText.setText(invoice.recurring ? R.string.pUsedText : R.string.pPaidText);
            ((TextView) findViewById(R.id.markAsPaidText)).setText(!invoice.recurring ? R.string.markAsPaidText : R.string.markAsClosedText);
            findViewById(R.id.markAsPaidLl).setVisibility(View.VISIBLE);

            InvoiceUtils.setLayoutColor(R.color.colorPpaidInvoices, (LinearLayout) findViewById(R.id.paidOrUnPaidLl)
                    , this);
        } else if (invoice.status == 3) {
            statusText.setText(invoice.recurring ? R.string.closedText : R.string.inPaidText);
            findViewById(R.id.markAsPaidLl).setVisibility(View.GONE);
            InvoiceUtils.setLayoutColor(R.color.colorPaidInvoices,
                    (LinearLayout) findViewById(R.id.paidOrUnPaidLl), this);
        } else {
            statusText.setText(R.string.title_error);
            findViewById(R.id.markAsPaidLl).setVisibility(View.GONE);
            InvoiceUtils.setLayoutColor(R.color.colorErrorInvoices,
                    (LinearLayout) findViewById(R.id.paidOrUnPaidLl), this);
        }
    }

    /**
     * The names cross over: recalculateTotals stores payments plus credits in credit, shown in
     * paidAmount, and applied credits alone in totalPaid, shown in creditsSum.
     */
    public final void updateAmountFields() {
        paidAmount.setText(InvoiceUtils.formatMoney(invoice.credit, true, true, false, false));
        dueAmount.setText(InvoiceUtils.formatMoney(invoice.due, true, true, false, false));
        paymentsSum.setText(InvoiceUtils.formatMoney(invoice.paid, true, true, false, false));
        creditsSum.setText(InvoiceUtils.formatMoney(invoice.totalPaid, true, true, false, false));
    }

    /**
     * Redraws every section from the current invoice. loadCurrentUser runs first so the settings
     * read below are current. The LoadTask is asynchronous, so line items and totals are only
     * filled later, when onStatus receives load type 4; reloadList also shows the list's progress
     * state meanwhile.
     */
    public final void refreshViews(boolean reloadList) {
        InvoiceUtils.loadCurrentUser();
        updateInvoiceIdText();

        //type
        inType.setText(InvoiceUtils.userService.nameOf(invoice.typeId.longValue()));
        updateReferenceText();

        //set date and terms
        updateDates();
        updateDueDateRow();

        //client label
        updateClientView(invoice.client);

        //Load Table
        new LoadTask(this, (byte) 4, lineAdapter, lineItemRepository).execute();
        if (reloadList) dragList.showProgress();
        //comments and apply
        updateCommentsFields();
        updateAmountFields();
        Resources res = getResources();
        paidDueText.setText(res.getString(invoice.recurring ? R.string.creditsUsedOrCreditsRemainingText : R.string.paidDueText));
        updateCreditsVisibility();
        updateCreditMenuItem();
        updateStatusViews();
        updateClientPickerState();
        updateSignatureImage();
        updateSentOnRow();
        updateRowVisibility();
    }

    /**
     * discountMode 2 or 4 shows the before-tax discount row, 3 or 5 the after-tax row, and any
     * other value neither. The other sections are switched by comparing invoice fields with
     * ROLE_ADMIN. The late fee row is hidden for typeCode 2 and recurring invoices, except for a
     * recurring invoice that already carries a positive late fee.
     */
    public final void updateRowVisibility() {
        if (invoice.discountMode == 2
                || invoice.discountMode == 4) {
            discountBeforeTaxRow.setVisibility(View.VISIBLE);
            discountAfterTaxRow.setVisibility(View.GONE);

        } else if (invoice.discountMode == 3
                || invoice.discountMode == 5) {
            discountAfterTaxRow.setVisibility(View.VISIBLE);
            discountBeforeTaxRow.setVisibility(View.GONE);

        } else {
            discountAfterTaxRow.setVisibility(View.GONE);
            discountBeforeTaxRow.setVisibility(View.GONE);
        }
        taxesTable.setVisibility(invoice.taxInclusive != 2 ? View.VISIBLE : View.GONE);
        shippingRow.setVisibility(invoice.roundingMode == AppConstants.ROLE_ADMIN ? View.VISIBLE : View.GONE);
        if (invoice.invoiceType.typeCode == 2 || invoice.recurring) {
            lateFeeRow.setVisibility(View.GONE);
            if(invoice.recurring && invoice.lateFee.compareTo(BigDecimal.ZERO) > 0) lateFeeRow.setVisibility(View.VISIBLE);
        } else
            lateFeeRow.setVisibility(invoice.lateFeeMode == AppConstants.ROLE_ADMIN ? View.VISIBLE : View.GONE);
        if (invoice.taxScheme == AppConstants.ROLE_ADMIN) {
            totalRow.setVisibility(View.VISIBLE);
            adjustmentRow.setVisibility(View.VISIBLE);
        } else {
            totalRow.setVisibility(View.GONE);
            adjustmentRow.setVisibility(View.GONE);
        }
        signTable.setVisibility(invoice.dateFormat != AppConstants.ROLE_ADMIN ? View.GONE : View.VISIBLE);
    }

    /**
     * The credit note action needs typeCode 1, a status other than 3 or 4, a client, a non-zero
     * grand total, and either the admin credit-note toggle or totalPaid whose int value is
     * positive. A NullPointerException anywhere in these checks closes the screen. The menu item
     * is null until onCreateOptionsMenu runs, so earlier calls change nothing.
     */
    public void updateCreditMenuItem() {
        try {
            boolean visible = invoice.invoiceType.typeCode == 1
                    && invoice.status != 3
                    && invoice.status != 4
                    && invoice.client != null

                    && invoice.grandTotal.compareTo(BigDecimal.ZERO) != 0
                    &&
                    (InvoiceUtils.settings.creditNoteToggle == AppConstants.ROLE_ADMIN || invoice.totalPaid.intValue() > 0);
            if (creditMenuItem != null) creditMenuItem.setVisible(visible);
        } catch (NullPointerException e) {
            finish();
        }
    }

    /**
     * Tab 0 lists payments and tab 1 applied credits, matching the callers in onClick. The invoice
     * is handed over through a static field, and onResponse2 recalculates totals when a Payment or
     * CreditTransaction comes back.
     */
    public final void openPaymentsDialog(int initialTabPosition) {
        Invoice mInvoice = invoice;
        PaymentTabsFragment f = new PaymentTabsFragment();
        f.listener = this;
        f.initialTab = initialTabPosition;
        PaymentTabsFragment.invoice = mInvoice;
        f.show(getSupportFragmentManager(), "fragment_payments_and_apply_credits");
    }

    /**
     * Needs at least one selected position and opens the first one in the item editor in edit mode
     * 1; onStatusChanged uses mode 0 for a new item. The selection is cleared right away, so a
     * later finish of the action mode has nothing left to redraw.
     */
    public final void editSelectedItem() {
        FragmentManager fm = getSupportFragmentManager();
        if (selectionMode == noSelection) {
            Item entity = (Item)
                    lineAdapter.getItemAt(
                            lineAdapter.selectedPositions.get(0));
            ItemEditFragment f = new ItemEditFragment();
            ItemEditFragment.currentItem = entity;
            f.listener = this;
            ItemEditFragment.editMode = 1;
            f.show(fm, "fragment_edit_item");
            lineAdapter.selectedPositions.clear();
        }
    }

    /**
     * Does nothing for typeCode 4. The terms row needs defaultSend equal to ROLE_ADMIN, a type
     * other than 2 and a due date. The due date row needs defaultDiscount equal to ROLE_ADMIN and
     * a due date. Type 2 labels the date as an expiry date.
     */
    public final void updateDueDateRow() {
        if (invoiceType != 4) {
            termsLayout.setVisibility(
                    invoice.defaultSend == AppConstants.ROLE_ADMIN && invoiceType != 2 &&
                            invoice.dueDate != null
                            ? View.VISIBLE : View.GONE);
            dueDateLayout.setVisibility(invoice.defaultDiscount == AppConstants.ROLE_ADMIN && invoice.dueDate != null ? View.VISIBLE : View.GONE);
            dueDateLabel.setText(getString(invoiceType == 2
                    ? R.string.expiryDateColonText : R.string.dueDateColonText));
        }
    }

    /**
     * Each payment and credit amount is rounded HALF_UP to the configured decimal places before it
     * is added. For example, with 2 places, payments 30.005 and 20 sum to 50.01; adding credits of
     * 10 gives credit 60.01, and a grand total of 100 leaves due 39.99. The invoice is then given
     * its new status, saved, its client reloaded, and the amount, credit, status, client and
     * sent-on views redrawn.
     */
    public final void recalculateTotals(BigDecimal updatedGrandTotal) {
        List<Payment> entityPayments = paymentRepository.listPayments(invoice.invoiceId);
        BigDecimal total = BigDecimal.ZERO;
        for (Payment entity : entityPayments) {
            total = total.
                    add(entity.amount.setScale(
                            InvoiceUtils.settings.decimalPlaces, BigDecimal.ROUND_HALF_UP));
        }
        List<CreditTransaction> appliedCredits = creditRepository.listByInvoice(invoice);
        BigDecimal creditTotal = BigDecimal.ZERO;
        for (CreditTransaction entity : appliedCredits) {
            creditTotal = creditTotal.add(entity.creditAmount.setScale(InvoiceUtils.settings.decimalPlaces, BigDecimal.ROUND_HALF_UP));
        }
        BigDecimal creditRemaining = total.add(creditTotal);
        BigDecimal due = updatedGrandTotal.subtract(creditRemaining);
        invoice.grandTotal = updatedGrandTotal;
        invoice.paid = total;
        invoice.totalPaid = creditTotal;
        invoice.credit = creditRemaining;
        invoice.due = due;
        invoice.amountDue = due;
        invoice.updateStatus();

        // The store returns the saved invoice, and reassigning it makes every later read use that
        // object.
        invoice = invoiceRepository.update(invoice);
        if (invoice.client != null) {
            invoice.client.loadLineItems(invoiceRepository, invoice);
        }
        updateAmountFields();
        updateCreditMenuItem();
        updateCreditsVisibility();
        updateStatusViews();
        updateClientPickerState();
        updateSentOnRow();
    }

    /**
     * computeTotals returns two things: a map of formatted display strings, and per-tax totals
     * ordered by the TreeMap. One table row is built per tax, skipping the tax whose txId is 1.
     * Each label carries a "#" prefix for txType 2, the title and the rate in brackets, truncated
     * to 22 characters.
     */
    public final void renderTaxRows() {
        Object[] entityTaxTotals = invoice.computeTotals((ArrayList) lineAdapter.items);
        HashMap<String, String> displayTotals = (HashMap<String, String>) entityTaxTotals[0];
        TreeMap<Tax, BigDecimal> taxTotals = (TreeMap<Tax, BigDecimal>) entityTaxTotals[1];
        // Old rows are removed first, so repeated renders replace the tax rows instead of adding
        // more.
        taxRowsTable.removeAllViews();
        TableRow taxRow;
        int rowPosition = 0;
        for (Tax tax : taxTotals.keySet()) {
            if (tax.txId.compareTo(BigInteger.ONE) != 0) {
                BigDecimal taxDisplayAmount = taxTotals.get(tax);
                taxRow = new TableRow(this);
                taxRow.setBackgroundResource(R.drawable.bg_white_boarder_top);
                taxRow.setLayoutParams(new TableRow.LayoutParams(-1, -2));

                TableRow.LayoutParams cellLayoutParams = new TableRow.LayoutParams(-2, -1);
                TextView taxPercentage = new TextView(this);
                taxPercentage.setPadding(linePadding, 0, 0, 0);
                taxPercentage.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                taxPercentage.setLayoutParams(cellLayoutParams);
                TextView taxAmountView = new TextView(this);
                taxAmountView.setLayoutParams(cellLayoutParams);
                taxAmountView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                taxPercentage.setText(InvoiceUtils.truncateText(new StringBuilder().append(tax.txType
                        == 2 ? "#" : "").append(tax.txTitle).append(" [").append(InvoiceUtils.formatMoney(new BigDecimal(tax.txValue.doubleValue()), false, true, false, false)).append("%]").toString(), 22));
                taxAmountView.setText(InvoiceUtils.formatMoney(taxDisplayAmount, true, false, false, false));
                taxRow.addView(taxPercentage);
                taxRow.addView(taxAmountView);
                taxRowsTable.addView(taxRow, rowPosition++);
            }
        }
        renderTotalLabels(displayTotals);
        String rvalue = displayTotals.get("subTotalDisplay");
        subTotalAmount.setText(rvalue);
        // Both discount rows receive the same value; updateRowVisibility shows at most one of
        // them.
        rvalue = displayTotals.get("invoiceLevelDisc");
        discountBeforeTaxAmount.setText(rvalue);

        rvalue = displayTotals.get("invoiceLevelDisc");
        discountAfterTaxAmount.setText(rvalue);

        rvalue = displayTotals.get("inShipFmt");
        shippingAmount.setText(rvalue);

        rvalue = displayTotals.get("inTotalWithLf");
        totalAmount.setText(rvalue);

        rvalue = displayTotals.get("inAdjmtFmt");
        adjustmentAmount.setText(rvalue);

        rvalue = displayTotals.get("inGrandTotalFmt");
        grandTotalAmount.setText(rvalue);

        rvalue = displayTotals.get("inLfFmt");
        lateFeeAmount.setText(rvalue);
        // Totals are saved only when a caller asked for it. The unformatted "inGrandTotal" string
        // is parsed as the new grand total, and the flag is cleared so the next render does not
        // save again.
        if (refreshNeeded) {
            recalculateTotals(new BigDecimal(displayTotals.get("inGrandTotal")));
            refreshNeeded = false;
        }
    }

    /**
     * The bold, enlarged spans cover fixed character ranges (0 to 9, 0 to 8, 0 to 5), so each
     * label string resource must be at least that long or setSpan rejects the range. With a null
     * map, only the adjustment label (from taxName) and the grand total label (from currencyCode)
     * are refreshed, each truncated to 17 characters; onResponse2 uses this after those labels are
     * edited.
     */
    public final void renderTotalLabels(HashMap<String, String> displayTotals) {
        if (displayTotals != null) {
            SpannableStringBuilder stringBuilder = new SpannableStringBuilder(getString(R.string.subTotalText));
            if (invoice.taxInclusive == 1) {
                stringBuilder.append("\n").append(getString(R.string.inclTaxTotalText));
                // The inclusive-tax note on the second line is shrunk from character 11 onward.
                stringBuilder.setSpan(new RelativeSizeSpan(0.9f), 11, stringBuilder.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            }

            stringBuilder.setSpan(new RelativeSizeSpan(1.3f), 0, 9
                    , Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            stringBuilder.setSpan(new StyleSpan(Typeface.BOLD), 0, 9
                    , Spanned.SPAN_INCLUSIVE_INCLUSIVE);

            subTotalLabel.setText(stringBuilder);

            SpannableStringBuilder d = new SpannableStringBuilder(getString(R.string.discountText));
            if (invoice.invoiceDiscount.compareTo(BigDecimal.ZERO) != 0) {
                // discountType 0 shows the formatted rate as "[x%]" after the label.
                if (invoice.discountType == 0) {
                    d.append(" [").append(displayTotals.get("inDiscFmt")).append("%]");
                }
                if (invoice.taxInclusive == 1) {
                    d.append("\n").append(
                            String.format(getString(R.string.appliedOnText), displayTotals.get("applied_on")));
                }
            }
            if (invoice.invoiceDiscount.compareTo(BigDecimal.ZERO) != 0
                    && (invoice.discountType == 0 || invoice.taxInclusive == 1))
                d.setSpan(new RelativeSizeSpan(0.9f), 9, d.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            d.setSpan(new RelativeSizeSpan(1.3f), 0, 8
                    , Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            d.setSpan(new StyleSpan(Typeface.BOLD), 0, 8
                    , Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            discountBeforeTaxLabel.setText(d);
            discountAfterTaxLabel.setText(d);
            //set label
            d = new SpannableStringBuilder(getString(R.string.title_fragment_taxes));
            if (invoice.taxInclusive
                    == 1) {
                d.append(" ").append(getString(R.string.inclDotText));
            } else if (invoice.taxInclusive == 0) {
                d.append(" ").append(getString(R.string.exclDotText));
            }

            d.setSpan(new RelativeSizeSpan(1.3f), 0, 5
                    , Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            d.setSpan(new StyleSpan(Typeface.BOLD), 0, 5
                    , Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            taxesLabel.setText(d);
            d = new SpannableStringBuilder(getString(R.string.lateFeeText));


            // userId holds the chosen late fee's id, and onStatusChanged sets it together with
            // recurrence, so recurrence is non-null here. termType 0 adds nothing; any other value
            // selects entry termType - 1 of the term type array.
            if (invoice.userId != null) {
                LateFee recurrence = invoice.recurrence;
                if (recurrence.termType != 0 && !invoice.recurring) {
                    d.append("\n").append("[").append(getResources().getStringArray(R.array.lfTermType_array)[recurrence.termType - 1]).append(" ").append(recurrence.formatAmount()).append("]");
                    d.setSpan(new RelativeSizeSpan(0.9f), 10, d.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                }
            }
            d.setSpan(new RelativeSizeSpan(1.3f), 0, 8
                    , Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            d.setSpan(new StyleSpan(Typeface.BOLD), 0, 8
                    , Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            lateFeeLabel.setText(d);
        }
        adjustmentLabel.setText(InvoiceUtils.truncateText(invoice.taxName != null
                ? invoice.taxName : "", 17));
        grandTotalLabel.setText(InvoiceUtils.truncateText(invoice.currencyCode != null
                ? invoice.currencyCode : "", 17));
    }

    public static void startItemEdit(invoiceActivity activity) {
        activity.editSelectedItem();
    }

    /**
     * targetCode 1 is a picked client, 2 a picked product and 13 a picked late fee. An inactive
     * client is not assigned and the read-only plan dialog is shown instead. A product becomes a
     * new Item opened in the editor in mode 0. Picking LateFee.NONE clears the late fee id and
     * recurrence and zeroes lateFee, and totals are then re-rendered and saved.
     */
    @Override
    public void onStatusChanged(Object entity, byte targetCode) {
        if (targetCode == 1) {
            Client mClient = (Client) entity;
            if (mClient.active) {
                invoice.client = mClient;
                invoice = invoiceRepository.update(invoice);
                refreshClientCredits();
                updateClientView(mClient);
                updateCreditsVisibility();
                updateCreditMenuItem();
            } else InvoiceUtils.showPlanLimitDialog(this, AppConstants.MODE_READ_ONLY);
        } else if (targetCode == 2) {
            FragmentManager fm = getSupportFragmentManager();
            Item item = new Item((Product) entity, invoice);
            ItemEditFragment f = new ItemEditFragment();
            ItemEditFragment.currentItem = item;
            f.listener = this;
            ItemEditFragment.editMode = 0;
            f.show(fm, "fragment_edit_item");
        } else if (targetCode == 13) {
            LateFee pickedLateFee = (LateFee) entity;
            invoice.userId = pickedLateFee != LateFee.NONE ? pickedLateFee.lateFeeId : null;
            invoice.recurrence = pickedLateFee == LateFee.NONE ? null : pickedLateFee;
            invoice.lateFee = invoice.recurrence == null ? BigDecimal.ZERO : invoice.lateFee;
            refreshNeeded = true;
            renderTaxRows();
        }
    }

    /**
     * Serves two flows. For a pending credit note, obj carries the new user id. The current
     * invoice is duplicated under the type at position 3 and marked paid; the duplicate is
     * inserted and a credit transaction links the two. The new note is then opened and this screen
     * closed. Otherwise, obj is the JSON reply to the PDF request.
     */
    @Override
    public void onResponse(Object obj) {

        if (pendingAction == ACTION_CREATE_CREDIT_NOTE) {
            Invoice mInvoice = invoice.duplicate(InvoiceTypeRepository.types.get(
                    3).id, pendingAction == ACTION_CREATE_CREDIT_NOTE);
            invoice.markPaid();
            mInvoice.userInvoiceId = InvoiceUtils.parseUserId(obj);
            // insert returns the stored credit note with its id, which is then passed to the
            // current invoice through assignInvoiceId.
            Invoice createdInvoice = invoiceRepository.insert(mInvoice);
            invoice.assignInvoiceId(createdInvoice.invoiceId);
            // Record the credit moved from the new credit note to this invoice
            CreditTransactionDao credits = creditRepository;
            BigInteger creditNoteId = createdInvoice.invoiceId;
            BigInteger invoiceId = invoice.invoiceId;
            // The transaction amount is the new credit note's totalPaid.
            BigDecimal creditAmount = createdInvoice.totalPaid;
            ContentValues values = new ContentValues();
            values.put("inIdCnId", String.valueOf(creditNoteId));
            values.put("inId", String.valueOf(invoiceId));
            values.put("ctAmount", String.valueOf(creditAmount));
            String now = credits.database.now();
            values.put("ctDate", now);
            values.put("updated_on", now);
            values.put("created_on", now);
            // insert returns the new row id, and the row is read back by that id through the DAO.
            long transactionId = credits.database.insert("off_credit_transactions", null, values);
            Cursor cursor = credits.database.query("select * from off_credit_transactions where ctId = " + transactionId, null);
            cursor.moveToFirst();
            credits.readCreditTransaction(cursor);
            cursor.close();
            InvoiceUtils.openInvoice(getApplicationContext(), createdInvoice, true);
            finish();
        } else {
            JSONObject jObject;
            String error;
            boolean showErrorDialog = true;
            try {
                jObject = new JSONObject((String) obj);

                // A reply without "success" is checked for a "Login Failed" error, which logs out.
                // Otherwise the "error" string is read below; when it is absent, getString throws,
                // and the raw reply text becomes the message.
                if (!jObject.has("success")) {
                    if (jObject.has("error") && jObject.getString("error").contains("Login Failed")) {
                        InvoiceUtils.logout(invoiceActivity.this);
                        return;
                    }
                } else {
                    // A successful response never shows the error dialog, even if reading the PDF fails
                    showErrorDialog = false;
                    // Flag 0 is Base64.DEFAULT. A successful reply still reaches
                    // getString("error"); if that throws, error is set but no dialog is shown,
                    // because showErrorDialog is already false.
                    byte[] pdfBase64 = Base64.decode((String) jObject.get("pdfBase64"), 0);
                    savePdf(buildPdfFileName(), pdfBase64);
                }
                error = jObject.getString("error");
            } catch (
                    JSONException e) {
                e.printStackTrace();
                error = (String) obj;
            }
            if (showErrorDialog) {
                // The connectivity error is shown with fixed text; any other error string is
                // rendered as HTML.
                if (error.contains("Internet connection is required to perform this action. Please try again.")) {
                    AlertDialog.Builder messageDialog = PostRequestTask.messageDialog;
                    messageDialog.setTitle("Error!");
                    messageDialog.setMessage(Html.fromHtml("Internet connection is required to perform this action. Please try again."));
                    messageDialog.show();
                } else {
                    AlertDialog.Builder messageDialog = PostRequestTask.messageDialog;
                    messageDialog.setTitle("Error!");
                    messageDialog.setMessage(Html.fromHtml(error));
                    messageDialog.show();
                }
            }
        }
    }

    /**
     * Handles a confirmed dialog according to pendingAction. A credit note needs an active client
     * before handlePlanAction runs with the credit note type id. Mark as paid inserts a payment of
     * type 1 for the whole due amount, then recalculates with the unchanged grand total; for
     * example, grand total 100 with 60 already credited adds a 40 payment and due becomes 0. A
     * confirmed email sets emailStatus 2 and stamps paidDate. Any other pending action logs out.
     */
    @Override
    public void onClientAssigned() {
        if (pendingAction == ACTION_CREATE_CREDIT_NOTE) {
            if (invoice.client.active)
                InvoiceUtils.handlePlanAction(InvoiceTypeRepository.types.get(
                        3).id, this, this, "");
            else InvoiceUtils.showPlanLimitDialog(invoiceActivity.this, AppConstants.MODE_READ_ONLY);
        } else if (pendingAction == ACTION_MARK_AS_PAID) {
            // Add a payment of the remaining due amount
            PaymentDao payments = paymentRepository;
            BigInteger invoiceId = invoice.invoiceId;
            BigDecimal dueAmountValue = invoice.due;
            Timestamp paymentDate = new Timestamp(System.currentTimeMillis());
            ContentValues values = new ContentValues();
            values.put("pDate", paymentDate.toString());
            values.put("pAmount", dueAmountValue.toPlainString());
            values.put("pType", String.valueOf(1));
            values.put("pCmts", (String) null);
            values.put("inId", String.valueOf(invoiceId));
            String now = payments.database.now();
            values.put("updated_on", now);
            values.put("created_on", now);
            long paymentId = payments.database.insert("off_payments", null, values);
            Cursor cursor = payments.database.query("select * from off_payments where pId = " + paymentId, null);
            cursor.moveToFirst();
            payments.readPayment(cursor);
            cursor.close();
            recalculateTotals(invoice.grandTotal);
        } else if (pendingAction == ACTION_EMAIL_INVOICE) {
            invoice.emailStatus = 2;
            // paidDate holds the send time that updateSentOnRow displays.
            invoice.paidDate = new Timestamp(new Date().getTime());
            invoice.setVisible(false);
            invoice = invoiceRepository.update(invoice);
            updateSentOnRow();
        } else InvoiceUtils.logout(invoiceActivity.this);
    }

    /**
     * Request code 3 asks whether the email was actually sent, whatever the result code.
     * pendingAction is set first, so the confirmation lands in the email branch of
     * onClientAssigned.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 3) {
            pendingAction = ACTION_EMAIL_INVOICE;
            new AlertDialogFragment();
            AlertDialogFragment.newInstanceWithCallback(getApplicationContext().getResources().getString(R.string.emailSendConfirmationText),
                    getApplicationContext().getResources().getString(R.string.msg_email_sent_confirmation), this,
                    2,
                    false, false).show(getSupportFragmentManager(),
                    "fragment_simple_alert_dialog");
        }
    }

    /**
     * Every field editor uses InvoiceEditFragment under one tag, so pendingEditType is set before
     * each show to tell onResponse2 what changed. Rows inside the payments dialog are passed on to
     * that fragment only while it is visible.
     */
    @Override
    public void onClick(View v) {
        int i = v.getId();
        Integer helpTitle = R.string.helpText;
        switch (i) {
            case R.id.DueDateAndTermsBtn:
            case R.id.dateAndTermsLinearLayout:
            case R.id.inDate:
            case R.id.inDueDate:
            case R.id.inSetTerms:
                pendingEditType = EDIT_TYPE_DATES;
                InvoiceEditFragment.newInstance(invoice, this).show(getSupportFragmentManager(),
                        "fragment_invoice_edits");
                break;

            case R.id.appliedCreditsBtn:
            case R.id.availableCreditsLl:
                if (invoice.client != null)
                    openPaymentsDialog(1);
                else InvoiceUtils.showAssignClientDialog(invoiceActivity.this, this);
                break;
            case R.id.availableCreditInIdUser:
            case R.id.ctInvoiceInIdUser:
            case R.id.deleteAppliedCreditBtn:
            case R.id.deletePmtBtn:
            case R.id.sendPmtRcptBtn:
                PaymentTabsFragment paymentsFragment = (PaymentTabsFragment) getSupportFragmentManager().findFragmentByTag("fragment_payments_and_apply_credits");
                if (paymentsFragment != null && paymentsFragment.isVisible()) paymentsFragment.onClick(v);
                break;
            // The client is removed and saved. The store's return value is not kept here, so
            // invoice stays the same object with a null client.
            case R.id.clearClient:
                invoice.client = null;
                invoiceRepository.update(invoice);
                updateClientView(invoice.client);
                updateCreditsVisibility();
                updateCreditMenuItem();
                break;
            case R.id.commentsTableLayout:
            case R.id.inCmt:
            case R.id.inCmtAppl:
                pendingEditType = EDIT_TYPE_COMMENT;
                InvoiceEditFragment.newInstance(invoice, this).show(getSupportFragmentManager(),
                        "fragment_invoice_edits");
                break;
            case R.id.helpInAdjmtBtn:
                new AlertDialogFragment();
                AlertDialogFragment.newInstanceWithTitle(helpTitle,
                        getString(R.string.helpInAdjmt), true, false).show(getSupportFragmentManager(),
                        "fragment_simple_alert_dialog");
                break;
            case R.id.helpInSignBtn:
                new AlertDialogFragment();
                AlertDialogFragment.newInstanceWithTitle(helpTitle,
                        getString(R.string.helpInSign), true, false).show(getSupportFragmentManager(), "fragment_simple_alert_dialog");
                break;

            case R.id.inAdjmtRhsBtn:
                pendingEditType = EDIT_TYPE_ADJUSTMENT;
                InvoiceEditFragment.newInstance(invoice, this).show(getSupportFragmentManager(),
                        "fragment_invoice_edits");
                break;
            case R.id.inDiscAfterTaxBtn:
            case R.id.inDiscBeforeTaxBtn:

                pendingEditType = EDIT_TYPE_DISCOUNT;
                InvoiceEditFragment.newInstance(invoice, this).show(getSupportFragmentManager(),
                        "fragment_invoice_edits");
                break;
            // The number can be edited only when userInvoiceId is non-zero; zero shows the offline
            // toast instead.
            case R.id.inIdLl:
                if (invoice.userInvoiceId.compareTo(BigInteger.ZERO) != 0) {
                    pendingEditType = EDIT_TYPE_IN_NUMBER;
                    InvoiceEditFragment.newInstance(invoice, this).show(getSupportFragmentManager(),
                            "fragment_invoice_edits");
                } else
                    Toast.makeText(this, "You can not edit Id in offline mode", Toast.LENGTH_SHORT).show();
                break;
            // The picker opens in mode 13, and the pick returns to onStatusChanged with that
            // target code.
            case R.id.inLfBtn:

                ListValuePickerFragment lateFeePicker = (ListValuePickerFragment) ListValuePickerFragment.newInstance(this,
                        (byte) 13);
                lateFeePicker.show(getSupportFragmentManager(),
                        "fragment_listvalue_picker");
                break;
            case R.id.inPoNoBtn:
                pendingEditType = EDIT_TYPE_PONUM;
                InvoiceEditFragment.newInstance(invoice, this).show(getSupportFragmentManager(),
                        "fragment_invoice_edits");
                break;
            case R.id.inSetAdjmtTxtLhsBtn:
                pendingEditType = EDIT_TYPE_ADJUSTMENT_LABEL;
                InvoiceEditFragment.newInstance(invoice, this).show(getSupportFragmentManager(),
                        "fragment_invoice_edits");
                break;

            case R.id.inSetGrandTotalTxtLhsBtn:
                pendingEditType = EDIT_TYPE_GRAND_TOTAL_LABEL;
                InvoiceEditFragment.newInstance(invoice, this).show(getSupportFragmentManager(),
                        "fragment_invoice_edits");
                break;
            case R.id.inShipBtn:
                pendingEditType = EDIT_TYPE_SHIPPING;
                InvoiceEditFragment.newInstance(invoice, this).show(getSupportFragmentManager(),
                        "fragment_invoice_edits");
                break;
            case R.id.inSignBtn:
                pendingEditType = EDIT_TYPE_SIGN;
                Invoice signInvoice = invoice;
                SignatureFragment signatureFragment = new SignatureFragment();
                SignatureFragment.editedEntity = signInvoice;
                signatureFragment.listener = this;
                SignatureFragment.editMode = 1;
                signatureFragment.show(getSupportFragmentManager(),
                        "fragment_edit_signature");
                break;
            // Marking as paid needs a client; without one, the assign-client dialog opens instead.
            // The confirmation text differs for recurring invoices, which are closed rather than
            // paid.
            case R.id.markAsPaidLl:
                if (invoice.client != null) {
                    pendingAction = ACTION_MARK_AS_PAID;
                    boolean isMarkAsPaid = true;
                    String invoiceName = InvoiceUtils.userService.nameOf(invoice.typeId);
                    String title = invoice.recurring ? "Mark as Closed" : "Mark as Paid",
                            message = (invoice.recurring ?
                                    "This will make the " + invoiceName + " fully closed. The Credits Remaining amount will be paid as Refund. Are you sure you want to continue?" :
                                    "This will mark the " + invoiceName + " as fully paid. It will also add a payment of the remaining Due amount in the Payments. Are you sure you want to continue?");
                    new AlertDialogFragment();
                    AlertDialogFragment.newInstanceWithCallback(title, message, this,
                            2, isMarkAsPaid, false).show(getSupportFragmentManager(),
                            "fragment_simple_alert_dialog");
                } else
                    InvoiceUtils.showAssignClientDialog(invoiceActivity.this, this);
                break;
            case R.id.menuCreateCnAndApplCredit:
                createCreditNote();
                break;

            case R.id.clientPickerBtn:
                ListValuePickerFragment clientPicker = (ListValuePickerFragment) ListValuePickerFragment.newInstance(this,
                        (byte) 1);
                clientPicker.show(getSupportFragmentManager(), "fragment_listvalue_picker");
                break;
            case R.id.productPickerBtn:
                ListValuePickerFragment productPicker = (ListValuePickerFragment) ListValuePickerFragment.newInstance(this,
                        (byte) 2);
                productPicker.show(getSupportFragmentManager(),
                        "fragment_listvalue_picker");
                break;
            case R.id.paymentsBtn:
                if (invoice.client != null)
                    openPaymentsDialog(0);
                else InvoiceUtils.showAssignClientDialog(invoiceActivity.this, this);
                break;
            // Sets the email edit type so that a returned Invoice refreshes only the sent-on row.
            case R.id.sentOnLl:
                pendingEditType = EDIT_TYPE_EMAIL;
                InvoiceEmailHandler.create(this, invoice, this).sendEmail();
                break;
        }
    }

    /**
     * Binds every view and click listener, reads the invoice from the intent and creates the
     * repositories on the shared database. It then sets up the drag list and adapter for this
     * invoice's id. A NullPointerException while setting up the list, for example with no invoice,
     * opens a database if none exists and finishes the screen.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Resources res = getResources();
        pdfUrl = res.getString(R.string.server_url) + res.getString(R.string.server_generate_pdf_url);
        setContentView(R.layout.activity_invoice);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // actionbar
        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setTitle("");
        // The doubled single quote prints a literal apostrophe before the two-digit year.
        dateFormat = new SimpleDateFormat("d MMM ''yy");
        // 40dp converted to pixels, for example 60 px at density 1.5.
        linePadding = (int) (getResources().getDisplayMetrics().density * 40.0F);
        scrollView = (CustomScrollView)
                findViewById(R.id.customScrollView);
        inType = (TextView)
                findViewById(R.id.inType);
        fragmentManager = getSupportFragmentManager();
        invoiceIdLayout = (LinearLayout)
                findViewById(R.id.inIdLl);
        inIdUser = (TextView)
                findViewById(R.id.inIdUser);
        availableCredits = (TextView)
                findViewById(R.id.availableCreditsTotal);
        availableCreditsLayout = (LinearLayout)
                findViewById(R.id.availableCreditsLl);
        statusText = (TextView) findViewById(R.id.inStatText);
        statusAndPaidLayout = (LinearLayout) findViewById(R.id.inStatAndMarkAsPaidLl);
        dateAndTermsLayout = (LinearLayout)
                findViewById(R.id.dateAndTermsLinearLayout);
        dateText = (TextView)
                findViewById(R.id.inDate);
        termsLayout = (LinearLayout)
                findViewById(R.id.inSetTermsLl);
        inSetTerms = (TextView)
                findViewById(R.id.inSetTerms);
        dueDateLayout = (LinearLayout)
                findViewById(R.id.inDueDateLl);
        dueDateLabel = (TextView)
                findViewById(R.id.inDueDateText);
        dueDateText = (TextView) findViewById(R.id.inDueDate);
        dueDateButton = (ImageButton) findViewById(R.id.DueDateAndTermsBtn);
        poNumberButton = (Button) findViewById(R.id.inPoNoBtn);
        clientPickerButton = (Button) findViewById(R.id.clientPickerBtn);
        clearClientLayout = (RelativeLayout) findViewById(R.id.clearClient);
        productPickerButton = (Button) findViewById(R.id.productPickerBtn);
        subTotalLabel = (TextView)
                findViewById(R.id.subTotalLhsTxView);
        subTotalAmount = (TextView)
                findViewById(R.id.subTotalRhsTxView);
        discountBeforeTaxRow = (TableRow)
                findViewById(R.id.inDiscBeforeTaxRow);
        discountBeforeTaxLabel = (TextView)
                findViewById(R.id.inDiscBeforeTaxLhsTxView);
        discountBeforeTaxAmount = (TextView)
                findViewById(R.id.inDiscBeforeTaxRhsTxView);
        discountBeforeTaxButton = (ImageButton)
                findViewById(R.id.inDiscBeforeTaxBtn);
        taxesLabel = (TextView)
                findViewById(R.id.taxesLhsTxView);
        taxRowsTable = (TableLayout)
                findViewById(R.id.taxesRowsLayout);
        discountAfterTaxRow = (TableRow)
                findViewById(R.id.inDiscAfterTaxRow);
        discountAfterTaxLabel = (TextView)
                findViewById(R.id.inDiscAfterTaxLhsTxView);
        discountAfterTaxAmount = (TextView)
                findViewById(R.id.inDiscAfterTaxRhsTxView);
        discountAfterTaxButton = (ImageButton)
                findViewById(R.id.inDiscAfterTaxBtn);
        shippingAmount = (TextView)
                findViewById(R.id.inShipRhsTxView);
        shippingButton = (ImageButton)
                findViewById(R.id.inShipBtn);
        adjustmentRow = (TableRow)
                findViewById(R.id.inAdjmtRow);
        adjustmentLabel = (TextView)
                findViewById(R.id.inAdjmtLhsTxView);
        adjustmentAmount = (TextView)
                findViewById(R.id.inAdjmtRhsTxView);
        adjustmentButton = (ImageButton)
                findViewById(R.id.inAdjmtRhsBtn);
        totalAmount = (TextView) findViewById(R.id.totalRhsTxView);
        shippingRow = (TableRow)
                findViewById(R.id.inShipRow);
        totalRow = (TableRow)
                findViewById(R.id.totalRow);
        lateFeeRow = (TableRow)
                findViewById(R.id.lfRow);
        lateFeeLabel = (TextView)
                findViewById(R.id.inLfLhsTxView);
        lateFeeAmount = (TextView)
                findViewById(R.id.inLfRhsTxView);
        lateFeeButton = (ImageButton)
                findViewById(R.id.inLfBtn);
        lateFeeEditLayout = (LinearLayout)
                findViewById(R.id.editPencilLfLl);
        grandTotalLabel = (TextView)
                findViewById(R.id.grandTotalLhsTxView);
        grandTotalAmount = (TextView)
                findViewById(R.id.grandTotalRhsTxView);
        taxesTable = (TableLayout) findViewById(R.id.taxesTableLayout);
        commentsTable = (TableLayout)
                findViewById(R.id.commentsTableLayout);
        commentsText = (TextView)
                findViewById(R.id.inCmt);
        commentsApplyCheckBox = (CheckBox)
                findViewById(R.id.inCmtAppl);
        paidDueLayout = (LinearLayout)
                findViewById(R.id.paidDueViewLl);
        paidDueText = (TextView)
                findViewById(R.id.paidDueViewText);
        dueAmount = (TextView)
                findViewById(R.id.inDue);
        paidAmount = (TextView)
                findViewById(R.id.inPaid);
        paymentsButton = (Button) findViewById(R.id.paymentsBtn);
        paymentsSum = (TextView)
                findViewById(R.id.inPamountSum);
        appliedCreditsLayout = (LinearLayout)
                findViewById(R.id.appliedCreditsLl);
        creditsSum = (TextView)
                findViewById(R.id.inCtAmountSum);
        signatureImage = (ImageView) findViewById(R.id.inSign);
        helpSignButton = (ImageButton) findViewById(R.id.helpInSignBtn);
        signButton = (Button) findViewById(R.id.inSignBtn);
        adjustmentLhsButton = (ImageButton) findViewById(R.id.inSetAdjmtTxtLhsBtn);
        adjustmentLhsButton.setOnClickListener(this);
        helpAdjustmentButton = (ImageButton) findViewById(R.id.helpInAdjmtBtn);
        helpAdjustmentButton.setOnClickListener(this);
        grandTotalButton = (ImageButton) findViewById(R.id.inSetGrandTotalTxtLhsBtn);
        grandTotalButton.setOnClickListener(this);
        sentOnLayout = (LinearLayout)
                findViewById(R.id.sentOnLl);
        sentOnLayout.setOnClickListener(this);
        sendOnText = (TextView)
                findViewById(R.id.sendOnText);
        signTable = (TableLayout) findViewById(R.id.inSignTable);
        InvoiceUtils.setLayoutColor(R.color.colorBgLightYellow, availableCreditsLayout, this);
        InvoiceUtils.setLayoutColor(android.R.color.white, (LinearLayout) findViewById(R.id.editPencilInShipLl), this);
        InvoiceUtils.setLayoutColor(android.R.color.white, lateFeeEditLayout, this);
        InvoiceUtils.setLayoutColor(android.R.color.white, (LinearLayout) findViewById(R.id.editPencilInDiscBeforeTaxLl), this);
        InvoiceUtils.setLayoutColor(android.R.color.white, (LinearLayout) findViewById(R.id.editPencilInDiscAfterTaxLl), this);
        InvoiceUtils.setLayoutColor(android.R.color.white, (LinearLayout) findViewById(R.id.editPencilInAdjmtLl), this);
        InvoiceUtils.setLayoutColor(R.color.colorBgLightRed, (LinearLayout) findViewById(R.id.inDueLl), this);
        InvoiceUtils.setLayoutColor(R.color.colorBgLightGreen, (LinearLayout) findViewById(R.id.inPaidLl), this);
        InvoiceUtils.setLayoutColor(android.R.color.white, (LinearLayout) findViewById(R.id.editPencilDueDateAndTermsLl), this);
        // Every id registered here has a matching case in onClick.
        invoiceIdLayout.setOnClickListener(this);
        clearClientLayout.setOnClickListener(this);
        poNumberButton.setOnClickListener(this);
        clientPickerButton.setOnClickListener(this);
        productPickerButton.setOnClickListener(this);
        commentsTable.setOnClickListener(this);
        commentsText.setOnClickListener(this);
        commentsApplyCheckBox.setOnClickListener(this);
        paymentsButton.setOnClickListener(this);
        discountBeforeTaxButton.setOnClickListener(this);
        discountAfterTaxButton.setOnClickListener(this);
        shippingButton.setOnClickListener(this);
        lateFeeButton.setOnClickListener(this);
        adjustmentButton.setOnClickListener(this);
        helpSignButton.setOnClickListener(this);
        signButton.setOnClickListener(this);
        dateAndTermsLayout.setOnClickListener(this);
        dateText.setOnClickListener(this);
        inSetTerms.setOnClickListener(this);
        dueDateText.setOnClickListener(this);
        dueDateButton.setOnClickListener(this);
        // Get intent

        Intent intent = getIntent();
        if (intent != null && savedInstanceState == null) {
            invoice = (Invoice) intent.getSerializableExtra
                    ("invoiceData");
        }

        // repositories
        dbHelper = MainActivity.session;
        invoiceRepository = new InvoiceStore(dbHelper);
        lineItemRepository = new ItemDao(dbHelper);
        paymentRepository = new PaymentDao(dbHelper);
        creditRepository = new CreditTransactionDao(dbHelper);
        // init line views
        try {
            dragList = (DragListViewListener) findViewById(R.id.dragNonScrollList);
            dragList.setDivider(null);
            dragList.setLayouts(this);
            // The adapter is bound to invoice.invoiceId; syncReceiver updates its itemNumber after
            // a reload.
            lineAdapter = new ItemAdapter(this, this, invoice.invoiceId);
            dragList.setAdapter(lineAdapter);
            dragList.setOnItemLongClickListener(itemLongClickListener);
            dragList.setOnItemClickListener(invoiceActivity.this);
            dragList.setOnDragDropListener(this);
        }

        catch (
                NullPointerException e) {
            if (dbHelper == null) {
                dbHelper = new Database(this);
                dbHelper.open();
            }
            finish();
        }

        new InvoiceUtils(dbHelper);
        // progress dialog
        InvoiceUtils.progressDialog = LoadingDialog.create(this, "Syncing...");
    }

    /**
     * The credit note item's action view, if any, is routed to onClick, which has a case for the
     * same id. The delivery note item appears only for typeCode 1 with the delivery-note toggle
     * set to ROLE_ADMIN; a NullPointerException in that check closes the screen.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.invoice, menu);
        creditMenuItem = menu.findItem(R.id.menuCreateCnAndApplCredit);
        deliveryMenuItem = menu.findItem(R.id.menuDeliveryNote);
        View v2 = creditMenuItem.getActionView();
        if (v2 != null) v2.setOnClickListener(this);
        updateCreditMenuItem();

        try {
            boolean visible = invoice.
                    invoiceType.typeCode == 1
                    &&
                    InvoiceUtils.settings.deliveryNoteToggle == AppConstants.ROLE_ADMIN;
            if (deliveryMenuItem != null) deliveryMenuItem.setVisible(visible);
        } catch (NullPointerException e) {
            finish();
        }
        return true;
    }

    /**
     * Without an action mode, a tap selects only that row and opens it for editing at once. During
     * a selection, a tap toggles the row and its highlight; indexOf turns the position into a list
     * index so that remove(int) drops that entry. An empty selection ends the mode, Edit shows
     * only for exactly one row, and the title shows the count.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (actionMode == null) {
            selectionMode = noSelection;
            if (selectionMode == noSelection) {
                lineAdapter.selectedPositions.add(position);
            }
            editSelectedItem();
        } else {
            byte noSelectionValue = invoiceActivity.this.noSelection;
            if (selectionMode == noSelectionValue && selectionMode == noSelection) {
                if (!lineAdapter.selectedPositions.contains(position)) {
                    view.setBackgroundColor(ContextCompat.getColor(this, R.color.colorBgBorder));
                    lineAdapter.selectedPositions.add(position);
                } else {
                    view.setBackgroundColor(ContextCompat.getColor(this, android.R.color.white));
                    lineAdapter.selectedPositions.remove(
                            lineAdapter.selectedPositions.indexOf(position));
                }

            }
            ActionMode mode = actionMode;
            if (selectionMode == noSelectionValue && selectionMode == noSelection) {
                int n = lineAdapter.selectedPositions.size();
                if (n == 0) {
                    mode.finish();
                    actionMode = null;
                } else if (n == 1)
                    editMenuItem.setVisible(true);
                else
                    editMenuItem.setVisible(false);
                mode.setTitle("Selected " + n);
            }
        }
    }

    /**
     * The PDF actions set pendingAction before requestPdf, because syncReceiver, onResponse and
     * savePdf all read it later. The preferences dialog gets mode 2, this invoice and this
     * activity as callback, and its result comes back through onResponse2 as EDIT_TYPE_TEMPLATE.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.
                getItemId()) {
            case R.id.menuCreateCnAndApplCredit:
                createCreditNote();
                return true;
            case R.id.menuDeliveryNote:
                pendingAction = ACTION_DELIVERY_NOTE;
                requestPdf();
                return true;
            case R.id.menuDownload:
                pendingAction = ACTION_DOWNLOAD;
                requestPdf();
                return true;
            case R.id.menuPreference:
                pendingEditType = EDIT_TYPE_TEMPLATE;
                Invoice mInvoice = invoice;
                DialogFragment f = new InvoicePreferencesFragment();
                InvoicePreferencesFragment.mode = 2;
                InvoicePreferencesFragment.targetInvoice = mInvoice;
                InvoicePreferencesFragment.saveCallback = this;
                f.show(getSupportFragmentManager(), "fragment_preferences");
                return true;
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.menuPreview:
                pendingAction = ACTION_PREVIEW;
                requestPdf();
                return true;
            case R.id.menuSend:
                pendingAction = ACTION_SEND;
                requestPdf();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so the receiver is active only while the screen
        // is in the foreground.
        unregisterReceiver(syncReceiver);
        if (PostRequestTask.progressDialog != null && PostRequestTask.progressDialog.isShowing())
            PostRequestTask.progressDialog.dismiss();
    }

    /**
     * Only handles broadcasts whose syncServiceStatus is 0; a missing key also reads as 0.
     * syncResult 1 reloads the invoice, refreshes the views without the list progress, notifies
     * visible dialogs and posts any pending PDF request. 3 logs out. Any other result reports an
     * error if a PDF was pending, or through showErrorDialog while loading. The progress dialog is
     * dismissed afterwards, and a stored sync error shows a dialog that logs out.
     */
    public BroadcastReceiver syncReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Get extra data included in the Intent
            Bundle bundle = intent.getExtras();
            if (bundle != null && bundle.getInt("syncServiceStatus") == 0) {

                int syncStatus = bundle.getInt("syncResult");
                if (syncStatus == 1) {
                    // load instances again assuming sync
                    InvoiceUtils.loadCurrentUser();
                    Invoice entry = invoice;
                    try {
                        // A failed reload opens a database if none exists and finishes the screen;
                        // refreshViews below still runs.
                        invoice = invoiceRepository.findInvoice(entry);
                        refreshClientCredits();
                        lineAdapter.itemNumber = invoice.invoiceId;
                    } catch (Exception e) {
                        if (dbHelper == null) {
                            dbHelper = new Database(invoiceActivity.this);
                            dbHelper.open();
                        }
                        finish();
                    }
                    refreshViews(false);
                    // callback to fragments if any
                    for (String tag : fragmentTags) {
                        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
                        if (fragment != null && fragment.isVisible()) ((ResponseCallback) fragment).onResponse(null);
                    }

                    // Download A Pdf
                    if (pdfRequested) {
                        pdfRequested = false;
                        // Key and value pairs for the POST. pdfType is 2 for a delivery note and 1
                        // for every other action, and the reply arrives in onResponse.
                        new PostRequestTask(invoiceActivity.this, invoiceActivity.this, pdfUrl, true)
                                .execute("identity", dbHelper.settings.getUserEmail(), "idtyPass", dbHelper.settings.getUserPassword(),
                                        "inId", invoice.invoiceId.toString(), "cmpId", invoice.companyId.toString()
                                        , "pdfType", pendingAction == ACTION_DELIVERY_NOTE ? "2" : "1");
                    }
                } else if (syncStatus == 3) {
                    InvoiceUtils.logout(invoiceActivity.this);
                } else {
                    if (pdfRequested) {
                        pdfRequested = false;
                        // syncResult 0 shows a generic error and 2 a connectivity error; any other
                        // value shows nothing while a PDF was pending.
                        if (syncStatus == 0) {
                            new AlertDialogFragment();
                            AlertDialogFragment.newInstanceWithCallback(R.string.title_error,
                                    "An Error Occurred. Please Try Again!", null,
                                    1, false, false).show(getSupportFragmentManager(),
                                    "fragment_simple_alert_dialog");
                        } else if (syncStatus == 2) {
                            new AlertDialogFragment();
                            AlertDialogFragment.newInstanceWithCallback(R.string.title_error,
                                    "Internet connection is required to perform this action. Please try again.", null,
                                    1, false, false).show(getSupportFragmentManager(),
                                    "fragment_simple_alert_dialog");
                        }
                    } else if (InvoiceUtils.isLoading) {
                        InvoiceUtils.showErrorDialog(syncStatus, getSupportFragmentManager());
                    }

                }
                if (InvoiceUtils.progressDialog != null && InvoiceUtils.progressDialog.isShowing())
                    InvoiceUtils.progressDialog.dismiss();
                if (dbHelper.settings.hasSyncError()) {
                    new AlertDialogFragment();
                    AlertDialogFragment.newInstanceWithCallback(R.string.title_sync_error,
                            R.string.msg_sync_error_reinstall, () -> InvoiceUtils.logout(invoiceActivity.this),
                            1, true, true).show(getSupportFragmentManager(),
                            "fragment_simple_alert_dialog");
                }
            }
        }
    };

    /**
     * Registers the sync receiver, then finishes at once when there is no database. Otherwise it
     * reloads the invoice and derives invoiceType, 0 when there is no type. Type 2 hides status,
     * late fee and paid/due. Type 4 relabels payments as refunds and paid/due as credits used and
     * remaining. These branches only hide or relabel views and never show them again, and
     * refreshViews(true) then redraws everything.
     */
    @Override
    public void onResume() {
        super.onResume();
        registerReceiver(syncReceiver, new IntentFilter("com.meltadex.android.services.receiver"));
        if (dbHelper == null) {
            finish();
            return;
        }
        dbHelper.open();
        invoice = invoiceRepository.findInvoice(invoice);
        refreshClientCredits();
        InvoiceType invoiceTypeObj = invoice.invoiceType;
        invoiceType = invoiceTypeObj != null ? invoiceTypeObj.typeCode : 0;
        if (invoiceType == 1) {
            poNumberButton.setVisibility(View.VISIBLE);
        } else if (invoiceType == 2) {
            statusAndPaidLayout.setVisibility(View.GONE);
            lateFeeRow.setVisibility(View.GONE);
            paidDueLayout.setVisibility(View.GONE);
        } else if (invoiceType == 4) {
            poNumberButton.setVisibility(View.VISIBLE);
            if (invoice.userId == null)
                lateFeeRow.setVisibility(View.GONE);
            lateFeeEditLayout.setVisibility(View.GONE);
            paymentsButton.setText(R.string.refundText);
            ((TextView) findViewById(R.id.inDueText)).setText(R.string.creditsRemainingColonText);
            ((TextView) findViewById(R.id.inPaidText)).setText(R.string.creditsUsedColonText);
        }
        // Applied credits are hidden for type 3, and when the credit-note toggle is ROLE_USER and
        // totalPaid truncated to an int is at most 0.
        if (invoiceType == 3 || (InvoiceUtils.settings.creditNoteToggle == AppConstants.ROLE_USER && invoice.totalPaid.intValue() <= 0)
                ) {
            appliedCreditsLayout.setVisibility(View.GONE);
        }
        refreshViews(true);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request code 130 belongs to the signature image picker. A first result of 0 is
        // PERMISSION_GRANTED, and the picker opens only if the signature dialog is still visible.
        if (requestCode == 130) {
            if (grantResults.length > 0 && grantResults[0] == 0) {
                Fragment fragment = getSupportFragmentManager().findFragmentByTag("fragment_edit_signature");
                if (fragment != null && fragment.isVisible()) {
                    InvoiceUtils.openImagePicker(fragment);
                }
            } else
                Toast.makeText(this, "READ_EXTERNAL_STORAGE Denied", Toast.LENGTH_SHORT).show();
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onFilterComplete(int count) {

    }

    /**
     * Results from the edit dialogs. An Item reloads the list and sets both refresh flags, so
     * onStatus saves the order and totals. An Invoice replaces the current one, and
     * pendingEditType selects what to redraw; discount, shipping, adjustment, template and
     * due-date edits also save totals. A Payment or CreditTransaction recalculates totals with the
     * current grand total. Any open action mode is closed afterwards.
     */
    @Override
    public void onResponse2(Object entity) {
        if (entity instanceof Item) {
            new LoadTask(this, (byte) 4, lineAdapter, lineItemRepository).execute();
            refreshNeeded = true;
            pendingRefresh = true;
        } else if (entity instanceof Invoice) {
            invoice = (Invoice) entity;
            refreshClientCredits();
            if (pendingEditType == EDIT_TYPE_COMMENT) updateCommentsFields();
            else if (pendingEditType == EDIT_TYPE_DISCOUNT) {
                refreshNeeded = true;
                new LoadTask(this, (byte) 4, lineAdapter, lineItemRepository).execute();
            } else if (pendingEditType == EDIT_TYPE_SHIPPING) {
                refreshNeeded = true;
                renderTaxRows();
            } else if (pendingEditType == EDIT_TYPE_ADJUSTMENT) {
                refreshNeeded = true;
                renderTaxRows();
            } else if (pendingEditType == EDIT_TYPE_PONUM) updateReferenceText();
            else if (pendingEditType == EDIT_TYPE_SIGN) updateSignatureImage();
            else if (pendingEditType == EDIT_TYPE_IN_NUMBER) updateInvoiceIdText();
            else if (pendingEditType == EDIT_TYPE_EMAIL) updateSentOnRow();
            else if (pendingEditType == EDIT_TYPE_TEMPLATE) {
                Snackbar.make(this.findViewById(android.R.id.content), "Preferences for this invoice Updated Successfully", -1).show();
                refreshNeeded = true;
                new LoadTask(this, (byte) 4, lineAdapter, lineItemRepository).execute();
                updateRowVisibility();
            } else if (pendingEditType == EDIT_TYPE_ADJUSTMENT_LABEL || pendingEditType == EDIT_TYPE_GRAND_TOTAL_LABEL)
                renderTotalLabels(null);
            else if (pendingEditType == EDIT_TYPE_DATES) {
                updateDates();
                updateDueDateRow();
                // Totals are re-rendered and saved only when the date picker's target was 2.
                Byte datePickerTarget = InvoiceEditFragment.datePickerTarget;
                if (datePickerTarget != null) {
                    byte editMode = datePickerTarget;
                    byte pickerMode = DatePickerFragment.pickerMode;
                    if (editMode == 2) {
                        refreshNeeded = true;
                        renderTaxRows();
                    }
                }
            }
        } else if (entity instanceof Payment) {
            recalculateTotals(invoice.grandTotal);
        } else if (entity instanceof CreditTransaction) {
            recalculateTotals(invoice.grandTotal);
        }
        ActionMode mode = actionMode;
        if (mode != null) {
            mode.finish();
        }

    }

    /**
     * Load type 4 is the line item load started by LoadTask. A totalItems of 1 marks success, and
     * any other value shows the list's error state. After a successful, non-empty reload that
     * followed an item edit, the item order is saved.
     */
    @Override
    public void onStatus(Integer totalItems, Byte loadType) {
        if (loadType.byteValue() == 4) {
            lineAdapter.notifyDataSetChanged();
            if (totalItems != 1) dragList.showError();
            else {
                if (lineAdapter.getCount() == 0) dragList.showEmpty();
                else {
                    dragList.showList();
                    if (pendingRefresh) lineItemRepository.reorderItems(lineAdapter.items);
                }
            }
            pendingRefresh = false;

            // A null dueDate becomes the string "null", which fails to parse and leaves 0 days.
            // When a late fee is set and the days counted from today to the due date by
            // daysBetween are above 0, totals are saved again by the renderTaxRows call below,
            // which runs for every load of this type.
            long daysBetween;
            try {
                Date now = Calendar.getInstance().getTime();
                Date deadlineDate = InvoiceUtils.dateTimeFormat.parse(String.valueOf(invoice.dueDate));
                Date today = InvoiceUtils.dateTimeFormat.parse(InvoiceUtils.dateTimeFormat.format(now));

                daysBetween = LateFee.daysBetween(today, deadlineDate);
            } catch (ParseException e) {
                e.printStackTrace();
                daysBetween = 0L;
            }
            if (invoice.userId != null && daysBetween > 0)
                refreshNeeded = true;
            renderTaxRows();
        }
        ActionMode mode = actionMode;
        if (mode != null) {
            mode.finish();
        }
    }

    @Override
    public void onDone() {

    }
}
