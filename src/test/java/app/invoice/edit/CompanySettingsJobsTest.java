/*
 * Robolectric tests that sign up and log in an account through AppFixture, launch MainActivity and
 * drive the app as a user would: drawer items, list rows, buttons and dialogs. After each step
 * they check the result in three places: the local database through one(), static fragment and
 * InvoiceUtils state, and the fixture server's rows after fx.sync(). Every test sets fx and a,
 * either through start() or its own fixture chain, and tearDown closes the fixture. The helpers
 * idle the main looper after each action so that queued fragment transactions, dialogs and toasts
 * exist before they are looked up. FileImageShadow is installed through @Config so that signature
 * images can load from files.
 */
package app.invoice.edit;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import app.chart.AlertDialogFragment;
import app.chart.AppConstants;
import app.chart.InvoiceUtils;
import app.chart.SocketConnector;
import app.database.Client;
import app.database.ClientDao;
import app.database.CompanyProfile;
import app.database.Currency;
import app.database.Database;
import app.database.Invoice;
import app.database.InvoiceStore;
import app.database.InvoiceTypeRepository;
import app.database.Item;
import app.database.ItemDao;
import app.database.Tax;
import app.sortable.table.toolkit.SimpleTableHeaderAdapter;
import com.meltadex.android.AppFixture;
import com.meltadex.android.MainActivity;
import com.meltadex.android.theBigShiftActivity;
import com.vegantaram.android.invoice_free.R;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The company profile, preferences and first-run chain, signatures, the settings pages with
 * numbering and account reset, reports, and support, rating, getting started and the plan-limit
 * dialog, driven through the drawer, the screens and their buttons of a logged-in, synced app.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CompanySettingsJobsTest.FileImageShadow.class)
public class CompanySettingsJobsTest {
    /**
     * The fixture of the current test: signed-up account, server, database and sync runner;
     * tearDown only closes it when a test got far enough to set it.
     */
    private AppFixture fx;
    /**
     * The launched activity; frag(), nav() and the intent checks all read from it, so it must be
     * set before any helper is called.
     */
    private MainActivity a;

    @After
    public void tearDown() {
        // These static filter fields live beyond one test instance, so both are put back to 6
        // here; otherwise a status picked in one report test would carry into the next test's
        // filter dialog.
        ReportFilterFragment.savedInStat = ReportFilterFragment.pendingInStat = 6;
        if (fx != null) fx.close();
    }

    // ------------------------------------------------------------------ company profile, preferences, first-run chain

    @Test
    public void companyProfileAndPreferencesSavedAndSynced() throws Exception {
        // A null plan type is passed on to AppFixture.signUp unchanged; the tests that need a
        // plan-limited or read-only account pass null, and the report, numbering and reset tests
        // pass 5.
        start("cp@example.com", null);
        CompanyProfileFragment p = openCompanyProfile();
        assertEquals("Lee Ltd", p.nameEdit.getText().toString());
        setTaxLabels(p, "VAT No", "Reg No");
        p.nameEdit.setText("Lee Trading");
        p.tel1Edit.setText("0207 123");
        p.cityEdit.setText("Leeds");
        p.webEdit.setText("lee.example");
        p.taxId1Edit.setText("GB123");
        // The currency button opens a context menu as an AlertDialog; clicking item 3 assumes the
        // menu lists currencies in the same order as currencyRepo.listCurrencies(), which is why
        // the expected id is read from index 3 of that list.
        p.currencyBtn.performClick(); // the currency context menu
        android.app.AlertDialog menu = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(menu).clickOnItem(3);
        idle();
        Currency picked = p.currencyRepo.listCurrencies().get(3);
        p.saveBtn.performClick();
        idle();
        // The columns are joined with '|' in SQL so that one assertion covers the whole row; in
        // SQLite a NULL in any joined column makes the whole result NULL, so this also proves that
        // none of these columns is empty.
        assertEquals("Lee Trading|0207 123|Leeds|lee.example|VAT No|GB123|Reg No|" + picked.currencyId,
                one("select cmpName || '|' || cmpTel1 || '|' || cmpCity || '|' || cmpWeb || '|' || cmpTaxID1Title || '|' "
                        + "|| cmpTaxID1Value || '|' || cmpTaxID2Title || '|' || cuId from company_details"));

        // Customization → Preferences (mode 3): no tax, credit notes on, no due date, adjustments labelled
        nav(R.id.nav_customization);
        // Row 1 of the Customization list opens the preferences screen in mode 3, the editing
        // mode, as opposed to mode 1 in the first-run chain below.
        row(((SettingsFragment2) frag("fragment_settings_list")).getListView(), 1);
        InvoicePreferencesFragment prefs = frag("fragment_preferences");
        assertEquals(3, InvoicePreferencesFragment.mode);
        prefs.taxesBtn.performClick();
        prefs.noTaxRadio.setChecked(true);
        prefs.creditNoteBtn.performClick();
        prefs.creditNoteYesRadio.setChecked(true);
        prefs.dueDateNoRadio.setChecked(true);
        prefs.adjustmentYesRadio.setChecked(true);
        prefs.adjustmentLabelEditText.setText("Round-off");
        prefs.saveBtn.performClick();
        idle();
        // The stored values come from the radios set above: credit notes on gives setCreditNoteTg
        // 1, the due-date "no" radio gives setDueDateTg 0, and the adjustment flag and label are
        // stored as set; the other numbers are asserted as stored and not decoded here.
        assertEquals("2|1|0|8|1|Round-off", one("select setTxInEx || '|' || setCreditNoteTg || '|' || setDueDateTg || '|' "
                + "|| setTerms || '|' || setAdjmtTg || '|' || setAdjmtTxt from settings"));
        // Saving preferences also updates the drawer at once: with no tax the taxes item is
        // hidden, and with credit notes on the credit-note folder becomes visible, without
        // reopening the activity.
        assertFalse(MainActivity.navigationView.getMenu().findItem(R.id.nav_taxes).isVisible());
        assertTrue(MainActivity.navigationView.getMenu().findItem(R.id.nav_fld_cn).isVisible());

        // fx.sync() returns 1 for a successful run; the server rows then show that the profile and
        // the preferences were uploaded, including the currency id as a string.
        assertEquals(1, fx.sync());
        JSONObject cmp = fx.server.rows("cp@example.com", "company_details").get(0);
        assertEquals("Lee Trading", cmp.getString("cmpName"));
        assertEquals("VAT No", cmp.getString("cmpTaxID1Title"));
        assertEquals(String.valueOf(picked.currencyId), cmp.getString("cuId"));
        JSONObject set = fx.server.rows("cp@example.com", "settings").get(0);
        assertEquals("2", set.getString("setTxInEx"));
        assertEquals("1", set.getString("setCreditNoteTg"));
    }

