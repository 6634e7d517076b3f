/*
 * Runs an eleven-step introductory walkthrough in a dialog that cannot be cancelled. onCreateView
 * binds the views and shows step 1. Each forward or backward tap changes currentStep and calls
 * showStep, which redraws the title, icon and HTML body for that step. Two invoice settings let
 * the walkthrough pass over step 6 and step 7, and the numbers shown on later steps are lowered to
 * match. Step 11 swaps the web content for a support panel, and tapping forward there, or skip on
 * any step where it is shown, dismisses the dialog.
 */
package app.invoice.edit;

import android.support.v4.app.DialogFragment;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import app.chart.AppConstants;
import app.chart.InvoiceUtils;
import app.data.util.ViewUtils;
import com.vegantaram.android.invoice_free.R;

public class IntroJsFragment extends DialogFragment implements View.OnClickListener {

    /**
     * True when settings.taxInclusive is 2; onClick then passes over step 6, and showStep lowers
     * the number shown on steps 7 to 11 by one.
     */
    public boolean skipsLateFeesStep;
    /**
     * True when settings.lateFeeToggle equals AppConstants.ROLE_USER; onClick then passes over
     * step 7, and showStep lowers the number shown on steps 8 to 11 by one.
     */
    public boolean skipsCreateStep;

    public static byte pendingAction;
    /**
     * Read only by showStep: on steps 1 to 10 the skip button is shown again only when this is 1.
     */
    public static byte autoAdvanceEnabled;

    /**
     * 1-based step index from 1 to 11; only onClick moves it, and showStep draws whatever it
     * holds.
     */
    public int currentStep = 1;

    public TextView titleIndexView;
    public TextView titleTextView;
    public WebView webView;
    public FloatingActionButton forwardButton;
    public FloatingActionButton backwardButton;
    public FloatingActionButton skipButton;
    public ImageView titleImageView;
    public RelativeLayout supportView;

