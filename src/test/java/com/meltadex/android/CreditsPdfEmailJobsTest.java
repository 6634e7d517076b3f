/*
 * Drives the app end to end under Robolectric against a stub backend. Each test signs up an
 * account through AppFixture, launches MainActivity and waits for the first sync, then opens
 * document screens from the Create drawer entry and works their dialogs by clicking the same views
 * a user would. The helpers are meant to run in order: start, then addClient, newDocument,
 * assignClient and addLine. After that the credit, PDF or email action runs, and results are
 * checked both in the local SQLite tables and in the stub server's rows and outbox. Many checks
 * read static state rather than a screen instance, namely invoiceActivity.invoice,
 * InvoiceUtils.settings and AlertDialogFragment.title and message, so the screen that last loaded
 * a document decides what those checks see.
 */
package com.meltadex.android;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.MenuItem;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.chart.AlertDialogFragment;
import app.chart.AppConstants;
import app.chart.InvoiceUtils;
import app.database.Client;
import app.database.ClientDao;
import app.database.CreditTransactionDao;
import app.database.Database;
import app.database.Invoice;
import app.database.InvoiceStore;
import app.database.InvoiceTypeRepository;
import app.database.Product;
import app.database.SettingsDao;
import app.invoice.edit.ApplyCreditsFragment;
import app.invoice.edit.CreateInvoiceDialog;
import app.invoice.edit.EmailFragment;
import app.invoice.edit.InvoiceSendTabsFragment;
import app.invoice.edit.ItemEditFragment;
import app.invoice.edit.ListValuePickerFragment;
import app.invoice.edit.MarkAsSentFragment;
import app.invoice.edit.OptionsDialogFragment;
import app.invoice.edit.PaymentTabsFragment;
import app.invoice.edit.TabListFragment;
import app.invoice.edit.TabsFragment;
import com.vegantaram.android.invoice_free.R;
import stubs.server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Applying credits and credit notes, PDF download/preview/share with the downloads list, and emailing a
 * document through the server, mark as sent), driven through invoiceActivity and its dialogs.
 */
@RunWith(RobolectricTestRunner.class)
public class CreditsPdfEmailJobsTest {
    /**
     * Recipient address given to every client these tests create; the email, share and send checks
     * expect it back as the prefilled or outgoing recipient.
     */
    private static final String CLIENT_EMAIL = "buyer@acme.test";
    /**
     * Created in start; stays null when a test fails before signing up, which is why tearDown
     * guards each use.
     */
    private AppFixture fx;
    private MainActivity main;
    /**
     * Every document screen built by open, kept so tearDown can destroy them; close() destroys a
     * screen but leaves it in this list.
     */
    private final List<ActivityController<invoiceActivity>> screens = new ArrayList<>();

    @After
    public void tearDown() {
        // Waits for the static SyncAsyncTask.running flag to clear before screens and the fixture
        // are torn down; a timeout is swallowed so the remaining cleanup still runs.
        if (fx != null) {
            try {
                AppFixture.await("sync idle", () -> !app.invoice.callback.SyncAsyncTask.running);
            } catch (AssertionError ignored) {
                // a stuck sync is reported by the test itself
            }
        }
        for (ActivityController<invoiceActivity> c : screens) {
            try {
                // A screen already destroyed by close() is skipped, and a RuntimeException from a
                // controller in another lifecycle state is ignored, so one bad screen does not
                // stop the rest from being destroyed.
                if (!c.get().isDestroyed()) c.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already paused by the app itself
            }
        }
        if (fx != null && fx.controller != null) {
            try {
                // MainActivity goes down only after every document screen, and the fixture is
                // closed last, once nothing on screen can still use its database.
                fx.controller.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // the app finished it itself
            }
        }
        if (fx != null) fx.close();
    }

    // ------------------------------------------------------------------ helpers

    private void start(String email) throws Exception {
        // signUp and login return the fixture, so the calls chain; launch(null) then starts
        // MainActivity, which runs the first sync.
        fx = new AppFixture().signUp(email, 5).login();
        main = fx.launch(null);
        // The first recorded sync result must be 1; the whole result list goes into the failure
        // message.
        assertEquals("first sync " + fx.syncResults, 1, (int) fx.syncResults.get(0));
        // Tests later pick document types by index 0 and 3 from InvoiceTypeRepository.types and
        // the create dialog, so all four type rows must be stored before any test starts.
        waitFor("document types " + fx.syncResults, () -> "4".equals(row("select count(*) from invoice_types")[0]));
    }