    @Test
    public void profileSaveRefusesInvalidFields() throws Exception {
        start("cv@example.com", null);
        CompanyProfileFragment p = openCompanyProfile();
        // a new company's tax-ID labels are the screen's own, so a changed name alone is saved
        assertEquals("Tax ID 1|Tax ID 2", CompanyProfileFragment.taxId1TitleText.getText() + "|" + CompanyProfileFragment.taxId2TitleText.getText());
        p.nameEdit.setText("Lee Trading");
        p.saveBtn.performClick();
        idle();
        assertEquals("Lee Trading|Tax ID 1|Tax ID 2", one("select cmpName || '|' || cmpTaxID1Title || '|' || cmpTaxID2Title from company_details"));
        // Two invalid fields are given at once, so the check shows that all errors are collected
        // into one dialog rather than stopping at the first.
        p.email1Edit.setText("not-an-email");
        p.nameEdit.setText("L");
        p.saveBtn.performClick();
        idle();
        String errors = dialogText();
        assertTrue(errors, errors.contains("Valid Email 1 Required") && errors.contains("Min 2 & Max 256"));
        // The name stays "Lee Trading" from the previous save, and cmpEmail1 still holds the
        // sign-up email, so a refused save writes nothing at all.
        assertEquals("Lee Trading|cv@example.com", one("select cmpName || '|' || cmpEmail1 from company_details"));
    }

    @Test
    public void firstRunChainRunsOnlyWhileInitHelpNotShown() throws Exception {
        // No start() here: the account is fresh and has not seen the init help, so launching it
        // starts the first-run chain of company profile, preferences and intro.
        fx = new AppFixture().signUp("fr@example.com", null, false).login(); // a brand-new account
        a = fx.launch(null);
        idle();

        CompanyProfileFragment logo = frag("fragment_company_profile");
        assertNotNull(logo);
        // Mode 1 is the first-run form of the profile: a non-cancellable dialog with the body
        // hidden and the save button labelled SKIP, so the only way forward is that button.
        assertEquals(1, CompanyProfileFragment.mode);
        assertTrue(logo.getShowsDialog());
        assertFalse(logo.isCancelable());
        assertEquals(View.GONE, logo.bodyLayout.getVisibility());
        assertEquals("SKIP", logo.saveBtn.getText().toString());
        logo.saveBtn.performClick();
        idle();

        InvoicePreferencesFragment prefs = frag("fragment_preferences");
        assertEquals(1, InvoicePreferencesFragment.mode);
        assertEquals(View.GONE, prefs.prevBtn.getVisibility());
        assertEquals(View.GONE, prefs.finishBtn.getVisibility());
        assertFalse(prefs.discountBtn.isEnabled());
        prefs.inTaxRadio.setChecked(true);
        // Nine Next clicks move the flipper from section 0 to section 9, the last one; only there
        // does Finish become visible.
        for (int i = 0; i < 9; i++) prefs.nextBtn.performClick();
        assertEquals(9, prefs.sectionFlipper.getDisplayedChild());
        assertEquals(View.VISIBLE, prefs.finishBtn.getVisibility());
        prefs.deliveryNoteYesRadio.setChecked(true);
        prefs.finishBtn.performClick();
        idle();
        // Finish saves the tax choice and the delivery-note radio and also sets setInitHelpShown
        // to 1, which is the flag that keeps the chain from starting again.
        assertEquals("1|1|1", one("select setInitHelpShown || '|' || setTxInEx || '|' || setDeliveryNoteTg from settings"));
        assertEquals("Preferences Updated Successfully", ShadowToast.getTextOfLatestToast());
        IntroJsFragment intro = frag("fragment_intro_js");
        assertNotNull(intro);
        intro.dismiss();
        idle();

        assertEquals(1, fx.sync());
        assertEquals("1", fx.server.rows("fr@example.com", "settings").get(0).getString("setInitHelpShown"));
        nav(R.id.nav_dashboard);
        // After the flag has been synced, going back to the dashboard finds neither first-run
        // fragment, which confirms the chain depends on setInitHelpShown.
        assertNull("the chain does not start again", frag("fragment_company_profile"));
        assertNull(frag("fragment_preferences"));
    }

