/*
 * Adds, lists and deletes the payments of one invoice, and can email a payment receipt. The form's
 * type, date, amount and comments are written into the shared static payment, checked on save and
 * stored through the payment DAO, while a list adapter shows the invoice's stored payments with
 * per-row delete and send-receipt buttons. The static invoice must be set before the view is
 * created, and paymentListener before any save or delete. Each save or delete adjusts the
 * invoice's due amount, tells the listener, and starts a reload whose onStatus callback re-enables
 * saving and picks the list state. The receiptPending and paymentAdded flags decide how onResponse
 * reads the next server reply.
 */
package app.invoice.edit;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.TextView;
import android.widget.Toast;

import com.meltadex.android.MainActivity;
import com.meltadex.android.general.NonScrollListView;
import com.meltadex.android.invoiceActivity;
import com.vegantaram.android.invoice_free.R;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import app.adapter.PaymentListAdapter;
import app.chart.AlertDialogFragment;
import app.chart.InvoiceUtils;
import app.chart.ResponseListener;
import app.chart.ResultCallback;
import app.data.util.ViewUtils;
import app.database.BaseRecord;
import app.database.Invoice;
import app.database.Payment;
import app.database.PaymentDao;
import app.database.PaymentType;
import app.database.PaymentTypeDao;
import app.invoice.callback.LoadTask;
import app.invoice.callback.PostRequestTask;
import app.invoice.callback.ResponseCallback;

public class PaymentEditFragment extends android.support.v4.app.Fragment implements View.OnClickListener, ResultCallback, ResponseCallback, Filter.FilterListener, app.invoice.edit.DatePickerFragment.DateChosenListener
{

    /**
     * Static, so it is shared by every instance and outlives a recreated fragment; onResume relies
     * on this to keep the half-filled form after a restore.
     */
    public static Payment payment;
    public PaymentDao paymentDao;

