/*
 * Shows a sort-and-filter dialog whose visible section depends on the static dialogType set by
 * newInstance, then commits the user's choices and reports back through a BooleanListener.
 * Settings live in static fields, so they outlive any single dialog. onCreateView copies the
 * applied codes into the pending codes, ticks the matching radio buttons and only then attaches
 * each group's listener, so restoring the view does not count as a user change. The listeners
 * write the pending codes, and onClick copies them into the applied codes when Apply is pressed,
 * passes the changed flag to the listener and dismisses. newInstance must run before the dialog is
 * shown, because onCreateView reads the type and the invoice it stores.
 */
package app.invoice.edit;

import android.support.v4.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import app.chart.AppConstants;
import app.chart.BooleanListener;
import app.chart.InvoiceUtils;
import app.database.Invoice;
import app.database.InvoiceTypeRepository;
import com.vegantaram.android.invoice_free.R;

public class SortFilterDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Instance flag set by the status, email and type listeners and by the credit-note fallback in
     * onCreateView. The order and sort-key listeners leave it alone. onClick passes it to listener
     * and then clears it.
     */
    public boolean changed = false;
    /**
     * Shared by all instances and read by onCreateView to pick the section: 3 or 10 shows the
     * invoice section (10 adds the type group), 1 clients, 2 products, 5 taxes, 7 downloads and 13
     * late fees. Any other value skips every section branch and only wires the order group.
     */
    public static byte dialogType;
    /**
     * Each setting is kept twice: the applied value, and a pending value that the radio listeners
     * write and onClick copies over when Apply is pressed. Being static, both survive from one
     * dialog instance to the next. Defaults are invoice status 5 (due and partly paid), email
     * status 4 (all), invoice sort 3 (updated on), order 2 (descending) and type 1 (invoice).
     * Each new view resets the pending values to the applied ones.
     */
    public static byte lateFeesSort = 3, lateFeesPendingSort = 3,
                        taxesSort = 3, taxesPendingSort = 3,
                        clientsSort = 2, clientsPendingSort = 2,
                        pendingSortFlag = 2,
                        invoiceTypeSort = 1, invoiceTypePendingSort = 1, orderSort = 2, orderPendingSort = 2,
                        invoiceStatusSort = 5, invoiceStatusPendingSort = 5, invoiceSort = 3, invoicePendingSort = 3,
                        emailStatusSort = 4, emailStatusPendingSort = 4, productSort = 3, productPendingSort = 3;
    /**
     * Read only for dialog types 3 and 10, where it must be non-null because its invoiceType field
     * is read without a null check on the invoice itself.
     */
    public static Invoice filterState;
    /**
     * Set only by newInstance, so onClick relies on the fragment having been built through it.
     */
    public BooleanListener listener;
    /**
     * Both are bound only for dialog types 3 and 10. setStatusLabels and sortTypeListener use
     * them, and sortTypeListener is attached only for type 10, after they are set.
     */
    public LinearLayout inStatusLayout;
    public RadioGroup inStatusGroup;

    /**
     * Status codes: 1 due, 2 partly paid, 3 paid, 4 error, 5 due and partly paid, 6 all. The
     * restore switch in onCreateView must use the same mapping.
     */
    public RadioGroup.OnCheckedChangeListener invoiceStatusListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Listeners are attached after the restore, so this runs only on a tap or on a check
            // made after attachment.
            changed = true;
            switch (checkedId) {
                case R.id.rbInPaid: invoiceStatusPendingSort = 3; break;
                case R.id.rbInDue: invoiceStatusPendingSort = 1; break;
                case R.id.rbPpaid: invoiceStatusPendingSort = 2; break;
                case R.id.rbError: invoiceStatusPendingSort = 4; break;
                case R.id.rbInStatAll: invoiceStatusPendingSort = 6; break;
                case R.id.rbInDueAndPpaid: invoiceStatusPendingSort = 5; break;
            }
        }
    };

    /**
     * Codes 1 to 4 set here must match the restore switch in onCreateView. Like the status
     * listener, this one marks the filter changed.
     */
    public RadioGroup.OnCheckedChangeListener emailStatusListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            changed = true;
            switch (checkedId) {
                case R.id.rbInEmailNotSent: emailStatusPendingSort = 1; break;
                case R.id.rbInEmailSent: emailStatusPendingSort = 2; break;
                case R.id.rbInEmailSentButUpdate: emailStatusPendingSort = 3; break;
                case R.id.rbInEmailStatAll: emailStatusPendingSort = 4; break;
            }
        }
    };

    public RadioGroup.OnCheckedChangeListener orderListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Unlike the status and email listeners, this listener and the sort-key listeners
            // below do not set changed. Changing only the order therefore reaches listener as
            // false.
            switch (checkedId) {
                case R.id.rbAsc: orderPendingSort = 1; break;
                case R.id.rbDesc: orderPendingSort = 2; break;
            }
        }
    };

    /**
     * Codes 1 to 5 set here must match the restore switch in onCreateView and the check for the
     * two hidden client buttons used by dialog type 10.
     */
    public RadioGroup.OnCheckedChangeListener invoiceSortListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId) {
                case R.id.rbInIdUser: invoicePendingSort = 1; break;
                case R.id.rbInDate: invoicePendingSort = 2; break;
                case R.id.rbInUpdatedOn: invoicePendingSort = 3; break;
                case R.id.rbInCname: invoicePendingSort = 4; break;
                case R.id.rbInCemail1: invoicePendingSort = 5; break;
            }
        }
    };

    public RadioGroup.OnCheckedChangeListener productSortListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId) {
                case R.id.rbPdTitle: productPendingSort = 1; break;
                case R.id.rbPdPrice: productPendingSort = 2; break;
                case R.id.rbPdUpdatedOn: productPendingSort = 3; break;
            }
        }
    };

    public RadioGroup.OnCheckedChangeListener lateFeesSortListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId) {
                case R.id.rbLfTitle: lateFeesPendingSort = 1; break;
                case R.id.rbLfAmount: lateFeesPendingSort = 2; break;
                case R.id.rbLfUpdatedOn: lateFeesPendingSort = 3; break;
            }
        }
    };

    public RadioGroup.OnCheckedChangeListener taxesSortListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId) {
                case R.id.rbTxTitle: taxesPendingSort = 1; break;
                case R.id.rbTxValue: taxesPendingSort = 2; break;
                case R.id.rbTxUpdatedOn: taxesPendingSort = 3; break;
            }
        }
    };

    /**
     * Clients have only two codes. A stored code outside 1 and 2 leaves no button ticked when the
     * view is restored.
     */
    public RadioGroup.OnCheckedChangeListener clientsSortListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId) {
                case R.id.rbCname: clientsPendingSort = 1; break;
                case R.id.rbCupdatedOn: clientsPendingSort = 2; break;
            }
        }
    };

    public RadioGroup.OnCheckedChangeListener sortTypeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Keeps the status section in step with the tapped type. Estimate hides it, Credit
            // Note switches it to the closed/open wording, and Invoice and Purchase Order switch
            // back to the paid wording, since an earlier tap may have changed it.
            changed = true;
            switch (checkedId) {
                case R.id.rbInvoice: {
                    invoiceTypePendingSort = 1;
                    inStatusLayout.setVisibility(View.VISIBLE);
                    setStatusLabels(false);
                    break;
                }
                case R.id.rbEstimate: {
                    invoiceTypePendingSort = 2;
                    inStatusLayout.setVisibility(View.GONE);
                    break;
                }
                case R.id.rbPurchaseOrder: {
                    invoiceTypePendingSort = 3;
                    inStatusLayout.setVisibility(View.VISIBLE);
                    setStatusLabels(false);
                    break;
                }
                case R.id.rbCreditNote: {
                    invoiceTypePendingSort = 4;
                    inStatusLayout.setVisibility(View.VISIBLE);
                    setStatusLabels(true);
                }
            }
        }
    };

    /**
     * The type and invoice go into static fields shared with every other instance, while listener
     * belongs to this instance only.
     */
    public static SortFilterDialog newInstance(byte type, BooleanListener listener, Invoice invoice) {
        SortFilterDialog dialog = new SortFilterDialog();
        dialogType = type;
        dialog.listener = listener;
        filterState = invoice;
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(0, R.style.AppTheme_PickerDialog);
        // A fragment recreated from saved state is built without newInstance, so it has no
        // listener. It is dismissed instead of being shown.
        if (savedInstanceState != null) dismiss();
    }

    /**
     * Only the wording changes; the codes stored by invoiceStatusListener stay the same. With
     * true, rbInPaid shows closedText but still stores 3. The rbError and rbInStatAll buttons keep
     * their labels.
     */
    public final void setStatusLabels(Boolean isClosed) {
        ((RadioButton) inStatusGroup.findViewById(R.id.rbInPaid)).setText(isClosed ? R.string.closedText : R.string.inPaidText);
        ((RadioButton) inStatusGroup.findViewById(R.id.rbInDue)).setText(isClosed ? R.string.openText : R.string.unpaidText);
        ((RadioButton) inStatusGroup.findViewById(R.id.rbPpaid)).setText(isClosed ? R.string.pUsedText : R.string.pPaidText);
        ((RadioButton) inStatusGroup.findViewById(R.id.rbInDueAndPpaid)).setText(isClosed ? R.string.openAndPUsedText : R.string.unpaidAndPPaidText);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.content_sort_filter, null);
        ((Button) rootView.findViewById(R.id.applyBtn)).setOnClickListener(this);
        // Start from the applied values so choices left in a dialog closed without Apply are dropped.
        invoiceStatusPendingSort = invoiceStatusSort;
        orderPendingSort = orderSort;
        invoicePendingSort = invoiceSort;
        productPendingSort = productSort;
        lateFeesPendingSort = lateFeesSort;
        taxesPendingSort = taxesSort;
        clientsPendingSort = clientsSort;
        invoiceTypePendingSort = invoiceTypeSort;
        emailStatusPendingSort = emailStatusSort;

        // Each branch ticks the stored choice before attaching the group's listener, so restoring
        // leaves changed false and the pending codes equal to the applied ones.
        if (dialogType == 3 || dialogType == 10) {
            ((LinearLayout) rootView.findViewById(R.id.sortInvoiceLayout)).setVisibility(View.VISIBLE);
            inStatusLayout = (LinearLayout) rootView.findViewById(R.id.sortInStatLinearLayout);
            RadioGroup rgInvoices = (RadioGroup) rootView.findViewById(R.id.rgInvoices);
            switch (invoiceSort) {
                case 1: ((RadioButton) rgInvoices.findViewById(R.id.rbInIdUser)).setChecked(true); break;
                case 2: ((RadioButton) rgInvoices.findViewById(R.id.rbInDate)).setChecked(true); break;
                case 3: ((RadioButton) rgInvoices.findViewById(R.id.rbInUpdatedOn)).setChecked(true); break;
                case 4: ((RadioButton) rgInvoices.findViewById(R.id.rbInCname)).setChecked(true); break;
                case 5: ((RadioButton) rgInvoices.findViewById(R.id.rbInCemail1)).setChecked(true); break;
            }
            rgInvoices.setOnCheckedChangeListener(invoiceSortListener);

            inStatusGroup = (RadioGroup) rootView.findViewById(R.id.rgInStat);
            // Type code 2 hides the status section and never attaches its listener, so
            // invoiceStatusPendingSort keeps the applied value. Code 4 relabels the buttons before
            // the stored status is ticked.
            if (filterState.invoiceType != null && filterState.invoiceType.typeCode != null
                    && 2 == filterState.invoiceType.typeCode.intValue()) {
                inStatusLayout.setVisibility(View.GONE);
            } else {
                if (filterState.invoiceType != null && 4 == filterState.invoiceType.typeCode.intValue()) {
                    setStatusLabels(true);
                }
                switch (invoiceStatusSort) {
                    case 1: ((RadioButton) inStatusGroup.findViewById(R.id.rbInDue)).setChecked(true); break;
                    case 2: ((RadioButton) inStatusGroup.findViewById(R.id.rbPpaid)).setChecked(true); break;
                    case 3: ((RadioButton) inStatusGroup.findViewById(R.id.rbInPaid)).setChecked(true); break;
                    case 4: ((RadioButton) inStatusGroup.findViewById(R.id.rbError)).setChecked(true); break;
                    case 5: ((RadioButton) inStatusGroup.findViewById(R.id.rbInDueAndPpaid)).setChecked(true); break;
                    case 6: ((RadioButton) inStatusGroup.findViewById(R.id.rbInStatAll)).setChecked(true); break;
                }

                inStatusGroup.setOnCheckedChangeListener(invoiceStatusListener);
            }

            RadioGroup rgInvoiceEmailStat = (RadioGroup) rootView.findViewById(R.id.rgInEmailStat);
            switch (emailStatusSort) {
                case 1: ((RadioButton) rgInvoiceEmailStat.findViewById(R.id.rbInEmailNotSent)).setChecked(true);
                    break;
                case 2: ((RadioButton) rgInvoiceEmailStat.findViewById(R.id.rbInEmailSent)).setChecked(true);
                    break;
                case 3: ((RadioButton) rgInvoiceEmailStat.findViewById(R.id.rbInEmailSentButUpdate)).setChecked(true);
                    break;
                case 4: ((RadioButton) rgInvoiceEmailStat.findViewById(R.id.rbInEmailStatAll)).setChecked(true);
                    break;
            }

            rgInvoiceEmailStat.setOnCheckedChangeListener(emailStatusListener);

            // Type 10 adds the document-type group and hides the client name and client email sort
            // keys.
            if (dialogType == 10) {
                ((LinearLayout) rootView.findViewById(R.id.sortInTypeLayout)).setVisibility(View.VISIBLE);
                final RadioGroup rgSortInType = (RadioGroup) rootView.findViewById(R.id.rgSortInType);
                final RadioButton rbCname = (RadioButton) rgInvoices.findViewById(R.id.rbInCname);
                final RadioButton rbCemail = (RadioButton) rgInvoices.findViewById(R.id.rbInCemail1);
                rbCname.setVisibility(View.GONE);
                rbCemail.setVisibility(View.GONE);

                //set invoice type names
                ((RadioButton) rgSortInType.findViewById(R.id.rbInvoice)).setText(InvoiceTypeRepository.types.get(0).name);
                ((RadioButton) rgSortInType.findViewById(R.id.rbEstimate)).setText(InvoiceTypeRepository.types.get(1).name);
                ((RadioButton) rgSortInType.findViewById(R.id.rbPurchaseOrder)).setText(InvoiceTypeRepository.types.get(2).name);
                // The credit-note button is made visible only when creditNoteToggle equals
                // ROLE_ADMIN, yet its label is set either way. InvoiceTypeRepository.types must
                // hold at least four entries, or get(3) throws.
                if (InvoiceUtils.settings.creditNoteToggle == AppConstants.ROLE_ADMIN) rgSortInType.findViewById(R.id.rbCreditNote).setVisibility(View.VISIBLE);
                ((RadioButton) rgSortInType.findViewById(R.id.rbCreditNote)).setText(InvoiceTypeRepository.types.get(3).name);

                // invoiceSortListener is already attached at this point, so ticking the fallback
                // fires it. For example, a stored invoiceSort of 4 ticks rbInCname, this check
                // ticks rbInUpdatedOn, and invoicePendingSort becomes 3, which is applied on Apply
                // even though changed stays false.
                if (rbCname.isChecked() || rbCemail.isChecked()) {
                    ((RadioButton) rgInvoices.findViewById(R.id.rbInUpdatedOn)).setChecked(true); //client columns are hidden here, sort by update time instead
                }

                // Unlike the status, email and sort groups above, this type group is restored
                // before its listener is attached, so the pending type code is left as it was.
                // Only the credit-note fallback below sets it, and marks the filter changed.
                switch (invoiceTypeSort) {
                    case 1: ((RadioButton) rgSortInType.findViewById(R.id.rbInvoice)).setChecked(true); break;
                    case 2: ((RadioButton) rgSortInType.findViewById(R.id.rbEstimate)).setChecked(true);
                        // Hides the status section just as sortTypeListener does when Estimate is
                        // tapped.
                        inStatusLayout.setVisibility(View.GONE);
                        break; //don't display unpaid/paid radiogroup
                    case 3: ((RadioButton) rgSortInType.findViewById(R.id.rbPurchaseOrder)).setChecked(true); break;
                    case 4: ((RadioButton) rgSortInType.findViewById(R.id.rbCreditNote)).setChecked(true);
                        setStatusLabels(true);
                        if (InvoiceUtils.settings.creditNoteToggle == AppConstants.ROLE_USER) {
                            //the 'credit note' option is not shown for this role, so fall back to invoice
                            ((RadioButton) rgSortInType.findViewById(R.id.rbInvoice)).setChecked(true);
                            invoiceTypePendingSort = 1;
                            setStatusLabels(false);
                            changed = true;
                        }
                        break;
                }

                // Attached last, so only later taps update the pending type, switch visibility and
                // labels, and set changed.
                rgSortInType.setOnCheckedChangeListener(sortTypeListener);
            }
        } else if (dialogType == 1) {
            ((LinearLayout) rootView.findViewById(R.id.sortClientsLayout)).setVisibility(View.VISIBLE);
            RadioGroup rgClientSort = (RadioGroup) rootView.findViewById(R.id.rgClients);
            switch (clientsSort) {
                case 1: ((RadioButton) rgClientSort.findViewById(R.id.rbCname)).setChecked(true); break;
                case 2: ((RadioButton) rgClientSort.findViewById(R.id.rbCupdatedOn)).setChecked(true); break;
            }

            rgClientSort.setOnCheckedChangeListener(clientsSortListener);
        } else if (dialogType == 7) {
            ((LinearLayout) rootView.findViewById(R.id.sortDownloadsLayout)).setVisibility(View.VISIBLE);
            // The downloads group has no stored code and no listener. Its name option is ticked on
            // every open, and the choice never reaches onClick.
            RadioGroup rgDownloadSort = (RadioGroup) rootView.findViewById(R.id.rgDownloads);
            ((RadioButton) rgDownloadSort.findViewById(R.id.rbDname)).setChecked(true);
        } else if (dialogType == 5) {
            ((LinearLayout) rootView.findViewById(R.id.sortTaxesLayout)).setVisibility(View.VISIBLE);
            RadioGroup rgTaxSort = (RadioGroup) rootView.findViewById(R.id.rgTaxes);
            switch (taxesSort) {
                case 1: ((RadioButton) rgTaxSort.findViewById(R.id.rbTxTitle)).setChecked(true); break;
                case 2: ((RadioButton) rgTaxSort.findViewById(R.id.rbTxValue)).setChecked(true); break;
                case 3: ((RadioButton) rgTaxSort.findViewById(R.id.rbTxUpdatedOn)).setChecked(true); break;
            }

            rgTaxSort.setOnCheckedChangeListener(taxesSortListener);
        } else if (dialogType == 13) {
            ((LinearLayout) rootView.findViewById(R.id.sortLateFeesLayout)).setVisibility(View.VISIBLE);
            RadioGroup rgLateFeeSort = (RadioGroup) rootView.findViewById(R.id.rgLateFees);
            switch (lateFeesSort) {
                case 1: ((RadioButton) rgLateFeeSort.findViewById(R.id.rbLfTitle)).setChecked(true); break;
                case 2: ((RadioButton) rgLateFeeSort.findViewById(R.id.rbLfAmount)).setChecked(true); break;
                case 3: ((RadioButton) rgLateFeeSort.findViewById(R.id.rbLfUpdatedOn)).setChecked(true); break;
            }

            rgLateFeeSort.setOnCheckedChangeListener(lateFeesSortListener);
        } else if (dialogType == 2) {
            ((LinearLayout) rootView.findViewById(R.id.sortProductsLayout)).setVisibility(View.VISIBLE);
            RadioGroup rgProductSort = (RadioGroup) rootView.findViewById(R.id.rgProducts);
            switch (productSort) {
                case 1: ((RadioButton) rgProductSort.findViewById(R.id.rbPdTitle)).setChecked(true); break;
                case 2: ((RadioButton) rgProductSort.findViewById(R.id.rbPdPrice)).setChecked(true); break;
                case 3: ((RadioButton) rgProductSort.findViewById(R.id.rbPdUpdatedOn)).setChecked(true); break;
            }

            rgProductSort.setOnCheckedChangeListener(productSortListener);
        }

        // The order group is restored and wired for every dialog type, so its pending code can
        // change whichever section is shown.
        RadioGroup rgSortOrder = (RadioGroup) rootView.findViewById(R.id.rgSortOrder);
        switch (orderSort) {
            case 1: ((RadioButton) rgSortOrder.findViewById(R.id.rbAsc)).setChecked(true); break;
            case 2: ((RadioButton) rgSortOrder.findViewById(R.id.rbDesc)).setChecked(true); break;
        }

        rgSortOrder.setOnCheckedChangeListener(orderListener);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.applyBtn) {
            // All nine codes are copied whatever section was shown. Codes the user did not touch
            // were reset to the applied values in onCreateView, so copying them changes nothing.
            // For example, in a clients dialog productPendingSort still equals productSort.
            invoiceStatusSort = invoiceStatusPendingSort;
            orderSort = orderPendingSort;
            invoiceSort = invoicePendingSort;
            productSort = productPendingSort;
            lateFeesSort = lateFeesPendingSort;
            taxesSort = taxesPendingSort;
            clientsSort = clientsPendingSort;
            invoiceTypeSort = invoiceTypePendingSort;
            emailStatusSort = emailStatusPendingSort;

            // The flag is cleared after the report, so a later Apply on this instance starts again
            // from false.
            listener.onResult(changed);
            changed = false;
        }

        // Reached for every click, so a click that is not on Apply closes the dialog without
        // committing. Its pending codes are overwritten by the next onCreateView.
        dismiss();
    }
}
