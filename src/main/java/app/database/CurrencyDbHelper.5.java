package app.database;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import app.chart.InvoiceUtils;
import app.data.util.ViewUtils;

public class CurrencyDbHelper extends SQLiteOpenHelper {
    /**
     * Nothing in onUpgrade assigns these statements. Each must hold its SQL before onUpgrade
     * reaches the case that runs it. The copy statements must name only columns that exist both in
     * the temp table they read and in the table they fill.
     */
    public static String copySettingsToTempSql;
    public static String dropSettingsSql;
    public static String restoreSettingsSql;
    public static String restoreSettingsWithLengthsSql;
    public static String itemsCopySql;
    public static String offItemsCopySql;
    public static String dropItemsTempSql;
    public static String dropOffItemsTempSql;
    /**
     * The 119 variants belong to case 9. That case renames items and off_items to items_temp_1_1_9
     * and off_items_temp_1_1_9, not to the items_temp names of case 4.
     */
    public static String itemsCopy119Sql;
    public static String offItemsCopy119Sql;
    public static String dropItemsTemp119Sql;
    public static String dropOffItemsTemp119Sql;
    public static String invoicesTableSql;
    public static String offInvoicesTableSql;
    public static String dropInvoiceTempSql;
    public static String dropOffInvoicesTempSql;
    public static String restoreTaxesSql;
    public static String restoreOffTaxesSql;
    public static String dropTaxesTempSql;
    public static String dropOffTaxesTempSql;
    public static String dropProductsTempSql;
    public static String dropOffProductsTempSql;
    public static String invoicesLateFeesSql;
    public static String offInvoicesLateFeesSql;
    public static String clientsTableSql;
    public static String clientsCopySql;
    public static String dropClientsTempSql;
    public static String dropOffClientsTempSql;
    public static String invoicesCreditSql;
    public static String offInvoicesCreditSql;
    /**
     * Only case 9 runs this. Every other settings rebuild ends with dropSettingsTempLaterSql
     * instead.
     */
    public static String dropSettingsTempSql;
    public static String invoicesEmailSql;
    public static String offInvoicesEmailSql;
    public static String invoicesDiscountSql;
    public static String offInvoicesDiscountSql;
    public static String dropSettingsTempLaterSql;
    public static String restorePdfOptionsSql;
    public static String dropPdfOptionsTempSql;
    public static String clientsCustomSql;
    public static String dropClientsTempFieldsSql;
    public static String offClientsCustomSql;
    public static String dropOffClientsTempFieldsSql;
    public static String pdfOptionsTableSql;
    public static String dropPdfOptionsTempFieldsSql;
    public static String invoicesTermsSql;
    public static String offInvoicesTermsSql;
    public static String invoicesSignSql;
    public static String offInvoicesSignSql;

