/*
 * Shows the actions available for one selected item (client, product, document, tax, late fee or
 * generated PDF) and carries out the one the user taps. newInstance stores the item, an extra
 * argument, the result listener and the option type in static fields. onCreateView, onClick,
 * onResponse and onClientAssigned all read those fields, so only one such dialog's state exists at
 * a time. onCreateView shows the button group that matches optionsType. onClick acts directly,
 * opens an editor, asks for confirmation, or sets pendingAction and starts a plan check whose
 * outcome onResponse handles by that pendingAction. Removals run in onClientAssigned, and results
 * reach the listener through onResponse2.
 */
package app.invoice.edit;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.print.PrintAttributes;
import android.print.PrintManager;
import android.support.design.widget.Snackbar;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meltadex.android.MainActivity;
import com.meltadex.android.invoiceActivity;
import com.vegantaram.android.invoice_free.R;

import java.io.File;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import app.adapter.FilePrintAdapter;
import app.invoice.callback.LoadingDialog;
import app.invoice.callback.PostRequestTask;
import app.invoice.callback.ResponseCallback;
import app.database.Client;
import app.database.ClientDao;
import app.database.CreditTransactionDao;
import app.database.Database;
import app.database.Invoice;
import app.database.InvoiceSettings;
import app.database.InvoiceStore;
import app.database.InvoiceTypeRepository;
import app.database.LateFee;
import app.database.LateFeeDao;
import app.database.PaymentDao;
import app.database.Product;
import app.database.ProductDao;
import app.database.SettingsDao;
import app.database.Tax;
import app.database.TaxRepository;
import app.invoice.tax.EditTaxFragment;
import app.chart.AlertDialogFragment;
import app.chart.AppConstants;
import app.chart.ClientAssignListener;
import app.chart.InvoiceEmailHandler;
import app.chart.InvoiceUtils;
import app.chart.ResponseListener;

public class OptionsDialogFragment extends DialogFragment implements View.OnClickListener, ResponseCallback, ClientAssignListener
{

    /**
     * Root of the inflated options layout; onCreateView makes the group for the current
     * optionsType visible and wires its buttons to this fragment.
     */
    public ViewGroup rootView;
    // optionsType: 1 client, 2 product, 3 and 10 document, 5 tax, 11 and 12 generated PDF, 13 late fee
    // pendingAction: 3 duplicate, 4 duplicate as invoice, 5 mark as paid, 6 credit note, 9 to 12 new document for a client
    public static byte optionsType, pendingAction = 1;
    /**
     * target is cast to Client, Product, Invoice, Tax or LateFee depending on optionsType, and
     * openCreateDialog swaps a Client target for a new Invoice. arguments is read as the parent
     * Fragment for late fees and as a Map holding "filePath" for the PDF options.
     */
    public static Object target, arguments;
    /**
     * Listener for results: onResponse2 receives the affected target after a successful removal,
     * and null on every dismissal while it is set.
     */
    public static ResponseListener callback;

