/*
 * Drives login, sign-up and sync end to end through the app's real activities and fragments under
 * Robolectric. Each test builds its own AppFixture in fx, often chaining signUp and login to
 * prepare an account first, and tearDown closes it after every test. Screens are driven by filling
 * their fields and clicking their buttons. Outcomes that arrive later, such as a started activity,
 * a dialog, a tab change or a sync result, are polled with AppFixture.await instead of being
 * asserted at once. Server-side effects are read back through fx.server rows for an account and
 * table, and local ones by querying the app's database.
 */
package com.meltadex.android;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import app.chart.InvoiceUtils;
import app.database.Client;
import app.database.ClientDao;
import app.database.Database;
import app.invoice.edit.DashboardFragment;
import app.invoice.edit.SignUpDetailsFragment;
import com.vegantaram.android.invoice_free.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Login, sign-up and sync (with reqSync) through the app's own screens and sync path. */
@RunWith(RobolectricTestRunner.class)
public class LoginSyncTest {
    /**
     * Created by every test as its first step; it is null in tearDown only if that creation itself
     * threw, which is why tearDown checks for null.
     */
    private AppFixture fx;

    @After
    public void tearDown() {
        if (fx != null) fx.close();
    }

    /**
     * Builds a new loginActivity through create, start, resume and visible so its views are laid
     * out and clickable, then fills email, password and the terms box and clicks login. It returns
     * straight after the click without waiting, so callers must await whatever the login starts.
     */
    private loginActivity typeLogin(String email, String password, boolean terms) {
        loginActivity login = Robolectric.buildActivity(loginActivity.class).create().start().resume().visible().get();
        login.emailField.setText(email);
        login.passwordField.setText(password);
        login.termsCheckBox.setChecked(terms);
        login.findViewById(R.id.loginBtn).performClick();
        return login;
    }