    public PaymentTypeDao paymentTypeDao;
    public Button pType;
    public TextView pDate;
    public EditText pAmount;
    public TextView pAmountLabel;
    public EditText pCmts;
    public Button saveBtn;
    public Button cancelBtn;
    /**
     * Told about each added or deleted payment through onResponse2; it is only assigned here after
     * a restore, from the hosting activity.
     */
    public ResponseListener paymentListener;
    /**
     * Set in onCreateView when state is restored and cleared by the next onResume, so one restore
     * skips one rebuild of the form.
     */
    public boolean restored = false;
    /**
     * Marks that the next onResponse answers a receipt send rather than a reload request.
     */
    public boolean receiptPending = false;
    /**
     * Set after a save; while true, onResponse takes the reload branch even when a receipt send is
     * pending.
     */
    public boolean paymentAdded = false;
    public PaymentListAdapter paymentAdapter;
    public NonScrollListView nonScrollListView;
    /**
     * Read by onCreateView and every money calculation, so it must be assigned before the fragment
     * is shown; onResponse may replace it with invoiceActivity.invoice.
     */
    public static Invoice invoice;

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        payment.typeId = item.getItemId();
        PaymentType paymentType = new PaymentType(item.getItemId(), item.getTitle());
        payment.type = paymentType;
        pType.setText(paymentType.title);
        return true;
    }

    /**
     * Attached to every item of the type menu so a tap reaches onContextItemSelected directly.
     */
    public MenuItem.OnMenuItemClickListener menuItemListener = new MenuItem.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            onContextItemSelected(item);
            return true;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        paymentDao = new PaymentDao(invoiceActivity.dbHelper);
        paymentTypeDao = new PaymentTypeDao(invoiceActivity.dbHelper);
        if(savedInstanceState != null){
            // On a fresh creation nothing is assigned here, so the caller must have set the
            // listener already.
            paymentListener = (ResponseListener) getActivity();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup contentLayout = (ViewGroup) inflater.inflate(R.layout.edit_payment, null);

        nonScrollListView = (NonScrollListView) contentLayout.findViewById(R.id.nonScrollList);
        nonScrollListView.setLayouts(contentLayout);
        saveBtn = (Button) contentLayout.findViewById(R.id.saveBtn);
        saveBtn.setOnClickListener(this);
        cancelBtn = (Button) contentLayout.findViewById(R.id.cancelBtn);
        cancelBtn.setOnClickListener(this);
        pType = (Button) contentLayout.findViewById(R.id.pType);
        pType.setOnClickListener(this);
        pDate = (TextView) contentLayout.findViewById(R.id.pDate);
        pDate.setOnClickListener(this);
        contentLayout.findViewById(R.id.datePickerBtn).setOnClickListener(this);
        pAmount = (EditText) contentLayout.findViewById(R.id.pAmount);
        pAmountLabel = (TextView) contentLayout.findViewById(R.id.pAmountLabel);
        StringBuilder amountString = new StringBuilder(64);
        // Builds the label as the amount text followed by the currency symbol in brackets, e.g.
        // the symbol "$" gives the amount text then "($)".
        amountString.append(getResources().getString(R.string.amountText)).append("(").append(InvoiceUtils.currencySymbol).append(")");
        pAmountLabel.setText(amountString.toString());
        pCmts = (EditText) contentLayout.findViewById(R.id.pCmts);
        // For invoice type code 4 the comment hint reads as a refund.
        if(invoice.invoiceType.typeCode.intValue() == 4) {
            pCmts.setHint("Refund Comments");
        }
        // The adapter is bound to this invoice's id. The delete and receipt buttons in its rows
        // call back into onClick, with their row position as the view tag.
        paymentAdapter = new PaymentListAdapter(getContext(), this, invoice.invoiceId);
        nonScrollListView.setDivider(null);
        nonScrollListView.setAdapter(paymentAdapter);

        // Only noted here; onResume reads and clears the flag once the view is ready.
        if (savedInstanceState != null) {
            restored = true;
        }
        return contentLayout;

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the payment list each time the fragment resumes; the progress view stays until
        // onStatus reports the result.
        new LoadTask(this, (byte) 6, paymentAdapter, paymentDao).execute();
        nonScrollListView.showProgress();
        // The type menu is registered only while resumed and removed again in onPause.
        pType.setOnCreateContextMenuListener(this);

        // A fresh start builds a new payment from the invoice. After a restore the static payment
        // still holds the user's input, so only its type label is reapplied.
        if (!restored) {
            loadPaymentData();
            refreshViews();
        } else {
            restored = false;
            setPaymentType(payment.type);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        pType.setOnCreateContextMenuListener(null);
    }

    public final void setPaymentType(PaymentType paymentType) {
        pType.setText(paymentType.title);
    }

    /**
     * Resets the form model: a new payment for this invoice with the type found for its default
     * type id and the invoice's due amount rounded as the suggested amount. The date is left as
     * the new payment holds it.
     */
    public final void loadPaymentData() {
        payment = new Payment();
        payment.type = paymentTypeDao.findPaymentType((short) payment.typeId);
        payment.invoiceId = invoice.invoiceId;
        payment.amount = InvoiceUtils.roundAmount(invoice.due);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.deletePmtBtn: {
                // Final copy of the row's payment, shadowing the static form payment, so the
                // dialog callback deletes the row that was tapped.
                final Payment payment = (Payment) paymentAdapter.items.get((Integer) v.getTag());
                android.support.v7.app.AlertDialog.Builder b = new android.support.v7.app.AlertDialog.Builder(getContext());
                b.setMessage(getContext().getString(R.string.msg_confirmDeleteText));
                b.setPositiveButton(getContext().getString(R.string.yesText), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        InvoiceUtils.isFirstRun = false;
                        // Marks the payment inactive rather than removing the row; a count above
                        // zero means a row was changed.
                        int durc = paymentDao.deactivatePayment(payment.paymentId);
                        if (durc > 0) {
                            // Stays disabled until the reload's onStatus call enables it again.
                            saveBtn.setEnabled(false);
                            new LoadTask(PaymentEditFragment.this, (byte) 6, paymentAdapter, paymentDao).execute();
                            nonScrollListView.showProgress();
                            // Deleting gives the amount back: due 40 and a deleted payment of 25
                            // leave due 65, shown as the new suggested amount.
                            invoice.amountDue = invoice.due = invoice.due.add(payment.amount);
                            pAmount.setText(InvoiceUtils.roundAmount(invoice.due).toPlainString());
                            Toast.makeText(getContext(), "Payment Deleted Successfully", Toast.LENGTH_SHORT).show();
                            paymentListener.onResponse2(payment);
                        } else {
                            Toast.makeText(getContext(), "Error deleting the Payment", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                b.setNegativeButton(getContext().getString(R.string.noText), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                b.show();
                break;
            }
            case R.id.datePickerBtn:
            case R.id.pDate: {
                // Opens the picker seeded with the date text currently shown; the choice comes
                // back through onDateChosen.
                DatePickerFragment dpd = DatePickerFragment.newInstance(this, pDate.getText().toString(), null);
                dpd.show(PaymentEditFragment.this.getActivity().getSupportFragmentManager(),"fragment_edit_in_date_picker");
                break;
            }
            case R.id.pType:
                // Goes through the activity so the context menu registered in onResume builds the
                // list of types.
                PaymentEditFragment.this.getActivity().openContextMenu(v);
                break;
            case R.id.saveBtn: {
                // Disabled at once so a double tap cannot add the payment twice. A refusal or onStatus
                // enables it again.
                saveBtn.setEnabled(false);
                String amountText = pAmount.getText().toString();
                // Empty text falls through to zero, which the check below rejects. Text that is
                // not a number is treated as zero as well.
                try {
                    if (!amountText.isEmpty() && new BigDecimal(amountText) != BigDecimal.ZERO) {
                        payment.amount = new BigDecimal(amountText);
                    } else {
                        payment.amount = BigDecimal.ZERO;
                    }
                } catch (NumberFormatException e) {
                    payment.amount = BigDecimal.ZERO;
                }
                String plainText = ViewUtils.getTrimmedText(pCmts);
                if (!plainText.isEmpty()) {
                    payment.comments = plainText;
                } else {
                    payment.comments = null;
                }
                // All checks run before any is reported, so one dialog lists every problem at
                // once.
                ArrayList<String> validationErrors = new ArrayList<>();
                if (payment.date == null) {
                    validationErrors.add("<b>Payment Date</b> : Required");
                }
                if (payment.amount.compareTo(BigDecimal.ZERO) == 0) {
                    validationErrors.add("<b>Payment Amount</b> : Can't be Zero");
                }
                String comments = payment.comments;
                // Comments are trimmed and optional, but when present they must be 2 to 100
                // characters long: "A" is refused, while empty text is stored as null and passes.
                if (comments != null && (comments.length() < 2 || comments.length() > 100)) {
                    validationErrors.add("<b>Payment Comments</b> : Min 2 & Max 100 Characters Allowed");
                }
                if (validationErrors.isEmpty()) {
                    InvoiceUtils.isFirstRun = false;
                    // The stored payment, not the form model, is what the listener receives.
                    Payment savedPayment = paymentDao.addPayment(payment);
                    new LoadTask(PaymentEditFragment.this, (byte) 6, paymentAdapter, paymentDao).execute();
                    nonScrollListView.showProgress();
                    paymentAdded = true;
                    // Due and amountDue both drop by the paid amount: due 100 and a payment of 30
                    // leave 70, which also becomes the next suggested amount.
                    invoice.amountDue = invoice.due = invoice.due.subtract(payment.amount);
                    pAmount.setText(InvoiceUtils.roundAmount(invoice.due).toPlainString());
                    Toast.makeText(getContext(), "Payment Added Successfully", Toast.LENGTH_SHORT).show();
                    //Let the listener know that a new Payment has been added so its contents can be refreshed
                    paymentListener.onResponse2(savedPayment);
                } else {
                    saveBtn.setEnabled(true);
                    BaseRecord.showErrors(getContext(), validationErrors, 1, R.string.validationErrorsText, null);
                }
                break;
            }
            case R.id.sendPmtRcptBtn: {
                // Makes the next onResponse treat the server reply as the outcome of this receipt
                // send.
                receiptPending = true;
                Resources resx = getContext().getResources();
                String url = resx.getString(R.string.server_url) + resx.getString(R.string.server_email_document_pmt_rcpt_send_url);
                HashMap<String, String> colls = new HashMap<>();
                String toEmails = null;
                String ccEmail = null;
                String cName = null;
                // The To list is built from the client's two email and two shipping email fields,
                // in that order. Which builder call is used for an address depends on whether any
                // later address is present, so the list is only joined between addresses that
                // exist.
                if (PaymentEditFragment.invoice.client != null) {
                    toEmails = PaymentEditFragment.invoice.client.email1;
                    if (toEmails != null) {
                        if (PaymentEditFragment.invoice.client.email2 != null || PaymentEditFragment.invoice.client.shipEmail1 != null || PaymentEditFragment.invoice.client.shipEmail2 != null) {
                            toEmails = ViewUtils.appendPair(new StringBuilder(), PaymentEditFragment.invoice.client.email1, ", ");
                        }
                    }
                    if (PaymentEditFragment.invoice.client.email2 != null) {
                        StringBuilder emailBuilder = ViewUtils.newBuilder(toEmails == null ? "" : toEmails);
                        if (PaymentEditFragment.invoice.client.shipEmail1 != null || PaymentEditFragment.invoice.client.shipEmail2 != null) {
                            toEmails = ViewUtils.appendPair(new StringBuilder(), PaymentEditFragment.invoice.client.email2, ", ");
                        } else {
                            toEmails = PaymentEditFragment.invoice.client.email2;
                        }
                        emailBuilder.append(toEmails);
                        toEmails = emailBuilder.toString();
                    }
                    if (PaymentEditFragment.invoice.client.shipEmail1 != null) {
                        StringBuilder emailBuilder = ViewUtils.newBuilder(toEmails == null ? "" : toEmails);
                        if (PaymentEditFragment.invoice.client.shipEmail2 != null) {
                            toEmails = ViewUtils.appendPair(new StringBuilder(), PaymentEditFragment.invoice.client.shipEmail1, ", ");
                        } else {
                            toEmails = PaymentEditFragment.invoice.client.shipEmail1;
                        }
                        emailBuilder.append(toEmails);
                        toEmails = emailBuilder.toString();
                    }
                    if (PaymentEditFragment.invoice.client.shipEmail2 != null) {
                        if (toEmails == null) {
                            toEmails = PaymentEditFragment.invoice.client.shipEmail2;
                        } else {
                            StringBuilder emailBuilder = ViewUtils.newBuilder(toEmails);
                            emailBuilder.append(PaymentEditFragment.invoice.client.shipEmail2);
                            toEmails = emailBuilder.toString();
                        }
                    }
                    cName = PaymentEditFragment.invoice.client.clientName;
                }
                // The company's two emails become the CC list in the same way: both joined, or
                // whichever one exists.
                if (InvoiceUtils.clientService.loadCompany().email1 != null) {
                    if (InvoiceUtils.clientService.loadCompany().email2 != null) {
                        ccEmail = ViewUtils.appendPair(new StringBuilder(), InvoiceUtils.clientService.loadCompany().email1, ", ");
                    } else {
                        ccEmail = InvoiceUtils.clientService.loadCompany().email1;
                    }
                }
                if (InvoiceUtils.clientService.loadCompany().email2 != null) {
                    if (ccEmail != null) {
                        StringBuilder ccEmailBuilder = ViewUtils.newBuilder(ccEmail);
                        ccEmailBuilder.append(InvoiceUtils.clientService.loadCompany().email2);
                        ccEmail = ccEmailBuilder.toString();
                    } else {
                        ccEmail = InvoiceUtils.clientService.loadCompany().email2;
                    }
                }
                String inIdString;
                // Kind 1 invoices are named by their custom text. The others use the settings
                // prefix for the type code, or none, followed by the user invoice id padded for
                // that type.
                if (invoice.kind == 1) {
                    inIdString = InvoiceUtils.userService.nameOf(invoice.typeId) + " # " + invoice.customText;
                } else {
                    StringBuilder inIdStringBuilder = new StringBuilder(64);
                    String userInvIdPrefixValue = InvoiceUtils.settings.prefixFor(invoice.invoiceType.typeCode);
                    inIdStringBuilder.append(InvoiceUtils.userService.nameOf(invoice.typeId.longValue()))
                            .append(" # ").append(userInvIdPrefixValue == null ? "" : userInvIdPrefixValue)
                            .append(InvoiceUtils.formatIdWithPadding(invoice.invoiceType.typeCode.intValue(), invoice.userInvoiceId));
                    inIdString = inIdStringBuilder.toString();
                }
                colls.put("toEmails", toEmails);
                colls.put("ccEmail", ccEmail);
                colls.put("inIdString", inIdString);
                colls.put("cName", cName);
                // The receipt describes the tapped row's payment, not the form model.
                Payment payment = (Payment) paymentAdapter.items.get((Integer) v.getTag());
                // Sends the session user's email and password as credentials along with the
                // receipt fields. Missing To or client name values go as empty strings, while the
                // CC value can be null.
                new PostRequestTask(getContext(), this, url, true).execute("identity", MainActivity.session.settings.getUserEmail(), "idtyPass", MainActivity.session.settings.getUserPassword(), "toEmails", colls.get("toEmails") != null ? colls.get("toEmails") : "",
                        "ccEmails", colls.get("ccEmail"), "pDate", InvoiceUtils.shortDateFormat.format(payment.date), "pAmount", InvoiceUtils.formatMoney(payment.amount, true, false, false, false), "pType", String.valueOf(payment.typeId), "inIdString", colls.get("inIdString"),
                        "cName", colls.get("cName") != null ? colls.get("cName") : "", "inId", String.valueOf(PaymentEditFragment.invoice.invoiceId));
                break;
            }
            case R.id.cancelBtn: {
                // The parent must be a PaymentTabsFragment; cancelling closes that whole dialog.
                android.support.v4.app.DialogFragment simpleAlertDialogFragment = (PaymentTabsFragment) getParentFragment();
                if (simpleAlertDialogFragment != null) {
                    simpleAlertDialogFragment.dismiss();
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onFilterComplete(int param1) {

    }

    @Override
    public void onDone() {
    }

    @Override
    public void onResponse(final Object response) {
        // A receipt reply while no save is awaiting a reload is shown to the user; any other reply
        // reloads the list and resets the form.
        if (receiptPending && !paymentAdded) {
            receiptPending = false;
            // Stays set unless the server answered with a "success" field
            int errorFlag = 1;
            String message;
            try {
                JSONObject jObject = new JSONObject((String) response);
                // A "success" field means the server answered the request; its value picks the
                // dialog title and "message" supplies the text.
                if (jObject.has("success")) {
                    errorFlag = 0;
                    AlertDialogFragment.newInstanceWithTitle((jObject.getBoolean("success") ? R.string.successText : R.string.title_error), jObject.getString("message"), false, false).show(getActivity().getSupportFragmentManager(), "fragment_simple_alert_dialog");
                } else {
                    if (jObject.has("error")) {
                        if (jObject.getString("error").contains("Login Failed")) {
                            InvoiceUtils.logout(getActivity());
                            return;
                        }
                    }
                }
                // Without an "error" field this throws, and the catch below falls back to the raw
                // reply. After a success the error dialog is still skipped because the flag is 0.
                message = jObject.getString("error");
            } catch (JSONException e) {
                e.printStackTrace();
                // A reply that is not JSON at all is shown as it stands in the error dialog.
                message = (String) response;
            }
            if (errorFlag == 1) {
                android.support.v7.app.AlertDialog.Builder messageDialog = PostRequestTask.messageDialog;
                messageDialog.setTitle("Error!");
                // The message is read as HTML, so markup in the server's text is rendered.
                Spanned spanned = Html.fromHtml(message);
                messageDialog.setMessage(spanned);
                messageDialog.show();
            }
        } else {
            new LoadTask(PaymentEditFragment.this, (byte) 6, paymentAdapter, paymentDao).execute();
            paymentAdded = false;
            // Takes the activity's invoice so the reset form uses its current due amount.
            invoice = invoiceActivity.invoice;
            PaymentEditFragment.this.loadPaymentData();
            PaymentEditFragment.this.refreshViews();
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        menu.setHeaderTitle(R.string.select_payment_type);
        ArrayList<PaymentType> paymentTypes = new ArrayList<>();
        Cursor cursor = paymentTypeDao.database.query(ViewUtils.newBuilder("select ").append(paymentTypeDao.columns)
                .append(" from payment_types where isActive = 1 ORDER BY pTypeId ASC").toString(), null);
        // On an empty result the cursor is already after the last row, so no types are read and
        // the menu has only its title.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            paymentTypes.add(paymentTypeDao.readPaymentType(cursor));
            cursor.moveToNext();
        }
        cursor.close();
        for (PaymentType paymentType : paymentTypes) {
            menu.add(Menu.NONE, paymentType.typeId, Menu.NONE, paymentType.title);
        }
        // Runs over every item in the menu after the adds, so each one gets the shared click
        // listener.
        for (int i = 0, size = menu.size(); i < size; ++i) {
            menu.getItem(i).setOnMenuItemClickListener(this.menuItemListener);
        }
    }

    public final void refreshViews() {
        // Writes the whole payment into the form, overwriting anything typed; comments set to null
        // clear the field.
        pDate.setText(InvoiceUtils.shortDateFormat.format(payment.date));
        pAmount.setText(payment.amount.toPlainString());
        setPaymentType(payment.type);
        pCmts.setText(payment.comments);
    }

    @Override
    public void onStatus(Integer count, Byte reason) {
        saveBtn.setEnabled(true);
        if (count.intValue() == 1) {
            if (paymentAdapter.getCount() == 0) {
                nonScrollListView.showEmpty();
            } else {
                nonScrollListView.showList();
            }
        } else {
            nonScrollListView.showError();
        }
    }

    @Override
    public void onDateChosen(Date date) {
        String formattedDate = InvoiceUtils.shortDateFormat.format(date);
        pDate.setText(formattedDate);
        payment.date = new Timestamp(date.getTime());
    }
}