    /**
     * The framework calls this only when the stored version is lower than the helper's version,
     * and it runs the call inside one transaction. If any statement here throws, every step of
     * this call is rolled back and the stored version stays at oldVersion. The next open then
     * starts again from the same case.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Each step falls through so that all later steps run as well
        switch (oldVersion) {
            // Steps may only be appended. Changing an earlier case changes every database that
            // still passes through it, while databases already past that version never see the
            // change.
            case 1:
                // Because of the fall-through, a database starting at version 1 reaches this
                // method six times: in cases 1, 8, 11, 15, 17 and 18. It therefore has to cope
                // with rows that an earlier call in the same upgrade already added.
                insertDefaultCurrencies(db);
                db.execSQL("create table receipts(rId text primary key,\t\t\t\t\t                rImg varchar(100) DEFAULT NULL,\t\t\t\t\t\t\trDate timestamp DEFAULT NULL,\t\t\t\t\t\t        rAmount varchar(30) NOT NULL DEFAULT '0',\t\t\t\t\trTypeId tinyint(4) NOT NULL,\t\t\t\t\t            rCmts varchar(500) DEFAULT NULL,\t\t\t\t\t        inId text NOT NULL,\t\t\t\t\t                    isActive tinyint(1) NOT NULL DEFAULT '1',\t\t\t\t\tupdated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP,\t\tcreated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP);");
                // Every off_ table mirrors its main table, with an autoincrement integer key in
                // place of the text key and an extra syncId column. A column added on one side
                // needs the same change on the other, and in the copy statements for both.
                db.execSQL("create table off_receipts(rId integer primary key autoincrement,\t\t\t\t\trImg varchar(100) DEFAULT NULL,\t\t\t\t\t\t\trDate timestamp DEFAULT NULL,\t\t\t\t\t\t        rAmount varchar(30) NOT NULL DEFAULT '0',\t\t\t\t\trTypeId tinyint(4) NOT NULL,\t\t\t\t\t            rCmts varchar(500) DEFAULT NULL,\t\t\t\t\t        inId text NOT NULL,\t\t\t\t\t                    isActive tinyint(1) NOT NULL DEFAULT '1',\t\t\t\t\tupdated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP,\t\tcreated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP,       syncId text default null);");
                db.execSQL("create table receipt_types(rTypeId integer primary key,\t\t\t\t\t\t\t\trtTitle varchar(80) NOT NULL,\t\t\t\t\t\t\t    isActive tinyint(1) NOT NULL DEFAULT '1',\t\t\t\t    updated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP,       created_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP);");
                // This call stays after the create of receipt_types. Moving it higher would run it
                // before that table exists.
                insertReceiptTypes(db);
            // The update matches nothing, and still succeeds, if no currency has cuId 27. The
            // spaces around the code are part of the stored symbol.
            case 2:
                // Egyptian Pound symbol
                db.execSQL("UPDATE `currencies` SET `cuSymbol` = ' EGP ' WHERE `cuId` = 27");
            case 3:
                // Case 3 copies settings out instead of renaming it. settings_temp is created with
                // the old columns, filled by copySettingsToTempSql, and only then is settings
                // dropped. The columns of this temp table must cover everything the copy writes.
                db.execSQL("create table settings_temp(setId text primary key,\t\t\t\t\t                setInId text NOT NULL DEFAULT '1',\t\t\t\t\t\t    setInIdCurrent text NOT NULL DEFAULT '0',\t\t\t\t\t\t    setInPre varchar(15) DEFAULT NULL,\t\t\t\t\t\t\tsetEsId text NOT NULL DEFAULT '1',\t\t\t\t\t\t    setEsIdCurrent text NOT NULL DEFAULT '0',\t\t\t\t\t\t    setEsPre varchar(15) DEFAULT NULL,\t\t\t\t\t\t\tsetPoId text NOT NULL DEFAULT '1',\t\t\t\t\t\t    setPoIdCurrent text NOT NULL DEFAULT '0',\t\t\t\t\t\t    setPoPre varchar(15) DEFAULT NULL,                           setInFtDisl text,\t\t\t\t\t\t\t\t\t\t\t\tsetInFtDislTg tinyint(1) NOT NULL DEFAULT '0',\t\t\t\t\tsetInPytOpt text,\t\t\t\t\t\t\t\t\t\t\t\tsetInPytOptTg tinyint(1) NOT NULL DEFAULT '0',\t\t\t\t\tsetDecNum tinyint(4) NOT NULL DEFAULT '2',\t\t\t\t\tsetDecSym varchar(10) NOT NULL DEFAULT '.',\t\t\t\t\tsetThndSym varchar(10) NOT NULL DEFAULT ',',\t\t\t\t\tcmpId text NOT NULL,\t\t\t\t\t\t\t\t\t    isActive tinyint(1) NOT NULL DEFAULT '1',\t\t\t\t\tlastSync timestamp NOT NULL DEFAULT '0000-00-00 00:00:00',\tupdated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP,\t\tcreated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP);");

                // This copy must run before dropSettingsSql. Once settings is dropped, its rows
                // exist only in settings_temp.
                db.execSQL(copySettingsToTempSql);
                db.execSQL(dropSettingsSql);

                db.execSQL("create table settings(setId text primary key,\t\t\t\t\t                setInId text NOT NULL DEFAULT '1',\t\t\t\t\t\t    setInIdCurrent text NOT NULL DEFAULT '0',\t\t\t\t\t\t    setInPre varchar(15) DEFAULT NULL,\t\t\t\t\t\t\tsetInIdLength tinyint(2) DEFAULT '0',\t\t\t        \t\t\tsetEsId text NOT NULL DEFAULT '1',\t\t\t\t\t\t    setEsIdCurrent text NOT NULL DEFAULT '0',\t\t\t\t\t\t    setEsPre varchar(15) DEFAULT NULL,\t\t\t\t\t\t\tsetEsIdLength tinyint(2) DEFAULT '0',\t\t\t\t\t\t\t    setPoId text NOT NULL DEFAULT '1',\t\t\t\t\t\t    setPoIdCurrent text NOT NULL DEFAULT '0',\t\t\t\t\t\t    setPoPre varchar(15) DEFAULT NULL,\t\t\t\t\t\t\tsetPoIdLength tinyint(2) DEFAULT '0', \t\t\t\t\t\t\tsetCnId text NOT NULL DEFAULT '1',\t\t        \t\t\tsetCnIdCurrent text NOT NULL DEFAULT '0',\t\t        \t\t\tsetCnPre varchar(15) DEFAULT NULL,\t\t        \t\t\tsetCnIdLength tinyint(2) DEFAULT '0',                             setGrandTotalTxt varchar(35) DEFAULT 'Grand Total', \t\t            setCodeNoTxt varchar(30) DEFAULT 'Code No',                      setCodeNoTg tinyint(1) NOT NULL DEFAULT '0',                    setDiscType tinyint(1) NOT NULL DEFAULT '1',                    setTxInEx tinyint(1) NOT NULL DEFAULT '0',                    setShipTg tinyint(1) NOT NULL DEFAULT '1',                    setLfTg tinyint(1) NOT NULL DEFAULT '1',                    setAdjmtTxt varchar(35) NOT NULL DEFAULT 'Adjustments',         setAdjmtTg tinyint(1) NOT NULL DEFAULT '0',                    setCcustFld1Title varchar(65) DEFAULT 'Custom Field 1 Wording',       setCcustFld2Title varchar(65) DEFAULT 'Custom Field 2 Wording',       setCcustFld3Title varchar(65) DEFAULT 'Custom Field 3 Wording',       setCcustFld4Title varchar(65) DEFAULT 'Custom Field 4 Wording',       setInFtDisl text,\t\t\t\t\t\t\t\t\t\t\t\tsetInFtDislTg tinyint(1) NOT NULL DEFAULT '0',\t\t\t\t\tsetInPytOpt text,\t\t\t\t\t\t\t\t\t\t\t\tsetInPytOptTg tinyint(1) NOT NULL DEFAULT '0',\t\t\t\t\tsetDecNum tinyint(4) NOT NULL DEFAULT '2',\t\t\t\t\tsetDecSym varchar(10) NOT NULL DEFAULT '.',\t\t\t\t\tsetThndSym varchar(10) NOT NULL DEFAULT ',',\t\t\t\t\tsetResetCount tinyint(1) NOT NULL DEFAULT '0',\t\t\t\t\tsetDefaultTxId int(11) DEFAULT '1',\t\t\t\t\t            setDueDateTg tinyint(1) DEFAULT '1',                             setDeliveryNoteTg tinyint(1) NOT NULL DEFAULT '0',                    setCreditNoteTg tinyint(1) NOT NULL DEFAULT '0',                    setTerms tinyint(1) NOT NULL DEFAULT '8',                    setTermsTg tinyint(1) NOT NULL DEFAULT '0',                    setInitHelpShown tinyint(1) NOT NULL DEFAULT '1',\t\t\t\t\tcmpId text NOT NULL,\t\t\t\t\t\t\t\t\t    isActive tinyint(1) NOT NULL DEFAULT '1',\t\t\t\t\tlastSync timestamp NOT NULL DEFAULT '0000-00-00 00:00:00',\tlangId tinyint(2) NOT NULL DEFAULT '8',\t\t\t\t\tupdated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP,\t\tcreated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP);");

                // restoreSettingsSql reads settings_temp. The temp table is dropped right after,
                // so any column this copy leaves out keeps only the default of the new table.
                db.execSQL(restoreSettingsSql);

                // settings_temp must no longer exist after this step. Cases 4, 8, 9, 12, 15 and 16
                // rename settings to that same name, and SQLite refuses a rename onto a table name
                // that is taken.
                db.execSQL(dropSettingsTempLaterSql);
            // From here on, a rebuild renames the table to a temp name and creates the new table
            // under the old name. The rename must come first because the new table takes that
            // name.
            case 4:
                //settings...
                db.execSQL("ALTER TABLE settings RENAME TO settings_temp;");

                db.execSQL("create table settings(setId text primary key,\t\t\t\t\t                setInId text NOT NULL DEFAULT '1',\t\t\t\t\t\t    setInIdCurrent text NOT NULL DEFAULT '0',\t\t\t\t\t\t    setInPre varchar(15) DEFAULT NULL,\t\t\t\t\t\t\tsetInIdLength tinyint(2) DEFAULT '0',\t\t\t        \t\t\tsetEsId text NOT NULL DEFAULT '1',\t\t\t\t\t\t    setEsIdCurrent text NOT NULL DEFAULT '0',\t\t\t\t\t\t    setEsPre varchar(15) DEFAULT NULL,\t\t\t\t\t\t\tsetEsIdLength tinyint(2) DEFAULT '0',\t\t\t\t\t\t\t    setPoId text NOT NULL DEFAULT '1',\t\t\t\t\t\t    setPoIdCurrent text NOT NULL DEFAULT '0',\t\t\t\t\t\t    setPoPre varchar(15) DEFAULT NULL,\t\t\t\t\t\t\tsetPoIdLength tinyint(2) DEFAULT '0',\t\t        \t\t\t\tsetInFtDisl text,\t\t\t\t\t\t\t\t\t\t\t\tsetInFtDislTg tinyint(1) NOT NULL DEFAULT '0',\t\t\t\t\tsetInPytOpt text,\t\t\t\t\t\t\t\t\t\t\t\tsetInPytOptTg tinyint(1) NOT NULL DEFAULT '0',\t\t\t\t\tsetDecNum tinyint(4) NOT NULL DEFAULT '2',\t\t\t\t\tsetDecSym varchar(10) NOT NULL DEFAULT '.',\t\t\t\t\tsetThndSym varchar(10) NOT NULL DEFAULT ',',\t\t\t\t\tsetDefaultTxId int(11) DEFAULT '1',\t\t\t\t\t            cmpId text NOT NULL,\t\t\t\t\t\t\t\t\t    isActive tinyint(1) NOT NULL DEFAULT '1',\t\t\t\t\tlastSync timestamp NOT NULL DEFAULT '0000-00-00 00:00:00',\tupdated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP,\t\tcreated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP);");

                // This reads settings_temp, made by the rename above. dropSettingsTempLaterSql,
                // which removes that table, is the first statement of the items call that follows,
                // so this copy has to stay before that call.
                db.execSQL(restoreSettingsWithLengthsSql);

                // items...
                ViewUtils.execAll(db, dropSettingsTempLaterSql, "ALTER TABLE items RENAME TO items_temp;",
                        "create table items(itId text primary key,                              \t\titTitle varchar(128) DEFAULT NULL,\t\t\t\t\t\t\titPrice varchar(30) NOT NULL DEFAULT '0.0000',\t\t\titPriceSfx varchar(15) DEFAULT NULL,\t\t\t\t\t\t\titQty varchar(30) NOT NULL DEFAULT '0.0000',\t\t\titDisc varchar(30) NOT NULL DEFAULT '0.0000',\t\t\titDiscType tinyint(4) NOT NULL DEFAULT '0',\t\t\t\t\titDesc\tvarchar(500) DEFAULT NULL,                          itSortOrder smallint(2) NOT NULL DEFAULT '0',\t\t\t\t\titCodeNo varchar(35) DEFAULT NULL,                           inId text NOT NULL,\t\t\t\t\t\t                txId text DEFAULT NULL,\t\t\t\t\t\t            pdId text DEFAULT NULL,\t\t\t\t\t\t            rId text DEFAULT NULL,\t\t\t\t\t\t            isActive tinyint(1) NOT NULL DEFAULT '1',\t\t\t\t\tupdated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP,\t\tcreated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP);");

                // itemsCopySql moves rows from items_temp into the new items table. The drop of
                // items_temp is the first statement of the next call, so this copy must stay
                // between the two calls.
                db.execSQL(itemsCopySql);

                // Dropping items_temp here is possible only because itemsCopySql has already run.
                // The off_items rebuild that follows uses the same rename, create and copy
                // pattern.
                ViewUtils.execAll(db, dropItemsTempSql, "ALTER TABLE off_items RENAME TO off_items_temp;",
                        "create table off_items(itId integer primary key autoincrement,\t\t\t\t\titTitle varchar(128) DEFAULT NULL,\t\t\t\t\t\t\titPrice varchar(30) NOT NULL DEFAULT '0.0000',\t\t\t    itPriceSfx varchar(15) DEFAULT NULL,\t\t\t\t\t\t\titQty varchar(30) NOT NULL DEFAULT '0.0000',\t\t\t    itDisc varchar(30) NOT NULL DEFAULT '0.0000',          \titDiscType tinyint(4) NOT NULL DEFAULT '0',\t\t\t\t\titDesc varchar(500) DEFAULT NULL,                          itSortOrder smallint(2) NOT NULL DEFAULT '0',                    itCodeNo varchar(35) DEFAULT NULL,\t\t\t\t\t        inId text NOT NULL,\t\t\t\t\t\t                txId text DEFAULT NULL,\t\t\t\t\t\t            pdId text DEFAULT NULL,\t\t\t\t\t\t            rId text DEFAULT NULL,\t\t\t\t\t\t            isActive tinyint(1) NOT NULL DEFAULT '1',\t\t\t\t\tupdated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP,\t\tcreated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP,       syncId text default null);");

                // This reads off_items_temp and must run before dropOffItemsTempSql below removes
                // it.
                db.execSQL(offItemsCopySql);

                db.execSQL(dropOffItemsTempSql);
            case 5:
                //invoices...
                db.execSQL("ALTER TABLE invoices RENAME TO invoice_temp;");

                // Amount columns such as inPaid, inDue and inGrandTotal are varchar, which SQLite
                // stores as text. Comparing or sorting them in SQL works on strings, so '10.0000'
                // orders before '9.0000'. inShip is double and compares as a number. SQLite does
                // not enforce the lengths in varchar(n).
                db.execSQL("create table invoices(inId text primary key,\t\t\t\t\t\t\t\tinIdUser text DEFAULT NULL,\t\t\t\t\t\t\t\tinIdUserCustomTg tinyint(1) not null default '0',                inIdUserCustom text DEFAULT NULL,\t\t\t\t\t\t\t\tinPoNo text DEFAULT NULL,\t\t\t\t\t\t\t\tinDate datetime DEFAULT NULL,\t\t\t\t\t\t\tinDueDate datetime DEFAULT NULL,\t\t\t\t\t\t\tinTypeId integer NOT NULL,\t\t\t\t\t\t\t\tinShip double DEFAULT NULL,\t\t\t\t\t\t\tinPaid varchar(30) NOT NULL DEFAULT '0.0000',\t\tinDue varchar(30) NOT NULL DEFAULT '0.0000',\t\tinGrandTotal varchar(30) NOT NULL DEFAULT '0.0000',\t\tinCmt varchar(1000) DEFAULT NULL,\t\t\t\t\t\tinCmtAppl tinyint(1) NOT NULL DEFAULT '0',\t\t\t\tinStat tinyint(4) NOT NULL DEFAULT '1',\t\t\t\tinHash varchar(64) DEFAULT NULL,\t\t\t\t\t\tinPass varchar(255) DEFAULT NULL,\t\t\t\t\t\tinSign varchar(100) DEFAULT NULL,\t\t\t\t\t\tinSignName varchar(30) DEFAULT NULL,\t\t\t\t\t\tcId text DEFAULT NULL,\t\t\t\t\t\t\t    cmpId text NOT NULL,\t\t\t\t\t\t            inTxInEx tinyint(1) not null default '0',                isActive tinyint(1) not null default '1',   \t\t\t\tupdated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP,\tcreated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP );");

                // invoicesTableSql has to read invoice_temp, the name used by the rename above. It
                // runs after the new invoices table exists and before invoice_temp is dropped.
                db.execSQL(invoicesTableSql);

                // dropInvoiceTempSql comes first so that invoice_temp is removed only after
                // invoicesTableSql above has read it. The name must be free again for the invoices
                // rebuilds in cases 6, 8, 10, 12, 15 and 16.
                ViewUtils.execAll(db, dropInvoiceTempSql, "ALTER TABLE off_invoices RENAME TO off_invoices_temp;",
                        "create table off_invoices(inId integer primary key autoincrement,\t\t\t\tinIdUser text DEFAULT NULL,\t\t\t\t\t\t\t\tinIdUserCustomTg tinyint(1) not null default '0',                inIdUserCustom text DEFAULT NULL,\t\t\t\t\t\t\t\tinPoNo text DEFAULT NULL,\t\t\t\t\t\t\t\tinDate datetime DEFAULT NULL,\t\t\t\t\t\t\tinDueDate datetime DEFAULT NULL,\t\t\t\t\t\t\tinTypeId integer NOT NULL,\t\t\t\t\t\t\t\tinShip double DEFAULT NULL,\t\t\t\t\t\t\tinPaid varchar(30) NOT NULL DEFAULT '0.0000',\t\tinDue varchar(30) NOT NULL DEFAULT '0.0000',\t\tinGrandTotal varchar(30) NOT NULL DEFAULT '0.0000',\t\tinCmt varchar(1000) DEFAULT NULL,\t\t\t\t\t\tinCmtAppl tinyint(1) NOT NULL DEFAULT '0',\t\t\t\tinStat tinyint(4) NOT NULL DEFAULT '1',\t\t\t\tinHash varchar(64) DEFAULT NULL,\t\t\t\t\t\tinPass varchar(255) DEFAULT NULL,\t\t\t\t\t\tinSign varchar(100) DEFAULT NULL,\t\t\t\t\t\tinSignName varchar(30) DEFAULT NULL,\t\t\t\t\t\tcId text DEFAULT NULL,\t\t\t\t\t\t\t    cmpId text NOT NULL,\t\t\t\t\t\t            inTxInEx tinyint(1) not null default '0',                isActive tinyint(1) not null default '1',   \t\t\t\tupdated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP,\tcreated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP,   syncId text default null);");

                db.execSQL(offInvoicesTableSql);

                // off_invoices_temp must be gone once this runs. Cases 6, 8, 10, 12, 15 and 16
                // rename off_invoices to the same name again.
                db.execSQL(dropOffInvoicesTempSql);
            case 6:
                //taxes...
                db.execSQL("ALTER TABLE taxes RENAME TO taxes_temp;");

                // txValue is double, unlike the text amount columns, so its DEFAULT '0' is stored
                // as the number 0.
                db.execSQL("create table taxes(txId text primary key,\t\t\t\t\t\t\t\t\ttxTitle varchar(256) NOT NULL,\t\t\t\t\t\t\t\ttxValue double NOT NULL DEFAULT '0',\t\t\t\t\t\ttxType tinyint(1) NOT NULL DEFAULT '1',\t\t\t\t\tcmpId text DEFAULT NULL,\t\t\t\t\t\t            isActive tinyint(1) NOT NULL DEFAULT '1',\t\t\t\t\tupdated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP,\t\tcreated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP);");

                // restoreTaxesSql reads taxes_temp. dropTaxesTempSql, the first statement of the
                // next call, removes that table.
                db.execSQL(restoreTaxesSql);

                ViewUtils.execAll(db, dropTaxesTempSql, "ALTER TABLE off_taxes RENAME TO off_taxes_temp;",
                        "create table off_taxes(txId integer primary key autoincrement,\t\t\t\t\ttxTitle varchar(256) NOT NULL,\t\t\t\t\t\t\t\ttxValue double NOT NULL DEFAULT '0',\t\t\t\t\t\ttxType tinyint(1) NOT NULL DEFAULT '1',\t\t\t\t\tcmpId text DEFAULT NULL,\t\t\t\t\t\t            isActive tinyint(1) NOT NULL DEFAULT '1',\t\t\t\t\tupdated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP,\t\tcreated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP,       syncId text default null);");

                // This reads off_taxes_temp and must run before dropOffTaxesTempSql below.
                db.execSQL(restoreOffTaxesSql);

                db.execSQL(dropOffTaxesTempSql);

                // This table is new in this step and starts empty. Unlike taxes it has no off_
                // twin and no cmpId column.
                db.execSQL("create table taxes_group(txGpId text primary key,\t\t\t\t\t\t\t\t\ttxIdGpId text NOT NULL,\t\t            \t\t\t\t\ttxId text NOT NULL,\t\t\t\t\t\t                isActive tinyint(1) NOT NULL DEFAULT '1',\t\t\t\t\tupdated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP,\t\tcreated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP);");

                //invoices...
                db.execSQL("ALTER TABLE invoices RENAME TO invoice_temp;");

                // lfId and inLf are added here. lfId has no REFERENCES clause, which is why
                // invoices can carry it before late_fees exists in case 8. Copied rows get inLf
                // '0.0000' unless invoicesLateFeesSql supplies a value.
                db.execSQL("create table invoices(inId text primary key,\t\t\t\t\t\t\t\tinIdUser text DEFAULT NULL,\t\t\t\t\t\t\t\tinIdUserCustomTg tinyint(1) not null default '0',                inIdUserCustom text DEFAULT NULL,\t\t\t\t\t\t\t\tinPoNo text DEFAULT NULL,\t\t\t\t\t\t\t\tinDate datetime DEFAULT NULL,\t\t\t\t\t\t\tinDueDate datetime DEFAULT NULL,\t\t\t\t\t\t\tinTypeId integer NOT NULL,\t\t\t\t\t\t\t\tinShip double DEFAULT NULL,\t\t\t\t\t\t\tinPaid varchar(30) NOT NULL DEFAULT '0.0000',\t\tinDue varchar(30) NOT NULL DEFAULT '0.0000',\t\tinGrandTotal varchar(30) NOT NULL DEFAULT '0.0000',\t\tinCmt varchar(1000) DEFAULT NULL,\t\t\t\t\t\tinCmtAppl tinyint(1) NOT NULL DEFAULT '0',\t\t\t\tinStat tinyint(4) NOT NULL DEFAULT '1',\t\t\t\tinHash varchar(64) DEFAULT NULL,\t\t\t\t\t\tinPass varchar(255) DEFAULT NULL,\t\t\t\t\t\tinSign varchar(100) DEFAULT NULL,\t\t\t\t\t\tinSignName varchar(30) DEFAULT NULL,\t\t\t\t\t\tcId text DEFAULT NULL,\t\t\t\t\t\t\t    cmpId text NOT NULL,\t\t\t\t\t\t            lfId text DEFAULT NULL,\t\t\t\t\t\t        inLf varchar(30) NOT NULL DEFAULT '0.0000',          inTxInEx tinyint(1) not null default '0',                isActive tinyint(1) not null default '1',   \t\t\t\tupdated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP,\tcreated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP );");

                // This reads the invoice_temp made by the rename above. That rename succeeds only
                // because case 5 already dropped its own invoice_temp.
                db.execSQL(invoicesLateFeesSql);

                ViewUtils.execAll(db, dropInvoiceTempSql, "ALTER TABLE off_invoices RENAME TO off_invoices_temp;",
                        "create table off_invoices(inId integer primary key autoincrement,\t\t\t\tinIdUser text DEFAULT NULL,\t\t\t\t\t\t\t\tinIdUserCustomTg tinyint(1) not null default '0',                inIdUserCustom text DEFAULT NULL,\t\t\t\t\t\t\t\tinPoNo text DEFAULT NULL,\t\t\t\t\t\t\t\tinDate datetime DEFAULT NULL,\t\t\t\t\t\t\tinDueDate datetime DEFAULT NULL,\t\t\t\t\t\t\tinTypeId integer NOT NULL,\t\t\t\t\t\t\t\tinShip double DEFAULT NULL,\t\t\t\t\t\t\tinPaid varchar(30) NOT NULL DEFAULT '0.0000',\t\tinDue varchar(30) NOT NULL DEFAULT '0.0000',\t\tinGrandTotal varchar(30) NOT NULL DEFAULT '0.0000',\t\tinCmt varchar(1000) DEFAULT NULL,\t\t\t\t\t\tinCmtAppl tinyint(1) NOT NULL DEFAULT '0',\t\t\t\tinStat tinyint(4) NOT NULL DEFAULT '1',\t\t\t\tinHash varchar(64) DEFAULT NULL,\t\t\t\t\t\tinPass varchar(255) DEFAULT NULL,\t\t\t\t\t\tinSign varchar(100) DEFAULT NULL,\t\t\t\t\t\tinSignName varchar(30) DEFAULT NULL,\t\t\t\t\t\tcId text DEFAULT NULL,\t\t\t\t\t\t\t    cmpId text NOT NULL,\t\t\t\t\t\t            lfId text DEFAULT NULL,\t\t\t\t\t\t        inLf varchar(30) NOT NULL DEFAULT '0.0000',          inTxInEx tinyint(1) not null default '0',                isActive tinyint(1) not null default '1',   \t\t\t\tupdated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP,\tcreated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP,   syncId text default null);");

                // This reads off_invoices_temp from the rename in the previous call and must run
                // before dropOffInvoicesTempSql below.
                db.execSQL(offInvoicesLateFeesSql);

                db.execSQL(dropOffInvoicesTempSql);
            case 7:
                //clients...
                db.execSQL("ALTER TABLE clients RENAME TO table_clients_temp;");

                // The old rows now sit in table_clients_temp. That name differs from the plain
                // _temp pattern, and clientsTableSql has to read from it.
                db.execSQL("create table clients(cId text primary key,                  cType smallint(1) not null,              cName varchar(255) default null,         cAddStreet1 varchar(60) default null,          cAddStreet2 varchar(60) default null,          cAddCity varchar(30) default null,          cAddState varchar(20) default null,          cAddZip varchar(20) default null,          cContactNo1 varchar(20) default null,          cContactNo2 varchar(20) default null,          cEmail1 varchar(100) default null,         cEmail2 varchar(100) default null,         cCustFld1Title varchar(65) default null,          cCustFld1Value varchar(65) default null,          cCustFld2Title varchar(65) default null,          cCustFld2Value varchar(65) default null,          cShipName varchar(255) default null,         cAdd2Street1 varchar(60) default null,          cAdd2Street2 varchar(60) default null,          cAdd2City varchar(30) default null,          cAdd2State varchar(20) default null,          cAdd2Zip varchar(20) default null,          cContactNo3 varchar(20) default null,          cContactNo4 varchar(20) default null,          cEmail3 varchar(100) default null,         cEmail4 varchar(100) default null,         cCustFld3Title varchar(65) default null,          cCustFld3Value varchar(65) default null,          cCustFld4Title varchar(65) default null,          cCustFld4Value varchar(65) default null,          cBankAcct varchar(60) default null,          cCmt text,                              cmpId text not null,                     isActive tinyint(1) not null default '1',   updated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP,created_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP );");

                db.execSQL(clientsTableSql);

                // dropClientsTempSql comes first, after clientsTableSql above has read
                // table_clients_temp. Case 14 renames clients to that name again.
                ViewUtils.execAll(db, dropClientsTempSql, "ALTER TABLE off_clients RENAME TO table_off_clients_temp;",
                        "create table off_clients(cId integer primary key autoincrement, cType smallint(1) not null,              cName varchar(255) default null,         cAddStreet1 varchar(60) default null,          cAddStreet2 varchar(60) default null,          cAddCity varchar(30) default null,          cAddState varchar(20) default null,          cAddZip varchar(20) default null,          cContactNo1 varchar(20) default null,          cContactNo2 varchar(20) default null,          cEmail1 varchar(100) default null,         cEmail2 varchar(100) default null,         cCustFld1Title varchar(65) default null,          cCustFld1Value varchar(65) default null,          cCustFld2Title varchar(65) default null,          cCustFld2Value varchar(65) default null,          cShipName varchar(255) default null,         cAdd2Street1 varchar(60) default null,          cAdd2Street2 varchar(60) default null,          cAdd2City varchar(30) default null,          cAdd2State varchar(20) default null,          cAdd2Zip varchar(20) default null,          cContactNo3 varchar(20) default null,          cContactNo4 varchar(20) default null,          cEmail3 varchar(100) default null,         cEmail4 varchar(100) default null,         cCustFld3Title varchar(65) default null,          cCustFld3Value varchar(65) default null,          cCustFld4Title varchar(65) default null,          cCustFld4Value varchar(65) default null,          cBankAcct varchar(60) default null,          cCmt text,                              cmpId text not null,                     isActive tinyint(1) not null default '1',   updated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP,created_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP,syncId text default null);");

                // This runs between the off_clients rebuild and dropOffClientsTempSql. It is the
                // only point where rows can still be moved out of table_off_clients_temp.
                db.execSQL(clientsCopySql);

                // table_off_clients_temp must be gone after this, because case 14 renames
                // off_clients to the same name.
                db.execSQL(dropOffClientsTempSql);
            // credit_transactions and late_fees are new and start empty. None of the tables
            // created in this step has a foreign key, so SQLite does not require any order between
            // them and the invoices rebuild.
            case 8:
                //credit_transactions...
                db.execSQL("create table credit_transactions(ctId text primary key,\t\t\t\t\t\t\t\t\tctDate datetime DEFAULT NULL,                              inIdCnId text NOT NULL,\t\t            \t\t\t\t\tinId text NOT NULL,\t\t            \t\t\t\t\tctAmount varchar(30) NOT NULL DEFAULT '0.0000',              isActive tinyint(1) NOT NULL DEFAULT '1',\t\t\t\t\tupdated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP,\t\tcreated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP);");

                db.execSQL("create table off_credit_transactions(ctId integer primary key autoincrement,\t\t\t\t\tctDate datetime DEFAULT NULL,                              inIdCnId text NOT NULL,\t\t            \t\t\t\t\tinId text NOT NULL,\t\t            \t\t\t\t\tctAmount varchar(30) NOT NULL DEFAULT '0.0000',              isActive tinyint(1) NOT NULL DEFAULT '1',\t\t\t\t\tupdated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP,\t\tcreated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP,       syncId text default null);");

                db.execSQL("create table late_fees(lfId text primary key,\t\t\t\t\t\t\t\t\tlfTitle varchar(30) NOT NULL,\t\t\t\t\t\t\t\tlfAmount varchar(30) NOT NULL DEFAULT '0.0000',            \tlfType tinyint(1) NOT NULL DEFAULT '0',\t\t\t\t\tlfTermType tinyint(1) NOT NULL DEFAULT '1',\t\t\t\t\t            cmpId text NOT NULL,\t\t\t\t\t\t                isActive tinyint(1) NOT NULL DEFAULT '1',\t\t\t\t\tupdated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP,\t\tcreated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP);");

                db.execSQL("create table off_late_fees(lfId integer primary key autoincrement,\t\t\t\t\tlfTitle varchar(30) NOT NULL,\t\t\t\t\t\t\t\tlfAmount varchar(30) NOT NULL DEFAULT '0.0000',  \t\t\tlfType tinyint(1) NOT NULL DEFAULT '0',\t\t\t\t\tlfTermType tinyint(1) NOT NULL DEFAULT '1',\t\t\t\t\t            cmpId text NOT NULL,    \t\t\t\t\t\t            isActive tinyint(1) NOT NULL DEFAULT '1',\t\t\t\t\tupdated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP,\t\tcreated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP,       syncId text default null);");

                //invoices...
                db.execSQL("ALTER TABLE invoices RENAME TO invoice_temp;");

                // inPoNo changes from text to varchar(30). SQLite does not enforce the 30, so
                // longer values copied from invoice_temp are kept whole. inPamountSum and
                // inCtAmountSum are new and start at '0.0000' for every copied row that
                // invoicesCreditSql does not fill.
                db.execSQL("create table invoices(inId text primary key,\t\t\t\t\t\t\t\tinIdUser text DEFAULT NULL,\t\t\t\t\t\t\t\tinIdUserCustomTg tinyint(1) not null default '0',                inIdUserCustom text DEFAULT NULL,\t\t\t\t\t\t\t\tinPoNo varchar(30) DEFAULT NULL,\t\t\t\t\t\t\t\tinDate datetime DEFAULT NULL,\t\t\t\t\t\t\tinDueDate datetime DEFAULT NULL,\t\t\t\t\t\t\tinTypeId integer NOT NULL,\t\t\t\t\t\t\t\tinShip double DEFAULT NULL,\t\t\t\t\t\t\tinPaid varchar(30) NOT NULL DEFAULT '0.0000',\t\tinPamountSum varchar(30) NOT NULL DEFAULT '0.0000',\t\tinCtAmountSum varchar(30) NOT NULL DEFAULT '0.0000',\t\tinDue varchar(30) NOT NULL DEFAULT '0.0000',\t\tinGrandTotal varchar(30) NOT NULL DEFAULT '0.0000',\t\tinCmt varchar(1000) DEFAULT NULL,\t\t\t\t\t\tinCmtAppl tinyint(1) NOT NULL DEFAULT '0',\t\t\t\tinStat tinyint(4) NOT NULL DEFAULT '1',\t\t\t\tinHash varchar(64) DEFAULT NULL,\t\t\t\t\t\tinPass varchar(255) DEFAULT NULL,\t\t\t\t\t\tinSign varchar(100) DEFAULT NULL,\t\t\t\t\t\tinSignName varchar(30) DEFAULT NULL,\t\t\t\t\t\tcId text DEFAULT NULL,\t\t\t\t\t\t\t    cmpId text NOT NULL,\t\t\t\t\t\t            lfId text DEFAULT NULL,\t\t\t\t\t\t        inLf varchar(30) NOT NULL DEFAULT '0.0000',          inTxInEx tinyint(1) not null default '0',                isActive tinyint(1) not null default '1',   \t\t\t\tupdated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP,\tcreated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP );");

                // This reads the invoice_temp made by the rename above. dropInvoiceTempSql, the
                // first statement of the next call, removes it.
                db.execSQL(invoicesCreditSql);

                ViewUtils.execAll(db, dropInvoiceTempSql, "ALTER TABLE off_invoices RENAME TO off_invoices_temp;",
                        "create table off_invoices(inId integer primary key autoincrement,\t\t\t\tinIdUser text DEFAULT NULL,\t\t\t\t\t\t\t\tinIdUserCustomTg tinyint(1) not null default '0',                inIdUserCustom text DEFAULT NULL,\t\t\t\t\t\t\t\tinPoNo varchar(30) DEFAULT NULL,\t\t\t\t\t\tinDate datetime DEFAULT NULL,\t\t\t\t\t\t\tinDueDate datetime DEFAULT NULL,\t\t\t\t\t\t\tinTypeId integer NOT NULL,\t\t\t\t\t\t\t\tinShip double DEFAULT NULL,\t\t\t\t\t\t\tinPaid varchar(30) NOT NULL DEFAULT '0.0000',\t\tinPamountSum varchar(30) NOT NULL DEFAULT '0.0000',\t\tinCtAmountSum varchar(30) NOT NULL DEFAULT '0.0000',\t\tinDue varchar(30) NOT NULL DEFAULT '0.0000',\t\tinGrandTotal varchar(30) NOT NULL DEFAULT '0.0000',\t\tinCmt varchar(1000) DEFAULT NULL,\t\t\t\t\t\tinCmtAppl tinyint(1) NOT NULL DEFAULT '0',\t\t\t\tinStat tinyint(4) NOT NULL DEFAULT '1',\t\t\t\tinHash varchar(64) DEFAULT NULL,\t\t\t\t\t\tinPass varchar(255) DEFAULT NULL,\t\t\t\t\t\tinSign varchar(100) DEFAULT NULL,\t\t\t\t\t\tinSignName varchar(30) DEFAULT NULL,\t\t\t\t\t\tcId text DEFAULT NULL,\t\t\t\t\t\t\t    cmpId text NOT NULL,\t\t\t\t\t\t            lfId text DEFAULT NULL,\t\t\t\t\t\t        inLf varchar(30) NOT NULL DEFAULT '0.0000',          inTxInEx tinyint(1) not null default '0',                isActive tinyint(1) not null default '1',   \t\t\t\tupdated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP,\tcreated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP,   syncId text default null);");

                db.execSQL(offInvoicesCreditSql);

                db.execSQL(dropOffInvoicesTempSql);

                //settings...
                db.execSQL("ALTER TABLE settings RENAME TO settings_temp;");

                db.execSQL("create table settings(setId text primary key,\t\t\t\t\t                setInId text NOT NULL DEFAULT '1',\t\t\t\t\t\t    setInIdCurrent text NOT NULL DEFAULT '0',\t\t\t\t\t\t    setInPre varchar(15) DEFAULT NULL,\t\t\t\t\t\t\tsetInIdLength tinyint(2) DEFAULT '0',\t\t\t        \t\t\tsetEsId text NOT NULL DEFAULT '1',\t\t\t\t\t\t    setEsIdCurrent text NOT NULL DEFAULT '0',\t\t\t\t\t\t    setEsPre varchar(15) DEFAULT NULL,\t\t\t\t\t\t\tsetEsIdLength tinyint(2) DEFAULT '0',\t\t\t\t\t\t\t    setPoId text NOT NULL DEFAULT '1',\t\t\t\t\t\t    setPoIdCurrent text NOT NULL DEFAULT '0',\t\t\t\t\t\t    setPoPre varchar(15) DEFAULT NULL,\t\t\t\t\t\t\tsetPoIdLength tinyint(2) DEFAULT '0', \t\t\t\t\t\t\tsetCnId text NOT NULL DEFAULT '1',\t\t        \t\t\tsetCnPre varchar(15) DEFAULT NULL,\t\t        \t\t\tsetCnIdCurrent text NOT NULL DEFAULT '0',\t\t        \t\t\tsetCnIdLength tinyint(2) DEFAULT '0',                             setGrandTotalTxt varchar(35) DEFAULT 'Grand Total', \t\t            setInFtDisl text,\t\t\t\t\t\t\t\t\t\t\t\tsetInFtDislTg tinyint(1) NOT NULL DEFAULT '0',\t\t\t\t\tsetInPytOpt text,\t\t\t\t\t\t\t\t\t\t\t\tsetInPytOptTg tinyint(1) NOT NULL DEFAULT '0',\t\t\t\t\tsetDecNum tinyint(4) NOT NULL DEFAULT '2',\t\t\t\t\tsetDecSym varchar(10) NOT NULL DEFAULT '.',\t\t\t\t\tsetThndSym varchar(10) NOT NULL DEFAULT ',',\t\t\t\t\tsetDefaultTxId int(11) DEFAULT '1',\t\t\t\t\t            setResetCount tinyint(1) NOT NULL DEFAULT '0',\t\t\t\t\tcmpId text NOT NULL,\t\t\t\t\t\t\t\t\t    isActive tinyint(1) NOT NULL DEFAULT '1',\t\t\t\t\tlastSync timestamp NOT NULL DEFAULT '0000-00-00 00:00:00',\tupdated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP,\t\tcreated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP);");

                // The copy is by position from the settings table case 4 created, which cases 5 to
                // 7 leave as it is. Its 26 columns line up one for one with these 26 names. A
                // column added to that table has to be added to this list in the same place, or
                // every value after it shifts by one column. Columns new in this step get their
                // defaults: setCnId '1', setCnIdCurrent '0', setCnPre NULL, setCnIdLength '0',
                // setGrandTotalTxt 'Grand Total' and setResetCount 0.
                db.execSQL("INSERT INTO settings ( setId, setInId, setInIdCurrent, setInPre, setInIdLength, setEsId, setEsIdCurrent, setEsPre, setEsIdLength, setPoId, setPoIdCurrent, setPoPre, setPoIdLength,setInFtDisl, setInFtDislTg, setInPytOpt, setInPytOptTg, setDecNum, setDecSym, setThndSym, setDefaultTxId, cmpId, isActive, lastSync, updated_on, created_on)SELECT * FROM settings_temp;");

                // This frees settings_temp for the settings rebuild in case 9.
                db.execSQL(dropSettingsTempLaterSql);

                insertDefaultCurrencies(db);
            // The products copy names 9 columns in an explicit INSERT with SELECT *. products_temp
            // must therefore have exactly those 9 columns, in that order, and pdCodeNo starts as
            // NULL for every copied row.
            case 9:
                //products...
                ViewUtils.execAll(db, "ALTER TABLE products RENAME TO products_temp;",
                        "create table products(pdId text primary key,\t\t\t\t\t\t\t\tpdTitle varchar(512) DEFAULT NULL,\t\t\t\t\t\tpdPrice varchar(30) DEFAULT NULL,\t\t\t\t\t\tpdPriceSfx varchar(15) DEFAULT NULL,\t\t\t\t\t\tpdDesc text,\t                                        pdCodeNo varchar(35) DEFAULT NULL,                       cmpId text not null,\t\t\t\t\t\t\t\t    isActive tinyint(1) NOT NULL DEFAULT '1',\t\t\t\tupdated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP,\tcreated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP);",
                        "INSERT INTO products (pdId,pdTitle,pdPrice,pdPriceSfx,pdDesc,cmpId,isActive,updated_on,created_on) SELECT * FROM products_temp;");

                // This runs only after the INSERT above has copied products_temp into the new
                // products table.
                db.execSQL(dropProductsTempSql);

                db.execSQL("ALTER TABLE off_products RENAME TO off_products_temp;");

                db.execSQL("create table off_products(pdId integer primary key autoincrement,\t\t\t\tpdTitle varchar(512) DEFAULT NULL,\t\t\t\t\t\tpdPrice varchar(30) DEFAULT NULL,\t\t\t\t\t\tpdPriceSfx varchar(15) DEFAULT NULL,\t\t\t\t\t\tpdDesc text,                                           pdCodeNo varchar(35) DEFAULT NULL,                       cmpId text not null,\t\t\t\t\t\t\t\t    isActive tinyint(1) NOT NULL DEFAULT '1',\t\t\t\tupdated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP,\tcreated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP,   syncId text default null);");

                // There are 10 names for the 10 columns of off_products_temp, ending with syncId.
                // pdId values are copied as they are, so rows keep their ids and new rows are
                // numbered above the largest copied one. pdCodeNo stays NULL.
                db.execSQL("INSERT INTO off_products (pdId,pdTitle,pdPrice,pdPriceSfx,pdDesc,cmpId,isActive,updated_on,created_on,syncId) SELECT * FROM off_products_temp;");

                //items...
                ViewUtils.execAll(db, dropOffProductsTempSql, "ALTER TABLE items RENAME TO items_temp_1_1_9;",
                        "create table items(itId text primary key,                              \t\titTitle varchar(128) DEFAULT NULL,\t\t\t\t\t\t\titPrice varchar(30) NOT NULL DEFAULT '0.0000',\t\t\titPriceSfx varchar(15) DEFAULT NULL,\t\t\t\t\t\t\titQty varchar(30) NOT NULL DEFAULT '0.0000',\t\t\titDisc varchar(30) NOT NULL DEFAULT '0.0000',\t\t\titDiscType tinyint(4) NOT NULL DEFAULT '0',\t\t\t\t\titDesc\tvarchar(500) DEFAULT NULL,                          itSortOrder smallint(2) NOT NULL DEFAULT '0',\t\t\t\t\titCodeNo varchar(35) DEFAULT NULL,                           inId text NOT NULL,\t\t\t\t\t\t                txId text DEFAULT NULL,\t\t\t\t\t\t            pdId text DEFAULT NULL,\t\t\t\t\t\t            rId text DEFAULT NULL,\t\t\t\t\t\t            isActive tinyint(1) NOT NULL DEFAULT '1',\t\t\t\t\tupdated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP,\t\tcreated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP);");

                // itemsCopy119Sql has to read items_temp_1_1_9, the name used by the rename above,
                // not the items_temp of case 4.
                db.execSQL(itemsCopy119Sql);

                // dropItemsTemp119Sql comes first, after itemsCopy119Sql has copied the rows.
                // off_items is then renamed to off_items_temp_1_1_9.
                ViewUtils.execAll(db, dropItemsTemp119Sql, "ALTER TABLE off_items RENAME TO off_items_temp_1_1_9;",
                        "create table off_items(itId integer primary key autoincrement,\t\t\t\t\titTitle varchar(128) DEFAULT NULL,\t\t\t\t\t\t\titPrice varchar(30) NOT NULL DEFAULT '0.0000',\t\t\t    itPriceSfx varchar(15) DEFAULT NULL,\t\t\t\t\t\t\titQty varchar(30) NOT NULL DEFAULT '0.0000',\t\t\t    itDisc varchar(30) NOT NULL DEFAULT '0.0000',          \titDiscType tinyint(4) NOT NULL DEFAULT '0',\t\t\t\t\titDesc varchar(500) DEFAULT NULL,                          itSortOrder smallint(2) NOT NULL DEFAULT '0',                    itCodeNo varchar(35) DEFAULT NULL,\t\t\t\t\t        inId text NOT NULL,\t\t\t\t\t\t                txId text DEFAULT NULL,\t\t\t\t\t\t            pdId text DEFAULT NULL,\t\t\t\t\t\t            rId text DEFAULT NULL,\t\t\t\t\t\t            isActive tinyint(1) NOT NULL DEFAULT '1',\t\t\t\t\tupdated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP,\t\tcreated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP,       syncId text default null);");

                // This reads off_items_temp_1_1_9 and must run before dropOffItemsTemp119Sql
                // below.
                db.execSQL(offItemsCopy119Sql);

                db.execSQL(dropOffItemsTemp119Sql);

                //settings...
                db.execSQL("ALTER TABLE settings RENAME TO settings_temp;");

                db.execSQL("create table settings(setId text primary key,\t\t\t\t\t                setInId text NOT NULL DEFAULT '1',\t\t\t\t\t\t    setInIdCurrent text NOT NULL DEFAULT '0',\t\t\t\t\t\t    setInPre varchar(15) DEFAULT NULL,\t\t\t\t\t\t\tsetInIdLength tinyint(2) DEFAULT '0',\t\t\t        \t\t\tsetEsId text NOT NULL DEFAULT '1',\t\t\t\t\t\t    setEsIdCurrent text NOT NULL DEFAULT '0',\t\t\t\t\t\t    setEsPre varchar(15) DEFAULT NULL,\t\t\t\t\t\t\tsetEsIdLength tinyint(2) DEFAULT '0',\t\t\t\t\t\t\t    setPoId text NOT NULL DEFAULT '1',\t\t\t\t\t\t    setPoIdCurrent text NOT NULL DEFAULT '0',\t\t\t\t\t\t    setPoPre varchar(15) DEFAULT NULL,\t\t\t\t\t\t\tsetPoIdLength tinyint(2) DEFAULT '0', \t\t\t\t\t\t\tsetCnId text NOT NULL DEFAULT '1',\t\t        \t\t\tsetCnPre varchar(15) DEFAULT NULL,\t\t        \t\t\tsetCnIdCurrent text NOT NULL DEFAULT '0',\t\t        \t\t\tsetCnIdLength tinyint(2) DEFAULT '0',                             setGrandTotalTxt varchar(35) DEFAULT 'Grand Total', \t\t            setCodeNoTxt varchar(30) DEFAULT 'Code No',                      setCodeNoTg tinyint(1) NOT NULL DEFAULT '0',                    setCcustFld1Title varchar(65) DEFAULT 'Custom Field 1 Wording',       setCcustFld2Title varchar(65) DEFAULT 'Custom Field 2 Wording',       setCcustFld3Title varchar(65) DEFAULT 'Custom Field 3 Wording',       setCcustFld4Title varchar(65) DEFAULT 'Custom Field 4 Wording',       setInFtDisl text,\t\t\t\t\t\t\t\t\t\t\t\tsetInFtDislTg tinyint(1) NOT NULL DEFAULT '0',\t\t\t\t\tsetInPytOpt text,\t\t\t\t\t\t\t\t\t\t\t\tsetInPytOptTg tinyint(1) NOT NULL DEFAULT '0',\t\t\t\t\tsetDecNum tinyint(4) NOT NULL DEFAULT '2',\t\t\t\t\tsetDecSym varchar(10) NOT NULL DEFAULT '.',\t\t\t\t\tsetThndSym varchar(10) NOT NULL DEFAULT ',',\t\t\t\t\tsetDefaultTxId int(11) DEFAULT '1',\t\t\t\t\t            setResetCount tinyint(1) NOT NULL DEFAULT '0',\t\t\t\t\tcmpId text NOT NULL,\t\t\t\t\t\t\t\t\t    isActive tinyint(1) NOT NULL DEFAULT '1',\t\t\t\t\tlastSync timestamp NOT NULL DEFAULT '0000-00-00 00:00:00',\tupdated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP,\t\tcreated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP);");

                // This is the same positional copy from the table case 8 built. There are 32 names
                // for its 32 columns, ending setDefaultTxId, setResetCount as in that table. New
                // here are setCodeNoTxt 'Code No', setCodeNoTg 0, and the four setCcustFld titles
                // 'Custom Field 1 Wording' to 'Custom Field 4 Wording'.
                db.execSQL("INSERT INTO settings ( setId, setInId, setInIdCurrent, setInPre, setInIdLength, setEsId, setEsIdCurrent, setEsPre, setEsIdLength, setPoId, setPoIdCurrent, setPoPre, setPoIdLength, setCnId,setCnPre,setCnIdCurrent,setCnIdLength,setGrandTotalTxt,setInFtDisl, setInFtDislTg, setInPytOpt, setInPytOptTg, setDecNum, setDecSym, setThndSym, setDefaultTxId, setResetCount,cmpId, isActive, lastSync, updated_on, created_on)SELECT * FROM settings_temp;");

                // settings_temp must be gone here, because case 12 renames settings to that name
                // again.
                db.execSQL(dropSettingsTempSql);
            case 10:
                //invoices...
                db.execSQL("ALTER TABLE invoices RENAME TO invoice_temp;");

                // Added here are inSignTg (default 0), inEmailStat (default 1) and inEmailLastSent
                // (default NULL). Copied rows keep these defaults unless invoicesEmailSql supplies
                // values.
                db.execSQL("create table invoices(inId text primary key,\t\t\t\t\t\t\t\tinIdUser text DEFAULT NULL,\t\t\t\t\t\t\t\tinIdUserCustomTg tinyint(1) not null default '0',                inIdUserCustom text DEFAULT NULL,\t\t\t\t\t\t\t\tinPoNo varchar(30) DEFAULT NULL,\t\t\t\t\t\tinDate datetime DEFAULT NULL,\t\t\t\t\t\t\tinDueDate datetime DEFAULT NULL,\t\t\t\t\t\t\tinTypeId integer NOT NULL,\t\t\t\t\t\t\t\tinShip double DEFAULT NULL,\t\t\t\t\t\t\tinPaid varchar(30) NOT NULL DEFAULT '0.0000',\t\tinPamountSum varchar(30) NOT NULL DEFAULT '0.0000',\t\tinCtAmountSum varchar(30) NOT NULL DEFAULT '0.0000',\t\tinDue varchar(30) NOT NULL DEFAULT '0.0000',\t\tinGrandTotal varchar(30) NOT NULL DEFAULT '0.0000',\t\tinCmt varchar(1000) DEFAULT NULL,\t\t\t\t\t\tinCmtAppl tinyint(1) NOT NULL DEFAULT '0',\t\t\t\tinStat tinyint(4) NOT NULL DEFAULT '1',\t\t\t\tinHash varchar(64) DEFAULT NULL,\t\t\t\t\t\tinPass varchar(255) DEFAULT NULL,\t\t\t\t\t\tinSign varchar(100) DEFAULT NULL,\t\t\t\t\t\tinSignName varchar(30) DEFAULT NULL,\t\t\t\t\t\tinSignTg tinyint(1) NOT NULL DEFAULT '0',                inEmailStat tinyint(1) NOT NULL DEFAULT '1',                inEmailLastSent datetime DEFAULT NULL,\t                        cId text DEFAULT NULL,\t\t\t\t\t\t\t    cmpId text NOT NULL,\t\t\t\t\t\t            lfId text DEFAULT NULL,\t\t\t\t\t\t        inLf varchar(30) NOT NULL DEFAULT '0.0000',          inTxInEx tinyint(1) not null default '0',                isActive tinyint(1) not null default '1',   \t\t\t\tupdated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP,\tcreated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP );");

                // This reads invoice_temp and must come before dropInvoiceTempSql, the first
                // statement of the next call.
                db.execSQL(invoicesEmailSql);

                ViewUtils.execAll(db, dropInvoiceTempSql, "ALTER TABLE off_invoices RENAME TO off_invoices_temp;",
                        "create table off_invoices(inId integer primary key autoincrement,\t\t\t\tinIdUser text DEFAULT NULL,\t\t\t\t\t\t\t\tinIdUserCustomTg tinyint(1) not null default '0',                inIdUserCustom text DEFAULT NULL,\t\t\t\t\t\t\t\tinPoNo varchar(30) DEFAULT NULL,\t\t\t\t\t\tinDate datetime DEFAULT NULL,\t\t\t\t\t\t\tinDueDate datetime DEFAULT NULL,\t\t\t\t\t\t\tinTypeId integer NOT NULL,\t\t\t\t\t\t\t\tinShip double DEFAULT NULL,\t\t\t\t\t\t\tinPaid varchar(30) NOT NULL DEFAULT '0.0000',\t\tinPamountSum varchar(30) NOT NULL DEFAULT '0.0000',\t\tinCtAmountSum varchar(30) NOT NULL DEFAULT '0.0000',\t\tinDue varchar(30) NOT NULL DEFAULT '0.0000',\t\tinGrandTotal varchar(30) NOT NULL DEFAULT '0.0000',\t\tinCmt varchar(1000) DEFAULT NULL,\t\t\t\t\t\tinCmtAppl tinyint(1) NOT NULL DEFAULT '0',\t\t\t\tinStat tinyint(4) NOT NULL DEFAULT '1',\t\t\t\tinHash varchar(64) DEFAULT NULL,\t\t\t\t\t\tinPass varchar(255) DEFAULT NULL,\t\t\t\t\t\tinSign varchar(100) DEFAULT NULL,\t\t\t\t\t\tinSignName varchar(30) DEFAULT NULL,\t\t\t\t\t\tinSignTg tinyint(1) NOT NULL DEFAULT '0',                inEmailStat tinyint(1) NOT NULL DEFAULT '1',                inEmailLastSent datetime DEFAULT NULL,\t                        cId text DEFAULT NULL,\t\t\t\t\t\t\t    cmpId text NOT NULL,\t\t\t\t\t\t            lfId text DEFAULT NULL,\t\t\t\t\t\t        inLf varchar(30) NOT NULL DEFAULT '0.0000',          inTxInEx tinyint(1) not null default '0',                isActive tinyint(1) not null default '1',   \t\t\t\tupdated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP,\tcreated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP,   syncId text default null);");

                db.execSQL(offInvoicesEmailSql);

                db.execSQL(dropOffInvoicesTempSql);
            // This step only adds currencies; no table changes shape.
            case 11:
                insertDefaultCurrencies(db);
            // pdf_options is created empty and has no off_ twin. Cases 13 and 14 rebuild it
            // through pdf_options_temp. The font sizes are float(4,2), which SQLite stores as REAL
            // without enforcing the precision, so the default '13.50' is kept as 13.5.
            case 12:
                //pdf_options...
                db.execSQL("create table pdf_options(pdfOptId text primary key,\t\t\t\t                    pdfOptCmpLogoTg tinyint(1) NOT NULL DEFAULT '0',\t\t\t\t\tpdfOptCmpSignTg tinyint(1) NOT NULL DEFAULT '0',\t\t\t\t\tpdfOptClientSignTg tinyint(1) NOT NULL DEFAULT '0',\t\t\t\t\tsetInPytImg varchar(100),\t\t\t\t\t                    setInPytImgTg tinyint(1) NOT NULL DEFAULT '0',\t\t\t\t\tsetInPytUrl varchar(100),\t\t\t\t\t                    setInPytUrlTg tinyint(1) NOT NULL DEFAULT '0',\t\t\t\t\tsetEsPytOpt text,\t\t\t\t\t                            setEsPytOptTg tinyint(1) NOT NULL DEFAULT '0',\t\t\t\t\tsetPoPytOpt text,\t\t\t\t\t                            setPoPytOptTg tinyint(1) NOT NULL DEFAULT '0',\t\t\t\t\tsetCnPytOpt text,\t\t\t\t\t                            setCnPytOptTg tinyint(1) NOT NULL DEFAULT '0',\t\t\t\t\tsetEsFtDisl text,\t\t\t\t\t                            setEsFtDislTg tinyint(1) NOT NULL DEFAULT '0',\t\t\t\t\tsetPoFtDisl text,\t\t\t\t\t                            setPoFtDislTg tinyint(1) NOT NULL DEFAULT '0',\t\t\t\t\tsetCnFtDisl text,\t\t\t\t\t                            setCnFtDislTg tinyint(1) NOT NULL DEFAULT '0',\t\t\t\t\tpdfOptItCodeNoColTg tinyint(1) NOT NULL DEFAULT '0',\t\t\t\t\tpdfOptItQtyPriceColTg tinyint(1) NOT NULL DEFAULT '1',\t\t\t\t\tpdfOptItTaxColTg tinyint(1) NOT NULL DEFAULT '0',\t\t\t\t\tpdfOptCmpNameFs float(4,2) NOT NULL DEFAULT '13.50',\t\t\t\tpdfOptBodyFs float(4,2) NOT NULL DEFAULT '12.00',\t\t\t\tpdfOptFooterFs float(4,2) NOT NULL DEFAULT '8.00',\t\t\t\t\tpdfOptHeaderFs float(4,2) NOT NULL DEFAULT '24.00',\t\t\t\tpdfOptHeaderFf tinyint(1) NOT NULL DEFAULT '10',\t\t\t\t\tpdfOptBodyFf tinyint(1) NOT NULL DEFAULT '9',\t\t\t\t\tpdfOptFooterFf tinyint(1) NOT NULL DEFAULT '5',\t\t\t\t\tpdfOptCmpNameFf tinyint(1) NOT NULL DEFAULT '10',\t\t\t\t\tcmpId text NOT NULL,\t\t\t\t\t\t\t            updated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP,\t\tcreated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP);");

                //settings...
                db.execSQL("ALTER TABLE settings RENAME TO settings_temp;");

                db.execSQL("create table settings(setId text primary key,\t\t\t\t\t                setInId text NOT NULL DEFAULT '1',\t\t\t\t\t\t    setInIdCurrent text NOT NULL DEFAULT '0',\t\t\t\t\t\t    setInPre varchar(15) DEFAULT NULL,\t\t\t\t\t\t\tsetInIdLength tinyint(2) DEFAULT '0',\t\t\t        \t\t\tsetEsId text NOT NULL DEFAULT '1',\t\t\t\t\t\t    setEsIdCurrent text NOT NULL DEFAULT '0',\t\t\t\t\t\t    setEsPre varchar(15) DEFAULT NULL,\t\t\t\t\t\t\tsetEsIdLength tinyint(2) DEFAULT '0',\t\t\t\t\t\t\t    setPoId text NOT NULL DEFAULT '1',\t\t\t\t\t\t    setPoIdCurrent text NOT NULL DEFAULT '0',\t\t\t\t\t\t    setPoPre varchar(15) DEFAULT NULL,\t\t\t\t\t\t\tsetPoIdLength tinyint(2) DEFAULT '0', \t\t\t\t\t\t\tsetCnId text NOT NULL DEFAULT '1',\t\t        \t\t\tsetCnIdCurrent text NOT NULL DEFAULT '0',\t\t        \t\t\tsetCnPre varchar(15) DEFAULT NULL,\t\t        \t\t\tsetCnIdLength tinyint(2) DEFAULT '0',                             setGrandTotalTxt varchar(35) DEFAULT 'Grand Total', \t\t            setCodeNoTxt varchar(30) DEFAULT 'Code No',                      setCodeNoTg tinyint(1) NOT NULL DEFAULT '0',                    setDiscType tinyint(1) NOT NULL DEFAULT '1',                    setTxInEx tinyint(1) NOT NULL DEFAULT '0',                    setShipTg tinyint(1) NOT NULL DEFAULT '1',                    setLfTg tinyint(1) NOT NULL DEFAULT '1',                    setAdjmtTxt varchar(35) NOT NULL DEFAULT 'Adjustments',         setAdjmtTg tinyint(1) NOT NULL DEFAULT '0',                    setCcustFld1Title varchar(65) DEFAULT 'Custom Field 1 Wording',       setCcustFld2Title varchar(65) DEFAULT 'Custom Field 2 Wording',       setCcustFld3Title varchar(65) DEFAULT 'Custom Field 3 Wording',       setCcustFld4Title varchar(65) DEFAULT 'Custom Field 4 Wording',       setInFtDisl text,\t\t\t\t\t\t\t\t\t\t\t\tsetInFtDislTg tinyint(1) NOT NULL DEFAULT '0',\t\t\t\t\tsetInPytOpt text,\t\t\t\t\t\t\t\t\t\t\t\tsetInPytOptTg tinyint(1) NOT NULL DEFAULT '0',\t\t\t\t\tsetDecNum tinyint(4) NOT NULL DEFAULT '2',\t\t\t\t\tsetDecSym varchar(10) NOT NULL DEFAULT '.',\t\t\t\t\tsetThndSym varchar(10) NOT NULL DEFAULT ',',\t\t\t\t\tsetResetCount tinyint(1) NOT NULL DEFAULT '0',\t\t\t\t\tsetDefaultTxId int(11) DEFAULT '1',\t\t\t\t\t            setInitHelpShown tinyint(1) NOT NULL DEFAULT '1',\t\t\t\t\tcmpId text NOT NULL,\t\t\t\t\t\t\t\t\t    isActive tinyint(1) NOT NULL DEFAULT '1',\t\t\t\t\tlastSync timestamp NOT NULL DEFAULT '0000-00-00 00:00:00',\tlangId tinyint(2) NOT NULL DEFAULT '8',\t\t\t\t\tupdated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP,\t\tcreated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP);");

                // SELECT * fills the listed columns by position, so this list follows the column
                // order of settings_temp, which is the table case 9 built. It does not follow the
                // new table's order: setCnPre comes before setCnIdCurrent here, while the new
                // table has them the other way round. The list has 38 names for the 38 old
                // columns. The eight columns new in this step take their defaults: setDiscType 1,
                // setTxInEx 0, setShipTg 1, setLfTg 1, setAdjmtTxt 'Adjustments', setAdjmtTg 0,
                // setInitHelpShown 1 and langId 8.
                db.execSQL("INSERT INTO settings ( setId, setInId, setInIdCurrent, setInPre, setInIdLength, setEsId, setEsIdCurrent, setEsPre, setEsIdLength, setPoId, setPoIdCurrent, setPoPre, setPoIdLength, setCnId,setCnPre,setCnIdCurrent,setCnIdLength,setGrandTotalTxt,setCodeNoTxt,setCodeNoTg,setCcustFld1Title,setCcustFld2Title,setCcustFld3Title,setCcustFld4Title,setInFtDisl, setInFtDislTg, setInPytOpt, setInPytOptTg, setDecNum, setDecSym, setThndSym, setDefaultTxId, setResetCount,cmpId, isActive, lastSync, updated_on, created_on)SELECT * FROM settings_temp;");

                //invoices...
                ViewUtils.execAll(db, dropSettingsTempLaterSql, "ALTER TABLE invoices RENAME TO invoice_temp;",
                        "create table invoices(inId text primary key,\t\t\t\t\t\t\t\tinIdUser text DEFAULT NULL,\t\t\t\t\t\t\t\tinIdUserCustomTg tinyint(1) not null default '0',                inIdUserCustom text DEFAULT NULL,\t\t\t\t\t\t\t\tinPoNo varchar(30) DEFAULT NULL,\t\t\t\t\t\tinDate datetime DEFAULT NULL,\t\t\t\t\t\t\tinDueDate datetime DEFAULT NULL,\t\t\t\t\t\t\tinTypeId integer NOT NULL,\t\t\t\t\t\t\t\tinShip double DEFAULT NULL,\t\t\t\t\t\t\tinSetShipTg tinyint(1) NOT NULL DEFAULT '1',\t\t\t\tinSetDiscType tinyint(1) NOT NULL DEFAULT '1',\t\t\t\tinDisc varchar(30) NOT NULL DEFAULT '0.0000',\t\t\tinDiscType tinyint(1) NOT NULL DEFAULT '0',\t\t\t    inAdjmt varchar(30) NOT NULL DEFAULT '0.0000',\t\t\tinSetAdjmtTg tinyint(1) NOT NULL DEFAULT '0',\t\t\t    inSetAdjmtTxt varchar(35) NOT NULL DEFAULT 'Adjustments',\t\tinPaid varchar(30) NOT NULL DEFAULT '0.0000',\t\t    inPamountSum varchar(30) NOT NULL DEFAULT '0.0000',\t\t    inCtAmountSum varchar(30) NOT NULL DEFAULT '0.0000',\t\t    inDue varchar(30) NOT NULL DEFAULT '0.0000',\t\t    inGrandTotal varchar(30) NOT NULL DEFAULT '0.0000',\t\t    inSetGrandTotalTxt varchar(35) NOT NULL DEFAULT 'Grand Total',\t\tinCmt varchar(1000) DEFAULT NULL,\t\t\t\t\t\tinCmtAppl tinyint(1) NOT NULL DEFAULT '0',\t\t\t\tinStat tinyint(4) NOT NULL DEFAULT '1',\t\t\t\tinHash varchar(64) DEFAULT NULL,\t\t\t\t\t\tinPass varchar(255) DEFAULT NULL,\t\t\t\t\t\tinSign varchar(100) DEFAULT NULL,\t\t\t\t\t\tinSignName varchar(30) DEFAULT NULL,\t\t\t\t\t\tinSignTg tinyint(1) NOT NULL DEFAULT '0',                inEmailStat tinyint(1) NOT NULL DEFAULT '1',                inEmailLastSent datetime DEFAULT NULL,\t                        inLf varchar(30) NOT NULL DEFAULT '0.0000',          inSetLfTg tinyint(1) NOT NULL DEFAULT '1',                inTxInEx tinyint(1) NOT NULL DEFAULT '0',                cId text DEFAULT NULL,\t\t\t\t\t\t\t    cmpId text NOT NULL,\t\t\t\t\t\t            lfId text DEFAULT NULL,\t\t\t\t\t\t        isActive tinyint(1) NOT NULL DEFAULT '1',   \t\t\t\tupdated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP,\tcreated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP );");

                // Existing invoices take the defaults of every column this copy leaves out, for
                // example inSetShipTg 1, inSetDiscType 1, inDisc '0.0000', inAdjmt '0.0000',
                // inSetAdjmtTxt 'Adjustments' and inSetGrandTotalTxt 'Grand Total'.
                db.execSQL(invoicesDiscountSql);

                ViewUtils.execAll(db, dropInvoiceTempSql, "ALTER TABLE off_invoices RENAME TO off_invoices_temp;",
                        "create table off_invoices(inId integer primary key autoincrement,\t\t\t\tinIdUser text DEFAULT NULL,\t\t\t\t\t\t\t\tinIdUserCustomTg tinyint(1) not null default '0',                inIdUserCustom text DEFAULT NULL,\t\t\t\t\t\t\t\tinPoNo varchar(30) DEFAULT NULL,\t\t\t\t\t\tinDate datetime DEFAULT NULL,\t\t\t\t\t\t\tinDueDate datetime DEFAULT NULL,\t\t\t\t\t\t\tinTypeId integer NOT NULL,\t\t\t\t\t\t\t\tinShip double DEFAULT NULL,\t\t\t\t\t\t\tinSetShipTg tinyint(1) NOT NULL DEFAULT '1',\t\t\t\tinSetDiscType tinyint(1) NOT NULL DEFAULT '1',\t\t\t\tinDisc varchar(30) NOT NULL DEFAULT '0.0000',\t\t\tinDiscType tinyint(1) NOT NULL DEFAULT '0',\t\t\t    inAdjmt varchar(30) NOT NULL DEFAULT '0.0000',\t\t\tinSetAdjmtTg tinyint(1) NOT NULL DEFAULT '0',\t\t\t    inSetAdjmtTxt varchar(35) NOT NULL DEFAULT 'Adjustments',\t\tinPaid varchar(30) NOT NULL DEFAULT '0.0000',\t\t    inPamountSum varchar(30) NOT NULL DEFAULT '0.0000',\t\t    inCtAmountSum varchar(30) NOT NULL DEFAULT '0.0000',\t\t    inDue varchar(30) NOT NULL DEFAULT '0.0000',\t\t    inGrandTotal varchar(30) NOT NULL DEFAULT '0.0000',\t\t    inSetGrandTotalTxt varchar(35) NOT NULL DEFAULT 'Grand Total',\t\tinCmt varchar(1000) DEFAULT NULL,\t\t\t\t\t\tinCmtAppl tinyint(1) NOT NULL DEFAULT '0',\t\t\t\tinStat tinyint(4) NOT NULL DEFAULT '1',\t\t\t\tinHash varchar(64) DEFAULT NULL,\t\t\t\t\t\tinPass varchar(255) DEFAULT NULL,\t\t\t\t\t\tinSign varchar(100) DEFAULT NULL,\t\t\t\t\t\tinSignName varchar(30) DEFAULT NULL,\t\t\t\t\t\tinSignTg tinyint(1) NOT NULL DEFAULT '0',                inEmailStat tinyint(1) NOT NULL DEFAULT '1',                inEmailLastSent datetime DEFAULT NULL,\t                        inLf varchar(30) NOT NULL DEFAULT '0.0000',          inSetLfTg tinyint(1) NOT NULL DEFAULT '1',                inTxInEx tinyint(1) NOT NULL DEFAULT '0',                cId text DEFAULT NULL,\t\t\t\t\t\t\t    cmpId text NOT NULL,\t\t\t\t\t\t            lfId text DEFAULT NULL,\t\t\t\t\t\t        isActive tinyint(1) NOT NULL DEFAULT '1',   \t\t\t\tupdated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP,\tcreated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP,   syncId text default null);");

                // This reads off_invoices_temp and must run before dropOffInvoicesTempSql below.
                db.execSQL(offInvoicesDiscountSql);

                db.execSQL(dropOffInvoicesTempSql);
            // The body of this case sits in braces so that editor is scoped to it. Without them
            // the declaration would stay in scope for every later case label of the same switch.
            case 13:
                {
                    //pdf_options...
                    db.execSQL("ALTER TABLE pdf_options RENAME TO pdf_options_temp;");

                    db.execSQL("create table pdf_options(pdfOptId text primary key,\t\t\t\t                    pdfOptCmpLogoTg tinyint(1) NOT NULL DEFAULT '0',\t\t\t\t\tpdfOptCmpSignTg tinyint(1) NOT NULL DEFAULT '0',\t\t\t\t\tpdfOptClientSignTg tinyint(1) NOT NULL DEFAULT '0',\t\t\t\t\tsetInPytImg varchar(100),\t\t\t\t\t                    setInPytImgTg tinyint(1) NOT NULL DEFAULT '0',\t\t\t\t\tsetInPytUrl varchar(100),\t\t\t\t\t                    setInPytUrlTg tinyint(1) NOT NULL DEFAULT '0',\t\t\t\t\tsetEsPytOpt text,\t\t\t\t\t                            setEsPytOptTg tinyint(1) NOT NULL DEFAULT '0',\t\t\t\t\tsetPoPytOpt text,\t\t\t\t\t                            setPoPytOptTg tinyint(1) NOT NULL DEFAULT '0',\t\t\t\t\tsetCnPytOpt text,\t\t\t\t\t                            setCnPytOptTg tinyint(1) NOT NULL DEFAULT '0',\t\t\t\t\tsetEsFtDisl text,\t\t\t\t\t                            setEsFtDislTg tinyint(1) NOT NULL DEFAULT '0',\t\t\t\t\tsetPoFtDisl text,\t\t\t\t\t                            setPoFtDislTg tinyint(1) NOT NULL DEFAULT '0',\t\t\t\t\tsetCnFtDisl text,\t\t\t\t\t                            setCnFtDislTg tinyint(1) NOT NULL DEFAULT '0',\t\t\t\t\tpdfOptItCodeNoColTg tinyint(1) NOT NULL DEFAULT '0',\t\t\t\t\tpdfOptItQtyPriceColTg tinyint(1) NOT NULL DEFAULT '1',\t\t\t\t\tpdfOptItTaxColTg tinyint(1) NOT NULL DEFAULT '0',\t\t\t\t\tpdfOptCmpNameFs float(4,2) NOT NULL DEFAULT '13.50',\t\t\t\tpdfOptBodyFs float(4,2) NOT NULL DEFAULT '12.00',\t\t\t\tpdfOptFooterFs float(4,2) NOT NULL DEFAULT '8.00',\t\t\t\t\tpdfOptHeaderFs float(4,2) NOT NULL DEFAULT '24.00',\t\t\t\tpdfOptHeaderFf tinyint(1) NOT NULL DEFAULT '10',\t\t\t\t\tpdfOptBodyFf tinyint(1) NOT NULL DEFAULT '9',\t\t\t\t\tpdfOptFooterFf tinyint(1) NOT NULL DEFAULT '5',\t\t\t\t\tpdfOptCmpNameFf tinyint(1) NOT NULL DEFAULT '10',\t\t\t\t\tpdfOptColor tinyint(1) NOT NULL DEFAULT '1',                    pdfOptHeaderImg tinyint(1) NOT NULL DEFAULT '0',                    pdfOptWatermarkImg tinyint(1) NOT NULL DEFAULT '0',                    cmpId text NOT NULL,\t\t\t\t\t\t\t            updated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP,\t\tcreated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP);");

                    // restorePdfOptionsSql reads pdf_options_temp. Rows get pdfOptColor 1,
                    // pdfOptHeaderImg 0 and pdfOptWatermarkImg 0 for any of these columns it
                    // leaves out.
                    db.execSQL(restorePdfOptionsSql);

                    // This must free pdf_options_temp, since case 14 renames pdf_options to the
                    // same name.
                    db.execSQL(dropPdfOptionsTempSql);

                    // InvoiceUtils.preferences must be set before an upgrade from version 13 or
                    // lower runs, or edit() is called on null. apply() changes the in-memory value
                    // at once and writes it to disk in the background.
                    SharedPreferences.Editor editor = InvoiceUtils.preferences.edit();
                    editor.putBoolean("after_update_1_2_8", true);
                    editor.apply();
                }
            case 14:
                //clients...
                db.execSQL("ALTER TABLE clients RENAME TO table_clients_temp;");

                // cPriContact and cCmpName are new and start as NULL for copied rows that
                // clientsCustomSql does not fill.
                db.execSQL("create table clients(cId text primary key,                  cType smallint(1) not null,              cName varchar(255) default null,         cPriContact varchar(255) default null,         cCmpName varchar(255) default null,         cAddStreet1 varchar(60) default null,          cAddStreet2 varchar(60) default null,          cAddCity varchar(30) default null,          cAddState varchar(20) default null,          cAddZip varchar(20) default null,          cContactNo1 varchar(20) default null,          cContactNo2 varchar(20) default null,          cEmail1 varchar(100) default null,         cEmail2 varchar(100) default null,         cCustFld1Title varchar(65) default null,          cCustFld1Value varchar(65) default null,          cCustFld2Title varchar(65) default null,          cCustFld2Value varchar(65) default null,          cShipName varchar(255) default null,         cAdd2Street1 varchar(60) default null,          cAdd2Street2 varchar(60) default null,          cAdd2City varchar(30) default null,          cAdd2State varchar(20) default null,          cAdd2Zip varchar(20) default null,          cContactNo3 varchar(20) default null,          cContactNo4 varchar(20) default null,          cEmail3 varchar(100) default null,         cEmail4 varchar(100) default null,         cCustFld3Title varchar(65) default null,          cCustFld3Value varchar(65) default null,          cCustFld4Title varchar(65) default null,          cCustFld4Value varchar(65) default null,          cBankAcct varchar(60) default null,          cCmt text,                              cmpId text not null,                     isActive tinyint(1) not null default '1',   updated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP,created_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP );");

                db.execSQL(clientsCustomSql);

                // dropClientsTempFieldsSql comes first so that table_clients_temp is removed only
                // after clientsCustomSql has read it. The rename that follows reuses
                // table_off_clients_temp, which case 7 must already have dropped.
                ViewUtils.execAll(db, dropClientsTempFieldsSql, "ALTER TABLE off_clients RENAME TO table_off_clients_temp;",
                        "create table off_clients(cId integer primary key autoincrement, cType smallint(1) not null,              cName varchar(255) default null,         cPriContact varchar(255) default null,         cCmpName varchar(255) default null,         cAddStreet1 varchar(60) default null,          cAddStreet2 varchar(60) default null,          cAddCity varchar(30) default null,          cAddState varchar(20) default null,          cAddZip varchar(20) default null,          cContactNo1 varchar(20) default null,          cContactNo2 varchar(20) default null,          cEmail1 varchar(100) default null,         cEmail2 varchar(100) default null,         cCustFld1Title varchar(65) default null,          cCustFld1Value varchar(65) default null,          cCustFld2Title varchar(65) default null,          cCustFld2Value varchar(65) default null,          cShipName varchar(255) default null,         cAdd2Street1 varchar(60) default null,          cAdd2Street2 varchar(60) default null,          cAdd2City varchar(30) default null,          cAdd2State varchar(20) default null,          cAdd2Zip varchar(20) default null,          cContactNo3 varchar(20) default null,          cContactNo4 varchar(20) default null,          cEmail3 varchar(100) default null,         cEmail4 varchar(100) default null,         cCustFld3Title varchar(65) default null,          cCustFld3Value varchar(65) default null,          cCustFld4Title varchar(65) default null,          cCustFld4Value varchar(65) default null,          cBankAcct varchar(60) default null,          cCmt text,                              cmpId text not null,                     isActive tinyint(1) not null default '1',   updated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP,created_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP,syncId text default null);");

                // This reads table_off_clients_temp. dropOffClientsTempFieldsSql, the first
                // statement of the next call, removes it.
                db.execSQL(offClientsCustomSql);

                //pdf_options...
                ViewUtils.execAll(db, dropOffClientsTempFieldsSql, "ALTER TABLE pdf_options RENAME TO pdf_options_temp;",
                        "create table pdf_options(pdfOptId text primary key,\t\t\t\t                    pdfOptCmpLogoTg tinyint(1) NOT NULL DEFAULT '0',\t\t\t\t\tpdfOptCmpSignTg tinyint(1) NOT NULL DEFAULT '0',\t\t\t\t\tpdfOptClientSignTg tinyint(1) NOT NULL DEFAULT '0',\t\t\t\t\tsetInPytImg varchar(100),\t\t\t\t\t                    setInPytImgTg tinyint(1) NOT NULL DEFAULT '0',\t\t\t\t\tsetInPytUrl varchar(100),\t\t\t\t\t                    setInPytUrlTg tinyint(1) NOT NULL DEFAULT '0',\t\t\t\t\tsetEsPytOpt text,\t\t\t\t\t                            setEsPytOptTg tinyint(1) NOT NULL DEFAULT '0',\t\t\t\t\tsetPoPytOpt text,\t\t\t\t\t                            setPoPytOptTg tinyint(1) NOT NULL DEFAULT '0',\t\t\t\t\tsetCnPytOpt text,\t\t\t\t\t                            setCnPytOptTg tinyint(1) NOT NULL DEFAULT '0',\t\t\t\t\tsetEsFtDisl text,\t\t\t\t\t                            setEsFtDislTg tinyint(1) NOT NULL DEFAULT '0',\t\t\t\t\tsetPoFtDisl text,\t\t\t\t\t                            setPoFtDislTg tinyint(1) NOT NULL DEFAULT '0',\t\t\t\t\tsetCnFtDisl text,\t\t\t\t\t                            setCnFtDislTg tinyint(1) NOT NULL DEFAULT '0',\t\t\t\t\tpdfOptItCodeNoColTg tinyint(1) NOT NULL DEFAULT '0',\t\t\t\t\tpdfOptItQtyPriceColTg tinyint(1) NOT NULL DEFAULT '1',\t\t\t\t\tpdfOptItTaxColTg tinyint(1) NOT NULL DEFAULT '0',\t\t\t\t\tpdfOptCmpNameFs float(4,2) NOT NULL DEFAULT '13.50',\t\t\t\tpdfOptBodyFs float(4,2) NOT NULL DEFAULT '12.00',\t\t\t\tpdfOptFooterFs float(4,2) NOT NULL DEFAULT '8.00',\t\t\t\t\tpdfOptHeaderFs float(4,2) NOT NULL DEFAULT '24.00',\t\t\t\tpdfOptHeaderFf tinyint(1) NOT NULL DEFAULT '10',\t\t\t\t\tpdfOptBodyFf tinyint(1) NOT NULL DEFAULT '9',\t\t\t\t\tpdfOptFooterFf tinyint(1) NOT NULL DEFAULT '5',\t\t\t\t\tpdfOptCmpNameFf tinyint(1) NOT NULL DEFAULT '10',\t\t\t\t\tpdfOptColor tinyint(1) NOT NULL DEFAULT '1',                    pdfOptHeaderImg tinyint(1) NOT NULL DEFAULT '0',                    pdfOptWatermarkImg tinyint(1) NOT NULL DEFAULT '0',                    cmpId text NOT NULL,\t\t\t\t\t\t\t            isActive tinyint(1) NOT NULL DEFAULT '1',                    updated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP,\t\tcreated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP);");

                // pdf_options had no isActive column before this step, so copied rows get 1 unless
                // pdfOptionsTableSql names the column.
                db.execSQL(pdfOptionsTableSql);

                db.execSQL(dropPdfOptionsTempFieldsSql);
            case 15:
                //settings...
                ViewUtils.execAll(db, "ALTER TABLE settings RENAME TO settings_temp;",
                        "create table settings(setId text primary key,\t\t\t\t\t                setInId text NOT NULL DEFAULT '1',\t\t\t\t\t\t    setInIdCurrent text NOT NULL DEFAULT '0',\t\t\t\t\t\t    setInPre varchar(15) DEFAULT NULL,\t\t\t\t\t\t\tsetInIdLength tinyint(2) DEFAULT '0',\t\t\t        \t\t\tsetEsId text NOT NULL DEFAULT '1',\t\t\t\t\t\t    setEsIdCurrent text NOT NULL DEFAULT '0',\t\t\t\t\t\t    setEsPre varchar(15) DEFAULT NULL,\t\t\t\t\t\t\tsetEsIdLength tinyint(2) DEFAULT '0',\t\t\t\t\t\t\t    setPoId text NOT NULL DEFAULT '1',\t\t\t\t\t\t    setPoIdCurrent text NOT NULL DEFAULT '0',\t\t\t\t\t\t    setPoPre varchar(15) DEFAULT NULL,\t\t\t\t\t\t\tsetPoIdLength tinyint(2) DEFAULT '0', \t\t\t\t\t\t\tsetCnId text NOT NULL DEFAULT '1',\t\t        \t\t\tsetCnIdCurrent text NOT NULL DEFAULT '0',\t\t        \t\t\tsetCnPre varchar(15) DEFAULT NULL,\t\t        \t\t\tsetCnIdLength tinyint(2) DEFAULT '0',                             setGrandTotalTxt varchar(35) DEFAULT 'Grand Total', \t\t            setCodeNoTxt varchar(30) DEFAULT 'Code No',                      setCodeNoTg tinyint(1) NOT NULL DEFAULT '0',                    setDiscType tinyint(1) NOT NULL DEFAULT '1',                    setTxInEx tinyint(1) NOT NULL DEFAULT '0',                    setShipTg tinyint(1) NOT NULL DEFAULT '1',                    setLfTg tinyint(1) NOT NULL DEFAULT '1',                    setAdjmtTxt varchar(35) NOT NULL DEFAULT 'Adjustments',         setAdjmtTg tinyint(1) NOT NULL DEFAULT '0',                    setCcustFld1Title varchar(65) DEFAULT 'Custom Field 1 Wording',       setCcustFld2Title varchar(65) DEFAULT 'Custom Field 2 Wording',       setCcustFld3Title varchar(65) DEFAULT 'Custom Field 3 Wording',       setCcustFld4Title varchar(65) DEFAULT 'Custom Field 4 Wording',       setInFtDisl text,\t\t\t\t\t\t\t\t\t\t\t\tsetInFtDislTg tinyint(1) NOT NULL DEFAULT '0',\t\t\t\t\tsetInPytOpt text,\t\t\t\t\t\t\t\t\t\t\t\tsetInPytOptTg tinyint(1) NOT NULL DEFAULT '0',\t\t\t\t\tsetDecNum tinyint(4) NOT NULL DEFAULT '2',\t\t\t\t\tsetDecSym varchar(10) NOT NULL DEFAULT '.',\t\t\t\t\tsetThndSym varchar(10) NOT NULL DEFAULT ',',\t\t\t\t\tsetResetCount tinyint(1) NOT NULL DEFAULT '0',\t\t\t\t\tsetDefaultTxId int(11) DEFAULT '1',\t\t\t\t\t            setDueDateTg tinyint(1) DEFAULT '1',                             setTerms tinyint(1) NOT NULL DEFAULT '8',                    setTermsTg tinyint(1) NOT NULL DEFAULT '0',                    setInitHelpShown tinyint(1) NOT NULL DEFAULT '1',\t\t\t\t\tcmpId text NOT NULL,\t\t\t\t\t\t\t\t\t    isActive tinyint(1) NOT NULL DEFAULT '1',\t\t\t\t\tlastSync timestamp NOT NULL DEFAULT '0000-00-00 00:00:00',\tlangId tinyint(2) NOT NULL DEFAULT '8',\t\t\t\t\tupdated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP,\t\tcreated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP);",
                        "INSERT INTO settings ( setId,setInId,setInIdCurrent,setInPre, setInIdLength, setEsId, setEsIdCurrent, setEsPre, setEsIdLength, setPoId, setPoIdCurrent, setPoPre, setPoIdLength, setCnId,setCnIdCurrent,setCnPre,setCnIdLength,setGrandTotalTxt,setCodeNoTxt,setCodeNoTg,setDiscType,setTxInEx,setShipTg,setLfTg,setAdjmtTxt,setAdjmtTg,setCcustFld1Title,setCcustFld2Title,setCcustFld3Title,setCcustFld4Title,setInFtDisl, setInFtDislTg, setInPytOpt, setInPytOptTg, setDecNum, setDecSym, setThndSym, setDefaultTxId, setResetCount, setInitHelpShown,cmpId, isActive, lastSync, langId, updated_on, created_on)SELECT * FROM settings_temp;");

                //invoices...
                ViewUtils.execAll(db, dropSettingsTempLaterSql, "ALTER TABLE invoices RENAME TO invoice_temp;",
                        "create table invoices(inId text primary key,\t\t\t\t\t\t\t\tinIdUser text DEFAULT NULL,\t\t\t\t\t\t\t\tinIdUserCustomTg tinyint(1) not null default '0',                inIdUserCustom text DEFAULT NULL,\t\t\t\t\t\t\t\tinPoNo varchar(30) DEFAULT NULL,\t\t\t\t\t\tinDate datetime DEFAULT NULL,\t\t\t\t\t\t\tinDueDate datetime DEFAULT NULL,\t\t\t\t\t\t\tinSetDueDateTg tinyint(1) NOT NULL DEFAULT '1',                inSetTerms tinyint(1) NOT NULL DEFAULT '8',                inSetTermsTg tinyint(1) NOT NULL DEFAULT '0',                inTypeId integer NOT NULL,\t\t\t\t\t\t\t\tinShip double DEFAULT NULL,\t\t\t\t\t\t\tinSetShipTg tinyint(1) NOT NULL DEFAULT '1',\t\t\t\tinSetDiscType tinyint(1) NOT NULL DEFAULT '1',\t\t\t\tinDisc varchar(30) NOT NULL DEFAULT '0.0000',\t\t\tinDiscType tinyint(1) NOT NULL DEFAULT '0',\t\t\t    inAdjmt varchar(30) NOT NULL DEFAULT '0.0000',\t\t\tinSetAdjmtTg tinyint(1) NOT NULL DEFAULT '0',\t\t\t    inSetAdjmtTxt varchar(35) NOT NULL DEFAULT 'Adjustments',\t\tinPaid varchar(30) NOT NULL DEFAULT '0.0000',\t\t    inPamountSum varchar(30) NOT NULL DEFAULT '0.0000',\t\t    inCtAmountSum varchar(30) NOT NULL DEFAULT '0.0000',\t\t    inDue varchar(30) NOT NULL DEFAULT '0.0000',\t\t    inGrandTotal varchar(30) NOT NULL DEFAULT '0.0000',\t\t    inSetGrandTotalTxt varchar(35) NOT NULL DEFAULT 'Grand Total',\t\tinCmt varchar(1000) DEFAULT NULL,\t\t\t\t\t\tinCmtAppl tinyint(1) NOT NULL DEFAULT '0',\t\t\t\tinStat tinyint(4) NOT NULL DEFAULT '1',\t\t\t\tinHash varchar(64) DEFAULT NULL,\t\t\t\t\t\tinPass varchar(255) DEFAULT NULL,\t\t\t\t\t\tinSign varchar(100) DEFAULT NULL,\t\t\t\t\t\tinSignName varchar(30) DEFAULT NULL,\t\t\t\t\t\tinSignTg tinyint(1) NOT NULL DEFAULT '0',                inEmailStat tinyint(1) NOT NULL DEFAULT '1',                inEmailLastSent datetime DEFAULT NULL,\t                        inLf varchar(30) NOT NULL DEFAULT '0.0000',          inSetLfTg tinyint(1) NOT NULL DEFAULT '1',                inTxInEx tinyint(1) NOT NULL DEFAULT '0',                cId text DEFAULT NULL,\t\t\t\t\t\t\t    cmpId text NOT NULL,\t\t\t\t\t\t            lfId text DEFAULT NULL,\t\t\t\t\t\t        isActive tinyint(1) NOT NULL DEFAULT '1',   \t\t\t\tupdated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP,\tcreated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP );");

                // Copied invoices get inSetDueDateTg 1, inSetTerms 8 and inSetTermsTg 0 for any
                // column invoicesTermsSql leaves out. These match the setDueDateTg, setTerms and
                // setTermsTg defaults added to settings in the same step.
                db.execSQL(invoicesTermsSql);

                ViewUtils.execAll(db, dropInvoiceTempSql, "ALTER TABLE off_invoices RENAME TO off_invoices_temp;",
                        "create table off_invoices(inId integer primary key autoincrement,\t\t\t\tinIdUser text DEFAULT NULL,\t\t\t\t\t\t\t\tinIdUserCustomTg tinyint(1) not null default '0',                inIdUserCustom text DEFAULT NULL,\t\t\t\t\t\t\t\tinPoNo varchar(30) DEFAULT NULL,\t\t\t\t\t\tinDate datetime DEFAULT NULL,\t\t\t\t\t\t\tinDueDate datetime DEFAULT NULL,\t\t\t\t\t\t\tinSetDueDateTg tinyint(1) NOT NULL DEFAULT '1',                inSetTerms tinyint(1) NOT NULL DEFAULT '8',                inSetTermsTg tinyint(1) NOT NULL DEFAULT '0',                inTypeId integer NOT NULL,\t\t\t\t\t\t\t\tinShip double DEFAULT NULL,\t\t\t\t\t\t\tinSetShipTg tinyint(1) NOT NULL DEFAULT '1',\t\t\t\tinSetDiscType tinyint(1) NOT NULL DEFAULT '1',\t\t\t\tinDisc varchar(30) NOT NULL DEFAULT '0.0000',\t\t\tinDiscType tinyint(1) NOT NULL DEFAULT '0',\t\t\t    inAdjmt varchar(30) NOT NULL DEFAULT '0.0000',\t\t\tinSetAdjmtTg tinyint(1) NOT NULL DEFAULT '0',\t\t\t    inSetAdjmtTxt varchar(35) NOT NULL DEFAULT 'Adjustments',\t\tinPaid varchar(30) NOT NULL DEFAULT '0.0000',\t\t    inPamountSum varchar(30) NOT NULL DEFAULT '0.0000',\t\t    inCtAmountSum varchar(30) NOT NULL DEFAULT '0.0000',\t\t    inDue varchar(30) NOT NULL DEFAULT '0.0000',\t\t    inGrandTotal varchar(30) NOT NULL DEFAULT '0.0000',\t\t    inSetGrandTotalTxt varchar(35) NOT NULL DEFAULT 'Grand Total',\t\tinCmt varchar(1000) DEFAULT NULL,\t\t\t\t\t\tinCmtAppl tinyint(1) NOT NULL DEFAULT '0',\t\t\t\tinStat tinyint(4) NOT NULL DEFAULT '1',\t\t\t\tinHash varchar(64) DEFAULT NULL,\t\t\t\t\t\tinPass varchar(255) DEFAULT NULL,\t\t\t\t\t\tinSign varchar(100) DEFAULT NULL,\t\t\t\t\t\tinSignName varchar(30) DEFAULT NULL,\t\t\t\t\t\tinSignTg tinyint(1) NOT NULL DEFAULT '0',                inEmailStat tinyint(1) NOT NULL DEFAULT '1',                inEmailLastSent datetime DEFAULT NULL,\t                        inLf varchar(30) NOT NULL DEFAULT '0.0000',          inSetLfTg tinyint(1) NOT NULL DEFAULT '1',                inTxInEx tinyint(1) NOT NULL DEFAULT '0',                cId text DEFAULT NULL,\t\t\t\t\t\t\t    cmpId text NOT NULL,\t\t\t\t\t\t            lfId text DEFAULT NULL,\t\t\t\t\t\t        isActive tinyint(1) NOT NULL DEFAULT '1',   \t\t\t\tupdated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP,\tcreated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP,   syncId text default null);");

                // This reads off_invoices_temp and must run before dropOffInvoicesTempSql below.
                db.execSQL(offInvoicesTermsSql);

                db.execSQL(dropOffInvoicesTempSql);

                insertDefaultCurrencies(db);
            case 16:
                //settings...
                ViewUtils.execAll(db, "ALTER TABLE settings RENAME TO settings_temp;",
                        "create table settings(setId text primary key,\t\t\t\t\t                setInId text NOT NULL DEFAULT '1',\t\t\t\t\t\t    setInIdCurrent text NOT NULL DEFAULT '0',\t\t\t\t\t\t    setInPre varchar(15) DEFAULT NULL,\t\t\t\t\t\t\tsetInIdLength tinyint(2) DEFAULT '0',\t\t\t        \t\t\tsetEsId text NOT NULL DEFAULT '1',\t\t\t\t\t\t    setEsIdCurrent text NOT NULL DEFAULT '0',\t\t\t\t\t\t    setEsPre varchar(15) DEFAULT NULL,\t\t\t\t\t\t\tsetEsIdLength tinyint(2) DEFAULT '0',\t\t\t\t\t\t\t    setPoId text NOT NULL DEFAULT '1',\t\t\t\t\t\t    setPoIdCurrent text NOT NULL DEFAULT '0',\t\t\t\t\t\t    setPoPre varchar(15) DEFAULT NULL,\t\t\t\t\t\t\tsetPoIdLength tinyint(2) DEFAULT '0', \t\t\t\t\t\t\tsetCnId text NOT NULL DEFAULT '1',\t\t        \t\t\tsetCnIdCurrent text NOT NULL DEFAULT '0',\t\t        \t\t\tsetCnPre varchar(15) DEFAULT NULL,\t\t        \t\t\tsetCnIdLength tinyint(2) DEFAULT '0',                             setGrandTotalTxt varchar(35) DEFAULT 'Grand Total', \t\t            setCodeNoTxt varchar(30) DEFAULT 'Code No',                      setCodeNoTg tinyint(1) NOT NULL DEFAULT '0',                    setDiscType tinyint(1) NOT NULL DEFAULT '1',                    setTxInEx tinyint(1) NOT NULL DEFAULT '0',                    setShipTg tinyint(1) NOT NULL DEFAULT '1',                    setLfTg tinyint(1) NOT NULL DEFAULT '1',                    setAdjmtTxt varchar(35) NOT NULL DEFAULT 'Adjustments',         setAdjmtTg tinyint(1) NOT NULL DEFAULT '0',                    setCcustFld1Title varchar(65) DEFAULT 'Custom Field 1 Wording',       setCcustFld2Title varchar(65) DEFAULT 'Custom Field 2 Wording',       setCcustFld3Title varchar(65) DEFAULT 'Custom Field 3 Wording',       setCcustFld4Title varchar(65) DEFAULT 'Custom Field 4 Wording',       setInFtDisl text,\t\t\t\t\t\t\t\t\t\t\t\tsetInFtDislTg tinyint(1) NOT NULL DEFAULT '0',\t\t\t\t\tsetInPytOpt text,\t\t\t\t\t\t\t\t\t\t\t\tsetInPytOptTg tinyint(1) NOT NULL DEFAULT '0',\t\t\t\t\tsetDecNum tinyint(4) NOT NULL DEFAULT '2',\t\t\t\t\tsetDecSym varchar(10) NOT NULL DEFAULT '.',\t\t\t\t\tsetThndSym varchar(10) NOT NULL DEFAULT ',',\t\t\t\t\tsetResetCount tinyint(1) NOT NULL DEFAULT '0',\t\t\t\t\tsetDefaultTxId int(11) DEFAULT '1',\t\t\t\t\t            setDueDateTg tinyint(1) DEFAULT '1',                             setDeliveryNoteTg tinyint(1) NOT NULL DEFAULT '0',                    setCreditNoteTg tinyint(1) NOT NULL DEFAULT '0',                    setTerms tinyint(1) NOT NULL DEFAULT '8',                    setTermsTg tinyint(1) NOT NULL DEFAULT '0',                    setInitHelpShown tinyint(1) NOT NULL DEFAULT '1',\t\t\t\t\tcmpId text NOT NULL,\t\t\t\t\t\t\t\t\t    isActive tinyint(1) NOT NULL DEFAULT '1',\t\t\t\t\tlastSync timestamp NOT NULL DEFAULT '0000-00-00 00:00:00',\tlangId tinyint(2) NOT NULL DEFAULT '8',\t\t\t\t\tupdated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP,\t\tcreated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP);",
                        "INSERT INTO settings ( setId,setInId,setInIdCurrent,setInPre, setInIdLength, setEsId, setEsIdCurrent, setEsPre, setEsIdLength, setPoId, setPoIdCurrent, setPoPre, setPoIdLength, setCnId,setCnIdCurrent,setCnPre,setCnIdLength,setGrandTotalTxt,setCodeNoTxt,setCodeNoTg,setDiscType,setTxInEx,setShipTg,setLfTg,setAdjmtTxt,setAdjmtTg,setCcustFld1Title,setCcustFld2Title,setCcustFld3Title,setCcustFld4Title,setInFtDisl, setInFtDislTg, setInPytOpt, setInPytOptTg, setDecNum, setDecSym, setThndSym, setResetCount, setDefaultTxId, setDueDateTg, setTerms, setTermsTg, setInitHelpShown,cmpId, isActive, lastSync, langId, updated_on, created_on)SELECT * FROM settings_temp;");

                //invoices...
                ViewUtils.execAll(db, dropSettingsTempLaterSql, "ALTER TABLE invoices RENAME TO invoice_temp;",
                        "create table invoices(inId text primary key,\t\t\t\t\t\t\t\tinIdUser text DEFAULT NULL,\t\t\t\t\t\t\t\tinIdUserCustomTg tinyint(1) not null default '0',                inIdUserCustom text DEFAULT NULL,\t\t\t\t\t\t\t\tinPoNo varchar(30) DEFAULT NULL,\t\t\t\t\t\tinDate datetime DEFAULT NULL,\t\t\t\t\t\t\tinDueDate datetime DEFAULT NULL,\t\t\t\t\t\t\tinSetDueDateTg tinyint(1) NOT NULL DEFAULT '1',                inSetTerms tinyint(1) NOT NULL DEFAULT '8',                inSetTermsTg tinyint(1) NOT NULL DEFAULT '0',                inTypeId integer NOT NULL,\t\t\t\t\t\t\t\tinShip double DEFAULT NULL,\t\t\t\t\t\t\tinSetShipTg tinyint(1) NOT NULL DEFAULT '1',\t\t\t\tinSetDiscType tinyint(1) NOT NULL DEFAULT '1',\t\t\t\tinDisc varchar(30) NOT NULL DEFAULT '0.0000',\t\t\tinDiscType tinyint(1) NOT NULL DEFAULT '0',\t\t\t    inAdjmt varchar(30) NOT NULL DEFAULT '0.0000',\t\t\tinSetAdjmtTg tinyint(1) NOT NULL DEFAULT '0',\t\t\t    inSetAdjmtTxt varchar(35) NOT NULL DEFAULT 'Adjustments',\t\tinPaid varchar(30) NOT NULL DEFAULT '0.0000',\t\t    inPamountSum varchar(30) NOT NULL DEFAULT '0.0000',\t\t    inCtAmountSum varchar(30) NOT NULL DEFAULT '0.0000',\t\t    inDue varchar(30) NOT NULL DEFAULT '0.0000',\t\t    inGrandTotal varchar(30) NOT NULL DEFAULT '0.0000',\t\t    inSetGrandTotalTxt varchar(35) NOT NULL DEFAULT 'Grand Total',\t\tinCmt varchar(1000) DEFAULT NULL,\t\t\t\t\t\tinCmtAppl tinyint(1) NOT NULL DEFAULT '0',\t\t\t\tinStat tinyint(4) NOT NULL DEFAULT '1',\t\t\t\tinHash varchar(64) DEFAULT NULL,\t\t\t\t\t\tinPass varchar(255) DEFAULT NULL,\t\t\t\t\t\tinSign varchar(100) DEFAULT NULL,\t\t\t\t\t\tinSignName varchar(30) DEFAULT NULL,\t\t\t\t\t\tinSignTg tinyint(1) NOT NULL DEFAULT '0',                inCmpSignTg tinyint(1) NOT NULL DEFAULT '0',                inEmailStat tinyint(1) NOT NULL DEFAULT '1',                inEmailLastSent datetime DEFAULT NULL,\t                        inLf varchar(30) NOT NULL DEFAULT '0.0000',          inSetLfTg tinyint(1) NOT NULL DEFAULT '1',                inTxInEx tinyint(1) NOT NULL DEFAULT '0',                cId text DEFAULT NULL,\t\t\t\t\t\t\t    cmpId text NOT NULL,\t\t\t\t\t\t            lfId text DEFAULT NULL,\t\t\t\t\t\t        isActive tinyint(1) NOT NULL DEFAULT '1',   \t\t\t\tupdated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP,\tcreated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP );");

                // inCmpSignTg is added with default 0. invoicesSignSql reads the invoice_temp made
                // by the rename above. The settings copy just before this adds setDeliveryNoteTg
                // and setCreditNoteTg, both defaulting to 0.
                db.execSQL(invoicesSignSql);

                ViewUtils.execAll(db, dropInvoiceTempSql, "ALTER TABLE off_invoices RENAME TO off_invoices_temp;",
                        "create table off_invoices(inId integer primary key autoincrement,\t\t\t\tinIdUser text DEFAULT NULL,\t\t\t\t\t\t\t\tinIdUserCustomTg tinyint(1) not null default '0',                inIdUserCustom text DEFAULT NULL,\t\t\t\t\t\t\t\tinPoNo varchar(30) DEFAULT NULL,\t\t\t\t\t\tinDate datetime DEFAULT NULL,\t\t\t\t\t\t\tinDueDate datetime DEFAULT NULL,\t\t\t\t\t\t\tinSetDueDateTg tinyint(1) NOT NULL DEFAULT '1',                inSetTerms tinyint(1) NOT NULL DEFAULT '8',                inSetTermsTg tinyint(1) NOT NULL DEFAULT '0',                inTypeId integer NOT NULL,\t\t\t\t\t\t\t\tinShip double DEFAULT NULL,\t\t\t\t\t\t\tinSetShipTg tinyint(1) NOT NULL DEFAULT '1',\t\t\t\tinSetDiscType tinyint(1) NOT NULL DEFAULT '1',\t\t\t\tinDisc varchar(30) NOT NULL DEFAULT '0.0000',\t\t\tinDiscType tinyint(1) NOT NULL DEFAULT '0',\t\t\t    inAdjmt varchar(30) NOT NULL DEFAULT '0.0000',\t\t\tinSetAdjmtTg tinyint(1) NOT NULL DEFAULT '0',\t\t\t    inSetAdjmtTxt varchar(35) NOT NULL DEFAULT 'Adjustments',\t\tinPaid varchar(30) NOT NULL DEFAULT '0.0000',\t\t    inPamountSum varchar(30) NOT NULL DEFAULT '0.0000',\t\t    inCtAmountSum varchar(30) NOT NULL DEFAULT '0.0000',\t\t    inDue varchar(30) NOT NULL DEFAULT '0.0000',\t\t    inGrandTotal varchar(30) NOT NULL DEFAULT '0.0000',\t\t    inSetGrandTotalTxt varchar(35) NOT NULL DEFAULT 'Grand Total',\t\tinCmt varchar(1000) DEFAULT NULL,\t\t\t\t\t\tinCmtAppl tinyint(1) NOT NULL DEFAULT '0',\t\t\t\tinStat tinyint(4) NOT NULL DEFAULT '1',\t\t\t\tinHash varchar(64) DEFAULT NULL,\t\t\t\t\t\tinPass varchar(255) DEFAULT NULL,\t\t\t\t\t\tinSign varchar(100) DEFAULT NULL,\t\t\t\t\t\tinSignName varchar(30) DEFAULT NULL,\t\t\t\t\t\tinSignTg tinyint(1) NOT NULL DEFAULT '0',                inCmpSignTg tinyint(1) NOT NULL DEFAULT '0',                inEmailStat tinyint(1) NOT NULL DEFAULT '1',                inEmailLastSent datetime DEFAULT NULL,\t                        inLf varchar(30) NOT NULL DEFAULT '0.0000',          inSetLfTg tinyint(1) NOT NULL DEFAULT '1',                inTxInEx tinyint(1) NOT NULL DEFAULT '0',                cId text DEFAULT NULL,\t\t\t\t\t\t\t    cmpId text NOT NULL,\t\t\t\t\t\t            lfId text DEFAULT NULL,\t\t\t\t\t\t        isActive tinyint(1) NOT NULL DEFAULT '1',   \t\t\t\tupdated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP,\tcreated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP,   syncId text default null);");

                // This reads off_invoices_temp and must run before dropOffInvoicesTempSql below.
                db.execSQL(offInvoicesSignSql);

                db.execSQL(dropOffInvoicesTempSql);

                // Lebanese Pound symbol
                db.execSQL("UPDATE currencies SET cuSymbol = ' LBP ' WHERE cuId = 38");
            case 17:
                insertDefaultCurrencies(db);
            case 18:
                // Case 18 is the last step, and the only one a database at version 18 runs.
                insertDefaultCurrencies(db);
                // The break must stay after the last case, so that every earlier version falls
                // through to the newest step. A case placed after it would be skipped by all older
                // databases.
                break;
            // An oldVersion not listed above, such as 19 or higher, changes nothing here.
            default:
                break;
        }
    }
}