    /** Polls like AppFixture.await and lets frames (layout of dialogs and pagers) run. */
    private static void waitFor(String what, BooleanSupplier done) {
        // Every poll first advances the main looper by 20 ms, so queued main-thread work such as
        // fragment commits, dialog layout and pager setup runs between checks; plain
        // AppFixture.await would only re-check the condition.
        AppFixture.await(what, () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return done.getAsBoolean();
        });
    }

    /** Saves the credit-note role as the preferences screen does on save. */
    private void creditNotes(byte role) {
        // Changes the static settings object and then persists it; a screen that is already open
        // picks the new role up only when it resumes, as
        // creditNoteRoleHidesCreditMenuAndApplyCreditsTab shows.
        InvoiceUtils.settings.creditNoteToggle = role;
        new SettingsDao(fx.db()).saveSettings(InvoiceUtils.settings);
    }

    /** Stores a client as ClientEditFragment saves a new one; the background sync then sends it. */
    private void addClient(String name, String email) {
        // The sync after storing the client must return 1, the same result start expects of the
        // first sync; the client picker later lists this client.
        fx.addClient(name, email);
        assertEquals(1, fx.sync());
    }

    /** Drawer Create → CreateInvoiceDialog row → server number → the new document's screen. */
    private invoiceActivity newDocument(int typeIndex) {
        // The Create entry shows CreateInvoiceDialog under "fragment_create_dialog"; the wait
        // covers the fragment commit.
        main.onNavigationItemSelected(MainActivity.navigationView.getMenu().findItem(R.id.nav_create));
        waitFor("create dialog", () -> main.getSupportFragmentManager().findFragmentByTag("fragment_create_dialog") != null);
        CreateInvoiceDialog dialog = (CreateInvoiceDialog) main.getSupportFragmentManager().findFragmentByTag("fragment_create_dialog");
        // Position and id are both the type index, so index 0 picks the first document type and
        // index 3 the type the credit tests treat as the credit note.
        dialog.itemListView.performItemClick(null, typeIndex, typeIndex);
        // Single-element array so the polling lambda can hand the intent back.
        Intent[] next = new Intent[1];
        waitFor("document screen", () -> {
            Intent i;
            // Drains the started-activity queue, skipping intents for other activities and keeping
            // the first invoiceActivity intent; the loop repeats on each poll because that intent
            // only appears once the document has been numbered.
            while (next[0] == null && (i = shadowOf(main).getNextStartedActivity()) != null) {
                if (invoiceActivity.class.getName().equals(i.getComponent().getClassName())) next[0] = i;
            }
            return next[0] != null;
        });
        // Robolectric only records the started intent, so a real controller has to be built from
        // it.
        return open(next[0]);
    }

    private invoiceActivity open(Intent intent) {
        // The controller is registered before its lifecycle runs, so tearDown still destroys the
        // screen if a later step fails.
        ActivityController<invoiceActivity> c = Robolectric.buildActivity(invoiceActivity.class, intent);
        screens.add(c);
        // Runs the lifecycle through visible() so views are attached and the options menu exists
        // before the menu-item clicks below.
        c.create().start().postCreate(null).resume().visible();
        invoiceActivity a = c.get();
        // The line list hides its progress bar when the lines have loaded; until then, reads of
        // totals or of the static invoice may be stale.
        waitFor("lines", () -> a.dragList.progressBar.getVisibility() != View.VISIBLE);
        return a;
    }

    private void close(invoiceActivity a) {
        // Compares by identity because screens may hold several controllers; the controller stays
        // in the list afterwards.
        for (ActivityController<invoiceActivity> c : screens) if (c.get() == a) c.pause().stop().destroy();
    }

    /** Client picker button → the first client of the list. */
    private void assignClient(invoiceActivity a) {
        // Opens the client picker under "fragment_listvalue_picker".
        a.findViewById(R.id.clientPickerBtn).performClick();
        waitFor("client picker", () -> a.getSupportFragmentManager().findFragmentByTag("fragment_listvalue_picker") != null);
        ListValuePickerFragment picker = (ListValuePickerFragment) a.getSupportFragmentManager().findFragmentByTag("fragment_listvalue_picker");
        // The picker's adapter fills after the fragment appears, so the wait needs both a non-null
        // adapter and at least one row before row 0 can be clicked.
        waitFor("clients", () -> picker.adapter != null && ((Adapter) picker.adapter).getCount() > 0);
        picker.listView.performItemClick(null, 0, 0);
        // The wait watches the static invoice, which the screen updates once the client is
        // assigned.
        waitFor("client assigned", () -> invoiceActivity.invoice.client != null);
    }

    /** A product picked in the product picker, saved from ItemEditFragment; waits for the new totals. */
    private void addLine(invoiceActivity a, String title, String price) {
        // The expected total is taken before the line is added. With a grand total of 0 and price
        // "100" the target is 100. compareTo ignores scale, so a stored 100.00 still matches. The
        // wait only ends if the line adds exactly its price to the total.
        BigDecimal expected = invoiceActivity.invoice.grandTotal.add(new BigDecimal(price));
        Product product = new Product();
        product.title = title;
        product.price = new BigDecimal(price);
        // Hands the product to the screen the way the product picker's callback does; the screen
        // then opens the item editor under "fragment_edit_item".
        a.onStatusChanged(product, (byte) 2);
        waitFor("item editor", () -> a.getSupportFragmentManager().findFragmentByTag("fragment_edit_item") != null);
        ItemEditFragment editor = (ItemEditFragment) a.getSupportFragmentManager().findFragmentByTag("fragment_edit_item");
        // Saves the line with whatever the editor prefilled from the product.
        editor.saveButton.performClick();
        waitFor("totals", () -> invoiceActivity.invoice.grandTotal.compareTo(expected) == 0);
    }

    /**
     * Returns a page of a dialog's ViewPager by scanning the dialog's child fragments; the last
     * instance of the type wins. It waits until that page's view exists, because callers touch its
     * widgets right away.
     */
    private <T extends Fragment> T page(DialogFragment host, Class<T> type) {
        Object[] found = new Object[1];
        waitFor(type.getSimpleName(), () -> {
            for (Fragment f : host.getChildFragmentManager().getFragments()) if (type.isInstance(f)) found[0] = f;
            return found[0] != null && ((Fragment) found[0]).getView() != null;
        });
        return type.cast(found[0]);
    }

    /**
     * Waits until the fragment under the tag has the wanted type, then looks it up again to return
     * it; the type check also covers a different fragment still sitting under the same tag.
     */
    private <T extends Fragment> T tagged(invoiceActivity a, String tag, Class<T> type) {
        waitFor(tag, () -> type.isInstance(a.getSupportFragmentManager().findFragmentByTag(tag)));
        return type.cast(a.getSupportFragmentManager().findFragmentByTag(tag));
    }

    /** Yes/Ok of the AlertDialogFragment shown under "fragment_simple_alert_dialog". */
    private void confirm(invoiceActivity a) {
        // Used for both confirmations and error alerts; the positive button is the one that closes
        // the alert or goes ahead with the action.
        AlertDialogFragment f = tagged(a, "fragment_simple_alert_dialog", AlertDialogFragment.class);
        // The fragment's dialog field is set only once the dialog is created, hence the null check
        // before isShowing.
        waitFor("dialog", () -> f.dialog != null && f.dialog.isShowing());
        f.dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Waiting for dismissal keeps the next step from finding this alert again through
        // tagged().
        waitFor("dialog closed", () -> !f.dialog.isShowing());
    }

    /**
     * Returns the first result row with each column read as a string, or null when there are no
     * rows; for example "select count(*) from invoice_types" gives {"4"}. The cursor is closed in
     * finally even when reading fails.
     */
    private String[] row(String sql) {
        Cursor c = fx.db().query(sql, null);
        try {
            if (!c.moveToFirst()) return null;
            String[] r = new String[c.getColumnCount()];
            for (int i = 0; i < r.length; i++) r[i] = c.getString(i);
            return r;
        } finally {
            c.close();
        }
    }

    /**
     * Reads the document fresh from the database by id, so checks see stored values rather than
     * the copy held by the screen.
     */
    private Invoice stored(BigInteger id) {
        return new InvoiceStore(fx.db()).findInvoice(new Invoice(id));
    }

    /**
     * Expected screen texts are built with the same formatMoney call and flags everywhere, so a
     * test compares against the app's own formatting of an amount instead of a hand-written
     * currency string.
     */
    private static String money(String amount) {
        return InvoiceUtils.formatMoney(new BigDecimal(amount), true, true, false, false);
    }

    /** An invoice of `total` for the client, with a credit note of `credit` open for the same client. */
    private invoiceActivity invoiceWithOpenCreditNote(String total, String credit) {
        // Credit notes must be enabled before the documents are made. The note, type index 3, is
        // created and closed first, so the static invoice then holds the real invoice, type index
        // 0, for both clients of this helper.
        creditNotes(AppConstants.ROLE_ADMIN);
        addClient("Acme Traders", CLIENT_EMAIL);
        invoiceActivity cn = newDocument(3);
        assignClient(cn);
        addLine(cn, "Returned goods", credit);
        close(cn);
        invoiceActivity inv = newDocument(0);
        assignClient(inv);
        addLine(inv, "Consulting", total);
        assertEquals(1, fx.sync()); // both documents now carry server ids
        return inv;
    }

    /** Applied-credits button → Apply Credits tab → amount typed on the first open credit note → Save. */
    private ApplyCreditsFragment applyCredit(invoiceActivity inv, String amount) {
        // Opens the payments dialog under "fragment_payments_and_apply_credits"; the Apply Credits
        // tab exists there only while credit notes are enabled.
        inv.findViewById(R.id.appliedCreditsBtn).performClick();
        PaymentTabsFragment tabs = tagged(inv, "fragment_payments_and_apply_credits", PaymentTabsFragment.class);
        ApplyCreditsFragment ac = page(tabs, ApplyCreditsFragment.class);
        // Exactly one open credit note is expected, the one made by invoiceWithOpenCreditNote.
        assertEquals(1, ac.availableCreditsAdapter.getCount());
        // The ListView may not have laid out any children yet; in that case the adapter builds the
        // first row itself, and the amount is typed into that row.
        View row = ac.availableCreditsList.getChildCount() > 0 ? ac.availableCreditsList.getChildAt(0)
                : ac.availableCreditsAdapter.getView(0, null, ac.availableCreditsList);
        ((EditText) row.findViewById(R.id.availableCreditAmount)).setText(amount);
        // Save applies the typed amount to the note. Callers read the transaction and the stored
        // documents right after, with no extra wait.
        ac.saveButton.performClick();
        return ac;
    }

    // ------------------------------------------------------------------ credits

    @Test
    public void creditNoteBalanceIsAppliedToInvoice() throws Exception {
        // Traced: invoice 100, note 40, 30 applied. That leaves the note with 10 due, and the
        // invoice with 70 due and 30 paid. Both documents end at status 2.
        start("cara@example.com");
        invoiceActivity inv = invoiceWithOpenCreditNote("100", "40");
        // Read from the static field right after invoiceWithOpenCreditNote, while it still holds
        // the invoice screen's document.
        BigInteger invId = invoiceActivity.invoice.invoiceId;
        assertEquals(View.VISIBLE, inv.availableCreditsLayout.getVisibility());
        assertEquals("Available Credits: " + money("40"), inv.availableCredits.getText().toString());
        ApplyCreditsFragment ac = applyCredit(inv, "30");
        // inIdCnId is the credit note's id and inId the invoice it was applied to.
        String[] ct = row("select inIdCnId, inId, ctAmount from off_credit_transactions");
        BigInteger cnId = new BigInteger(ct[0]);
        assertEquals(String.valueOf(invId), ct[1]);
        assertEquals(0, new BigDecimal(ct[2]).compareTo(new BigDecimal("30")));
        Invoice note = stored(cnId);
        assertEquals(InvoiceTypeRepository.types.get(3).id, note.typeId);
        assertEquals(0, note.due.compareTo(new BigDecimal("10")));
        assertEquals(2, note.status);
        Invoice invoice = stored(invId);
        assertEquals(0, invoice.due.compareTo(new BigDecimal("70")));
        assertEquals(0, invoice.totalPaid.compareTo(new BigDecimal("30")));
        assertEquals(2, invoice.status);
        assertEquals(money("70"), inv.dueAmount.getText().toString());
        assertEquals(money("30"), inv.creditsSum.getText().toString());

        // The next sync pushes the credit transaction, and the server then holds exactly one row
        // with the 30.
        assertEquals(1, fx.sync());
        List<JSONObject> server = fx.server.rows("cara@example.com", "credit_transactions");
        assertEquals(1, server.size());
        assertEquals(0, new BigDecimal(server.get(0).getString("ctAmount")).compareTo(new BigDecimal("30")));
    }

    @Test
    public void creditCoveringTheWholeDueMarksTheInvoicePaid() throws Exception {
        // A 40 credit on a 40 invoice clears both dues, so both documents reach status 3 and the
        // screen shows the paid text.
        start("cleo@example.com");
        invoiceActivity inv = invoiceWithOpenCreditNote("40", "40");
        BigInteger invId = invoiceActivity.invoice.invoiceId;
        applyCredit(inv, "40");
        BigInteger cnId = new BigInteger(row("select inIdCnId from off_credit_transactions")[0]);
        assertEquals(3, stored(invId).status);
        assertEquals(3, stored(cnId).status);
        assertEquals(inv.getString(R.string.inPaidText), inv.statusText.getText().toString());
        // The only note now has nothing left, so the available-credits row is hidden.
        assertEquals(View.GONE, inv.availableCreditsLayout.getVisibility()); // no open credit left
    }

    @Test
    public void deletingAppliedCreditRestoresBothDocuments() throws Exception {
        // Undoing the 30 credit from creditNoteBalanceIsAppliedToInvoice puts the note back to 40
        // due and status 1, and the invoice back to 100 due with nothing paid.
        start("dora@example.com");
        invoiceActivity inv = invoiceWithOpenCreditNote("100", "40");
        BigInteger invId = invoiceActivity.invoice.invoiceId;
        ApplyCreditsFragment ac = applyCredit(inv, "30");
        BigInteger cnId = new BigInteger(row("select inIdCnId from off_credit_transactions")[0]);
        // The applied list refreshes after Save, so its single row is awaited before the delete
        // button can be clicked.
        waitFor("applied credits", () -> ac.appliedCreditsAdapter.getCount() == 1);

        View row = ac.appliedCreditsAdapter.getView(0, null, ac.appliedCreditsList);
        row.findViewById(R.id.deleteAppliedCreditBtn).performClick(); // android:onClick → invoiceActivity → tabs → fragment
        // The delete confirmation is a plain AlertDialog rather than AlertDialogFragment, so it is
        // found through ShadowDialog instead of confirm().
        waitFor("confirm delete", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The static invoice switching back to status 1 shows the screen has reloaded after the
        // delete.
        waitFor("invoice reopened", () -> invoiceActivity.invoice.status == 1);

        assertEquals(0, new CreditTransactionDao(fx.db()).listByInvoice(stored(invId)).size());
        Invoice note = stored(cnId);
        assertEquals(0, note.due.compareTo(new BigDecimal("40")));
        assertEquals(1, note.status);
        Invoice invoice = stored(invId);
        assertEquals(0, invoice.due.compareTo(new BigDecimal("100")));
        assertEquals(0, invoice.totalPaid.signum());
        assertEquals(money("100"), inv.dueAmount.getText().toString());
    }

    @Test
    public void creditNoteFromInvoiceClosesItAndRecordsTheCredit() throws Exception {
        start("emma@example.com");
        creditNotes(AppConstants.ROLE_ADMIN);
        addClient("Acme Traders", CLIENT_EMAIL);
        invoiceActivity inv = newDocument(0);
        assignClient(inv);
        addLine(inv, "Consulting", "100");
        BigInteger invId = invoiceActivity.invoice.invoiceId;
        // With credit notes enabled, the credit menu item is visible.
        assertTrue(inv.creditMenuItem.isVisible());

        shadowOf(inv).clickMenuItem(R.id.menuCreateCnAndApplCredit);
        confirm(inv);
        Intent[] next = new Intent[1];
        // The new screen is started from the application context, so its intent is queued on the
        // application's shadow, not on the activity's.
        waitFor("credit note opened", () -> (next[0] = shadowOf(AppFixture.app()).getNextStartedActivity()) != null);
        assertEquals(invoiceActivity.class.getName(), next[0].getComponent().getClassName());
        assertTrue(inv.isFinishing());

        // The screen receives the note as a serialized Invoice under "invoiceData".
        Invoice note = (Invoice) next[0].getSerializableExtra("invoiceData");
        assertEquals(InvoiceTypeRepository.types.get(3).id, note.typeId);
        assertTrue(note.userInvoiceId.signum() > 0); // numbered by server_inIdUser_url
        assertEquals(0, note.grandTotal.compareTo(new BigDecimal("100")));
        // Counts only active lines of the new note; one line proves the invoice's single line was
        // copied.
        assertEquals("1", row("select count(*) from off_items where isActive = 1 AND inId = " + note.invoiceId)[0]);
        Invoice invoice = stored(invId);
        assertEquals(3, invoice.status);
        assertEquals(0, invoice.due.signum());
        String[] ct = row("select inIdCnId, inId, ctAmount from off_credit_transactions");
        assertEquals(String.valueOf(note.invoiceId), ct[0]);
        assertEquals(String.valueOf(invId), ct[1]);
        // the transaction carries the credit the note gave the invoice
        assertEquals(0, new BigDecimal(ct[2]).compareTo(new BigDecimal("100")));
    }

    @Test
    public void creditNoteFromDocumentListOptionsRecordsTheCredit() throws Exception {
        // Same outcome as the menu path, reached from the document list: tapping the row opens
        // OptionsDialogFragment, and its create-credit-note button does the work.
        start("nina@example.com");
        creditNotes(AppConstants.ROLE_ADMIN);
        addClient("Acme Traders", CLIENT_EMAIL);
        invoiceActivity inv = newDocument(0);
        assignClient(inv);
        addLine(inv, "Consulting", "100");
        close(inv);
        // The screen is closed and synced first, so the list shows the document in its stored
        // state.
        assertEquals(1, fx.sync());

        main.onNavigationItemSelected(MainActivity.navigationView.getMenu().findItem(R.id.nav_fld_inv));
        TabListFragment[] list = new TabListFragment[1];
        waitFor("invoice list", () -> (list[0] = (TabListFragment) main.getSupportFragmentManager().findFragmentByTag("fragment_invoices")) != null
                && list[0].adapter != null && ((Adapter) list[0].adapter).getCount() == 1);
        // The row's Invoice is taken before the click, so the stored document can later be looked
        // up by its id.
        Invoice source = (Invoice) ((Adapter) list[0].adapter).getItem(0);
        list[0].listView.performItemClick(null, 0, 0);
        waitFor("options", () -> main.getSupportFragmentManager().findFragmentByTag("fragment_invoice_edits") instanceof OptionsDialogFragment);
        OptionsDialogFragment options = (OptionsDialogFragment) main.getSupportFragmentManager().findFragmentByTag("fragment_invoice_edits");
        View button = options.rootView.findViewById(R.id.invoiceCreateCnAndApplCreditsBtn);
        // The button is visible only because credit notes were enabled above.
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        Intent[] next = new Intent[1];
        waitFor("credit note opened", () -> (next[0] = shadowOf(main).getNextStartedActivity()) != null);
        Invoice note = (Invoice) next[0].getSerializableExtra("invoiceData");
        assertEquals(InvoiceTypeRepository.types.get(3).id, note.typeId);
        assertEquals(3, stored(source.invoiceId).status);
        String[] ct = row("select inIdCnId, inId, ctAmount from off_credit_transactions");
        assertEquals(String.valueOf(note.invoiceId), ct[0]);
        assertEquals(String.valueOf(source.invoiceId), ct[1]);
        assertEquals(0, new BigDecimal(ct[2]).compareTo(new BigDecimal("100")));
    }

    @Test
    public void creditNoteRoleHidesCreditMenuAndApplyCreditsTab() throws Exception {
        // Under the starting role the credit menu is hidden and the payments dialog has one page.
        // After the admin role is saved and the screen resumes, the menu shows and a second page
        // titled Apply Credits appears.
        start("fred@example.com"); // creditNoteToggle is "user" for a new account
        addClient("Acme Traders", CLIENT_EMAIL);
        invoiceActivity inv = newDocument(0);
        assignClient(inv);
        addLine(inv, "Consulting", "100");
        assertFalse(inv.creditMenuItem.isVisible());
        inv.findViewById(R.id.paymentsBtn).performClick();
        PaymentTabsFragment tabs = tagged(inv, "fragment_payments_and_apply_credits", PaymentTabsFragment.class);
        assertEquals(1, tabs.pagerAdapter.getCount());
        // Dismissed so the next paymentsBtn click commits a new dialog, which tagged() then
        // returns as tabs2.
        tabs.dismiss();

        creditNotes(AppConstants.ROLE_ADMIN);
        // The screen just opened is the last controller added by open.
        ActivityController<invoiceActivity> c = screens.get(screens.size() - 1);
        c.pause().resume(); // back from the preferences screen
        waitFor("menu", () -> inv.creditMenuItem.isVisible());
        inv.findViewById(R.id.paymentsBtn).performClick();
        PaymentTabsFragment tabs2 = tagged(inv, "fragment_payments_and_apply_credits", PaymentTabsFragment.class);
        assertEquals(2, tabs2.pagerAdapter.getCount());
        assertEquals("Apply Credits", tabs2.pagerAdapter.getPageTitle(1));
    }

    @Test
    public void trialPlanRefusesCreditNote() throws Exception {
        // After the server moves the account to another plan and a sync runs, the app reaches
        // userMode 2. From then on the credit-note action does nothing: no note, no transaction,
        // the invoice keeps status 1 and the screen stays open.
        start("gina@example.com");
        creditNotes(AppConstants.ROLE_ADMIN);
        addClient("Acme Traders", CLIENT_EMAIL);
        invoiceActivity inv = newDocument(0);
        assignClient(inv);
        addLine(inv, "Consulting", "100");
        BigInteger invId = invoiceActivity.invoice.invoiceId;
        // The plan change only reaches the app through the sync that follows.
        fx.server.setPlan("gina@example.com", 1);
        assertEquals(1, fx.sync());
        waitFor("read-only mode", () -> InvoiceUtils.userMode == 2);

        shadowOf(inv).clickMenuItem(R.id.menuCreateCnAndApplCredit);
        confirm(inv);
        // A condition that is already true still idles the looper once for 20 ms, giving the
        // refused action time to run before the checks.
        waitFor("idle", () -> true);
        assertFalse(inv.isFinishing());
        assertEquals("0", row("select count(*) from off_invoices where inTypeId = " + InvoiceTypeRepository.types.get(3).id)[0]);
        assertEquals("0", row("select count(*) from off_credit_transactions")[0]);
        assertEquals(1, stored(invId).status);
    }

    // ------------------------------------------------------------------ PDF

    @Test
    public void downloadSavesServerPdfAndDownloadsListShowsIt() throws Exception {
        // Download saves the server's PDF under the files directory in a folder named after the
        // document type id. The Downloads screen then lists that file on the page for the same
        // type id, and Preview opens it through the app's FileProvider.
        start("hana@example.com");
        addClient("Acme Traders", CLIENT_EMAIL);
        invoiceActivity inv = newDocument(0);
        assignClient(inv);
        addLine(inv, "Consulting", "100");
        long typeId = invoiceActivity.invoice.typeId;

        shadowOf(inv).clickMenuItem(R.id.menuDownload);
        File dir = new File(inv.getFilesDir(), "Professional Invoicing/uploads/downloads/" + typeId);
        // Waits for exactly one file; dir.list() is null until the folder exists.
        waitFor("pdf saved", () -> dir.list() != null && dir.list().length == 1);
        // The saved file's name is expected to be the one the screen builds itself.
        String name = inv.buildPdfFileName();
        byte[] pdf = Files.readAllBytes(new File(dir, name).toPath());
        // Only the PDF signature of the first four bytes is checked.
        assertEquals("%PDF", new String(pdf, 0, 4, "US-ASCII"));
        assertEquals(1, fx.server.rows("hana@example.com", "invoices").size()); // synced before the request
        close(inv);

        main.onNavigationItemSelected(MainActivity.navigationView.getMenu().findItem(R.id.nav_downloads));
        waitFor("downloads", () -> main.getSupportFragmentManager().findFragmentByTag("fragment_downloads") != null);
        TabsFragment downloads = (TabsFragment) main.getSupportFragmentManager().findFragmentByTag("fragment_downloads");
        TabListFragment[] page = new TabListFragment[1];
        // The Downloads tabs hold one page per type; the page whose tabTypeId matches the saved
        // file's type must show exactly one entry.
        waitFor("downloads page", () -> {
            for (Fragment f : downloads.getChildFragmentManager().getFragments()) {
                if (f instanceof TabListFragment && ((TabListFragment) f).tabTypeId == typeId) page[0] = (TabListFragment) f;
            }
            return page[0] != null && page[0].adapter != null && ((Adapter) page[0].adapter).getCount() == 1;
        });
        assertEquals(7, page[0].tabType);
        View listRow = ((Adapter) page[0].adapter).getView(0, null, page[0].listView);
        assertEquals(name, ((TextView) listRow.findViewById(android.R.id.text1)).getText().toString());

        // a tap selects nothing; a long-press offers Preview, which opens the file in a viewer
        ListView list = page[0].listView;
        // populateItems lays out the rows, so getChildAt(0) has a view for the click and the
        // long-press.
        shadowOf(list).populateItems();
        list.performItemClick(list.getChildAt(0), 0, 0);
        // The long-press starts the page's action mode; its menu holds the Preview action.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        MenuItem preview = page[0].actionMode.getMenu().findItem(R.id.actionPreview);
        assertTrue(preview.isVisible());
        page[0].actionModeCallback.onActionItemClicked(page[0].actionMode, preview);
        // Preview starts a chooser whose EXTRA_INTENT is the ACTION_VIEW intent, so the wrapped
        // intent is unpacked here.
        Intent view = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("content://com.meltadex.android.fileprovider/uploads/downloads/" + typeId + "/" + Uri.encode(name)), view.getData());
    }

    @Test
    public void previewAndShareUseFileProviderAndShareAsksToMarkSent() throws Exception {
        // Preview works on a document with a client but no lines. It writes a temp PDF and opens
        // it through the FileProvider. Share, reached from the send options, mails the same temp
        // file to the client, and a positive answer after returning marks the document sent.
        start("iris@example.com");
        addClient("Acme Traders", CLIENT_EMAIL);
        invoiceActivity inv = newDocument(0);
        assignClient(inv);

        shadowOf(inv).clickMenuItem(R.id.menuPreview);
        Intent[] viewer = new Intent[1];
        waitFor("viewer", () -> (viewer[0] = shadowOf(inv).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_CHOOSER, viewer[0].getAction());
        Intent view = viewer[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        String name = inv.buildPdfFileName();
        assertEquals(Uri.parse("content://com.meltadex.android.fileprovider/uploads/temp/" + Uri.encode(name)), view.getData());
        // A non-empty temp file shows the PDF was actually written.
        assertTrue(new File(inv.getFilesDir(), "Professional Invoicing/uploads/temp/" + name).length() > 0);

        shadowOf(inv).clickMenuItem(R.id.menuSend);
        OptionsDialogFragment options = tagged(inv, "fragment_options_dialog", OptionsDialogFragment.class);
        waitFor("options view", () -> options.getView() != null);
        options.getView().findViewById(R.id.pdfMoreOptBtn).performClick(); // share
        Intent[] chooser = new Intent[1];
        // peek leaves the result request queued, so get below can still read its request code.
        waitFor("share", () -> (chooser[0] = shadowOf(inv).peekNextStartedActivityForResult() == null ? null
                : shadowOf(inv).peekNextStartedActivityForResult().intent) != null);
        // Request code 3 is the one the screen uses when it starts the share chooser for a result.
        assertEquals(3, shadowOf(inv).getNextStartedActivityForResult().requestCode);
        Intent send = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.parse("content://com.meltadex.android.fileprovider/uploads/temp/" + Uri.encode(name)),
                send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals(CLIENT_EMAIL, send.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        // A RESULT_OK for that request makes the screen ask whether the document was sent.
        shadowOf(inv).receiveResult(chooser[0], Activity.RESULT_OK, null); // back from the mail app
        confirm(inv); // "Yes, it was sent"
        waitFor("sent", () -> invoiceActivity.invoice.emailStatus == 2);
        Invoice sent = stored(invoiceActivity.invoice.invoiceId);
        assertEquals(2, sent.emailStatus);
        assertNotNull(sent.paidDate); // inEmailLastSent
    }

    @Test
    public void documentWithoutClientAsksForClientBeforePdfOrEmail() throws Exception {
        // Without a client, both Download and the sent-on row stop at an "Assign Client" alert. No
        // PDF request is made, the send dialog never opens, no mail is sent and no downloads
        // folder is created.
        start("june@example.com");
        invoiceActivity inv = newDocument(0);

        shadowOf(inv).clickMenuItem(R.id.menuDownload);
        tagged(inv, "fragment_simple_alert_dialog", AlertDialogFragment.class);
        // title is a static field of AlertDialogFragment, so it holds whichever alert was shown
        // last.
        assertEquals("Assign Client", AlertDialogFragment.title);
        assertFalse(inv.pdfRequested); // (a sync pushed by the server may still start: no service check here)
        confirm(inv);

        inv.findViewById(R.id.sentOnLl).performClick();
        tagged(inv, "fragment_simple_alert_dialog", AlertDialogFragment.class);
        assertEquals("Assign Client", AlertDialogFragment.title);
        confirm(inv);
        assertNull(inv.getSupportFragmentManager().findFragmentByTag("fragment_pager_send_email_and_mark_as_sent"));
        assertTrue(fx.server.outbox().isEmpty());
        // The downloads folder is never created, so list() returns null.
        assertNull(new File(inv.getFilesDir(), "Professional Invoicing/uploads/downloads").list());
    }

    // ------------------------------------------------------------------ email

    private EmailFragment openEmailTab(invoiceActivity inv) {
        // On a document not yet sent, the sent-on row opens the send dialog directly; its pager
        // holds the Email and Mark as Sent pages.
        inv.findViewById(R.id.sentOnLl).performClick();
        InvoiceSendTabsFragment tabs = tagged(inv, "fragment_pager_send_email_and_mark_as_sent", InvoiceSendTabsFragment.class);
        return page(tabs, EmailFragment.class);
    }

    @Test
    public void emailGoesThroughServerOutboxAndMarksDocumentSent() throws Exception {
        // Sending goes through the server: the message is queued in the stub server's outbox with
        // the typed subject, the client as recipient, the account's address as reply-to and the
        // PDF attached. The document then has email status 2 and a last-sent date.
        start("kate@example.com");
        addClient("Acme Traders", CLIENT_EMAIL);
        invoiceActivity inv = newDocument(0);
        assignClient(inv);
        addLine(inv, "Consulting", "100");
        // The document must exist on the server before the email request refers to it.
        assertEquals(1, fx.sync()); // the background sync sends the new document

        EmailFragment email = openEmailTab(inv);
        assertEquals(CLIENT_EMAIL, email.recipientsInput.getText().toString());
        String subject = email.subjectInput.getText().toString();
        // The subject is prefilled as the type name, " #", the number and a trailing sender part;
        // only the start and the end are checked, because the number comes from the server.
        assertTrue(subject, subject.startsWith(InvoiceTypeRepository.types.get(0).name + " #"));
        assertTrue(subject, subject.endsWith(" From Lee Ltd"));
        assertTrue(email.messageInput.getText().toString().contains("Acme Traders"));
        email.attachPdfCheckBox.setChecked(true);
        email.sendButton.performClick();

        // Waits for both the outbox entry and the screen's status change.
        waitFor("sent", () -> !fx.server.outbox().isEmpty() && invoiceActivity.invoice.emailStatus == 2);
        BackendServer.Mail mail = fx.server.outbox().get(0);
        assertEquals("document", mail.kind);
        assertEquals(List.of(CLIENT_EMAIL), mail.to);
        assertEquals(subject, mail.subject);
        assertEquals("kate@example.com", mail.replyTo);
        assertNotNull(mail.attachment);
        assertEquals("%PDF", new String(mail.attachment, 0, 4, "US-ASCII"));
        Invoice sent = stored(invoiceActivity.invoice.invoiceId);
        assertEquals(2, sent.emailStatus);
        assertNotNull(sent.paidDate); // inEmailLastSent
        // The sent-on row now starts with the localized sent-on label.
        assertTrue(inv.sendOnText.getText().toString().startsWith(inv.getString(R.string.inSendOnColonText)));
    }

    @Test
    public void emailChecksFieldsAndMarkAsSentNeedsNoServerThenAsksBeforeResend() throws Exception {
        // Field checks happen before anything is sent. Every failed rule is reported together in
        // one alert message, and nothing reaches the outbox. Marking the document sent by hand
        // needs no mail at all. Once the document is sent, the sent-on row first asks for
        // confirmation before it reopens the send dialog.
        start("lena@example.com");
        addClient("Acme Traders", CLIENT_EMAIL);
        invoiceActivity inv = newDocument(0);
        assignClient(inv);

        EmailFragment email = openEmailTab(inv);
        // Blank spaces count as an empty subject.
        email.subjectInput.setText("  ");
        // Six entries with one invalid address break two rules at once: at most five addresses,
        // and all must be valid.
        email.recipientsInput.setText("a@x.io b@x.io c@x.io d@x.io e@x.io not-an-address");
        email.sendButton.performClick();
        tagged(inv, "fragment_simple_alert_dialog", AlertDialogFragment.class);
        String errors = String.valueOf(AlertDialogFragment.message);
        assertTrue(errors, errors.contains("The Subject field is required."));
        assertTrue(errors, errors.contains("The To field allows only 5 emails."));
        assertTrue(errors, errors.contains("The To field must contain all valid email addresses."));
        confirm(inv);
        email.subjectInput.setText("Your invoice");
        email.recipientsInput.setText("");
        email.sendButton.performClick();
        // The second alert's message replaces the first one's in the static field, so the wait
        // keys on the new text.
        waitFor("errors", () -> String.valueOf(AlertDialogFragment.message).contains("The To field is required."));
        confirm(inv);
        assertTrue(fx.server.outbox().isEmpty());
        // Failed validation leaves the document at email status 1.
        assertEquals(1, invoiceActivity.invoice.emailStatus);

        // The send dialog is still open after the error alerts, so its Mark as Sent page can be
        // reached.
        InvoiceSendTabsFragment tabs = tagged(inv, "fragment_pager_send_email_and_mark_as_sent", InvoiceSendTabsFragment.class);
        MarkAsSentFragment mark = page(tabs, MarkAsSentFragment.class);
        mark.saveButton.performClick();
        waitFor("marked", () -> invoiceActivity.invoice.emailStatus == 2);
        assertEquals(2, stored(invoiceActivity.invoice.invoiceId).emailStatus);
        assertTrue(inv.sendOnText.getText().toString().startsWith(inv.getString(R.string.inSendOnColonText)));
        assertTrue(fx.server.outbox().isEmpty());

        // The dialog is no longer registered under its tag at this point, so the assertion after
        // the confirmation alert shows the tap asked for confirmation first instead of opening it.
        inv.findViewById(R.id.sentOnLl).performClick(); // already sent: confirm before resending
        tagged(inv, "fragment_simple_alert_dialog", AlertDialogFragment.class);
        assertEquals(inv.getString(R.string.emailSendConfirmationText), AlertDialogFragment.title);
        assertNull(inv.getSupportFragmentManager().findFragmentByTag("fragment_pager_send_email_and_mark_as_sent"));
        confirm(inv);
        // After Yes, the send dialog opens again.
        tagged(inv, "fragment_pager_send_email_and_mark_as_sent", InvoiceSendTabsFragment.class);
    }
}
