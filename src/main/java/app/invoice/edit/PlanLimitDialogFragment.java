/*
 * Shows a dialog telling the user that their plan has expired or has reached a limit, and offers
 * to purchase, continue or close. The static limitType, set before showing, decides both the texts
 * built in onCreateView and the page the purchase button opens in onClick. MODE_FULL gives the
 * expired texts, while MODE_READ_ONLY gives the limitation texts and shows the dismiss button. Any
 * other value leaves the layout's own texts and makes the purchase button do nothing.
 */
package app.invoice.edit;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import android.support.v4.app.DialogFragment;
import app.chart.AppConstants;
import app.chart.InvoiceUtils;
import app.data.util.ViewUtils;

public class PlanLimitDialogFragment extends DialogFragment implements View.OnClickListener {

    public TextView messageView;
    public Button purchaseButton;
    public Button continueButton;
    public ImageButton dismissButton;

    public static int limitType; //READ ONLY or FULL

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Style 0 keeps the normal dialog frame while applying the picker dialog theme.
        setStyle(0, com.vegantaram.android.invoice_free.R.style.AppTheme_PickerDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(com.vegantaram.android.invoice_free.R.layout.content_plan_limit_and_app_mode_read_only_dialog, container);

        Toolbar toolbar = (Toolbar) rootView.findViewById(com.vegantaram.android.invoice_free.R.id.toolbar);

        messageView = (TextView) rootView.findViewById(com.vegantaram.android.invoice_free.R.id.msgTv);
        purchaseButton = (Button) rootView.findViewById(com.vegantaram.android.invoice_free.R.id.purchaseBtn);
        purchaseButton.setOnClickListener(this);
        continueButton = (Button) rootView.findViewById(com.vegantaram.android.invoice_free.R.id.continueBtn);
        continueButton.setOnClickListener(this);
        dismissButton = (ImageButton) rootView.findViewById(com.vegantaram.android.invoice_free.R.id.dismissBtn);
        dismissButton.setOnClickListener(this);

        if (limitType == AppConstants.MODE_FULL) {
            //user's plan expired
            toolbar.setTitle("Plan Expired!");
            messageView.setText(Html.fromHtml(getString(com.vegantaram.android.invoice_free.R.string.helpPlanExpire)));
            purchaseButton.setText(getString(com.vegantaram.android.invoice_free.R.string.purchasePlanText));
            continueButton.setText(getString(com.vegantaram.android.invoice_free.R.string.continueInReadOnlyModeText));
        } else if (limitType == AppConstants.MODE_READ_ONLY) {
            //user's plan limitation
            toolbar.setTitle("Plan Limitation!");

            // The client limit of the current user's company is formatted into the help string,
            // which is then shown as HTML in the message view.
            ViewUtils.setFormattedHtml(getString(com.vegantaram.android.invoice_free.R.string.helpClientEditable),
                    new Object[]{InvoiceUtils.currentUser.company.clientLimit},
                    messageView);

            purchaseButton.setText(getString(com.vegantaram.android.invoice_free.R.string.upgradePlanText));
            continueButton.setText(com.vegantaram.android.invoice_free.R.string.continueAsIsText);

            // Only this branch shows the dismiss button; in the expired case, it keeps whatever
            // visibility the layout gives it.
            dismissButton.setVisibility(View.VISIBLE);
        }

        // Makes links inside the HTML message respond to taps; without it, they would display but
        // do nothing.
        messageView.setMovementMethod(LinkMovementMethod.getInstance());

        return rootView;
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case com.vegantaram.android.invoice_free.R.id.purchaseBtn:
                // The purchase button opens a web page in a browser and leaves the dialog open;
                // the page differs between the expired and limitation cases.
                if (limitType == AppConstants.MODE_FULL) {
                    // PURCHASE PLAN
                    Intent purchasePlan = new Intent(Intent.ACTION_VIEW)
                            .setData(Uri.parse("https://support.billing-app.example/knowledge-base/subscribe-renew-plan"));
                    startActivity(purchasePlan);
                } else if (limitType == AppConstants.MODE_READ_ONLY) {
                    //UPGRADE PLAN
                    Intent upgradePlanIntent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("https://www.billing-app.example/pricing"));
                    startActivity(upgradePlanIntent);
                }
                break;
            case com.vegantaram.android.invoice_free.R.id.continueBtn:
            // Continue and the close button both just dismiss the dialog.
            case com.vegantaram.android.invoice_free.R.id.dismissBtn:
                dismiss();
                break;
        }
    }

}
