/*
 * Robolectric tests that drive the client, product, late-fee and tax screens the way a user would:
 * through the navigation drawer, the option dialogs and the edit forms. They then check the stored
 * rows, the toasts, the alerts and the plan-limit dialogs. Each test first calls start(), which
 * signs up and logs in an AppFixture account with a given plan and launches MainActivity into the
 * fields fx and main; tearDown waits for any sync to finish and then closes the fixture. The
 * helpers find fragments by searching every child fragment manager, wait until the fragments are
 * resumed, click list rows, and read and answer alert dialogs. Several tests also read or reset
 * static fields on the app's classes, so the tests share that state through the classes as well as
 * through the fixture.
 */
package app.invoice.edit;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.meltadex.android.AppFixture;
import com.meltadex.android.MainActivity;
import com.meltadex.android.invoiceActivity;
import com.vegantaram.android.invoice_free.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.List;
import java.util.function.Supplier;

import app.adapter.BaseInvoiceAdapter;
import app.adapter.TaxListAdapter;
import app.chart.AlertDialogFragment;
import app.chart.AppConstants;
import app.chart.InvoiceUtils;
import app.database.Client;
import app.database.ClientDao;
import app.database.Invoice;
import app.database.InvoiceStore;
import app.database.InvoiceTypeRepository;
import app.database.LateFee;
import app.database.LateFeeDao;
import app.database.Product;
import app.database.ProductDao;
import app.database.Tax;
import app.database.TaxRepository;
import app.invoice.callback.SyncAsyncTask;
import app.invoice.tax.EditTaxFragment;
import app.invoice.tax.TaxListFragment;
import app.invoice.tax.TaxOptionsFragment;
import app.invoice.tax.TaxPickerFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Clients, products, late fees and taxes through the drawer screens and their dialogs. */
@RunWith(RobolectricTestRunner.class)
public class MasterDataJobsTest {
    /**
     * The fixture for the current test, which gives access to the database, the server and the
     * activity controller; it stays null until start() runs.
     */
    private AppFixture fx;
    /**
     * The activity under test; the product test rebuilds the activity and reassigns this field.
     */
    private MainActivity main;

    @After
    public void tearDown() {
        // Returns early when the test failed before start(), because there is then no fixture to
        // wait on or close.
        if (fx == null) return;
        try { // a sync still running would reach the next test's stand-in on the same port with this user
            // Polls until SyncAsyncTask.running is false; the finally block closes the fixture
            // even when this wait times out.
            AppFixture.await("idle sync", () -> !SyncAsyncTask.running);
        } finally {
            fx.close();
        }
    }

    // ------------------------------------------------------------------ clients

