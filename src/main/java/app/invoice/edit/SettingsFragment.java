/*
 * Settings screen that shows one of six pages, chosen by the "contentSettings" byte argument:
 * footer disclaimer, custom document IDs, payment details, PDF headers, number format, or account
 * reset. onCreateView inflates and wires that page's views, and onResume fills them from storage
 * through updateViews unless the fragment is being restored. A save click runs updateSettings,
 * which copies the views into the settings record (or the header list), validates it, and then
 * saves it or shows the messages. The account reset page instead asks for confirmation and posts
 * to the server, and onResponse handles the reply; onClientAssigned is the callback reached after
 * the reset confirmation or the validation-message dialog.
 */
package app.invoice.edit;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.text.Html;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.meltadex.android.MainActivity;
import com.meltadex.android.UserOptionsActivity;
import com.vegantaram.android.invoice_free.R;

import app.chart.AlertDialogFragment;
import app.chart.ClientAssignListener;
import app.chart.InvoiceUtils;
import app.database.BaseRecord;
import app.database.InvoiceSettings;
import app.database.InvoiceType;
import app.database.InvoiceTypeRepository;
import app.database.SettingsDao;
import app.invoice.callback.PostRequestTask;
import app.invoice.callback.ResponseCallback;

import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingsFragment extends Fragment implements ResponseCallback, ClientAssignListener {
    public Button saveButton;
    public Button invoiceSaveButton, estimateSaveButton, poSaveButton, creditNoteSaveButton;
    public TextView invoicePrefixLabel, invoiceIdLabel, invoiceIdCurrentLabel,
                     estimatePrefixLabel, estimateIdLabel, estimateIdCurrentLabel,
                     poPrefixLabel, poIdLabel, poIdCurrentLabel,
                     creditNotePrefixLabel, creditNoteIdLabel, creditNoteIdCurrentLabel;

    public CheckBox footerDisclaimerToggle;
    public EditText footerDisclaimerInput;

    public CheckBox paymentOptionToggle;
    public EditText paymentOptionInput;

    public EditText invoicePrefixInput, invoiceIdInput,
                     estimatePrefixInput, estimateIdInput,
                     poPrefixInput, poIdInput,
                     creditNotePrefixInput, creditNoteIdInput;

    public EditText decimalSymbolInput, thousandsSymbolInput,
                     invoiceHeaderInput, estimateHeaderInput, poHeaderInput, creditNoteHeaderInput;

    public Button decimalPlacesButton;
    public SettingsDao settingsRepository;
    public InvoiceSettings settings;
    /**
     * Only created for pages 2 and 4, so code that reads it must run only on those pages.
     */
    public InvoiceTypeRepository invoiceTypeRepository;
    /**
     * Four rows read in order: index 0 invoices, 1 estimates, 2 purchase orders, 3 credit notes;
     * updateSettings edits these objects in place before writing them back.
     */
    public List<InvoiceType> pdfHeaderTypes;
    /**
     * Built by updateSettings for page 2 under the keys "setPreString" and "setInIdString", with
     * an empty field stored as null, and handed to validateInvoiceNumber.
     */
    public Map<String, String> customIdMap;
    /**
     * Severity passed to BaseRecord.showErrors; updateSettings resets it to 1 and page 2 takes it
     * from the validation result.
     */
    public int alertType;
    /**
     * Series picked by the last custom ID save button (1 to 4), read from that button's tag;
     * onClientAssigned reuses it together with prefixValue and idValue, so those three must come
     * from the same click.
     */
    public int selectedCustomIdType;
    public String prefixValue, idValue;

    /* 1 footer disclaimer, 2 custom IDs, 3 payment details, 4 PDF headers, 5 number format, 6 account reset */
    public static byte settingsType;
    /**
     * Set when the view is rebuilt from saved state so that the next onResume skips updateViews
     * once and keeps the text the views restored themselves.
     */
    public boolean restoring = false;

    /* -- Lifecycle Methods - Start -- */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The page number lives in a static field, so it is shared by every instance of this
        // fragment and is set again on each onCreate.
        settingsType = getArguments().getByte("contentSettings");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup hiddenContainer, Bundle savedInstanceState) {
        // Every later lookup goes through baseLayout, so settingsType is expected to be one of 1
        // to 6; each branch also stores its own input views in fields for updateViews and
        // updateSettings.
        ViewGroup baseLayout = null;
        if (settingsType == 1) {
            baseLayout = (ViewGroup) inflater.inflate(R.layout.settings_footer_disclaimer, null);
            footerDisclaimerInput = baseLayout.findViewById(R.id.setInFtDisl);
            footerDisclaimerToggle = baseLayout.findViewById(R.id.setInFtDislTg);
        } else if (settingsType == 2) {
            baseLayout = (ViewGroup) inflater.inflate(R.layout.settings_custom_ids, null);

            // The repository supplies the four document type names used in this page's labels.
            invoiceTypeRepository = new InvoiceTypeRepository(MainActivity.session);

            invoicePrefixLabel   = baseLayout.findViewById(R.id.setInPreText);
            invoicePrefixInput   = baseLayout.findViewById(R.id.setInPre);
            invoiceIdLabel       = baseLayout.findViewById(R.id.setInIdText);
            invoiceIdInput       = baseLayout.findViewById(R.id.setInId);
            invoiceIdCurrentLabel = baseLayout.findViewById(R.id.setInIdCurrentText);

            estimatePrefixLabel  = baseLayout.findViewById(R.id.setEsPreText);
            estimatePrefixInput  = baseLayout.findViewById(R.id.setEsPre);
            estimateIdLabel      = baseLayout.findViewById(R.id.setEsIdText);
            estimateIdInput      = baseLayout.findViewById(R.id.setEsId);
            estimateIdCurrentLabel = baseLayout.findViewById(R.id.setEsIdCurrentText);

            poPrefixLabel        = baseLayout.findViewById(R.id.setPoPreText);
            poPrefixInput        = baseLayout.findViewById(R.id.setPoPre);
            poIdLabel            = baseLayout.findViewById(R.id.setPoIdText);
            poIdInput            = baseLayout.findViewById(R.id.setPoId);
            poIdCurrentLabel     = baseLayout.findViewById(R.id.setPoIdCurrentText);

            creditNotePrefixLabel  = baseLayout.findViewById(R.id.setCnPreText);
            creditNotePrefixInput  = baseLayout.findViewById(R.id.setCnPre);
            creditNoteIdLabel      = baseLayout.findViewById(R.id.setCnIdText);
            creditNoteIdInput      = baseLayout.findViewById(R.id.setCnId);
            creditNoteIdCurrentLabel = baseLayout.findViewById(R.id.setCnIdCurrentText);

            /* -- Save Button Click Listener - Custom IDs - Start -- */
            invoiceSaveButton = baseLayout.findViewById(R.id.inSaveBtn);
            estimateSaveButton = baseLayout.findViewById(R.id.esSaveBtn);
            poSaveButton = baseLayout.findViewById(R.id.poSaveBtn);
            creditNoteSaveButton = baseLayout.findViewById(R.id.cnSaveBtn);

            // All four buttons share clickListener, which reads each button's tag to tell which
            // series is being saved.
            invoiceSaveButton.setOnClickListener(clickListener);
            estimateSaveButton.setOnClickListener(clickListener);
            poSaveButton.setOnClickListener(clickListener);
            creditNoteSaveButton.setOnClickListener(clickListener);
            /* -- Save Button Click Listener - Custom IDs - End -- */
        } else if (settingsType == 3) {
            baseLayout = (ViewGroup) inflater.inflate(R.layout.settings_payment_details, null);
            paymentOptionInput = baseLayout.findViewById(R.id.setInPytOpt);
            paymentOptionToggle = baseLayout.findViewById(R.id.setInPytOptTg);
        } else if (settingsType == 4) {
            baseLayout = (ViewGroup) inflater.inflate(R.layout.settings_pdf_headers, null);
            // On this page the header names, not the settings record, are loaded and saved through
            // this repository.
            invoiceTypeRepository = new InvoiceTypeRepository(MainActivity.session);
            invoiceHeaderInput = baseLayout.findViewById(R.id.inTypeInvoices);
            estimateHeaderInput = baseLayout.findViewById(R.id.inTypeEstimates);
            poHeaderInput = baseLayout.findViewById(R.id.inTypePurchaseOrder);
            creditNoteHeaderInput = baseLayout.findViewById(R.id.inTypeCreditNote);
        } else if (settingsType == 5) {
            baseLayout = (ViewGroup) inflater.inflate(R.layout.settings_number_formatter, null);
            decimalPlacesButton = baseLayout.findViewById(R.id.setDecNum);
            // Opens the decimal places context menu; the menu is only registered while the
            // fragment is resumed.
            decimalPlacesButton.setOnClickListener(clickListener);
            decimalSymbolInput = baseLayout.findViewById(R.id.setDecSym);
            thousandsSymbolInput = baseLayout.findViewById(R.id.setThndSym);
        } else if (settingsType == 6) {
            baseLayout = (ViewGroup) inflater.inflate(R.layout.fragment_content_account_reset, null);
            settingsRepository = new SettingsDao(MainActivity.session);
        }

        /* -- Save / Help Button Click Listeners - Start -- */
        saveButton = baseLayout.findViewById(R.id.saveBtn);
        saveButton.setOnClickListener(clickListener);

        // Saving happens in place on these pages, so the cancel button is hidden.
        baseLayout.findViewById(R.id.cancelBtn).setVisibility(View.GONE);

        ImageButton helpButton = baseLayout.findViewById(R.id.helpBtn);
        helpButton.setOnClickListener(clickListener);
        /* -- Save / Help Button Click Listeners - End -- */

        if (settingsType == 6) {
            // On the reset page the shared save button becomes the reset trigger; clickListener
            // shows a confirmation for it instead of saving.
            saveButton.setText(getActivity().getResources().getString(R.string.title_fragment_settings_account_reset));
            saveButton.setCompoundDrawablesWithIntrinsicBounds(
                getResources().getDrawable(R.drawable.ic_fa_redo), null,
                null, null
            );

            Button logoutButton = baseLayout.findViewById(R.id.logoutBtn);
            logoutButton.setOnClickListener(clickListener);
        }

        // Created for every page because updateViews and updateSettings load and save settings on
        // all pages except 4; on page 6 this replaces the instance made above.
        settingsRepository = new SettingsDao(MainActivity.session);

        if (savedInstanceState != null) {
            restoring = true;
        }

        this.setHasOptionsMenu(true);
        return baseLayout;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) getActivity()).enableBackNavigation();

        // Registering the context menu here and removing it in onPause ties the long-press menu to
        // the time the page is visible.
        if (settingsType == 5) {
            decimalPlacesButton.setOnCreateContextMenuListener(this);
        }

        // A normal resume reloads stored values; the first resume after a restore keeps the
        // restored input and clears the flag, so later resumes reload again.
        if (!restoring) {
            updateViews();
        } else {
            restoring = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (settingsType == 5) {
            decimalPlacesButton.setOnCreateContextMenuListener(null);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The shared main menu is inflated, and onPrepareOptionsMenu hides its add, search and
        // sync items on this screen.
        inflater.inflate(R.menu.main, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home arrow acts like the system back button.
        if (item.getItemId() == android.R.id.home) {
            getActivity().onBackPressed();
            return true;
        }
        return false;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        menu.findItem(R.id.menuAdd).setVisible(false);
        menu.findItem(R.id.menuSearch).setVisible(false);
        menu.findItem(R.id.menuSync).setVisible(false);
    }

    /* -- Lifecycle Methods - End -- */

    /* -- Confirmed: reset the account on the server, or save the validated settings -- */
    @Override
    public void onClientAssigned() {
        if (settingsType == 6) {
            Resources res = getContext().getResources();
            String accountResetUrl = res.getString(R.string.server_url)
                + res.getString(R.string.server_user_account_reset_url);
            // Parameters are passed as alternating name and value pairs, here the stored email and
            // password of the session user.
            String[] params = {"identity", MainActivity.session.settings.getUserEmail(),
                               "idtyPass", MainActivity.session.settings.getUserPassword()};
            // The reply comes back through onResponse on this fragment.
            new PostRequestTask(getContext(), this, accountResetUrl, true).execute(params);
        } else {
            if (settingsType == 2) {
                // Rebuilds the series from the values kept by the last updateSettings call; for
                // idValue "0042" the next number is 42, the current number is 41 and the length
                // passed is 4, so leading zeros set the length.
                BigInteger customId = new BigInteger(idValue);
                settings.setSeries(selectedCustomIdType, prefixValue, customId,
                    customId.subtract(new BigInteger("1")), idValue.length());
            }

            // A null result from saveSettings is treated as failure, and then neither the message
            // nor the refresh happens.
            if (settingsRepository.saveSettings(settings) != null) {
                Snackbar.make(getView().getRootView(), "Settings Updated Successfully",
                    Snackbar.LENGTH_SHORT).show();
                // the new series must reach the in-memory settings, as the direct save does
                InvoiceUtils.loadCompanySettings();
                updateViews();
            }
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        // The host activity adds its own menu handling first; this fragment then sets the title
        // and adds the options.
        getActivity().onCreateContextMenu(menu, view, menuInfo);
        menu.setHeaderTitle(R.string.decimalPlacesText);

        // Each option's item id equals its digit, so onContextItemSelected can read the chosen
        // number straight from getItemId.
        int[] decimalOptions = {0, 1, 2, 3, 4};
        for (int option : decimalOptions) {
            menu.add(Menu.NONE, option, Menu.NONE, String.valueOf(option));
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The choice is kept as a byte tag, the type updateSettings casts back with (Byte);
        // picking "3" stores (byte) 3 and shows "3".
        decimalPlacesButton.setTag((byte) item.getItemId());
        decimalPlacesButton.setText(String.valueOf(item.getTitle()));
        return true;
    }

    @Override
    public void onResponse(Object response) {
        // Only the reset page expects a JSON reply; on other pages a null response just reloads
        // the views.
        if (settingsType == 6) {
            boolean showError = true;
            String errorMessage = "";
            try {
                JSONObject postResponse = new JSONObject((String) response);
                // Only a true "success" counts.
                if (postResponse.optBoolean("success")) {
                    showError = false;
                    if (postResponse.has("success") && getActivity() != null) {
                        ((MainActivity) getActivity()).showDrawerIndicator();
                    }

                    // After a reset the session is marked as not loaded, so stored data is fetched
                    // again before the user returns to the dashboard.
                    MainActivity.session.setDataLoaded(false);
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), postResponse.get("message").toString(), Toast.LENGTH_LONG).show();
                        ((MainActivity) getActivity()).onNavigationItemSelected(MainActivity.navigationView.getMenu().findItem(R.id.nav_dashboard));
                    }
                } else if (postResponse.has("error") && postResponse.getString("error").contains("Login Failed")) {
                    InvoiceUtils.logout(getActivity());
                    return;
                }
                errorMessage = postResponse.getString("error");
            } catch (JSONException ex) {
                ex.printStackTrace();
                // A reply that is not valid JSON is shown to the user as it is, as the error text.
                errorMessage = (String) response;
            }

            if (showError) {
                // Reuses the shared message dialog builder from PostRequestTask, and its text is
                // rendered as HTML.
                AlertDialog.Builder errorDialog = PostRequestTask.messageDialog;
                errorDialog.setTitle("Error!");
                errorDialog.setMessage(Html.fromHtml(errorMessage));
                errorDialog.show();
            }
        } else if (response == null) {
            updateViews();
        }
    }

    /* -- Loads the stored values into the views of the current settings page -- */
    public final void updateViews() {
        if (settingsType == 4) {
            pdfHeaderTypes = invoiceTypeRepository.loadAll();
        } else {
            settings = settingsRepository.loadSettings();
        }
        if (settingsType == 1) {
            footerDisclaimerInput.setText(settings.footerDisclaimer);
            footerDisclaimerToggle.setChecked(settings.footerDisclaimerToggle == (byte) 1);
        } else if (settingsType == 2) {
            // The names array is indexed 0 to 3 for invoices, estimates, purchase orders and
            // credit notes, while formatIdWithPadding takes the series number 1 to 4 for the same
            // types.
            String[] invoiceTypeNames = invoiceTypeRepository.names();
            invoicePrefixLabel.setText(new StringBuilder().append(invoiceTypeNames[0]).append(" ID Prefix").toString());
            invoicePrefixInput.setText(settings.invoicePrefix);
            invoiceIdLabel.setText(new StringBuilder().append(invoiceTypeNames[0]).append(" ID").toString());
            invoiceIdInput.setText(InvoiceUtils.formatIdWithPadding(1, settings.invoiceNumber));
            invoiceIdCurrentLabel.setText(new StringBuilder()
                .append("Current ").append(invoiceTypeNames[0]).append(" ID : ")
                .append(InvoiceUtils.formatIdWithPadding(1, settings.invoiceNumberCurrent)).toString());

            estimatePrefixLabel.setText(new StringBuilder().append(invoiceTypeNames[1]).append(" ID Prefix").toString());
            estimatePrefixInput.setText(settings.estimatePrefix);
            estimateIdLabel.setText(new StringBuilder().append(invoiceTypeNames[1]).append(" ID").toString());
            estimateIdInput.setText(InvoiceUtils.formatIdWithPadding(2, settings.estimateNumber));
            estimateIdCurrentLabel.setText(new StringBuilder()
                .append("Current ").append(invoiceTypeNames[1]).append(" ID : ")
                .append(InvoiceUtils.formatIdWithPadding(2, settings.estimateNumberCurrent)).toString());

            poPrefixLabel.setText(new StringBuilder().append(invoiceTypeNames[2]).append(" ID Prefix").toString());
            poPrefixInput.setText(settings.purchaseOrderPrefix);
            poIdLabel.setText(new StringBuilder().append(invoiceTypeNames[2]).append(" ID").toString());
            poIdInput.setText(InvoiceUtils.formatIdWithPadding(3, settings.purchaseOrderNumber));
            poIdCurrentLabel.setText(new StringBuilder()
                .append("Current ").append(invoiceTypeNames[2]).append(" ID : ")
                .append(InvoiceUtils.formatIdWithPadding(3, settings.purchaseOrderNumberCurrent)).toString());

            creditNotePrefixLabel.setText(new StringBuilder().append(invoiceTypeNames[3]).append(" ID Prefix").toString());
            creditNotePrefixInput.setText(settings.creditNotePrefix);
            creditNoteIdLabel.setText(new StringBuilder().append(invoiceTypeNames[3]).append(" ID").toString());
            creditNoteIdInput.setText(InvoiceUtils.formatIdWithPadding(4, settings.creditNoteNumber));
            creditNoteIdCurrentLabel.setText(new StringBuilder()
                .append("Current ").append(invoiceTypeNames[3]).append(" ID : ")
                .append(InvoiceUtils.formatIdWithPadding(4, settings.creditNoteNumberCurrent)).toString());
        } else if (settingsType == 3) {
            paymentOptionInput.setText(settings.paymentDetails);
            paymentOptionToggle.setChecked(settings.paymentDetailsToggle == (byte) 1);
        } else if (settingsType == 4) {
            invoiceHeaderInput.setText(pdfHeaderTypes.get(0).name);
            estimateHeaderInput.setText(pdfHeaderTypes.get(1).name);
            poHeaderInput.setText(pdfHeaderTypes.get(2).name);
            creditNoteHeaderInput.setText(pdfHeaderTypes.get(3).name);
        } else if (settingsType == 5) {
            // The tag holds the stored value so that saving without opening the menu keeps the
            // current number of decimal places.
            decimalPlacesButton.setTag(settings.decimalPlaces);
            decimalPlacesButton.setText(String.valueOf(settings.decimalPlaces));
            decimalSymbolInput.setText(settings.decimalSymbol);
            thousandsSymbolInput.setText(settings.thousandSymbol);
        }
    }

    /* -- View Click Listeners - Start -- */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.saveBtn:
                    if (settingsType == 6) {
                        // The reset is not started here; confirming the dialog calls back
                        // onClientAssigned on this fragment.
                        AlertDialogFragment alertDialogFragment = AlertDialogFragment.newInstanceWithCallback(
                            R.string.title_fragment_settings_account_reset, getString(R.string.msg_account_reset_confirm),
                            SettingsFragment.this, 2, true, false
                        );

                        if (getActivity() != null) {
                            // showNow runs the transaction at once, so getDialog below can return
                            // the dialog that was just shown.
                            alertDialogFragment.showNow(getActivity().getSupportFragmentManager(), "fragment_simple_alert_dialog");
                        }

                        final TextView positiveButton = alertDialogFragment.getDialog().findViewById(android.R.id.button1);
                        // The confirm button (android.R.id.button1) is coloured red because it
                        // starts the account reset.
                        positiveButton.setTextColor(getResources().getColor(android.R.color.holo_red_dark));
                    } else {
                        updateSettings(v);
                    }
                    break;
                case R.id.helpBtn:
                    AlertDialog.Builder helpDialog = new AlertDialog.Builder(getContext());
                    helpDialog.setTitle(getString(R.string.helpText));
                    helpDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });

                    // The help text follows the current page and is rendered from HTML string
                    // resources.
                    if (settingsType == 5) {
                        helpDialog.setMessage(Html.fromHtml(getString(R.string.helpNumberFormatter)));
                    } else if (settingsType == 1) {
                        helpDialog.setMessage(Html.fromHtml(getString(R.string.helpFooterDisclaimer)));
                    } else if (settingsType == 3) {
                        helpDialog.setMessage(Html.fromHtml(getString(R.string.helpPaymentDetails)));
                    } else if (settingsType == 2) {
                        helpDialog.setMessage(Html.fromHtml(getString(R.string.helpCustomIds)));
                    } else if (settingsType == 4) {
                        helpDialog.setMessage(Html.fromHtml(getString(R.string.helpPDFHeaders)));
                    } else if (settingsType == 6) {
                        helpDialog.setMessage(Html.fromHtml(getString(R.string.helpAccountReset)));
                    }

                    helpDialog.show();
                    break;
                case R.id.inSaveBtn:
                case R.id.esSaveBtn:
                case R.id.poSaveBtn:
                case R.id.cnSaveBtn:
                    // The buttons' tags must be numeric strings, here 1 to 4, since they choose
                    // the series that updateSettings reads and later saves.
                    selectedCustomIdType = Integer.parseInt((String) v.getTag());
                    updateSettings(v);
                    break;
                case R.id.setDecNum:
                    // Works because onResume registered this fragment as the button's context menu
                    // listener.
                    getActivity().openContextMenu(v);
                    break;
                case R.id.logoutBtn:
                    startActivity(new Intent(getActivity(), UserOptionsActivity.class));
                    break;
                default:
                    break;
            }
        }
    };
    /* -- View Click Listeners - End -- */

    /* -- Validate and Update InvoiceSettings / Custom Invoice ID(s) / PDF Headers - Start -- */
    private void updateSettings(View view) {
        if (settingsType == 1) {
            String footerDisclaimerText = footerDisclaimerInput.getText().toString().trim();
            if (!footerDisclaimerText.isEmpty()) {
                settings.footerDisclaimer = footerDisclaimerText;
            } else {
                settings.footerDisclaimer = null;
            }
            settings.footerDisclaimerToggle = (byte) ((footerDisclaimerToggle.isChecked()) ? 1 : 0);
        } else if (settingsType == 2) {
            // On page 2 the prefix and ID are read without trimming, and only the series chosen by
            // the clicked button is taken.
            if (selectedCustomIdType == 1) {
                prefixValue = invoicePrefixInput.getText().toString();
                idValue = invoiceIdInput.getText().toString();
            } else if (selectedCustomIdType == 2) {
                prefixValue = estimatePrefixInput.getText().toString();
                idValue = estimateIdInput.getText().toString();
            } else if (selectedCustomIdType == 3) {
                prefixValue = poPrefixInput.getText().toString();
                idValue = poIdInput.getText().toString();
            } else if (selectedCustomIdType == 4) {
                prefixValue = creditNotePrefixInput.getText().toString();
                idValue = creditNoteIdInput.getText().toString();
            }

            customIdMap = new HashMap<>();
            customIdMap.put("setPreString", (prefixValue.isEmpty()) ? null : prefixValue);
            customIdMap.put("setInIdString", (idValue.isEmpty()) ? null : idValue);
        } else if (settingsType == 3) {
            String paymentOptionText = paymentOptionInput.getText().toString().trim();
            if (!paymentOptionText.isEmpty()) {
                settings.paymentDetails = paymentOptionText;
            } else {
                settings.paymentDetails = null;
            }
            settings.paymentDetailsToggle = (byte) ((paymentOptionToggle.isChecked()) ? 1 : 0);
        } else if (settingsType == 4) {
            String invoiceHeader = invoiceHeaderInput.getText().toString().trim();
            if (!invoiceHeader.isEmpty()) {
                pdfHeaderTypes.get(0).name = invoiceHeader;
            } else {
                pdfHeaderTypes.get(0).name = null;
            }

            String estimateHeader = estimateHeaderInput.getText().toString().trim();
            if (!estimateHeader.isEmpty()) {
                pdfHeaderTypes.get(1).name = estimateHeader;
            } else {
                pdfHeaderTypes.get(1).name = null;
            }

            String poHeader = poHeaderInput.getText().toString().trim();
            if (!poHeader.isEmpty()) {
                pdfHeaderTypes.get(2).name = poHeader;
            } else {
                pdfHeaderTypes.get(2).name = null;
            }

            String creditNoteHeader = creditNoteHeaderInput.getText().toString().trim();
            if (!creditNoteHeader.isEmpty()) {
                pdfHeaderTypes.get(3).name = creditNoteHeader;
            } else {
                pdfHeaderTypes.get(3).name = null;
            }
        } else if (settingsType == 5) {
            // Reads back the byte tag set by updateViews or by onContextItemSelected.
            settings.decimalPlaces = (Byte) decimalPlacesButton.getTag();
            String decimalSymbolText = decimalSymbolInput.getText().toString().trim();
            if (!decimalSymbolText.isEmpty()) {
                settings.decimalSymbol = decimalSymbolText;
            } else {
                settings.decimalSymbol = null;
            }

            String thousandsSymbolText = thousandsSymbolInput.getText().toString().trim();
            if (!thousandsSymbolText.isEmpty()) {
                settings.thousandSymbol = thousandsSymbolText;
            } else {
                settings.thousandSymbol = null;
            }
        }

        // The default severity, kept by every page except 2, which sets its own.
        alertType = 1;
        List<String> validationMessages = new ArrayList<>();

        if (settingsType == 4) {
            /* -- Every PDF header is required and must have 2 to 20 characters -- */
            for (int position = 0; position < pdfHeaderTypes.size(); position++) {
                InvoiceType invoiceType = pdfHeaderTypes.get(position);
                List<String> typeMessages = new ArrayList<>();
                int typeId = position + 1;
                String typeLabel;
                if (typeId == 1) {
                    typeLabel = "Invoices";
                } else if (typeId == 2) {
                    typeLabel = "Estimates";
                } else if (typeId == 3) {
                    typeLabel = "Purchase Order";
                } else if (typeId == 4) {
                    typeLabel = "Credit Note";
                } else {
                    typeLabel = null;
                }

                String header = invoiceType.name;
                if (header == null) {
                    typeMessages.add("<b>PDF Header for " + typeLabel + "</b> : Required");
                }
                if (header != null && (header.length() < 2 || header.length() > 20)) {
                    typeMessages.add("<b>PDF Header for " + typeLabel + "</b> : Min 2 & Max 20 Characters Allowed");
                }
                validationMessages.addAll(typeMessages);
            }
        } else if (settingsType == 2) {
            @SuppressWarnings("unchecked")
            HashMap<String, Object> invoiceNumberValidationMap = (HashMap<String, Object>) settings.validateInvoiceNumber(customIdMap,
                null, selectedCustomIdType, false, false);
            validationMessages = (List<String>) invoiceNumberValidationMap.get("validationMsg");
            alertType = (int) invoiceNumberValidationMap.get("alertType");
        } else {
            validationMessages = InvoiceSettings.validate(settings);
        }

        if (validationMessages.isEmpty()) {
            // The failure snackbar is the default and is replaced only when the save works.
            Snackbar updateErrorSnackbar = Snackbar.make(view,
                "Error Updating! Please Try Again", Snackbar.LENGTH_SHORT);
            if (settingsType == 4) {
                /* -- Update every header; reload the list only when all rows were updated -- */
                List<InvoiceType> updatedTypes = null;
                boolean allUpdated = true;
                // Each row is written directly and then read back by id; the loop stops at the
                // first row that is not updated or read back, so earlier rows can already be saved
                // when a later one fails.
                for (InvoiceType invoiceType : pdfHeaderTypes) {
                    ContentValues values = new ContentValues();
                    values.put("inType", invoiceType.name);
                    values.put("updated_on", invoiceTypeRepository.db.now());
                    long typeId = invoiceType.id;
                    InvoiceType updatedType;
                    if (invoiceTypeRepository.db.update("invoice_types", values, "inTypeId = " + typeId,
                            null) > 0) {
                        Cursor cursor = invoiceTypeRepository.db.query("select " + invoiceTypeRepository.columns
                                + " from invoice_types where inTypeId = " + typeId, null);
                        cursor.moveToFirst();
                        updatedType = invoiceTypeRepository.fromCursor(cursor);
                        cursor.close();
                    } else {
                        updatedType = null;
                    }
                    if (updatedType == null) {
                        allUpdated = false;
                        break;
                    }
                }
                // The list is reloaded only to confirm success; pdfHeaderTypes itself is not
                // replaced.
                if (allUpdated) {
                    updatedTypes = invoiceTypeRepository.loadAll();
                }

                if (updatedTypes != null) {
                    updateErrorSnackbar = Snackbar.make(view,
                        "PDF Headers Updated Successfully", Snackbar.LENGTH_SHORT);
                }
            } else {
                if (settingsType == 2) {
                    // Same series rebuild as in onClientAssigned, used here when validation gives
                    // no messages.
                    BigInteger customId = new BigInteger(idValue);
                    settings.setSeries(selectedCustomIdType, prefixValue, customId, customId.subtract(new BigInteger("1")),
                        idValue.length());
                }

                if (settingsRepository.saveSettings(settings) != null) {
                    updateErrorSnackbar = Snackbar.make(view,
                        "Settings Updated Successfully", Snackbar.LENGTH_SHORT);
                    // Number format and ID series changes are also loaded into memory through
                    // InvoiceUtils.loadCompanySettings, so later formatting and numbering use
                    // them.
                    if (settingsType == 5 ||
                        settingsType == 2) {
                        InvoiceUtils.loadCompanySettings();
                    }
                    updateViews();
                }
            }
            updateErrorSnackbar.show();
        } else {
            // The messages go to a dialog with this fragment as the listener, which leads to
            // onClientAssigned.
            BaseRecord.showErrors(getContext(),
                validationMessages, alertType, R.string.confirmUpdateText, SettingsFragment.this);
        }
    }
    /* -- Validate and Update InvoiceSettings / Custom Invoice ID(s) / PDF Headers - End -- */
}
