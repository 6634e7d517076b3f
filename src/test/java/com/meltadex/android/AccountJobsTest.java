package com.meltadex.android;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import app.chart.AlertDialogFragment;
import app.database.Database;
import app.database.InvoiceTypeRepository;
import app.invoice.callback.UpdateChecker;
import app.invoice.edit.CreateInvoiceDialog;
import app.invoice.edit.DashboardFragment;
import app.invoice.edit.DeleteAccountDialog;
import app.invoice.edit.ReportsFragment;
import app.invoice.edit.SettingsFragment2;
import app.invoice.edit.SupportFragment;
import app.invoice.edit.TabListFragment;
import app.invoice.edit.TabsFragment;
import app.invoice.tax.TaxListFragment;
import app.ui.profile.PlanDetailsFragment;
import app.ui.profile.UserProfileFragment;
import com.vegantaram.android.invoice_free.R;
import stubs.server.BackendServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Migration from the old app, help videos, start housekeeping, the drawer and the account
 * through the app's own screens, with the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    private AppFixture fx;

    @After
    public void tearDown() {
        if (fx != null) fx.close();
    }

    private static SharedPreferences prefs() {
        return AppFixture.app().getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    private static Intent launcher() {
        return AppFixture.app().getPackageManager().getLaunchIntentForPackage(AppFixture.app().getPackageName());
    }

    /** The activity a finished start hands over to: asserts its class and returns its intent. */
    private static Intent next(Activity from, Class<?> expected) {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started from " + from.getClass().getSimpleName(), i);
        assertEquals(expected.getName(), i.getComponent().getClassName());
        return i;
    }

    private static Fragment shown(FragmentActivity a, int containerId) {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return a.getSupportFragmentManager().findFragmentById(containerId);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** A client row as the client editor leaves it in off_clients before its first sync. */
    private static long offClient(Database db, String name, int type) {
        ContentValues v = new ContentValues();
        v.put("cType", type);
        v.put("cName", name);
        v.put("cmpId", db.getCompanyId().toString());
        v.put("updated_on", db.now());
        v.put("created_on", db.now());
        return db.insert("off_clients", null, v);
    }

    private static int count(Database db, String sql) {
        Cursor c = db.query(sql, null);
        c.moveToFirst();
        int n = c.getInt(0);
        c.close();
        return n;
    }

    /** Opens the account screen as the user does: the drawer header's profile block. */
    private UserOptionsActivity openAccount(MainActivity main) {
        main.navHeaderView.findViewById(R.id.user_profile).performClick();
        return Robolectric.buildActivity(UserOptionsActivity.class, next(main, UserOptionsActivity.class)).setup().get();
    }

    private static void clickMenuRow(UserOptionsActivity a, int position) {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ListFragment menu = (ListFragment) a.getSupportFragmentManager().findFragmentById(R.id.userProfileViewHolder);
        ListView list = menu.getListView();
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The showing update dialog (an AlertDialog that is not a progress dialog), or null. */
    private static android.app.AlertDialog updateDialog() {
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof android.app.AlertDialog && !(d instanceof android.app.ProgressDialog) && d.isShowing()) {
                return (android.app.AlertDialog) d;
            }
        }
        return null;
    }

    /** A dialog button click: the dialog delivers it through its handler. */
    private static void click(Button button) {
        button.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Ends the running MainActivity and its socket as a process end does. */
    private static void relaunchPrepare(AppFixture fx) {
        fx.controller.pause().stop().destroy();
        MainActivity.initialLoader.socket.close();
        UpdateChecker.enabled = true; // a new process
    }

    // ------------------------------------------------------------------ migration from the old app

    @Test
    public void migrationUploadsOldDatabaseAndOkOpensLogin() throws Exception {
        fx = new AppFixture();
        byte[] oldDb = "SQLite format 3\u0000old invoices".getBytes(StandardCharsets.ISO_8859_1);
        File file = AppFixture.app().getDatabasePath("INVOICE.db");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), oldDb);
        prefs().edit().putBoolean("invoicepdf_db_sent", false).putString("user_invoicepdf_payload", "{\"uid\":\"42\"}").commit();

        // the migration gate: the launcher start hands over to the migration screen
        Activity main = Robolectric.buildActivity(MainActivity.class, launcher()).create().get();
        assertTrue(main.isFinishing());
        theBigShiftActivity shift = Robolectric.buildActivity(theBigShiftActivity.class, next(main, theBigShiftActivity.class)).setup().get();
        Button action = shift.findViewById(R.id.actionBtn);
        assertEquals(shift.getString(R.string.startDataMigrationText), action.getText().toString());

        action.performClick();
        AppFixture.await("upload and dialog", () -> fx.server.migrationUploads().size() == 1
                && shift.getSupportFragmentManager().findFragmentByTag("fragment_simple_alert_dialog") != null);
        BackendServer.Upload upload = fx.server.migrationUploads().get(0);
        assertEquals("INVOICE.db", upload.fileName);
        assertArrayEquals(oldDb, upload.db);
        assertEquals("{\"uid\":\"42\"}", upload.payload);
        assertTrue(prefs().getBoolean("invoicepdf_db_sent", false));

        AlertDialogFragment dialog = (AlertDialogFragment) shift.getSupportFragmentManager().findFragmentByTag("fragment_simple_alert_dialog");
        click(dialog.dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        next(shift, loginActivity.class);
        assertTrue(shift.isFinishing());

        // the gate is open now: with no user the start goes to the login screen
        Activity again = Robolectric.buildActivity(MainActivity.class, launcher()).create().get();
        next(again, loginActivity.class);
    }

    @Test
    public void migrationWithoutPayloadOpensSignUpAndOfflineUploadKeepsGate() throws Exception {
        fx = new AppFixture();
        prefs().edit().putBoolean("invoicepdf_db_sent", false).commit();
        theBigShiftActivity shift = Robolectric.buildActivity(theBigShiftActivity.class).setup().get();
        Button action = shift.findViewById(R.id.actionBtn);
        assertEquals(shift.getString(R.string.registerText), action.getText().toString());
        action.performClick();
        next(shift, SignUpActivity.class);
        assertTrue(shift.isFinishing());

        // the upload is queued and reported submitted, then fails (no server): the gate shuts again
        prefs().edit().putString("user_invoicepdf_payload", "p").commit();
        File old = AppFixture.app().getDatabasePath("INVOICE.db");
        old.getParentFile().mkdirs();
        Files.write(old.toPath(), new byte[]{1, 2, 3});
        fx.server.stop();
        theBigShiftActivity failing = Robolectric.buildActivity(theBigShiftActivity.class).setup().get();
        failing.findViewById(R.id.actionBtn).performClick();
        AppFixture.await("upload failed", () -> String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
                .startsWith("Data migration failed"));
        assertFalse(prefs().getBoolean("invoicepdf_db_sent", true));

        // with a payload but no network nothing is sent, an error is shown and the gate stays shut
        ConnectivityManager cm = (ConnectivityManager) AppFixture.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        theBigShiftActivity offline = Robolectric.buildActivity(theBigShiftActivity.class).setup().get();
        offline.findViewById(R.id.actionBtn).performClick();
        AppFixture.await("error dialog", () -> ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        String msg = ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
        assertTrue(msg, msg.startsWith("Internet connection is required"));
        assertFalse(prefs().getBoolean("invoicepdf_db_sent", true));
        assertEquals(0, fx.server.migrationUploads().size());
        assertFalse(offline.isFinishing());
        Activity main = Robolectric.buildActivity(MainActivity.class, launcher()).create().get();
        next(main, theBigShiftActivity.class);
    }

    // ------------------------------------------------------------------ help videos

    @Test
    public void helpVideoThumbnailOpensPlayerThatCuesAppVideo() throws Exception {
        fx = new AppFixture();
        String videoId = AppFixture.app().getString(R.string.youtube_id);
        Activity[] starts = {
                Robolectric.buildActivity(loginActivity.class).setup().get(),
                Robolectric.buildActivity(theBigShiftActivity.class).setup().get()};
        for (Activity start : starts) {
            View thumb = start.findViewById(R.id.video_thumbnail_image_view);
            assertNotNull("thumbnail loaded", ((android.widget.ImageView) thumb).getDrawable());
            thumb.performClick();
            YoutubePlayerActivity player = Robolectric.buildActivity(YoutubePlayerActivity.class,
                    next(start, YoutubePlayerActivity.class)).setup().get();
            assertEquals(videoId, player.playerView.videoId);
            assertTrue(player.playerView.placeholder.getText().toString().contains(videoId));
        }
    }

    // ------------------------------------------------------------------ start housekeeping

    @Test
    public void startHousekeepingOnRelaunch() throws Exception {
        fx = new AppFixture().signUp("hal@example.com", 5).login();
        fx.launch(null);
        Database db = fx.db();
        long synced = offClient(db, "Synced Client", 1);
        assertEquals(1, fx.sync());
        long pending = offClient(db, "Pending Client", 1);
        File temp = new File(AppFixture.app().getFilesDir() + "/Professional Invoicing/uploads/temp/");
        temp.mkdirs();
        Files.write(new File(temp, "INV-0001.pdf").toPath(), new byte[]{37, 80, 68, 70});
        // after the 1.2.8 upgrade the pdf options are expected from the server
        db.sqlite.execSQL("delete from pdf_options");
        prefs().edit().putBoolean("after_update_1_2_8", true).commit();
        fx.server.setLatestVersion("9.0.0", true, "Faster PDFs.");

        relaunchPrepare(fx);
        MainActivity main = fx.launch(null);
        // cache cleanup: the synced off_ row and the temp folder went, the pending row was kept and sent
        db = fx.db();
        assertEquals(0, count(db, "select count(*) from off_clients where cId = " + synced));
        assertEquals(1, count(db, "select count(*) from off_clients where cId = " + pending));
        assertEquals(1, count(db, "select count(*) from clients where cName = 'Synced Client'"));
        assertFalse(temp.exists());
        boolean sent = false;
        for (JSONObject c : fx.server.rows("hal@example.com", "clients")) sent |= "Pending Client".equals(c.getString("cName"));
        assertTrue(sent);

        // pdf-options import: data applied, flag cleared
        AppFixture.await("pdf options import", () -> !prefs().getBoolean("after_update_1_2_8", true));
        Cursor pdf = fx.db().query("select pdfOptId from pdf_options", null);
        assertTrue(pdf.moveToFirst());
        assertEquals(fx.server.rows("hal@example.com", "pdf_options").get(0).getString("pdfOptId"), pdf.getString(0));
        pdf.close();

        // forced update: a dialog that cannot be dismissed, only left for the Play Store
        AppFixture.await("update dialog", () -> updateDialog() != null);
        android.app.AlertDialog update = updateDialog();
        assertFalse(shadowOf(update).isCancelable());
        Button dismiss = update.getButton(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(dismiss == null || dismiss.getVisibility() != View.VISIBLE);
        assertTrue(((TextView) update.findViewById(android.R.id.message)).getText().toString().contains("Faster PDFs."));
        click(update.getButton(DialogInterface.BUTTON_POSITIVE));
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals("market://details?id=" + main.getString(R.string.packageName), store.getData().toString());
        assertTrue(main.isFinishing());
    }

    @Test
    public void optionalUpdateRunsOncePerProcessAndNotBeforeFirstSync() throws Exception {
        fx = new AppFixture().signUp("ida@example.com", null).login();
        fx.server.setLatestVersion("9.0.0", false, "New reports.");
        UpdateChecker.enabled = true;
        fx.launch(null); // first start: the dashboard waits for the first sync, no update check yet
        assertTrue(UpdateChecker.enabled);
        assertNull(updateDialog());

        relaunchPrepare(fx);
        MainActivity main = fx.launch(null);
        AppFixture.await("update dialog", () -> updateDialog() != null);
        android.app.AlertDialog update = updateDialog();
        click(update.getButton(DialogInterface.BUTTON_NEGATIVE));
        assertFalse(update.isShowing());
        assertFalse(main.isFinishing());
        assertFalse(UpdateChecker.enabled);

        // same process: no second check
        fx.controller.pause().stop().destroy();
        MainActivity.initialLoader.socket.close();
        fx.launch(null);
        assertNull(updateDialog());
    }

    // ------------------------------------------------------------------ drawer navigation and header

    @Test
    public void drawerItemsOpenTheirScreensAndHeaderShowsCompany() throws Exception {
        fx = new AppFixture().signUp("jon@example.com", null).login();
        MainActivity main = fx.launch(null);
        assertEquals("Lee Ltd", text(main.navHeaderView, R.id.nav_header_main_cmpName));
        assertEquals("jon@example.com", text(main.navHeaderView, R.id.nav_header_main_cmpEmail));
        assertEquals("0", main.invoicesCountText.getText().toString());
        assertEquals("0", main.creditNotesCountText.getText().toString());
        assertEquals(InvoiceTypeRepository.types.get(1).name,
                MainActivity.navigationView.getMenu().findItem(R.id.nav_fld_est).getTitle().toString());

        Object[][] items = {
                {R.id.nav_clients, TabsFragment.class}, {R.id.nav_fld_inv, TabListFragment.class},
                {R.id.nav_fld_est, TabListFragment.class}, {R.id.nav_fld_po, TabListFragment.class},
                {R.id.nav_fld_cn, TabListFragment.class}, {R.id.nav_products, TabListFragment.class},
                {R.id.nav_taxes, TaxListFragment.class}, {R.id.nav_late_fees, TabListFragment.class},
                {R.id.nav_report, ReportsFragment.class}, {R.id.nav_cmp, SettingsFragment2.class},
                {R.id.nav_customization, SettingsFragment2.class}, {R.id.nav_account, SettingsFragment2.class},
                {R.id.nav_downloads, TabsFragment.class}, {R.id.nav_support, SupportFragment.class},
                {R.id.nav_dashboard, DashboardFragment.class}};
        for (Object[] item : items) {
            int id = (Integer) item[0];
            assertTrue(MainActivity.navigationView.getMenu().performIdentifierAction(id, 0));
            Fragment f = shown(main, R.id.viewHolder);
            assertTrue(main.getResources().getResourceEntryName(id) + " opened " + f, ((Class<?>) item[1]).isInstance(f));
            assertTrue(f.isVisible());
        }
        MainActivity.navigationView.getMenu().performIdentifierAction(R.id.nav_create, 0);
        shown(main, R.id.viewHolder);
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("fragment_create_dialog") instanceof CreateInvoiceDialog);
    }

    @Test
    public void roleTogglesShowAndHideDrawerItems() throws Exception {
        fx = new AppFixture().signUp("kim@example.com", null).login();
        fx.launch(null);
        android.view.Menu menu = MainActivity.navigationView.getMenu();
        assertFalse(menu.findItem(R.id.nav_fld_cn).isVisible()); // creditNoteToggle 0
        assertTrue(menu.findItem(R.id.nav_taxes).isVisible());    // taxInclusive 0
        assertTrue(menu.findItem(R.id.nav_late_fees).isVisible()); // lateFeeToggle 1

        // the toggles change on another device (its edit stamped after this device's copy); the next
        // sync refreshes the drawer
        JSONObject row = fx.server.rows("kim@example.com", "settings").get(0);
        String later = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(System.currentTimeMillis() + 2000));
        row.put("setCreditNoteTg", "1").put("setTxInEx", "2").put("setLfTg", "0").put("updated_on", later);
        JSONObject reply = AppFixture.post("/api/sync", "identity", "kim@example.com", "idtyPass", AppFixture.PASSWORD,
                "lastSync", "", "data", new JSONObject().put("settings", new JSONArray().put(row)).toString());
        assertTrue(reply.toString(), reply.has("success"));
        assertEquals(1, fx.sync());
        assertTrue(menu.findItem(R.id.nav_fld_cn).isVisible());
        assertFalse(menu.findItem(R.id.nav_taxes).isVisible());
        assertFalse(menu.findItem(R.id.nav_late_fees).isVisible());
    }

    // ------------------------------------------------------------------ account

    @Test
    public void accountMenuShowsProfileAndPlanThenLogoutClearsEverything() throws Exception {
        fx = new AppFixture().signUp("lee@example.com", null).login();
        MainActivity main = fx.launch(null);
        UserOptionsActivity account = openAccount(main);

        clickMenuRow(account, 0);
        Fragment profile = shown(account, R.id.userProfileViewHolder);
        assertTrue(profile instanceof UserProfileFragment);
        View v = profile.getView();
        assertEquals("Ann", text(v, R.id.first_name));
        assertEquals("Lee", text(v, R.id.last_name));
        assertEquals("lee@example.com", text(v, R.id.email));
        assertEquals("Read-only mode", text(v, R.id.userPlanDetails));
        assertEquals("(Expires on : - )", text(v, R.id.userPlanExpDate));

        account.onBackPressed();
        clickMenuRow(account, 1);
        Fragment plan = shown(account, R.id.userProfileViewHolder);
        assertTrue(plan instanceof PlanDetailsFragment);
        v = plan.getView();
        assertEquals("Read-only mode", text(v, R.id.planDetails));
        assertEquals("0/0", text(v, R.id.totalClientsAndPlanLimit));
        assertEquals("0/0", text(v, R.id.totalProductsAndPlanLimit));
        assertEquals("0/0", text(v, R.id.totalInvoicesAndPlanLimit));
        assertEquals(InvoiceTypeRepository.types.get(0).name + ": ", text(v, R.id.invoiceLabel));
        assertEquals(account.getString(R.string.purchasePlanText), text(v, R.id.purchaseBtn));

        account.onBackPressed();
        clickMenuRow(account, 2);
        AlertDialogFragment confirm = (AlertDialogFragment) account.getSupportFragmentManager().findFragmentByTag("fragment_simple_alert_dialog");
        click(confirm.dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        Intent restart = next(account, MainActivity.class);
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(account.isFinishing());
        assertTrue(prefs().getAll().isEmpty());
        assertEquals(0, count(fx.db(), "select count(*) from users"));
        assertEquals(0, count(fx.db(), "select count(*) from company_details"));
        next(Robolectric.buildActivity(MainActivity.class, restart).create().get(), loginActivity.class);
    }

    @Test
    public void planDetailsCountClientsAndPendingProductsAgainstPlan() throws Exception {
        fx = new AppFixture().signUp("max@example.com", 2).login(); // Lite: 5 clients
        MainActivity main = fx.launch(null);
        Database db = fx.db();
        offClient(db, "Acme", 1);
        offClient(db, "Bolt", 2);
        assertEquals(1, fx.sync());
        offClient(db, "Not yet sent", 1);
        ContentValues p = new ContentValues();
        p.put("pdTitle", "Widget");
        p.put("cmpId", db.getCompanyId().toString());
        db.insert("off_products", null, p);

        UserOptionsActivity account = openAccount(main);
        clickMenuRow(account, 1);
        View v = shown(account, R.id.userProfileViewHolder).getView();
        assertEquals("Lite (Yearly)", text(v, R.id.planDetails));
        assertEquals("3/5", text(v, R.id.totalClientsAndPlanLimit));
        assertEquals("1/Unlimited", text(v, R.id.totalProductsAndPlanLimit));
        assertEquals("0/Unlimited", text(v, R.id.totalEstimatesAndPlanLimit));
        assertEquals(account.getString(R.string.upgradePlanText), text(v, R.id.purchaseBtn));
    }

    @Test
    public void deleteAccountPostsToServerAndLogsOut() throws Exception {
        fx = new AppFixture().signUp("ned@example.com", 5).login();
        MainActivity main = fx.launch(null);
        UserOptionsActivity account = openAccount(main);
        clickMenuRow(account, 0);
        View profile = shown(account, R.id.userProfileViewHolder).getView();
        assertEquals("Unlimited (Yearly)", text(profile, R.id.userPlanDetails));
        profile.findViewById(R.id.deleteAccountBtnLl).performClick();
        shown(account, R.id.userProfileViewHolder);
        DeleteAccountDialog dialog = (DeleteAccountDialog) account.getSupportFragmentManager().findFragmentByTag("fragment_shortcuts");
        View dv = dialog.getView();
        assertEquals("Unlimited (Yearly)", text(dv, R.id.userPlanDetails));
        dialog.issuesInput.setText("Too many taps");
        dialog.suggestionsInput.setText("Fewer taps");
        dv.findViewById(R.id.deleteAccountBtnLl).performClick();
        AppFixture.await("logout", () -> shadowOf(account).peekNextStartedActivity() != null);
        assertNull(fx.server.companyId("ned@example.com"));
        next(account, MainActivity.class);
        assertNull(prefs().getString("user_email", null));
        assertEquals(0, count(fx.db(), "select count(*) from users"));
    }

    @Test
    public void deleteAccountWithStalePasswordLogsOutAndKeepsAccount() throws Exception {
        fx = new AppFixture().signUp("ola@example.com", null).login();
        MainActivity main = fx.launch(null);
        UserOptionsActivity account = openAccount(main);
        clickMenuRow(account, 0);
        shown(account, R.id.userProfileViewHolder).getView().findViewById(R.id.deleteAccountBtnLl).performClick();
        shown(account, R.id.userProfileViewHolder);
        prefs().edit().putString("user_password", "changed-elsewhere").commit();
        DeleteAccountDialog dialog = (DeleteAccountDialog) account.getSupportFragmentManager().findFragmentByTag("fragment_shortcuts");
        dialog.getView().findViewById(R.id.deleteAccountBtnLl).performClick();
        AppFixture.await("logout", () -> shadowOf(account).peekNextStartedActivity() != null);
        next(account, MainActivity.class);
        assertNull(prefs().getString("user_email", null));
        assertNotNull(fx.server.companyId("ola@example.com"));
        List<JSONObject> users = fx.server.rows("ola@example.com", "users");
        assertEquals(1, users.size());
    }
}