    @Test
    public void loginOpensMainActivityAndDashboardAfterFirstSync() throws Exception {
        fx = new AppFixture().signUp("ann@example.com", null);
        loginActivity login = typeLogin("ann@example.com", AppFixture.PASSWORD, true);
        // The login answer comes back asynchronously, so this polls; peek leaves the intent
        // queued, so getNextStartedActivity below still returns it.
        AppFixture.await("MainActivity", () -> shadowOf(login).peekNextStartedActivity() != null);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(login.isFinishing());
        // The email stored in the session prefs shows that a successful login was persisted before
        // the hand-over.
        assertEquals("ann@example.com", login.session.prefs.getString("user_email", null));

        // Launches MainActivity with the very intent login produced, as the navigation would, and
        // expects its first sync to record 1, the dashboard in the view holder and the server's
        // company id stored locally.
        MainActivity main = fx.launch(next);
        assertEquals(1, (int) fx.syncResults.get(0));
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.viewHolder) instanceof DashboardFragment);
        assertEquals(fx.server.companyId("ann@example.com"), fx.db().settings.getStoredCompanyId());
    }

    @Test
    public void wrongPasswordShowsServerError() throws Exception {
        fx = new AppFixture().signUp("bob@example.com", null);
        // With the box unticked the click must not reach the server, so no dialog may exist
        // afterwards; the second call below then sends a wrong password.
        typeLogin("bob@example.com", AppFixture.PASSWORD, false); // terms not ticked: nothing is sent
        assertEquals(null, ShadowDialog.getLatestDialog());
        loginActivity login = typeLogin("bob@example.com", "wrong-password", true);
        // Only a showing support AlertDialog counts, so a dialog that is merely created or of
        // another kind keeps the wait going.
        AppFixture.await("error dialog", () -> ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        String text = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        assertTrue(text, text.startsWith("Login Failed"));
        assertFalse(login.isFinishing());
        // A failed login must leave no stored email, unlike the successful case above.
        assertEquals(null, login.session.prefs.getString("user_email", null));
    }

    @Test
    public void syncLoginFailureLogsOut() throws Exception {
        fx = new AppFixture().signUp("fay@example.com", null).login();
        // Overwrites the stored password after login, so the first sync's login against the server
        // fails; the test expects result 3, the stored email cleared and MainActivity finishing
        // and starting MainActivity again, which with no stored user hands over to the login
        // screen.
        AppFixture.app().getSharedPreferences("settings", 0).edit().putString("user_password", "changed-elsewhere").commit();
        MainActivity main = fx.launch(null);
        assertEquals(3, (int) fx.syncResults.get(0));
        assertEquals(null, fx.db().settings.getUserEmail());
        assertTrue(main.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void signUpCreatesAccountAndShowsActivationTab() throws Exception {
        fx = new AppFixture();
        SignUpActivity activity = Robolectric.buildActivity(SignUpActivity.class).create().start().resume().visible().get();
        SignUpDetailsFragment f = null;
        // The details page is looked up by type among the activity's fragments; the assert below
        // fails if the activity did not add it.
        for (Object o : activity.getSupportFragmentManager().getFragments()) if (o instanceof SignUpDetailsFragment) f = (SignUpDetailsFragment) o;
        assertNotNull(f);
        f.firstNameField.setText("Cara");
        f.lastNameField.setText("Diaz");
        f.companyField.setText("Diaz Co");
        f.emailField.setText("cara@example.com");
        f.passwordField.setText(AppFixture.PASSWORD);
        f.passwordConfirmField.setText(AppFixture.PASSWORD);
        // The currency button opens a framework list dialog; clicking item 2 sets the static
        // invoiceState currency, whose id is later compared with the server's company_details row.
        f.currencyButton.performClick(); // the currency context menu
        android.app.AlertDialog menu = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(menu).clickOnItem(2);
        assertNotNull(SignUpDetailsFragment.invoiceState.currency);
        int cuId = SignUpDetailsFragment.invoiceState.currency.currencyId;
        f.termsCheckBox.setChecked(true);
        f.signUpButton.performClick();
        // Page 1 of the pager is the activation tab, which the sign-up reaches only after the
        // server answered; exactly one users row must exist for the new email.
        AppFixture.await("activation tab", () -> SignUpActivity.viewPager.getCurrentItem() == 1);
        List<JSONObject> users = fx.server.rows("cara@example.com", "users");
        assertEquals(1, users.size());
        assertEquals("Cara", users.get(0).getString("first_name"));
        assertEquals(String.valueOf(cuId), fx.server.rows("cara@example.com", "company_details").get(0).getString("cuId"));
    }

    @Test
    public void syncSendsLocalClientAndGetsServerId() throws Exception {
        fx = new AppFixture().signUp("dan@example.com", 5).login();
        fx.launch(null);
        Database db = fx.db();
        // as ClientEditFragment saves a new client
        ClientDao dao = new ClientDao(db);
        Client c = new Client();
        c.clientType = 1;
        c.clientName = "Acme Traders";
        // The labels are copied from the loaded settings so that Client.validate reports no
        // problems, shown by its empty list "[]".
        c.billingCustomField1Label = InvoiceUtils.settings.customField1Title; // the form's default labels
        c.billingCustomField2Label = InvoiceUtils.settings.customField2Title;
        c.shipCustomField1Label = InvoiceUtils.settings.customField3Title;
        c.shipCustomField2Label = InvoiceUtils.settings.customField4Title;
        assertEquals("[]", Client.validate(c).toString());
        ContentValues values = new ContentValues();
        dao.putClientValues(values, c);
        values.put("cmpId", db.getCompanyId().toString());
        values.put("updated_on", db.now());
        values.put("created_on", db.now());
        long localId = db.insert("off_clients", null, values);

        // After one successful sync the local row's syncId must hold the id the server gave the
        // client, and the same id must key a row in the clients table.
        assertEquals(1, fx.sync());
        Cursor cur = db.query("select syncId from off_clients where cId = " + localId, null);
        assertTrue(cur.moveToFirst());
        String syncId = cur.getString(0);
        cur.close();
        assertNotNull(syncId);
        List<JSONObject> server = fx.server.rows("dan@example.com", "clients");
        assertEquals(1, server.size());
        assertEquals(syncId, server.get(0).getString("cId"));
        assertEquals("Acme Traders", server.get(0).getString("cName"));
        cur = db.query("select cName from clients where cId = " + syncId, null);
        assertTrue(cur.moveToFirst());
        cur.close();
    }

    @Test
    public void secondDeviceChangeArrivesByReqSync() throws Exception {
        fx = new AppFixture().signUp("eve@example.com", null).login();
        fx.launch(null);
        // The socket must be logged in on the server before the listener is added, or the reqSync
        // sent after the server-side change could be missed.
        AppFixture.await("socket login", () -> fx.server.socketsLoggedIn("eve@example.com") > 0);
        // AtomicInteger because the socket callback increments it while the await lambda reads it.
        AtomicInteger reqSyncs = new AtomicInteger();
        MainActivity.initialLoader.socket.on("reqSync", args -> reqSyncs.incrementAndGet());
        // Remembers the number of syncs so far, so the wait below can tell that a new sync ran
        // after the change.
        int syncs = fx.syncResults.size();

        JSONObject row = fx.server.rows("eve@example.com", "company_details").get(0);
        row.put("cmpName", "Renamed Ltd");
        // stamped ahead, so no stale copy re-sent by a sync of the same second counts as newer
        row.put("updated_on", new java.sql.Timestamp(System.currentTimeMillis() + 2000).toString().substring(0, 19));
        JSONObject data = new JSONObject().put("company_details", new JSONArray().put(row));
        // Posts the change as another device would, with an empty lastSync, straight to the
        // server's sync endpoint.
        JSONObject reply = AppFixture.post("/api/sync", "identity", "eve@example.com", "idtyPass", AppFixture.PASSWORD,
                "lastSync", "", "data", data.toString());
        assertTrue(reply.toString(), reply.has("success"));

        // Done only when a reqSync arrived, at least one new sync ran, and the local company name
        // already shows the rename.
        AppFixture.await("reqSync and a sync that brings the change", () -> {
            if (reqSyncs.get() == 0 || fx.syncResults.size() == syncs) return false;
            Cursor cur = fx.db().query("select cmpName from company_details", null);
            boolean renamed = cur.moveToFirst() && "Renamed Ltd".equals(cur.getString(0));
            cur.close();
            return renamed;
        });
        // The sync that brought the rename must itself have ended with result 1.
        assertEquals(1, (int) fx.syncResults.get(fx.syncResults.size() - 1));
    }
}
