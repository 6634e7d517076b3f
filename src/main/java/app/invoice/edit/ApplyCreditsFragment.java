/*
 * Lets the user apply credit between the current invoice and other documents of the same client,
 * and undo credit already applied. onCreateView binds the views and fills the available list from
 * the client's line items. It then starts a LoadTask for the applied credits, and each load result
 * comes back through onStatus, where mode 11 is the available list and mode 12 is the applied
 * list. Save writes one offline credit transaction per entered amount and moves that amount
 * between the two invoices; delete deactivates a transaction and reverses the amounts. Every
 * method reads the static currentInvoice, and onResponse2 recomputes the displayed totals from the
 * entered amounts.
 */
package app.invoice.edit;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.meltadex.android.MainActivity;
import com.meltadex.android.general.NonScrollListView;
import com.meltadex.android.invoiceActivity;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;

import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import app.adapter.AppliedCreditsAdapter;
import app.adapter.AvailableCreditsAdapter;
import app.chart.AppConstants;
import app.chart.InvoiceUtils;
import app.chart.ResponseListener;
import app.chart.ResultCallback;
import app.database.CreditTransaction;
import app.database.CreditTransactionDao;
import app.database.Invoice;
import app.database.InvoiceStore;
import app.database.InvoiceTypeRepository;
import app.invoice.callback.LoadTask;
import app.invoice.callback.ResponseCallback;

public class ApplyCreditsFragment extends Fragment implements View.OnClickListener, ResultCallback, Filter.FilterListener, ResponseListener, ResponseCallback {
    /**
     * Static, so every instance shares it. onCreateView dereferences it at once, so it must be set
     * before the view is created; onResponse replaces it with invoiceActivity.invoice.
     */
    public static Invoice currentInvoice;
    public TextView totalAvailableCreditText, originalInDueTitle, currentOriginalInDueText,
            totalAmountToCreditText, calculatedInDueTitle, calculatedInDueText,
            noCreditsMessage, noCreditAppliedMessage;
    public NonScrollListView availableCreditsList;
    public AvailableCreditsAdapter availableCreditsAdapter;
    public AppliedCreditsAdapter appliedCreditsAdapter;
    public InvoiceStore invoiceRepository;
    public Button saveButton, cancelButton;
    public ResponseListener listener;
    public LinearLayout availableInvoiceAndCnLayout, currentInvoiceOrCnLayout, appliedCreditLayout,
            availableCreditLayout;
    public CreditTransactionDao creditDatabase;
    public NonScrollListView appliedCreditsList;
    /**
     * Names of the entries at index 0 and 3 of InvoiceTypeRepository.types, filled in onCreateView
     * and inserted into the status messages.
     */
    public String invoiceLabel, creditNoteLabel;

