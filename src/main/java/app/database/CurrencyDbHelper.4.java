package app.database;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * This builds the local SQLite schema. Most data tables come in pairs: one keyed by a text id, and
 * an off_ twin keyed by an integer autoincrement id with an extra nullable syncId column. Apart
 * from that the columns match, so a column added to one table has to be added to its twin too.
 */
public class CurrencyDbHelper extends SQLiteOpenHelper {
    public static String databaseName;

    public static String offInvoicesCreditSql;

    public static String dropSettingsTempSql;

    /**
     * SQLiteOpenHelper calls this only when the database has no schema version yet, and it runs
     * inside one transaction. If any statement throws, everything here rolls back and runs again
     * on the next open. None of the create statements use IF NOT EXISTS, so running this on an
     * existing schema fails at the first table.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        String sqlInv;

        // SQLite ignores the lengths in varchar(n) and the widths in tinyint(n), smallint(n) and
        // int(11). They only pick the type affinity, so nothing here limits string length or
        // integer range. DEFAULT CURRENT_TIMESTAMP fills in UTC text on insert only. An UPDATE
        // leaves updated_on unchanged unless the statement sets it.
        sqlInv = "create table clients(cId text primary key,                  cType smallint(1) not null,              cName varchar(255) default null,         cPriContact varchar(255) default null,         cCmpName varchar(255) default null,         cAddStreet1 varchar(60) default null,          cAddStreet2 varchar(60) default null,          cAddCity varchar(30) default null,          cAddState varchar(20) default null,          cAddZip varchar(20) default null,          cContactNo1 varchar(20) default null,          cContactNo2 varchar(20) default null,          cEmail1 varchar(100) default null,         cEmail2 varchar(100) default null,         cCustFld1Title varchar(65) default null,          cCustFld1Value varchar(65) default null,          cCustFld2Title varchar(65) default null,          cCustFld2Value varchar(65) default null,          cShipName varchar(255) default null,         cAdd2Street1 varchar(60) default null,          cAdd2Street2 varchar(60) default null,          cAdd2City varchar(30) default null,          cAdd2State varchar(20) default null,          cAdd2Zip varchar(20) default null,          cContactNo3 varchar(20) default null,          cContactNo4 varchar(20) default null,          cEmail3 varchar(100) default null,         cEmail4 varchar(100) default null,         cCustFld3Title varchar(65) default null,          cCustFld3Value varchar(65) default null,          cCustFld4Title varchar(65) default null,          cCustFld4Value varchar(65) default null,          cBankAcct varchar(60) default null,          cCmt text,                              cmpId text not null,                     isActive tinyint(1) not null default '1',   updated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP,created_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP );";

        db.execSQL(sqlInv);

        // AUTOINCREMENT never reuses an id, even after the highest row is deleted, so off_ ids
        // only grow. syncId defaults to null.
        sqlInv = "create table off_clients(cId integer primary key autoincrement, cType smallint(1) not null,              cName varchar(255) default null,         cPriContact varchar(255) default null,         cCmpName varchar(255) default null,         cAddStreet1 varchar(60) default null,          cAddStreet2 varchar(60) default null,          cAddCity varchar(30) default null,          cAddState varchar(20) default null,          cAddZip varchar(20) default null,          cContactNo1 varchar(20) default null,          cContactNo2 varchar(20) default null,          cEmail1 varchar(100) default null,         cEmail2 varchar(100) default null,         cCustFld1Title varchar(65) default null,          cCustFld1Value varchar(65) default null,          cCustFld2Title varchar(65) default null,          cCustFld2Value varchar(65) default null,          cShipName varchar(255) default null,         cAdd2Street1 varchar(60) default null,          cAdd2Street2 varchar(60) default null,          cAdd2City varchar(30) default null,          cAdd2State varchar(20) default null,          cAdd2Zip varchar(20) default null,          cContactNo3 varchar(20) default null,          cContactNo4 varchar(20) default null,          cEmail3 varchar(100) default null,         cEmail4 varchar(100) default null,         cCustFld3Title varchar(65) default null,          cCustFld3Value varchar(65) default null,          cCustFld4Title varchar(65) default null,          cCustFld4Value varchar(65) default null,          cBankAcct varchar(60) default null,          cCmt text,                              cmpId text not null,                     isActive tinyint(1) not null default '1',   updated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP,created_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP,syncId text default null);";

        db.execSQL(sqlInv);

        // Each document kind (In, Es, Po, Cn) has its own start id, current counter, prefix and
        // length columns. The ids and counters are text columns with text defaults, so they
        // compare and sort as text. setDefaultTxId defaults to 1, the id of the "No Tax" row
        // seeded below.
        sqlInv = "create table settings(setId text primary key,\t\t\t\t\t                setInId text NOT NULL DEFAULT '1',\t\t\t\t\t\t    setInIdCurrent text NOT NULL DEFAULT '0',\t\t\t\t\t\t    setInPre varchar(15) DEFAULT NULL,\t\t\t\t\t\t\tsetInIdLength tinyint(2) DEFAULT '0',\t\t\t        \t\t\tsetEsId text NOT NULL DEFAULT '1',\t\t\t\t\t\t    setEsIdCurrent text NOT NULL DEFAULT '0',\t\t\t\t\t\t    setEsPre varchar(15) DEFAULT NULL,\t\t\t\t\t\t\tsetEsIdLength tinyint(2) DEFAULT '0',\t\t\t\t\t\t\t    setPoId text NOT NULL DEFAULT '1',\t\t\t\t\t\t    setPoIdCurrent text NOT NULL DEFAULT '0',\t\t\t\t\t\t    setPoPre varchar(15) DEFAULT NULL,\t\t\t\t\t\t\tsetPoIdLength tinyint(2) DEFAULT '0', \t\t\t\t\t\t\tsetCnId text NOT NULL DEFAULT '1',\t\t        \t\t\tsetCnIdCurrent text NOT NULL DEFAULT '0',\t\t        \t\t\tsetCnPre varchar(15) DEFAULT NULL,\t\t        \t\t\tsetCnIdLength tinyint(2) DEFAULT '0',                             setGrandTotalTxt varchar(35) DEFAULT 'Grand Total', \t\t            setCodeNoTxt varchar(30) DEFAULT 'Code No',                      setCodeNoTg tinyint(1) NOT NULL DEFAULT '0',                    setDiscType tinyint(1) NOT NULL DEFAULT '1',                    setTxInEx tinyint(1) NOT NULL DEFAULT '0',                    setShipTg tinyint(1) NOT NULL DEFAULT '1',                    setLfTg tinyint(1) NOT NULL DEFAULT '1',                    setAdjmtTxt varchar(35) NOT NULL DEFAULT 'Adjustments',         setAdjmtTg tinyint(1) NOT NULL DEFAULT '0',                    setCcustFld1Title varchar(65) DEFAULT 'Custom Field 1 Wording',       setCcustFld2Title varchar(65) DEFAULT 'Custom Field 2 Wording',       setCcustFld3Title varchar(65) DEFAULT 'Custom Field 3 Wording',       setCcustFld4Title varchar(65) DEFAULT 'Custom Field 4 Wording',       setInFtDisl text,\t\t\t\t\t\t\t\t\t\t\t\tsetInFtDislTg tinyint(1) NOT NULL DEFAULT '0',\t\t\t\t\tsetInPytOpt text,\t\t\t\t\t\t\t\t\t\t\t\tsetInPytOptTg tinyint(1) NOT NULL DEFAULT '0',\t\t\t\t\tsetDecNum tinyint(4) NOT NULL DEFAULT '2',\t\t\t\t\tsetDecSym varchar(10) NOT NULL DEFAULT '.',\t\t\t\t\tsetThndSym varchar(10) NOT NULL DEFAULT ',',\t\t\t\t\tsetResetCount tinyint(1) NOT NULL DEFAULT '0',\t\t\t\t\tsetDefaultTxId int(11) DEFAULT '1',\t\t\t\t\t            setDueDateTg tinyint(1) DEFAULT '1',                             setDeliveryNoteTg tinyint(1) NOT NULL DEFAULT '0',                    setCreditNoteTg tinyint(1) NOT NULL DEFAULT '0',                    setTerms tinyint(1) NOT NULL DEFAULT '8',                    setTermsTg tinyint(1) NOT NULL DEFAULT '0',                    setInitHelpShown tinyint(1) NOT NULL DEFAULT '1',\t\t\t\t\tcmpId text NOT NULL,\t\t\t\t\t\t\t\t\t    isActive tinyint(1) NOT NULL DEFAULT '1',\t\t\t\t\tlastSync timestamp NOT NULL DEFAULT '0000-00-00 00:00:00',\tlangId tinyint(2) NOT NULL DEFAULT '8',\t\t\t\t\tupdated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP,\t\tcreated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP);";

        db.execSQL(sqlInv);

        // The cmpId text key here is the value that the cmpId columns in the other tables hold.
        // cmpEmail1 is the only other NOT NULL column without a default, so every insert must
        // supply it.
        sqlInv = "create table company_details(cmpId text primary key,               \t\t\t\t\tcmpName varchar(300) DEFAULT NULL,\t\t\t\t\t\t\tcmpSignName varchar(30) DEFAULT NULL,\t\t\t\t\t\t\tcmpSignTitle varchar(200) DEFAULT NULL,\t\t\t\t\t\t\tcmpLogo varchar(100) DEFAULT NULL,\t\t\t\t\t\t\tcmpSign varchar(100) DEFAULT NULL,\t\t\t\t\t\t\tcmpTel1 varchar(15) DEFAULT NULL,\t\t\t\t\t\t\tcmpTel2 varchar(15) DEFAULT NULL,\t\t\t\t\t\t\tcmpFax varchar(65) DEFAULT NULL,\t\t\t\t\t\t\tcmpEmail1 varchar(65) NOT NULL,\t\t\t\t\t\t\t\tcmpEmail2 varchar(65) DEFAULT NULL,\t\t\t\t\t\t\tcmpStreet1 varchar(65) DEFAULT NULL,\t\t\t\t\t\t\tcmpStreet2 varchar(65) DEFAULT NULL,\t\t\t\t\t\t\tcmpCity varchar(30) DEFAULT NULL,\t\t\t\t\t\t\tcmpState varchar(30) DEFAULT NULL,\t\t\t\t\t\t\tcmpZip varchar(30) DEFAULT NULL,\t\t\t\t\t\t\tcmpTaxID1Title varchar(65) DEFAULT NULL,\t\t\t\t\t\t\tcmpTaxID1Value varchar(65) DEFAULT NULL,\t\t\t\t\t\t\tcmpTaxID2Title varchar(65) DEFAULT NULL,\t\t\t\t\t\t\tcmpTaxID2Value varchar(65) DEFAULT NULL,\t\t\t\t\t\t\tcmpWeb varchar(65) DEFAULT NULL,\t\t\t\t\t\t\tcuId tinyint(4) DEFAULT NULL,\t\t\t\t\t        isActive tinyint(1) NOT NULL DEFAULT '1',\t\t\t\t\tupdated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP,\t\tcreated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP);";

        db.execSQL(sqlInv);

        // users has no off_ twin. Its cmpId is nullable, so a user row can exist before it is tied
        // to a company.
        sqlInv = "create table users(id text primary key,\t\t\t\t\t\t\t\tusername varchar(100) NOT NULL,\t\t\t\t\t\t\temail varchar(100) NOT NULL,\t\t\t\t\t\t\tupdated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP,\tlast_login int(11) DEFAULT NULL,\t\t\t\t\t\t\tactive tinyint(1) DEFAULT NULL,\t\t\t\t\t\tfirst_name varchar(50) DEFAULT NULL,\t\t\t\t\t\tlast_name varchar(50) DEFAULT NULL,\t\t\t\t\t\tcompany varchar(100) DEFAULT NULL,\t\t\t\t\t\tphone varchar(20) DEFAULT NULL,\t\t\t\t\t\tcmpId text DEFAULT NULL,\t\t\t\t\t\t\t    isActive tinyint(1) NOT NULL DEFAULT '1',\t\t\t\tplanId tinyint(4) NOT NULL DEFAULT '1',\t\t\t\tplanExp datetime DEFAULT NULL);";

        db.execSQL(sqlInv);

        // pdPrice is text like the other money columns, so it sorts as text. pdCodeNo has no
        // uniqueness rule, so duplicate codes are accepted.
        sqlInv = "create table products(pdId text primary key,\t\t\t\t\t\t\t\tpdTitle varchar(512) DEFAULT NULL,\t\t\t\t\t\tpdPrice varchar(30) DEFAULT NULL,\t\t\t\t\t\tpdPriceSfx varchar(15) DEFAULT NULL,\t\t\t\t\t\tpdDesc text,\t                                        pdCodeNo varchar(35) DEFAULT NULL,                       cmpId text not null,\t\t\t\t\t\t\t\t    isActive tinyint(1) NOT NULL DEFAULT '1',\t\t\t\tupdated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP,\tcreated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP);";

        db.execSQL(sqlInv);

        // This mirrors products, with an integer autoincrement key and syncId.
        sqlInv = "create table off_products(pdId integer primary key autoincrement,\t\t\t\tpdTitle varchar(512) DEFAULT NULL,\t\t\t\t\t\tpdPrice varchar(30) DEFAULT NULL,\t\t\t\t\t\tpdPriceSfx varchar(15) DEFAULT NULL,\t\t\t\t\t\tpdDesc text,                                           pdCodeNo varchar(35) DEFAULT NULL,                       cmpId text not null,\t\t\t\t\t\t\t\t    isActive tinyint(1) NOT NULL DEFAULT '1',\t\t\t\tupdated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP,\tcreated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP,   syncId text default null);";

        db.execSQL(sqlInv);

        // Money columns such as inDisc, inPaid, inDue and inGrandTotal are varchar with a '0.0000'
        // text default, so they compare and sort as text. For example, ORDER BY inDue puts
        // '10.0000' before '9.0000', so parse or cast them before arithmetic or ordering. There
        // are no FOREIGN KEY clauses: cId, cmpId and lfId are plain columns that SQLite neither
        // checks nor cascades.
        sqlInv = "create table invoices(inId text primary key,\t\t\t\t\t\t\t\tinIdUser text DEFAULT NULL,\t\t\t\t\t\t\t\tinIdUserCustomTg tinyint(1) not null default '0',                inIdUserCustom text DEFAULT NULL,\t\t\t\t\t\t\t\tinPoNo varchar(30) DEFAULT NULL,\t\t\t\t\t\tinDate datetime DEFAULT NULL,\t\t\t\t\t\t\tinDueDate datetime DEFAULT NULL,\t\t\t\t\t\t\tinSetDueDateTg tinyint(1) NOT NULL DEFAULT '1',                inSetTerms tinyint(1) NOT NULL DEFAULT '8',                inSetTermsTg tinyint(1) NOT NULL DEFAULT '0',                inTypeId integer NOT NULL,\t\t\t\t\t\t\t\tinShip double DEFAULT NULL,\t\t\t\t\t\t\tinSetShipTg tinyint(1) NOT NULL DEFAULT '1',\t\t\t\tinSetDiscType tinyint(1) NOT NULL DEFAULT '1',\t\t\t\tinDisc varchar(30) NOT NULL DEFAULT '0.0000',\t\t\tinDiscType tinyint(1) NOT NULL DEFAULT '0',\t\t\t    inAdjmt varchar(30) NOT NULL DEFAULT '0.0000',\t\t\tinSetAdjmtTg tinyint(1) NOT NULL DEFAULT '0',\t\t\t    inSetAdjmtTxt varchar(35) NOT NULL DEFAULT 'Adjustments',\t\tinPaid varchar(30) NOT NULL DEFAULT '0.0000',\t\t    inPamountSum varchar(30) NOT NULL DEFAULT '0.0000',\t\t    inCtAmountSum varchar(30) NOT NULL DEFAULT '0.0000',\t\t    inDue varchar(30) NOT NULL DEFAULT '0.0000',\t\t    inGrandTotal varchar(30) NOT NULL DEFAULT '0.0000',\t\t    inSetGrandTotalTxt varchar(35) NOT NULL DEFAULT 'Grand Total',\t\tinCmt varchar(1000) DEFAULT NULL,\t\t\t\t\t\tinCmtAppl tinyint(1) NOT NULL DEFAULT '0',\t\t\t\tinStat tinyint(4) NOT NULL DEFAULT '1',\t\t\t\tinHash varchar(64) DEFAULT NULL,\t\t\t\t\t\tinPass varchar(255) DEFAULT NULL,\t\t\t\t\t\tinSign varchar(100) DEFAULT NULL,\t\t\t\t\t\tinSignName varchar(30) DEFAULT NULL,\t\t\t\t\t\tinSignTg tinyint(1) NOT NULL DEFAULT '0',                inCmpSignTg tinyint(1) NOT NULL DEFAULT '0',                inEmailStat tinyint(1) NOT NULL DEFAULT '1',                inEmailLastSent datetime DEFAULT NULL,\t                        inLf varchar(30) NOT NULL DEFAULT '0.0000',          inSetLfTg tinyint(1) NOT NULL DEFAULT '1',                inTxInEx tinyint(1) NOT NULL DEFAULT '0',                cId text DEFAULT NULL,\t\t\t\t\t\t\t    cmpId text NOT NULL,\t\t\t\t\t\t            lfId text DEFAULT NULL,\t\t\t\t\t\t        isActive tinyint(1) NOT NULL DEFAULT '1',   \t\t\t\tupdated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP,\tcreated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP );";

        db.execSQL(sqlInv);

        // This has the same columns as invoices, plus syncId and an integer autoincrement key.
        // Keep both column lists in step.
        sqlInv = "create table off_invoices(inId integer primary key autoincrement,\t\t\t\tinIdUser text DEFAULT NULL,\t\t\t\t\t\t\t\tinIdUserCustomTg tinyint(1) not null default '0',                inIdUserCustom text DEFAULT NULL,\t\t\t\t\t\t\t\tinPoNo varchar(30) DEFAULT NULL,\t\t\t\t\t\tinDate datetime DEFAULT NULL,\t\t\t\t\t\t\tinDueDate datetime DEFAULT NULL,\t\t\t\t\t\t\tinSetDueDateTg tinyint(1) NOT NULL DEFAULT '1',                inSetTerms tinyint(1) NOT NULL DEFAULT '8',                inSetTermsTg tinyint(1) NOT NULL DEFAULT '0',                inTypeId integer NOT NULL,\t\t\t\t\t\t\t\tinShip double DEFAULT NULL,\t\t\t\t\t\t\tinSetShipTg tinyint(1) NOT NULL DEFAULT '1',\t\t\t\tinSetDiscType tinyint(1) NOT NULL DEFAULT '1',\t\t\t\tinDisc varchar(30) NOT NULL DEFAULT '0.0000',\t\t\tinDiscType tinyint(1) NOT NULL DEFAULT '0',\t\t\t    inAdjmt varchar(30) NOT NULL DEFAULT '0.0000',\t\t\tinSetAdjmtTg tinyint(1) NOT NULL DEFAULT '0',\t\t\t    inSetAdjmtTxt varchar(35) NOT NULL DEFAULT 'Adjustments',\t\tinPaid varchar(30) NOT NULL DEFAULT '0.0000',\t\t    inPamountSum varchar(30) NOT NULL DEFAULT '0.0000',\t\t    inCtAmountSum varchar(30) NOT NULL DEFAULT '0.0000',\t\t    inDue varchar(30) NOT NULL DEFAULT '0.0000',\t\t    inGrandTotal varchar(30) NOT NULL DEFAULT '0.0000',\t\t    inSetGrandTotalTxt varchar(35) NOT NULL DEFAULT 'Grand Total',\t\tinCmt varchar(1000) DEFAULT NULL,\t\t\t\t\t\tinCmtAppl tinyint(1) NOT NULL DEFAULT '0',\t\t\t\tinStat tinyint(4) NOT NULL DEFAULT '1',\t\t\t\tinHash varchar(64) DEFAULT NULL,\t\t\t\t\t\tinPass varchar(255) DEFAULT NULL,\t\t\t\t\t\tinSign varchar(100) DEFAULT NULL,\t\t\t\t\t\tinSignName varchar(30) DEFAULT NULL,\t\t\t\t\t\tinSignTg tinyint(1) NOT NULL DEFAULT '0',                inCmpSignTg tinyint(1) NOT NULL DEFAULT '0',                inEmailStat tinyint(1) NOT NULL DEFAULT '1',                inEmailLastSent datetime DEFAULT NULL,\t                        inLf varchar(30) NOT NULL DEFAULT '0.0000',          inSetLfTg tinyint(1) NOT NULL DEFAULT '1',                inTxInEx tinyint(1) NOT NULL DEFAULT '0',                cId text DEFAULT NULL,\t\t\t\t\t\t\t    cmpId text NOT NULL,\t\t\t\t\t\t            lfId text DEFAULT NULL,\t\t\t\t\t\t        isActive tinyint(1) NOT NULL DEFAULT '1',   \t\t\t\tupdated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP,\tcreated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP,   syncId text default null);";

        db.execSQL(sqlInv);

        // invoice_types has no off_ twin and gets no seed rows here. inTypeId is its text key.
        sqlInv = "create table invoice_types(inTypeId text primary key,\t\t\t\t\t\t\t\tinType varchar(80) NOT NULL,\t\t\t\t\t\t\tcmpId text NOT NULL,\t\t\t\t\t\t\t\t    isActive tinyint(1) NOT NULL DEFAULT '1',\t\t\t\tupdated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP,   created_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP);";

        db.execSQL(sqlInv);

        // Items are tied to their invoice only through inId, with no cascade, so removing an
        // invoice leaves its items in place. txId, pdId and rId hold the ids of taxes, products
        // and receipts. itSortOrder defaults to 0, so items inserted without it tie, and rows that
        // tie come back in no fixed order.
        sqlInv = "create table items(itId text primary key,                              \t\titTitle varchar(128) DEFAULT NULL,\t\t\t\t\t\t\titPrice varchar(30) NOT NULL DEFAULT '0.0000',\t\t\titPriceSfx varchar(15) DEFAULT NULL,\t\t\t\t\t\t\titQty varchar(30) NOT NULL DEFAULT '0.0000',\t\t\titDisc varchar(30) NOT NULL DEFAULT '0.0000',\t\t\titDiscType tinyint(4) NOT NULL DEFAULT '0',\t\t\t\t\titDesc\tvarchar(500) DEFAULT NULL,                          itSortOrder smallint(2) NOT NULL DEFAULT '0',\t\t\t\t\titCodeNo varchar(35) DEFAULT NULL,                           inId text NOT NULL,\t\t\t\t\t\t                txId text DEFAULT NULL,\t\t\t\t\t\t            pdId text DEFAULT NULL,\t\t\t\t\t\t            rId text DEFAULT NULL,\t\t\t\t\t\t            isActive tinyint(1) NOT NULL DEFAULT '1',\t\t\t\t\tupdated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP,\t\tcreated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP);";

        db.execSQL(sqlInv);

        // This mirrors items, with an integer autoincrement key and syncId.
        sqlInv = "create table off_items(itId integer primary key autoincrement,\t\t\t\t\titTitle varchar(128) DEFAULT NULL,\t\t\t\t\t\t\titPrice varchar(30) NOT NULL DEFAULT '0.0000',\t\t\t    itPriceSfx varchar(15) DEFAULT NULL,\t\t\t\t\t\t\titQty varchar(30) NOT NULL DEFAULT '0.0000',\t\t\t    itDisc varchar(30) NOT NULL DEFAULT '0.0000',          \titDiscType tinyint(4) NOT NULL DEFAULT '0',\t\t\t\t\titDesc varchar(500) DEFAULT NULL,                          itSortOrder smallint(2) NOT NULL DEFAULT '0',                    itCodeNo varchar(35) DEFAULT NULL,\t\t\t\t\t        inId text NOT NULL,\t\t\t\t\t\t                txId text DEFAULT NULL,\t\t\t\t\t\t            pdId text DEFAULT NULL,\t\t\t\t\t\t            rId text DEFAULT NULL,\t\t\t\t\t\t            isActive tinyint(1) NOT NULL DEFAULT '1',\t\t\t\t\tupdated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP,\t\tcreated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP,       syncId text default null);";

        db.execSQL(sqlInv);

        // txValue is a double with REAL affinity, unlike the text money columns elsewhere, so it
        // sorts numerically. cmpId is nullable here, while most data tables require it.
        sqlInv = "create table taxes(txId text primary key,\t\t\t\t\t\t\t\t\ttxTitle varchar(256) NOT NULL,\t\t\t\t\t\t\t\ttxValue double NOT NULL DEFAULT '0',\t\t\t\t\t\ttxType tinyint(1) NOT NULL DEFAULT '1',\t\t\t\t\tcmpId text DEFAULT NULL,\t\t\t\t\t\t            isActive tinyint(1) NOT NULL DEFAULT '1',\t\t\t\t\tupdated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP,\t\tcreated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP);";

        db.execSQL(sqlInv);

        // This mirrors taxes. Its AUTOINCREMENT counter is advanced by the seed insert and delete
        // below, so its ids start above 1.
        sqlInv = "create table off_taxes(txId integer primary key autoincrement,\t\t\t\t\ttxTitle varchar(256) NOT NULL,\t\t\t\t\t\t\t\ttxValue double NOT NULL DEFAULT '0',\t\t\t\t\t\ttxType tinyint(1) NOT NULL DEFAULT '1',\t\t\t\t\tcmpId text DEFAULT NULL,\t\t\t\t\t\t            isActive tinyint(1) NOT NULL DEFAULT '1',\t\t\t\t\tupdated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP,\t\tcreated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP,       syncId text default null);";

        db.execSQL(sqlInv);

        // Default tax insertion

        sqlInv = "INSERT INTO `taxes` (`txId`, `txTitle`, `txValue`, `cmpId`, `isActive`, `updated_on`, `created_on`) VALUES (1, 'No Tax', 0, NULL, 1, '2015-07-12 17:21:59', '2015-07-12 17:21:59'); ";

        // This seeds the "No Tax" row with id 1, the same value as the settings.setDefaultTxId
        // default, so a new settings row points at this tax. txId has text affinity, so the 1 is
        // stored as the text '1'. cmpId is nullable in this table, and this row leaves it null.
        db.execSQL(sqlInv);

        // This must run before the DELETE below. Inserting the explicit id 1 is what advances the
        // AUTOINCREMENT counter for off_taxes.
        sqlInv = "INSERT INTO `off_taxes` (`txId`, `txTitle`, `txValue`, `cmpId`, `isActive`, `updated_on`, `created_on`, `syncId`) VALUES (1, 'No Tax', 0, NULL, 1, '2015-07-12 17:21:59', '2015-07-12 17:21:59', NULL); ";

        db.execSQL(sqlInv);

        // Deleting the seed row again leaves off_taxes empty, but AUTOINCREMENT has already
        // recorded 1 in sqlite_sequence. Every offline tax therefore gets txId 2 or higher and
        // never shares id 1 with the "No Tax" row in taxes. Dropping or reordering the insert or
        // this delete lets the first offline tax take id 1.
        sqlInv = "DELETE FROM " + "`off_taxes`" + " WHERE "
                + "txId"
                + " = 1";

        db.execSQL(sqlInv);

        // cuId is an integer primary key without AUTOINCREMENT, so it aliases the rowid. An
        // explicit cuId is stored as given. A missing one becomes the current maximum plus one,
        // which can reuse the id of a deleted top row. company_details.cuId is the column holding
        // a currency id.
        sqlInv = "create table currencies(cuId integer primary key,                              cuString varchar(40) NOT NULL,                             cuSymbol varchar(5) NOT NULL,                              isActive tinyint(1) NOT NULL DEFAULT '1',                  updated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP,     created_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP);";

        db.execSQL(sqlInv);

        // This has to follow the currencies create above. It runs in the same transaction, so a
        // failure here undoes the whole schema.
        insertDefaultCurrencies(db);

        // execSQL runs a single statement, so each table is its own array entry rather than one
        // joined string.
        String[] sqlPayStr = {

        "create table payments(pId text primary key,\t\t\t\t\t\t\t\t\tpDate timestamp DEFAULT NULL,\t\t\t\t\t\t\t\tpAmount varchar(30) NOT NULL DEFAULT '0.0000',\t\t\tpType int(11) NOT NULL,           \t\t\t\t\t\tpCmts varchar(100) DEFAULT NULL,\t\t\t\t            inId text NOT NULL,           \t\t\t\t\t\t    isActive tinyint(1) NOT NULL DEFAULT '1',\t\t\t\t\tupdated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP,\t\tcreated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP);",

        "create table off_payments(pId integer primary key autoincrement,\t\t\t\t\tpDate timestamp DEFAULT NULL,\t\t\t\t\t\t\t\tpAmount varchar(30) NOT NULL DEFAULT '0.0000',\t\t\tpType int(11) NOT NULL,           \t\t\t\t\t\tpCmts varchar(100) DEFAULT NULL,\t\t\t\t            inId text NOT NULL,           \t\t\t\t\t\t    isActive tinyint(1) NOT NULL DEFAULT '1',\t\t\t\t\tupdated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP,\t\tcreated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP,       syncId text default null);",


        "create table payment_types(pTypeId integer primary key,\t\t\t\t\t\t\t\tptTitle varchar(80) NOT NULL,\t\t\t\t\t\t\tisActive tinyint(1) NOT NULL DEFAULT '1',\t\t\t\tupdated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP,   created_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP);"

        };

        // The tables are created in array order. Nothing here depends on that order, because no
        // FOREIGN KEY clauses link them.
        for (String aSqlPayStr : sqlPayStr) {
            db.execSQL(aSqlPayStr);
        }
        //Default payment type insertion

        sqlPayStr = new String[] {

        "INSERT INTO `payment_types` (`pTypeId`, `ptTitle`, `isActive`, `updated_on`, `created_on`) VALUES (1, 'None', 1, '2015-07-20 04:03:43', '2015-07-20 04:03:43');",

        "INSERT INTO `payment_types` (`pTypeId`, `ptTitle`, `isActive`, `updated_on`, `created_on`) VALUES (2, 'Cash', 1, '2015-07-20 03:05:09', '2015-07-20 04:03:43');",

        "INSERT INTO `payment_types` (`pTypeId`, `ptTitle`, `isActive`, `updated_on`, `created_on`) VALUES (3, 'Cheque', 1, '2015-07-20 04:03:43', '2015-07-20 04:03:43');",

        "INSERT INTO `payment_types` (`pTypeId`, `ptTitle`, `isActive`, `updated_on`, `created_on`) VALUES (4, 'Credit Card', 1, '2015-07-20 04:03:43', '2015-07-20 04:03:43');",

        "INSERT INTO `payment_types` (`pTypeId`, `ptTitle`, `isActive`, `updated_on`, `created_on`) VALUES (5, 'Fund Transfer', 1, '2015-07-20 04:03:43', '2015-07-20 04:03:43');",

        "INSERT INTO `payment_types` (`pTypeId`, `ptTitle`, `isActive`, `updated_on`, `created_on`) VALUES (6, 'PayPal', 1, '2015-07-20 04:03:43', '2015-07-20 04:03:43');",

        "INSERT INTO `payment_types` (`pTypeId`, `ptTitle`, `isActive`, `updated_on`, `created_on`) VALUES (7, 'COD', 1, '2015-07-20 04:03:43', '2015-07-20 04:03:43');"

        };

        // payments.pType stores these fixed ids 1 to 7, so renumbering or removing a seed row
        // changes what existing payments mean. The seed rows use literal timestamps, so they come
        // out the same on every install.
        for (String aSqlPayStr : sqlPayStr) {
            db.execSQL(aSqlPayStr);
        }

        // receipt_types, like payment_types and currencies, has no off_ twin and no cmpId. The
        // same lookup rows serve every company.
        sqlPayStr = new String[] {
        "create table receipts(rId text primary key,\t\t\t\t\t                rImg varchar(100) DEFAULT NULL,\t\t\t\t\t\t\trDate timestamp DEFAULT NULL,\t\t\t\t\t\t        rAmount varchar(30) NOT NULL DEFAULT '0',\t\t\t\t\trTypeId tinyint(4) NOT NULL,\t\t\t\t\t            rCmts varchar(500) DEFAULT NULL,\t\t\t\t\t        inId text NOT NULL,\t\t\t\t\t                    isActive tinyint(1) NOT NULL DEFAULT '1',\t\t\t\t\tupdated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP,\t\tcreated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP);",

        "create table off_receipts(rId integer primary key autoincrement,\t\t\t\t\trImg varchar(100) DEFAULT NULL,\t\t\t\t\t\t\trDate timestamp DEFAULT NULL,\t\t\t\t\t\t        rAmount varchar(30) NOT NULL DEFAULT '0',\t\t\t\t\trTypeId tinyint(4) NOT NULL,\t\t\t\t\t            rCmts varchar(500) DEFAULT NULL,\t\t\t\t\t        inId text NOT NULL,\t\t\t\t\t                    isActive tinyint(1) NOT NULL DEFAULT '1',\t\t\t\t\tupdated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP,\t\tcreated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP,       syncId text default null);",


        "create table receipt_types(rTypeId integer primary key,\t\t\t\t\t\t\t\trtTitle varchar(80) NOT NULL,\t\t\t\t\t\t\t    isActive tinyint(1) NOT NULL DEFAULT '1',\t\t\t\t    updated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP,       created_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP);"

        };

        for (String aSqlPayStr : sqlPayStr) {
            db.execSQL(aSqlPayStr);
        }
        // This must come after the loop above has created receipt_types. receipts.rTypeId and
        // off_receipts.rTypeId hold receipt type ids.
        seedReceiptTypes(db);

        // taxes_group has no off_ twin, so every row carries text ids. In credit_transactions both
        // inIdCnId and inId are required, and ctAmount is text with a '0.0000' default.
        sqlPayStr = new String[] {
        "create table taxes_group(txGpId text primary key,\t\t\t\t\t\t\t\t\ttxIdGpId text NOT NULL,\t\t            \t\t\t\t\ttxId text NOT NULL,\t\t\t\t\t\t                isActive tinyint(1) NOT NULL DEFAULT '1',\t\t\t\t\tupdated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP,\t\tcreated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP);",

        "create table credit_transactions(ctId text primary key,\t\t\t\t\t\t\t\t\tctDate datetime DEFAULT NULL,                              inIdCnId text NOT NULL,\t\t            \t\t\t\t\tinId text NOT NULL,\t\t            \t\t\t\t\tctAmount varchar(30) NOT NULL DEFAULT '0.0000',              isActive tinyint(1) NOT NULL DEFAULT '1',\t\t\t\t\tupdated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP,\t\tcreated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP);",

        "create table off_credit_transactions(ctId integer primary key autoincrement,\t\t\t\t\tctDate datetime DEFAULT NULL,                              inIdCnId text NOT NULL,\t\t            \t\t\t\t\tinId text NOT NULL,\t\t            \t\t\t\t\tctAmount varchar(30) NOT NULL DEFAULT '0.0000',              isActive tinyint(1) NOT NULL DEFAULT '1',\t\t\t\t\tupdated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP,\t\tcreated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP,       syncId text default null);"
        };

        for (String aSqlPayStr : sqlPayStr) {
            db.execSQL(aSqlPayStr);
        }

        // Late fee and PDF option tables
        sqlPayStr = new String[] {

        "create table late_fees(lfId text primary key,\t\t\t\t\t\t\t\t\tlfTitle varchar(30) NOT NULL,\t\t\t\t\t\t\t\tlfAmount varchar(30) NOT NULL DEFAULT '0.0000',            \tlfType tinyint(1) NOT NULL DEFAULT '0',\t\t\t\t\tlfTermType tinyint(1) NOT NULL DEFAULT '1',\t\t\t\t\t            cmpId text NOT NULL,\t\t\t\t\t\t                isActive tinyint(1) NOT NULL DEFAULT '1',\t\t\t\t\tupdated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP,\t\tcreated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP);",

        "create table off_late_fees(lfId integer primary key autoincrement,\t\t\t\t\tlfTitle varchar(30) NOT NULL,\t\t\t\t\t\t\t\tlfAmount varchar(30) NOT NULL DEFAULT '0.0000',  \t\t\tlfType tinyint(1) NOT NULL DEFAULT '0',\t\t\t\t\tlfTermType tinyint(1) NOT NULL DEFAULT '1',\t\t\t\t\t            cmpId text NOT NULL,    \t\t\t\t\t\t            isActive tinyint(1) NOT NULL DEFAULT '1',\t\t\t\t\tupdated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP,\t\tcreated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP,       syncId text default null);",

        "create table pdf_options(pdfOptId text primary key,\t\t\t\t                    pdfOptCmpLogoTg tinyint(1) NOT NULL DEFAULT '0',\t\t\t\t\tpdfOptCmpSignTg tinyint(1) NOT NULL DEFAULT '0',\t\t\t\t\tpdfOptClientSignTg tinyint(1) NOT NULL DEFAULT '0',\t\t\t\t\tsetInPytImg varchar(100),\t\t\t\t\t                    setInPytImgTg tinyint(1) NOT NULL DEFAULT '0',\t\t\t\t\tsetInPytUrl varchar(100),\t\t\t\t\t                    setInPytUrlTg tinyint(1) NOT NULL DEFAULT '0',\t\t\t\t\tsetEsPytOpt text,\t\t\t\t\t                            setEsPytOptTg tinyint(1) NOT NULL DEFAULT '0',\t\t\t\t\tsetPoPytOpt text,\t\t\t\t\t                            setPoPytOptTg tinyint(1) NOT NULL DEFAULT '0',\t\t\t\t\tsetCnPytOpt text,\t\t\t\t\t                            setCnPytOptTg tinyint(1) NOT NULL DEFAULT '0',\t\t\t\t\tsetEsFtDisl text,\t\t\t\t\t                            setEsFtDislTg tinyint(1) NOT NULL DEFAULT '0',\t\t\t\t\tsetPoFtDisl text,\t\t\t\t\t                            setPoFtDislTg tinyint(1) NOT NULL DEFAULT '0',\t\t\t\t\tsetCnFtDisl text,\t\t\t\t\t                            setCnFtDislTg tinyint(1) NOT NULL DEFAULT '0',\t\t\t\t\tpdfOptItCodeNoColTg tinyint(1) NOT NULL DEFAULT '0',\t\t\t\t\tpdfOptItQtyPriceColTg tinyint(1) NOT NULL DEFAULT '1',\t\t\t\t\tpdfOptItTaxColTg tinyint(1) NOT NULL DEFAULT '0',\t\t\t\t\tpdfOptCmpNameFs float(4,2) NOT NULL DEFAULT '13.50',\t\t\t\tpdfOptBodyFs float(4,2) NOT NULL DEFAULT '12.00',\t\t\t\tpdfOptFooterFs float(4,2) NOT NULL DEFAULT '8.00',\t\t\t\t\tpdfOptHeaderFs float(4,2) NOT NULL DEFAULT '24.00',\t\t\t\tpdfOptHeaderFf tinyint(1) NOT NULL DEFAULT '10',\t\t\t\t\tpdfOptBodyFf tinyint(1) NOT NULL DEFAULT '9',\t\t\t\t\tpdfOptFooterFf tinyint(1) NOT NULL DEFAULT '5',\t\t\t\t\tpdfOptCmpNameFf tinyint(1) NOT NULL DEFAULT '10',\t\t\t\t\tpdfOptColor tinyint(1) NOT NULL DEFAULT '1',                    pdfOptHeaderImg tinyint(1) NOT NULL DEFAULT '0',                    pdfOptWatermarkImg tinyint(1) NOT NULL DEFAULT '0',                    cmpId text NOT NULL,\t\t\t\t\t\t\t            isActive tinyint(1) NOT NULL DEFAULT '1',                    updated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP,\t\tcreated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP);"

        };

        // pdf_options has no off_ twin. float(4,2) only gives REAL affinity, so a default such as
        // '13.50' is stored as the number 13.5 and the (4,2) precision is not enforced.
        // late_fees.lfId is the value invoices.lfId holds.
        for (String aSqlPayStr : sqlPayStr) {
            db.execSQL(aSqlPayStr);
        }

    }

}
