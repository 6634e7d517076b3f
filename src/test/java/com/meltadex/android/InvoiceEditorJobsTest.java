/*
 * Drives the invoice editor screen through Robolectric, one new document per test, and checks what
 * each action leaves in the database and on screen. start signs up, logs in and launches the main
 * screen into the shared fixture. openNewInvoice creates a document from the navigation menu and
 * builds the editor from the intent the main screen started. The tests then click through pickers,
 * edit dialogs, payment tabs and the line list. They compare stored rows, read with live and
 * liveCount across the synced and off_ tables, with the displayed totals and with totalsOf.
 */
package com.meltadex.android;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import app.chart.AlertDialogFragment;
import app.chart.InvoiceUtils;
import app.database.Client;
import app.database.ClientDao;
import app.database.Database;
import app.database.Invoice;
import app.database.InvoiceStore;
import app.database.Item;
import app.database.ItemDao;
import app.database.Product;
import app.database.ProductDao;
import app.dragdrop.DragListView;
import app.invoice.callback.SyncAsyncTask;
import app.invoice.edit.CreateInvoiceDialog;
import app.invoice.edit.DatePickerFragment;
import app.invoice.edit.InvoiceEditFragment;
import app.invoice.edit.InvoicePreferencesFragment;
import app.invoice.edit.ItemEditFragment;
import app.invoice.edit.ListValuePickerFragment;
import app.invoice.edit.PaymentEditFragment;
import app.invoice.edit.PaymentTabsFragment;
import stubs.server.BackendServer;
import com.vegantaram.android.invoice_free.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The invoice editor, line items, and payments, receipts and mark as paid, through
 * invoiceActivity, opened on a document made by nav_create as a user on plan 5 makes it.
 */
@RunWith(RobolectricTestRunner.class)
public class InvoiceEditorJobsTest {
    /**
     * Set by start and closed in tearDown; it holds the database and the stub server that every
     * check reads, so start must run before any other helper.
     */
    private AppFixture fx;
    /**
     * The controller of the last editor opened by openNewInvoice; the rotation step calls recreate
     * on it, so it must refer to the editor the test is driving.
     */
    private org.robolectric.android.controller.ActivityController<invoiceActivity> screen;

