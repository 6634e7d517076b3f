package app.database;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The seed method works on the database passed to it rather than opening its own.
 */
public class CurrencyDbHelper extends SQLiteOpenHelper {

    public static String databaseName;

    public static String dropSettingsTempSql;

    // Inserts the default receipt categories; existing rows are left untouched.
    public final void seedReceiptTypes(SQLiteDatabase db){

        // Each row has a fixed rTypeId from 1 to 17, so a category keeps the same id on every
        // install. INSERT OR IGNORE skips a row only when it breaks a key or unique constraint. If
        // rTypeId has no such constraint, calling this again would add duplicate rows. Renaming a
        // title here does not change a row that already exists, so a new category needs an unused
        // id.
        String[] dtSql = new String[]{"INSERT OR IGNORE INTO `receipt_types` (`rTypeId`, `rtTitle`, `isActive`, `updated_on`, `created_on`) VALUES (1, 'Accommodation', 1, '2015-07-20 04:03:43', '2015-07-20 04:03:43');",
        "INSERT OR IGNORE INTO `receipt_types` (`rTypeId`, `rtTitle`, `isActive`, `updated_on`, `created_on`) VALUES (2, 'Advertising', 1, '2015-07-20 03:05:09', '2015-07-20 04:03:43');"
        ,"INSERT OR IGNORE INTO `receipt_types` (`rTypeId`, `rtTitle`, `isActive`, `updated_on`, `created_on`) VALUES (3, 'Airfare', 1, '2015-07-20 04:03:43', '2015-07-20 04:03:43');"
                ,"INSERT OR IGNORE INTO `receipt_types` (`rTypeId`, `rtTitle`, `isActive`, `updated_on`, `created_on`) VALUES (4, 'Car Rental', 1, '2015-07-20 04:03:43', '2015-07-20 04:03:43');"
                ,"INSERT OR IGNORE INTO `receipt_types` (`rTypeId`, `rtTitle`, `isActive`, `updated_on`, `created_on`) VALUES (5, 'Clothing', 1, '2015-07-20 04:03:43', '2015-07-20 04:03:43');"
                ,"INSERT OR IGNORE INTO `receipt_types` (`rTypeId`, `rtTitle`, `isActive`, `updated_on`, `created_on`) VALUES (6, 'Communications', 1, '2015-07-20 04:03:43', '2015-07-20 04:03:43');"
                ,"INSERT OR IGNORE INTO `receipt_types` (`rTypeId`, `rtTitle`, `isActive`, `updated_on`, `created_on`) VALUES (7, 'Entertainment', 1, '2015-07-20 04:03:43', '2015-07-20 04:03:43');"
                ,"INSERT OR IGNORE INTO `receipt_types` (`rTypeId`, `rtTitle`, `isActive`, `updated_on`, `created_on`) VALUES (8, 'Food And Beverages', 1, '2015-07-20 04:03:43', '2015-07-20 04:03:43');"
                ,"INSERT OR IGNORE INTO `receipt_types` (`rTypeId`, `rtTitle`, `isActive`, `updated_on`, `created_on`) VALUES (9, 'General', 1, '2015-07-20 04:03:43', '2015-07-20 04:03:43');"
                ,"INSERT OR IGNORE INTO `receipt_types` (`rTypeId`, `rtTitle`, `isActive`, `updated_on`, `created_on`) VALUES (10, 'Groceries', 1, '2015-07-20 04:03:43', '2015-07-20 04:03:43');"
                ,"INSERT OR IGNORE INTO `receipt_types` (`rTypeId`, `rtTitle`, `isActive`, `updated_on`, `created_on`) VALUES (11, 'Health', 1, '2015-07-20 04:03:43', '2015-07-20 04:03:43');"
                ,"INSERT OR IGNORE INTO `receipt_types` (`rTypeId`, `rtTitle`, `isActive`, `updated_on`, `created_on`) VALUES (12, 'Office Supplies', 1, '2015-07-20 04:03:43', '2015-07-20 04:03:43');"
                ,"INSERT OR IGNORE INTO `receipt_types` (`rTypeId`, `rtTitle`, `isActive`, `updated_on`, `created_on`) VALUES (13, 'Rent Or Lease', 1, '2015-07-20 04:03:43', '2015-07-20 04:03:43');"
                ,"INSERT OR IGNORE INTO `receipt_types` (`rTypeId`, `rtTitle`, `isActive`, `updated_on`, `created_on`) VALUES (14, 'Repairs And Maintenance', 1, '2015-07-20 04:03:43', '2015-07-20 04:03:43');"
                ,"INSERT OR IGNORE INTO `receipt_types` (`rTypeId`, `rtTitle`, `isActive`, `updated_on`, `created_on`) VALUES (15, 'Shipping', 1, '2015-07-20 04:03:43', '2015-07-20 04:03:43');"
                ,"INSERT OR IGNORE INTO `receipt_types` (`rTypeId`, `rtTitle`, `isActive`, `updated_on`, `created_on`) VALUES (16, 'Transportation', 1, '2015-07-20 04:03:43', '2015-07-20 04:03:43');"
                ,"INSERT OR IGNORE INTO `receipt_types` (`rTypeId`, `rtTitle`, `isActive`, `updated_on`, `created_on`) VALUES (17, 'Utilities', 1, '2015-07-20 04:03:43', '2015-07-20 04:03:43');"};

        for (String dt : dtSql){
            // execSQL runs a single statement and throws on failure, which stops the loop. Nothing
            // here opens a transaction, so rows inserted before the failure stay unless the caller
            // wraps this call in one.
            db.execSQL(dt);
        }

    }

}