    @Test
    public void preferenceSavedBeforeANumberedDocumentStandsAfterSync() throws Exception {
        start("pn@example.com", 5);
        // another device takes invoice number 1
        assertEquals("1", AppFixture.post("/api/in_id_user", "identity", "pn@example.com", "idtyPass", AppFixture.PASSWORD,
                "inTypeId", "1").getString("inIdUser"));
        assertEquals(1, fx.sync());
        nav(R.id.nav_customization);
        row(((SettingsFragment2) frag("fragment_settings_list")).getListView(), 1);
        InvoicePreferencesFragment prefs = frag("fragment_preferences");
        prefs.creditNoteBtn.performClick();
        prefs.creditNoteYesRadio.setChecked(true);
        prefs.saveBtn.performClick();
        idle();
        long second = System.currentTimeMillis() / 1000; // the number is asked for in a later second than the save
        while (System.currentTimeMillis() / 1000 == second) Thread.sleep(20);
        nav(R.id.nav_create);
        row(((CreateInvoiceDialog) frag("fragment_create_dialog")).itemListView, 0);
        AppFixture.await("invoice opened", () -> shadowOf(a).peekNextStartedActivity() != null);
        // The new document gets number 2 because the earlier sync brought down the other device's
        // number 1; the invoice is read from the started intent's "invoiceData" extra.
        assertEquals(BigInteger.valueOf(2), ((Invoice) shadowOf(a).getNextStartedActivity().getSerializableExtra("invoiceData")).userInvoiceId);

        assertEquals(1, fx.sync());
        // Both the preference saved earlier and the counter moved by the later number request
        // survive the sync, locally and on the server, so neither change overwrote the other.
        assertEquals("1|2", one("select setCreditNoteTg || '|' || setInIdCurrent from settings"));
        JSONObject set = fx.server.rows("pn@example.com", "settings").get(0);
        assertEquals("1|2", set.getString("setCreditNoteTg") + "|" + set.getString("setInIdCurrent"));
        assertTrue(MainActivity.navigationView.getMenu().findItem(R.id.nav_fld_cn).isVisible());
    }

    // ------------------------------------------------------------------ signatures