    @Test
    public void clientIsAddedEditedAndDeletedFromTheClientsScreen() throws Exception {
        // The account gets plan 5, which this test uses for a normal add, edit and delete of a
        // client.
        start("cli@example.com", 5);
        open(R.id.nav_clients, "fragment_clients");
        assertEquals("Customers", TabsFragment.viewPager.getAdapter().getPageTitle(0));
        // Saving the empty form must raise an alert that names the missing Client Name field and
        // must insert nothing.
        clientsPage().addButton.performClick();
        // Passing null as the old instance accepts any resumed ClientEditFragment.
        ClientEditFragment add = await(main, ClientEditFragment.class, null);
        add.saveButton.performClick();
        assertAlertContains("Client Name");
        assertEquals(0, count("select count(*) from off_clients"));

        add.clientName.setText("Acme Traders");
        add.email1.setText("buyer@acme.test");
        add.saveButton.performClick();
        idle();
        assertEquals("Client Added Successfully", ShadowToast.getTextOfLatestToast());
        // A new client is stored first in off_clients, the unsynced table. The row carries cType 1
        // and the company id that the server holds for this account, and its created_on equals
        // updated_on because it has never been edited.
        Cursor c = fx.db().query("select cName, cEmail1, cType, cmpId, created_on, updated_on from off_clients where isActive = 1", null);
        assertTrue(c.moveToFirst());
        assertEquals("Acme Traders", c.getString(0));
        assertEquals("buyer@acme.test", c.getString(1));
        assertEquals(1, c.getInt(2));
        assertEquals(fx.server.companyId("cli@example.com"), c.getString(3));
        assertNotNull(c.getString(4));
        assertEquals(c.getString(4), c.getString(5));
        c.close();

        // Waits until the list shows exactly one row before clicking it.
        TabListFragment page = awaitRows(this::clientsPage, 1);
        clickRow(page.listView, 0);
        OptionsDialogFragment options = await(main, OptionsDialogFragment.class, null);
        options.rootView.findViewById(R.id.clientEditBtn).performClick();
        // Passing add as the old instance makes await wait for a new editor instead of returning
        // the closed add form.
        ClientEditFragment edit = await(main, ClientEditFragment.class, add);
        assertEquals("Acme Traders", edit.clientName.getText().toString());
        edit.clientName.setText("Acme Trading Co");
        edit.saveButton.performClick();
        idle();
        assertEquals("Client Edited Successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("Acme Trading Co", activeValue("clients", "cName"));
        // The edit must update the existing row, not add a second one.
        assertEquals(1, fx.db().count("clients", null));

        assertEquals(1, fx.sync()); // the client goes to the server; the list then holds the synced row
        // The sync reloads the list, so the check polls until the first row is a Client that
        // carries a syncId.
        AppFixture.await("synced row", () -> firstRow(clientsPage()) instanceof Client
                && ((Client) firstRow(clientsPage())).syncId != null);
        assertEquals("Acme Trading Co", ((Client) firstRow(clientsPage())).clientName);
        clickRow(clientsPage().listView, 0);
        // The earlier options dialog is passed as old, so await returns the new one opened by this
        // click.
        options = await(main, OptionsDialogFragment.class, options);
        options.rootView.findViewById(R.id.clientDeleteBtn).performClick();
        confirmYes();
        assertEquals(0, fx.db().count("clients", null));
        // The deletion must also empty the shown adapter, not only the table.
        assertEquals(0, ((BaseInvoiceAdapter) clientsPage().adapter).getCount());
    }

    @Test
    public void starterPlanStopsAtThreeClients() throws Exception {
        // Two clients are inserted straight into the database, the third is added through the
        // form, and the fourth add must be blocked.
        start("starter@example.com", 6);
        insertClient("First Client");
        insertClient("Second Client");
        open(R.id.nav_clients, "fragment_clients");
        awaitRows(this::clientsPage, 2).addButton.performClick();
        ClientEditFragment add = await(main, ClientEditFragment.class, null);
        add.clientName.setText("Third Client");
        add.saveButton.performClick();
        idle();
        assertEquals(3, fx.db().count("clients", null));

        // Waiting for three rows ensures the screen already knows about the third client before
        // the add button is clicked.
        awaitRows(this::clientsPage, 3).addButton.performClick();
        idle();
        // idle() lets the dialog's fragment transaction commit before find() looks for it.
        assertNotNull(find(main, PlanLimitDialogFragment.class));
        // This plan blocks further additions with the MODE_READ_ONLY limit, and no editor opens.
        assertEquals(AppConstants.MODE_READ_ONLY, PlanLimitDialogFragment.limitType);
        assertNull(find(main, ClientEditFragment.class));
        assertEquals(3, fx.db().count("clients", null));
    }

    @Test
    public void clientWithADocumentIsNotDeleted() throws Exception {
        start("docs@example.com", 5);
        // Builds an invoice that refers to the client and syncs it, so the delete is checked
        // against a client that a document uses.
        Client client = insertClient("Busy Client");
        Invoice invoice = new Invoice();
        // Takes the first entry of the static type list and gives the invoice user number 1.
        invoice.typeId = InvoiceTypeRepository.types.get(0).id;
        invoice.userInvoiceId = java.math.BigInteger.ONE;
        invoice.client = client;
        new InvoiceStore(fx.db()).insert(invoice);
        assertEquals(1, fx.sync());

        open(R.id.nav_clients, "fragment_clients");
        clickRow(awaitRows(this::clientsPage, 1).listView, 0);
        await(main, OptionsDialogFragment.class, null).rootView.findViewById(R.id.clientDeleteBtn).performClick();
        confirmYes();
        // The deletion is refused with the association message, and alertText() closes the alert.
        assertEquals(main.getString(R.string.msg_check_client_invoice_association), alertText());
        assertEquals(1, fx.db().count("clients", null));
    }

    // ------------------------------------------------------------------ products

    @Test
    public void productIsAddedEditedAndDeletedFromTheProductsScreen() throws Exception {
        start("prod@example.com", 5);
        // open() returns the fragment that the drawer item put under this tag.
        TabListFragment products = (TabListFragment) open(R.id.nav_products, "fragment_products");
        products.addButton.performClick();
        EditProductFragment add = await(main, EditProductFragment.class, null);
        add.saveButton.performClick();
        // The empty form first fails on the missing Title.
        assertAlertContains("Title");
        assertEquals(0, count("select count(*) from off_products"));

        add.titleField.setText("Design work");
        add.priceField.setText("."); // a decimal field accepts a lone point: refused, not a crash
        add.saveButton.performClick();
        // The lone point must be refused with a validation alert, and no row may be stored.
        assertAlertContains("Product Price : Invalid Number");
        assertEquals(0, count("select count(*) from off_products"));
        add.priceField.setText("120.50");
        add.priceSuffixField.setText("hour");
        add.saveButton.performClick();
        idle();
        assertEquals("Item Added Successfully", ShadowToast.getTextOfLatestToast());
        Cursor c = fx.db().query("select pdTitle, pdPrice, pdPriceSfx, cmpId from off_products where isActive = 1", null);
        assertTrue(c.moveToFirst());
        assertEquals("Design work", c.getString(0));
        // compareTo is used instead of equals, because BigDecimal.equals also compares scale:
        // "120.5" and "120.50" are unequal under equals but compare as 0.
        assertEquals(0, new BigDecimal("120.50").compareTo(new BigDecimal(c.getString(1))));
        assertEquals("hour", c.getString(2));
        assertEquals(fx.server.companyId("prod@example.com"), c.getString(3));
        c.close();

        clickRow(awaitRows(() -> products, 1).listView, 0);
        OptionsDialogFragment options = await(main, OptionsDialogFragment.class, null);
        options.rootView.findViewById(R.id.productEditBtn).performClick();
        // add is passed as old, so the edit form found is a new instance.
        EditProductFragment edit = await(main, EditProductFragment.class, add);
        assertEquals("Design work", edit.titleField.getText().toString());

        // the process ends in the background and the screen is restored: what newInstance set is gone
        android.os.Bundle state = new android.os.Bundle();
        // Saves the state, then takes the activity through stop and destroy, as the system does
        // when the process is killed.
        fx.controller.pause().saveInstanceState(state).stop().destroy();
        MainActivity.initialLoader.socket.close();
        // Clearing these static fields and the session leaves the restored editor with only its
        // saved bundle to rebuild its fields from.
        EditProductFragment.editedProduct = null;
        EditProductFragment.dbHelper = null;
        MainActivity.session = null;
        // Rebuilds MainActivity from the saved bundle, and main must then point to the new
        // instance.
        fx.controller = Robolectric.buildActivity(MainActivity.class).create(state).start().postCreate(state).resume().visible();
        main = fx.controller.get();
        // The restored editor must still show the product's title, read back from the saved state.
        edit = await(main, EditProductFragment.class, null);
        assertEquals("Design work", edit.titleField.getText().toString());
        edit.priceField.setText("99");
        edit.saveButton.performClick();
        idle();
        // activeValue() sees the single product whether or not it has been synced, so the price 99
        // is found either way.
        assertEquals(0, new BigDecimal("99").compareTo(new BigDecimal(activeValue("products", "pdPrice"))));
        assertEquals(1, fx.db().count("products", null));

        // The list is taken from the rebuilt activity, because the products variable still refers
        // to the destroyed one.
        TabListFragment shown = (TabListFragment) main.getSupportFragmentManager().findFragmentByTag("fragment_products");
        assertEquals(1, fx.sync()); // the product goes to the server; the list then holds the synced row
        // After the sync the list must be showing the synced row with the new price before the
        // test deletes it.
        AppFixture.await("synced row", () -> firstRow(shown) instanceof Product && ((Product) firstRow(shown)).syncId != null);
        assertEquals(0, new BigDecimal("99").compareTo(((Product) firstRow(shown)).price));
        clickRow(shown.listView, 0);
        await(main, OptionsDialogFragment.class, options).rootView.findViewById(R.id.productDeleteBtn).performClick();
        confirmYes();
        assertEquals(0, fx.db().count("products", null));
        assertEquals(0, ((BaseInvoiceAdapter) shown.adapter).getCount());
    }

    @Test
    public void trialPlanIsReadOnlyForMasterData() throws Exception {
        // A null plan gives a trial account; the test asserts the user mode that the login set.
        start("trial@example.com", null);
        assertEquals(2, InvoiceUtils.userMode);
        // A late fee is inserted directly, because this account cannot add one through the form.
        insertLateFee("Old fee", "5");

        open(R.id.nav_clients, "fragment_clients");
        clientsPage().addButton.performClick();
        // Each add or edit attempt must show the plan-limit dialog with MODE_FULL and open no
        // editor.
        assertPlanLimit(AppConstants.MODE_FULL);
        assertNull(find(main, ClientEditFragment.class));

        TabListFragment products = (TabListFragment) open(R.id.nav_products, "fragment_products");
        products.addButton.performClick();
        assertPlanLimit(AppConstants.MODE_FULL);
        assertNull(find(main, EditProductFragment.class));

        TabListFragment fees = (TabListFragment) open(R.id.nav_late_fees, "fragment_late_fees");
        clickRow(awaitRows(() -> fees, 1).listView, 0);
        await(main, OptionsDialogFragment.class, null).rootView.findViewById(R.id.lfEditLlBtn).performClick();
        assertPlanLimit(AppConstants.MODE_FULL);
        assertNull(find(main, LateFeeDialog.class));

        TaxListFragment taxes = (TaxListFragment) open(R.id.nav_taxes, "fragment_taxes");
        // The first empty-list button of the tax screen opens the tax options dialog.
        taxes.getView().findViewById(R.id.emptyListBtn1).performClick();
        await(main, TaxOptionsFragment.class, null).getView().findViewById(R.id.addTaxBtn).performClick();
        assertPlanLimit(AppConstants.MODE_FULL);
        assertNull(find(main, EditTaxFragment.class));

        // The sum is zero only if none of the blocked screens wrote a client, product or tax.
        assertEquals(0, count("select count(*) from off_clients") + count("select count(*) from off_products")
                + count("select count(*) from off_taxes"));
    }

    // ------------------------------------------------------------------ late fees

    @Test
    public void lateFeeIsAddedEditedAndDeletedFromTheLateFeesScreen() throws Exception {
        start("fees@example.com", 5);
        // With the default settings of this account the Late Fees drawer item is visible.
        assertTrue(MainActivity.navigationView.getMenu().findItem(R.id.nav_late_fees).isVisible());
        TabListFragment fees = (TabListFragment) open(R.id.nav_late_fees, "fragment_late_fees");
        fees.addButton.performClick();
        LateFeeDialog add = await(main, LateFeeDialog.class, null);
        assertEquals(1, fx.sync()); // a sync (alarm, reqSync) while the form is open refreshes the open dialogs
        add.getView().findViewById(R.id.saveBtn).performClick();
        assertAlertContains("Late Fee Title");
        assertEquals(0, count("select count(*) from off_late_fees"));

        add.titleEdit.setText("Monthly late fee");
        // An amount made of a lone point is refused with a toast rather than an alert, and nothing
        // is stored.
        add.amountEdit.setText(".");
        add.getView().findViewById(R.id.saveBtn).performClick();
        assertEquals("Please enter a valid amount", ShadowToast.getTextOfLatestToast());
        assertEquals(0, count("select count(*) from off_late_fees"));
        add.amountEdit.setText("2.5");
        // As the asserts below show, type position 1 is stored as lfType 1 and term position 0 is
        // stored as lfTermType 1.
        add.typeSpinner.setSelection(1);
        add.termSpinner.setSelection(0);
        add.getView().findViewById(R.id.saveBtn).performClick();
        idle();
        assertEquals("LateFees Added Successfully", ShadowToast.getTextOfLatestToast());
        Cursor c = fx.db().query("select lfTitle, lfAmount, lfType, lfTermType, cmpId from off_late_fees where isActive = 1", null);
        assertTrue(c.moveToFirst());
        assertEquals("Monthly late fee", c.getString(0));
        assertEquals(0, new BigDecimal("2.5").compareTo(new BigDecimal(c.getString(1))));
        assertEquals(1, c.getInt(2));
        assertEquals(1, c.getInt(3));
        assertEquals(fx.server.companyId("fees@example.com"), c.getString(4));
        c.close();

        clickRow(awaitRows(() -> fees, 1).listView, 0);
        OptionsDialogFragment options = await(main, OptionsDialogFragment.class, null);
        options.rootView.findViewById(R.id.lfEditLlBtn).performClick();
        // add is passed as old, so the edit dialog found is the newly opened one.
        LateFeeDialog edit = await(main, LateFeeDialog.class, add);
        fx.controller.pause().saveInstanceState(new android.os.Bundle()).resume(); // the app goes to the background
        // The form must keep the loaded title after the pause and resume.
        idle();
        assertEquals("Monthly late fee", edit.titleEdit.getText().toString());
        edit.titleEdit.setText("Overdue fee");
        edit.getView().findViewById(R.id.saveBtn).performClick();
        idle();
        assertEquals("LateFees Edited Successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("Overdue fee", activeValue("late_fees", "lfTitle"));

        // Waits until the adapter holds one row with the new title, so the click below reaches the
        // edited fee.
        AppFixture.await("edited row", () -> ((BaseInvoiceAdapter) fees.adapter).getCount() == 1
                && "Overdue fee".equals(((LateFee) ((BaseInvoiceAdapter) fees.adapter).getItemAt(0)).title));
        clickRow(fees.listView, 0);
        await(main, OptionsDialogFragment.class, options).rootView.findViewById(R.id.lfDeleteLlBtn).performClick();
        confirmYes();
        assertEquals(0, fx.db().count("late_fees", null));
    }

    @Test
    public void lateFeeUsedByAnInvoiceIsNotDeleted() throws Exception {
        start("feeuse@example.com", 5);
        // A fee that is inserted, used by an invoice and synced, to check that deleting a fee in
        // use is refused.
        LateFee fee = insertLateFee("Used fee", "3");
        Invoice invoice = new Invoice();
        invoice.typeId = InvoiceTypeRepository.types.get(0).id;
        invoice.userInvoiceId = java.math.BigInteger.ONE;
        // The test stores the fee's id in the invoice's userId field, which the existing comment
        // identifies as the invoice's lfId.
        invoice.userId = fee.lateFeeId; // the invoice's lfId
        new InvoiceStore(fx.db()).insert(invoice);
        assertEquals(1, fx.sync());

        TabListFragment fees = (TabListFragment) open(R.id.nav_late_fees, "fragment_late_fees");
        clickRow(awaitRows(() -> fees, 1).listView, 0);
        await(main, OptionsDialogFragment.class, null).rootView.findViewById(R.id.lfDeleteLlBtn).performClick();
        confirmYes();
        // The deletion is refused with the association message, and the row stays.
        assertEquals(main.getString(R.string.msg_check_late_fee_invoice_association), alertText());
        assertEquals(1, fx.db().count("late_fees", null));
    }

    @Test
    public void settingsFromAnotherDeviceHideLateFeesAndTaxes() throws Exception {
        start("gates@example.com", 5);
        assertTrue(MainActivity.navigationView.getMenu().findItem(R.id.nav_taxes).isVisible());
        // Takes this account's settings row from the server and changes two fields, as another
        // device would.
        JSONObject settings = fx.server.rows("gates@example.com", "settings").get(0);
        settings.put("setLfTg", "0");
        settings.put("setTxInEx", "2");
        // stamped ahead, so no stale copy re-sent by a sync of the same second counts as newer
        settings.put("updated_on", new java.sql.Timestamp(System.currentTimeMillis() + 2000).toString().substring(0, 19));
        // Posts the changed settings straight to /api/sync with the account's credentials and an
        // empty lastSync; this device then pulls them with fx.sync().
        JSONObject reply = AppFixture.post("/api/sync", "identity", "gates@example.com", "idtyPass", AppFixture.PASSWORD,
                "lastSync", "", "data", new JSONObject().put("settings", new JSONArray().put(settings)).toString());
        // The reply text is used as the failure message if the server reports no success.
        assertTrue(reply.toString(), reply.has("success"));
        assertEquals(1, fx.sync());

        assertFalse(MainActivity.navigationView.getMenu().findItem(R.id.nav_late_fees).isVisible());
        assertFalse(MainActivity.navigationView.getMenu().findItem(R.id.nav_taxes).isVisible());
        // With the pulled settings the item editor must also hide its taxes section.
        ItemEditFragment item = openItemEditor();
        assertEquals(View.GONE, item.taxesLayout.getVisibility());
    }

    // ------------------------------------------------------------------ taxes

    @Test
    public void singleTaxIsAddedFromTheTaxesScreen() throws Exception {
        start("tax@example.com", 5);
        TaxListFragment taxes = (TaxListFragment) open(R.id.nav_taxes, "fragment_taxes");
        // The empty tax screen shows the "No Tax" entry and the make-default section.
        assertEquals("No Tax", taxes.noTaxTitle.getText().toString());
        assertEquals(View.VISIBLE, taxes.makeDefaultLayout.getVisibility());
        taxes.getView().findViewById(R.id.emptyListBtn1).performClick();
        await(main, TaxOptionsFragment.class, null).getView().findViewById(R.id.addTaxBtn).performClick();
        EditTaxFragment edit = await(main, EditTaxFragment.class, null);
        edit.saveButton.performClick();
        // Saving the empty form must name both missing fields in one alert.
        assertAlertContains("Tax Title", "Tax Value");
        assertEquals(0, count("select count(*) from off_taxes"));

        edit.titleInput.setText("VAT");
        edit.valueInput.setText("7.5");
        edit.typeSpinner.setSelection(1); // Compound Tax
        edit.saveButton.performClick();
        idle();
        assertEquals("Tax Added Successfully", ShadowToast.getTextOfLatestToast());
        Cursor c = fx.db().query("select txTitle, txValue, txType, cmpId, created_on, updated_on from off_taxes where isActive = 1", null);
        assertTrue(c.moveToFirst());
        assertEquals("VAT", c.getString(0));
        // txValue is read as a double and compared with delta 0; 7.5 is exact in binary, so the
        // check holds.
        assertEquals(7.5, c.getDouble(1), 0);
        // Type position 1 is stored as txType 2.
        assertEquals(2, c.getInt(2));
        assertEquals(fx.server.companyId("tax@example.com"), c.getString(3));
        assertEquals(c.getString(4), c.getString(5));
        c.close();
        // The compound tax must appear in the second list while the first list stays empty.
        AppFixture.await("compound list", () -> taxes.taxList2.getAdapter().getCount() == 1);
        assertEquals("VAT", ((Tax) ((TaxListAdapter) taxes.taxList2.getAdapter()).items.get(0)).txTitle);
        assertEquals(0, taxes.taxList1.getAdapter().getCount());
    }

    @Test
    public void groupTaxIsSavedThroughTheServer() throws Exception {
        start("group@example.com", 5);
        // Two taxes of type 1 and one of type 2 are stored offline; the group editor lists them
        // apart.
        insertTax("State", 5, 1);
        insertTax("City", 3, 1);
        insertTax("Surcharge", 10, 2);
        TaxListFragment taxes = (TaxListFragment) open(R.id.nav_taxes, "fragment_taxes");
        // The third empty-list button opens the options that hold the group-tax entry.
        taxes.getView().findViewById(R.id.emptyListBtn3).performClick();
        await(main, TaxOptionsFragment.class, null).getView().findViewById(R.id.addGroupTaxBtn).performClick();
        EditTaxFragment group = await(main, EditTaxFragment.class, null);
        // groupMode is a static flag on EditTaxFragment that this flow sets.
        assertTrue(EditTaxFragment.groupMode);
        List<String> onServer = new java.util.ArrayList<>(); // the sync sent the members first
        for (JSONObject t : fx.server.rows("group@example.com", "taxes")) onServer.add(t.getString("txTitle"));
        assertTrue(onServer.toString(), onServer.containsAll(java.util.Arrays.asList("State", "City", "Surcharge")));
        // The two type-1 taxes fill taxList and the type-2 tax fills effectiveTaxList.
        AppFixture.await("member lists", () -> group.taxList.getAdapter().getCount() == 2
                && group.effectiveTaxList.getAdapter().getCount() == 1);
        clickRow(group.taxList, 0);
        clickRow(group.taxList, 1);
        // Picking State 5 and City 3 gives 8. stripTrailingZeros().toPlainString() lets "8", "8.0"
        // and "8.00" all read as "8".
        assertEquals("8", new BigDecimal(group.valueInput.getText().toString()).stripTrailingZeros().toPlainString());
        clickRow(group.effectiveTaxList, 0);
        // Adding Surcharge 10 makes the value 18; the expected effective value 18.80 equals 8 + 10
        // + 10% of 8.
        assertEquals("18", new BigDecimal(group.valueInput.getText().toString()).stripTrailingZeros().toPlainString());
        assertEquals(0, new BigDecimal("18.80").compareTo(new BigDecimal(group.effectiveInput.getText().toString())));
        group.titleInput.setText("Combined");
        group.saveButton.performClick();
        // The save goes through the server, so the test waits for the success toast instead of
        // just idling.
        AppFixture.await("saved group", () -> "Tax Added Successfully".equals(ShadowToast.getTextOfLatestToast()));

        JSONObject server = null;
        // Keeps the last server tax whose txType is "3", which is the saved group.
        for (JSONObject t : fx.server.rows("group@example.com", "taxes")) if ("3".equals(t.optString("txType"))) server = t;
        assertNotNull(server);
        assertEquals("Combined", server.getString("txTitle"));
        // The server must hold one taxes_group row for each of the three chosen members.
        assertEquals(3, fx.server.rows("group@example.com", "taxes_group").size());
        // The synced taxes table holds the group under the server's txId, and its three members
        // are active rows keyed by txIdGpId.
        assertEquals(1, count("select count(*) from taxes where txType = 3 and txTitle = 'Combined' and txId = " + server.getString("txId")));
        assertEquals(3, count("select count(*) from taxes_group where isActive = 1 and txIdGpId = " + server.getString("txId")));
        AppFixture.await("group list", () -> taxes.taxList3.getAdapter().getCount() == 1);
        // The group shown in the third list carries its three sub-taxes.
        assertEquals(3, ((Tax) ((TaxListAdapter) taxes.taxList3.getAdapter()).items.get(0)).subTaxes.size());
    }

    @Test
    public void groupTaxNeedsPrimaryTaxes() throws Exception {
        start("noprimary@example.com", 5);
        TaxListFragment taxes = (TaxListFragment) open(R.id.nav_taxes, "fragment_taxes");
        taxes.getView().findViewById(R.id.emptyListBtn3).performClick();
        await(main, TaxOptionsFragment.class, null).getView().findViewById(R.id.addGroupTaxBtn).performClick();
        // Without any type-1 taxes, opening the group editor ends in an alert.
        AppFixture.await("error", () -> find(main, AlertDialogFragment.class) != null);
        assertEquals(main.getString(R.string.msg_no_primary_taxes), alertText());
        // The editor closes after the alert, and nothing reaches the server's taxes_group.
        AppFixture.await("editor closed", () -> find(main, EditTaxFragment.class) == null);
        assertEquals(0, fx.server.rows("noprimary@example.com", "taxes_group").size());
    }

    @Test
    public void taxPickerSetsTheTaxOfAnItem() throws Exception {
        start("picker@example.com", 5);
        // A type-1 tax with a value of three decimals, to check how the button shows it.
        insertTax("GST", 7.125, 1);
        ItemEditFragment item = openItemEditor();
        assertEquals(View.VISIBLE, item.taxesLayout.getVisibility());
        item.taxButton.performClick();
        // The picker opens in the item editor's activity, which is not main.
        TaxPickerFragment picker = await(item.getActivity(), TaxPickerFragment.class, null);
        assertEquals("No Tax", picker.noTaxTitle.getText().toString());
        AppFixture.await("taxes", () -> picker.primaryList.getAdapter().getCount() == 1);
        clickRow(picker.primaryList, 0);
        // The choice is written to the static currentItem, both as the tax and as its txId.
        assertEquals("GST", ItemEditFragment.currentItem.tax.txTitle);
        assertEquals(ItemEditFragment.currentItem.tax.txId, ItemEditFragment.currentItem.txId);
        // The button shows 7.125 rounded to two places, as 7.13.
        assertEquals("GST - 7.13%", item.taxButton.getText().toString());
        AppFixture.await("picker closed", () -> find(item.getActivity(), TaxPickerFragment.class) == null);
    }

    // ------------------------------------------------------------------ helpers

    private void start(String email, Integer plan) throws Exception {
        // Signs up with the given plan, logs in, and launches MainActivity with no intent.
        fx = new AppFixture().signUp(email, plan).login();
        main = fx.launch(null);
    }

    private static void idle() {
        // Runs every queued main-looper task, so posted fragment transactions, list updates and
        // toasts take effect.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks a drawer item as the user does and returns the fragment it shows. */
    private Fragment open(int navId, String tag) {
        // Calls the activity's drawer handler directly with the menu item, in place of a tap.
        main.onNavigationItemSelected(MainActivity.navigationView.getMenu().findItem(navId));
        idle();
        Fragment f = main.getSupportFragmentManager().findFragmentByTag(tag);
        // The tag is used as the failure message when no fragment was shown.
        assertNotNull(tag, f);
        return f;
    }

    private TabListFragment clientsPage() {
        // The pager is static on TabsFragment and its current page appears later, so both are
        // polled before casting.
        AppFixture.await("clients page", () -> TabsFragment.viewPager != null
                && ((TabsFragment.TabsPagerAdapter) TabsFragment.viewPager.getAdapter()).currentFragment != null);
        return (TabListFragment) ((TabsFragment.TabsPagerAdapter) TabsFragment.viewPager.getAdapter()).currentFragment;
    }

    private static TabListFragment awaitRows(Supplier<TabListFragment> page, int rows) {
        try {
            // page.get() is evaluated again on each poll, because the page can be replaced while
            // the test waits.
            AppFixture.await(rows + " rows", () -> page.get().isResumed() && page.get().adapter != null
                    && ((BaseInvoiceAdapter) page.get().adapter).getCount() == rows);
        } catch (AssertionError e) {
            TabListFragment f = page.get();
            throw new AssertionError(e.getMessage() + ": resumed " + f.isResumed() + ", shown "
                    + (f.adapter == null ? null : ((BaseInvoiceAdapter) f.adapter).getCount() + " of " + ((BaseInvoiceAdapter) f.adapter).allItems.size()));
        }
        return page.get();
    }

    private static void clickRow(AdapterView<?> list, int position) {
        // Builds the row view from the adapter with no view to reuse, and then passes its position
        // and id to the click listener.
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, list.getAdapter().getItemId(position));
        idle();
    }

    /** The newest shown fragment of a type in the activity or any child fragment manager, other than old. */
    private static <T> T await(FragmentActivity activity, Class<T> type, Object old) {
        AppFixture.await(type.getSimpleName(), () -> {
            T f = find(activity, type);
            // The wait ends only when the found fragment differs from old and has reached the
            // resumed state.
            return f != null && f != old && ((Fragment) f).isResumed();
        });
        // Searches again after the wait and returns that match.
        return find(activity, type);
    }

    private static <T> T find(FragmentActivity activity, Class<T> type) {
        return find(activity.getSupportFragmentManager(), type);
    }

    /**
     * Searches depth-first through each fragment and its child manager; every later or nested
     * match replaces the one before, so the last match found wins.
     */
    private static <T> T find(FragmentManager fm, Class<T> type) {
        T found = null;
        List<Fragment> fragments = fm.getFragments();
        // getFragments() is checked for null before the loop.
        if (fragments == null) return null;
        for (Fragment f : fragments) {
            // Fragments that are not added or are being removed are skipped, so a dialog that is
            // closing is not found.
            if (f == null || !f.isAdded() || f.isRemoving()) continue;
            if (type.isInstance(f)) found = type.cast(f);
            T child = find(f.getChildFragmentManager(), type);
            if (child != null) found = child;
        }
        return found;
    }

    private AlertDialogFragment alert() {
        AlertDialogFragment a = await(main, AlertDialogFragment.class, null);
        // Waits until the dialog inside the fragment is showing, not only until the fragment is
        // resumed.
        AppFixture.await("alert dialog", () -> a.dialog != null && a.dialog.isShowing());
        return a;
    }

    /** The text of the shown alert, which the user then closes with its Ok button. */
    private String alertText() {
        AlertDialogFragment a = alert();
        String text = ((TextView) a.dialog.findViewById(android.R.id.message)).getText().toString();
        a.dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits until the alert is gone, so the next alert() cannot return this one.
        AppFixture.await("alert closed", () -> find(main, AlertDialogFragment.class) == null);
        return text;
    }

    private void assertAlertContains(String... parts) {
        String text = alertText();
        // The full alert text is the failure message for each missing part.
        for (String part : parts) assertTrue(text, text.contains(part));
    }

    /** Answers Yes in the delete confirmation. */
    private void confirmYes() {
        // The positive button is the Yes of the delete confirmation; idle() lets the deletion and
        // the list refresh run.
        alert().dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private void assertPlanLimit(int mode) {
        idle();
        assertNotNull(find(main, PlanLimitDialogFragment.class));
        assertEquals(mode, PlanLimitDialogFragment.limitType);
        // Dismisses the dialog so that a later assertPlanLimit() cannot pass on this stale one.
        find(main, PlanLimitDialogFragment.class).dismiss();
        idle();
    }

    private long count(String sql) {
        Cursor c = fx.db().query(sql, null);
        // A count query always returns one row, so moveToFirst needs no check.
        c.moveToFirst();
        long n = c.getLong(0);
        c.close();
        return n;
    }

    /** A column of the one active row of a table, as the app sees it: synced rows and unsynced off_ rows. */
    private String activeValue(String table, String column) {
        // Joins the synced table with the off_ rows that have no syncId yet. An unsynced edit and
        // a synced row would give two rows and fail the count check.
        Cursor c = fx.db().query("select " + column + " from " + table + " where isActive = 1 union all select " + column
                + " from off_" + table + " where isActive = 1 and syncId is null", null);
        assertEquals(table, 1, c.getCount());
        c.moveToFirst();
        String s = c.getString(0);
        c.close();
        return s;
    }

    private static Object firstRow(TabListFragment page) {
        BaseInvoiceAdapter adapter = (BaseInvoiceAdapter) page.adapter;
        // Returns null while there is no adapter or no row, which lets the polls wait.
        return adapter == null || adapter.getCount() == 0 ? null : adapter.getItemAt(0);
    }

    private ContentValues stamped(ContentValues values) {
        // Adds the company id and the timestamps that a row inserted by hand needs, in addition to
        // what the DAO fills.
        values.put("cmpId", fx.db().getCompanyId().toString());
        values.put("updated_on", fx.db().now());
        values.put("created_on", fx.db().now());
        return values;
    }

    /** A client stored as ClientEditFragment stores a new one. */
    private Client insertClient(String name) {
        ClientDao dao = new ClientDao(fx.db());
        Client c = new Client();
        c.clientType = 1;
        c.clientName = name;
        ContentValues values = new ContentValues();
        // ClientDao fills the columns from the client, which has type 1 and the given name.
        dao.putClientValues(values, c);
        // The row goes to off_clients as unsynced data, and the returned row id becomes clientId.
        long id = fx.db().insert("off_clients", null, stamped(values));
        c.clientId = java.math.BigInteger.valueOf(id);
        return c;
    }

    /** A late fee stored as LateFeeDialog stores a new one. */
    private LateFee insertLateFee(String title, String amount) {
        LateFee fee = new LateFee();
        fee.title = title;
        fee.amount = new BigDecimal(amount);
        fee.type = 0;
        fee.termType = 1;
        ContentValues values = new ContentValues();
        new LateFeeDao(fx.db()).fillValues(values, fee);
        // The returned row id becomes lateFeeId, so a caller can refer to the fee from an invoice.
        fee.lateFeeId = java.math.BigInteger.valueOf(fx.db().insert("off_late_fees", null, stamped(values)));
        return fee;
    }

    /** A single tax stored as EditTaxFragment stores a new one. */
    private void insertTax(String title, double value, int type) {
        ContentValues values = new ContentValues();
        // The tax has a null id, and the cast narrows the type to a byte.
        new TaxRepository(fx.db()).fillValues(values, new Tax(null, title, value, (byte) type));
        fx.db().insert("off_taxes", null, stamped(values));
    }

    /**
     * Creates an invoice through the drawer's Create dialog, opens it, picks a product with the
     * product picker and returns the item editor that opens.
     */
    private ItemEditFragment openItemEditor() throws Exception {
        // A product of 120 is stored offline so that the product picker shows exactly one row.
        Product product = new Product();
        product.title = "Design work";
        product.price = new BigDecimal("120");
        ContentValues values = new ContentValues();
        new ProductDao(fx.db()).toContentValues(values, product);
        fx.db().insert("off_products", null, stamped(values));

        main.onNavigationItemSelected(MainActivity.navigationView.getMenu().findItem(R.id.nav_create));
        CreateInvoiceDialog create = await(main, CreateInvoiceDialog.class, null);
        // Clicking the first invoice type starts the invoice screen through an intent.
        clickRow(create.itemListView, 0);
        AppFixture.await("invoice screen", () -> shadowOf(main).peekNextStartedActivity() != null);
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Robolectric does not start the next activity by itself, so the test builds it from the
        // recorded intent.
        invoiceActivity invoiceScreen = Robolectric.buildActivity(invoiceActivity.class, intent).setup().get();
        invoiceScreen.findViewById(R.id.productPickerBtn).performClick();
        ListValuePickerFragment picker = await(invoiceScreen, ListValuePickerFragment.class, null);
        AppFixture.await("products", () -> ((BaseInvoiceAdapter) picker.adapter).getCount() == 1);
        // Picking the product opens the item editor in the invoice screen, and the method returns
        // that editor.
        clickRow(picker.listView, 0);
        return await(invoiceScreen, ItemEditFragment.class, null);
    }
}
