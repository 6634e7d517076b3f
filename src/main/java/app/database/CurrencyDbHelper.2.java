package app.database;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * SQLiteOpenHelper subclass that also holds seed data for the `currencies` table. The seeding is
 * written so it can run against both a new database and one that already has currency rows.
 */
public class CurrencyDbHelper extends SQLiteOpenHelper {

    /**
     * Static and non-final: one value is shared by every instance of this helper, and any class
     * can reassign it at runtime. It is null until something assigns it.
     */
    public static String databaseName;
    /**
     * Static and non-final like databaseName: one shared value that any class can replace. It is
     * null until something assigns it.
     */
    public static String offInvoicesCreditSql;

    /**
     * Seeds the `currencies` table with the default currency rows, skipping ids that already exist.
     */
    public final void insertDefaultCurrencies(SQLiteDatabase db) {
        // Each row sets cuId explicitly, so ids stay fixed no matter which rows already exist or
        // in what order they are added. A new currency needs an id not already used; a reused id
        // would make its insert be skipped without any error. The ids now run from 1 to 71.
        String[] inserts = {
                "INSERT OR IGNORE INTO `currencies` (`cuId`, `cuString`, `cuSymbol`, `updated_on`, `created_on`) VALUES (1, 'US Dollar - USD', '  $ ', '2015-07-12 17:21:59', '2015-07-12 17:21:59');",
                "INSERT OR IGNORE INTO `currencies` (`cuId`, `cuString`, `cuSymbol`, `updated_on`, `created_on`) VALUES (2, 'Euro - EUR', ' € ', '2015-07-12 17:21:59', '2015-07-12 17:21:59');",
                "INSERT OR IGNORE INTO `currencies` (`cuId`, `cuString`, `cuSymbol`, `updated_on`, `created_on`) VALUES (3, 'British Pound - GBP', '  £ ', '2015-07-12 17:21:59', '2015-07-12 17:21:59');",
                "INSERT OR IGNORE INTO `currencies` (`cuId`, `cuString`, `cuSymbol`, `updated_on`, `created_on`) VALUES (4, 'Indian Rupee - INR', ' Rs  ', '2015-07-12 17:21:59', '2015-07-12 17:21:59');",
                "INSERT OR IGNORE INTO `currencies` (`cuId`, `cuString`, `cuSymbol`, `updated_on`, `created_on`) VALUES (5, 'Australian Dollar - AUD', '  $ ', '2015-07-12 17:21:59', '2015-07-12 17:21:59');",
                "INSERT OR IGNORE INTO `currencies` (`cuId`, `cuString`, `cuSymbol`, `updated_on`, `created_on`) VALUES (6, 'Canadian Dollar - CAD', '  $ ', '2015-07-12 17:21:59', '2015-07-12 17:21:59');",
                "INSERT OR IGNORE INTO `currencies` (`cuId`, `cuString`, `cuSymbol`, `updated_on`, `created_on`) VALUES (7, 'Singapore Dollar - SGD', ' $ ', '2015-07-12 17:21:59', '2015-07-12 17:21:59');",
                "INSERT OR IGNORE INTO `currencies` (`cuId`, `cuString`, `cuSymbol`, `updated_on`, `created_on`) VALUES (8, 'Swiss Franc - CHF', '  SFr ', '2015-07-12 17:21:59', '2015-07-12 17:21:59');",
                "INSERT OR IGNORE INTO `currencies` (`cuId`, `cuString`, `cuSymbol`, `updated_on`, `created_on`) VALUES (9, 'Malaysian Ringgit - MYR', '  RM  ', '2015-07-12 17:21:59', '2015-07-12 17:21:59');",
                "INSERT OR IGNORE INTO `currencies` (`cuId`, `cuString`, `cuSymbol`, `updated_on`, `created_on`) VALUES (10, 'Japanese Yen - JPY', '  ¥ ', '2015-07-12 17:21:59', '2015-07-12 17:21:59');",
                "INSERT OR IGNORE INTO `currencies` (`cuId`, `cuString`, `cuSymbol`, `updated_on`, `created_on`) VALUES (11, 'Chinese Yuan - CNY', '  ¥ ', '2015-07-12 17:21:59', '2015-07-12 17:21:59');",
                "INSERT OR IGNORE INTO `currencies` (`cuId`, `cuString`, `cuSymbol`, `updated_on`, `created_on`) VALUES (12, 'New Zealand Dollar - NZD', '  $ ', '2015-07-12 17:21:59', '2015-07-12 17:21:59');",
                "INSERT OR IGNORE INTO `currencies` (`cuId`, `cuString`, `cuSymbol`, `updated_on`, `created_on`) VALUES (13, 'Thai Baht - THB', ' THB ', '2015-07-12 17:21:59', '2015-07-12 17:21:59');",
                "INSERT OR IGNORE INTO `currencies` (`cuId`, `cuString`, `cuSymbol`, `updated_on`, `created_on`) VALUES (14, 'South African Rand - ZAR', '  R ', '2015-07-12 17:21:59', '2015-07-12 17:21:59');",
                "INSERT OR IGNORE INTO `currencies` (`cuId`, `cuString`, `cuSymbol`, `updated_on`, `created_on`) VALUES (15, 'Philippine Peso - PHP', ' Ph  ', '2015-07-12 17:21:59', '2015-07-12 17:21:59');",
                "INSERT OR IGNORE INTO `currencies` (`cuId`, `cuString`, `cuSymbol`, `updated_on`, `created_on`) VALUES (16, 'Swedish Krona - SEK', ' kr  ', '2015-07-12 17:21:59', '2015-07-12 17:21:59');",
                "INSERT OR IGNORE INTO `currencies` (`cuId`, `cuString`, `cuSymbol`, `updated_on`, `created_on`) VALUES (17, 'Danish Krone - DKK', '  kr  ', '2015-07-12 17:21:59', '2015-07-12 17:21:59');",
                "INSERT OR IGNORE INTO `currencies` (`cuId`, `cuString`, `cuSymbol`, `updated_on`, `created_on`) VALUES (18, 'Argentine Peso - ARS', '  $ ', '2015-07-12 17:21:59', '2015-07-12 17:21:59');",
                "INSERT OR IGNORE INTO `currencies` (`cuId`, `cuString`, `cuSymbol`, `updated_on`, `created_on`) VALUES (19, 'Bahraini Dinar - BHD', '  BD  ', '2015-07-12 17:21:59', '2015-07-12 17:21:59');",
                "INSERT OR IGNORE INTO `currencies` (`cuId`, `cuString`, `cuSymbol`, `updated_on`, `created_on`) VALUES (20, 'Barbadian Dollar - BBD', '  $ ', '2015-07-12 17:21:59', '2015-07-12 17:21:59');",
                "INSERT OR IGNORE INTO `currencies` (`cuId`, `cuString`, `cuSymbol`, `updated_on`, `created_on`) VALUES (21, 'Brazilian Real - BRL', '  R$  ', '2015-07-12 17:21:59', '2015-07-12 17:21:59');",
                "INSERT OR IGNORE INTO `currencies` (`cuId`, `cuString`, `cuSymbol`, `updated_on`, `created_on`) VALUES (22, 'Central African CFA franc - XAF', ' CFA ', '2015-07-12 17:21:59', '2015-07-12 17:21:59');",
                "INSERT OR IGNORE INTO `currencies` (`cuId`, `cuString`, `cuSymbol`, `updated_on`, `created_on`) VALUES (23, 'Chilean Peso - CLP', '  $ ', '2015-07-12 17:21:59', '2015-07-12 17:21:59');",
                "INSERT OR IGNORE INTO `currencies` (`cuId`, `cuString`, `cuSymbol`, `updated_on`, `created_on`) VALUES (24, 'Cyprus Pound - CYP', '  lira', '2015-07-12 17:21:59', '2015-07-12 17:21:59');",
                "INSERT OR IGNORE INTO `currencies` (`cuId`, `cuString`, `cuSymbol`, `updated_on`, `created_on`) VALUES (25, 'Czech Koruna - CZK', '  CZK ', '2015-07-12 17:21:59', '2015-07-12 17:21:59');",
                "INSERT OR IGNORE INTO `currencies` (`cuId`, `cuString`, `cuSymbol`, `updated_on`, `created_on`) VALUES (26, 'East Caribbean Dollar - XCD', ' $ ', '2015-07-12 17:21:59', '2015-07-12 17:21:59');",
                "INSERT OR IGNORE INTO `currencies` (`cuId`, `cuString`, `cuSymbol`, `updated_on`, `created_on`) VALUES (27, 'Egyptian Pound - EGP', ' EGP ', '2015-07-12 17:21:59', '2015-07-12 17:21:59');",
                "INSERT OR IGNORE INTO `currencies` (`cuId`, `cuString`, `cuSymbol`, `updated_on`, `created_on`) VALUES (28, 'Estonian Kroon - EEK', '  kr  ', '2015-07-12 17:21:59', '2015-07-12 17:21:59');",
                "INSERT OR IGNORE INTO `currencies` (`cuId`, `cuString`, `cuSymbol`, `updated_on`, `created_on`) VALUES (29, 'Hong Kong Dollar - HKD', '  HK$ ', '2015-07-12 17:21:59', '2015-07-12 17:21:59');",
                "INSERT OR IGNORE INTO `currencies` (`cuId`, `cuString`, `cuSymbol`, `updated_on`, `created_on`) VALUES (30, 'Hungarian Forint - HUF', '  Ft  ', '2015-07-12 17:21:59', '2015-07-12 17:21:59');",
                "INSERT OR IGNORE INTO `currencies` (`cuId`, `cuString`, `cuSymbol`, `updated_on`, `created_on`) VALUES (31, 'Icelandic Krona - ISK', ' kr  ', '2015-07-12 17:21:59', '2015-07-12 17:21:59');",
                "INSERT OR IGNORE INTO `currencies` (`cuId`, `cuString`, `cuSymbol`, `updated_on`, `created_on`) VALUES (32, 'Indonesian Rupiah - IDR', ' Rp  ', '2015-07-12 17:21:59', '2015-07-12 17:21:59');",
                "INSERT OR IGNORE INTO `currencies` (`cuId`, `cuString`, `cuSymbol`, `updated_on`, `created_on`) VALUES (33, 'Israeli Sheqel - ILS', '  NIS ', '2015-07-12 17:21:59', '2015-07-12 17:21:59');",
                "INSERT OR IGNORE INTO `currencies` (`cuId`, `cuString`, `cuSymbol`, `updated_on`, `created_on`) VALUES (34, 'Jamaican Dollar - JMD', ' J$  ', '2015-07-12 17:21:59', '2015-07-12 17:21:59');",
                "INSERT OR IGNORE INTO `currencies` (`cuId`, `cuString`, `cuSymbol`, `updated_on`, `created_on`) VALUES (35, 'Jordanian Dinar - JOD', ' JOD ', '2015-07-12 17:21:59', '2015-07-12 17:21:59');",
                "INSERT OR IGNORE INTO `currencies` (`cuId`, `cuString`, `cuSymbol`, `updated_on`, `created_on`) VALUES (36, 'Kenyan Shilling - KES', ' KSh ', '2015-07-12 17:21:59', '2015-07-12 17:21:59');",
                "INSERT OR IGNORE INTO `currencies` (`cuId`, `cuString`, `cuSymbol`, `updated_on`, `created_on`) VALUES (37, 'Latvian Lats - LVL', '  Ls  ', '2015-07-12 17:21:59', '2015-07-12 17:21:59');",
                "INSERT OR IGNORE INTO `currencies` (`cuId`, `cuString`, `cuSymbol`, `updated_on`, `created_on`) VALUES (38, 'Lebanese Pound - LBP', '  LBP ', '2015-07-12 17:21:59', '2015-07-12 17:21:59');",
                "INSERT OR IGNORE INTO `currencies` (`cuId`, `cuString`, `cuSymbol`, `updated_on`, `created_on`) VALUES (39, 'Lithuanian Litas - LTL', '  Lt  ', '2015-07-12 17:21:59', '2015-07-12 17:21:59');",
                "INSERT OR IGNORE INTO `currencies` (`cuId`, `cuString`, `cuSymbol`, `updated_on`, `created_on`) VALUES (40, 'Mexican Peso - MXN', '  $ ', '2015-07-12 17:21:59', '2015-07-12 17:21:59');",
                "INSERT OR IGNORE INTO `currencies` (`cuId`, `cuString`, `cuSymbol`, `updated_on`, `created_on`) VALUES (41, 'Moroccan Dirham - MAD', ' MAD ', '2015-07-12 17:21:59', '2015-07-12 17:21:59');",
                "INSERT OR IGNORE INTO `currencies` (`cuId`, `cuString`, `cuSymbol`, `updated_on`, `created_on`) VALUES (42, 'Namibian Dollar - NAD', ' $ ', '2015-07-12 17:21:59', '2015-07-12 17:21:59');",
                "INSERT OR IGNORE INTO `currencies` (`cuId`, `cuString`, `cuSymbol`, `updated_on`, `created_on`) VALUES (43, 'Nepalese Rupee - NPR', '  Rs  ', '2015-07-12 17:21:59', '2015-07-12 17:21:59');",
                "INSERT OR IGNORE INTO `currencies` (`cuId`, `cuString`, `cuSymbol`, `updated_on`, `created_on`) VALUES (44, 'Norwegian Krone - NOK', ' kr  ', '2015-07-12 17:21:59', '2015-07-12 17:21:59');",
                "INSERT OR IGNORE INTO `currencies` (`cuId`, `cuString`, `cuSymbol`, `updated_on`, `created_on`) VALUES (45, 'Omani Rial - OMR', '  OMR ', '2015-07-12 17:21:59', '2015-07-12 17:21:59');",
                "INSERT OR IGNORE INTO `currencies` (`cuId`, `cuString`, `cuSymbol`, `updated_on`, `created_on`) VALUES (46, 'Panamanian Balboa - PAB', ' B/. ', '2015-07-12 17:21:59', '2015-07-12 17:21:59');",
                "INSERT OR IGNORE INTO `currencies` (`cuId`, `cuString`, `cuSymbol`, `updated_on`, `created_on`) VALUES (47, 'Polish Zloty - PLN', '  PLN ', '2015-07-12 17:21:59', '2015-07-12 17:21:59');",
                "INSERT OR IGNORE INTO `currencies` (`cuId`, `cuString`, `cuSymbol`, `updated_on`, `created_on`) VALUES (48, 'Qatari Riyal - QAR', '  QAR ', '2015-07-12 17:21:59', '2015-07-12 17:21:59');",
                "INSERT OR IGNORE INTO `currencies` (`cuId`, `cuString`, `cuSymbol`, `updated_on`, `created_on`) VALUES (49, 'Romanian Leu - RON', '  le  ', '2015-07-12 17:21:59', '2015-07-12 17:21:59');",
                "INSERT OR IGNORE INTO `currencies` (`cuId`, `cuString`, `cuSymbol`, `updated_on`, `created_on`) VALUES (50, 'Russian Rouble - RUB', '  RUB ', '2015-07-12 17:21:59', '2015-07-12 17:21:59');",
                "INSERT OR IGNORE INTO `currencies` (`cuId`, `cuString`, `cuSymbol`, `updated_on`, `created_on`) VALUES (51, 'Saudi Riyal - SAR', ' SAR ', '2015-07-12 17:21:59', '2015-07-12 17:21:59');",
                "INSERT OR IGNORE INTO `currencies` (`cuId`, `cuString`, `cuSymbol`, `updated_on`, `created_on`) VALUES (52, 'South Korean Won - KRW', '  KRW ', '2015-07-12 17:21:59', '2015-07-12 17:21:59');",
                "INSERT OR IGNORE INTO `currencies` (`cuId`, `cuString`, `cuSymbol`, `updated_on`, `created_on`) VALUES (53, 'Sri Lankan Rupee - LKR', '  Rs  ', '2015-07-12 17:21:59', '2015-07-12 17:21:59');",
                "INSERT OR IGNORE INTO `currencies` (`cuId`, `cuString`, `cuSymbol`, `updated_on`, `created_on`) VALUES (54, 'Turkish Lira - TRY', '  YTL ', '2015-07-12 17:21:59', '2015-07-12 17:21:59');",
                "INSERT OR IGNORE INTO `currencies` (`cuId`, `cuString`, `cuSymbol`, `updated_on`, `created_on`) VALUES (55, 'United Arab Emirates Dirham - AED', ' AED ', '2015-07-12 17:21:59', '2015-07-12 17:21:59');",
                "INSERT OR IGNORE INTO `currencies` (`cuId`, `cuString`, `cuSymbol`, `updated_on`, `created_on`) VALUES (56, 'Venezuelan bolivar - VEF', '  Bs  ', '2015-07-12 17:21:59', '2015-07-12 17:21:59');",
                "INSERT OR IGNORE INTO `currencies` (`cuId`, `cuString`, `cuSymbol`, `updated_on`, `created_on`) VALUES (57, 'West African CFA franc - XOF', '  CFA ', '2015-07-12 17:21:59', '2015-07-12 17:21:59');",
                "INSERT OR IGNORE INTO `currencies` (`cuId`, `cuString`, `cuSymbol`, `updated_on`, `created_on`) VALUES (58, 'Papua New Guinean kina - PGK', ' PGK ', '2016-08-20 11:44:28', '2016-08-20 21:06:03');",
                "INSERT OR IGNORE INTO `currencies` (`cuId`, `cuString`, `cuSymbol`, `updated_on`, `created_on`) VALUES (59, 'Nigerian naira - NGN', ' NGN ', '2016-08-22 11:44:28', '2016-08-22 21:06:03');",
                "INSERT OR IGNORE INTO `currencies` (`cuId`, `cuString`, `cuSymbol`, `updated_on`, `created_on`) VALUES (60, 'Pakistani rupee - PKR', ' PKR ', '2016-10-04 07:20:28', '2016-10-04 07:20:28');",
                "INSERT OR IGNORE INTO `currencies` (`cuId`, `cuString`, `cuSymbol`, `updated_on`, `created_on`) VALUES (61, 'CFP Franc - XPF', ' ₣ ', '2017-02-07 08:57:39', '2017-02-07 08:57:39');",
                "INSERT OR IGNORE INTO `currencies` (`cuId`, `cuString`, `cuSymbol`, `updated_on`, `created_on`) VALUES (62, 'Malawi Kwacha - MWK', ' MK ', '2017-02-07 08:57:39', '2017-02-07 08:57:39');",
                "INSERT OR IGNORE INTO `currencies` (`cuId`, `cuString`, `cuSymbol`, `updated_on`, `created_on`) VALUES (63, 'Maldivian Rufiyaa - MVR', ' Rf ', '2017-02-28 10:58:51', '2017-02-28 10:58:51');",
                "INSERT OR IGNORE INTO `currencies` (`cuId`, `cuString`, `cuSymbol`, `updated_on`, `created_on`) VALUES (64, 'Colombian Peso - COP', ' $ ', '2017-05-16 10:58:51', '2017-05-16 10:58:51');",
                "INSERT OR IGNORE INTO `currencies` (`cuId`, `cuString`, `cuSymbol`, `updated_on`, `created_on`) VALUES (65, 'Haitian Gourde - HTG', ' G ', '2017-02-28 10:58:51', '2017-02-28 10:58:51');",
                "INSERT OR IGNORE INTO `currencies` (`cuId`, `cuString`, `cuSymbol`, `updated_on`, `created_on`) VALUES (66, 'Ghanaian Cedi - GHS', ' GHS ', '2018-09-16 10:58:51', '2018-09-16 10:58:51');",
                "INSERT OR IGNORE INTO `currencies` (`cuId`, `cuString`, `cuSymbol`, `updated_on`, `created_on`) VALUES (67, 'Algerian Dinar - DZD', ' DZD ', '2018-09-16 10:58:51', '2018-09-16 10:58:51');",
                "INSERT OR IGNORE INTO `currencies` (`cuId`, `cuString`, `cuSymbol`, `updated_on`, `created_on`) VALUES (68, 'Zambian Kwacha - ZMW', ' ZMW ', '2020-03-06 06:06:00', '2020-03-06 06:06:00');",
                "INSERT OR IGNORE INTO `currencies` (`cuId`, `cuString`, `cuSymbol`, `updated_on`, `created_on`) VALUES (69, 'Trinidad and Tobago Dollar - TTD', ' TTD ', '2020-08-13 07:05:44', '2020-08-13 07:05:44');",
                "INSERT OR IGNORE INTO `currencies` (`cuId`, `cuString`, `cuSymbol`, `updated_on`, `created_on`) VALUES (70, 'Mozambican Metical - MZN', ' MZN ', '2020-08-13 07:10:11', '2020-08-13 07:10:11');",
                "INSERT OR IGNORE INTO `currencies` (`cuId`, `cuString`, `cuSymbol`, `updated_on`, `created_on`) VALUES (71, 'Bangladeshi Taka - BDT', ' BDT ', '2020-10-14 08:25:28', '2020-10-14 08:25:28');"
        };
        // No transaction is opened here, so each statement commits on its own unless the caller
        // has already started one. If a statement fails partway through the loop, the rows before
        // it stay inserted. Running the method again afterwards is harmless because those rows are
        // then ignored.
        for (String sql : inserts) {
            // OR IGNORE does not cover errors outside the constraint checks. A missing
            // `currencies` table, a misspelled column or a read-only database still makes execSQL
            // throw SQLException, which ends the loop. The table with these five columns must
            // therefore exist before this method is called.
            db.execSQL(sql);
        }
    }

}