    @Test
    public void drawnCompanySignatureSavedAs198x55JpegAndSynced() throws Exception {
        start("sg@example.com", null);
        CompanyProfileFragment p = openCompanyProfile();
        setTaxLabels(p, "VAT No", "Reg No");
        p.signBtn.performClick();
        idle();
        SignatureFragment sign = frag("fragment_edit_signature");
        assertEquals(View.GONE, sign.removeSignButton.getVisibility());
        sign.signPadButton.performClick();
        idle();
        SignaturePadFragment pad = frag("fragment_capture_signature");
        draw(pad.signaturePad);
        pad.saveButton.performClick();
        idle();
        assertEquals(View.VISIBLE, sign.removeSignButton.getVisibility());
        assertEquals(198, ((BitmapDrawable) sign.signImageView.getDrawable()).getBitmap().getWidth());
        String path = ((CompanyProfile) SignatureFragment.editedEntity).signatureFile;
        // The stored signature path has the shape four digits / two / two / number_number.jpg,
        // relative to the uploads/signatures folder checked below.
        assertTrue(path, path.matches("\\d{4}/\\d\\d/\\d\\d/\\d+_\\d+\\.jpg"));
        sign.saveButton.performClick();
        idle();
        assertEquals("Company Details Edited Successfully", ShadowToast.getTextOfLatestToast());
        // The path reaches the table only after the signature screen's own Save; the pad's save
        // only sets SignatureFragment.editedEntity and the preview.
        assertEquals(path, one("select cmpSign from company_details"));
        assertEquals(path, CompanyProfileFragment.company.signatureFile);
        assertEquals(55, ((BitmapDrawable) p.signView.getDrawable()).getBitmap().getHeight());
        // The JPEG is written under the app's files directory, and reading it back with ImageIO
        // checks the stored size, 198 by 55, and not only the on-screen bitmap.
        File file = new File(a.getFilesDir(), "Professional Invoicing/uploads/signatures/" + path);
        BufferedImage jpeg = ImageIO.read(file);
        assertEquals(198, jpeg.getWidth());
        assertEquals(55, jpeg.getHeight());

        assertEquals(1, fx.sync());
        JSONObject cmp = fx.server.rows("sg@example.com", "company_details").get(0);
        assertEquals(path, cmp.getString("cmpSign"));
        // The sync sends the image itself as base64 in cmpSignBase64 next to the path, and
        // decoding it gives the same 198 by 55 image.
        BufferedImage sent = ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode(cmp.getString("cmpSignBase64"))));
        assertEquals(198, sent.getWidth());
        assertEquals(55, sent.getHeight());

        // Remove clears the reference, Save stores it
        p.signBtn.performClick();
        idle();
        sign = frag("fragment_edit_signature");
        sign.removeSignButton.performClick();
        assertEquals(View.GONE, sign.removeSignButton.getVisibility());
        sign.saveButton.performClick();
        idle();
        // Remove only hides its button and clears the reference on the screen; the column becomes
        // NULL once Save is pressed.
        assertNull(one("select cmpSign from company_details"));
    }

    // ------------------------------------------------------------------ settings pages and numbering

    @Test
    public void customInvoiceIdConfirmedAndSavedAsSeries() throws Exception {
        start("id@example.com", null);
        SettingsFragment page = openCustomIds();
        // The label is built from the name of the first invoice type, the same type that
        // addInvoice uses.
        assertEquals(InvoiceTypeRepository.types.get(0).name + " ID Prefix", page.invoicePrefixLabel.getText().toString());
        // a prefix over 15 characters: a format error (single Ok), nothing saved
        page.invoicePrefixInput.setText("ABCDEFGHIJKLMNOP");
        page.invoiceIdInput.setText("100");
        page.invoiceSaveButton.performClick();
        idle();
        AlertDialogFragment error = frag("fragment_simple_alert_dialog");
        // A format error shows an alert with only the positive button visible, unlike the sequence
        // warning below, which needs a Yes.
        assertEquals(View.GONE, error.dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        error.dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // ifnull is needed because the prefix is NULL before any series is saved, and a NULL would
        // turn the whole joined string NULL.
        assertEquals("1|", one("select setInId || '|' || ifnull(setInPre, '') from settings"));

        // a valid number: the sequence warning asks to confirm, Yes saves the series
        page.invoicePrefixInput.setText("INV-");
        page.invoiceIdInput.setText("0100");
        page.invoiceSaveButton.performClick();
        idle();
        String warning = dialogText();
        assertTrue(warning, warning.contains("0100") && warning.contains("0101"));
        AlertDialogFragment confirm = frag("fragment_simple_alert_dialog");
        confirm.dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // "0100" is stored as setInId 100 with length 4 for the padding, and setInIdCurrent 99
        // sits one below the start, so the next document gets 100; the warning showed 0100 and
        // 0101 as the coming numbers.
        assertEquals("INV-|100|99|4", one("select setInPre || '|' || setInId || '|' || setInIdCurrent || '|' || setInIdLength from settings"));
        // the page and new documents use the new series
        assertEquals("0100", page.invoiceIdInput.getText().toString());
        // The assertion rebuilds the next document's number from the in-memory settings, prefix
        // plus the number padded to the stored length, giving "INV-0100".
        assertEquals("INV-0100", InvoiceUtils.settings.invoicePrefix
                + InvoiceUtils.formatIdWithPadding(1, InvoiceUtils.settings.invoiceNumber));

        assertEquals(1, fx.sync());
        JSONObject set = fx.server.rows("id@example.com", "settings").get(0);
        assertEquals("INV-", set.getString("setInPre"));
        assertEquals("100", set.getString("setInId"));
    }

    @Test
    public void accountResetPostsForNonAdminOnly() throws Exception {
        start("rs@example.com", 5);
        AtomicInteger reqSyncs = new AtomicInteger();
        // Counts every reqSync push the socket receives, so the test can wait until the upload's
        // push has arrived before running its own sync.
        MainActivity.initialLoader.socket.on("reqSync", args -> reqSyncs.incrementAndGet());
        addClient("Acme Traders");
        assertEquals(1, fx.sync());
        // the upload's reqSync push may start a sync after that one: let it run first
        AppFixture.await("reqSync of the upload", () -> reqSyncs.get() > 0);
        // This second sync starts only after the push has arrived, so it cannot overlap a sync the
        // push starts; it confirms the client is active on the server.
        assertEquals(1, fx.sync());
        assertEquals("1", fx.server.rows("rs@example.com", "clients").get(0).getString("isActive"));

        // the admin role gets no Account Reset row
        InvoiceUtils.settings.resetCount = AppConstants.ROLE_ADMIN;
        ListView users = openAccountManagement();
        assertEquals(1, users.getAdapter().getCount());
        InvoiceUtils.settings.resetCount = AppConstants.ROLE_USER;
        users = openAccountManagement();
        assertEquals(2, users.getAdapter().getCount());
        row(users, 1);
        SettingsFragment reset = frag("fragment_account_reset");
        // The number of sync results before the reset; the wait below ends when the reload after
        // the reset adds a result.
        int syncs = fx.syncResults.size();
        reset.saveButton.performClick();
        idle();
        AlertDialogFragment confirm = frag("fragment_simple_alert_dialog");
        // the reset's own reqSync push must not start a sync while the reset clears the database:
        // a sync running across Database.setDataLoaded(false) crashes loadCurrentUser (reported)
        SocketConnector.synced = true;
        confirm.dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppFixture.await("reset and reload", () -> fx.syncResults.size() > syncs);
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("Your account data has been reset"));
        assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.viewHolder) instanceof DashboardFragment);
        assertEquals("0", fx.server.rows("rs@example.com", "clients").get(0).getString("isActive"));
        // The reset is applied on both sides: the server marks the client inactive, and the
        // reloaded local database has no active clients.
        assertEquals("0", one("select count(*) from clients where isActive = 1"));
    }

    // ------------------------------------------------------------------ reports

    @Test
    public void salesByCustomerShowsRowsTotalsAndSorts() throws Exception {
        start("rp@example.com", 5);
        BigInteger zeta = addClient("Zeta Co"), alpha = addClient("Alpha Ltd");
        // Zeta gets 100 x 2 = 200 paid in full and 50 x 1 = 50 unpaid; Alpha gets 300 x 1 = 300
        // with 100 paid, so the totals are 550 billed, 300 paid and 250 due.
        addInvoice(zeta, "100", "2", "200", 3);
        addInvoice(zeta, "50", "1", "0", 1);
        addInvoice(alpha, "300", "1", "100", 2);

        ReportFragment report = openReport(0);
        ReportFilterFragment filter = frag("fragment_sort_filter_dialog");
        assertEquals(View.GONE, filter.sortInStatLayout.getVisibility());
        filter.generateButton.performClick();
        idle();
        assertEquals(21, ReportFragment.reportType);
        assertEquals(2, report.dataAdapter.getCount());
        // Columns: client, subtotal, a second amount that is 0 for these untaxed lines, total,
        // paid, due and document count; Alpha has 300 total, 100 paid, 200 due and 1 document.
        assertArrayEquals(new String[]{"Alpha Ltd", money("300"), money("0"), money("300"), money("100"), money("200"), "1"}, cells(report, 0));
        assertArrayEquals(new String[]{"Zeta Co", money("250"), money("0"), money("250"), money("200"), money("50"), "2"}, cells(report, 1));
        // The totals row is the header of a separate table, read from its
        // SimpleTableHeaderAdapter, and the count column is left blank.
        assertArrayEquals(new String[]{a.getString(R.string.totalText), money("550"), money("0"), money("550"), money("300"), money("250"), ""},
                ((SimpleTableHeaderAdapter) report.totalTable.headerAdapter).headers);

        // Ascending by subtotal puts Zeta (250) before Alpha (300); the two taps on column 0 show
        // that a repeated tap reverses the order.
        tapHeader(report, 1); // SubTotal ascending
        assertEquals("Zeta Co", cells(report, 0)[0]);
        tapHeader(report, 0); // Client ascending, then descending
        assertEquals("Alpha Ltd", cells(report, 0)[0]);
        tapHeader(report, 0);
        assertEquals("Zeta Co", cells(report, 0)[0]);

        // the document count opens that client's documents (type 22)
        tapCell(report, 0, 6);
        assertEquals(22, ReportFragment.reportType);
        assertEquals(2, report.dataAdapter.getCount());
        assertEquals(" : Zeta Co", report.clientNameTv.getText().toString());
    }

    @Test
    public void salesAllFiltersByStatusWithLegend() throws Exception {
        start("ra@example.com", 5);
        BigInteger zeta = addClient("Zeta Co");
        addInvoice(zeta, "100", "2", "200", 3);
        addInvoice(zeta, "50", "1", "0", 1);

        ReportFragment report = openReport(1);
        ReportFilterFragment filter = frag("fragment_sort_filter_dialog");
        assertEquals(View.VISIBLE, filter.sortInStatLayout.getVisibility());
        // The status filter is only visible for this report; with it set, only one of Zeta's two
        // invoices remains, the one of 200 with 200 paid and nothing due.
        filter.inStatGroup.check(R.id.rbInPaid);
        filter.generateButton.performClick();
        idle();
        assertEquals(24, ReportFragment.reportType);
        assertEquals(1, report.dataAdapter.getCount());
        String[] row = cells(report, 0);
        // This report has eight columns per row with the client name in column 2; turning the
        // legend on adds a ninth cell to each row.
        assertEquals(8, row.length);
        assertEquals("Zeta Co", row[2]);
        assertEquals(money("200"), row[5]);
        assertArrayEquals(new String[]{a.getString(R.string.totalText), "", "", money("200"), money("0"), money("200"), money("200"), money("0")},
                ((SimpleTableHeaderAdapter) report.totalTable.headerAdapter).headers);
        report.showLegendCheckbox.setChecked(true);
        assertEquals(9, cells(report, 0).length);
    }

    // ------------------------------------------------------------------ support, rating, guides, plan-limit dialog

    @Test
    public void supportLinksRatingAndReset() throws Exception {
        // an old app's database is present, so Support offers the reset
        File old = AppFixture.app().getDatabasePath("INVOICE.db");
        // An empty file under the old database name is enough: Support shows the reset section
        // only when this file exists, as the next test checks by leaving it out.
        old.getParentFile().mkdirs();
        assertTrue(old.createNewFile());
        start("sp@example.com", null);

        // rating from the dashboard: "don't ask" stops the prompt
        View rate = a.findViewById(R.id.rateNowBtn);
        assertEquals(View.VISIBLE, rate.getVisibility());
        rate.performClick();
        idle();
        RatingDialogFragment rating = frag("fragment_rating");
        rating.getView().findViewById(R.id.dntAskBtn).performClick();
        idle();
        // "Don't ask" writes get_rating false to the "settings" preferences, and the dashboard
        // hides its rating button after it is rebuilt.
        assertFalse(prefs().getBoolean("get_rating", true));
        nav(R.id.nav_dashboard);
        assertEquals(View.GONE, a.findViewById(R.id.rateNowBtn).getVisibility());

        nav(R.id.nav_support);
        SupportFragment support = frag("fragment_support");
        View root = support.getView();
        root.findViewById(R.id.support_btn).performClick();
        // getNextStartedActivity removes the intent it returns, so the knowledge-base intent must
        // be read before the rating button adds the store intent.
        Intent kb = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, kb.getAction());
        assertEquals(a.getString(R.string.knowledge_base_url), kb.getDataString());
        root.findViewById(R.id.rateNowBtn).performClick();
        idle();
        rating = frag("fragment_rating");
        rating.getView().findViewById(R.id.rateNowBtn).performClick();
        idle();
        assertEquals("market://details?id=" + a.getString(R.string.packageName), shadowOf(a).getNextStartedActivity().getDataString());

        assertEquals(View.VISIBLE, root.findViewById(R.id.missingDataLl).getVisibility());
        root.findViewById(R.id.resetAccountInvoicePdf).performClick();
        idle();
        // The reset clears the stored login and puts both last-sync times back to an all-zero
        // timestamp, so the next login downloads everything again.
        assertNull(prefs().getString("user_email", null));
        assertNull(prefs().getString("user_password", null));
        assertFalse(prefs().getBoolean("invoicepdf_db_sent", true));
        assertEquals("0000-00-00 00:00:00", prefs().getString("cmp_lastSync", null));
        assertEquals("0000-00-00 00:00:00", prefs().getString("device_lastSync", null));
        assertNull(InvoiceUtils.currentUser);
        // The reset ends the session: the current user is cleared, theBigShiftActivity is started
        // and this activity finishes.
        assertEquals(theBigShiftActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void supportHidesResetWithoutOldDatabase() throws Exception {
        start("sh@example.com", null);
        nav(R.id.nav_support);
        // Without the old database file the reset section stays hidden.
        assertEquals(View.GONE, frag("fragment_support").getView().findViewById(R.id.missingDataLl).getVisibility());
    }

    @Test
    public void gettingStartedMarksDoneStepsAndOpensTheirScreens() throws Exception {
        start("gs@example.com", 5);
        shadowOf(a).clickMenuItem(R.id.menuGettingStarted);
        idle();
        GettingStartedFragment guide = frag("fragment_getting_started");
        // step 1: the company has a currency
        assertEquals(a.getString(R.string.completedText), guide.statusText.getText().toString());
        assertEquals(View.GONE, guide.actionBtn.getVisibility());
        // The pager text contains 7, the number of steps the guide walks through with Next before
        // OK appears.
        assertTrue(guide.pagerText.getText().toString(), guide.pagerText.getText().toString().contains("7"));
        guide.nextBtn.performClick(); // 2 taxes: none yet
        assertEquals(a.getString(R.string.pendingText), guide.statusText.getText().toString());
        assertEquals(a.getString(R.string.title_fragment_taxes), guide.actionBtn.getText().toString());
        guide.nextBtn.performClick(); // 3 products
        guide.nextBtn.performClick(); // 4 clients
        assertEquals(a.getString(R.string.pendingText), guide.statusText.getText().toString());
        // The action of a pending step opens that step's screen and closes the guide.
        guide.actionBtn.performClick();
        idle();
        assertNotNull(frag("fragment_clients"));
        assertNull(frag("fragment_getting_started"));

        // with a client, step 4 counts as done
        addClient("Acme Traders");
        assertEquals(1, fx.sync());
        nav(R.id.nav_dashboard);
        shadowOf(a).clickMenuItem(R.id.menuGettingStarted);
        idle();
        guide = frag("fragment_getting_started");
        // Three Next clicks go from step 1 to step 4, which now counts as completed because a
        // client exists after the sync.
        for (int i = 0; i < 3; i++) guide.nextBtn.performClick();
        assertEquals(a.getString(R.string.completedText), guide.statusText.getText().toString());
        // Three more reach step 7, where OK replaces Next.
        for (int i = 0; i < 3; i++) guide.nextBtn.performClick(); // 7: OK closes
        assertEquals(View.VISIBLE, guide.okBtn.getVisibility());
        assertEquals(View.GONE, guide.nextBtn.getVisibility());
        guide.okBtn.performClick();
        idle();
        assertNull(frag("fragment_getting_started"));
    }

    @Test
    public void readOnlyGatesShowPlanLimitDialogModes() throws Exception {
        start("ro@example.com", null);
        // the trial is read-only: the dashboard shows "Plan Limitation" with the plan's client limit
        assertEquals(2, InvoiceUtils.userMode);
        PlanLimitDialogFragment limit = frag("fragment_plan_limit_and_app_mode_read_only_dialog");
        assertNotNull(limit);
        assertEquals(AppConstants.MODE_READ_ONLY, PlanLimitDialogFragment.limitType);
        assertEquals("Plan Limitation!", toolbarTitle(limit));
        // The message holds the plan's client limit, and the check only looks for the digit 0 in
        // it.
        assertTrue(limit.messageView.getText().toString().contains("0"));
        assertEquals(View.VISIBLE, limit.dismissButton.getVisibility());
        limit.purchaseButton.performClick();
        assertEquals("https://www.billing-app.example/pricing", shadowOf(a).getNextStartedActivity().getDataString());
        limit.continueButton.performClick();
        idle();
        assertNull(frag("fragment_plan_limit_and_app_mode_read_only_dialog"));

        // reports need the full mode: "Plan Expired" instead of the report
        nav(R.id.nav_report);
        ReportsFragment reports = frag("fragment_reports_list");
        row(reports.reportList, 0);
        // Reports need the full mode, so the report screen is not opened; the same dialog fragment
        // shows instead, with a different title, no dismiss button and a different purchase page.
        assertNull(frag("fragment_view_report"));
        limit = frag("fragment_plan_limit_and_app_mode_read_only_dialog");
        assertEquals("Plan Expired!", toolbarTitle(limit));
        assertEquals(View.GONE, limit.dismissButton.getVisibility());
        limit.purchaseButton.performClick();
        assertEquals("https://support.billing-app.example/knowledge-base/subscribe-renew-plan",
                shadowOf(a).getNextStartedActivity().getDataString());
    }

    // ------------------------------------------------------------------ helpers

    /**
     * Robolectric's legacy graphics cannot decode an image through a file descriptor, so
     * ImageView.setImageURI(file://...) throws under the runner; this shows the file as the device
     * does, decoded with BitmapFactory.
     */
    @Implements(ImageView.class)
    public static class FileImageShadow extends ShadowView {
        /**
         * Filled in by Robolectric with the ImageView this shadow stands behind, so the method can
         * set the decoded bitmap on the real view.
         */
        @RealObject
        private ImageView image;

        @Implementation
        protected void setImageURI(Uri uri) {
            // A null URI clears the image; otherwise the URI's path is decoded as a plain file,
            // and a file that cannot be decoded gives a null bitmap and so no image.
            image.setImageBitmap(uri == null ? null : BitmapFactory.decodeFile(uri.getPath()));
        }
    }

    /**
     * Signs up the account with the given plan type, logs in, launches the main activity and lets
     * it settle, setting fx and a for the test.
     */
    private void start(String email, Integer planType) throws Exception {
        fx = new AppFixture().signUp(email, planType).login();
        a = fx.launch(null);
        idle();
    }

    private static void idle() {
        // Runs every task queued on the main looper, which is how clicks turn into committed
        // fragments, dialogs and toasts in these tests.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @SuppressWarnings("unchecked")
    private <T extends Fragment> T frag(String tag) {
        // Idles first so that pending transactions are committed; the result is null when no
        // fragment has the tag, and a wrong type only fails at the caller's assignment.
        idle();
        return (T) a.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private void nav(int itemId) {
        // Calls the activity's drawer handler directly with the menu item, the same path a tap in
        // the drawer takes.
        a.onNavigationItemSelected(MainActivity.navigationView.getMenu().findItem(itemId));
        idle();
    }

    private static void row(ListView list, int position) {
        // Builds the row view through the adapter and passes the position as both position and id,
        // which is enough for list handlers that read only the position.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    private CompanyProfileFragment openCompanyProfile() {
        nav(R.id.nav_cmp);
        row(((SettingsFragment2) frag("fragment_settings_list")).getListView(), 0);
        CompanyProfileFragment p = frag("fragment_company_profile");
        // Mode 2 is the normal editing form with the body shown, unlike mode 1 of the first-run
        // chain.
        assertEquals(2, CompanyProfileFragment.mode);
        assertEquals(View.VISIBLE, p.bodyLayout.getVisibility());
        return p;
    }

    /** The two tax-ID labels through their label dialogs (CustomFieldDialog entity 2). */
    private void setTaxLabels(CompanyProfileFragment p, String first, String second) {
        // Each label is changed through its own dialog, and the saved labels are checked through
        // the static title views the profile screen shares.
        p.taxId1EditBtn.performClick();
        CustomFieldDialog d = frag("fragment_edit_custom_field_name");
        d.fieldNameInput.setText(first);
        d.saveButton.performClick();
        idle();
        p.taxId2EditBtn.performClick();
        d = frag("fragment_edit_custom_field_name");
        d.fieldNameInput.setText(second);
        d.saveButton.performClick();
        idle();
        assertEquals(first, CompanyProfileFragment.taxId1TitleText.getText().toString());
        assertEquals(second, CompanyProfileFragment.taxId2TitleText.getText().toString());
    }

    private SettingsFragment openCustomIds() {
        nav(R.id.nav_customization);
        // Customization row 2 opens the PDF settings list, and its row 1 opens the custom-ID page.
        row(((SettingsFragment2) frag("fragment_settings_list")).getListView(), 2);
        row(((SettingsFragment2) frag("fragment_settings_pdf")).getListView(), 1);
        return frag("fragment_settings_custom_ids");
    }

    private ListView openAccountManagement() {
        nav(R.id.nav_account);
        row(((SettingsFragment2) frag("fragment_settings_list")).getListView(), 0);
        // Returns the list of the account-management page, whose row count depends on the role
        // checked in the reset test.
        return ((SettingsFragment2) frag("fragment_settings_account_management")).getListView();
    }

    private ReportFragment openReport(int position) {
        nav(R.id.nav_report);
        ReportsFragment reports = frag("fragment_reports_list");
        row(reports.reportList, position);
        // Row 0 of the list is the sales-by-customer report and row 1 the sales-all report; the
        // filter dialog opens first, and the report fills only after Generate.
        return frag("fragment_view_report");
    }

    private static void draw(View pad) {
        long t = SystemClock.uptimeMillis();
        // Four points give a down event, two moves and an up event, 20 ms apart with one shared
        // down time, enough for the pad to record one stroke.
        float[][] points = {{20, 40}, {60, 10}, {100, 60}, {140, 20}};
        for (int i = 0; i < points.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == points.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent e = MotionEvent.obtain(t, t + i * 20, action, points[i][0], points[i][1], 0);
            pad.dispatchTouchEvent(e);
            // Each event is recycled after dispatch, since obtain() takes it from a shared pool.
            e.recycle();
        }
    }

    private String[] cells(ReportFragment report, int row) {
        ViewGroup line = (ViewGroup) report.dataAdapter.getView(row, null, report.table.dataView);
        String[] out = new String[line.getChildCount()];
        for (int i = 0; i < out.length; i++) {
            View cell = line.getChildAt(i);
            // A cell is either a TextView itself or a layout holding one with id cellTv; any other
            // cell gives null in the array.
            TextView text = cell instanceof TextView ? (TextView) cell : (TextView) cell.findViewById(R.id.cellTv);
            out[i] = text == null ? null : text.getText().toString();
        }
        return out;
    }

    private static void tapHeader(ReportFragment report, int column) {
        // The header row is built from the header adapter at position 0, and its child at the
        // given column is clicked to sort by it.
        ViewGroup header = (ViewGroup) report.table.headerView.adapter.getView(0, null, report.table.headerView);
        header.getChildAt(column).performClick();
        idle();
    }

    private static void tapCell(ReportFragment report, int row, int column) {
        ViewGroup line = (ViewGroup) report.dataAdapter.getView(row, null, report.table.dataView);
        line.getChildAt(column).performClick();
        idle();
    }

    private static String money(String amount) {
        // Formats amounts the same way as the report, so the expected strings match the cells
        // whatever the currency format is.
        return InvoiceUtils.formatMoney(new BigDecimal(amount), true, true, false, false);
    }

    private static String toolbarTitle(Fragment f) {
        // Reads the title from the fragment's own toolbar, which is how the two plan-limit modes
        // are told apart.
        return String.valueOf(((android.support.v7.widget.Toolbar) f.getView().findViewById(R.id.toolbar)).getTitle());
    }

    private static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Reads the message text of the most recent dialog, which is where the validation errors
        // and the sequence warning are shown.
        return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }

    private android.content.SharedPreferences prefs() {
        // The preference file named "settings" holds the rating flag, the login and the last-sync
        // times checked in the support test.
        return AppFixture.app().getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    private String one(String sql) {
        Cursor c = fx.db().query(sql, null);
        try {
            // Fails with the SQL as the message when the query returns no rows; a NULL in the
            // first column comes back as null.
            assertTrue(sql, c.moveToFirst());
            return c.getString(0);
        } finally {
            c.close();
        }
    }

    /** A client as ClientEditFragment saves it (off_clients, the form's default labels). */
    private BigInteger addClient(String name) {
        // The fixture returns the new client's id, which addInvoice then uses for its invoices.
        return BigInteger.valueOf(fx.addClient(name, null));
    }

    /**
     * Gives each added invoice its own user number, 1, 2, 3 in call order.
     */
    private int nextNumber = 1;

    /** A dated-today invoice of the first type with one untaxed line, stored as the editor stores it. */
    private void addInvoice(BigInteger clientId, String price, String qty, String paid, int status) {
        Database db = fx.db();
        Invoice inv = new Invoice();
        inv.typeId = InvoiceTypeRepository.types.get(0).id;
        inv.client = new Client();
        inv.client.clientId = clientId;
        inv.userInvoiceId = BigInteger.valueOf(nextNumber++);
        BigDecimal total = new BigDecimal(price).multiply(new BigDecimal(qty));
        inv.grandTotal = total;
        inv.paid = new BigDecimal(paid);
        // Due is the total less the amount paid, for example 100 x 2 = 200 total, 200 paid, 0 due.
        inv.due = total.subtract(inv.paid);
        inv.status = (byte) status;
        // The insert returns the stored invoice with its database id, which the line item needs
        // for inId.
        inv = new InvoiceStore(db).insert(inv);
        Item item = new Item();
        item.title = "Line";
        item.price = new BigDecimal(price);
        item.qty = new BigDecimal(qty);
        item.discount = BigDecimal.ZERO;
        item.discType = 0;
        item.setTax(Tax.createDefault());
        item.inId = inv.invoiceId;
        new ItemDao(db).insertItem(item);
    }
}
