/*
 * Shared constants: a BigDecimal 100, table-name lists used for sync, role and mode codes, and the
 * lead-source choices mapped to stored integer codes.
 */
package app.chart;

import java.math.BigDecimal;
import java.util.LinkedHashMap;

public class AppConstants {
    public static final BigDecimal HUNDRED = new BigDecimal("100");
    public static String[] offTableNames = {"off_clients", "off_invoices", "off_items", "off_taxes", "off_products", "off_payments", "off_receipts"};
    /**
     * Every entry here also appears in offTableNames.
     */
    public static final String[] offSyncTableNames = {"off_items", "off_payments", "off_receipts"};
    /**
     * Each base table comes directly before its off_ counterpart where one exists, for example
     * clients then off_clients.
     */
    public static final String[] syncTableNames = {"clients", "off_clients", "products", "off_products", "invoices", "off_invoices", "invoice_types", "taxes", "off_taxes", "taxes_group", "company_details", "settings", "items", "off_items", "payments", "off_payments", "receipts", "off_receipts", "credit_transactions", "off_credit_transactions", "late_fees", "off_late_fees", "pdf_options"};
    public static byte ROLE_ADMIN = 1;
    public static byte ROLE_USER = 0;
    public static int MODE_FULL = 1;
    public static int MODE_READ_ONLY = 2;
    /**
     * LinkedHashMap keeps insertion order, so the labels appear as written. The codes are not in
     * sequence: 'Called by sales rep.' is 8 and comes before 'Something else' at 6. Code 0 is the
     * prompt entry.
     */
    public static LinkedHashMap<String, Integer> leadSourceOptions = new LinkedHashMap<String, Integer>() {
        {
            this.put("Please select an option", 0);
            this.put("Google ads", 1);
            this.put("Facebook ads", 2);
            this.put("Apple app store", 3);
            this.put("Google play store", 4);
            this.put("Friends (referral)", 5);
            this.put("Called by sales rep.", 8);
            this.put("Something else", 6);
        }

    };
}
