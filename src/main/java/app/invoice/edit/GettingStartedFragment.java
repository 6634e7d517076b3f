/*
 * Runs a paged setup checklist in a dialog the user cannot cancel: Back and Next move a step
 * counter, and updateStep redraws the page for its current value. onCreateView binds the views,
 * reads whether company, taxes, products and clients already hold data, and draws the first page.
 * Those flags decide whether a step shows as completed or offers an action button. When
 * AppSettings.appType is 2 the second step is skipped in both directions, and page numbers from
 * step 3 on are shown one lower. The action button opens a navigation menu entry in MainActivity
 * and then closes the dialog.
 */
package app.invoice.edit;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.meltadex.android.MainActivity;
import com.vegantaram.android.invoice_free.R;
import app.data.util.ViewUtils;
import app.chart.InvoiceUtils;
import app.database.CompanyDao;
import app.invoice.callback.AppSettings;
import android.support.v4.app.DialogFragment;

public class GettingStartedFragment extends DialogFragment implements View.OnClickListener {

    /**
     * The four done flags are set once in onCreateView from stored data; isLimited is set in
     * onCreate and is true when appType is 2.
     */
    public boolean companyDone, taxesDone, productsDone, clientsDone, isLimited;

    /**
     * Internal step, from 1 to 7 in both modes; in limited mode the buttons never leave it at 2,
     * and updateStep derives the displayed page number from it.
     */
    public int step = 1;

    /**
     * Total shown in the page counter: 6 in limited mode, where one page is skipped, otherwise 7.
     */
    public int maxStep;

    public TextView menuText;

    public TextView statusText;

    public TextView pagerText;

    public TextView actionInfoText;

    public Button backBtn;

    public Button nextBtn;

    public Button okBtn;

    public Button actionBtn;

    public ImageButton dismissBtn;

    /**
     * Built in onCreateView over MainActivity.session and used there only to load the company
     * profile.
     */
    public CompanyDao companyStore;


    public GettingStartedFragment() {

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(0, R.style.AppTheme_PickerDialog);
        // app type 2 skips one step
        isLimited = AppSettings.appType == 2;
        // adjust max step per app type
        maxStep = (isLimited) ? 6 : 7;
    }


    /**
     * Green badge with the completed text; steps 1 to 4 use it once their data exists.
     */
    public final void showCompleted() {
        statusText.setText(getString(R.string.completedText));
        statusText.setBackgroundResource(R.drawable.circle_green);
    }


    /**
     * Red badge with the pending text, shown while a step's data is still missing.
     */
    public final void showPending() {
        statusText.setText(getString(R.string.pendingText));
        statusText.setBackgroundResource(R.drawable.circle_red);
    }


