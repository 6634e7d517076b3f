/*
 * Robolectric tests that drive the invoice model through the store and DAOs the app uses. setUp
 * writes the session preferences, opens the database, inserts the rows a first sync leaves for
 * company 5 and loads the current user from them. The helpers insert an invoice with chosen tax
 * mode, discount, shipping, adjustment, due date and late fee, attach one line, reload both and
 * run computeTotals, so each totals assertion covers insert, load and calculation together. Other
 * tests call Invoice, SubscriptionPlan and InvoiceSettings directly against the same loaded state.
 */
package app.database;

import android.content.Context;

import app.chart.AppConstants;
import app.chart.InvoiceUtils;

import com.meltadex.android.MainActivity;
import com.vegantaram.android.invoice_free.R;

import org.joda.time.LocalDate;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The rules that creating documents, the editor, payments, master data and numbering rest on, on
 * the state loadCurrentUser builds from
 * synced rows: totals, due dates, status, plan limits, number validation and late fees.
 */
@RunWith(RobolectricTestRunner.class)
public class InvoiceRulesTest {

    private static final String EMAIL = "owner@example.com";
    private final Context ctx = RuntimeEnvironment.getApplication();
    private Database db;
    private InvoiceStore store;
    /**
     * Each invoice the helper creates takes the next user number (101, 102 and so on), so no two
     * inserts in a test share one.
     */
    private int nextNumber = 1;

    @Before
    public void setUp() {
        // commit writes synchronously, so the email and company id are stored before the database
        // opens and loadCurrentUser runs.
        ctx.getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
                .putString("user_email", EMAIL).putString("user_cmpId", "5").commit();
        db = new Database(ctx);
        // Static state shared with app code; it has to point at this database before InvoiceUtils,
        // loadCurrentUser and the model classes use it.
        MainActivity.session = db;
        new InvoiceUtils(db);
        db.open();
        // rows as the first sync stores them
        exec("insert into company_details (cmpId, cmpName, cmpEmail1, cuId) values ('5', 'Acme', '" + EMAIL + "', 1)",
                "insert into settings (setId, setInIdCurrent, cmpId) values ('1', '10', '5')",
                "insert into invoice_types (inTypeId, inType, cmpId) values (11, 'Invoice', '5'), (12, 'Estimate', '5'), (13, 'Purchase Order', '5'), (14, 'Credit Note', '5')",
                "insert into users (id, username, email, cmpId, planId) values ('1', 'owner', '" + EMAIL + "', '5', 1)",
                "insert into pdf_options (pdfOptId, cmpId) values ('1', '5')",
                "insert into taxes (txId, txTitle, txValue, txType, cmpId) values ('31', 'VAT', 10, 1, '5')");
        // loadCurrentUser reads the rows just inserted: current invoice number 10, invoice type 11
        // and a user on planId 1, which planLimits expects to give read-only mode.
        InvoiceUtils.loadCurrentUser();
        store = new InvoiceStore(db);
    }

    @Test
    public void totalsTaxExclusiveAndInclusive() {
        // exclusive: 2 x 100 + 10% tax + shipping 5 - adjustment 3
        Map<String, Object> t = totals(invoice(0, 0, "0", 0, 5, "-3", null), item("100", "2", "0", 0));
        // setScale(2) with no rounding mode throws if a nonzero digit would be dropped, so this
        // also asserts that the tax is exactly 20.
        assertEquals("20.00", new BigDecimal((String) t.get("txTotalOri")).setScale(2).toPlainString());
        assertEquals("222.00", t.get("inGrandTotal"));
        // inclusive: 110 already holds its 10% tax, which is not added again
        t = totals(invoice(1, 0, "0", 0, 0, "0", null), item("110", "1", "0", 0));
        // A rounding mode is given here, so the tax taken out of the gross price may carry more
        // digits as long as it rounds to 10.00.
        assertEquals("10.00", new BigDecimal((String) t.get("txTotalOri")).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());
        assertEquals("110.00", t.get("inGrandTotal"));
        // inclusive with a fixed invoice discount: taken off the gross amount
        t = totals(invoice(1, 3, "10", 1, 0, "0", null), item("110", "1", "0", 0));
        assertEquals("100.00", t.get("inGrandTotal"));
    }