    /**
     * Stores all four values in static fields before creating the fragment, so nothing goes
     * through a Bundle; calling it again replaces the state any open dialog reads.
     */
    public static OptionsDialogFragment newInstance(Object target, ResponseListener callback, byte optionsType, Object arguments)
    {
        OptionsDialogFragment.target = target;
        OptionsDialogFragment.arguments = arguments;
        OptionsDialogFragment.callback = callback;
        OptionsDialogFragment.optionsType = optionsType;
        return new OptionsDialogFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Style 0 is DialogFragment.STYLE_NORMAL, so only the picker theme changes the look.
        setStyle(0, R.style.AppTheme_PickerDialog);
        // A saved state means the fragment was recreated and the static fields were not saved with
        // it. Clearing callback before dismiss keeps onDismiss from calling the listener with
        // nothing to act on.
        if (savedInstanceState != null)
        {
            callback = null;
            dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = (ViewGroup) inflater.inflate(R.layout.options_dialog, container);
        // Client options. The four create buttons take their labels from entries 0 to 3 of
        // InvoiceTypeRepository.types, the same indexes their click handlers pass to
        // openCreateDialog.
        if (optionsType == 1)
        {
            LinearLayout clientLlRoot = rootView.findViewById(R.id.clientLl);
            LinearLayout clientEditLl = rootView.findViewById(R.id.clientEditBtn);
            LinearLayout clientDeleteLl = rootView.findViewById(R.id.clientDeleteBtn);
            LinearLayout clientFolderLl = rootView.findViewById(R.id.clientFolderBtn);
            LinearLayout clientCreateInvoiceLl = rootView.findViewById(R.id.clientCreateInvoiceBtn);
            LinearLayout clientCreateEstimateLl = rootView.findViewById(R.id.clientCreateEstimateBtn);
            LinearLayout clientCreatePurchaseOrderLl = rootView.findViewById(R.id.clientCreatePurchaseOrderBtn);
            LinearLayout clientCreateCnLl = rootView.findViewById(R.id.clientCreateCnBtn);
            LinearLayout clientDetailsLl = rootView.findViewById(R.id.clientDetailsBtn);
            TextView invoiceTxt = rootView.findViewById(R.id.createInvoiceTxt);
            TextView eTxt = rootView.findViewById(R.id.createEstimateTxt);
            TextView poTxt = rootView.findViewById(R.id.createPurchaseOrderTxt);
            TextView cnTxt = rootView.findViewById(R.id.createCreditNoteTxt);
            invoiceTxt.setText(String.format(getString(R.string.createInvoiceText), InvoiceTypeRepository.types.get(0).name));
            eTxt.setText(String.format(getString(R.string.createInvoiceText), InvoiceTypeRepository.types.get(1).name));
            poTxt.setText(String.format(getString(R.string.createInvoiceText), InvoiceTypeRepository.types.get(2).name));
            cnTxt.setText(String.format(getString(R.string.createInvoiceText), InvoiceTypeRepository.types.get(3).name));
            clientLlRoot.setVisibility(View.VISIBLE);
            clientEditLl.setOnClickListener(this);
            clientDeleteLl.setOnClickListener(this);
            clientFolderLl.setOnClickListener(this);
            clientCreateInvoiceLl.setOnClickListener(this);
            clientCreateEstimateLl.setOnClickListener(this);
            clientCreatePurchaseOrderLl.setOnClickListener(this);
            // When the credit-note setting equals ROLE_USER the credit-note button is hidden. Its
            // listener is still attached, but a GONE view receives no taps.
            if (InvoiceUtils.settings.creditNoteToggle == AppConstants.ROLE_USER)
                clientCreateCnLl.setVisibility(View.GONE);
            clientCreateCnLl.setOnClickListener(this);
            clientDetailsLl.setOnClickListener(this);
        } else if (optionsType == 2)
        {
            LinearLayout productLlRoot = rootView.findViewById(R.id.productLl);
            LinearLayout productEditLl = rootView.findViewById(R.id.productEditBtn);
            LinearLayout productDeleteLl = rootView.findViewById(R.id.productDeleteBtn);
            productLlRoot.setVisibility(View.VISIBLE);
            productEditLl.setOnClickListener(this);
            productDeleteLl.setOnClickListener(this);
        } else if (optionsType == 3 || optionsType == 10)
        {
            // Document options for optionsType 3 and 10. The duplicate-as, mark-as-paid and
            // credit-note buttons are made visible below only when the document's type code,
            // status and totals allow.
            LinearLayout invoiceLlRoot = rootView.findViewById(R.id.invoiceLl);
            LinearLayout invoiceEditLl = rootView.findViewById(R.id.invoiceEditBtn);
            LinearLayout invoiceDeleteLl = rootView.findViewById(R.id.invoiceDeleteBtn);
            LinearLayout invoiceDuplicateLl = rootView.findViewById(R.id.invoiceDuplicateBtn);
            LinearLayout invoiceEmailLl = rootView.findViewById(R.id.invoiceEmailBtn);
            LinearLayout invoiceDuplicateAsInvoiceLl = rootView.findViewById(R.id.invoiceDuplicateAsInvoiceBtn);
            LinearLayout invoiceMarkAsPaidLl = rootView.findViewById(R.id.invoiceMarkAsPaidBtn);
            LinearLayout invoiceCreateCnAndApplCreditsLl = rootView.findViewById(R.id.invoiceCreateCnAndApplCreditsBtn);
            // Type code 4 relabels mark-as-paid with the close text. The duplicate-as label always
            // names the type at index 0 of the repository.
            if (((Invoice) target).invoiceType.typeCode == 4)
                ((TextView) rootView.findViewById(R.id.markAsPaidText)).setText(R.string.markAsCloseText);
            ((TextView) rootView.findViewById(R.id.duplicateAsInvoice)).setText("Duplicate as " + InvoiceTypeRepository.types.get(0).name);
            invoiceLlRoot.setVisibility(View.VISIBLE);
            invoiceEditLl.setOnClickListener(this);
            invoiceDeleteLl.setOnClickListener(this);
            invoiceDuplicateLl.setOnClickListener(this);
            invoiceEmailLl.setOnClickListener(this);
            invoiceDuplicateAsInvoiceLl.setOnClickListener(this);
            invoiceMarkAsPaidLl.setOnClickListener(this);
            invoiceCreateCnAndApplCreditsLl.setOnClickListener(this);
            int invoiceType = ((Invoice) target).invoiceType.typeCode;
            byte invoiceStatus = ((Invoice) target).status;
            // Duplicate-as is shown for every type code except 1 and 4; for example, type 2 shows
            // it and type 1 does not.
            if (invoiceType != 1 && invoiceType != 4)
                invoiceDuplicateAsInvoiceLl.setVisibility(View.VISIBLE);
            // Mark-as-paid needs a type code other than 2, a status other than 3 or 4, and a grand
            // total that compareTo finds non-zero, so 0.00 counts as zero.
            if (invoiceType != 2 && invoiceStatus != 3 && invoiceStatus != 4 && ((Invoice) target).grandTotal.compareTo(BigDecimal.ZERO) != 0)
                invoiceMarkAsPaidLl.setVisibility(View.VISIBLE);
            // The credit-note-and-apply-credits option needs type code 1, an assigned client, a
            // status other than 3 or 4, a non-zero total, and either the admin credit-note setting
            // or a totalPaid above zero as an int. intValue truncates, so a totalPaid of 0.50
            // gives 0 and does not qualify without the admin setting.
            if (invoiceType == 1 && ((Invoice) target).client != null && invoiceStatus != 3 && invoiceStatus != 4 &&
                    ((Invoice) target).grandTotal.compareTo(BigDecimal.ZERO) != 0 && (InvoiceUtils.settings.creditNoteToggle == AppConstants.ROLE_ADMIN || ((Invoice) target).totalPaid.intValue() > 0))
            {
                invoiceCreateCnAndApplCreditsLl.setVisibility(View.VISIBLE);
                ((TextView) rootView.findViewById(R.id.createCnApplCreditsText)).setText(String.format(getString(R.string.createCnAndApplCreditsText), InvoiceTypeRepository.types.get(3).name));
            }
        } else if (optionsType == 5)
        {
            // Tax options: edit, delete and make default, each pruned below by tax id, type and
            // the current default.
            LinearLayout taxllRoot = rootView.findViewById(R.id.taxLl);
            LinearLayout editLlBtn = rootView.findViewById(R.id.taxEditBtn);
            LinearLayout deleteLlBtn = rootView.findViewById(R.id.taxDeleteBtn);
            LinearLayout makeDefaultLlBtn = rootView.findViewById(R.id.taxMakeDefaultBtn);
            taxllRoot.setVisibility(View.VISIBLE);
            editLlBtn.setOnClickListener(this);
            deleteLlBtn.setOnClickListener(this);
            makeDefaultLlBtn.setOnClickListener(this);
            // defTxId is the receiver of equals below, so the settings must hold a default tax id
            // when this branch runs.
            BigInteger defTxId = InvoiceUtils.settings.defaultTaxId;
            // The tax with id 1 keeps only make-default; for any other tax, type 2 loses
            // make-default instead.
            if (((Tax) target).txId.equals(new BigInteger("1")))
            {
                editLlBtn.setVisibility(View.GONE);
                deleteLlBtn.setVisibility(View.GONE);
            } else if (((Tax) target).txType == 2)
                makeDefaultLlBtn.setVisibility(View.GONE);
            // Whatever its type, the current default tax never shows make-default.
            if (defTxId.equals(((Tax) target).txId))
                makeDefaultLlBtn.setVisibility(View.GONE);
        } else if (optionsType == 13)
        {
            // Late-fee options: edit and delete. The edit dialog's target fragment is taken from
            // arguments.
            LinearLayout lfllRoot = rootView.findViewById(R.id.lfLl);
            LinearLayout editLlBtn = rootView.findViewById(R.id.lfEditLlBtn);
            LinearLayout deleteLlBtn = rootView.findViewById(R.id.lfDeleteLlBtn);
            lfllRoot.setVisibility(View.VISIBLE);
            editLlBtn.setOnClickListener(this);
            deleteLlBtn.setOnClickListener(this);
        } else if (optionsType == 11 || optionsType == 12)
        {
            // PDF options for optionsType 11 and 12: makes the sharePdf group visible and wires
            // print, more options and email.
            LinearLayout pdfPrintBtn = rootView.findViewById(R.id.pdfPrintBtn);
            LinearLayout invoiceDialogMoreOptBtn = rootView.findViewById(R.id.pdfMoreOptBtn);
            LinearLayout sharePdf = rootView.findViewById(R.id.sharePdf);
            LinearLayout pdfEmailBtn = rootView.findViewById(R.id.pdfEmailBtn);
            sharePdf.setVisibility(View.VISIBLE);
            pdfPrintBtn.setOnClickListener(this);
            invoiceDialogMoreOptBtn.setOnClickListener(this);
            pdfEmailBtn.setOnClickListener(this);
        }
        ((Toolbar) rootView.findViewById(R.id.toolbar)).setTitle(getContext().getString(R.string.OptionsText));
        Button cancelBtn = rootView.findViewById(R.id.cancelBtn);
        cancelBtn.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onDismiss(DialogInterface dialog)
    {
        super.onDismiss(dialog);
        // Fires on every dismissal while a listener is set, including after a successful removal.
        // The listener therefore receives onResponse2(target) from onClientAssigned first and then
        // onResponse2(null).
        if (callback != null)
            callback.onResponse2(null);
    }

    @Override
    public void onResponse(Object response)
    {
        // A reply that parses as JSON with an "error" value containing "Login Failed" logs the
        // user out and stops here. A reply that is not JSON only has its exception printed, then
        // goes on through the checks below like any other reply.
        if (response != null)
            try
            {
                // The reply is cast to String, so any non-null response must be a String.
                JSONObject resMap = new JSONObject((String) response);
                if (resMap.has("error") && resMap.getString("error").contains("Login Failed"))
                {
                    InvoiceUtils.logout(getActivity());
                    return;
                }
            } catch (JSONException e)
            {
                e.printStackTrace();
            }
        // isLoading is set by the edit action for a type 3 tax, which starts a sync. While it is
        // set, the reply reopens the tax dialog for the target under the fragment tagged
        // fragment_taxes, instead of running pendingAction.
        if (InvoiceUtils.isLoading)
        {
            Fragment fragment = getActivity().getSupportFragmentManager().findFragmentByTag("fragment_taxes");
            InvoiceUtils.showTaxDialog(getActivity(), (Tax) target, fragment, Boolean.TRUE);
            dismiss();
        } else if (response != null)
        {
            // Starts as an empty Invoice, and that empty invoice is what gets opened when
            // pendingAction matches none of the branches below.
            Invoice savedInvoice = new Invoice();
            // Duplicate: copies the document with its own typeId and takes the user-facing number
            // from the reply via parseUserId. The copy is inserted, and the id it receives is
            // handed back to the original through assignInvoiceId.
            if (pendingAction == 3)
            {
                Invoice invoice = ((Invoice) target).duplicate(((Invoice) target).typeId, pendingAction == 6);
                invoice.userInvoiceId = InvoiceUtils.parseUserId(response);
                invoice = new InvoiceStore(MainActivity.session).insert(invoice);
                ((Invoice) target).assignInvoiceId(invoice.invoiceId);
                savedInvoice = invoice;
            } else if (pendingAction == 4)
            {
                // Same steps as the plain duplicate, but the copy gets the type id at index 0 of
                // the repository.
                Invoice invoice = ((Invoice) target).duplicate(InvoiceTypeRepository.types.get(0).id, pendingAction == 6);
                invoice.userInvoiceId = InvoiceUtils.parseUserId(response);
                invoice = new InvoiceStore(MainActivity.session).insert(invoice);
                ((Invoice) target).assignInvoiceId(invoice.invoiceId);
                savedInvoice = invoice;
            } else if (pendingAction == 6)
            {
                // Credit note: the copy gets the type at index 3, with the flag true because
                // pendingAction is 6 here. The original is marked paid before the copy is
                // inserted, and the copy's new id is passed to the original.
                Invoice invoice = ((Invoice) target).duplicate(InvoiceTypeRepository.types.get(3).id, pendingAction == 6);
                ((Invoice) target).markPaid();
                invoice.userInvoiceId = InvoiceUtils.parseUserId(response);
                invoice = new InvoiceStore(MainActivity.session).insert(invoice);
                ((Invoice) target).assignInvoiceId(invoice.invoiceId);
                // Records the credit applied as one off_credit_transactions row. The row links the
                // credit-note id to the invoice id, uses the credit note's totalPaid as the
                // amount, and sets all three dates to one database now() value.
                CreditTransactionDao ctDao = new CreditTransactionDao(MainActivity.session);
                BigInteger creditNoteId = invoice.invoiceId;
                BigInteger invoiceId = ((Invoice) target).invoiceId;
                BigDecimal creditAmount = invoice.totalPaid;
                ContentValues values = new ContentValues();
                values.put("inIdCnId", String.valueOf(creditNoteId));
                values.put("inId", String.valueOf(invoiceId));
                values.put("ctAmount", String.valueOf(creditAmount));
                String now = ctDao.database.now();
                values.put("ctDate", now);
                values.put("updated_on", now);
                values.put("created_on", now);
                long ctId = ctDao.database.insert("off_credit_transactions", null, values);
                // Reads the new row back by the row id that insert returned, through the DAO's
                // reader.
                Cursor cursor = ctDao.database.query("select * from off_credit_transactions where ctId = " + ctId, null);
                cursor.moveToFirst();
                ctDao.readCreditTransaction(cursor);
                cursor.close();
                savedInvoice = invoice;
            } else if (pendingAction == 9 || pendingAction == 10 || pendingAction == 11 || pendingAction == 12)
            {
                // New document for a client: target is the empty invoice openCreateDialog built
                // with the client and the chosen type id. It gets the number from the reply and is
                // inserted as is.
                Invoice invoice = (Invoice) target;
                invoice.userInvoiceId = InvoiceUtils.parseUserId(response);
                invoice = new InvoiceStore(MainActivity.session).insert(invoice);
                savedInvoice = invoice;
            }
            // Opens whichever invoice was saved in the editor, then closes the options.
            InvoiceUtils.openInvoice(getContext(), savedInvoice, false);
            dismiss();
        }
    }

    @Override
    public void onClick(View view)
    {
        // Unless userMode is 1, only cancel, client folder and client details work. Any other
        // button shows the full-mode plan-limit dialog and closes the options.
        if (InvoiceUtils.userMode != 1 && view.getId() != R.id.cancelBtn && view.getId() != R.id.clientFolderBtn && view.getId() != R.id.clientDetailsBtn)
        {
            InvoiceUtils.showPlanLimitDialog(getActivity(), AppConstants.MODE_FULL);
            dismiss();
            return;
        }
        switch (view.getId())
        {
            case R.id.invoiceEditBtn:
                // Hands the document to the editor activity under the key invoiceData.
                Intent intent = MainActivity.buildIntent(getContext(), invoiceActivity.class, new String[]{"invoiceData"}, new Object[]{(Invoice) target});
                startActivity(intent);
                dismiss();
                break;
            case R.id.productEditBtn:
                // Stores fragment_products as the fragment to restore, then opens the product
                // editor with the fragment tagged fragment_products as its target.
                InvoiceUtils.database.settings.prefs.edit().putString("current_fragment_to_restore", "fragment_products").apply();
                EditProductFragment edit = EditProductFragment.newInstance((Product) target, MainActivity.session, callback);
                Fragment parentFragment = getActivity().getSupportFragmentManager().findFragmentByTag("fragment_products");
                edit.setTargetFragment(parentFragment, 1);
                edit.show(getActivity().getSupportFragmentManager(), "fragment_edit_product");
                dismiss();
                break;
            case R.id.productDeleteBtn:
                new AlertDialogFragment();
                // Asks for confirmation first, passing this fragment as the callback with code 2.
                // The matching removal code for each optionsType is in onClientAssigned, which
                // reads the same static target.
                AlertDialogFragment alert = AlertDialogFragment.newInstanceWithCallback(R.string.confirm_delete, String.format(getString(R.string.msg_confirm_delete), ((Product) target).title), this, 2, false, true);
                alert.show(getFragmentManager(), "fragment_simple_alert_dialog");
                break;
            case R.id.taxEditBtn:
                // A type 3 tax is not edited straight away. isLoading is set, a database sync
                // starts and a "Syncing..." dialog appears while the options stay open; onResponse
                // opens the tax dialog while isLoading holds.
                if (((Tax) target).txType == 3)
                {
                    InvoiceUtils.isLoading = Boolean.TRUE;
                    InvoiceUtils.database.sync();
                    InvoiceUtils.progressDialog = LoadingDialog.create(getActivity(), "Syncing...");
                    InvoiceUtils.progressDialog.show();
                } else
                {
                    // Other tax types open the editor at once, targeting the fragment tagged
                    // fragment_taxes.
                    EditTaxFragment et = EditTaxFragment.newInstance((Tax) target, MainActivity.session, callback, ((Tax) target).txType == 3, Boolean.TRUE);
                    Fragment parent = getActivity().getSupportFragmentManager().findFragmentByTag("fragment_taxes");
                    et.setTargetFragment(parent, 1);
                    et.show(getActivity().getSupportFragmentManager(), "fragment_edit_tax");
                    dismiss();
                }
                break;
            case R.id.taxDeleteBtn:
                new AlertDialogFragment();
                alert = AlertDialogFragment.newInstanceWithCallback(R.string.confirm_delete, String.format(getString(R.string.msg_confirm_delete), ((Tax) target).txTitle), this, 2, false, true);
                alert.show(getFragmentManager(), "fragment_simple_alert_dialog");
                break;
            case R.id.taxMakeDefaultBtn:
                // Saves the target as the default tax; setDefaultTax also confirms and closes the
                // dialog.
                setDefaultTax(((Tax) target).txId);
                break;
            case R.id.lfEditLlBtn:
                // The late-fee editor targets the fragment passed in arguments, so arguments must
                // be a Fragment for optionsType 13.
                LateFeeDialog lfd = LateFeeDialog.newInstance((LateFee) target, MainActivity.session, callback);
                lfd.setTargetFragment((Fragment) arguments, 0);
                lfd.show(getFragmentManager(), "fragment_edit_late_fee");
                dismiss();
                break;
            case R.id.lfDeleteLlBtn:
                new AlertDialogFragment();
                AlertDialogFragment deleteAlert = AlertDialogFragment.newInstanceWithCallback(R.string.confirm_delete, String.format(getString(R.string.msg_confirm_delete), ((LateFee) target).title), this, 2, false, true);
                deleteAlert.show(getFragmentManager(), "fragment_simple_alert_dialog");
                break;
            case R.id.clientEditBtn:
                // An inactive client cannot be edited and gets the read-only plan-limit dialog
                // instead; in both cases the options close.
                if (((Client) target).active)
                {
                    InvoiceUtils.database.settings.prefs.edit().putString("current_fragment_to_restore", "fragment_clients").apply();
                    // The client editor targets this dialog's parent fragment, not a fragment
                    // looked up by tag as for products and taxes.
                    ClientEditFragment cef = ClientEditFragment.newInstance((Client) target, 0, MainActivity.session);
                    Fragment parentFragment2 = getParentFragment();
                    cef.setTargetFragment(parentFragment2, 1);
                    cef.show(getActivity().getSupportFragmentManager(), "fragment_edit_client");
                } else
                    InvoiceUtils.showPlanLimitDialog(getActivity(), AppConstants.MODE_READ_ONLY);
                dismiss();
                break;
            case R.id.clientDeleteBtn:
                new AlertDialogFragment();
                alert = AlertDialogFragment.newInstanceWithCallback(R.string.confirm_delete, String.format(getString(R.string.msg_confirm_delete), ((Client) target).clientName), this, 2, false, true);
                alert.show(getFragmentManager(), "fragment_simple_alert_dialog");
                break;
            case R.id.clientFolderBtn:
                // Switches the main view to the client's folder. A TabListFragment with tabType 10
                // and the client id as text replaces the content of viewHolder under the tag
                // fragment_invoices_client_folder.
                InvoiceUtils.extras.put("state", 1);
                MainActivity.toolbar.setTitle(getString(R.string.clientFoldersText));
                Bundle args = new Bundle();
                args.putByte("tabType", (byte) 10);
                args.putString("cId", ((Client) target).clientId.toString());
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.viewHolder, Fragment.instantiate(getContext(), TabListFragment.class.getCanonicalName(), args), "fragment_invoices_client_folder");
                transaction.commit();
                dismiss();
                break;
            case R.id.clientDetailsBtn:
                // Details open on top of the options, which stay open.
                ClientDetailsFragment df = ClientDetailsFragment.newInstance((Client) target, (byte) 1);
                df.show(getActivity().getSupportFragmentManager(), "fragment_details_view");
                break;
            // Each create button needs an active client. It sets pendingAction 9, 10, 11 or 12 and
            // passes type index 0, 1, 2 or 3 to openCreateDialog, so onResponse later inserts a
            // document of the matching type.
            case R.id.clientCreateInvoiceBtn:
                if (((Client) target).active)
                {
                    pendingAction = 9;
                    openCreateDialog(0);
                } else
                {
                    InvoiceUtils.showPlanLimitDialog(getActivity(), AppConstants.MODE_READ_ONLY);
                    dismiss();
                }
                break;
            case R.id.clientCreateEstimateBtn:
                if (((Client) target).active)
                {
                    pendingAction = 10;
                    openCreateDialog(1);
                } else
                {
                    InvoiceUtils.showPlanLimitDialog(getActivity(), AppConstants.MODE_READ_ONLY);
                    dismiss();
                }
                break;
            case R.id.clientCreatePurchaseOrderBtn:
                if (((Client) target).active)
                {
                    pendingAction = 11;
                    openCreateDialog(2);
                } else
                {
                    InvoiceUtils.showPlanLimitDialog(getActivity(), AppConstants.MODE_READ_ONLY);
                    dismiss();
                }
                break;
            case R.id.clientCreateCnBtn:
                if (((Client) target).active)
                {
                    pendingAction = 12;
                    openCreateDialog(3);
                } else
                {
                    InvoiceUtils.showPlanLimitDialog(getActivity(), AppConstants.MODE_READ_ONLY);
                    dismiss();
                }
                break;
            case R.id.cancelBtn:
                dismiss();
                break;

            case R.id.invoiceDeleteBtn:
                new AlertDialogFragment();
                // The confirmation names the document's type, looked up by its typeId.
                alert = AlertDialogFragment.newInstanceWithCallback(R.string.confirm_delete, String.format(getString(R.string.msg_confirm_delete), InvoiceUtils.userService.findById(((Invoice) target).typeId.longValue()).name), this, 2, false, true);
                alert.show(getFragmentManager(), "fragment_simple_alert_dialog");
                break;
            case R.id.invoiceDuplicateBtn:
                // pendingAction must be set before handlePlanAction, because onResponse picks its
                // branch from it. The plan check uses the document's own type.
                pendingAction = 3;
                InvoiceUtils.handlePlanAction(((Invoice) target).typeId, this, getActivity(), "fragment_options_dialog");
                break;
            case R.id.invoiceEmailBtn:
            case R.id.pdfEmailBtn:
                // pendingEditType 7 is set for both buttons. Only optionsType 12 sends the
                // generated PDF through sendDocument with action 1; every other type goes through
                // InvoiceEmailHandler with the target document.
                invoiceActivity.pendingEditType = 7;
                if (optionsType == 12)
                    sendDocument((byte) 1);
                else
                {
                    InvoiceEmailHandler.create(getActivity(), (Invoice) target, callback).sendEmail();
                }
                dismiss();
                break;
            case R.id.invoiceDuplicateAsInvoiceBtn:
                // The plan check here is for the type at index 0, the type the copy will get, not
                // for the document's own type.
                pendingAction = 4;
                InvoiceUtils.handlePlanAction(InvoiceTypeRepository.types.get(0).id, this, getActivity(), "fragment_options_dialog");
                break;
            case R.id.invoiceCreateCnAndApplCreditsBtn:
                // The client is present, because this button is only shown when one is assigned,
                // but it must also be active.
                if (((Invoice) target).client.active)
                {
                    pendingAction = 6;
                    InvoiceUtils.handlePlanAction(InvoiceTypeRepository.types.get(3).id, this, getActivity(), "fragment_options_dialog");
                } else
                {
                    InvoiceUtils.showPlanLimitDialog(getActivity(), AppConstants.MODE_READ_ONLY);
                    dismiss();
                }
                break;
            case R.id.invoiceMarkAsPaidBtn:
                // With no client assigned, an alert asks for one, with this dialog as the callback
                // and code 1, and the options stay open.
                pendingAction = 5;
                if (((Invoice) target).client == null)
                {
                    new AlertDialogFragment();
                    AlertDialogFragment alertDialog = AlertDialogFragment.newInstanceWithCallback("Assign Client", "Client is not added/assigned. Please add/assign a client to this document.", this, 1, false, false);
                    alertDialog.show(getActivity().getSupportFragmentManager(), "fragment_simple_alert_dialog");
                } else
                {
                    // Records one payment of type 1 for the whole outstanding due in off_payments,
                    // dated now. The row is then read back by the id that insert returned.
                    PaymentDao pmDao = new PaymentDao(MainActivity.session);
                    BigInteger invoiceId = ((Invoice) target).invoiceId;
                    BigDecimal amount = ((Invoice) target).due;
                    Timestamp paymentDate = new Timestamp(System.currentTimeMillis());
                    ContentValues values = new ContentValues();
                    values.put("pDate", paymentDate.toString());
                    values.put("pAmount", amount.toPlainString());
                    values.put("pType", String.valueOf(1));
                    values.put("pCmts", (String) null);
                    values.put("inId", String.valueOf(invoiceId));
                    String now = pmDao.database.now();
                    values.put("updated_on", now);
                    values.put("created_on", now);
                    long paymentId = pmDao.database.insert("off_payments", null, values); //Insert a new row to off_payments table
                    Cursor cursor = pmDao.database.query("select * from off_payments where pId = " + paymentId, null);
                    cursor.moveToFirst();
                    pmDao.readPayment(cursor);
                    cursor.close();
                    ((Invoice) target).paid = ((Invoice) target).paid.add(((Invoice) target).due);
                    ((Invoice) target).credit = ((Invoice) target).grandTotal;
                    ((Invoice) target).amountDue = ((Invoice) target).due = BigDecimal.ZERO;
                    ((Invoice) target).updateStatus();
                    // Saves the amounts and status changed just above. For example, a grand total
                    // of 100 with 40 paid and 60 due becomes paid 100, credit 100 and due 0, and
                    // updateStatus runs before this save.
                    new InvoiceStore(MainActivity.session).update((Invoice) target);
                    // The snackbar attaches to the activity's content view because this dialog is
                    // dismissed right after.
                    Snackbar.make(getActivity().findViewById(android.R.id.content), "Paid", Snackbar.LENGTH_LONG).show();
                    dismiss();
                }
                break;
            case R.id.pdfPrintBtn:
                // Action 3 prints the PDF; action 4, below, hands the file and extras to
                // InvoiceUtils.sharePdf.
                sendDocument((byte) 3);
                dismiss();
                break;
            case R.id.pdfMoreOptBtn:
                sendDocument((byte) 4);
                dismiss();
                break;
            default:
                break;
        }
    }

    public final void openCreateDialog(int type)
    {
        // Looks up the type at the given index and starts the plan check for it, then replaces the
        // static target with a new Invoice holding the client and that type id. The swap comes
        // after handlePlanAction, so target is still the Client during that call, and onResponse
        // later inserts the new invoice for pendingAction 9 to 12.
        Long typeId = InvoiceTypeRepository.types.get(type).id;
        InvoiceUtils.handlePlanAction(typeId, this, getActivity(), "fragment_options_dialog");
        Client client = (Client) target;
        Invoice emptyInvoice = new Invoice();
        emptyInvoice.client = client;
        emptyInvoice.typeId = typeId;
        target = emptyInvoice;
    }

    public final void setDefaultTax(BigInteger taxId)
    {
        // Writes the new default into the shared settings object itself, so InvoiceUtils.settings
        // changes before saveSettings persists it. A snackbar then confirms and the dialog closes.
        SettingsDao stDao = new SettingsDao(MainActivity.session);
        InvoiceSettings st = InvoiceUtils.settings;
        st.defaultTaxId = taxId;
        stDao.saveSettings(st);
        Snackbar.make(getActivity().getWindow().getDecorView(), "Settings Updated Successfully", Snackbar.LENGTH_SHORT).show();
        dismiss();
    }

    @Override
    public void onClientAssigned()
    {
        // Removes the target according to optionsType, each time only when nothing still refers to
        // it. Products and clients are deactivated, taxes are set inactive row by row, and late
        // fees and documents are deleted. A blocked case shows an error alert. The listener is
        // told only on success, and the dialog closes in every case.
        boolean actionPerformed;
        ArrayList<Object> targets = new ArrayList<>();
        Integer errorTitle = R.string.title_error;
        if (optionsType == 2)
        {
            ProductDao productDao = new ProductDao(MainActivity.session);
            targets.add((Product) target);
            actionPerformed = productDao.deactivateProducts(targets);
        } else if (optionsType == 1)
        {
            ClientDao clientDao = new ClientDao(MainActivity.session);
            targets.add((Client) target);
            // A client that still has documents is kept, and the alert explains why.
            if (clientDao.hasInvoices(targets))
            {
                new AlertDialogFragment();
                AlertDialogFragment.newInstanceWithCallback(errorTitle, R.string.msg_check_client_invoice_association, null, 1, true, false).show(getFragmentManager(), "fragment_simple_alert_dialog");
                actionPerformed = false;
            } else
                actionPerformed = clientDao.deactivateClients(targets);
        } else if (optionsType == 5)
        {
            Database database = MainActivity.session;
            targets.add((Tax) target);
            // splitIds yields two id lists keyed txIdOnlineTbl and txIdOfflineTbl. The count
            // covers active rows in items that use either list, plus active rows in off_items with
            // syncId null that use either list; any count above zero blocks the removal.
            Map<String, String> taxIds = TaxRepository.splitIds(targets);
            Cursor itemCursor = database.query("SELECT COUNT(itId) as itemCount FROM ( SELECT itId  FROM items WHERE txId in("
                    + taxIds.get("txIdOnlineTbl")
                    + ") AND isActive = 1 UNION ALL SELECT itId FROM items WHERE txId in("
                    + taxIds.get("txIdOfflineTbl")
                    + ") AND isActive = 1 UNION ALL SELECT itId FROM off_items WHERE txId in("
                    + taxIds.get("txIdOfflineTbl")
                    + ") AND isActive = 1 AND syncId is NULL  UNION ALL SELECT itId FROM off_items WHERE txId in("
                    + taxIds.get("txIdOnlineTbl") + ") AND isActive = 1 AND syncId is NULL)", null);
            itemCursor.moveToFirst();
            // The subquery always returns one row, so the count is zero rather than missing when
            // no item matches.
            boolean hasItems = itemCursor.getLong(itemCursor.getColumnIndex("itemCount")) > 0L;
            itemCursor.close();
            if (hasItems)
            {
                new AlertDialogFragment();
                AlertDialogFragment.newInstanceWithCallback(errorTitle, R.string.msg_check_item_invoice_association, null, 1, true, false).show(getFragmentManager(), "fragment_simple_alert_dialog");
                actionPerformed = false;
            } else
            {
                // Second check: active taxes_group rows whose txId is in the online list; any such
                // row blocks deactivation.
                Map<String, String> groupTaxIds = TaxRepository.splitIds(targets);
                Cursor groupCursor = database.query("SELECT COUNT(txGpId) as itemCount FROM (SELECT txGpId FROM taxes_group WHERE txId in("
                        + groupTaxIds.get("txIdOnlineTbl") + ") AND isActive = 1 )", null);
                groupCursor.moveToFirst();
                boolean hasGroupItems = groupCursor.getLong(groupCursor.getColumnIndex("itemCount")) > 0L;
                groupCursor.close();
                if (hasGroupItems)
                {
                    new AlertDialogFragment();
                    AlertDialogFragment.newInstanceWithCallback(errorTitle, R.string.msg_check_tax_to_group_tax_association, null, 1, true, false).show(getFragmentManager(), "fragment_simple_alert_dialog");
                    actionPerformed = false;
                } else
                {
                    actionPerformed = true;
                    // Deactivate each tax in the table that holds it
                    for (int i = 0; i <= targets.size() - 1; i++)
                    {
                        // Change notifications are turned off for every tax except the last. With
                        // the single target here, index 0 is already the last, so notifyChanges
                        // keeps its value.
                        if (i != targets.size() - 1)
                            InvoiceUtils.notifyChanges = false;
                        Tax tax = (Tax) targets.get(i);
                        BigInteger taxId = tax.txId;
                        ContentValues values = new ContentValues();
                        values.put("isActive", 0);
                        values.put("updated_on", database.now());
                        // syncId picks the table: null updates off_taxes by txId, zero updates
                        // taxes by txId, and any other value updates the row in taxes whose txId
                        // equals syncId. Each branch counts as success only when exactly one row
                        // changed.
                        BigInteger onlineId = tax.syncId;
                        if (onlineId == null)
                        {
                            if (database.update("off_taxes", values, "txId = " + taxId, null) == 1)
                                continue;
                        } else if (onlineId.compareTo(BigInteger.ZERO) == 0)
                        {
                            int updated = database.update("taxes", values, "txId = " + taxId, null);
                            // For a type 3 tax, the taxes_group count replaces the taxes count, so
                            // success depends on exactly one taxes_group row matching txIdGpId.
                            if (tax.txType == 3)
                                updated = database.update("taxes_group", values, "txIdGpId = " + taxId, null);
                            if (updated == 1)
                                continue;
                        } else if (database.update("taxes", values, "txId = " + onlineId, null) == 1)
                            continue;
                        // Reached when an update changed zero rows or more than one; the loop
                        // stops and the listener is not told.
                        actionPerformed = false;
                        break;
                    }
                    // If the target was the default tax, the default falls back to the id from
                    // Tax.createDefault. setDefaultTax saves it, shows a snackbar and dismisses,
                    // and this check runs whether or not the updates succeeded.
                    if (InvoiceUtils.settings.defaultTaxId.equals(((Tax) target).txId))
                        setDefaultTax(Tax.createDefault().txId);
                }
            }
        } else if (optionsType == 13)
        {
            LateFeeDao lfDao = new LateFeeDao(MainActivity.session);
            targets.add(target);
            // A late fee still in use is kept, and the alert explains why.
            if (lfDao.isInUse(targets))
            {
                new AlertDialogFragment();
                AlertDialogFragment.newInstanceWithCallback(errorTitle, R.string.msg_check_late_fee_invoice_association, null, 1, true, false).show(getFragmentManager(), "fragment_simple_alert_dialog");
                actionPerformed = false;
            } else
                actionPerformed = lfDao.deleteLateFees(targets);
        } else if (optionsType == 3 || optionsType == 10)
        {
            InvoiceStore invoiceStore = new InvoiceStore(MainActivity.session);
            targets.add((Invoice) target);
            // Deletion is refused when exceedsLimit is true, and also when countItems is above
            // zero, which shows the credit-note association message. Only a count of zero or less
            // deletes.
            if (invoiceStore.exceedsLimit(targets))
            {
                new AlertDialogFragment();
                AlertDialogFragment.newInstanceWithCallback(errorTitle, R.string.msg_invoice_image_count_max_limit, null, 1, true, false).show(getFragmentManager(), "fragment_simple_alert_dialog");
                actionPerformed = false;
            } else if (invoiceStore.countItems(targets) <= 0)
                actionPerformed = invoiceStore.deleteInvoices(targets);
            else
            {
                new AlertDialogFragment();
                AlertDialogFragment.newInstanceWithCallback(errorTitle, R.string.msg_invoice_association_to_credit_note, null, 1, true, false).show(getFragmentManager(), "fragment_simple_alert_dialog");
                actionPerformed = false;
            }
        } else
            actionPerformed = false;
        // On success the listener receives the target itself; the dismiss that follows also
        // triggers onDismiss.
        if (actionPerformed)
            callback.onResponse2(target);
        dismiss();
    }

    public final void sendDocument(byte action)
    {
        HashMap<String, Object> extras = new HashMap<>();
        // arguments must be a Map holding "filePath". With a target document the path is used as
        // given; with a null target it is taken as relative to the app's files directory.
        String filePath = (String) ((Map) arguments).get("filePath");
        File pdf;
        Invoice invoice = (Invoice) target;
        if (invoice != null)
        {
            if (invoice.client != null)
            {
                // Up to four client addresses fill the array in order, so the filled slots come
                // first and unused slots stay null. For example, if only email1 and shipEmail1 are
                // set, the array is email1, shipEmail1, null, null.
                String[] to = new String[4];
                int i = 0;
                if (invoice.client.email1 != null)
                    to[i++] = invoice.client.email1;
                if (invoice.client.email2 != null)
                    to[i++] = invoice.client.email2;
                if (invoice.client.shipEmail1 != null)
                    to[i++] = invoice.client.shipEmail1;
                if (invoice.client.shipEmail2 != null)
                    to[i++] = invoice.client.shipEmail2;
                extras.put(Intent.EXTRA_EMAIL, to);
            }
            pdf = new File(filePath);
            // The subject is the type name, a hash sign and the user-facing number, followed by
            // the company name.
            extras.put(Intent.EXTRA_SUBJECT, (InvoiceUtils.userService.nameOf(invoice.typeId) + " #" + invoice.userInvoiceId + " From " + InvoiceUtils.clientService.loadCompany().companyName));
        } else
            pdf = new File(getContext().getFilesDir() + filePath);

        // A body is added only when the document has a client, filled with the client name and
        // company name. The email path treats it as HTML.
        if (invoice != null && invoice.client != null)
            extras.put(Intent.EXTRA_TEXT, getResources().getString(R.string.email_body_send_invoice, invoice.client.clientName, InvoiceUtils.clientService.loadCompany().companyName));
        // Action 1 builds an ACTION_SEND email with the PDF as its attachment.
        if (action == 1)
        {
            Intent email = new Intent(Intent.ACTION_SEND);
            email.setType("application/pdf");
            email.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Lists the activities that accept text/html sends. If one has a package ending in
            // ".gm" or a class name containing "gmail", the email intent is pinned to it;
            // otherwise the intent is left unpinned.
            Intent targetedShareIntent = new Intent(Intent.ACTION_SEND).setType("text/html");
            List<ResolveInfo> resInfo = getActivity().getPackageManager().queryIntentActivities(targetedShareIntent, 0);
            ResolveInfo chooseResolveInfo = null;
            // Prefer the Gmail app
            for (ResolveInfo info : resInfo)
            {
                if (info.activityInfo.packageName.endsWith(".gm") || info.activityInfo.name.toLowerCase().contains("gmail"))
                {
                    chooseResolveInfo = info;
                    break;
                }
            }
            if (chooseResolveInfo != null)
                email.setClassName(chooseResolveInfo.activityInfo.packageName, chooseResolveInfo.activityInfo.name);
            // The attachment is passed as a FileProvider uri under the authority shown, so the PDF
            // must lie in a path that provider shares. Missing extras fall back to an empty
            // address list or empty text. Below KitKat, or without a context, an explanatory alert
            // is shown instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && getContext() != null)
            {
                email.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(getContext(), "com.meltadex.android.fileprovider", pdf));
                email.putExtra(Intent.EXTRA_EMAIL, extras.containsKey(Intent.EXTRA_EMAIL) ? (String[]) extras.get(Intent.EXTRA_EMAIL) : new String[0]);
                email.putExtra(Intent.EXTRA_SUBJECT, extras.containsKey(Intent.EXTRA_SUBJECT) ? (String) extras.get(Intent.EXTRA_SUBJECT) : "");
                email.putExtra(Intent.EXTRA_TEXT, extras.containsKey(Intent.EXTRA_TEXT) ? (CharSequence) Html.fromHtml((String) extras.get(Intent.EXTRA_TEXT)) : "");
                startActivity(email);
            } else
            {
                AlertDialogFragment dialog = AlertDialogFragment.newInstanceWithTitle(R.string.helpText, getContext().getResources().getString(R.string.msg_email_send_not_supported), false, false);
                dialog.show(getActivity().getSupportFragmentManager(), "fragment_simple_alert_dialog");
            }
        } else if (action == 3)
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && getContext() != null)
            {
                // Printing passes the file to the system PrintManager through FilePrintAdapter,
                // with the file name as the job name and default attributes.
                PrintManager printManager = (PrintManager) getContext().getSystemService(Context.PRINT_SERVICE);
                FilePrintAdapter pda = new FilePrintAdapter(pdf);
                printManager.print(pdf.getName(), pda, new PrintAttributes.Builder().build());
            } else
            {
                AlertDialogFragment dialog = AlertDialogFragment.newInstanceWithTitle(R.string.helpText, getContext().getResources().getString(R.string.msg_printing_not_supported), false, false);
                dialog.show(getActivity().getSupportFragmentManager(), "fragment_simple_alert_dialog");
            }
        } else if (action == 4)
        {
            // Sharing is skipped when the fragment is no longer attached to an activity.
            if (getActivity() != null)
                InvoiceUtils.sharePdf(getActivity(), pdf, extras);
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // When this dialog pauses, the progress dialog shared through PostRequestTask is closed if
        // it is showing, so it is not left on screen.
        ProgressDialog progressDialog = PostRequestTask.progressDialog;
        if (progressDialog != null && progressDialog.isShowing())
            PostRequestTask.progressDialog.dismiss();
    }

}