    /**
     * Resets the summary to the state before any amount is entered: the amount to credit is zero,
     * and both due figures show currentInvoice.due. When recurring is set, the available-credit
     * layout is hidden and the titles switch to the credits-remaining wording.
     */
    public final void updateTotals() {
        if (currentInvoice.recurring) {
            availableCreditLayout.setVisibility(View.GONE);
            originalInDueTitle.setText("Original Credits Remaining");
        }
        totalAmountToCreditText.setText(InvoiceUtils.formatMoney(BigDecimal.ZERO, true, true, false, false));
        currentOriginalInDueText.setText(InvoiceUtils.formatMoney(currentInvoice.due, true, true, false, false));
        calculatedInDueText.setText(InvoiceUtils.formatMoney(currentInvoice.due, true, true, false, false));
        calculatedInDueTitle.setText(currentInvoice.recurring ? "Credits Remaining" : "Invoice Balance Due");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Defines the xml file for the fragment
        ViewGroup rootView = (ViewGroup) inflater.inflate(com.vegantaram.android.invoice_free.R.layout.edit_apply_credits, null);
        totalAvailableCreditText = (TextView) rootView.findViewById(com.vegantaram.android.invoice_free.R.id.totalAvailableCredit);
        originalInDueTitle = (TextView) rootView.findViewById(com.vegantaram.android.invoice_free.R.id.originalInDueText);
        currentOriginalInDueText = (TextView) rootView.findViewById(com.vegantaram.android.invoice_free.R.id.currentOriginalInDue);
        totalAmountToCreditText = (TextView) rootView.findViewById(com.vegantaram.android.invoice_free.R.id.totalAmountToCredit);
        calculatedInDueTitle = (TextView) rootView.findViewById(com.vegantaram.android.invoice_free.R.id.calculatedInDueText);
        calculatedInDueText = (TextView) rootView.findViewById(com.vegantaram.android.invoice_free.R.id.calculatedInDue);
        noCreditsMessage = (TextView) rootView.findViewById(com.vegantaram.android.invoice_free.R.id.errorNoAvailableInvoiceOrCnText);
        noCreditAppliedMessage = (TextView) rootView.findViewById(com.vegantaram.android.invoice_free.R.id.errorNoCreditAppliedText);
        availableInvoiceAndCnLayout = (LinearLayout) rootView.findViewById(com.vegantaram.android.invoice_free.R.id.availableInvoiceAndCnLl);
        currentInvoiceOrCnLayout = (LinearLayout) rootView.findViewById(com.vegantaram.android.invoice_free.R.id.currentInvoiceOrCnDetailsLl);
        availableCreditLayout = (LinearLayout) rootView.findViewById(com.vegantaram.android.invoice_free.R.id.availableCreditLl);
        appliedCreditLayout = (LinearLayout) rootView.findViewById(com.vegantaram.android.invoice_free.R.id.appliedCreditLl);
        saveButton = (Button) rootView.findViewById(com.vegantaram.android.invoice_free.R.id.saveBtn);
        saveButton.setOnClickListener(this);
        cancelButton = (Button) rootView.findViewById(com.vegantaram.android.invoice_free.R.id.cancelBtn);
        cancelButton.setOnClickListener(this);
        // Both stores are built from MainActivity.session; save and delete write through
        // creditDatabase.database and invoiceRepository.
        invoiceRepository = new InvoiceStore(MainActivity.session);
        creditDatabase = new CreditTransactionDao(MainActivity.session);
        invoiceLabel = InvoiceTypeRepository.types.get(0).name;
        creditNoteLabel = InvoiceTypeRepository.types.get(3).name;
        availableCreditsList = (NonScrollListView) rootView.findViewById(com.vegantaram.android.invoice_free.R.id.availableCreditsListView);
        availableCreditsList.setDivider(null);
        availableCreditsList.setLayouts(rootView);
        // The adapter gets this fragment twice, as the click listener and as the response
        // callback, so its row clicks reach onClick and entered amounts reach onResponse2.
        availableCreditsAdapter = new AvailableCreditsAdapter(getContext(), this, this, currentInvoice);
        availableCreditsList.setAdapter(availableCreditsAdapter);
        availableCreditsList.showProgress();
        // With no client the available list stays empty, and onStatus then shows the no-client
        // message.
        if (currentInvoice.client != null) {
            availableCreditsAdapter.items.addAll(currentInvoice.client.lineItems);
        }
        availableCreditsAdapter.notifyDataSetChanged();
        // The available list is filled synchronously from the client's line items, so the mode-11
        // handler is called directly with status 1, the value onStatus treats as success.
        onStatus(1, (byte) 11);

        appliedCreditsList = (NonScrollListView) rootView.findViewById(com.vegantaram.android.invoice_free.R.id.appliedCreditNonScroll);
        appliedCreditsList.setLayouts2(rootView);
        appliedCreditsList.setDivider(null);
        appliedCreditsAdapter = new AppliedCreditsAdapter(getContext(), this, currentInvoice);
        appliedCreditsList.setAdapter(appliedCreditsAdapter);
        appliedCreditsList.showProgress();
        // Mode byte 12 matches the applied-credits branch in onStatus, which swaps the progress
        // view for the list, the empty state or an error.
        new LoadTask(this, (byte) 12, appliedCreditsAdapter, invoiceRepository).execute();
        updateTotals();
        if (savedInstanceState != null) {
            // Assigned here only when the state is being restored. Save and delete both call
            // listener.onResponse2.
            listener = (ResponseListener) getActivity();
        }
        InvoiceUtils.setLayoutColor(android.R.color.white, (LinearLayout) rootView.findViewById(com.vegantaram.android.invoice_free.R.id.currentInvoiceOrCnLhs), getActivity());
        InvoiceUtils.setLayoutColor(com.vegantaram.android.invoice_free.R.color.colorPpaidInvoices, (LinearLayout) rootView.findViewById(com.vegantaram.android.invoice_free.R.id.currentInvoiceOrCnRhs), getActivity());
        return rootView;
    }