    @Test
    public void discountModes() {
        // mode 1: the line's own 10% discount before tax: 90 + 9
        assertEquals("99.00", totals(invoice(0, 1, "0", 0, 0, "0", null), item("100", "1", "10", 0)).get("inGrandTotal"));
        // mode 2: invoice discount of 10 before tax: 90 + 9
        assertEquals("99.00", totals(invoice(0, 2, "10", 1, 0, "0", null), item("100", "1", "0", 0)).get("inGrandTotal"));
        // mode 3: invoice discount of 10 after tax: 100 + 10 - 10
        assertEquals("100.00", totals(invoice(0, 3, "10", 1, 0, "0", null), item("100", "1", "0", 0)).get("inGrandTotal"));
    }

    @Test
    public void dueDateFromTerms() {
        // Only invoiceDate and terms are set, so computeDueDate has to derive dueDate from these
        // two alone.
        Invoice invoice = new Invoice();
        invoice.invoiceDate = Timestamp.valueOf("2024-01-20 15:30:00");
        int[] terms = {2, 5, 6, 7};
        // From the expected values: term 2 falls 30 days after the invoice day, 5 on the last day
        // of that month, 6 on the last day of the next month (a 29-day February here) and 7 on the
        // invoice day itself, each at midnight.
        String[] due = {"2024-02-19", "2024-01-31", "2024-02-29", "2024-01-20"};
        for (int i = 0; i < terms.length; i++) {
            invoice.terms = (byte) terms[i];
            invoice.computeDueDate();
            assertEquals("terms " + terms[i], Timestamp.valueOf(due[i] + " 00:00:00"), invoice.dueDate);
        }
    }

    @Test
    public void statusFromPaidAndDue() {
        // The invoice is stored first so that markPaid has a row to write back.
        Invoice invoice = store.findInvoice(invoice(0, 0, "0", 0, 0, "0", null));
        invoice.grandTotal = invoice.due = new BigDecimal("100");
        invoice.updateStatus();
        // Nothing paid with 100 due gives status 1.
        assertEquals(1, invoice.status);
        invoice.paid = invoice.totalPaid = new BigDecimal("40");
        invoice.due = new BigDecimal("60");
        invoice.updateStatus();
        // 40 of 100 paid, 60 due, gives status 2.
        assertEquals(2, invoice.status);
        invoice.markPaid();
        // Reloading shows that markPaid saved the row and not just the fields: status 3, due 0 and
        // paid equal to the grand total.
        Invoice stored = store.findInvoice(invoice);
        assertEquals(3, stored.status);
        assertEquals(0, stored.due.signum());
        assertEquals(0, stored.paid.compareTo(new BigDecimal("100")));
        invoice.paid = new BigDecimal("120");
        invoice.due = new BigDecimal("-20");
        invoice.updateStatus();
        // paid and due are set by hand here; a negative due gives status 4.
        assertEquals(4, invoice.status);
    }

    @Test
    public void planLimits() {
        // trial: read-only, nothing may be created
        assertEquals(AppConstants.MODE_READ_ONLY, InvoiceUtils.userMode);
        // As the checks below use it, the first argument is 1 for documents (given with type id
        // 11), 2 for clients and 3 for products; plan 1 refuses all three.
        assertFalse(SubscriptionPlan.canCreate((byte) 1, 11L));
        assertFalse(SubscriptionPlan.canCreate((byte) 2, null));
        assertFalse(SubscriptionPlan.canCreate((byte) 3, null));
        // starter: documents and products, up to 3 clients
        plan(6);
        assertEquals(AppConstants.MODE_FULL, InvoiceUtils.userMode);
        assertTrue(SubscriptionPlan.canCreate((byte) 1, 11L));
        assertTrue(SubscriptionPlan.canCreate((byte) 3, null));
        // Clients are added as off_clients rows; with 2 stored one more may still be created, with
        // 3 none can.
        addClients(2);
        assertTrue(SubscriptionPlan.canCreate((byte) 2, null));
        addClients(1);
        assertFalse(SubscriptionPlan.canCreate((byte) 2, null));
        // unlimited: no client cap
        plan(5);
        // 200 clients is far past the starter cap, so a true result shows plan 5 sets no cap at
        // that size.
        addClients(200);
        assertTrue(SubscriptionPlan.canCreate((byte) 2, null));
    }

