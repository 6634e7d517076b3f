/*
 * Starts sending the current invoice by email and handles the server's reply. create stores the
 * invoice in a static field and returns a handler bound to an activity and a ResponseListener.
 * sendEmail then branches on the invoice state. If no client is set, it asks for one, and
 * onClientAssigned resumes the send. Otherwise it opens the send-tabs dialog or a resend
 * confirmation. onResponse reads the JSON reply, then either notifies the listener and shows a
 * toast or shows an error dialog.
 */
package app.chart;

import android.app.Activity;
import android.text.Html;
import android.text.Spanned;
import android.widget.Toast;

import com.vegantaram.android.invoice_free.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import app.database.Invoice;
import app.invoice.callback.PostRequestTask;
import app.invoice.callback.ResponseCallback;
import app.invoice.edit.InvoiceSendTabsFragment;

public class InvoiceEmailHandler implements ClientAssignListener, ResponseCallback {
    /**
     * Static, so every handler shares the invoice from the most recent create call; sendEmail and
     * onClientAssigned both read it.
     */
    public static Invoice currentInvoice;
    public ResponseListener resultListener;
    public Activity activity;
    public byte attachPdf;
    public String subject;
    public String message;
    public String invoiceNumber;
    public byte sendCopy;
    public static List<String> replyToEmails;
    public static List<String> toEmails;

    public static InvoiceEmailHandler create(Activity activity, Invoice invoice, ResponseListener listener) {
        InvoiceEmailHandler handler = new InvoiceEmailHandler();
        handler.activity = activity;
        currentInvoice = invoice;
        handler.resultListener = listener;
        return handler;
    }

    public void sendEmail() {
        // Three cases. With no client, the assign-client prompt opens with this handler as
        // listener. With emailStatus 1, the send tabs open on tab 0 straight away. Any other
        // status asks to confirm a resend first.
        Invoice invoice = currentInvoice;
        if (invoice.client == null) {
            InvoiceUtils.showAssignClientDialog(this.activity, this);
        } else if (invoice.emailStatus == 1) {
            ResponseListener resultListener = this.resultListener;
            InvoiceSendTabsFragment fragment = new InvoiceSendTabsFragment();
            fragment.listener = resultListener;
            fragment.initialTab = 0;
            fragment.invoice = invoice;
            fragment.show(((android.support.v4.app.FragmentActivity) this.activity).getSupportFragmentManager(), "fragment_pager_send_email_and_mark_as_sent");
        } else {
            int msgResId;
            // Status 2 uses the plain resend text; every other status except 1 uses the 'updated,
            // still resend' text. Both are formatted with the name of the invoice type that
            // userService finds by typeId.
            if (invoice.emailStatus == 2) {
                msgResId = R.string.msg_email_resend_confirmation;
            } else {
                msgResId = R.string.msg_invoice_updated_still_resend_confirmation;
            }
            new AlertDialogFragment();
            AlertDialogFragment.newInstanceWithCallback(this.activity.getResources().getString(R.string.emailSendConfirmationText), String.format(this.activity.getResources().getString(msgResId), InvoiceUtils.userService.findById(currentInvoice.typeId.longValue()).name), this, 2, false, true).show(((android.support.v4.app.FragmentActivity) this.activity).getSupportFragmentManager(), "fragment_simple_alert_dialog");
        }

    }

    @Override
    public void onResponse(Object result) {
        // Success requires a 'success' key that is true. The listener then gets onResponse2(null)
        // and the server's message is toasted. Otherwise the server's 'message' is shown. A body
        // that is not JSON, or has no 'message' key, ends in the JSONException path, which shows
        // the raw body.
        boolean hasError = true;
        String responseStr = null;

        try {
            JSONObject jObject = new JSONObject((String)result);
            if (jObject.has("success") && jObject.getBoolean("success")) {
                hasError = false;
                this.resultListener.onResponse2(null);
                Toast.makeText(this.activity, jObject.getString("message"), Toast.LENGTH_LONG).show();
            } else {
                responseStr = jObject.getString("message");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            responseStr = (String)result;
        }

        if (hasError) {
            // Reuses the shared builder held by PostRequestTask; the text is parsed as HTML, so
            // markup in the server reply is rendered.
            android.support.v7.app.AlertDialog.Builder dialogBuilder = PostRequestTask.messageDialog;
            dialogBuilder.setTitle("Error!");
            Spanned message = Html.fromHtml(responseStr);
            dialogBuilder.setMessage(message);
            dialogBuilder.show();
        }

    }

    @Override
    public void onClientAssigned() {
        // Opens the same send-tabs dialog as the emailStatus 1 branch, reached once the
        // assign-client dialog calls back.
        Invoice invoice = currentInvoice;
        ResponseListener resultListener = this.resultListener;
        InvoiceSendTabsFragment fragment = new InvoiceSendTabsFragment();
        fragment.listener = resultListener;
        fragment.initialTab = 0;
        fragment.invoice = invoice;
        fragment.show(((android.support.v4.app.FragmentActivity) this.activity).getSupportFragmentManager(), "fragment_pager_send_email_and_mark_as_sent");
    }
}