    @Override
    public void onResponse(Object response) {
        // Picks up the invoice held by invoiceActivity and reloads both lists; unlike
        // onCreateView, the available list is loaded through a mode-11 LoadTask here.
        currentInvoice = invoiceActivity.invoice;
        new LoadTask(this, (byte) 11, availableCreditsAdapter, invoiceRepository).execute();
        updateTotals();
        new LoadTask(this, (byte) 12, appliedCreditsAdapter, invoiceRepository).execute();
    }

    @Override
    public void onStatus(Integer responseStatus, final Byte mode) {
        // Runs on every load result, which re-enables the button that save and delete disable
        // before they start their reloads.
        saveButton.setEnabled(true);
        if (mode == 11) {
            // Shown up front and hidden only when the list has rows, so the error and empty states
            // keep the message visible.
            noCreditsMessage.setVisibility(View.VISIBLE);
            if (responseStatus != 1) {
                availableCreditsList.showError();
            } else {
                if (availableCreditsAdapter.getCount() == 0) {
                    availableCreditsList.showEmpty();
                    // The format takes three arguments, chosen by recurring: pPaidText, unpaidText
                    // and invoiceLabel when it is set, otherwise pUsedText, openText and
                    // creditNoteLabel.
                    noCreditsMessage.setText(String.format(getString(com.vegantaram.android.invoice_free.R.string.msg_no_credit_note_available_for_this_client), getString(currentInvoice.recurring ? com.vegantaram.android.invoice_free.R.string.pPaidText : com.vegantaram.android.invoice_free.R.string.pUsedText), getString(currentInvoice.recurring ? com.vegantaram.android.invoice_free.R.string.unpaidText : com.vegantaram.android.invoice_free.R.string.openText), currentInvoice.recurring ? invoiceLabel : creditNoteLabel));
                    availableInvoiceAndCnLayout.setVisibility(View.GONE);
                    currentInvoiceOrCnLayout.setVisibility(View.GONE);
                } else {
                    availableCreditsList.showList();
                    availableInvoiceAndCnLayout.setVisibility(View.VISIBLE);
                    currentInvoiceOrCnLayout.setVisibility(View.VISIBLE);
                    noCreditsMessage.setVisibility(View.GONE);
                    totalAvailableCreditText.setText(InvoiceUtils.formatMoney(currentInvoice.client.totalAmount, true, true, false, false));

                }
            }
            // These checks run after the empty/non-empty handling above and override it. For
            // example, a status of 3 or 4 hides both layouts even when the list has rows.
            if (currentInvoice.status == 3 || currentInvoice.status == 4) {
                availableInvoiceAndCnLayout.setVisibility(View.GONE);
                currentInvoiceOrCnLayout.setVisibility(View.GONE);
                noCreditsMessage.setVisibility(View.VISIBLE);
                if (currentInvoice.client == null) {
                    noCreditsMessage.setText(String.format(getString(com.vegantaram.android.invoice_free.R.string.msg_no_client_is_assigned_invoice_in_paid_or_error_state), invoiceLabel));
                } else {
                    noCreditsMessage.setText(String.format(getString(com.vegantaram.android.invoice_free.R.string.msg_invoice_in_paid_or_error_state), currentInvoice.recurring ? creditNoteLabel : invoiceLabel, getString(currentInvoice.recurring ? com.vegantaram.android.invoice_free.R.string.closedText : com.vegantaram.android.invoice_free.R.string.inPaidText)));
                }
            }
            else if ((currentInvoice.client == null && currentInvoice.grandTotal.compareTo(BigDecimal.ZERO) == 0)) {
                availableInvoiceAndCnLayout.setVisibility(View.GONE);
                currentInvoiceOrCnLayout.setVisibility(View.GONE);
                noCreditsMessage.setText(getString(com.vegantaram.android.invoice_free.R.string.msg_no_client_is_assigned) + " " + getString(com.vegantaram.android.invoice_free.R.string.msg_grand_total_is_zero));
            }
            else if (currentInvoice.client != null && currentInvoice.grandTotal.compareTo(BigDecimal.ZERO) == 0) {
                // has client but zero GT
                availableInvoiceAndCnLayout.setVisibility(View.GONE);
                currentInvoiceOrCnLayout.setVisibility(View.GONE);
                noCreditsMessage.setVisibility(View.VISIBLE);
                // Uses the resource-id overload of setText, so the string is resolved by the view
                // itself.
                noCreditsMessage.setText(com.vegantaram.android.invoice_free.R.string.msg_grand_total_is_zero);
            }
            else if (currentInvoice.client == null && currentInvoice.grandTotal.compareTo(BigDecimal.ZERO) != 0) {
                // no client but has GT
                availableInvoiceAndCnLayout.setVisibility(View.GONE);
                currentInvoiceOrCnLayout.setVisibility(View.GONE);
                noCreditsMessage.setText(getString(com.vegantaram.android.invoice_free.R.string.msg_no_client_is_assigned));
            }
        } else if (mode == 12) {
            // Start from the visible list and hidden message, and swap them only when the load
            // succeeds with no rows.
            appliedCreditLayout.setVisibility(View.VISIBLE);
            noCreditAppliedMessage.setVisibility(View.GONE);
            if (responseStatus != 1) {
                appliedCreditsList.showError();
            } else {
                if (appliedCreditsAdapter.getCount() == 0) {
                    appliedCreditsList.showEmpty();
                    appliedCreditLayout.setVisibility(View.GONE);
                    noCreditAppliedMessage.setVisibility(View.VISIBLE);
                } else {
                    appliedCreditsList.showList();
                }
            }
        }
    }