    @Test
    public void invoiceNumberValidation() {
        InvoiceSettings settings = InvoiceUtils.settings;
        Invoice existing = new Invoice();
        existing.typeId = 11L;
        existing.userInvoiceId = BigInteger.valueOf(7);
        existing.kind = 1;
        existing.customText = "A-7";
        // An invoice numbered 7 with custom text A-7, which the duplicate checks below run into.
        store.insert(existing);

        // number 7 is taken and lower than the current 10
        Map<String, Object> r = settings.validateInvoiceNumber(number("7", "INV-"), store, 1, true, false);
        // alertType 2 comes with a message list that ends in confirmContinueText; here the
        // duplicate and lower-than-current messages appear together.
        assertEquals(2, r.get("alertType"));
        assertEquals(Arrays.asList(ctx.getString(R.string.msg_duplicate_invoice, "Invoice", "7"),
                ctx.getString(R.string.msg_less_than_greater_than, "Invoice", "7", "Invoice", "8", "Invoice"),
                ctx.getString(R.string.confirmContinueText)), r.get("validationMsg"));
        // typed padded, as the editor shows it: the same number
        r = settings.validateInvoiceNumber(number("0007", "INV-"), store, 1, true, false);
        // Leading zeros do not count, so 0007 still matches the stored 7.
        assertEquals(ctx.getString(R.string.msg_duplicate_invoice, "Invoice", "7"), ((List<?>) r.get("validationMsg")).get(0));
        // the same number is free for estimates, whose sequence is at 0
        r = settings.validateInvoiceNumber(number("7", null), store, 2, true, false);
        // Only the greater-than message is left, so the duplicate check is per kind: no estimate
        // is numbered 7.
        assertEquals(Arrays.asList(ctx.getString(R.string.msg_greater_than, "Estimate", "7", "Estimate", "8"),
                ctx.getString(R.string.confirmContinueText)), r.get("validationMsg"));
        // a custom number matches case-insensitively
        Map<String, String> custom = new HashMap<>();
        custom.put("inIdUserCustom", "a-7");
        r = settings.validateInvoiceNumber(custom, store, 1, true, true);
        assertTrue(((List<?>) r.get("validationMsg")).contains(ctx.getString(R.string.msg_duplicate_invoice, "Invoice", "a-7")));
        // lengths: 21 digits, a 16-character prefix, a 36-character custom number
        r = settings.validateInvoiceNumber(number("123456789012345678901", null), store, 1, true, false);
        // A length breach gives alertType 1 with that single message and no confirmContinueText,
        // unlike the warnings above.
        assertEquals(1, r.get("alertType"));
        assertEquals(Arrays.asList(ctx.getString(R.string.msg_max_digits_validation, "Invoice")), r.get("validationMsg"));
        // ABCDEFGHIJKLMNOP is 16 characters; the number 11 itself passes.
        r = settings.validateInvoiceNumber(number("11", "ABCDEFGHIJKLMNOP"), store, 1, true, false);
        assertEquals(Arrays.asList(ctx.getString(R.string.msg_max_characters_validation, "Invoice")), r.get("validationMsg"));
        // 26 letters and 10 digits make the 36 characters that exceed the custom number limit.
        custom.put("inIdUserCustom", "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789");
        r = settings.validateInvoiceNumber(custom, store, 1, true, true);
        assertEquals(1, r.get("alertType"));
        assertEquals(Arrays.asList(ctx.getString(R.string.msg_max_in_id_user_custom_validation, "Invoice")), r.get("validationMsg"));
    }

    @Test
    public void lateFeePeriods() {
        // Going by the expected fees, type 0 charges a percentage once and type 1 a fixed amount
        // per started period; term types 2 to 5 pick a period of a day, a week, 15 days or a
        // month.
        exec("insert into late_fees (lfId, lfTitle, lfAmount, lfType, lfTermType, cmpId) values "
                + "('51', 'Once', '10', 0, 1, '5'), ('52', 'Daily', '0.5', 1, 2, '5'), ('53', 'Weekly', '3', 1, 3, '5'), "
                + "('54', 'Fortnight', '4', 1, 4, '5'), ('55', 'Monthly', '2', 1, 5, '5')");
        // Due 40 days before today, so the periods are counted against the current date.
        Timestamp overdue = new Timestamp(LocalDate.now().minusDays(40).toDate().getTime());
        // 40 days overdue on a total of 100: once 10% = 10; daily 40 x 0.5; 6 started weeks x 3;
        // 3 started 15-day periods x 4; 2 started months x 2
        String[] fees = {"10.00", "20.00", "18.00", "12.00", "4.00"};
        for (int i = 0; i < fees.length; i++) {
            // The last argument is the late fee id, which invoice() stores in userId; totals()
            // then keeps the line on No Tax, so the grand total is 100 plus the fee alone.
            Map<String, Object> t = totals(invoice(0, 0, "0", 0, 0, "0", overdue, 51 + i), item("100", "1", "0", 0));
            assertEquals("fee " + (51 + i), new BigDecimal(fees[i]).add(new BigDecimal("100")).toPlainString(), t.get("inGrandTotal"));
        }
        // not yet due: no fee
        Timestamp future = new Timestamp(LocalDate.now().plusDays(10).toDate().getTime());
        // With the due date ten days ahead, the daily fee 52 adds nothing.
        assertEquals("100.00", totals(invoice(0, 0, "0", 0, 0, "0", future, 52), item("100", "1", "0", 0)).get("inGrandTotal"));
    }