    /**
     * Robolectric's spinner shadow calls onItemSelected on every setSelection, also for the
     * position already selected; populateFields re-selects the terms from onItemSelected, so that
     * loops. The real spinner reports only changes, after layout.
     */
    @Before
    public void realSpinner() {
        // Set before each test and cleared after it, so the setting does not carry over to other
        // test classes run in the same process.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @After
    public void tearDown() {
        System.clearProperty("robolectric.useRealSpinnerSelection");
        // The null check covers a test that fails before start has created the fixture.
        if (fx != null) fx.close();
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void editorAssignsClientTermsPoDiscountShippingAdjustmentAndSavesTotals() throws Exception {
        // Subtotal is 100 × 2 = 200; a 10% discount before tax takes 20 (180), shipping adds 15
        // (195) and an adjustment of -5 gives the 190.00 grand total asserted below, with nothing
        // paid, so due equals it.
        MainActivity main = start("ed@example.com", 5);
        addClient("Acme Traders", "buyer@example.com");
        addProduct("Widget", "100");
        invoiceActivity a = openNewInvoice(main);
        addItem(a, null, "100", "2");

        a.clientPickerButton.performClick();
        ListValuePickerFragment picker = fragment(a, "fragment_listvalue_picker");
        // The picker fills its adapter asynchronously, so the row count is polled before a row is
        // clicked.
        await("clients listed", () -> ((Adapter) picker.adapter).getCount() == 1);
        clickRow(picker.listView, 0);
        assertEquals("Acme Traders", a.clientPickerButton.getText().toString());
        // Checks the stored invoice and not only the button, proving the pick was written at once
        // without a separate save.
        assertEquals("Acme Traders", stored(a).client.clientName);

        a.poNumberButton.performClick();
        InvoiceEditFragment po = fragment(a, "fragment_invoice_edits");
        po.refNumberInput.setText("4512");
        po.saveButton.performClick();
        idle();
        assertEquals("4512", stored(a).poNumber);
        // Only the end of the button text is compared, because the number is shown after other
        // text; the actual text is the failure message.
        assertTrue(a.poNumberButton.getText().toString(), a.poNumberButton.getText().toString().endsWith("4512"));

        a.dueDateButton.performClick();
        InvoiceEditFragment dates = fragment(a, "fragment_invoice_edits");
        dates.termsSpinner.setSelection(1); // "Net 30"
        // The real spinner reports a selection only after layout, so the static invoice held by
        // the edit fragment is polled until the terms value and a due date are set.
        await("terms picked", () -> InvoiceEditFragment.invoice.terms == 2 && InvoiceEditFragment.invoice.dueDate != null);
        dates.termsToggleCheck.setChecked(true);
        dates.saveButton.performClick();
        idle();
        Invoice saved = stored(a);
        assertEquals(2, saved.terms);
        assertEquals(1, saved.defaultSend);
        LocalDate inDate = LocalDate.parse(saved.invoiceDate.toString().substring(0, 10));
        // The first ten characters of each stored date are parsed as ISO days, so the 30-day gap
        // is checked without regard to any time part.
        assertEquals(inDate.plusDays(30), LocalDate.parse(saved.dueDate.toString().substring(0, 10)));
        assertEquals("Net 30", a.inSetTerms.getText().toString());
        assertEquals(View.VISIBLE, a.termsLayout.getVisibility());

        // per-invoice preferences: invoice-level discount before tax, adjustments on
        shadowOf(a).clickMenuItem(R.id.menuPreference);
        // The menu click opens the preferences dialog; the invoice-level discount and the
        // adjustment option must both be on before the discount and adjustment buttons used below
        // have visible rows.
        InvoicePreferencesFragment prefs = fragment(a, "fragment_preferences");
        prefs.inLevelDiscountRadio.setChecked(true);
        prefs.inLevelDiscountSpinner.setSelection(0);
        prefs.adjustmentYesRadio.setChecked(true);
        prefs.saveBtn.performClick();
        await("discount row", () -> a.discountBeforeTaxRow.getVisibility() == View.VISIBLE
                && a.adjustmentRow.getVisibility() == View.VISIBLE && !a.refreshNeeded);

        // Each call opens the shared edit dialog, and editAmount picks the input from the dialog's
        // edit type, so the button decides which field gets the value.
        editAmount(a, a.discountBeforeTaxButton, "10");  // 10 % of 200
        editAmount(a, a.shippingButton, "15");
        editAmount(a, a.adjustmentButton, "-5");
        saved = stored(a);
        assertEquals("190.00", saved.grandTotal.toPlainString());
        assertEquals("190.00", saved.due.toPlainString());
        // The on-screen strings must match what computeTotals yields from the stored invoice and
        // lines, so display and storage cannot drift apart.
        HashMap<String, String> totals = totalsOf(a.invoice.invoiceId);
        assertEquals(totals.get("inGrandTotalFmt"), a.grandTotalAmount.getText().toString());
        assertEquals(totals.get("invoiceLevelDisc"), a.discountBeforeTaxAmount.getText().toString());
        assertEquals(totals.get("inShipFmt"), a.shippingAmount.getText().toString());
        assertEquals(totals.get("inAdjmtFmt"), a.adjustmentAmount.getText().toString());
        assertEquals(totals.get("subTotalDisplay"), a.subTotalAmount.getText().toString());

        // a rotation with a date picker open: the picker, which would report to the destroyed
        // editor, closes; the restored editor opens it again and takes the date
        a.dueDateButton.performClick();
        // Opens the date picker from inside the edit dialog; the picker is polled for by tag
        // before the activity is recreated, so the rotation happens with it showing.
        fragment(a, "fragment_invoice_edits").getView().findViewById(R.id.inDatePickerBtn).performClick();
        await("picker", () -> a.getSupportFragmentManager().findFragmentByTag("fragment_edit_in_date_picker") != null);
        // After recreate the old activity is destroyed; from here only rotated and its restored
        // fragment are used.
        invoiceActivity rotated = screen.recreate().get();
        InvoiceEditFragment restored = fragment(rotated, "fragment_invoice_edits");
        idle();
        // The restored editor must not have brought back the old picker.
        assertNull(rotated.getSupportFragmentManager().findFragmentByTag("fragment_edit_in_date_picker"));
        restored.datePickerButton.performClick();
        await("picker again", () -> rotated.getSupportFragmentManager().findFragmentByTag("fragment_edit_in_date_picker") != null);
        DatePickerFragment datePicker = (DatePickerFragment) rotated.getSupportFragmentManager().findFragmentByTag("fragment_edit_in_date_picker");
        // Calls the listener directly with a zero-based month, so 0 is the first month of the
        // year, matching the string parsed on the next line.
        datePicker.onDateSet(null, 2026, 0, 15);
        assertEquals(InvoiceUtils.shortDateFormat.format(java.sql.Date.valueOf("2026-01-15")), restored.dateInput.getText().toString());
    }

    /**
     * Totals traced: 50 × 3 = 150; quantity 4 gives 200; a Bolt line of 10 × 1 gives 210; deleting
     * the Bolt line returns to 200.
     */
    @Test
    public void lineItemsAddEditReorderAndDeleteUpdateTotals() throws Exception {
        MainActivity main = start("li@example.com", 5);
        addProduct("Widget", "50");
        invoiceActivity a = openNewInvoice(main);
        addItem(a, null, "50", "3");
        assertEquals(1, liveCount("items"));
        assertEquals("150.00", grandTotal(a));
        assertEquals(totalsOf(a.invoice.invoiceId).get("inGrandTotalFmt"), a.grandTotalAmount.getText().toString());

        // Editing an existing line shows edit mode 1, where addItem checks 0 for a new line; the
        // mode is a static field on the fragment class.
        clickRow(a.dragList, 0); // tap a row: edit it
        ItemEditFragment edit = fragment(a, "fragment_edit_item");
        assertEquals(1, ItemEditFragment.editMode);
        edit.quantityField.setText("4");
        edit.saveButton.performClick();
        await("edited total", () -> "200.00".equals(grandTotal(a)));
        // compareTo ignores scale, so the stored quantity matches 4 whether it is kept as 4 or
        // with trailing zeros.
        assertEquals(0, new BigDecimal("4").compareTo(new BigDecimal(live("items", "itQty", "itTitle = 'Widget'"))));

        addItem(a, "Bolt", "10", "1");
        assertEquals("210.00", grandTotal(a));
        // New lines go to the end of the adapter list, so Widget is still first before the drag.
        assertEquals("Widget", ((Item) a.lineAdapter.items.get(0)).title);

        // After the drop both the adapter order and the stored sort order columns are rewritten,
        // Bolt to 0 and Widget to 1.
        drag(a, 1, 0); // the Bolt row's handle up onto the Widget row
        assertEquals("Bolt", ((Item) a.lineAdapter.items.get(0)).title);
        assertEquals("0", live("items", "itSortOrder", "itTitle = 'Bolt'"));
        assertEquals("1", live("items", "itSortOrder", "itTitle = 'Widget'"));

        longPress(a.dragList, 0); // select Bolt, then Delete in the action mode
        assertNotNull(a.actionMode);
        // The action-mode callback is invoked directly with the Delete menu item, as a tap on it
        // would do.
        a.actionModeCallback.onActionItemClicked(a.actionMode, a.actionMode.getMenu().findItem(R.id.actionDelete));
        await("deleted", () -> a.lineAdapter.getCount() == 1 && "200.00".equals(grandTotal(a)));
        // Deletion is soft: the row stays with isActive 0, and liveCount counts only active rows,
        // so the count drops to 1.
        assertEquals("0", live("items", "isActive", "itTitle = 'Bolt'"));
        assertEquals(1, liveCount("items"));
        assertEquals(totalsOf(a.invoice.invoiceId).get("inGrandTotalFmt"), a.grandTotalAmount.getText().toString());
    }

    /**
     * Money traced: due starts at 200; paying 80 leaves 120; deleting it restores 200; paying 50
     * leaves 150; mark as paid adds 150.00, bringing paid to 200 and due to 0.
     */
    @Test
    public void paymentsSetStatusReceiptReachesOutboxAndMarkAsPaidCloses() throws Exception {
        MainActivity main = start("pay@example.com", 5);
        addClient("Acme Traders", "buyer@example.com");
        addProduct("Widget", "100");
        invoiceActivity a = openNewInvoice(main);
        addItem(a, null, "100", "2");
        a.clientPickerButton.performClick();
        ListValuePickerFragment picker = fragment(a, "fragment_listvalue_picker");
        await("clients listed", () -> ((Adapter) picker.adapter).getCount() == 1);
        clickRow(picker.listView, 0);

        // openPayments waits until the amount field is filled, so the prefilled amount can be read
        // straight away.
        PaymentEditFragment pay = openPayments(a);
        assertEquals("200.00", pay.pAmount.getText().toString()); // prefilled with the due amount
        pay.pAmount.setText("80");
        pay.pCmts.setText("First part");
        pay.saveBtn.performClick();
        // Status 2 is the value stored after a partial payment, and the list must show the new row
        // before the comment is checked.
        await("partly paid", () -> stored(a).status == 2 && pay.paymentAdapter.getCount() == 1);
        // Amount matching uses the entered text 80, with the comment on the active row proving the
        // fields were saved together.
        assertEquals("First part", live("payments", "pCmts", "isActive = 1 and pAmount = '80'"));
        assertEquals("120.00", stored(a).due.toPlainString());
        assertEquals(a.getString(R.string.pPaidText), a.statusText.getText().toString());

        // delete it: the invoice is unpaid again
        rowButton(pay.nonScrollListView, 0, R.id.deletePmtBtn).performClick();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After the confirmation dialog's positive button, the payment is soft-deleted and the
        // invoice goes back to status 1 with the full 200 due.
        await("unpaid", () -> stored(a).status == 1 && pay.paymentAdapter.getCount() == 0);
        assertEquals("0", live("payments", "isActive", "pAmount = '80'"));
        assertEquals("200.00", stored(a).due.toPlainString());

        pay.pAmount.setText("50");
        pay.saveBtn.performClick();
        // Dismissing the tab dialog after this payment makes the next openPayments build a fresh
        // fragment that loads the stored list.
        await("paid 50", () -> stored(a).status == 2);
        ((PaymentTabsFragment) a.getSupportFragmentManager().findFragmentByTag("fragment_payments_and_apply_credits")).dismiss();
        idle();

        // a payment receipt for the listed payment, sent through the server
        PaymentEditFragment again = openPayments(a);
        await("payment listed", () -> again.paymentAdapter.getCount() == 1);
        rowButton(again.nonScrollListView, 0, R.id.sendPmtRcptBtn).performClick();
        // The receipt goes through the stub server, whose outbox collects each mail, so exactly
        // one entry shows one send.
        await("receipt", () -> fx.server.outbox().size() == 1);
        BackendServer.Mail mail = fx.server.outbox().get(0);
        assertEquals("paymentReceipt", mail.kind);
        assertEquals("[buyer@example.com]", mail.to.toString());
        assertEquals("[pay@example.com]", mail.cc.toString());
        assertEquals("Acme Traders", mail.fields.get("cName"));
        // The amount field is only checked to contain 50.00, since its formatting around the
        // number is not fixed here.
        assertTrue(mail.fields.get("pAmount"), mail.fields.get("pAmount").contains("50.00"));
        // The success text is read from the static message field of the alert dialog class;
        // String.valueOf keeps a null message from failing the equals.
        await("success dialog", () -> "Payment receipt sent successfully.".equals(String.valueOf(AlertDialogFragment.message)));
        ((PaymentTabsFragment) a.getSupportFragmentManager().findFragmentByTag("fragment_payments_and_apply_credits")).dismiss();
        idle();

        // mark as paid adds a payment of the remaining 150 and closes the invoice
        a.findViewById(R.id.markAsPaidLl).performClick();
        // yes waits for the confirmation with that title and presses its positive button.
        yes(a, "Mark as Paid");
        await("paid", () -> a.invoice.status == 3);
        // Mark as paid stores a payment for the remaining 150.00 with the pType shown, and the
        // invoice reaches status 3.
        assertEquals("1", live("payments", "pType", "isActive = 1 and pAmount = '150.00'"));
        Invoice paid = stored(a);
        assertEquals(3, paid.status);
        assertEquals(0, paid.due.signum());
        assertEquals("200.00", paid.paid.toPlainString());
        assertEquals(a.getString(R.string.inPaidText), a.statusText.getText().toString());
        // Once paid, the mark-as-paid control is hidden.
        assertEquals(View.GONE, a.findViewById(R.id.markAsPaidLl).getVisibility());
    }

    // ------------------------------------------------------------------ rules and gates

    @Test
    public void paymentsNeedClientAndInactiveClientIsRefused() throws Exception {
        // The backdated updated_on is the only thing that sets Old Client apart from the other
        // three, and the picker then lists it as inactive.
        MainActivity main = start("cap@example.com", 6); // starter: 3 clients in use
        ContentValues old = new ContentValues();
        old.put("updated_on", "2020-01-01 00:00:00");
        long oldId = addClient("Old Client", null);
        fx.db().update("off_clients", old, "cId = " + oldId, null);
        for (String n : new String[]{"Bee Ltd", "Cee Ltd", "Dee Ltd"}) addClient(n, null);
        invoiceActivity a = openNewInvoice(main);

        // Without a client, payments are refused with an Assign Client alert and the payments
        // dialog is never added.
        a.paymentsButton.performClick();
        idle();
        assertEquals("Assign Client", AlertDialogFragment.title);
        assertNull(a.getSupportFragmentManager().findFragmentByTag("fragment_payments_and_apply_credits"));
        // The title is a static field kept from the last alert, so it is cleared to prove the
        // second click raises its own alert.
        AlertDialogFragment.title = null;
        a.findViewById(R.id.markAsPaidLl).performClick();
        idle();
        assertEquals("Assign Client", AlertDialogFragment.title);
        assertEquals(0, liveCount("payments"));

        a.clientPickerButton.performClick();
        ListValuePickerFragment picker = fragment(a, "fragment_listvalue_picker");
        // All four clients are listed, the inactive one included, and the loop finds its row by
        // the active flag, not by a fixed position.
        await("clients listed", () -> ((Adapter) picker.adapter).getCount() == 4);
        int oldRow = -1;
        for (int i = 0; i < 4; i++) {
            Client c = (Client) ((Adapter) picker.adapter).getItem(i);
            assertEquals(c.clientName, !"Old Client".equals(c.clientName), c.active);
            if (!c.active) oldRow = i;
        }
        clickRow(picker.listView, oldRow);
        idle();
        // Picking the inactive client opens the plan-limit dialog and leaves the client unset both
        // in memory and in storage.
        assertNotNull(a.getSupportFragmentManager().findFragmentByTag("fragment_plan_limit_and_app_mode_read_only_dialog"));
        assertNull(a.invoice.client);
        assertNull(stored(a).client);
        // delivery notes stay off while the role toggle is off
        assertNotNull(a.deliveryMenuItem);
        assertFalse(a.deliveryMenuItem.isVisible());
    }

    /**
     * Each refused entry is checked to leave no row behind; after that the same fields are
     * corrected and saved, so refusal keeps the dialog usable.
     */
    @Test
    public void invalidItemAndPaymentAreNotSavedAndSelectionBlocksDrag() throws Exception {
        MainActivity main = start("val@example.com", 5);
        addClient("Acme Traders", "buyer@example.com");
        addProduct("Widget", "20");
        invoiceActivity a = openNewInvoice(main);

        a.productPickerButton.performClick();
        ListValuePickerFragment picker = fragment(a, "fragment_listvalue_picker");
        await("products listed", () -> ((Adapter) picker.adapter).getCount() == 1);
        clickRow(picker.listView, 0);
        ItemEditFragment item = fragment(a, "fragment_edit_item");
        item.titleField.setText("W");
        item.saveButton.performClick();
        idle();
        // A one-character title is refused with a message naming the Item Title field.
        assertTrue(String.valueOf(AlertDialogFragment.message).contains("Item Title"));
        assertEquals(0, liveCount("items"));
        item.priceField.setText("."); // a decimal field accepts a lone point: refused, not a crash
        item.saveButton.performClick();
        idle();
        assertTrue(String.valueOf(AlertDialogFragment.message).contains("Invalid number"));
        assertEquals(0, liveCount("items"));
        item.priceField.setText("20");
        item.titleField.setText("Widget");
        item.saveButton.performClick();
        // The line is only saved once title and price are both valid; the wait also needs the list
        // refresh to finish before addItem counts rows.
        await("item saved", () -> a.lineAdapter.getCount() == 1 && !a.refreshNeeded);
        addItem(a, "Bolt", "5", "1");

        // The long press starts action mode with the first row selected; the drag that follows
        // must leave dragPosition invalid and the order unchanged.
        longPress(a.dragList, 0); // while a row is selected, the handle does not arm a drag
        drag(a, 1, 0);
        assertEquals(AdapterView.INVALID_POSITION, a.dragList.dragPosition);
        assertEquals("Widget", ((Item) a.lineAdapter.items.get(0)).title);
        // Ending the action mode clears the selection before the client picker is used.
        a.actionMode.finish();
        idle();

        a.clientPickerButton.performClick();
        ListValuePickerFragment clients = fragment(a, "fragment_listvalue_picker");
        await("clients listed", () -> ((Adapter) clients.adapter).getCount() == 1);
        clickRow(clients.listView, 0);
        a.shippingButton.performClick();
        InvoiceEditFragment shipping = fragment(a, "fragment_invoice_edits");
        shipping.shippingInput.setText(".");
        shipping.saveButton.performClick();
        idle();
        // The message is matched on its HTML text, so the bold tag around the field name is part
        // of the expected string.
        assertTrue(String.valueOf(AlertDialogFragment.message).contains("Shipping</b> : Invalid Number"));
        // The shipping dialog is dismissed by hand because the refused save leaves it open.
        shipping.dismiss();
        idle();

        PaymentEditFragment pay = openPayments(a);
        pay.pAmount.setText(".");
        pay.saveBtn.performClick();
        idle();
        // A lone point and 0.00 both get the same zero message, so an unparsable amount is treated
        // like zero.
        assertTrue(String.valueOf(AlertDialogFragment.message).contains("Can't be Zero"));
        pay.pAmount.setText("0.00");
        pay.saveBtn.performClick();
        idle();
        assertTrue(String.valueOf(AlertDialogFragment.message).contains("Can't be Zero"));
        assertTrue(pay.saveBtn.isEnabled()); // a refused entry can be corrected and saved
        pay.pAmount.setText("5");
        pay.pCmts.setText("x");
        pay.saveBtn.performClick();
        idle();
        assertTrue(String.valueOf(AlertDialogFragment.message).contains("Payment Comments"));
        assertEquals(0, liveCount("payments"));
        // With no payment stored the status stays at 1.
        assertEquals(1, stored(a).status);
        pay.pCmts.setText("");
        pay.saveBtn.performClick();
        // The button is disabled as soon as the save starts and enabled again only after the list
        // reloads, so a second tap cannot add the payment twice.
        assertFalse(pay.saveBtn.isEnabled()); // until the reload reports: no second add
        await("payment added", () -> liveCount("payments") == 1 && pay.saveBtn.isEnabled());
    }

    @Test
    public void documentNumberOfDigitsOnlyIsKeptWhole() throws Exception {
        MainActivity main = start("num@example.com", 5);
        invoiceActivity a = openNewInvoice(main);
        a.invoiceIdLayout.performClick();
        InvoiceEditFragment f = fragment(a, "fragment_invoice_edits");
        f.invoiceNumberInput.setText("49");
        f.saveButton.performClick();
        idle();
        assertEquals(R.string.confirmUpdateText, AlertDialogFragment.title); // the sequence notice
        ((AlertDialogFragment) a.getSupportFragmentManager().findFragmentByTag("fragment_simple_alert_dialog"))
                .dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Pressing the positive button of the sequence notice stores the number; without it the
        // invoice keeps the number it had.
        idle();
        assertEquals(java.math.BigInteger.valueOf(49), stored(a).userInvoiceId);
        // ifnull turns a null prefix into the text null, so the one string shows that the digits
        // became the sequence with no prefix, not a prefix of its own.
        assertEquals("null|49", col("select ifnull(setInPre, 'null') || '|' || setInId from settings"));
    }

    @Test
    public void offlineDocumentNumberCannotBeEdited() throws Exception {
        MainActivity main = start("off@example.com", 5);
        invoiceActivity online = openNewInvoice(main);
        online.invoiceIdLayout.performClick();
        assertNotNull(fragment(online, "fragment_invoice_edits"));
        // Edit type 5 is the value the dialog holds when opened from the number row.
        assertEquals(5, InvoiceEditFragment.editType);
        online.finish();

        ConnectivityManager cm = (ConnectivityManager) AppFixture.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app see no connection, so the number request that
        // follows fails.
        shadowOf(cm).setActiveNetworkInfo(null);
        // Passing false skips the sync wait in openNewInvoice, which could never finish offline.
        invoiceActivity a = openNewInvoice(main, false); // the number request fails: the document gets number 0
        assertEquals(0, a.invoice.userInvoiceId.signum());
        a.invoiceIdLayout.performClick();
        idle();
        assertEquals("You can not edit Id in offline mode", ShadowToast.getTextOfLatestToast());
        assertNull(a.getSupportFragmentManager().findFragmentByTag("fragment_invoice_edits"));
    }

    // ------------------------------------------------------------------ helpers

    private MainActivity start(String email, int plan) throws Exception {
        // The fixture is stored in fx before anything else, so tearDown can close it even if
        // launch fails.
        fx = new AppFixture().signUp(email, plan).login();
        return fx.launch(null);
    }

    /** Polls while idling the main looper with its clock moved on a frame, so layout passes run. */
    private static void await(String what, BooleanSupplier done) {
        // Each poll first runs the main looper for 20 ms of clock time, so posted work, animations
        // and layout move on between checks.
        AppFixture.await(what, () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return done.getAsBoolean();
        });
    }

    /**
     * Five polls of 20 ms each move the main looper on by 100 ms in all, enough for chained posts
     * such as a dismiss followed by a list refresh.
     */
    private static void idle() {
        for (int i = 0; i < 5; i++) await("idle", () -> true);
    }

    /**
     * Waits until the tagged fragment is resumed and has a view, so its fields can be used as soon
     * as it is returned; the cast to T is unchecked.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T fragment(FragmentActivity a, String tag) {
        await(tag, () -> {
            Fragment f = a.getSupportFragmentManager().findFragmentByTag(tag);
            return f != null && f.isResumed() && f.getView() != null;
        });
        return (T) a.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private invoiceActivity openNewInvoice(MainActivity main) {
        return openNewInvoice(main, true);
    }

    /**
     * nav_create → first type → the intent IU.openInvoice starts → invoiceActivity. Online, the
     * number request changes the server's settings, whose reqSync uploads the new document: wait
     * for that sync so later edits are not raced by it.
     */
    private invoiceActivity openNewInvoice(MainActivity main, boolean online) {
        // Selects the create entry in the navigation menu the same way a menu tap does, which
        // shows the create dialog.
        main.onNavigationItemSelected(MainActivity.navigationView.getMenu().findItem(R.id.nav_create));
        CreateInvoiceDialog create = fragment(main, "fragment_create_dialog");
        await("types listed", () -> create.itemListView.getAdapter() != null && create.itemListView.getAdapter().getCount() > 0);
        clickRow(create.itemListView, 0);
        // The editor is not started by the shadow; the test only peeks at the intent the main
        // screen asked to start.
        await("invoice opened", () -> shadowOf(main).peekNextStartedActivity() != null);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(invoiceActivity.class.getName(), intent.getComponent().getClassName());
        // The editor is built from that same intent and driven through create, start, postCreate,
        // resume and visible, and its controller is kept in screen for later recreate calls.
        screen = Robolectric.buildActivity(invoiceActivity.class, intent).create().start().postCreate(null).resume().visible();
        invoiceActivity a = screen.get();
        // A non-empty grand total shows that the lines and totals have loaded.
        await("lines loaded", () -> a.grandTotalAmount.getText().length() > 0);
        // Waits for a sync id and for the sync task to stop, so later edits do not race the
        // upload.
        if (online) await("document synced", () -> a.invoice.syncId != null && !SyncAsyncTask.running);
        idle();
        return a;
    }

    /**
     * Returns the new client's id, which the inactive-client test uses to backdate that row.
     */
    private long addClient(String name, String email) {
        return fx.addClient(name, email);
    }

    /** As EditProductFragment saves a new product. */
    private void addProduct(String title, String price) {
        // Validation must return an empty list before the row is inserted, so a bad product fails
        // here and not later in the picker.
        Database db = fx.db();
        Product p = new Product();
        p.title = title;
        p.price = new BigDecimal(price);
        assertEquals("[]", Product.validate(p).toString());
        ContentValues values = new ContentValues();
        new ProductDao(db).toContentValues(values, p);
        values.put("cmpId", db.getCompanyId().toString());
        values.put("updated_on", db.now());
        values.put("created_on", db.now());
        // The row goes into the off_ table with company id and both timestamps, the columns the
        // picker needs to list it.
        db.insert("off_products", null, values);
    }

    /** productPickerBtn → the first product → ItemEditFragment (new) → Save; waits for the saved totals. */
    private void addItem(invoiceActivity a, String title, String price, String qty) {
        // The count is taken before the click, so the wait below can check for exactly one more
        // line.
        int before = a.lineAdapter.getCount();
        a.productPickerButton.performClick();
        ListValuePickerFragment picker = fragment(a, "fragment_listvalue_picker");
        await("products listed", () -> ((Adapter) picker.adapter).getCount() > 0);
        clickRow(picker.listView, 0);
        ItemEditFragment f = fragment(a, "fragment_edit_item");
        // A product picked for a new line opens the item fragment in mode 0, unlike the mode 1 of
        // a tap on an existing row.
        assertEquals(0, ItemEditFragment.editMode);
        if (title != null) f.titleField.setText(title);
        f.priceField.setText(price);
        f.quantityField.setText(qty);
        f.saveButton.performClick();
        // Waits for the added row and for refreshNeeded to clear, so the saved totals are in place
        // when the caller reads them.
        await("item added", () -> a.lineAdapter.getCount() == before + 1 && !a.refreshNeeded);
        idle();
    }

    private void editAmount(invoiceActivity a, View button, String value) {
        button.performClick();
        InvoiceEditFragment f = fragment(a, "fragment_invoice_edits");
        // The static edit type picks the input: 9 uses the discount field, 2 the shipping field,
        // and any other type the adjustments field.
        byte type = InvoiceEditFragment.editType;
        (type == 9 ? f.discountInput : type == 2 ? f.shippingInput : f.adjustmentsInput).setText(value);
        f.saveButton.performClick();
        // Done once the dialog is gone and the editor no longer needs a refresh, so the next
        // stored read sees the new totals.
        await("saved " + value, () -> !a.refreshNeeded && a.getSupportFragmentManager().findFragmentByTag("fragment_invoice_edits") == null);
        idle();
    }

    /**
     * Returns the payment fragment only after the save button is enabled and the amount is
     * prefilled, the state every caller relies on.
     */
    private PaymentEditFragment openPayments(invoiceActivity a) {
        a.paymentsButton.performClick();
        PaymentTabsFragment tabs = fragment(a, "fragment_payments_and_apply_credits");
        await("payments tab", () -> tabs.pagerAdapter.currentFragment instanceof PaymentEditFragment
                && tabs.pagerAdapter.currentFragment.isResumed());
        // The pager's current fragment is the payments page, as checked by the instanceof wait
        // above.
        PaymentEditFragment pay = (PaymentEditFragment) tabs.pagerAdapter.currentFragment;
        await("payments loaded", () -> pay.saveBtn.isEnabled() && pay.pAmount.getText().length() > 0);
        return pay;
    }

    /** Yes on the AlertDialogFragment with that title. */
    private static void yes(FragmentActivity a, String title) {
        // Waits for an alert with the given title that is actually showing, because the static
        // title can still hold the value from an earlier dialog.
        await(title, () -> {
            Fragment f = a.getSupportFragmentManager().findFragmentByTag("fragment_simple_alert_dialog");
            return f != null && title.equals(AlertDialogFragment.title) && ((AlertDialogFragment) f).dialog != null
                    && ((AlertDialogFragment) f).dialog.isShowing();
        });
        AlertDialogFragment f = (AlertDialogFragment) a.getSupportFragmentManager().findFragmentByTag("fragment_simple_alert_dialog");
        f.dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Children are indexed from the first visible row, so a position is turned into a child index
     * by subtracting it; the wait covers rows not yet laid out.
     */
    private static View rowView(AdapterView<?> list, int position) {
        await("row " + position, () -> list.getChildAt(position - list.getFirstVisiblePosition()) != null);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static View rowButton(AdapterView<?> list, int position, int id) {
        return rowView(list, position).findViewById(id);
    }

    /**
     * performItemClick reaches the list's item click listener with the row view and its id, as a
     * tap does.
     */
    private static void clickRow(AdapterView<?> list, int position) {
        list.performItemClick(rowView(list, position), position, list.getItemIdAtPosition(position));
        idle();
    }

    /**
     * The long-click listener is called directly, since no touch gesture is sent.
     */
    private static void longPress(AdapterView<?> list, int position) {
        list.getOnItemLongClickListener().onItemLongClick(list, rowView(list, position), position, list.getItemIdAtPosition(position));
        idle();
    }

    /** Touches the drag handle of row from, moves onto row to and lifts, as a finger does. */
    private static void drag(invoiceActivity a, int from, int to) {
        // The handle's window location minus the list's gives its place in the list's own
        // coordinates, and the touch lands on its center.
        DragListView list = a.dragList;
        View handle = rowView(list, from).findViewById(R.id.dragDropBtn);
        int[] l = new int[2], h = new int[2];
        list.getLocationInWindow(l);
        handle.getLocationInWindow(h);
        float x = h[0] - l[0] + handle.getWidth() / 2f, y = h[1] - l[1] + handle.getHeight() / 2f;
        View target = rowView(list, to);
        // The drop point is the vertical middle of the target row, from its top within the list.
        float ty = target.getTop() + target.getHeight() / 2f;
        touch(list, MotionEvent.ACTION_DOWN, x, y);
        // A 1-pixel move comes before the move onto the target, so the list sees movement from the
        // handle before the jump.
        touch(list, MotionEvent.ACTION_MOVE, x, y + 1);
        touch(list, MotionEvent.ACTION_MOVE, x, ty);
        touch(list, MotionEvent.ACTION_UP, x, ty);
        idle();
    }

    private static void touch(View v, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, at the list-relative point, with no meta state.
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        v.dispatchTouchEvent(e);
        // The event is recycled after dispatch since obtain draws it from a pool.
        e.recycle();
    }

    /** The invoice as stored (InvoiceStore.findInvoice follows a synced row to the invoices table). */
    private Invoice stored(invoiceActivity a) {
        // Reads the invoice fresh from the database by id, so assertions see what was saved, not
        // the activity's in-memory copy.
        return new InvoiceStore(fx.db()).findInvoice(new Invoice(a.invoice.invoiceId));
    }

    private String grandTotal(invoiceActivity a) {
        return stored(a).grandTotal.toPlainString();
    }

    /** A column of the live row: the synced table, or the off_ table while the row is unsynced. */
    private String live(String table, String column, String where) {
        // union all joins the synced table with the off_ rows that have no sync id, so a row is
        // found before and after it syncs; col returns only the first row.
        return col("select " + column + " from " + table + " where " + where + " union all select " + column
                + " from off_" + table + " where syncId is null and " + where);
    }

    private int liveCount(String table) {
        // Counts active rows in both tables, leaving out off_ rows that already have a sync id, so
        // no row is counted twice.
        return Integer.parseInt(col("select count(*) from (select 1 from " + table + " where isActive = 1"
                + " union all select 1 from off_" + table + " where isActive = 1 and syncId is null)"));
    }

    private String col(String sql) {
        Cursor c = fx.db().query(sql, null);
        try {
            // A query that returns no row fails with the SQL text as its message rather than
            // returning a value.
            assertTrue(sql, c.moveToFirst());
            // A SQL null comes back as Java null, not as the text null.
            return c.isNull(0) ? null : c.getString(0);
        } finally {
            c.close();
        }
    }

    /** What Invoice.computeTotals gives for the stored invoice and its stored lines. */
    @SuppressWarnings("unchecked")
    private HashMap<String, String> totalsOf(java.math.BigInteger invoiceId) {
        // The stored invoice and its stored lines go into computeTotals, and element 0 of the
        // result is the map of formatted totals the screen must show.
        Invoice stored = new InvoiceStore(fx.db()).findInvoice(new Invoice(invoiceId));
        ArrayList<Item> items = (ArrayList<Item>) new ItemDao(fx.db()).loadItems(invoiceId);
        return (HashMap<String, String>) stored.computeTotals(items)[0];
    }
}
