/*
 * Robolectric tests that run MainActivity against an AppFixture, which signs a user up on a test
 * server, logs in and launches the activity. The tests seed rows straight into the local tables,
 * then check what the dashboard, the create dialog, the document lists and the client folder show,
 * store and send. The static sort, filter and options state is reset before each test. After each
 * test the initial loader's socket is closed, SyncAsyncTask is waited out and the fixture is
 * closed. The UI helpers call listeners directly and then idle the main looper. start, or a direct
 * assignment of fx, must come before seed, nav or tagged, since they read fx and main.
 */
package app.invoice.edit;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.adapter.BaseInvoiceAdapter;
import app.chart.AlertDialogFragment;
import app.chart.AppConstants;
import app.chart.InvoiceUtils;
import app.database.Client;
import app.database.ClientDao;
import app.database.Database;
import app.database.Invoice;
import app.database.InvoiceStore;
import app.database.InvoiceTypeRepository;
import app.database.SettingsDao;
import app.invoice.callback.SyncAsyncTask;
import com.github.mikephil.charting.charts.BarChart;
import com.meltadex.android.AppFixture;
import com.meltadex.android.MainActivity;
import com.meltadex.android.invoiceActivity;
import com.meltadex.android.services.SyncService;
import com.vegantaram.android.invoice_free.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The dashboard, creating and duplicating a document, the document lists and the client folder. */
@RunWith(RobolectricTestRunner.class)
public class DocumentJobsTest {
    /**
     * Null until start (or a test) builds it; tearDown uses that null to skip cleanup when a test
     * failed before any fixture existed.
     */
    private AppFixture fx;
    /**
     * The launched activity that nav, tagged(String), clickMenuItem and awaitStarted all act on.
     */
    private MainActivity main;

    /**
     * Each sort field and its pending copy get the same value, so no choice left pending by an
     * earlier test shows up in this test's sort/filter dialog.
     */
    @Before
    public void resetSharedState() {
        // the list screens share static sort/filter and options state; start each test from the defaults
        SortFilterDialog.invoiceStatusSort = SortFilterDialog.invoiceStatusPendingSort = 5;
        SortFilterDialog.emailStatusSort = SortFilterDialog.emailStatusPendingSort = 4;
        SortFilterDialog.invoiceSort = SortFilterDialog.invoicePendingSort = 3;
        SortFilterDialog.orderSort = SortFilterDialog.orderPendingSort = 2;
        SortFilterDialog.invoiceTypeSort = SortFilterDialog.invoiceTypePendingSort = 1;
        OptionsDialogFragment.pendingAction = 1;
    }

    @After
    public void tearDown() {
        // Nothing was started, so there is no socket, sync or database to release.
        if (fx == null) return;
        // no sync may be left running into the next test's server
        if (MainActivity.initialLoader != null) MainActivity.initialLoader.socket.close();
        // Runs after the socket close and before fx.close, so the fixture is never closed under a
        // sync that is still running.
        waitFor("idle sync", () -> !SyncAsyncTask.running);
        fx.close();
    }