    // ---- the program's own paths: InvoiceStore.insert, ItemDao.insertItem / loadItems, findInvoice

    private Invoice invoice(int taxInclusive, int discountMode, String discount, int discountType,
                            double shipping, String adjustment, Timestamp dueDate, int... lateFeeId) {
        // Stores an invoice of type 11 with the given options; rounding mode and tax scheme are
        // fixed at 1, so the totals differ only by the arguments.
        Invoice invoice = new Invoice();
        invoice.typeId = 11L;
        invoice.userInvoiceId = BigInteger.valueOf(100 + nextNumber++);
        invoice.taxInclusive = (byte) taxInclusive;
        invoice.discountMode = (byte) discountMode;
        invoice.invoiceDiscount = new BigDecimal(discount);
        invoice.discountType = (byte) discountType;
        invoice.shipping = shipping;
        invoice.roundingMode = 1;
        invoice.adjustment = new BigDecimal(adjustment);
        invoice.taxScheme = 1;
        invoice.dueDate = dueDate;
        // Only the first late fee id is used, and it is stored in userId, which totals() also
        // checks to choose between VAT and no tax.
        if (lateFeeId.length > 0) invoice.userId = BigInteger.valueOf(lateFeeId[0]);
        // The invoice insert returns is what the helpers use next; totals() takes its invoiceId to
        // attach the line.
        return store.insert(invoice);
    }

    private Item item(String price, String qty, String discount, int discType) {
        Item item = new Item();
        item.title = "Line";
        item.price = new BigDecimal(price);
        item.qty = new BigDecimal(qty);
        item.discount = new BigDecimal(discount);
        item.discType = (byte) discType;
        return item;
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> totals(Invoice invoice, Item item) {
        ItemDao items = new ItemDao(db);
        // lines carry the 10% VAT, except on late-fee invoices, which keep the default No Tax
        if (invoice.userId == null) item.setTax(new TaxRepository(db).loadTax(new Tax(BigInteger.valueOf(31))));
        // The line is linked to the invoice before insertItem, and totals run on fresh copies of
        // both loaded back from the database, so the stored values are what gets tested.
        item.inId = invoice.invoiceId;
        items.insertItem(item);
        Invoice loaded = store.findInvoice(invoice);
        // computeTotals returns an array whose first element is the totals map; inGrandTotal in it
        // is a string with two decimals.
        return (Map<String, Object>) loaded.computeTotals((ArrayList<Item>) items.loadItems(invoice.invoiceId))[0];
    }

    private Map<String, String> number(String number, String prefix) {
        Map<String, String> m = new HashMap<>();
        // The number and prefix go under the keys validateInvoiceNumber reads for a non-custom
        // number; a null prefix leaves the prefix key with no value.
        m.put("setInIdString", number);
        m.put("setPreString", prefix);
        return m;
    }

    private void plan(int planId) {
        // userMode is only checked after loadCurrentUser runs again, so the changed row is
        // reloaded before the next assertions.
        exec("update users set planId = " + planId + " where email = '" + EMAIL + "'");
        InvoiceUtils.loadCurrentUser();
    }

    private void addClients(int n) {
        // Each insert gets a new autoincrement id, so n calls add n clients for company 5.
        for (int i = 0; i < n; i++) exec("insert into off_clients (cType, cName, cmpId) values (1, 'Client', '5')");
    }

    private void exec(String... sql) {
        for (String s : sql) db.sqlite.execSQL(s);
    }
}