    @Override
    public void onFilterComplete(int count) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.vegantaram.android.invoice_free.R.id.saveBtn: {
                // Disabled until the next onStatus call re-enables it, so a second tap can't start
                // another save while the reloads run.
                saveButton.setEnabled(false);
                for (int i = 0; i < availableCreditsAdapter.getCount(); i++) {
                    // Save only if an amount has been entered
                    if (((Invoice) availableCreditsAdapter.getItem(i)).originalAmount.compareTo(BigDecimal.ZERO) != 0) {
                        Invoice invInvoice = ((Invoice) availableCreditsAdapter.getItem(i));
                        // When recurring is set, the current document fills the inIdCnId column
                        // and the listed one fills inId. Otherwise the roles are reversed. The
                        // applied-credit click and delete paths use the same mapping in reverse.
                        BigInteger inIdCnId = currentInvoice.recurring ? currentInvoice.invoiceId : invInvoice.invoiceId,
                                inId = currentInvoice.recurring ? invInvoice.invoiceId : currentInvoice.invoiceId;
                        BigDecimal transactionAmount = invInvoice.originalAmount;
                        InvoiceUtils.isFirstRun = false;
                        // Store the credit transaction in the offline table and read it back
                        ContentValues values = new ContentValues();
                        values.put("inIdCnId", String.valueOf(inIdCnId));
                        values.put("inId", String.valueOf(inId));
                        values.put("ctAmount", String.valueOf(transactionAmount));
                        // A single timestamp is reused for all three date columns, so they match
                        // exactly.
                        String now = creditDatabase.database.now();
                        values.put("ctDate", now);
                        values.put("updated_on", now);
                        values.put("created_on", now);
                        long ctId = creditDatabase.database.insert("off_credit_transactions", null, values);
                        // ctId is the row id returned by insert, so the query selects the row just
                        // written.
                        Cursor cursor = creditDatabase.database.query("select * from off_credit_transactions where ctId = " + ctId, null);
                        cursor.moveToFirst();
                        creditDatabase.readCreditTransaction(cursor);
                        cursor.close();
                        // The listed document's arithmetic: for a due of 100 and an entered 30,
                        // paid rises by 30, due and amountDue become 70, and totalPaid rises by
                        // 30. Its status is recalculated before it is persisted.
                        invInvoice.paid = invInvoice.paid.add(((Invoice) availableCreditsAdapter.getItem(i)).originalAmount);
                        invInvoice.amountDue = invInvoice.due = invInvoice.due.subtract(((Invoice) availableCreditsAdapter.getItem(i)).originalAmount);
                        invInvoice.updateStatus();
                        invInvoice.totalPaid = invInvoice.totalPaid.add(((Invoice) availableCreditsAdapter.getItem(i)).originalAmount);
                        InvoiceUtils.isFirstRun = false;
                        invoiceRepository.update(invInvoice);

                        // The current invoice gets the same change once per entry, so entries of
                        // 30 and 20 lower its due by 50. This method changes it only in memory and
                        // does not pass it to invoiceRepository.update.
                        currentInvoice.amountDue = currentInvoice.due = currentInvoice.due.subtract(transactionAmount);
                        currentInvoice.paid = currentInvoice.paid.add(transactionAmount);
                        currentInvoice.updateStatus();
                    }
                }
                // Hides the keyboard left open by amount entry; getView must be non-null here.
                InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(getView().getWindowToken(), 0);
                // A fresh adapter drops the amounts typed into the old one, which is why
                // updateTotals below shows zero to credit. The applied adapter is reused.
                availableCreditsAdapter = new AvailableCreditsAdapter(getContext(), this, this, currentInvoice);
                availableCreditsList.setAdapter(availableCreditsAdapter);
                // Reload the available invoices & available credit notes
                new LoadTask(this, (byte) 11, availableCreditsAdapter, invoiceRepository).execute();
                //  reload the applied credits
                appliedCreditsList.showProgress();
                new LoadTask(this, (byte) 12, appliedCreditsAdapter, invoiceRepository).execute();
                // Reloading client again for an update
                currentInvoice.client.loadLineItems(invoiceRepository, currentInvoice);
                // Runs after the in-memory due was lowered, so both due texts show the new
                // balance.
                updateTotals();
                // The listener is sent an empty CreditTransaction.
                listener.onResponse2(new CreditTransaction());
                break;
            }
            case com.vegantaram.android.invoice_free.R.id.cancelBtn:
                // Closes the enclosing PaymentTabsFragment when this fragment is nested in one;
                // with no parent, nothing happens.
                PaymentTabsFragment alertDF = (PaymentTabsFragment) getParentFragment();
                if (alertDF != null) {
                    alertDF.dismiss();
                }
                break;
            case com.vegantaram.android.invoice_free.R.id.availableCreditInIdUser: {
                // The row's tag holds its position in the adapter's items. That invoice is loaded
                // by id, the current activity is finished, and a new invoiceActivity is started
                // with it under "invoiceData".
                Invoice invoice = invoiceRepository.findInvoice(new Invoice(((Invoice)
                        availableCreditsAdapter.items.get((Integer) v.getTag())).invoiceId));
                getActivity().finish();
                getActivity().startActivity(MainActivity.buildIntent(getActivity(), invoiceActivity.class, new String[]{"invoiceData"}, new Object[]{invoice}));
                break;
            }
            case com.vegantaram.android.invoice_free.R.id.ctInvoiceInIdUser: {
                // Opens the other side of an applied credit: invoiceId when recurring is set,
                // invoiceCnId otherwise, matching the column roles used on save.
                Invoice invoice = invoiceRepository.findInvoice(new Invoice(currentInvoice.recurring ? ((CreditTransaction) appliedCreditsAdapter.items.get((Integer) v.getTag())).invoiceId : ((CreditTransaction)
                        appliedCreditsAdapter.items.get((Integer) v.getTag())).invoiceCnId));
                getActivity().finish();
                getActivity().startActivity(MainActivity.buildIntent(getActivity(), invoiceActivity.class, new String[]{"invoiceData"}, new Object[]{invoice}));
                break;
            }
            case com.vegantaram.android.invoice_free.R.id.deleteAppliedCreditBtn:
                // Read from the row position in the tag and kept final so the dialog's listener
                // can use it after onClick returns.
                final CreditTransaction credit = (CreditTransaction) appliedCreditsAdapter.items.get((Integer) v.getTag());
                AlertDialog.Builder deleteAccountBuilder = new AlertDialog.Builder(getContext());
                deleteAccountBuilder.setMessage(getContext().getString(com.vegantaram.android.invoice_free.R.string.msg_confirmDeleteText));
                deleteAccountBuilder.setPositiveButton(getContext().getString(com.vegantaram.android.invoice_free.R.string.yesText), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Invoice accCnInvoice;

                        InvoiceUtils.isFirstRun = false;
                        // Deactivate the transaction in the table that holds it
                        ContentValues values = new ContentValues();
                        // A soft delete: the row stays and isActive is set to 0.
                        values.put("isActive", Integer.valueOf(0));
                        values.put("updated_on", creditDatabase.database.now());
                        BigInteger syncedId = creditDatabase.database.getSyncedId(credit.creditId, "off_credit_transactions");
                        // The table depends on getSyncedId. A null result updates the offline
                        // table by the local id, zero updates credit_transactions by the local id,
                        // and any other value updates credit_transactions by that synced id. The
                        // delete counts as done only if at least one row changed.
                        boolean deleted = (syncedId == null
                                ? creditDatabase.database.update("off_credit_transactions", values, "ctId = " + credit.creditId, null)
                                : syncedId.compareTo(BigInteger.ZERO) == 0
                                ? creditDatabase.database.update("credit_transactions", values, "ctId = " + credit.creditId, null)
                                : creditDatabase.database.update("credit_transactions", values, "ctId = " + syncedId, null)) > 0;
                        if (deleted) {
                            saveButton.setEnabled(false);
                            // Same side selection as opening an applied credit: the document
                            // credited against the current one.
                            accCnInvoice = invoiceRepository.findInvoice(new Invoice(currentInvoice.recurring ? credit.invoiceId : credit.invoiceCnId));
                            // Reverses the save arithmetic: with a due of 70 and a credit of 30,
                            // paid and totalPaid drop by 30 and due and amountDue return to 100,
                            // before the status is recalculated and the document persisted.
                            accCnInvoice.paid = accCnInvoice.paid.subtract(credit.creditAmount);
                            accCnInvoice.amountDue = accCnInvoice.due = accCnInvoice.due.add(credit.creditAmount);
                            accCnInvoice.updateStatus();
                            accCnInvoice.totalPaid = accCnInvoice.totalPaid.subtract(credit.creditAmount);
                            InvoiceUtils.isFirstRun = false;
                            invoiceRepository.update(accCnInvoice);
                            // The current invoice is reversed in memory only, mirroring the save
                            // path.
                            currentInvoice.amountDue = currentInvoice.due = currentInvoice.due.add(credit.creditAmount);
                            currentInvoice.paid = currentInvoice.paid.subtract(credit.creditAmount);
                            currentInvoice.updateStatus();
                            // Reload the client for updated details
                            currentInvoice.client.loadLineItems(invoiceRepository, currentInvoice);
                            // Reload the available credits
                            availableCreditsList.showProgress();
                            new LoadTask(ApplyCreditsFragment.this, (byte) 11, availableCreditsAdapter, invoiceRepository).execute();
                            updateTotals();
                            // Reload the applied credits
                            new LoadTask(ApplyCreditsFragment.this, (byte) 12, appliedCreditsAdapter, invoiceRepository).execute();
                            appliedCreditsList.showProgress();
                            // Only one applied credit is available and the same was selected and deleted
                            if (appliedCreditsAdapter.getCount() == 1 && InvoiceUtils.settings.creditNoteToggle == AppConstants.ROLE_USER) {
                                PaymentTabsFragment parentDialog = (PaymentTabsFragment) getParentFragment();
                                if (parentDialog != null) {
                                    parentDialog.dismiss();
                                }
                            }
                            // Reloading credit transactions on the main edit screen to get updated details
                            listener.onResponse2(new CreditTransaction());
                        } else {
                            Toast.makeText(getContext(), "Error deleting the Credit Transaction", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                deleteAccountBuilder.setNegativeButton(getContext().getString(com.vegantaram.android.invoice_free.R.string.noText), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                deleteAccountBuilder.show();
                break;
        }
    }

    /**
     * Updates the total amount to credit and the calculated balance from the entered amounts.
     */
    @Override
    public void onResponse2(Object calculatedAmount) {
        // The argument must be a list of Invoice; a different type fails at the cast on the next
        // line.
        BigDecimal amountApplied = BigDecimal.ZERO;
        ArrayList<Invoice> myList = (ArrayList<Invoice>) calculatedAmount;
        for (int i = 0; i < myList.size(); i++) {
            // Entries with no amount are skipped. The texts are rewritten inside the loop, so they
            // end with the running total; if every amount is null, they keep their previous
            // values.
            if (myList.get(i).originalAmount != null) {
                amountApplied = amountApplied.add(((Invoice) myList.get(i)).originalAmount);
                totalAmountToCreditText.setText(InvoiceUtils.formatMoney(amountApplied, true, true, false, false));
                // Works from amountDue rather than due; save and delete keep the two equal. For
                // example, amounts 10, null and 5 with amountDue 100 show 15 to credit and 85
                // remaining.
                calculatedInDueText.setText(InvoiceUtils.formatMoney(currentInvoice.amountDue.subtract(amountApplied), true, true, false, false));
            }
        }
    }

    @Override
    public void onDone() {}

}