    /**
     * Bounded wait that only runs the main looper: unlike AppFixture.await it leaves started
     * SyncService intents (reqSync pushes) queued, so no sync moves the rows a test is reading.
     */
    private static void waitFor(String what, BooleanSupplier done) {
        // 20 s budget, polled every 20 ms. Each pass idles the looper before testing the
        // condition, so callbacks posted by the last action run first.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            idle();
            // A condition that already holds returns on the first pass without sleeping. The
            // deadline is only checked after a failed test, so the condition is always tried at
            // least once.
            if (done.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt becomes a test failure instead of ending the wait silently.
                throw new AssertionError(e);
            }
        }
    }

    /**
     * A null plan gives a trial account, which the tests below find in read-only mode (userMode
     * 2); plan 5 gives full use.
     */
    private MainActivity start(String email, Integer plan) throws Exception {
        fx = new AppFixture().signUp(email, plan).login();
        main = fx.launch(null);
        return main;
    }

    private static void idle() {
        // Runs every task now due on the main looper, such as fragment transactions and posted UI
        // updates.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void nav(int id) {
        // Calls the activity's drawer handler with the real menu item, as a drawer tap would, then
        // idles so the resulting fragment transaction commits.
        main.onNavigationItemSelected(MainActivity.navigationView.getMenu().findItem(id));
        idle();
    }

    @SuppressWarnings("unchecked")
    private <T> T tagged(FragmentManager fm, String tag) {
        // The cast is unchecked, so a wrong T only fails where the caller assigns the result; a
        // missing tag yields null.
        return (T) fm.findFragmentByTag(tag);
    }

    private <T> T tagged(String tag) {
        return tagged(main.getSupportFragmentManager(), tag);
    }

    private static void clickRow(ListView list, int position) {
        // Makes the ListView create its child views so getChildAt finds one. Child positions count
        // from the first visible row, so they match adapter positions only while the list is
        // scrolled to the top.
        shadowOf(list).populateItems();
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
        idle();
    }

    private long typeId(int index) {
        // Index into the loaded types: the tests use 0 for invoices, 1 for estimates and 3 for
        // credit notes. It is only valid after login has filled the repository.
        return InvoiceTypeRepository.types.get(index).id;
    }

    /** A document as the editor leaves it in off_invoices. */
    private Invoice seed(int typeIndex, long number, int status, String paid, String due, BigInteger clientId) {
        // The status codes follow the tests below: 1 is due, 2 is partly paid, 3 is paid.
        Invoice inv = new Invoice();
        inv.typeId = typeId(typeIndex);
        inv.userInvoiceId = BigInteger.valueOf(number);
        inv.status = (byte) status;
        inv.paid = new BigDecimal(paid);
        inv.due = new BigDecimal(due);
        // The total is derived, e.g. paid "5" and due "5" give 10, which roundAmounts then stores
        // as "10.00".
        inv.grandTotal = inv.paid.add(inv.due);
        inv.roundAmounts(); // stored as the editor stores them, e.g. "10.00"
        // With a null id the document belongs to no customer. Otherwise only the id is set, which
        // is enough to link the row.
        if (clientId != null) {
            Client c = new Client();
            c.clientId = clientId;
            inv.client = c;
        }
        // Returns the stored invoice. The tests later read its invoiceId to find its row and query
        // its columns.
        return new InvoiceStore(fx.db()).insert(inv);
    }

    /** A customer as ClientEditFragment saves it (off_clients); returns its local id. */
    private BigInteger seedClient(String name) {
        // The name is the only field given; the long id from the fixture is widened to the
        // BigInteger that Client uses.
        return BigInteger.valueOf(fx.addClient(name, null));
    }

    private void setSign(Invoice invoice, String sign) {
        ContentValues v = new ContentValues();
        v.put("inSign", sign);
        // Writes the column directly, bypassing InvoiceStore. A null sign clears it, which the
        // delete test uses to drop one image from a document.
        fx.db().update("off_invoices", v, "inId = " + invoice.invoiceId, null);
    }

    private String one(String sql) {
        Cursor c = fx.db().query(sql, null);
        try {
            // Reads only the first column of the first row as text, so a count comes back as e.g.
            // "2". It returns null when the query has no rows.
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }

    private TabListFragment openList(int navId) {
        nav(navId);
        // After navigation, the list fragment is the one placed in the main view holder.
        TabListFragment list = (TabListFragment) main.getSupportFragmentManager().findFragmentById(R.id.viewHolder);
        awaitLoaded(list);
        return list;
    }

    private static void awaitLoaded(TabListFragment list) {
        // Loading counts as finished when there is no progress bar or it is no longer shown.
        waitFor("list load", () -> list.listView.progressBar == null
                || list.listView.progressBar.getVisibility() != View.VISIBLE);
    }

    private static BaseInvoiceAdapter adapter(TabListFragment list) {
        return (BaseInvoiceAdapter) list.adapter;
    }

    private static int rowOf(TabListFragment list, Invoice invoice) {
        // Rows can move after a sort or reload, so the row is found by invoiceId. The result is -1
        // when the document is not listed.
        for (int i = 0; i < adapter(list).getCount(); i++) {
            if (invoice.invoiceId.equals(((Invoice) adapter(list).getItem(i)).invoiceId)) return i;
        }
        return -1;
    }

    /** Long-press a row, then pick an action of the selection bar. */
    private static void selectAndAct(TabListFragment list, int row, int actionId) {
        shadowOf(list.listView).populateItems();
        // Calls the long-click listener directly, passing the row as both position and id. This
        // must start the selection action mode.
        list.listView.getOnItemLongClickListener().onItemLongClick(list.listView, list.listView.getChildAt(row), row, row);
        assertNotNull(list.actionMode);
        assertFalse(list.actionMode.getMenu().findItem(R.id.actionPreview).isVisible()); // files only
        // Delivers the chosen action to the mode callback, as a tap on the bar would.
        list.actionModeCallback.onActionItemClicked(list.actionMode, list.actionMode.getMenu().findItem(actionId));
        idle();
    }

    private Intent awaitStarted(Class<?> type) {
        // peek leaves the intent queued while waiting. getNextStartedActivity then consumes it, so
        // a later call waits for a newer start.
        waitFor(type.getSimpleName(), () -> shadowOf(main).peekNextStartedActivity() != null);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return next;
    }

    // ------------------------------------------------------------------ dashboard

    @Test
    public void dashboardShowsCountsRecentDocumentsAndChartAndMenuSyncSendsThem() throws Exception {
        start("dash@example.com", 5);
        DashboardFragment dash = tagged("fragment_dashboard");
        assertNotNull(dash);
        assertEquals("0", dash.totalInvoicesText.getText().toString());
        assertNull(tagged("fragment_plan_limit_and_app_mode_read_only_dialog"));
        assertEquals(View.GONE, dash.planExpireLayout.getVisibility()); // a year left: no banner

        BigInteger client = seedClient("Acme Traders");
        // Worked data: one paid invoice of 100 with a client, one due invoice of 40 without, and
        // an estimate of 7.
        seed(0, 1, 3, "100", "0", client);
        seed(0, 2, 1, "0", "40", null);
        seed(1, 1, 1, "0", "7", null); // an estimate: not in the invoice counts or chart

        assertFalse(MainActivity.toolbar.getMenu().findItem(R.id.menuSearch).isVisible()); // nothing to search here
        while (shadowOf(AppFixture.app()).getNextStartedService() != null) ; // drop queued reqSync syncs
        shadowOf(main).clickMenuItem(R.id.menuSync);
        assertEquals(SyncService.class.getName(), shadowOf(AppFixture.app()).peekNextStartedService().getComponent().getClassName());
        // AppFixture.await, unlike waitFor, lets the started sync run. The second recorded result
        // belongs to this menu sync.
        AppFixture.await("menu sync", () -> fx.syncResults.size() > 1);
        assertEquals(1, (int) fx.syncResults.get(1));
        // All three documents reach the server, including the estimate.
        assertEquals(3, fx.server.rows("dash@example.com", "invoices").size());

        // the sync result refreshes the open dashboard
        assertEquals("1", dash.paidInvoicesText.getText().toString());
        assertEquals("1", dash.unpaidInvoicesText.getText().toString());
        assertEquals("0", dash.partiallyPaidText.getText().toString());
        // Total 2: the estimate is left out of the invoice counts. The single customer is the one
        // seeded client.
        assertEquals("2", dash.totalInvoicesText.getText().toString());
        assertEquals("1", dash.customersCountText.getText().toString());
        // The latest-documents list does include the estimate, giving 3 rows.
        waitFor("latest documents", () -> ((BaseInvoiceAdapter) dash.invoiceListAdapter).getCount() == 3);
        BarChart bar = dash.rootView.findViewById(R.id.barChart);
        // Data set 0 carries the paid 100 and data set 1 the due 40; the estimate's 7 appears in
        // neither.
        assertEquals(100f, bar.getData().getDataSetByIndex(0).getYMax(), 0.001f);
        assertEquals(40f, bar.getData().getDataSetByIndex(1).getYMax(), 0.001f);

        // a latest-document row opens the document options
        clickRow(dash.invoiceListView, 0);
        assertNotNull(tagged("fragment_invoice_edits"));
    }

    @Test
    public void dashboardInReadOnlyModeShowsThePlanLimitDialog() throws Exception {
        start("dashro@example.com", null);
        // A trial account with no plan is put in user mode 2, and the plan-limit dialog opens in
        // read-only form.
        assertEquals(2, InvoiceUtils.userMode);
        assertNotNull(tagged("fragment_plan_limit_and_app_mode_read_only_dialog"));
        assertEquals(AppConstants.MODE_READ_ONLY, PlanLimitDialogFragment.limitType);
        DashboardFragment dash = tagged("fragment_dashboard");
        assertEquals("Your plan has expired. Currently you are on read-only mode.", dash.planDetailsText.getText().toString());
    }

    @Test
    public void dashboardBannerCountsTheLastThirtyDaysOfAPlan() throws Exception {
        // The fixture is built by hand so the server plan can be set before login reads it.
        // Assigning fx still lets tearDown clean up.
        fx = new AppFixture().signUp("ending@example.com", null);
        Calendar end = Calendar.getInstance();
        end.add(Calendar.DAY_OF_MONTH, 10);
        // Plan 5 ending ten days from now, in the server's "yyyy-MM-dd HH:mm:ss" form.
        fx.server.setPlan("ending@example.com", 5, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(end.getTime()));
        main = fx.login().launch(null);
        DashboardFragment dash = tagged("fragment_dashboard");
        assertEquals(1, InvoiceUtils.userMode);
        assertNull(tagged("fragment_plan_limit_and_app_mode_read_only_dialog"));
        assertEquals(View.VISIBLE, dash.planExpireLayout.getVisibility());
        String banner = dash.planDetailsText.getText().toString();
        // Only the start is compared, since more text follows the day count.
        assertTrue(banner, banner.startsWith(" Your plan expires in 10 Days"));
    }

    // ------------------------------------------------------------------ create or duplicate a document

    @Test
    public void createFromDrawerStoresNumberedDocumentAndOpensItThenDuplicate() throws Exception {
        start("make@example.com", 5);
        nav(R.id.nav_create);
        CreateInvoiceDialog dialog = tagged("fragment_create_dialog");
        assertNotNull(dialog);
        // Without the admin role the dialog lists three types; row 1 is the estimate.
        assertEquals(3, dialog.itemListView.getAdapter().getCount()); // credit notes off for the user role
        clickRow(dialog.itemListView, 1); // Estimate

        Intent open = awaitStarted(invoiceActivity.class);
        // The editor receives the new document as a Serializable extra, already numbered.
        Invoice opened = (Invoice) open.getSerializableExtra("invoiceData");
        assertEquals(BigInteger.ONE, opened.userInvoiceId);
        assertEquals(Long.valueOf(typeId(1)), opened.typeId);
        assertEquals("1", one("select inIdUser from off_invoices where inTypeId = " + typeId(1) + " and isActive = 1"));
        // The stored row carries the company id of the logged-in user.
        assertEquals(fx.db().getCompanyId().toString(), one("select cmpId from off_invoices"));
        JSONObject settings = fx.server.rows("make@example.com", "settings").get(0);
        // The estimate counter is also updated in the server settings, so numbering continues from
        // there.
        assertEquals("1", settings.getString("setEsIdCurrent"));
        // Picking a type closes the create dialog.
        assertFalse(dialog.isAdded());

        // duplicate from the list's options dialog takes the next number of the same type
        TabListFragment list = openList(R.id.nav_fld_est);
        assertEquals(1, adapter(list).getCount());
        clickRow(list.listView, 0);
        OptionsDialogFragment options = tagged("fragment_invoice_edits");
        // For an estimate the options offer to duplicate it as an invoice; the plain duplicate is
        // used here.
        assertEquals(View.VISIBLE, options.rootView.findViewById(R.id.invoiceDuplicateAsInvoiceBtn).getVisibility());
        options.rootView.findViewById(R.id.invoiceDuplicateBtn).performClick();
        Invoice copy = (Invoice) awaitStarted(invoiceActivity.class).getSerializableExtra("invoiceData");
        // The copy takes the next number of the same type, 2, and adds a second active estimate.
        assertEquals(BigInteger.valueOf(2), copy.userInvoiceId);
        assertEquals(Long.valueOf(typeId(1)), copy.typeId);
        assertEquals("2", one("select count(*) from off_invoices where inTypeId = " + typeId(1) + " and isActive = 1"));
    }

    @Test
    public void trialCannotCreateOrDuplicateDocuments() throws Exception {
        start("trial@example.com", null);
        nav(R.id.nav_create);
        CreateInvoiceDialog dialog = tagged("fragment_create_dialog");
        // Row 0 asks for a new invoice.
        clickRow(dialog.itemListView, 0);
        // refused before any server call: back on the dashboard with the plan-limit dialog
        assertNull(shadowOf(main).peekNextStartedActivity());
        assertEquals("0", one("select count(*) from off_invoices"));
        // The invoice counter on the server stays at 0, so no number was taken.
        assertEquals("0", fx.server.rows("trial@example.com", "settings").get(0).getString("setInIdCurrent"));
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.viewHolder) instanceof DashboardFragment);
        assertNotNull(tagged("fragment_plan_limit_and_app_mode_read_only_dialog"));
        assertFalse(dialog.isAdded());

        // a document kept from before (read-only mode): duplicate is refused by the options dialog
        seed(0, 7, 1, "0", "10", null);
        TabListFragment list = openList(R.id.nav_fld_inv);
        clickRow(list.listView, 0);
        OptionsDialogFragment options = tagged("fragment_invoice_edits");
        // Cleared first, so the assert below proves that the duplicate click set the limit type.
        PlanLimitDialogFragment.limitType = 0;
        options.rootView.findViewById(R.id.invoiceDuplicateBtn).performClick();
        idle();
        assertEquals(AppConstants.MODE_FULL, PlanLimitDialogFragment.limitType);
        assertEquals("1", one("select count(*) from off_invoices"));
        assertNull(shadowOf(main).peekNextStartedActivity());

        // list selection: Delete shows the plan-limit dialog and keeps the row, Details still opens
        ((DialogFragment) tagged("fragment_plan_limit_and_app_mode_read_only_dialog")).dismissAllowingStateLoss();
        idle();
        selectAndAct(list, 0, R.id.actionDelete);
        assertNotNull(tagged("fragment_plan_limit_and_app_mode_read_only_dialog"));
        // The refused action still ends the selection mode, and the row stays active.
        assertNull(list.actionMode);
        assertEquals("1", one("select isActive from off_invoices"));
        selectAndAct(list, 0, R.id.actionDetails);
        assertNotNull(tagged("fragment_details_view"));
    }

    @Test
    public void creditNoteTypeOfferedOnlyForTheAdminRole() throws Exception {
        start("role@example.com", 5);
        assertFalse(MainActivity.navigationView.getMenu().findItem(R.id.nav_fld_cn).isVisible());
        // Giving credit notes the admin role and saving it makes a fourth type, credit notes,
        // appear at row 3.
        InvoiceUtils.settings.creditNoteToggle = AppConstants.ROLE_ADMIN;
        new SettingsDao(fx.db()).saveSettings(InvoiceUtils.settings);
        nav(R.id.nav_create);
        CreateInvoiceDialog dialog = tagged("fragment_create_dialog");
        assertEquals(4, dialog.itemListView.getAdapter().getCount());
        clickRow(dialog.itemListView, 3);
        Invoice cn = (Invoice) awaitStarted(invoiceActivity.class).getSerializableExtra("invoiceData");
        assertEquals(Long.valueOf(typeId(3)), cn.typeId);
        // Creating the credit note advances its own server counter to 1.
        assertEquals("1", fx.server.rows("role@example.com", "settings").get(0).getString("setCnIdCurrent"));
    }

    // ------------------------------------------------------------------ document lists

    @Test
    public void documentListShowsTheTypeFiltersSearchesAndDeletes() throws Exception {
        start("list@example.com", 5);
        // Numbers 1 to 3 are due, paid and partly paid. The default filter keeps due and partly
        // paid, so numbers 1 and 3 are listed.
        seed(0, 1, 1, "0", "10", null);
        seed(0, 2, 3, "25", "0", null);
        seed(0, 3, 2, "5", "5", null);
        seed(1, 1, 1, "0", "99", null); // an estimate

        TabListFragment list = openList(R.id.nav_fld_inv);
        assertEquals(InvoiceTypeRepository.types.get(0).name, MainActivity.toolbar.getTitle().toString());
        // default filter: due and partly paid, newest first
        assertEquals(2, adapter(list).getCount());
        // The bottom bar is shown when the list has rows.
        assertEquals(View.VISIBLE, list.bottomBar.getVisibility());

        // sort/filter: all statuses, by number ascending
        shadowOf(main).clickMenuItem(R.id.menuSort);
        idle();
        SortFilterDialog sf = tagged("fragment_sort_filter_dialog");
        View root = sf.getView();
        ((RadioButton) root.findViewById(R.id.rbInStatAll)).setChecked(true);
        ((RadioButton) root.findViewById(R.id.rbInIdUser)).setChecked(true);
        ((RadioButton) root.findViewById(R.id.rbAsc)).setChecked(true);
        root.findViewById(R.id.applyBtn).performClick();
        // All statuses, ascending by number: rows 1, 2, 3. Their totals are 10 + 25 + 10, which
        // gives the 45 checked below.
        waitFor("filter", () -> adapter(list).getCount() == 3);
        for (int i = 0; i < 3; i++) {
            assertEquals(BigInteger.valueOf(i + 1), ((Invoice) adapter(list).getItem(i)).userInvoiceId);
        }
        assertTrue(list.grandTotalText.getText().toString().contains("45"));

        // search by number
        list.searchQueryListener.onQueryTextChange("2");
        waitFor("search", () -> adapter(list).getCount() == 1);
        assertEquals(BigInteger.valueOf(2), ((Invoice) adapter(list).getItem(0)).userInvoiceId);
        list.searchQueryListener.onQueryTextChange("");
        waitFor("search cleared", () -> adapter(list).getCount() == 3);

        // long-press selection → Delete soft-deletes the document
        Invoice first = (Invoice) adapter(list).getItem(0);
        selectAndAct(list, 0, R.id.actionDelete);
        assertEquals(2, adapter(list).getCount());
        assertEquals("0", one("select isActive from off_invoices where inId = " + first.invoiceId));
    }

    @Test
    public void deleteRefusedForDocumentsWithCreditsOrTooManyImages() throws Exception {
        start("guard@example.com", 5);
        Invoice credited = seed(0, 1, 1, "0", "10", null);
        // A credit note of 4 is linked to the first invoice by a credit transaction, which blocks
        // that invoice's delete.
        Invoice cn = seed(3, 1, 1, "0", "4", null);
        ContentValues ct = new ContentValues();
        ct.put("inIdCnId", cn.invoiceId.toString());
        ct.put("inId", credited.invoiceId.toString());
        ct.put("ctAmount", "4.00");
        fx.db().insert("off_credit_transactions", null, ct);
        // Ten receipts plus a signature make 11 images on this invoice, and its delete is refused.
        Invoice pictured = seed(0, 2, 1, "0", "20", null);
        setSign(pictured, "sign.png");
        for (int i = 0; i < 10; i++) {
            ContentValues r = new ContentValues();
            r.put("rImg", "receipt" + i + ".jpg");
            r.put("rTypeId", 1);
            r.put("inId", pictured.invoiceId.toString());
            fx.db().insert("off_receipts", null, r);
        }

        TabListFragment list = openList(R.id.nav_fld_inv);
        // Each refused delete shows a simple alert and leaves the document active.
        for (Invoice refused : new Invoice[]{credited, pictured}) {
            selectAndAct(list, rowOf(list, refused), R.id.actionDelete);
            AlertDialogFragment error = tagged("fragment_simple_alert_dialog");
            assertNotNull(error);
            error.dismissAllowingStateLoss();
            idle();
            assertEquals("1", one("select isActive from off_invoices where inId = " + refused.invoiceId));
        }
        // one signature image less is within the limit
        setSign(pictured, null);
        // A null response makes the list reload its rows from the database.
        list.onResponse(null); // reload, as after a sync
        // Waits until the reloaded row shows the cleared signature, leaving 10 images, so that
        // delete is allowed.
        waitFor("reload", () -> rowOf(list, pictured) >= 0
                && ((Invoice) adapter(list).getItem(rowOf(list, pictured))).sign == null);
        selectAndAct(list, rowOf(list, pictured), R.id.actionDelete);
        assertEquals("0", one("select isActive from off_invoices where inId = " + pictured.invoiceId));
    }

    // ------------------------------------------------------------------ client folder

    @Test
    public void clientFolderListsTheClientsDocumentsByType() throws Exception {
        start("folder@example.com", 5);
        BigInteger acme = seedClient("Acme Traders");
        BigInteger other = seedClient("Other Co");
        seed(0, 1, 1, "0", "10", acme);
        Invoice estimate = seed(1, 1, 1, "0", "20", acme);
        seed(0, 2, 1, "0", "30", other);
        seed(0, 3, 1, "0", "40", null);

        nav(R.id.nav_clients);
        Fragment tabs = tagged("fragment_clients");
        // The customers list is the first child fragment of the clients tabs.
        TabListFragment customers = (TabListFragment) tabs.getChildFragmentManager().getFragments().get(0);
        awaitLoaded(customers);
        // Stays -1 if the customer is missing, so clickRow then fails.
        int row = -1;
        for (int i = 0; i < adapter(customers).getCount(); i++) {
            if ("Acme Traders".equals(((Client) adapter(customers).getItem(i)).clientName)) row = i;
        }
        clickRow(customers.listView, row);
        // The options dialog is opened from the tabs' child fragment manager, so it is found there
        // and not in the activity.
        OptionsDialogFragment options = tagged(tabs.getChildFragmentManager(), "fragment_invoice_edits");
        options.rootView.findViewById(R.id.clientFolderBtn).performClick();
        idle();

        // The client folder itself is added to the activity's fragment manager.
        TabListFragment folder = tagged("fragment_invoices_client_folder");
        assertNotNull(folder);
        awaitLoaded(folder);
        // Of this client's invoice and estimate, only the invoice shows; the other client's
        // invoice and the client-less invoice are left out.
        assertEquals(1, adapter(folder).getCount()); // the type selector starts on invoices
        assertEquals("Acme Traders", ((Invoice) adapter(folder).getItem(0)).client.clientName);
        assertEquals(View.VISIBLE, folder.bottomBar.getVisibility());

        // the folder's sort/filter dialog adds the document-type selector
        shadowOf(main).clickMenuItem(R.id.menuSort);
        idle();
        SortFilterDialog sf = tagged("fragment_sort_filter_dialog");
        // Only in the folder does the dialog show the document-type selector.
        assertEquals(View.VISIBLE, sf.getView().findViewById(R.id.sortInTypeLayout).getVisibility());
        ((RadioButton) sf.getView().findViewById(R.id.rbEstimate)).setChecked(true);
        sf.getView().findViewById(R.id.applyBtn).performClick();
        // Waits until the single row is this client's estimate.
        waitFor("estimates", () -> adapter(folder).getCount() == 1
                && estimate.invoiceId.equals(((Invoice) adapter(folder).getItem(0)).invoiceId));
    }

    @Test
    public void creditsListingHoldsTheClientsOpenDocumentsOfTheOtherKind() throws Exception {
        start("credits@example.com", 5);
        BigInteger acme = seedClient("Acme Traders");
        BigInteger other = seedClient("Other Co");
        // Only this invoice is open for the client with a non-zero amount. The paid one, the
        // zero-total one and the other client's are left out.
        Invoice open = seed(0, 1, 1, "0", "10", acme);
        seed(0, 2, 3, "10", "0", acme);      // paid: not open
        seed(0, 3, 1, "0", "0", acme);       // zero total
        seed(0, 4, 2, "5", "5", other);      // another client's
        Invoice cn = seed(3, 1, 1, "0", "6", acme);
        seed(3, 2, 1, "0", "6", other);

        InvoiceStore store = new InvoiceStore(fx.db());
        Invoice forInvoice = new Invoice(open.invoiceId, typeId(0), acme, null);
        forInvoice.recurring = false;
        // For the client's invoice, only that client's credit note is returned; the other client's
        // credit note is left out.
        List<Invoice> credits = store.listInvoices(forInvoice, (byte) 11, null);
        assertEquals(1, credits.size());
        assertEquals(cn.invoiceId, credits.get(0).invoiceId);

        Invoice forCreditNote = new Invoice(cn.invoiceId, typeId(3), acme, null);
        forCreditNote.recurring = true;
        // For the credit note, only the open invoice of the same client is returned.
        List<Invoice> invoices = store.listInvoices(forCreditNote, (byte) 11, null);
        assertEquals(1, invoices.size());
        assertEquals(open.invoiceId, invoices.get(0).invoiceId);
    }
}