    /**
     * Redraws the page for this.step using the done flags. Each branch sets only the views it
     * touches, so the others keep the state left by the page before: back is set only on steps 1
     * to 3, next and OK only on steps 6 and 7, and the info text is shown on step 6 and hidden on
     * steps 4 and 5.
     */
    public final void updateStep() {
        // Local copy, rewritten below only for the displayed number; this.step itself is not
        // changed here.
        int step = this.step;
        if (step == 1) {
            ViewUtils.setFormattedHtml(getString(R.string.gettingStartedMenu1Text), new Object[]{this.step}, menuText);
            ViewUtils.setFormattedHtml(getString(R.string.gettingStartedCountText), new Object[]{this.step, maxStep}, pagerText);
            // The first page has no earlier page, so back is disabled.
            backBtn.setEnabled(false);
            if (companyDone) {
                showCompleted();
                actionBtn.setVisibility(View.GONE);
            }
            else {
                actionBtn.setVisibility(View.VISIBLE);
                actionBtn.setText(getString(R.string.title_fragment_company_profile));
                actionBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_fa_building_black, 0, 0, 0);
                showPending();
            }
        }
        else if (step == 2) {
            ViewUtils.setFormattedHtml(getString(R.string.gettingStartedMenu2Text), new Object[]{this.step}, menuText);
            ViewUtils.setFormattedHtml(getString(R.string.gettingStartedCountText), new Object[]{this.step, maxStep}, pagerText);
            backBtn.setEnabled(true);
            if (taxesDone) {
                showCompleted();
                actionBtn.setVisibility(View.GONE);
            }
            else {
                actionBtn.setVisibility(View.VISIBLE);
                actionBtn.setText(getString(R.string.title_fragment_taxes));
                actionBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_fa_sack_dollar, 0, 0, 0);
                showPending();
            }
        }
        else if (step == 3) {
            // Example: in limited mode step 3 is shown as page 2 of 6 and step 7 as page 6 of 6;
            // in full mode step 3 is page 3 of 7.
            step = (isLimited) ? (step - 1) : step;
            ViewUtils.setFormattedHtml(getString(R.string.gettingStartedMenu3Text), new Object[]{step}, menuText);
            ViewUtils.setFormattedHtml(getString(R.string.gettingStartedCountText), new Object[]{step, maxStep}, pagerText);
            backBtn.setEnabled(true);
            if (productsDone) {
                showCompleted();
                actionBtn.setVisibility(View.GONE);
            }
            else {
                actionBtn.setVisibility(View.VISIBLE);
                actionBtn.setText(getString(R.string.title_fragment_products));
                actionBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_fa_cubes_black, 0, 0, 0);
                showPending();
            }
        }
        else if (step == 4) {
            step = (isLimited) ? (step - 1) : step;
            ViewUtils.setFormattedHtml(getString(R.string.gettingStartedMenu4Text), new Object[]{step}, menuText);
            ViewUtils.setFormattedHtml(getString(R.string.gettingStartedCountText), new Object[]{step, maxStep}, pagerText);
            if (clientsDone) {
                showCompleted();
                actionBtn.setVisibility(View.GONE);
            }
            else {
                actionBtn.setVisibility(View.VISIBLE);
                actionBtn.setText(getString(R.string.title_fragment_clients));
                actionBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_fa_users_black, 0, 0, 0);
                showPending();
            }
            actionInfoText.setVisibility(View.GONE);
        }
        else if (step == 5) {
            step = (isLimited) ? (step - 1) : step;
            ViewUtils.setFormattedHtml(getString(R.string.gettingStartedMenu5Text), new Object[]{step}, menuText);
            ViewUtils.setFormattedHtml(getString(R.string.gettingStartedCountText), new Object[]{step, maxStep}, pagerText);
            actionBtn.setVisibility(View.VISIBLE);
            actionBtn.setText(getString(R.string.title_pdf_customization));
            // Step 5 has no done flag, so its action button always shows and the badge reads
            // optional in yellow.
            statusText.setText(getString(R.string.optionalText));
            statusText.setBackgroundResource(R.drawable.circle_yellow);
            actionBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_fa_swatchbook, 0, 0, 0);
            actionInfoText.setVisibility(View.GONE);
        }
        else if (step == 6) {
            step = (isLimited) ? (step - 1) : step;
            ViewUtils.setFormattedHtml(getString(R.string.gettingStartedMenu6Text), new Object[]{step}, menuText);
            ViewUtils.setFormattedHtml(getString(R.string.gettingStartedCountText), new Object[]{step, maxStep}, pagerText);
            // Restores Next and hides OK when the user comes back from step 7.
            nextBtn.setVisibility(View.VISIBLE);
            okBtn.setVisibility(View.GONE);
            actionBtn.setVisibility(View.GONE);
            statusText.setText(getString(R.string.optionalText));
            statusText.setBackgroundResource(R.drawable.circle_yellow);
            actionInfoText.setText(getString(R.string.gettingStartedMenu6InfoText));
            actionInfoText.setVisibility(View.VISIBLE);
        }
        else if (step == 7) {
            step = (isLimited) ? (step - 1) : step;
            ViewUtils.setFormattedHtml(getString(R.string.gettingStartedMenu7Text), new Object[]{step}, menuText);
            ViewUtils.setFormattedHtml(getString(R.string.gettingStartedCountText), new Object[]{step, maxStep}, pagerText);
            // On the last page OK replaces Next, and OK closes the dialog in onClick.
            nextBtn.setVisibility(View.GONE);
            okBtn.setVisibility(View.VISIBLE);
            actionBtn.setVisibility(View.GONE);
            statusText.setText(getString(R.string.goText));
            statusText.setBackgroundResource(R.drawable.circle_green);
            // The info text keeps the visibility set on step 6, the only page that leads here.
            String styledText = getString(R.string.gettingStartedMenu7InfoText);
            SpannableString sp = new SpannableString(styledText);
            // The icon span covers the single character right after the first '('; with no '(' the
            // index is -1 and the span covers the first character instead.
            int ind = styledText.indexOf("(");
            Drawable icon = getResources().getDrawable(R.drawable.ic_fa_bolt_monochromatic);
            // Fixed bounds of 23 by 23 pixels, not scaled to the text size.
            icon.setBounds(0, 0, 23, 23);
            ImageSpan imgSpan = new ImageSpan(icon, DynamicDrawableSpan.ALIGN_BOTTOM);
            sp.setSpan(imgSpan, ind + 1, ind + 2, Spanned.SPAN_INTERMEDIATE);
            actionInfoText.setText(sp);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent; setCancelable(false) leaves OK and the dismiss button as the
        // only ways to close the dialog.
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.content_getting_started, null);
        setCancelable(false);
        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        toolbar.setTitle("Welcome!");
        menuText = rootView.findViewById(R.id.gettingStartedMenuText);
        statusText = rootView.findViewById(R.id.gettingStartedStatusText);
        actionInfoText = rootView.findViewById(R.id.gettingStartedActionBtnText);
        pagerText = rootView.findViewById(R.id.pagerText);
        backBtn = rootView.findViewById(R.id.backBtn);
        nextBtn = rootView.findViewById(R.id.nextBtn);
        okBtn = rootView.findViewById(R.id.okBtn);
        actionBtn = rootView.findViewById(R.id.gettingStartedActionBtn);
        dismissBtn = rootView.findViewById(R.id.dismissBtn);
        backBtn.setOnClickListener(this);
        nextBtn.setOnClickListener(this);
        okBtn.setOnClickListener(this);
        actionBtn.setOnClickListener(this);
        dismissBtn.setOnClickListener(this);
        companyStore = new CompanyDao(MainActivity.session);
        // Company counts as done once its profile has a currency; the other three steps count as
        // done when their table holds at least one row.
        companyDone = companyStore.loadCompany().currency != null;
        taxesDone = MainActivity.session.count("taxes", null) > 0L;
        productsDone = MainActivity.session.count("products", null) > 0L;
        clientsDone = MainActivity.session.count("clients", null) > 0L;
        // select correct step
        updateStep();

        return rootView;
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.nextBtn:
                // app type 2 skips step 2
                if (step <= 6 && step == 1 && AppSettings.appType == 2) {
                    // In limited mode Next from step 1 adds one here and one more below, landing
                    // on step 3, so step 2 is never shown.
                    step = step + 1;
                }
                // Step 7 hides Next, so the counter never goes above 7.
                step++;
                updateStep();
                break;

            case R.id.backBtn:
                // app type 2 skips step 2
                if (step > 1 && step == 3 && AppSettings.appType == 2) {
                    // Back from step 3 in limited mode drops two steps to 1, mirroring Next.
                    step = step - 1;
                }
                // Back is disabled on step 1, so the counter never goes below 1.
                step--;
                updateStep();
                break;

            case R.id.okBtn:
            case R.id.dismissBtn:
                dismiss();
                break;

            case R.id.gettingStartedActionBtn:
                // Each step opens its screen by position in MainActivity's navigation menu, so
                // these indexes must follow the menu's order. Steps 6 and 7 hide the action button
                // and have no branch here.
                if (step == 1) {
                    // Steps 1 and 5 use the first and second entries of the submenu under menu
                    // item 8.
                    MenuItem item = MainActivity.navigationView.getMenu().getItem(8)
                                                                      .getSubMenu()
                                                                      .getItem(0);
                    ((MainActivity) getActivity()).onNavigationItemSelected(item);
                    // Closes the checklist after the activity handles the navigation.
                    dismiss();
                }
                else if (step == 2) {
                    MenuItem item = MainActivity.navigationView.getMenu().getItem(5);
                    ((MainActivity) getActivity()).onNavigationItemSelected(item);
                    dismiss();
                }
                else if (step == 3) {
                    MenuItem item = MainActivity.navigationView.getMenu().getItem(4);
                    ((MainActivity) getActivity()).onNavigationItemSelected(item);
                    dismiss();
                }
                else if (step == 4) {
                    MenuItem item = MainActivity.navigationView.getMenu().getItem(1);
                    ((MainActivity) getActivity()).onNavigationItemSelected(item);
                    dismiss();
                }
                else if (step == 5) {
                    MenuItem item = MainActivity.navigationView.getMenu().getItem(8)
                                                                          .getSubMenu()
                                                                          .getItem(1);
                    ((MainActivity) getActivity()).onNavigationItemSelected(item);
                    dismiss();
                }
                break;
        }
    }
}