    public IntroJsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int style = 0;
        int theme = R.style.AppTheme_PickerDialog;
        // Style 0 is DialogFragment.STYLE_NORMAL, so the dialog keeps its normal frame and takes
        // its look from the picker dialog theme.
        setStyle(style, theme);
        // Cached once here, while onClick re-reads the same two settings on every tap to decide
        // which steps to pass over.
        skipsLateFeesStep = InvoiceUtils.settings.taxInclusive == 2;
        skipsCreateStep = InvoiceUtils.settings.lateFeeToggle == AppConstants.ROLE_USER;
    }

    /**
     * Redraws every step-dependent view from currentStep and assumes onCreateView has already
     * bound all view fields. Some views are set only on certain steps and otherwise keep the state
     * left by the previous step, which works because currentStep moves one shown step at a time.
     */
    public final void showStep() {

        if (currentStep == 1) {
            ViewUtils.setHtmlText(this, R.string.introJSWelcomeIndexText, titleIndexView);
            titleImageView.setVisibility(View.GONE);
            ViewUtils.setHtmlText(this, R.string.introJsWelcomeTitleText, titleTextView);
            // The asset base URL lets relative links and images inside the HTML string resolve
            // against assets/introjs.
            webView.loadDataWithBaseURL("file:///android_asset/introjs/", getString(R.string.introJsWelcomeMsgText), "text/html", "utf-8", null);
            // Only step 1 hides the back button and only step 2 shows it again; steps 3 onward are
            // reached only through step 2, so it stays visible there.
            backwardButton.hide();
        } else if (currentStep == 2) {
            ViewUtils.setHtmlText(this, R.string.introJSDocumentsIndexText, titleIndexView);
            titleImageView.setVisibility(View.GONE);
            ViewUtils.setHtmlText(this, R.string.introJsDocumentsTitleText, titleTextView);
            webView.loadDataWithBaseURL("file:///android_asset/introjs/", getString(R.string.introJsDocumentsMsgText), "text/html", "utf-8", null);
            backwardButton.show();
        } else if (currentStep == 3) {
            ViewUtils.setHtmlText(this, R.string.introJSCustomizationIndexText, titleIndexView);
            titleImageView.setVisibility(View.VISIBLE);
            titleImageView.setImageResource(R.drawable.ic_fa_cog_white);
            ViewUtils.setHtmlText(this, R.string.introJsCustomizationTitleText, titleTextView);
            webView.loadDataWithBaseURL("file:///android_asset/introjs/", getString(R.string.introJsCustomizationMsgText), "text/html", "utf-8", null);
        } else if (currentStep == 4) {
            ViewUtils.setHtmlText(this, R.string.introJSAddClientsIndexText, titleIndexView);
            // Steps 4 to 8 set only the icon and rely on it already being visible, because they
            // can be reached only from step 3, step 9 or each other, and steps 3 and 9 both make
            // it visible.
            titleImageView.setImageResource(R.drawable.ic_fa_users_white);
            ViewUtils.setHtmlText(this, R.string.introJsAddClientsTitleText, titleTextView);
            webView.loadDataWithBaseURL("file:///android_asset/introjs/", getString(R.string.introJsAddClientsMsgText), "text/html", "utf-8", null);
        } else if (currentStep == 5) {
            ViewUtils.setHtmlText(this, R.string.introJSAddItemsIndexText, titleIndexView);
            titleImageView.setImageResource(R.drawable.ic_fa_cubes_white);
            ViewUtils.setHtmlText(this, R.string.introJsAddItemsTitleText, titleTextView);
            webView.loadDataWithBaseURL("file:///android_asset/introjs/", getString(R.string.introJsAddItemsMsgText), "text/html", "utf-8", null);
        } else if (currentStep == 6) {
            ViewUtils.setHtmlText(this, R.string.introJSAddTaxesIndexText, titleIndexView);
            titleImageView.setImageResource(R.drawable.ic_fa_sack_dollar_white);
            ViewUtils.setHtmlText(this, R.string.introJsAddTaxesTitleText, titleTextView);
            webView.loadDataWithBaseURL("file:///android_asset/introjs/", getString(R.string.introJsAddTaxesMsgText), "text/html", "utf-8", null);
        } else if (currentStep == 7) {
            // The shown step number leaves out the steps that are skipped
            int calculatedStep = skipsLateFeesStep ? currentStep - 1 : currentStep;
            // Example: with taxInclusive at 2, step 6 was passed over, so step 7 shows as 6.
            ViewUtils.setFormattedHtml(getString(R.string.introJSAddLateFeesIndexText), new Object[]{calculatedStep}, titleIndexView);
            titleImageView.setImageResource(R.drawable.ic_fa_calendar_alt_white);
            ViewUtils.setHtmlText(this, R.string.introJsAddLateFeesTitleText, titleTextView);
            webView.loadDataWithBaseURL("file:///android_asset/introjs/", getString(R.string.introJsAddLateFeesMsgText), "text/html", "utf-8", null);
        } else if (currentStep == 8) {
            int calculatedStep = skipsLateFeesStep ? currentStep - 1 : currentStep;
            // Example: with both steps passed over, step 8 shows 8 - 1 - 1 = 6; with only one
            // passed over it shows 7.
            calculatedStep = skipsCreateStep ? calculatedStep - 1 : calculatedStep;
            ViewUtils.setFormattedHtml(getString(R.string.introJSCreateIndexText), new Object[]{calculatedStep}, titleIndexView);
            titleImageView.setImageResource(R.drawable.ic_fa_plus);
            ViewUtils.setHtmlText(this, R.string.introJsCreateTitleText, titleTextView);
            webView.loadDataWithBaseURL("file:///android_asset/introjs/", getString(R.string.introJsCreateMsgText), "text/html", "utf-8", null);
        } else if (currentStep == 9) {
            int calculatedStep = skipsLateFeesStep ? currentStep - 1 : currentStep;
            calculatedStep = skipsCreateStep ? calculatedStep - 1 : calculatedStep;
            ViewUtils.setFormattedHtml(getString(R.string.introJSMoreOptionsIndexText), new Object[]{calculatedStep}, titleIndexView);
            titleImageView.setImageResource(R.drawable.ic_fa_user_circle_white);
            // Set visible here because backing up from step 10, which hides the icon, lands on
            // this step.
            titleImageView.setVisibility(View.VISIBLE);
            ViewUtils.setHtmlText(this, R.string.introJsMoreOptionsTitleText, titleTextView);
            webView.loadDataWithBaseURL("file:///android_asset/introjs/", getString(R.string.introJsMoreOptionsMsgText), "text/html", "utf-8", null);
        } else if (currentStep == 10) {
            int calculatedStep = skipsLateFeesStep ? currentStep - 1 : currentStep;
            calculatedStep = skipsCreateStep ? calculatedStep - 1 : calculatedStep;
            titleImageView.setVisibility(View.GONE);
            ViewUtils.setFormattedHtml(getString(R.string.introJSHelpIndexText), new Object[]{calculatedStep}, titleIndexView);
            ViewUtils.setHtmlText(this, R.string.introJsHelpTitleText, titleTextView);
            webView.loadDataWithBaseURL("file:///android_asset/introjs/", getString(R.string.introJsHelpMsgText), "text/html", "utf-8", null);
        } else if (currentStep == 11) {
            int calculatedStep = skipsLateFeesStep ? currentStep - 1 : currentStep;
            calculatedStep = skipsCreateStep ? calculatedStep - 1 : calculatedStep;
            ViewUtils.setFormattedHtml(getString(R.string.introJSSupportIndexText), new Object[]{calculatedStep}, titleIndexView);
            titleImageView.setVisibility(View.VISIBLE);
            titleImageView.setImageResource(R.drawable.ic_fa_life_ring_white);
            ViewUtils.setHtmlText(this, R.string.introJsSupportTitleText, titleTextView);
            // The last step replaces the web content with the support panel, switches the forward
            // icon to a check mark and hides skip.
            supportView.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
            forwardButton.setImageDrawable(android.support.v4.content.ContextCompat.getDrawable(getContext(), R.drawable.ic_fa_check));
            skipButton.hide();
        }

        // Runs for steps 1 to 10 to undo what step 11 changed. Skip is shown only when
        // autoAdvanceEnabled is 1 and is otherwise left as it was, so once step 11 hides it, it
        // stays hidden.
        if (currentStep != 11) {
            supportView.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
            forwardButton.setImageDrawable(android.support.v4.content.ContextCompat.getDrawable(getContext(), R.drawable.ic_fa_arrow_right));
            if (autoAdvanceEnabled == 1) {
                skipButton.show();
            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {

        // Every view field must be assigned before the showStep call at the end, since showStep
        // touches these views on every step.
        ViewGroup v = (ViewGroup) inflater.inflate(R.layout.content_intro_js, null);
        titleTextView = (TextView) v.findViewById(R.id.titleText);
        titleIndexView = (TextView) v.findViewById(R.id.titleIndexText);
        titleImageView = (ImageView) v.findViewById(R.id.titleImageView);
        webView = (WebView) v.findViewById(R.id.webView);
        supportView = (RelativeLayout) v.findViewById(R.id.supportView);
        forwardButton = (FloatingActionButton) v.findViewById(R.id.forwardBtn);
        forwardButton.setOnClickListener(this);
        backwardButton = (FloatingActionButton) v.findViewById(R.id.backwardBtn);
        backwardButton.setOnClickListener(this);
        skipButton = (FloatingActionButton) v.findViewById(R.id.skipBtn);
        skipButton.setOnClickListener(this);
        ((LinearLayout) v.findViewById(R.id.support_btn)).setOnClickListener(this);
        Button rateNowBtn = (Button) v.findViewById(R.id.rateNowBtn);
        rateNowBtn.setVisibility(View.GONE);
        LinearLayout missingDataLl = (LinearLayout) v.findViewById(R.id.missingDataLl);
        missingDataLl.setVisibility(View.GONE);
        ((TextView) v.findViewById(R.id.copyRightText)).setVisibility(View.GONE);
        TextView chatWithUsTextView = (TextView) v.findViewById(R.id.chatWithUsText);
        // Html.fromHtml renders the link markup and LinkMovementMethod makes those links respond
        // to taps.
        chatWithUsTextView.setText(Html.fromHtml(getString(R.string.chatWithUsText)));
        chatWithUsTextView.setMovementMethod(LinkMovementMethod.getInstance());
        // The back key and outside taps cannot close the dialog; only forward on step 11 and the
        // skip button call dismiss.
        setCancelable(false);
        showStep();
        return v;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.forwardBtn:
                // Steps 1 to 10 advance; on step 11 the check-mark forward button dismisses the
                // dialog.
                if (currentStep <= 10) {
                    // Steps 6 and 7 are passed over depending on the settings
                    if (currentStep == 5 && InvoiceUtils.settings.taxInclusive == 2) {
                        currentStep++;
                    }
                    // Example: with both settings matching, from step 5 the first check moves to
                    // 6, this one to 7, and the final increment lands on 8; with only this setting
                    // matching, 6 goes to 7 and then 8.
                    if (currentStep == 6 && InvoiceUtils.settings.lateFeeToggle == AppConstants.ROLE_USER) {
                        currentStep++;
                    }
                    currentStep++;
                    showStep();
                } else {
                    dismiss();
                }
                break;
            case R.id.backwardBtn:
                // Taps on step 1 do nothing here, although its back button is already hidden.
                if (currentStep > 1) {
                    // Mirrors the forward passes in reverse order: from 8 with both settings
                    // matching it goes to 7, then 6, then lands on 5.
                    if (currentStep == 8 && InvoiceUtils.settings.lateFeeToggle == AppConstants.ROLE_USER) {
                        currentStep--;
                    }
                    if (currentStep == 7 && InvoiceUtils.settings.taxInclusive == 2) {
                        currentStep--;
                    }
                    currentStep--;
                    showStep();
                }

                break;
            case R.id.skipBtn:
                dismiss();
                break;

            case R.id.support_btn:
                // Passes the knowledge_base_url string to InvoiceUtils.openUrl and leaves the
                // dialog open.
                InvoiceUtils.openUrl(getContext(), getString(R.string.knowledge_base_url));
                break;
        }
    }
}
