/*
 * Creates and migrates the app's local SQLite schema, and seeds its lookup rows. SQLiteOpenHelper
 * calls onCreate for a database with no stored version, which builds every table in its current
 * layout in one pass. It calls onUpgrade for an older database, whose switch enters at the stored
 * version and falls through each later step. Most steps rebuild a table the same way: rename it to
 * a temp name, create the new layout, copy rows with one of the static INSERT ... SELECT *
 * strings, then drop the temp table. insertDefaultCurrencies and seedReceiptTypes use INSERT OR
 * IGNORE, so repeat calls only add missing ids.
 */
package app.database;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import app.chart.InvoiceUtils;
import app.data.util.ViewUtils;

import java.math.BigInteger;

// Static SQL statement strings for copying and restoring database tables during schema
// upgrades, plus the constructor that opens the database.
public class CurrencyDbHelper extends SQLiteOpenHelper {

    static {
        BigInteger integer = BigInteger.ZERO;
    }

    /**
     * Case 3 runs this right after it creates settings_temp with 22 columns in the same order as
     * the old settings table. SELECT * is positional, so a settings table with a different column
     * count makes SQLite reject the insert instead of copying. For example, 23 source columns
     * against 22 target columns raises an error that aborts the whole upgrade.
     */
    public static String copySettingsToTempSql = "INSERT INTO settings_temp SELECT * FROM settings;";
    /**
     * Used only in case 3, and only after the copy above. In the reverse order every settings row
     * would be dropped before it was saved. The new settings table of the same name cannot be
     * created until this drop has freed the name.
     */
    public static String dropSettingsSql = "DROP TABLE settings;";
    /**
     * Restores case 3's backup. The list names target columns in the new settings, while SELECT *
     * yields settings_temp's columns in their declared order, so the two must match one for one:
     * 22 names here for 22 temp columns. The new setInIdLength, setEsIdLength and setPoIdLength
     * are not listed, so each restored row gets their default '0'.
     */
    public static String restoreSettingsSql = "INSERT INTO settings (setId,setInId,setInIdCurrent,setInPre,setEsId,setEsIdCurrent,setEsPre,setPoId,setPoIdCurrent,setPoPre,setInFtDisl,setInFtDislTg,setInPytOpt,setInPytOptTg,setDecNum,setDecSym,setThndSym,cmpId,isActive,lastSync,updated_on,created_on) SELECT * FROM settings_temp;";
    /**
     * Case 4's restore after settings is renamed to settings_temp. These 25 names follow the
     * layout case 3 produced, with a length column after each prefix column. The only column the
     * case-4 table adds, setDefaultTxId, is missing here, so it becomes '1' on every copied row.
     */
    public static String restoreSettingsWithLengthsSql = "INSERT INTO settings (setId,setInId,setInIdCurrent,setInPre,setInIdLength,setEsId,setEsIdCurrent,setEsPre,setEsIdLength,setPoId,setPoIdCurrent,setPoPre,setPoIdLength,setInFtDisl,setInFtDislTg,setInPytOpt,setInPytOptTg,setDecNum,setDecSym,setThndSym,cmpId,isActive,lastSync,updated_on,created_on) SELECT * FROM settings_temp;";


    /**
     * Case 4 copy into the rebuilt items. The 15 names are the pre-upgrade items layout, in its
     * order. itSortOrder, which the case-4 table adds after itDesc, is omitted, so every migrated
     * item gets sort order '0'.
     */
    public static String itemsTableSql = "INSERT INTO items (itId,itTitle,itPrice,itPriceSfx,itQty,itDisc,itDiscType,itDesc,inId,txId,pdId,rId,isActive,updated_on,created_on) SELECT * FROM items_temp;";
    /**
     * The off_items counterpart of the copy above: the same 15 names plus syncId last, 16 in all,
     * matching off_items_temp column for column. itSortOrder again falls back to its default '0'.
     */
    public static String offItemsTableSql = "INSERT INTO off_items (itId,itTitle,itPrice,itPriceSfx,itQty,itDisc,itDiscType,itDesc,inId,txId,pdId,rId,isActive,updated_on,created_on,syncId) SELECT * FROM off_items_temp;";
    /**
     * Passed as the first statement of the execAll call that follows the items copy, so items_temp
     * is removed only after its rows are in the new items. Dropping it first would lose every item
     * row, since the upgrade keeps no other copy.
     */
    public static String dropItemsTempSql = "DROP TABLE items_temp;";
    /**
     * Closes case 4. Like every temp drop in this class, it has to come after the matching copy,
     * because once the temp table is dropped its rows are gone.
     */
    public static String dropOffItemsTempSql = "DROP TABLE off_items_temp;";

    /**
     * Case 9 copy, read through the itemsCopy119Sql alias. It lists 16 names, now including
     * itSortOrder from case 4, in the case-4 items order. The case-9 table adds itCodeNo after
     * itSortOrder; it is left out here, so it stays null for every migrated item.
     */
    public static String itemsCopySql = "INSERT INTO items (itId,itTitle,itPrice,itPriceSfx,itQty,itDisc,itDiscType,itDesc,itSortOrder,inId,txId,pdId,rId,isActive,updated_on,created_on) SELECT * FROM items_temp_1_1_9;";
    /**
     * off_items version of the case-9 copy: 17 names ending in syncId, read through
     * offItemsCopy119Sql. itCodeNo stays null for every copied row.
     */
    public static String offItemsCopySql = "INSERT INTO off_items (itId,itTitle,itPrice,itPriceSfx,itQty,itDisc,itDiscType,itDesc,itSortOrder,inId,txId,pdId,rId,isActive,updated_on,created_on,syncId) SELECT * FROM off_items_temp_1_1_9;";
    /**
     * Case 9 backs up items under its own suffixed name instead of items_temp, so this drop pairs
     * only with the case-9 rename. It is passed first to the off_items execAll call, after the
     * items copy.
     */
    public static String dropItemsTemp119Sql = "DROP TABLE items_temp_1_1_9;";
    /**
     * Ends case 9's item work, after offItemsCopy119Sql has moved the off_items rows into the
     * rebuilt table.
     */
    public static String dropOffItemsTemp119Sql  = "DROP TABLE off_items_temp_1_1_9;";

    /**
     * Case 5 copy: 22 names in the pre-upgrade invoices order. The rebuilt table adds
     * inIdUserCustomTg, inIdUserCustom and inTxInEx; because they are absent here, each migrated
     * invoice gets '0', null and '0' for them. Example: the old table supplies 22 values per row,
     * and SQLite fills the other 3 of the 25 new columns from their defaults.
     */
    public static String invoicesTableSql = "INSERT INTO invoices (inId,inIdUser,inPoNo,inDate,inDueDate,inTypeId,inShip,inPaid,inDue,inGrandTotal,inCmt,inCmtAppl,inStat,inHash,inPass,inSign,inSignName,cId,cmpId,isActive,updated_on,created_on) SELECT * FROM invoice_temp;";
    /**
     * The same copy into off_invoices: 23 names with syncId last, so each pending row keeps its
     * syncId value through the rebuild.
     */
    public static String offInvoicesTableSql = "INSERT INTO off_invoices (inId,inIdUser,inPoNo,inDate,inDueDate,inTypeId,inShip,inPaid,inDue,inGrandTotal,inCmt,inCmtAppl,inStat,inHash,inPass,inSign,inSignName,cId,cmpId,isActive,updated_on,created_on,syncId) SELECT * FROM off_invoices_temp;";
    /**
     * invoice_temp is the backup name for cases 5, 6, 8, 10, 12, 15 and 16. SQLite refuses to
     * rename a table onto an existing name, so each of those steps has to run this drop before a
     * later step renames invoices again. An upgrade that starts at version 5 creates and drops
     * invoice_temp seven times.
     */
    public static String dropInvoiceTempSql = "DROP TABLE invoice_temp;";
    /**
     * The off_invoices backup follows the same rule: every rebuild step drops off_invoices_temp
     * before a later step in the same run renames off_invoices to that name again.
     */
    public static String dropOffInvoicesTempSql = "DROP TABLE off_invoices_temp;";

    /**
     * Case 6 copy of taxes: 7 names in the old order. The rebuilt table puts the new txType column
     * after txValue, and every migrated tax gets its default '1'.
     */
    public static String restoreTaxesSql = "INSERT INTO taxes (txId,txTitle,txValue,cmpId,isActive,updated_on,created_on) SELECT * FROM taxes_temp;";
    /**
     * off_taxes version of the case-6 copy: 8 names ending with syncId. txType is again '1' for
     * every copied row.
     */
    public static String restoreOffTaxesSql = "INSERT INTO off_taxes (txId,txTitle,txValue,cmpId,isActive,updated_on,created_on,syncId) SELECT * FROM off_taxes_temp;";
    /**
     * Passed first to the execAll call after the taxes copy, so the backup is dropped only once
     * its rows have moved into the new taxes.
     */
    public static String dropTaxesTempSql = "DROP TABLE taxes_temp;";
    /**
     * Ends the off_taxes rebuild in case 6, right after restoreOffTaxesSql. It runs before
     * taxes_group is created and before invoices are renamed.
     */
    public static String dropOffTaxesTempSql = "DROP TABLE off_taxes_temp;";

    /**
     * Case 9 runs this after the products copy that ends its first execAll call. The rename to
     * products_temp, the new create and that copy all have to come first, or the product rows are
     * lost.
     */
    public static String dropProductsTempSql = "DROP TABLE products_temp;";
    /**
     * Passed first to case 9's items execAll call, after off_products has been refilled. It
     * therefore runs before items is renamed in that same call.
     */
    public static String dropOffProductsTempSql = "DROP TABLE off_products_temp;";

    /**
     * Case 6 invoices copy: 25 names including inTxInEx from case 5, in the case-5 table order
     * where inTxInEx follows cmpId. The case-6 table adds lfId and inLf after cmpId, and they
     * become null and '0.0000' for migrated invoices.
     */
    public static String invoicesLateFeesSql = "INSERT INTO invoices (inId,inIdUser,inIdUserCustomTg,inIdUserCustom,inPoNo,inDate,inDueDate,inTypeId,inShip,inPaid,inDue,inGrandTotal,inCmt,inCmtAppl,inStat,inHash,inPass,inSign,inSignName,cId,cmpId,inTxInEx,isActive,updated_on,created_on) SELECT * FROM invoice_temp;";
    /**
     * Off-table twin of the case-6 copy: 26 names ending in syncId, read after off_invoices is
     * renamed to off_invoices_temp.
     */
    public static String offInvoicesLateFeesSql = "INSERT INTO off_invoices (inId,inIdUser,inIdUserCustomTg,inIdUserCustom,inPoNo,inDate,inDueDate,inTypeId,inShip,inPaid,inDue,inGrandTotal,inCmt,inCmtAppl,inStat,inHash,inPass,inSign,inSignName,cId,cmpId,inTxInEx,isActive,updated_on,created_on,syncId) SELECT * FROM off_invoices_temp;";

    /**
     * Case 7 clients copy: 28 names. The rebuilt clients table adds four custom-field title/value
     * pairs, two after cEmail2 and two after cEmail4, and all eight columns are null for migrated
     * clients.
     */
    public static String clientsTableSql = "INSERT INTO clients (cId,cType,cName,cAddStreet1,cAddStreet2,cAddCity,cAddState,cAddZip,cContactNo1,cContactNo2,cEmail1,cEmail2,cShipName,cAdd2Street1,cAdd2Street2,cAdd2City,cAdd2State,cAdd2Zip,cContactNo3,cContactNo4,cEmail3,cEmail4,cBankAcct,cCmt,cmpId,isActive,created_on,updated_on) SELECT * FROM table_clients_temp;";
    /**
     * Targets off_clients, reading from table_off_clients_temp: 29 names with syncId last. Case 7
     * runs it after it renames off_clients and creates the new layout.
     */
    public static String clientsCopySql = "INSERT INTO off_clients (cId,cType,cName,cAddStreet1,cAddStreet2,cAddCity,cAddState,cAddZip,cContactNo1,cContactNo2,cEmail1,cEmail2,cShipName,cAdd2Street1,cAdd2Street2,cAdd2City,cAdd2State,cAdd2Zip,cContactNo3,cContactNo4,cEmail3,cEmail4,cBankAcct,cCmt,cmpId,isActive,created_on,updated_on,syncId) SELECT * FROM table_off_clients_temp;";
    /**
     * Case 7 passes this first to the off_clients execAll call, after clientsTableSql has moved
     * the client rows into the new table.
     */
    public static String dropClientsTempSql = "DROP TABLE table_clients_temp;";
    /**
     * Ends case 7, after clientsCopySql has refilled off_clients. Case 14 later renames
     * off_clients to this same name, which requires the table to be gone.
     */
    public static String dropOffClientsTempSql = "DROP TABLE table_off_clients_temp;";

    /**
     * Case 8 invoices copy: 27 names, now with lfId and inLf from case 6. The case-8 table adds
     * inPamountSum and inCtAmountSum after inPaid, so migrated invoices start both at '0.0000'.
     */
    public static String invoicesCreditSql = "INSERT INTO invoices (inId,inIdUser,inIdUserCustomTg,inIdUserCustom,inPoNo,inDate,inDueDate,inTypeId,inShip,inPaid,inDue,inGrandTotal,inCmt,inCmtAppl,inStat,inHash,inPass,inSign,inSignName,cId,cmpId,lfId,inLf,inTxInEx,isActive,updated_on,created_on) SELECT * FROM invoice_temp;";
    /**
     * off_invoices twin of the case-8 copy: 28 names with syncId last.
     */
    public static String offInvoicesCreditSql = "INSERT INTO off_invoices (inId,inIdUser,inIdUserCustomTg,inIdUserCustom,inPoNo,inDate,inDueDate,inTypeId,inShip,inPaid,inDue,inGrandTotal,inCmt,inCmtAppl,inStat,inHash,inPass,inSign,inSignName,cId,cmpId,lfId,inLf,inTxInEx,isActive,updated_on,created_on,syncId) SELECT * FROM off_invoices_temp;";

    /**
     * Same text as dropSettingsTempLaterSql. Only case 9 uses this name; either string removes the
     * settings backup once a restore has run.
     */
    public static String dropSettingsTempSql = "DROP TABLE settings_temp;";

    /**
     * Case 10 invoices copy: 29 names in the case-8 order. The new inSignTg, inEmailStat and
     * inEmailLastSent are omitted, so migrated invoices get '0', '1' and null for them.
     */
    public static String invoicesEmailSql = "INSERT INTO invoices (inId,inIdUser,inIdUserCustomTg,inIdUserCustom,inPoNo,inDate,inDueDate,inTypeId,inShip,inPaid,inPamountSum,inCtAmountSum,inDue,inGrandTotal,inCmt,inCmtAppl,inStat,inHash,inPass,inSign,inSignName,cId,cmpId,lfId,inLf,inTxInEx,isActive,updated_on,created_on) SELECT * FROM invoice_temp;";
    /**
     * off_invoices twin of the case-10 copy: 30 names with syncId, for the 33-column table case 10
     * creates.
     */
    public static String offInvoicesEmailSql = "INSERT INTO off_invoices (inId,inIdUser,inIdUserCustomTg,inIdUserCustom,inPoNo,inDate,inDueDate,inTypeId,inShip,inPaid,inPamountSum,inCtAmountSum,inDue,inGrandTotal,inCmt,inCmtAppl,inStat,inHash,inPass,inSign,inSignName,cId,cmpId,lfId,inLf,inTxInEx,isActive,updated_on,created_on,syncId) SELECT * FROM off_invoices_temp;";

    /**
     * 32 names matching the invoices table that case 10 leaves; case 12 reads them through the
     * invoicesDiscountSql alias. The case-12 table inserts nine columns among these, and each
     * migrated invoice takes their defaults: for example inDisc and inAdjmt get '0.0000',
     * inSetAdjmtTxt gets 'Adjustments' and inSetGrandTotalTxt gets 'Grand Total'.
     */
    public static String invoicesSignSql = "INSERT INTO invoices (inId,inIdUser,inIdUserCustomTg,inIdUserCustom,inPoNo,inDate,inDueDate,inTypeId,inShip,inPaid,inPamountSum,inCtAmountSum,inDue,inGrandTotal,inCmt,inCmtAppl,inStat,inHash,inPass,inSign,inSignName,inSignTg,inEmailStat,inEmailLastSent,cId,cmpId,lfId,inLf,inTxInEx,isActive,updated_on,created_on) SELECT * FROM invoice_temp;";
    /**
     * off_invoices twin of the statement above: 33 names with syncId, read by case 12 through
     * offInvoicesDiscountSql.
     */
    public static String offInvoicesSignSql = "INSERT INTO off_invoices (inId,inIdUser,inIdUserCustomTg,inIdUserCustom,inPoNo,inDate,inDueDate,inTypeId,inShip,inPaid,inPamountSum,inCtAmountSum,inDue,inGrandTotal,inCmt,inCmtAppl,inStat,inHash,inPass,inSign,inSignName,inSignTg,inEmailStat,inEmailLastSent,cId,cmpId,lfId,inLf,inTxInEx,isActive,updated_on,created_on,syncId) SELECT * FROM off_invoices_temp;";

    /**
     * Used by cases 3, 4, 8, 12, 15 and 16. In cases 4, 12, 15 and 16 it is passed as the first
     * statement of the execAll call that starts the next table's rebuild, so the settings backup
     * is gone before items or invoices are renamed.
     */
    public static String dropSettingsTempLaterSql = "DROP TABLE settings_temp;";

    /**
     * 34 names matching the pdf_options table that case 12 creates; case 13 reads them through
     * restorePdfOptionsSql. The case-13 table adds pdfOptColor, pdfOptHeaderImg and
     * pdfOptWatermarkImg before cmpId, and migrated rows get '1', '0' and '0' for them.
     */
    public static String pdfOptionsTableSql = "INSERT INTO pdf_options (pdfOptId,pdfOptCmpLogoTg,pdfOptCmpSignTg,pdfOptClientSignTg,setInPytImg,setInPytImgTg,setInPytUrl,setInPytUrlTg,setEsPytOpt,setEsPytOptTg,setPoPytOpt,setPoPytOptTg,setCnPytOpt,setCnPytOptTg,setEsFtDisl,setEsFtDislTg,setPoFtDisl,setPoFtDislTg,setCnFtDisl,setCnFtDislTg,pdfOptItCodeNoColTg,pdfOptItQtyPriceColTg,pdfOptItTaxColTg,pdfOptCmpNameFs,pdfOptBodyFs,pdfOptFooterFs,pdfOptHeaderFs,pdfOptHeaderFf,pdfOptBodyFf,pdfOptFooterFf,pdfOptCmpNameFf,cmpId,updated_on,created_on)  SELECT * FROM pdf_options_temp;";
    /**
     * Dropped at the end of case 13. Case 14 renames pdf_options to this same name, which SQLite
     * allows only after this drop.
     */
    public static String dropPdfOptionsTempSql = "DROP TABLE pdf_options_temp;";

    /**
     * Case 14 clients copy: 36 names in the case-7 order. The new cPriContact and cCmpName
     * columns, placed after cName, are left out and stay null for migrated clients.
     */
    public static String clientsCustomSql = "INSERT INTO clients (cId,cType,cName,cAddStreet1,cAddStreet2,cAddCity,cAddState,cAddZip,cContactNo1,cContactNo2,cEmail1,cEmail2,cCustFld1Title,cCustFld1Value,cCustFld2Title,cCustFld2Value,cShipName,cAdd2Street1,cAdd2Street2,cAdd2City,cAdd2State,cAdd2Zip,cContactNo3,cContactNo4,cEmail3,cEmail4,cCustFld3Title,cCustFld3Value,cCustFld4Title,cCustFld4Value,cBankAcct,cCmt,cmpId,isActive,updated_on,created_on)  SELECT * FROM table_clients_temp;";
    /**
     * Same text as dropClientsTempSql. Case 14 passes it first to the off_clients execAll call,
     * after clientsCustomSql has copied the rows.
     */
    public static String dropClientsTempFieldsSql = "DROP TABLE table_clients_temp;";
    /**
     * Case 14 off_clients copy: 37 names with syncId, read through the offClientsCustomSql alias.
     */
    public static String offClientsCustomIndexSql = "INSERT INTO off_clients (cId,cType,cName,cAddStreet1,cAddStreet2,cAddCity,cAddState,cAddZip,cContactNo1,cContactNo2,cEmail1,cEmail2,cCustFld1Title,cCustFld1Value,cCustFld2Title,cCustFld2Value,cShipName,cAdd2Street1,cAdd2Street2,cAdd2City,cAdd2State,cAdd2Zip,cContactNo3,cContactNo4,cEmail3,cEmail4,cCustFld3Title,cCustFld3Value,cCustFld4Title,cCustFld4Value,cBankAcct,cCmt,cmpId,isActive,updated_on,created_on,syncId)  SELECT * FROM table_off_clients_temp;";
    /**
     * Passed first to case 14's pdf_options execAll call, which removes the off_clients backup
     * before pdf_options is renamed.
     */
    public static String dropOffClientsTempFieldsSql = "DROP TABLE table_off_clients_temp;";

    /**
     * Case 14 pdf_options copy: 37 names matching the case-13 layout. The rebuilt table adds
     * isActive after cmpId, so every migrated options row gets its default '1'.
     */
    public static String pdfOptionsRestoreSql = "INSERT INTO pdf_options (pdfOptId,pdfOptCmpLogoTg,pdfOptCmpSignTg,pdfOptClientSignTg,setInPytImg,setInPytImgTg,setInPytUrl,setInPytUrlTg,setEsPytOpt,setEsPytOptTg,setPoPytOpt,setPoPytOptTg,setCnPytOpt,setCnPytOptTg,setEsFtDisl,setEsFtDislTg,setPoFtDisl,setPoFtDislTg,setCnFtDisl,setCnFtDislTg,pdfOptItCodeNoColTg,pdfOptItQtyPriceColTg,pdfOptItTaxColTg,pdfOptCmpNameFs,pdfOptBodyFs,pdfOptFooterFs,pdfOptHeaderFs,pdfOptHeaderFf,pdfOptBodyFf,pdfOptFooterFf,pdfOptCmpNameFf,pdfOptColor,pdfOptHeaderImg,pdfOptWatermarkImg,cmpId,updated_on,created_on)  SELECT * FROM pdf_options_temp;";
    /**
     * Same text as dropPdfOptionsTempSql; it closes the pdf_options part of case 14.
     */
    public static String dropPdfOptionsTempFieldsSql = "DROP TABLE pdf_options_temp;";
    /**
     * 41 names matching the invoices table that case 12 creates; case 15 reads them through
     * invoicesTermsSql. The case-15 table adds inSetDueDateTg, inSetTerms and inSetTermsTg after
     * inDueDate, which gives migrated invoices '1', '8' and '0'.
     */
    public static String restoreInvoicesFullSql = "INSERT INTO invoices (inId,inIdUser,inIdUserCustomTg,inIdUserCustom,inPoNo,inDate,inDueDate,inTypeId,inShip,inSetShipTg,inSetDiscType,inDisc,inDiscType,inAdjmt,inSetAdjmtTg,inSetAdjmtTxt,inPaid,inPamountSum,inCtAmountSum,inDue,inGrandTotal,inSetGrandTotalTxt,inCmt,inCmtAppl,inStat,inHash,inPass,inSign,inSignName,inSignTg,inEmailStat,inEmailLastSent,inLf,inSetLfTg,inTxInEx,cId,cmpId,lfId,isActive,updated_on,created_on) SELECT * FROM invoice_temp;";
    /**
     * Inserts into off_invoices, not invoices: 42 names with syncId, the off_ twin of the
     * statement above. Case 15 reads it through offInvoicesTermsSql.
     */
    public static String invoicesLateSql = "INSERT INTO off_invoices (inId,inIdUser,inIdUserCustomTg,inIdUserCustom,inPoNo,inDate,inDueDate,inTypeId,inShip,inSetShipTg,inSetDiscType,inDisc,inDiscType,inAdjmt,inSetAdjmtTg,inSetAdjmtTxt,inPaid,inPamountSum,inCtAmountSum,inDue,inGrandTotal,inSetGrandTotalTxt,inCmt,inCmtAppl,inStat,inHash,inPass,inSign,inSignName,inSignTg,inEmailStat,inEmailLastSent,inLf,inSetLfTg,inTxInEx,cId,cmpId,lfId,isActive,updated_on,created_on,syncId) SELECT * FROM off_invoices_temp;";
    /**
     * Case 16 copy: 44 names matching the case-15 invoices layout. The only column the case-16
     * table adds, inCmpSignTg after inSignTg, is missing here and becomes '0', so each migrated
     * invoice ends with 45 columns.
     */
    public static String invoicesFeeSql = "INSERT INTO invoices (inId,inIdUser,inIdUserCustomTg,inIdUserCustom,inPoNo,inDate,inDueDate,inSetDueDateTg,inSetTerms,inSetTermsTg,inTypeId,inShip,inSetShipTg,inSetDiscType,inDisc,inDiscType,inAdjmt,inSetAdjmtTg,inSetAdjmtTxt,inPaid,inPamountSum,inCtAmountSum,inDue,inGrandTotal,inSetGrandTotalTxt,inCmt,inCmtAppl,inStat,inHash,inPass,inSign,inSignName,inSignTg,inEmailStat,inEmailLastSent,inLf,inSetLfTg,inTxInEx,cId,cmpId,lfId,isActive,updated_on,created_on) SELECT * FROM invoice_temp;";
    /**
     * off_invoices twin of the case-16 copy: 45 names ending in syncId, for a 46-column table.
     */
    public static String offInvoicesFeeSql = "INSERT INTO off_invoices (inId,inIdUser,inIdUserCustomTg,inIdUserCustom,inPoNo,inDate,inDueDate,inSetDueDateTg,inSetTerms,inSetTermsTg,inTypeId,inShip,inSetShipTg,inSetDiscType,inDisc,inDiscType,inAdjmt,inSetAdjmtTg,inSetAdjmtTxt,inPaid,inPamountSum,inCtAmountSum,inDue,inGrandTotal,inSetGrandTotalTxt,inCmt,inCmtAppl,inStat,inHash,inPass,inSign,inSignName,inSignTg,inEmailStat,inEmailLastSent,inLf,inSetLfTg,inTxInEx,cId,cmpId,lfId,isActive,updated_on,created_on,syncId) SELECT * FROM off_invoices_temp;";

    public static String databaseName;
    /**
     * These aliases are filled by the static block below, not at their declaration. Static field
     * initialisers and static blocks run in source order, so when that block runs every constant
     * above already holds its string.
     */
    public static String itemsCopy119Sql;
    public static String offItemsCopy119Sql;
    public static String invoicesDiscountSql;
    public static String offInvoicesDiscountSql;
    public static String restorePdfOptionsSql;
    public static String offClientsCustomSql;
    public static String invoicesTermsSql;
    public static String offInvoicesTermsSql;

    // Pairs each statement name that onUpgrade reads with the valued statement of its case.
    static {
        // Case 9 reads its item copies through these two names. They point at the 16- and 17-name
        // statements that include itSortOrder, which matches the tables case 4 left behind.
        itemsCopy119Sql = itemsCopySql;
        offItemsCopy119Sql = offItemsCopySql;
        // Case 12's invoices copy has to read the layout that case 10 leaves, so this alias points
        // at invoicesSignSql, whose 32 names are exactly that layout.
        invoicesDiscountSql = invoicesSignSql;
        // The same pairing for off_invoices in case 12, with syncId as the 33rd name.
        offInvoicesDiscountSql = offInvoicesSignSql;
        // Case 13 copies pdf_options as case 12 created it. This alias therefore points at the
        // 34-name list, not at the 37-name pdfOptionsRestoreSql that case 14 uses.
        restorePdfOptionsSql = pdfOptionsTableSql;
        // Case 14's off_clients copy reads through this name, which points at the 37-name list
        // with syncId.
        offClientsCustomSql = offClientsCustomIndexSql;
        // Case 15 copies the 41-column invoices table that case 12 built, so this alias points at
        // restoreInvoicesFullSql.
        invoicesTermsSql = restoreInvoicesFullSql;
        // The off_invoices half of case 15 reads invoicesLateSql, which inserts into off_invoices
        // with 42 names.
        offInvoicesTermsSql = invoicesLateSql;
    }


    /**
     * Opens or creates the database under a fixed file name, with the default cursor factory
     * (null) and schema version 19. SQLiteOpenHelper compares 19 with the stored version: if none
     * is stored it runs onCreate, and if a lower one is stored it runs onUpgrade. Raising the
     * number needs a new switch case, and the break that now follows case 18 has to move to that
     * new last case; otherwise databases at 18 stop before the new step.
     */
    public CurrencyDbHelper(Context context) {
        super(context, "proinvoicingDB.db", null, 19);
    }

    /**
     * Builds the current schema in one pass on a database with no stored version. SQLiteOpenHelper
     * runs this inside a transaction and stores version 19 only after it returns, so a statement
     * that throws leaves nothing behind, and onCreate runs again on the next open. A new database
     * never goes through onUpgrade, so each table here carries the layout the last upgrade step
     * produces. Any column a future step adds must also be added here, or new installs will lack
     * it.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        // One string is reused for every single-table statement. Each assignment is executed
        // before the next one overwrites it, so an assignment and the execSQL after it must stay
        // together.
        String sqlInv;

        // clients keyed by a text cId: 38 columns, the same layout that case 14 of onUpgrade ends
        // with. No rows are seeded.
        sqlInv = "create table clients(cId text primary key,                  cType smallint(1) not null,              cName varchar(255) default null,         cPriContact varchar(255) default null,         cCmpName varchar(255) default null,         cAddStreet1 varchar(60) default null,          cAddStreet2 varchar(60) default null,          cAddCity varchar(30) default null,          cAddState varchar(20) default null,          cAddZip varchar(20) default null,          cContactNo1 varchar(20) default null,          cContactNo2 varchar(20) default null,          cEmail1 varchar(100) default null,         cEmail2 varchar(100) default null,         cCustFld1Title varchar(65) default null,          cCustFld1Value varchar(65) default null,          cCustFld2Title varchar(65) default null,          cCustFld2Value varchar(65) default null,          cShipName varchar(255) default null,         cAdd2Street1 varchar(60) default null,          cAdd2Street2 varchar(60) default null,          cAdd2City varchar(30) default null,          cAdd2State varchar(20) default null,          cAdd2Zip varchar(20) default null,          cContactNo3 varchar(20) default null,          cContactNo4 varchar(20) default null,          cEmail3 varchar(100) default null,         cEmail4 varchar(100) default null,         cCustFld3Title varchar(65) default null,          cCustFld3Value varchar(65) default null,          cCustFld4Title varchar(65) default null,          cCustFld4Value varchar(65) default null,          cBankAcct varchar(60) default null,          cCmt text,                              cmpId text not null,                     isActive tinyint(1) not null default '1',   updated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP,created_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP );";

        // execSQL runs exactly one statement and throws on an SQL error, which aborts onCreate and
        // rolls back its transaction.
        db.execSQL(sqlInv);

        // off_clients mirrors clients, but keys rows with an INTEGER PRIMARY KEY AUTOINCREMENT, so
        // SQLite picks the ids and never reuses one from a deleted row. It also adds a trailing
        // syncId that defaults to null.
        sqlInv = "create table off_clients(cId integer primary key autoincrement, cType smallint(1) not null,              cName varchar(255) default null,         cPriContact varchar(255) default null,         cCmpName varchar(255) default null,         cAddStreet1 varchar(60) default null,          cAddStreet2 varchar(60) default null,          cAddCity varchar(30) default null,          cAddState varchar(20) default null,          cAddZip varchar(20) default null,          cContactNo1 varchar(20) default null,          cContactNo2 varchar(20) default null,          cEmail1 varchar(100) default null,         cEmail2 varchar(100) default null,         cCustFld1Title varchar(65) default null,          cCustFld1Value varchar(65) default null,          cCustFld2Title varchar(65) default null,          cCustFld2Value varchar(65) default null,          cShipName varchar(255) default null,         cAdd2Street1 varchar(60) default null,          cAdd2Street2 varchar(60) default null,          cAdd2City varchar(30) default null,          cAdd2State varchar(20) default null,          cAdd2Zip varchar(20) default null,          cContactNo3 varchar(20) default null,          cContactNo4 varchar(20) default null,          cEmail3 varchar(100) default null,         cEmail4 varchar(100) default null,         cCustFld3Title varchar(65) default null,          cCustFld3Value varchar(65) default null,          cCustFld4Title varchar(65) default null,          cCustFld4Value varchar(65) default null,          cBankAcct varchar(60) default null,          cCmt text,                              cmpId text not null,                     isActive tinyint(1) not null default '1',   updated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP,created_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP,syncId text default null);";

        db.execSQL(sqlInv);

        // settings in its final 51-column form, matching the table case 16 creates. No settings
        // row is inserted here. Every column except setId and cmpId has a default or accepts null,
        // so an insert that supplies only those two fills the rest, for example setDecNum '2',
        // setDecSym '.' and setThndSym ','.
        sqlInv = "create table settings(setId text primary key,\t\t\t\t\t                setInId text NOT NULL DEFAULT '1',\t\t\t\t\t\t    setInIdCurrent text NOT NULL DEFAULT '0',\t\t\t\t\t\t    setInPre varchar(15) DEFAULT NULL,\t\t\t\t\t\t\tsetInIdLength tinyint(2) DEFAULT '0',\t\t\t        \t\t\tsetEsId text NOT NULL DEFAULT '1',\t\t\t\t\t\t    setEsIdCurrent text NOT NULL DEFAULT '0',\t\t\t\t\t\t    setEsPre varchar(15) DEFAULT NULL,\t\t\t\t\t\t\tsetEsIdLength tinyint(2) DEFAULT '0',\t\t\t\t\t\t\t    setPoId text NOT NULL DEFAULT '1',\t\t\t\t\t\t    setPoIdCurrent text NOT NULL DEFAULT '0',\t\t\t\t\t\t    setPoPre varchar(15) DEFAULT NULL,\t\t\t\t\t\t\tsetPoIdLength tinyint(2) DEFAULT '0', \t\t\t\t\t\t\tsetCnId text NOT NULL DEFAULT '1',\t\t        \t\t\tsetCnIdCurrent text NOT NULL DEFAULT '0',\t\t        \t\t\tsetCnPre varchar(15) DEFAULT NULL,\t\t        \t\t\tsetCnIdLength tinyint(2) DEFAULT '0',                             setGrandTotalTxt varchar(35) DEFAULT 'Grand Total', \t\t            setCodeNoTxt varchar(30) DEFAULT 'Code No',                      setCodeNoTg tinyint(1) NOT NULL DEFAULT '0',                    setDiscType tinyint(1) NOT NULL DEFAULT '1',                    setTxInEx tinyint(1) NOT NULL DEFAULT '0',                    setShipTg tinyint(1) NOT NULL DEFAULT '1',                    setLfTg tinyint(1) NOT NULL DEFAULT '1',                    setAdjmtTxt varchar(35) NOT NULL DEFAULT 'Adjustments',         setAdjmtTg tinyint(1) NOT NULL DEFAULT '0',                    setCcustFld1Title varchar(65) DEFAULT 'Custom Field 1 Wording',       setCcustFld2Title varchar(65) DEFAULT 'Custom Field 2 Wording',       setCcustFld3Title varchar(65) DEFAULT 'Custom Field 3 Wording',       setCcustFld4Title varchar(65) DEFAULT 'Custom Field 4 Wording',       setInFtDisl text,\t\t\t\t\t\t\t\t\t\t\t\tsetInFtDislTg tinyint(1) NOT NULL DEFAULT '0',\t\t\t\t\tsetInPytOpt text,\t\t\t\t\t\t\t\t\t\t\t\tsetInPytOptTg tinyint(1) NOT NULL DEFAULT '0',\t\t\t\t\tsetDecNum tinyint(4) NOT NULL DEFAULT '2',\t\t\t\t\tsetDecSym varchar(10) NOT NULL DEFAULT '.',\t\t\t\t\tsetThndSym varchar(10) NOT NULL DEFAULT ',',\t\t\t\t\tsetResetCount tinyint(1) NOT NULL DEFAULT '0',\t\t\t\t\tsetDefaultTxId int(11) DEFAULT '1',\t\t\t\t\t            setDueDateTg tinyint(1) DEFAULT '1',                             setDeliveryNoteTg tinyint(1) NOT NULL DEFAULT '0',                    setCreditNoteTg tinyint(1) NOT NULL DEFAULT '0',                    setTerms tinyint(1) NOT NULL DEFAULT '8',                    setTermsTg tinyint(1) NOT NULL DEFAULT '0',                    setInitHelpShown tinyint(1) NOT NULL DEFAULT '1',\t\t\t\t\tcmpId text NOT NULL,\t\t\t\t\t\t\t\t\t    isActive tinyint(1) NOT NULL DEFAULT '1',\t\t\t\t\tlastSync timestamp NOT NULL DEFAULT '0000-00-00 00:00:00',\tlangId tinyint(2) NOT NULL DEFAULT '8',\t\t\t\t\tupdated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP,\t\tcreated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP);";

        db.execSQL(sqlInv);

        // company_details is keyed by a text cmpId and has no off_ twin. cmpEmail1 is NOT NULL
        // with no default, so an insert that omits it fails. No upgrade step rebuilds this table.
        sqlInv = "create table company_details(cmpId text primary key,               \t\t\t\t\tcmpName varchar(300) DEFAULT NULL,\t\t\t\t\t\t\tcmpSignName varchar(30) DEFAULT NULL,\t\t\t\t\t\t\tcmpSignTitle varchar(200) DEFAULT NULL,\t\t\t\t\t\t\tcmpLogo varchar(100) DEFAULT NULL,\t\t\t\t\t\t\tcmpSign varchar(100) DEFAULT NULL,\t\t\t\t\t\t\tcmpTel1 varchar(15) DEFAULT NULL,\t\t\t\t\t\t\tcmpTel2 varchar(15) DEFAULT NULL,\t\t\t\t\t\t\tcmpFax varchar(65) DEFAULT NULL,\t\t\t\t\t\t\tcmpEmail1 varchar(65) NOT NULL,\t\t\t\t\t\t\t\tcmpEmail2 varchar(65) DEFAULT NULL,\t\t\t\t\t\t\tcmpStreet1 varchar(65) DEFAULT NULL,\t\t\t\t\t\t\tcmpStreet2 varchar(65) DEFAULT NULL,\t\t\t\t\t\t\tcmpCity varchar(30) DEFAULT NULL,\t\t\t\t\t\t\tcmpState varchar(30) DEFAULT NULL,\t\t\t\t\t\t\tcmpZip varchar(30) DEFAULT NULL,\t\t\t\t\t\t\tcmpTaxID1Title varchar(65) DEFAULT NULL,\t\t\t\t\t\t\tcmpTaxID1Value varchar(65) DEFAULT NULL,\t\t\t\t\t\t\tcmpTaxID2Title varchar(65) DEFAULT NULL,\t\t\t\t\t\t\tcmpTaxID2Value varchar(65) DEFAULT NULL,\t\t\t\t\t\t\tcmpWeb varchar(65) DEFAULT NULL,\t\t\t\t\t\t\tcuId tinyint(4) DEFAULT NULL,\t\t\t\t\t        isActive tinyint(1) NOT NULL DEFAULT '1',\t\t\t\t\tupdated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP,\t\tcreated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP);";

        db.execSQL(sqlInv);

        // users: username and email are NOT NULL with no default. planId defaults to '1' and
        // planExp to null. onUpgrade never alters this table.
        sqlInv = "create table users(id text primary key,\t\t\t\t\t\t\t\tusername varchar(100) NOT NULL,\t\t\t\t\t\t\temail varchar(100) NOT NULL,\t\t\t\t\t\t\tupdated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP,\tlast_login int(11) DEFAULT NULL,\t\t\t\t\t\t\tactive tinyint(1) DEFAULT NULL,\t\t\t\t\t\tfirst_name varchar(50) DEFAULT NULL,\t\t\t\t\t\tlast_name varchar(50) DEFAULT NULL,\t\t\t\t\t\tcompany varchar(100) DEFAULT NULL,\t\t\t\t\t\tphone varchar(20) DEFAULT NULL,\t\t\t\t\t\tcmpId text DEFAULT NULL,\t\t\t\t\t\t\t    isActive tinyint(1) NOT NULL DEFAULT '1',\t\t\t\tplanId tinyint(4) NOT NULL DEFAULT '1',\t\t\t\tplanExp datetime DEFAULT NULL);";

        db.execSQL(sqlInv);

        // products in the 10-column layout that case 9 reaches, with pdCodeNo after pdDesc. Prices
        // are declared varchar, which gives them TEXT affinity in SQLite, so they are stored as
        // the strings written.
        sqlInv = "create table products(pdId text primary key,\t\t\t\t\t\t\t\tpdTitle varchar(512) DEFAULT NULL,\t\t\t\t\t\tpdPrice varchar(30) DEFAULT NULL,\t\t\t\t\t\tpdPriceSfx varchar(15) DEFAULT NULL,\t\t\t\t\t\tpdDesc text,\t                                        pdCodeNo varchar(35) DEFAULT NULL,                       cmpId text not null,\t\t\t\t\t\t\t\t    isActive tinyint(1) NOT NULL DEFAULT '1',\t\t\t\tupdated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP,\tcreated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP);";

        db.execSQL(sqlInv);

        // off_products has the same columns as products, with an autoincrement integer pdId and a
        // trailing syncId, matching case 9's rebuild.
        sqlInv = "create table off_products(pdId integer primary key autoincrement,\t\t\t\tpdTitle varchar(512) DEFAULT NULL,\t\t\t\t\t\tpdPrice varchar(30) DEFAULT NULL,\t\t\t\t\t\tpdPriceSfx varchar(15) DEFAULT NULL,\t\t\t\t\t\tpdDesc text,                                           pdCodeNo varchar(35) DEFAULT NULL,                       cmpId text not null,\t\t\t\t\t\t\t\t    isActive tinyint(1) NOT NULL DEFAULT '1',\t\t\t\tupdated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP,\tcreated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP,   syncId text default null);";

        db.execSQL(sqlInv);

        // invoices in its 45-column form, the layout case 16 ends with. inTypeId and cmpId are NOT
        // NULL with no defaults. The money columns are varchar defaulting to the text '0.0000',
        // and inShip is the one amount declared double.
        sqlInv = "create table invoices(inId text primary key,\t\t\t\t\t\t\t\tinIdUser text DEFAULT NULL,\t\t\t\t\t\t\t\tinIdUserCustomTg tinyint(1) not null default '0',                inIdUserCustom text DEFAULT NULL,\t\t\t\t\t\t\t\tinPoNo varchar(30) DEFAULT NULL,\t\t\t\t\t\tinDate datetime DEFAULT NULL,\t\t\t\t\t\t\tinDueDate datetime DEFAULT NULL,\t\t\t\t\t\t\tinSetDueDateTg tinyint(1) NOT NULL DEFAULT '1',                inSetTerms tinyint(1) NOT NULL DEFAULT '8',                inSetTermsTg tinyint(1) NOT NULL DEFAULT '0',                inTypeId integer NOT NULL,\t\t\t\t\t\t\t\tinShip double DEFAULT NULL,\t\t\t\t\t\t\tinSetShipTg tinyint(1) NOT NULL DEFAULT '1',\t\t\t\tinSetDiscType tinyint(1) NOT NULL DEFAULT '1',\t\t\t\tinDisc varchar(30) NOT NULL DEFAULT '0.0000',\t\t\tinDiscType tinyint(1) NOT NULL DEFAULT '0',\t\t\t    inAdjmt varchar(30) NOT NULL DEFAULT '0.0000',\t\t\tinSetAdjmtTg tinyint(1) NOT NULL DEFAULT '0',\t\t\t    inSetAdjmtTxt varchar(35) NOT NULL DEFAULT 'Adjustments',\t\tinPaid varchar(30) NOT NULL DEFAULT '0.0000',\t\t    inPamountSum varchar(30) NOT NULL DEFAULT '0.0000',\t\t    inCtAmountSum varchar(30) NOT NULL DEFAULT '0.0000',\t\t    inDue varchar(30) NOT NULL DEFAULT '0.0000',\t\t    inGrandTotal varchar(30) NOT NULL DEFAULT '0.0000',\t\t    inSetGrandTotalTxt varchar(35) NOT NULL DEFAULT 'Grand Total',\t\tinCmt varchar(1000) DEFAULT NULL,\t\t\t\t\t\tinCmtAppl tinyint(1) NOT NULL DEFAULT '0',\t\t\t\tinStat tinyint(4) NOT NULL DEFAULT '1',\t\t\t\tinHash varchar(64) DEFAULT NULL,\t\t\t\t\t\tinPass varchar(255) DEFAULT NULL,\t\t\t\t\t\tinSign varchar(100) DEFAULT NULL,\t\t\t\t\t\tinSignName varchar(30) DEFAULT NULL,\t\t\t\t\t\tinSignTg tinyint(1) NOT NULL DEFAULT '0',                inCmpSignTg tinyint(1) NOT NULL DEFAULT '0',                inEmailStat tinyint(1) NOT NULL DEFAULT '1',                inEmailLastSent datetime DEFAULT NULL,\t                        inLf varchar(30) NOT NULL DEFAULT '0.0000',          inSetLfTg tinyint(1) NOT NULL DEFAULT '1',                inTxInEx tinyint(1) NOT NULL DEFAULT '0',                cId text DEFAULT NULL,\t\t\t\t\t\t\t    cmpId text NOT NULL,\t\t\t\t\t\t            lfId text DEFAULT NULL,\t\t\t\t\t\t        isActive tinyint(1) NOT NULL DEFAULT '1',   \t\t\t\tupdated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP,\tcreated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP );";

        db.execSQL(sqlInv);

        // off_invoices is the invoices layout with an autoincrement integer inId and syncId
        // appended, 46 columns in all.
        sqlInv = "create table off_invoices(inId integer primary key autoincrement,\t\t\t\tinIdUser text DEFAULT NULL,\t\t\t\t\t\t\t\tinIdUserCustomTg tinyint(1) not null default '0',                inIdUserCustom text DEFAULT NULL,\t\t\t\t\t\t\t\tinPoNo varchar(30) DEFAULT NULL,\t\t\t\t\t\tinDate datetime DEFAULT NULL,\t\t\t\t\t\t\tinDueDate datetime DEFAULT NULL,\t\t\t\t\t\t\tinSetDueDateTg tinyint(1) NOT NULL DEFAULT '1',                inSetTerms tinyint(1) NOT NULL DEFAULT '8',                inSetTermsTg tinyint(1) NOT NULL DEFAULT '0',                inTypeId integer NOT NULL,\t\t\t\t\t\t\t\tinShip double DEFAULT NULL,\t\t\t\t\t\t\tinSetShipTg tinyint(1) NOT NULL DEFAULT '1',\t\t\t\tinSetDiscType tinyint(1) NOT NULL DEFAULT '1',\t\t\t\tinDisc varchar(30) NOT NULL DEFAULT '0.0000',\t\t\tinDiscType tinyint(1) NOT NULL DEFAULT '0',\t\t\t    inAdjmt varchar(30) NOT NULL DEFAULT '0.0000',\t\t\tinSetAdjmtTg tinyint(1) NOT NULL DEFAULT '0',\t\t\t    inSetAdjmtTxt varchar(35) NOT NULL DEFAULT 'Adjustments',\t\tinPaid varchar(30) NOT NULL DEFAULT '0.0000',\t\t    inPamountSum varchar(30) NOT NULL DEFAULT '0.0000',\t\t    inCtAmountSum varchar(30) NOT NULL DEFAULT '0.0000',\t\t    inDue varchar(30) NOT NULL DEFAULT '0.0000',\t\t    inGrandTotal varchar(30) NOT NULL DEFAULT '0.0000',\t\t    inSetGrandTotalTxt varchar(35) NOT NULL DEFAULT 'Grand Total',\t\tinCmt varchar(1000) DEFAULT NULL,\t\t\t\t\t\tinCmtAppl tinyint(1) NOT NULL DEFAULT '0',\t\t\t\tinStat tinyint(4) NOT NULL DEFAULT '1',\t\t\t\tinHash varchar(64) DEFAULT NULL,\t\t\t\t\t\tinPass varchar(255) DEFAULT NULL,\t\t\t\t\t\tinSign varchar(100) DEFAULT NULL,\t\t\t\t\t\tinSignName varchar(30) DEFAULT NULL,\t\t\t\t\t\tinSignTg tinyint(1) NOT NULL DEFAULT '0',                inCmpSignTg tinyint(1) NOT NULL DEFAULT '0',                inEmailStat tinyint(1) NOT NULL DEFAULT '1',                inEmailLastSent datetime DEFAULT NULL,\t                        inLf varchar(30) NOT NULL DEFAULT '0.0000',          inSetLfTg tinyint(1) NOT NULL DEFAULT '1',                inTxInEx tinyint(1) NOT NULL DEFAULT '0',                cId text DEFAULT NULL,\t\t\t\t\t\t\t    cmpId text NOT NULL,\t\t\t\t\t\t            lfId text DEFAULT NULL,\t\t\t\t\t\t        isActive tinyint(1) NOT NULL DEFAULT '1',   \t\t\t\tupdated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP,\tcreated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP,   syncId text default null);";

        db.execSQL(sqlInv);

        // invoice_types has no off_ twin, gets no seed rows here, and no upgrade step touches it.
        sqlInv = "create table invoice_types(inTypeId text primary key,\t\t\t\t\t\t\t\tinType varchar(80) NOT NULL,\t\t\t\t\t\t\tcmpId text NOT NULL,\t\t\t\t\t\t\t\t    isActive tinyint(1) NOT NULL DEFAULT '1',\t\t\t\tupdated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP,   created_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP);";

        db.execSQL(sqlInv);

        // items in the 17-column layout case 9 reaches. inId is NOT NULL with no default, so every
        // item insert must supply it. Price, quantity and discount are text columns defaulting to
        // '0.0000'.
        sqlInv = "create table items(itId text primary key,                              \t\titTitle varchar(128) DEFAULT NULL,\t\t\t\t\t\t\titPrice varchar(30) NOT NULL DEFAULT '0.0000',\t\t\titPriceSfx varchar(15) DEFAULT NULL,\t\t\t\t\t\t\titQty varchar(30) NOT NULL DEFAULT '0.0000',\t\t\titDisc varchar(30) NOT NULL DEFAULT '0.0000',\t\t\titDiscType tinyint(4) NOT NULL DEFAULT '0',\t\t\t\t\titDesc\tvarchar(500) DEFAULT NULL,                          itSortOrder smallint(2) NOT NULL DEFAULT '0',\t\t\t\t\titCodeNo varchar(35) DEFAULT NULL,                           inId text NOT NULL,\t\t\t\t\t\t                txId text DEFAULT NULL,\t\t\t\t\t\t            pdId text DEFAULT NULL,\t\t\t\t\t\t            rId text DEFAULT NULL,\t\t\t\t\t\t            isActive tinyint(1) NOT NULL DEFAULT '1',\t\t\t\t\tupdated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP,\t\tcreated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP);";

        db.execSQL(sqlInv);

        // off_items has the same 17 columns as items, with an autoincrement itId, plus syncId, 18
        // in all.
        sqlInv = "create table off_items(itId integer primary key autoincrement,\t\t\t\t\titTitle varchar(128) DEFAULT NULL,\t\t\t\t\t\t\titPrice varchar(30) NOT NULL DEFAULT '0.0000',\t\t\t    itPriceSfx varchar(15) DEFAULT NULL,\t\t\t\t\t\t\titQty varchar(30) NOT NULL DEFAULT '0.0000',\t\t\t    itDisc varchar(30) NOT NULL DEFAULT '0.0000',          \titDiscType tinyint(4) NOT NULL DEFAULT '0',\t\t\t\t\titDesc varchar(500) DEFAULT NULL,                          itSortOrder smallint(2) NOT NULL DEFAULT '0',                    itCodeNo varchar(35) DEFAULT NULL,\t\t\t\t\t        inId text NOT NULL,\t\t\t\t\t\t                txId text DEFAULT NULL,\t\t\t\t\t\t            pdId text DEFAULT NULL,\t\t\t\t\t\t            rId text DEFAULT NULL,\t\t\t\t\t\t            isActive tinyint(1) NOT NULL DEFAULT '1',\t\t\t\t\tupdated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP,\t\tcreated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP,       syncId text default null);";

        db.execSQL(sqlInv);

        // taxes in the 8-column layout case 6 produces. txType defaults to '1', and txValue is a
        // double defaulting to 0.
        sqlInv = "create table taxes(txId text primary key,\t\t\t\t\t\t\t\t\ttxTitle varchar(256) NOT NULL,\t\t\t\t\t\t\t\ttxValue double NOT NULL DEFAULT '0',\t\t\t\t\t\ttxType tinyint(1) NOT NULL DEFAULT '1',\t\t\t\t\tcmpId text DEFAULT NULL,\t\t\t\t\t\t            isActive tinyint(1) NOT NULL DEFAULT '1',\t\t\t\t\tupdated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP,\t\tcreated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP);";

        db.execSQL(sqlInv);

        // off_taxes is taxes with an autoincrement integer txId and a trailing syncId.
        sqlInv = "create table off_taxes(txId integer primary key autoincrement,\t\t\t\t\ttxTitle varchar(256) NOT NULL,\t\t\t\t\t\t\t\ttxValue double NOT NULL DEFAULT '0',\t\t\t\t\t\ttxType tinyint(1) NOT NULL DEFAULT '1',\t\t\t\t\tcmpId text DEFAULT NULL,\t\t\t\t\t\t            isActive tinyint(1) NOT NULL DEFAULT '1',\t\t\t\t\tupdated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP,\t\tcreated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP,       syncId text default null);";

        db.execSQL(sqlInv);

        // Default tax insertion

        sqlInv = "INSERT INTO `taxes` (`txId`, `txTitle`, `txValue`, `cmpId`, `isActive`, `updated_on`, `created_on`) VALUES (1, 'No Tax', 0, NULL, 1, '2015-07-12 17:21:59', '2015-07-12 17:21:59'); ";

        // Seeds the 'No Tax' row with txId 1, value 0 and a null cmpId. The id is the same as the
        // declared default '1' of settings.setDefaultTxId.
        db.execSQL(sqlInv);

        // Writes the same row into off_taxes, with a null syncId.
        sqlInv = "INSERT INTO `off_taxes` (`txId`, `txTitle`, `txValue`, `cmpId`, `isActive`, `updated_on`, `created_on`, `syncId`) VALUES (1, 'No Tax', 0, NULL, 1, '2015-07-12 17:21:59', '2015-07-12 17:21:59', NULL); ";

        db.execSQL(sqlInv);

        // Removes the row just inserted, so off_taxes ends onCreate empty while taxes keeps txId
        // 1. Because off_taxes is AUTOINCREMENT, the insert already recorded 1 in sqlite_sequence,
        // and the delete does not reset it. The first row SQLite numbers in off_taxes later
        // therefore gets id 2.
        sqlInv = "DELETE FROM " + "`off_taxes`" + " WHERE "
                + "txId"
                + " = 1";

        db.execSQL(sqlInv);

        // currencies uses an INTEGER PRIMARY KEY, so cuId is the rowid. cuSymbol is declared
        // varchar(5), but SQLite does not enforce declared lengths, so seeded six-character
        // symbols such as '  SFr ' are kept whole.
        sqlInv = "create table currencies(cuId integer primary key,                              cuString varchar(40) NOT NULL,                             cuSymbol varchar(5) NOT NULL,                              isActive tinyint(1) NOT NULL DEFAULT '1',                  updated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP,     created_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP);";

        db.execSQL(sqlInv);

        // Must follow the create above, because the inserts need the table. Fills ids 1 to 71.
        insertDefaultCurrencies(db);

        // Creates payments, its off_ twin and payment_types. payment_types has an integer key and
        // no off_ twin.
        String[] sqlPayStr = {

        "create table payments(pId text primary key,\t\t\t\t\t\t\t\t\tpDate timestamp DEFAULT NULL,\t\t\t\t\t\t\t\tpAmount varchar(30) NOT NULL DEFAULT '0.0000',\t\t\tpType int(11) NOT NULL,           \t\t\t\t\t\tpCmts varchar(100) DEFAULT NULL,\t\t\t\t            inId text NOT NULL,           \t\t\t\t\t\t    isActive tinyint(1) NOT NULL DEFAULT '1',\t\t\t\t\tupdated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP,\t\tcreated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP);",

        "create table off_payments(pId integer primary key autoincrement,\t\t\t\t\tpDate timestamp DEFAULT NULL,\t\t\t\t\t\t\t\tpAmount varchar(30) NOT NULL DEFAULT '0.0000',\t\t\tpType int(11) NOT NULL,           \t\t\t\t\t\tpCmts varchar(100) DEFAULT NULL,\t\t\t\t            inId text NOT NULL,           \t\t\t\t\t\t    isActive tinyint(1) NOT NULL DEFAULT '1',\t\t\t\t\tupdated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP,\t\tcreated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP,       syncId text default null);",


        "create table payment_types(pTypeId integer primary key,\t\t\t\t\t\t\t\tptTitle varchar(80) NOT NULL,\t\t\t\t\t\t\tisActive tinyint(1) NOT NULL DEFAULT '1',\t\t\t\tupdated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP,   created_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP);"

        };

        // Runs the three creates in array order. The array is reassigned for each later group, so
        // each loop runs only the group just assigned.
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

        // Plain INSERTs, not INSERT OR IGNORE: payment_types was just created empty, so ids 1 to 7
        // cannot clash. No upgrade step creates or seeds payment_types.
        for (String aSqlPayStr : sqlPayStr) {
            db.execSQL(aSqlPayStr);
        }

        // Receipt tables written the same way as the three creates in case 1 of onUpgrade, so new
        // databases and upgraded version-1 databases get the same layout.
        sqlPayStr = new String[] {
        "create table receipts(rId text primary key,\t\t\t\t\t                rImg varchar(100) DEFAULT NULL,\t\t\t\t\t\t\trDate timestamp DEFAULT NULL,\t\t\t\t\t\t        rAmount varchar(30) NOT NULL DEFAULT '0',\t\t\t\t\trTypeId tinyint(4) NOT NULL,\t\t\t\t\t            rCmts varchar(500) DEFAULT NULL,\t\t\t\t\t        inId text NOT NULL,\t\t\t\t\t                    isActive tinyint(1) NOT NULL DEFAULT '1',\t\t\t\t\tupdated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP,\t\tcreated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP);",

        "create table off_receipts(rId integer primary key autoincrement,\t\t\t\t\trImg varchar(100) DEFAULT NULL,\t\t\t\t\t\t\trDate timestamp DEFAULT NULL,\t\t\t\t\t\t        rAmount varchar(30) NOT NULL DEFAULT '0',\t\t\t\t\trTypeId tinyint(4) NOT NULL,\t\t\t\t\t            rCmts varchar(500) DEFAULT NULL,\t\t\t\t\t        inId text NOT NULL,\t\t\t\t\t                    isActive tinyint(1) NOT NULL DEFAULT '1',\t\t\t\t\tupdated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP,\t\tcreated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP,       syncId text default null);",


        "create table receipt_types(rTypeId integer primary key,\t\t\t\t\t\t\t\trtTitle varchar(80) NOT NULL,\t\t\t\t\t\t\t    isActive tinyint(1) NOT NULL DEFAULT '1',\t\t\t\t    updated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP,       created_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP);"

        };

        // Creates receipts, off_receipts and receipt_types in that order. receipt_types has to
        // exist before the seeding below.
        for (String aSqlPayStr : sqlPayStr) {
            db.execSQL(aSqlPayStr);
        }
        // Runs after receipt_types exists; called before the loop above it would fail on the
        // missing table. Its INSERT OR IGNORE lets case 1 of onUpgrade reuse the same method.
        seedReceiptTypes(db);

        // taxes_group and the two credit transaction tables, identical to the ones cases 6 and 8
        // create.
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

        // late_fees and off_late_fees match case 8, and pdf_options is the 38-column layout with
        // isActive that case 14 ends with. None of these tables get seed rows.
        for (String aSqlPayStr : sqlPayStr) {
            db.execSQL(aSqlPayStr);
        }

    }

    /**
     * Migrates a database whose stored version is below 19. The switch enters at oldVersion and
     * runs every later case, so each step assumes the schema the previous one left. newVersion is
     * never read; every path ends at case 18's break. SQLiteOpenHelper runs this in one
     * transaction and stores 19 only on success, so if any statement throws, all steps roll back
     * and the next open retries from the same oldVersion. Example: stored version 14 runs cases
     * 14, 15, 16, 17 and 18.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Each step falls through so that all later steps run as well
        switch (oldVersion) {
            // Version-1 databases gain the currency rows and the receipt tables.
            // insertDefaultCurrencies needs only the currencies table, so it can run before the
            // creates. The creates have no IF NOT EXISTS, so this step throws if a receipts table
            // is already present.
            case 1:
                insertDefaultCurrencies(db);
                db.execSQL("create table receipts(rId text primary key,\t\t\t\t\t                rImg varchar(100) DEFAULT NULL,\t\t\t\t\t\t\trDate timestamp DEFAULT NULL,\t\t\t\t\t\t        rAmount varchar(30) NOT NULL DEFAULT '0',\t\t\t\t\trTypeId tinyint(4) NOT NULL,\t\t\t\t\t            rCmts varchar(500) DEFAULT NULL,\t\t\t\t\t        inId text NOT NULL,\t\t\t\t\t                    isActive tinyint(1) NOT NULL DEFAULT '1',\t\t\t\t\tupdated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP,\t\tcreated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP);");
                db.execSQL("create table off_receipts(rId integer primary key autoincrement,\t\t\t\t\trImg varchar(100) DEFAULT NULL,\t\t\t\t\t\t\trDate timestamp DEFAULT NULL,\t\t\t\t\t\t        rAmount varchar(30) NOT NULL DEFAULT '0',\t\t\t\t\trTypeId tinyint(4) NOT NULL,\t\t\t\t\t            rCmts varchar(500) DEFAULT NULL,\t\t\t\t\t        inId text NOT NULL,\t\t\t\t\t                    isActive tinyint(1) NOT NULL DEFAULT '1',\t\t\t\t\tupdated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP,\t\tcreated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP,       syncId text default null);");
                db.execSQL("create table receipt_types(rTypeId integer primary key,\t\t\t\t\t\t\t\trtTitle varchar(80) NOT NULL,\t\t\t\t\t\t\t    isActive tinyint(1) NOT NULL DEFAULT '1',\t\t\t\t    updated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP,       created_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP);");
                // Seeds the 17 receipt types into the table created just above.
                seedReceiptTypes(db);
            // insertDefaultCurrencies uses INSERT OR IGNORE and never changes an existing row, so
            // a symbol already stored for cuId 27 can be replaced only by a direct UPDATE. If
            // there is no row 27, the UPDATE changes nothing.
            case 2:
                // Egyptian Pound symbol
                db.execSQL("UPDATE `currencies` SET `cuSymbol` = ' EGP ' WHERE `cuId` = 27");
            // Adds the three id-length columns to settings. Unlike later steps, this one copies
            // into an explicitly created settings_temp and drops the original instead of renaming
            // it. The temp table's 22 columns must mirror the old settings in order, because
            // copySettingsToTempSql uses SELECT *.
            case 3:
                db.execSQL("create table settings_temp(setId text primary key,\t\t\t\t\t                setInId text NOT NULL DEFAULT '1',\t\t\t\t\t\t    setInIdCurrent text NOT NULL DEFAULT '0',\t\t\t\t\t\t    setInPre varchar(15) DEFAULT NULL,\t\t\t\t\t\t\tsetEsId text NOT NULL DEFAULT '1',\t\t\t\t\t\t    setEsIdCurrent text NOT NULL DEFAULT '0',\t\t\t\t\t\t    setEsPre varchar(15) DEFAULT NULL,\t\t\t\t\t\t\tsetPoId text NOT NULL DEFAULT '1',\t\t\t\t\t\t    setPoIdCurrent text NOT NULL DEFAULT '0',\t\t\t\t\t\t    setPoPre varchar(15) DEFAULT NULL,                           setInFtDisl text,\t\t\t\t\t\t\t\t\t\t\t\tsetInFtDislTg tinyint(1) NOT NULL DEFAULT '0',\t\t\t\t\tsetInPytOpt text,\t\t\t\t\t\t\t\t\t\t\t\tsetInPytOptTg tinyint(1) NOT NULL DEFAULT '0',\t\t\t\t\tsetDecNum tinyint(4) NOT NULL DEFAULT '2',\t\t\t\t\tsetDecSym varchar(10) NOT NULL DEFAULT '.',\t\t\t\t\tsetThndSym varchar(10) NOT NULL DEFAULT ',',\t\t\t\t\tcmpId text NOT NULL,\t\t\t\t\t\t\t\t\t    isActive tinyint(1) NOT NULL DEFAULT '1',\t\t\t\t\tlastSync timestamp NOT NULL DEFAULT '0000-00-00 00:00:00',\tupdated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP,\t\tcreated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP);");

                // Copy before drop: once settings is dropped, its rows exist only in
                // settings_temp.
                db.execSQL(copySettingsToTempSql);
                db.execSQL(dropSettingsSql);

                // New settings: the 22 old columns plus setInIdLength, setEsIdLength and
                // setPoIdLength, each after its prefix column, 25 in all.
                db.execSQL("create table settings(setId text primary key,\t\t\t\t\t                setInId text NOT NULL DEFAULT '1',\t\t\t\t\t\t    setInIdCurrent text NOT NULL DEFAULT '0',\t\t\t\t\t\t    setInPre varchar(15) DEFAULT NULL,\t\t\t\t\t\t\tsetInIdLength tinyint(2) DEFAULT '0',\t\t\t        \t\t\tsetEsId text NOT NULL DEFAULT '1',\t\t\t\t\t\t    setEsIdCurrent text NOT NULL DEFAULT '0',\t\t\t\t\t\t    setEsPre varchar(15) DEFAULT NULL,\t\t\t\t\t\t\tsetEsIdLength tinyint(2) DEFAULT '0',\t\t\t\t\t\t\t    setPoId text NOT NULL DEFAULT '1',\t\t\t\t\t\t    setPoIdCurrent text NOT NULL DEFAULT '0',\t\t\t\t\t\t    setPoPre varchar(15) DEFAULT NULL,\t\t\t\t\t\t\tsetPoIdLength tinyint(2) DEFAULT '0',\t\t        \t\t\t\tsetInFtDisl text,\t\t\t\t\t\t\t\t\t\t\t\tsetInFtDislTg tinyint(1) NOT NULL DEFAULT '0',\t\t\t\t\tsetInPytOpt text,\t\t\t\t\t\t\t\t\t\t\t\tsetInPytOptTg tinyint(1) NOT NULL DEFAULT '0',\t\t\t\t\tsetDecNum tinyint(4) NOT NULL DEFAULT '2',\t\t\t\t\tsetDecSym varchar(10) NOT NULL DEFAULT '.',\t\t\t\t\tsetThndSym varchar(10) NOT NULL DEFAULT ',',\t\t\t\t\tcmpId text NOT NULL,\t\t\t\t\t\t\t\t\t    isActive tinyint(1) NOT NULL DEFAULT '1',\t\t\t\t\tlastSync timestamp NOT NULL DEFAULT '0000-00-00 00:00:00',\tupdated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP,\t\tcreated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP);");

                // Must run while settings_temp still exists, because the drop that follows removes
                // the only other copy of the rows.
                db.execSQL(restoreSettingsSql);

                // Frees the name settings_temp, which case 4 reuses for its rename right below.
                db.execSQL(dropSettingsTempLaterSql);
            // Adds setDefaultTxId to settings, and itSortOrder to items and off_items, each by
            // rename, create, copy and drop.
            case 4:
                //settings...
                db.execSQL("ALTER TABLE settings RENAME TO settings_temp;");

                // settings can be created only after the rename has freed the name. The new table
                // has 26 columns: the 25 from case 3 plus setDefaultTxId.
                db.execSQL("create table settings(setId text primary key,\t\t\t\t\t                setInId text NOT NULL DEFAULT '1',\t\t\t\t\t\t    setInIdCurrent text NOT NULL DEFAULT '0',\t\t\t\t\t\t    setInPre varchar(15) DEFAULT NULL,\t\t\t\t\t\t\tsetInIdLength tinyint(2) DEFAULT '0',\t\t\t        \t\t\tsetEsId text NOT NULL DEFAULT '1',\t\t\t\t\t\t    setEsIdCurrent text NOT NULL DEFAULT '0',\t\t\t\t\t\t    setEsPre varchar(15) DEFAULT NULL,\t\t\t\t\t\t\tsetEsIdLength tinyint(2) DEFAULT '0',\t\t\t\t\t\t\t    setPoId text NOT NULL DEFAULT '1',\t\t\t\t\t\t    setPoIdCurrent text NOT NULL DEFAULT '0',\t\t\t\t\t\t    setPoPre varchar(15) DEFAULT NULL,\t\t\t\t\t\t\tsetPoIdLength tinyint(2) DEFAULT '0',\t\t        \t\t\t\tsetInFtDisl text,\t\t\t\t\t\t\t\t\t\t\t\tsetInFtDislTg tinyint(1) NOT NULL DEFAULT '0',\t\t\t\t\tsetInPytOpt text,\t\t\t\t\t\t\t\t\t\t\t\tsetInPytOptTg tinyint(1) NOT NULL DEFAULT '0',\t\t\t\t\tsetDecNum tinyint(4) NOT NULL DEFAULT '2',\t\t\t\t\tsetDecSym varchar(10) NOT NULL DEFAULT '.',\t\t\t\t\tsetThndSym varchar(10) NOT NULL DEFAULT ',',\t\t\t\t\tsetDefaultTxId int(11) DEFAULT '1',\t\t\t\t\t            cmpId text NOT NULL,\t\t\t\t\t\t\t\t\t    isActive tinyint(1) NOT NULL DEFAULT '1',\t\t\t\t\tlastSync timestamp NOT NULL DEFAULT '0000-00-00 00:00:00',\tupdated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP,\t\tcreated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP);");

                db.execSQL(restoreSettingsWithLengthsSql);

                // items...
                ViewUtils.execAll(db, dropSettingsTempLaterSql, "ALTER TABLE items RENAME TO items_temp;",
                        "create table items(itId text primary key,                              \t\titTitle varchar(128) DEFAULT NULL,\t\t\t\t\t\t\titPrice varchar(30) NOT NULL DEFAULT '0.0000',\t\t\titPriceSfx varchar(15) DEFAULT NULL,\t\t\t\t\t\t\titQty varchar(30) NOT NULL DEFAULT '0.0000',\t\t\titDisc varchar(30) NOT NULL DEFAULT '0.0000',\t\t\titDiscType tinyint(4) NOT NULL DEFAULT '0',\t\t\t\t\titDesc\tvarchar(500) DEFAULT NULL,                          itSortOrder smallint(2) NOT NULL DEFAULT '0',\t\t\t\t\tinId text NOT NULL,\t\t\t\t\t\t                txId text DEFAULT NULL,\t\t\t\t\t\t            pdId text DEFAULT NULL,\t\t\t\t\t\t            rId text DEFAULT NULL,\t\t\t\t\t\t            isActive tinyint(1) NOT NULL DEFAULT '1',\t\t\t\t\tupdated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP,\t\tcreated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP);");

                // The execAll call above is given, in order, the drop of settings_temp, the rename
                // of items to items_temp and the create of the 16-column items. This copy relies
                // on the last two having run.
                db.execSQL(itemsTableSql);

                // Ordered for the off_items rebuild: drop items_temp now that its rows are copied,
                // rename off_items to off_items_temp, then create off_items with itSortOrder and
                // syncId.
                ViewUtils.execAll(db, dropItemsTempSql, "ALTER TABLE off_items RENAME TO off_items_temp;",
                        "create table off_items(itId integer primary key autoincrement,\t\t\t\t\titTitle varchar(128) DEFAULT NULL,\t\t\t\t\t\t\titPrice varchar(30) NOT NULL DEFAULT '0.0000',\t\t\t    itPriceSfx varchar(15) DEFAULT NULL,\t\t\t\t\t\t\titQty varchar(30) NOT NULL DEFAULT '0.0000',\t\t\t    itDisc varchar(30) NOT NULL DEFAULT '0.0000',          \titDiscType tinyint(4) NOT NULL DEFAULT '0',\t\t\t\t\titDesc varchar(500) DEFAULT NULL,                          itSortOrder smallint(2) NOT NULL DEFAULT '0',                    inId text NOT NULL,\t\t\t\t\t\t                txId text DEFAULT NULL,\t\t\t\t\t\t            pdId text DEFAULT NULL,\t\t\t\t\t\t            rId text DEFAULT NULL,\t\t\t\t\t\t            isActive tinyint(1) NOT NULL DEFAULT '1',\t\t\t\t\tupdated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP,\t\tcreated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP,       syncId text default null);");

                db.execSQL(offItemsTableSql);

                db.execSQL(dropOffItemsTempSql);
            // Adds inIdUserCustomTg, inIdUserCustom and inTxInEx to invoices and off_invoices. The
            // new tables declare inPoNo as text, where later layouts use varchar(30); both give
            // TEXT affinity in SQLite, so stored values are unaffected.
            case 5:
                //invoices...
                db.execSQL("ALTER TABLE invoices RENAME TO invoice_temp;");

                // 25-column invoices. Its column order, with cmpId before inTxInEx, is the order
                // invoicesLateFeesSql in case 6 must follow.
                db.execSQL("create table invoices(inId text primary key,\t\t\t\t\t\t\t\tinIdUser text DEFAULT NULL,\t\t\t\t\t\t\t\tinIdUserCustomTg tinyint(1) not null default '0',                inIdUserCustom text DEFAULT NULL,\t\t\t\t\t\t\t\tinPoNo text DEFAULT NULL,\t\t\t\t\t\t\t\tinDate datetime DEFAULT NULL,\t\t\t\t\t\t\tinDueDate datetime DEFAULT NULL,\t\t\t\t\t\t\tinTypeId integer NOT NULL,\t\t\t\t\t\t\t\tinShip double DEFAULT NULL,\t\t\t\t\t\t\tinPaid varchar(30) NOT NULL DEFAULT '0.0000',\t\tinDue varchar(30) NOT NULL DEFAULT '0.0000',\t\tinGrandTotal varchar(30) NOT NULL DEFAULT '0.0000',\t\tinCmt varchar(1000) DEFAULT NULL,\t\t\t\t\t\tinCmtAppl tinyint(1) NOT NULL DEFAULT '0',\t\t\t\tinStat tinyint(4) NOT NULL DEFAULT '1',\t\t\t\tinHash varchar(64) DEFAULT NULL,\t\t\t\t\t\tinPass varchar(255) DEFAULT NULL,\t\t\t\t\t\tinSign varchar(100) DEFAULT NULL,\t\t\t\t\t\tinSignName varchar(30) DEFAULT NULL,\t\t\t\t\t\tcId text DEFAULT NULL,\t\t\t\t\t\t\t    cmpId text NOT NULL,\t\t\t\t\t\t            inTxInEx tinyint(1) not null default '0',                isActive tinyint(1) not null default '1',   \t\t\t\tupdated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP,\tcreated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP );");

                db.execSQL(invoicesTableSql);

                // Drops invoice_temp after the copy, then renames and recreates off_invoices, in
                // that order.
                ViewUtils.execAll(db, dropInvoiceTempSql, "ALTER TABLE off_invoices RENAME TO off_invoices_temp;",
                        "create table off_invoices(inId integer primary key autoincrement,\t\t\t\tinIdUser text DEFAULT NULL,\t\t\t\t\t\t\t\tinIdUserCustomTg tinyint(1) not null default '0',                inIdUserCustom text DEFAULT NULL,\t\t\t\t\t\t\t\tinPoNo text DEFAULT NULL,\t\t\t\t\t\t\t\tinDate datetime DEFAULT NULL,\t\t\t\t\t\t\tinDueDate datetime DEFAULT NULL,\t\t\t\t\t\t\tinTypeId integer NOT NULL,\t\t\t\t\t\t\t\tinShip double DEFAULT NULL,\t\t\t\t\t\t\tinPaid varchar(30) NOT NULL DEFAULT '0.0000',\t\tinDue varchar(30) NOT NULL DEFAULT '0.0000',\t\tinGrandTotal varchar(30) NOT NULL DEFAULT '0.0000',\t\tinCmt varchar(1000) DEFAULT NULL,\t\t\t\t\t\tinCmtAppl tinyint(1) NOT NULL DEFAULT '0',\t\t\t\tinStat tinyint(4) NOT NULL DEFAULT '1',\t\t\t\tinHash varchar(64) DEFAULT NULL,\t\t\t\t\t\tinPass varchar(255) DEFAULT NULL,\t\t\t\t\t\tinSign varchar(100) DEFAULT NULL,\t\t\t\t\t\tinSignName varchar(30) DEFAULT NULL,\t\t\t\t\t\tcId text DEFAULT NULL,\t\t\t\t\t\t\t    cmpId text NOT NULL,\t\t\t\t\t\t            inTxInEx tinyint(1) not null default '0',                isActive tinyint(1) not null default '1',   \t\t\t\tupdated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP,\tcreated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP,   syncId text default null);");

                db.execSQL(offInvoicesTableSql);

                db.execSQL(dropOffInvoicesTempSql);
            // Adds txType to taxes and off_taxes, creates taxes_group, then adds lfId and inLf to
            // invoices and off_invoices.
            case 6:
                //taxes...
                db.execSQL("ALTER TABLE taxes RENAME TO taxes_temp;");

                // Created after the rename frees the name. The 8 columns put txType after txValue.
                db.execSQL("create table taxes(txId text primary key,\t\t\t\t\t\t\t\t\ttxTitle varchar(256) NOT NULL,\t\t\t\t\t\t\t\ttxValue double NOT NULL DEFAULT '0',\t\t\t\t\t\ttxType tinyint(1) NOT NULL DEFAULT '1',\t\t\t\t\tcmpId text DEFAULT NULL,\t\t\t\t\t\t            isActive tinyint(1) NOT NULL DEFAULT '1',\t\t\t\t\tupdated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP,\t\tcreated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP);");

                db.execSQL(restoreTaxesSql);

                // Drops taxes_temp after restoreTaxesSql, then renames off_taxes and creates its
                // new form, in that order.
                ViewUtils.execAll(db, dropTaxesTempSql, "ALTER TABLE off_taxes RENAME TO off_taxes_temp;",
                        "create table off_taxes(txId integer primary key autoincrement,\t\t\t\t\ttxTitle varchar(256) NOT NULL,\t\t\t\t\t\t\t\ttxValue double NOT NULL DEFAULT '0',\t\t\t\t\t\ttxType tinyint(1) NOT NULL DEFAULT '1',\t\t\t\t\tcmpId text DEFAULT NULL,\t\t\t\t\t\t            isActive tinyint(1) NOT NULL DEFAULT '1',\t\t\t\t\tupdated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP,\t\tcreated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP,       syncId text default null);");

                db.execSQL(restoreOffTaxesSql);

                db.execSQL(dropOffTaxesTempSql);

                // taxes_group is new in this step and starts empty; its layout matches onCreate's.
                db.execSQL("create table taxes_group(txGpId text primary key,\t\t\t\t\t\t\t\t\ttxIdGpId text NOT NULL,\t\t            \t\t\t\t\ttxId text NOT NULL,\t\t\t\t\t\t                isActive tinyint(1) NOT NULL DEFAULT '1',\t\t\t\t\tupdated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP,\t\tcreated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP);");

                //invoices...
                db.execSQL("ALTER TABLE invoices RENAME TO invoice_temp;");

                // The rename just above needs invoice_temp to be absent; in a run that started
                // before this step, case 5's drop ensures that. The new table places lfId and inLf
                // after cmpId, 27 columns in all.
                db.execSQL("create table invoices(inId text primary key,\t\t\t\t\t\t\t\tinIdUser text DEFAULT NULL,\t\t\t\t\t\t\t\tinIdUserCustomTg tinyint(1) not null default '0',                inIdUserCustom text DEFAULT NULL,\t\t\t\t\t\t\t\tinPoNo text DEFAULT NULL,\t\t\t\t\t\t\t\tinDate datetime DEFAULT NULL,\t\t\t\t\t\t\tinDueDate datetime DEFAULT NULL,\t\t\t\t\t\t\tinTypeId integer NOT NULL,\t\t\t\t\t\t\t\tinShip double DEFAULT NULL,\t\t\t\t\t\t\tinPaid varchar(30) NOT NULL DEFAULT '0.0000',\t\tinDue varchar(30) NOT NULL DEFAULT '0.0000',\t\tinGrandTotal varchar(30) NOT NULL DEFAULT '0.0000',\t\tinCmt varchar(1000) DEFAULT NULL,\t\t\t\t\t\tinCmtAppl tinyint(1) NOT NULL DEFAULT '0',\t\t\t\tinStat tinyint(4) NOT NULL DEFAULT '1',\t\t\t\tinHash varchar(64) DEFAULT NULL,\t\t\t\t\t\tinPass varchar(255) DEFAULT NULL,\t\t\t\t\t\tinSign varchar(100) DEFAULT NULL,\t\t\t\t\t\tinSignName varchar(30) DEFAULT NULL,\t\t\t\t\t\tcId text DEFAULT NULL,\t\t\t\t\t\t\t    cmpId text NOT NULL,\t\t\t\t\t\t            lfId text DEFAULT NULL,\t\t\t\t\t\t        inLf varchar(30) NOT NULL DEFAULT '0.0000',          inTxInEx tinyint(1) not null default '0',                isActive tinyint(1) not null default '1',   \t\t\t\tupdated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP,\tcreated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP );");

                db.execSQL(invoicesLateFeesSql);

                // Drops invoice_temp, renames off_invoices and creates the 28-column off_invoices
                // with syncId, in that order.
                ViewUtils.execAll(db, dropInvoiceTempSql, "ALTER TABLE off_invoices RENAME TO off_invoices_temp;",
                        "create table off_invoices(inId integer primary key autoincrement,\t\t\t\tinIdUser text DEFAULT NULL,\t\t\t\t\t\t\t\tinIdUserCustomTg tinyint(1) not null default '0',                inIdUserCustom text DEFAULT NULL,\t\t\t\t\t\t\t\tinPoNo text DEFAULT NULL,\t\t\t\t\t\t\t\tinDate datetime DEFAULT NULL,\t\t\t\t\t\t\tinDueDate datetime DEFAULT NULL,\t\t\t\t\t\t\tinTypeId integer NOT NULL,\t\t\t\t\t\t\t\tinShip double DEFAULT NULL,\t\t\t\t\t\t\tinPaid varchar(30) NOT NULL DEFAULT '0.0000',\t\tinDue varchar(30) NOT NULL DEFAULT '0.0000',\t\tinGrandTotal varchar(30) NOT NULL DEFAULT '0.0000',\t\tinCmt varchar(1000) DEFAULT NULL,\t\t\t\t\t\tinCmtAppl tinyint(1) NOT NULL DEFAULT '0',\t\t\t\tinStat tinyint(4) NOT NULL DEFAULT '1',\t\t\t\tinHash varchar(64) DEFAULT NULL,\t\t\t\t\t\tinPass varchar(255) DEFAULT NULL,\t\t\t\t\t\tinSign varchar(100) DEFAULT NULL,\t\t\t\t\t\tinSignName varchar(30) DEFAULT NULL,\t\t\t\t\t\tcId text DEFAULT NULL,\t\t\t\t\t\t\t    cmpId text NOT NULL,\t\t\t\t\t\t            lfId text DEFAULT NULL,\t\t\t\t\t\t        inLf varchar(30) NOT NULL DEFAULT '0.0000',          inTxInEx tinyint(1) not null default '0',                isActive tinyint(1) not null default '1',   \t\t\t\tupdated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP,\tcreated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP,   syncId text default null);");

                db.execSQL(offInvoicesLateFeesSql);

                db.execSQL(dropOffInvoicesTempSql);
            // Adds four custom-field title/value pairs to clients and off_clients, using the
            // table_clients_temp and table_off_clients_temp backup names.
            case 7:
                //clients...
                db.execSQL("ALTER TABLE clients RENAME TO table_clients_temp;");

                // 36-column clients: the 28 old columns plus the eight custom-field columns, which
                // default to null.
                db.execSQL("create table clients(cId text primary key,                  cType smallint(1) not null,              cName varchar(255) default null,         cAddStreet1 varchar(60) default null,          cAddStreet2 varchar(60) default null,          cAddCity varchar(30) default null,          cAddState varchar(20) default null,          cAddZip varchar(20) default null,          cContactNo1 varchar(20) default null,          cContactNo2 varchar(20) default null,          cEmail1 varchar(100) default null,         cEmail2 varchar(100) default null,         cCustFld1Title varchar(65) default null,          cCustFld1Value varchar(65) default null,          cCustFld2Title varchar(65) default null,          cCustFld2Value varchar(65) default null,          cShipName varchar(255) default null,         cAdd2Street1 varchar(60) default null,          cAdd2Street2 varchar(60) default null,          cAdd2City varchar(30) default null,          cAdd2State varchar(20) default null,          cAdd2Zip varchar(20) default null,          cContactNo3 varchar(20) default null,          cContactNo4 varchar(20) default null,          cEmail3 varchar(100) default null,         cEmail4 varchar(100) default null,         cCustFld3Title varchar(65) default null,          cCustFld3Value varchar(65) default null,          cCustFld4Title varchar(65) default null,          cCustFld4Value varchar(65) default null,          cBankAcct varchar(60) default null,          cCmt text,                              cmpId text not null,                     isActive tinyint(1) not null default '1',   updated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP,created_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP );");

                db.execSQL(clientsTableSql);

                // Drops table_clients_temp after clientsTableSql, renames off_clients, then
                // creates off_clients with the same custom fields and syncId.
                ViewUtils.execAll(db, dropClientsTempSql, "ALTER TABLE off_clients RENAME TO table_off_clients_temp;",
                        "create table off_clients(cId integer primary key autoincrement, cType smallint(1) not null,              cName varchar(255) default null,         cAddStreet1 varchar(60) default null,          cAddStreet2 varchar(60) default null,          cAddCity varchar(30) default null,          cAddState varchar(20) default null,          cAddZip varchar(20) default null,          cContactNo1 varchar(20) default null,          cContactNo2 varchar(20) default null,          cEmail1 varchar(100) default null,         cEmail2 varchar(100) default null,         cCustFld1Title varchar(65) default null,          cCustFld1Value varchar(65) default null,          cCustFld2Title varchar(65) default null,          cCustFld2Value varchar(65) default null,          cShipName varchar(255) default null,         cAdd2Street1 varchar(60) default null,          cAdd2Street2 varchar(60) default null,          cAdd2City varchar(30) default null,          cAdd2State varchar(20) default null,          cAdd2Zip varchar(20) default null,          cContactNo3 varchar(20) default null,          cContactNo4 varchar(20) default null,          cEmail3 varchar(100) default null,         cEmail4 varchar(100) default null,         cCustFld3Title varchar(65) default null,          cCustFld3Value varchar(65) default null,          cCustFld4Title varchar(65) default null,          cCustFld4Value varchar(65) default null,          cBankAcct varchar(60) default null,          cCmt text,                              cmpId text not null,                     isActive tinyint(1) not null default '1',   updated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP,created_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP,syncId text default null);");

                db.execSQL(clientsCopySql);

                db.execSQL(dropOffClientsTempSql);
            // Creates the credit transaction and late fee tables, adds inPamountSum and
            // inCtAmountSum to invoices, adds the setCn columns, setGrandTotalTxt and
            // setResetCount to settings, and then adds any missing currencies.
            case 8:
                //credit_transactions...
                db.execSQL("create table credit_transactions(ctId text primary key,\t\t\t\t\t\t\t\t\tctDate datetime DEFAULT NULL,                              inIdCnId text NOT NULL,\t\t            \t\t\t\t\tinId text NOT NULL,\t\t            \t\t\t\t\tctAmount varchar(30) NOT NULL DEFAULT '0.0000',              isActive tinyint(1) NOT NULL DEFAULT '1',\t\t\t\t\tupdated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP,\t\tcreated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP);");

                // The off_ twin of credit_transactions. These four creates match onCreate's, and
                // the new tables start empty.
                db.execSQL("create table off_credit_transactions(ctId integer primary key autoincrement,\t\t\t\t\tctDate datetime DEFAULT NULL,                              inIdCnId text NOT NULL,\t\t            \t\t\t\t\tinId text NOT NULL,\t\t            \t\t\t\t\tctAmount varchar(30) NOT NULL DEFAULT '0.0000',              isActive tinyint(1) NOT NULL DEFAULT '1',\t\t\t\t\tupdated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP,\t\tcreated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP,       syncId text default null);");

                db.execSQL("create table late_fees(lfId text primary key,\t\t\t\t\t\t\t\t\tlfTitle varchar(30) NOT NULL,\t\t\t\t\t\t\t\tlfAmount varchar(30) NOT NULL DEFAULT '0.0000',            \tlfType tinyint(1) NOT NULL DEFAULT '0',\t\t\t\t\tlfTermType tinyint(1) NOT NULL DEFAULT '1',\t\t\t\t\t            cmpId text NOT NULL,\t\t\t\t\t\t                isActive tinyint(1) NOT NULL DEFAULT '1',\t\t\t\t\tupdated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP,\t\tcreated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP);");

                db.execSQL("create table off_late_fees(lfId integer primary key autoincrement,\t\t\t\t\tlfTitle varchar(30) NOT NULL,\t\t\t\t\t\t\t\tlfAmount varchar(30) NOT NULL DEFAULT '0.0000',  \t\t\tlfType tinyint(1) NOT NULL DEFAULT '0',\t\t\t\t\tlfTermType tinyint(1) NOT NULL DEFAULT '1',\t\t\t\t\t            cmpId text NOT NULL,    \t\t\t\t\t\t            isActive tinyint(1) NOT NULL DEFAULT '1',\t\t\t\t\tupdated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP,\t\tcreated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP,       syncId text default null);");

                //invoices...
                db.execSQL("ALTER TABLE invoices RENAME TO invoice_temp;");

                // 29 columns, with the two new sum columns after inPaid.
                db.execSQL("create table invoices(inId text primary key,\t\t\t\t\t\t\t\tinIdUser text DEFAULT NULL,\t\t\t\t\t\t\t\tinIdUserCustomTg tinyint(1) not null default '0',                inIdUserCustom text DEFAULT NULL,\t\t\t\t\t\t\t\tinPoNo varchar(30) DEFAULT NULL,\t\t\t\t\t\t\t\tinDate datetime DEFAULT NULL,\t\t\t\t\t\t\tinDueDate datetime DEFAULT NULL,\t\t\t\t\t\t\tinTypeId integer NOT NULL,\t\t\t\t\t\t\t\tinShip double DEFAULT NULL,\t\t\t\t\t\t\tinPaid varchar(30) NOT NULL DEFAULT '0.0000',\t\tinPamountSum varchar(30) NOT NULL DEFAULT '0.0000',\t\tinCtAmountSum varchar(30) NOT NULL DEFAULT '0.0000',\t\tinDue varchar(30) NOT NULL DEFAULT '0.0000',\t\tinGrandTotal varchar(30) NOT NULL DEFAULT '0.0000',\t\tinCmt varchar(1000) DEFAULT NULL,\t\t\t\t\t\tinCmtAppl tinyint(1) NOT NULL DEFAULT '0',\t\t\t\tinStat tinyint(4) NOT NULL DEFAULT '1',\t\t\t\tinHash varchar(64) DEFAULT NULL,\t\t\t\t\t\tinPass varchar(255) DEFAULT NULL,\t\t\t\t\t\tinSign varchar(100) DEFAULT NULL,\t\t\t\t\t\tinSignName varchar(30) DEFAULT NULL,\t\t\t\t\t\tcId text DEFAULT NULL,\t\t\t\t\t\t\t    cmpId text NOT NULL,\t\t\t\t\t\t            lfId text DEFAULT NULL,\t\t\t\t\t\t        inLf varchar(30) NOT NULL DEFAULT '0.0000',          inTxInEx tinyint(1) not null default '0',                isActive tinyint(1) not null default '1',   \t\t\t\tupdated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP,\tcreated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP );");

                db.execSQL(invoicesCreditSql);

                // Drops invoice_temp, renames off_invoices and creates the 30-column off_invoices,
                // in that order.
                ViewUtils.execAll(db, dropInvoiceTempSql, "ALTER TABLE off_invoices RENAME TO off_invoices_temp;",
                        "create table off_invoices(inId integer primary key autoincrement,\t\t\t\tinIdUser text DEFAULT NULL,\t\t\t\t\t\t\t\tinIdUserCustomTg tinyint(1) not null default '0',                inIdUserCustom text DEFAULT NULL,\t\t\t\t\t\t\t\tinPoNo varchar(30) DEFAULT NULL,\t\t\t\t\t\tinDate datetime DEFAULT NULL,\t\t\t\t\t\t\tinDueDate datetime DEFAULT NULL,\t\t\t\t\t\t\tinTypeId integer NOT NULL,\t\t\t\t\t\t\t\tinShip double DEFAULT NULL,\t\t\t\t\t\t\tinPaid varchar(30) NOT NULL DEFAULT '0.0000',\t\tinPamountSum varchar(30) NOT NULL DEFAULT '0.0000',\t\tinCtAmountSum varchar(30) NOT NULL DEFAULT '0.0000',\t\tinDue varchar(30) NOT NULL DEFAULT '0.0000',\t\tinGrandTotal varchar(30) NOT NULL DEFAULT '0.0000',\t\tinCmt varchar(1000) DEFAULT NULL,\t\t\t\t\t\tinCmtAppl tinyint(1) NOT NULL DEFAULT '0',\t\t\t\tinStat tinyint(4) NOT NULL DEFAULT '1',\t\t\t\tinHash varchar(64) DEFAULT NULL,\t\t\t\t\t\tinPass varchar(255) DEFAULT NULL,\t\t\t\t\t\tinSign varchar(100) DEFAULT NULL,\t\t\t\t\t\tinSignName varchar(30) DEFAULT NULL,\t\t\t\t\t\tcId text DEFAULT NULL,\t\t\t\t\t\t\t    cmpId text NOT NULL,\t\t\t\t\t\t            lfId text DEFAULT NULL,\t\t\t\t\t\t        inLf varchar(30) NOT NULL DEFAULT '0.0000',          inTxInEx tinyint(1) not null default '0',                isActive tinyint(1) not null default '1',   \t\t\t\tupdated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP,\tcreated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP,   syncId text default null);");

                db.execSQL(offInvoicesCreditSql);

                db.execSQL(dropOffInvoicesTempSql);

                //settings...
                db.execSQL("ALTER TABLE settings RENAME TO settings_temp;");

                // 32-column settings: case 4's 26 plus setCnId, setCnPre, setCnIdCurrent,
                // setCnIdLength, setGrandTotalTxt and setResetCount. Migrated rows get '1', null,
                // '0', '0', 'Grand Total' and '0' for them.
                db.execSQL("create table settings(setId text primary key,\t\t\t\t\t                setInId text NOT NULL DEFAULT '1',\t\t\t\t\t\t    setInIdCurrent text NOT NULL DEFAULT '0',\t\t\t\t\t\t    setInPre varchar(15) DEFAULT NULL,\t\t\t\t\t\t\tsetInIdLength tinyint(2) DEFAULT '0',\t\t\t        \t\t\tsetEsId text NOT NULL DEFAULT '1',\t\t\t\t\t\t    setEsIdCurrent text NOT NULL DEFAULT '0',\t\t\t\t\t\t    setEsPre varchar(15) DEFAULT NULL,\t\t\t\t\t\t\tsetEsIdLength tinyint(2) DEFAULT '0',\t\t\t\t\t\t\t    setPoId text NOT NULL DEFAULT '1',\t\t\t\t\t\t    setPoIdCurrent text NOT NULL DEFAULT '0',\t\t\t\t\t\t    setPoPre varchar(15) DEFAULT NULL,\t\t\t\t\t\t\tsetPoIdLength tinyint(2) DEFAULT '0', \t\t\t\t\t\t\tsetCnId text NOT NULL DEFAULT '1',\t\t        \t\t\tsetCnPre varchar(15) DEFAULT NULL,\t\t        \t\t\tsetCnIdCurrent text NOT NULL DEFAULT '0',\t\t        \t\t\tsetCnIdLength tinyint(2) DEFAULT '0',                             setGrandTotalTxt varchar(35) DEFAULT 'Grand Total', \t\t            setInFtDisl text,\t\t\t\t\t\t\t\t\t\t\t\tsetInFtDislTg tinyint(1) NOT NULL DEFAULT '0',\t\t\t\t\tsetInPytOpt text,\t\t\t\t\t\t\t\t\t\t\t\tsetInPytOptTg tinyint(1) NOT NULL DEFAULT '0',\t\t\t\t\tsetDecNum tinyint(4) NOT NULL DEFAULT '2',\t\t\t\t\tsetDecSym varchar(10) NOT NULL DEFAULT '.',\t\t\t\t\tsetThndSym varchar(10) NOT NULL DEFAULT ',',\t\t\t\t\tsetDefaultTxId int(11) DEFAULT '1',\t\t\t\t\t            setResetCount tinyint(1) NOT NULL DEFAULT '0',\t\t\t\t\tcmpId text NOT NULL,\t\t\t\t\t\t\t\t\t    isActive tinyint(1) NOT NULL DEFAULT '1',\t\t\t\t\tlastSync timestamp NOT NULL DEFAULT '0000-00-00 00:00:00',\tupdated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP,\t\tcreated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP);");

                // 26 names in case 4's order, with setDefaultTxId after setThndSym because that is
                // where the case-4 table declares it.
                db.execSQL("INSERT INTO settings ( setId, setInId, setInIdCurrent, setInPre, setInIdLength, setEsId, setEsIdCurrent, setEsPre, setEsIdLength, setPoId, setPoIdCurrent, setPoPre, setPoIdLength,setInFtDisl, setInFtDislTg, setInPytOpt, setInPytOptTg, setDecNum, setDecSym, setThndSym, setDefaultTxId, cmpId, isActive, lastSync, updated_on, created_on)SELECT * FROM settings_temp;");

                db.execSQL(dropSettingsTempLaterSql);

                // Adds any currency ids still missing. Existing rows, including the symbol case 2
                // updated, are not touched.
                insertDefaultCurrencies(db);
            // Adds pdCodeNo to products and off_products, itCodeNo to items and off_items, and
            // code-number and custom-field title columns to settings.
            case 9:
                //products...
                ViewUtils.execAll(db, "ALTER TABLE products RENAME TO products_temp;",
                        "create table products(pdId text primary key,\t\t\t\t\t\t\t\tpdTitle varchar(512) DEFAULT NULL,\t\t\t\t\t\tpdPrice varchar(30) DEFAULT NULL,\t\t\t\t\t\tpdPriceSfx varchar(15) DEFAULT NULL,\t\t\t\t\t\tpdDesc text,\t                                        pdCodeNo varchar(35) DEFAULT NULL,                       cmpId text not null,\t\t\t\t\t\t\t\t    isActive tinyint(1) NOT NULL DEFAULT '1',\t\t\t\tupdated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP,\tcreated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP);",
                        "INSERT INTO products (pdId,pdTitle,pdPrice,pdPriceSfx,pdDesc,cmpId,isActive,updated_on,created_on) SELECT * FROM products_temp;");

                // Drops products_temp after the copy that ends the execAll call above. The rename,
                // create and copy passed to that call must all have run first.
                db.execSQL(dropProductsTempSql);

                db.execSQL("ALTER TABLE off_products RENAME TO off_products_temp;");

                // off_products is rebuilt with direct execSQL calls rather than execAll. pdCodeNo
                // follows pdDesc and stays null for copied rows.
                db.execSQL("create table off_products(pdId integer primary key autoincrement,\t\t\t\tpdTitle varchar(512) DEFAULT NULL,\t\t\t\t\t\tpdPrice varchar(30) DEFAULT NULL,\t\t\t\t\t\tpdPriceSfx varchar(15) DEFAULT NULL,\t\t\t\t\t\tpdDesc text,                                           pdCodeNo varchar(35) DEFAULT NULL,                       cmpId text not null,\t\t\t\t\t\t\t\t    isActive tinyint(1) NOT NULL DEFAULT '1',\t\t\t\tupdated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP,\tcreated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP,   syncId text default null);");

                // 10 names for the old off_products, with syncId last.
                db.execSQL("INSERT INTO off_products (pdId,pdTitle,pdPrice,pdPriceSfx,pdDesc,cmpId,isActive,updated_on,created_on,syncId) SELECT * FROM off_products_temp;");

                //items...
                ViewUtils.execAll(db, dropOffProductsTempSql, "ALTER TABLE items RENAME TO items_temp_1_1_9;",
                        "create table items(itId text primary key,                              \t\titTitle varchar(128) DEFAULT NULL,\t\t\t\t\t\t\titPrice varchar(30) NOT NULL DEFAULT '0.0000',\t\t\titPriceSfx varchar(15) DEFAULT NULL,\t\t\t\t\t\t\titQty varchar(30) NOT NULL DEFAULT '0.0000',\t\t\titDisc varchar(30) NOT NULL DEFAULT '0.0000',\t\t\titDiscType tinyint(4) NOT NULL DEFAULT '0',\t\t\t\t\titDesc\tvarchar(500) DEFAULT NULL,                          itSortOrder smallint(2) NOT NULL DEFAULT '0',\t\t\t\t\titCodeNo varchar(35) DEFAULT NULL,                           inId text NOT NULL,\t\t\t\t\t\t                txId text DEFAULT NULL,\t\t\t\t\t\t            pdId text DEFAULT NULL,\t\t\t\t\t\t            rId text DEFAULT NULL,\t\t\t\t\t\t            isActive tinyint(1) NOT NULL DEFAULT '1',\t\t\t\t\tupdated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP,\t\tcreated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP);");

                // Copies items from items_temp_1_1_9. The execAll call above is given, in order,
                // the off_products_temp drop, the items rename and the 17-column items create.
                db.execSQL(itemsCopy119Sql);

                // Drops items_temp_1_1_9, then renames off_items and recreates it with itCodeNo.
                ViewUtils.execAll(db, dropItemsTemp119Sql, "ALTER TABLE off_items RENAME TO off_items_temp_1_1_9;",
                        "create table off_items(itId integer primary key autoincrement,\t\t\t\t\titTitle varchar(128) DEFAULT NULL,\t\t\t\t\t\t\titPrice varchar(30) NOT NULL DEFAULT '0.0000',\t\t\t    itPriceSfx varchar(15) DEFAULT NULL,\t\t\t\t\t\t\titQty varchar(30) NOT NULL DEFAULT '0.0000',\t\t\t    itDisc varchar(30) NOT NULL DEFAULT '0.0000',          \titDiscType tinyint(4) NOT NULL DEFAULT '0',\t\t\t\t\titDesc varchar(500) DEFAULT NULL,                          itSortOrder smallint(2) NOT NULL DEFAULT '0',                    itCodeNo varchar(35) DEFAULT NULL,\t\t\t\t\t        inId text NOT NULL,\t\t\t\t\t\t                txId text DEFAULT NULL,\t\t\t\t\t\t            pdId text DEFAULT NULL,\t\t\t\t\t\t            rId text DEFAULT NULL,\t\t\t\t\t\t            isActive tinyint(1) NOT NULL DEFAULT '1',\t\t\t\t\tupdated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP,\t\tcreated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP,       syncId text default null);");

                db.execSQL(offItemsCopy119Sql);

                db.execSQL(dropOffItemsTemp119Sql);

                //settings...
                db.execSQL("ALTER TABLE settings RENAME TO settings_temp;");

                // 38-column settings: case 8's 32 plus setCodeNoTxt, setCodeNoTg and four
                // custom-field title columns. Their defaults are 'Code No', '0' and the 'Custom
                // Field n Wording' texts.
                db.execSQL("create table settings(setId text primary key,\t\t\t\t\t                setInId text NOT NULL DEFAULT '1',\t\t\t\t\t\t    setInIdCurrent text NOT NULL DEFAULT '0',\t\t\t\t\t\t    setInPre varchar(15) DEFAULT NULL,\t\t\t\t\t\t\tsetInIdLength tinyint(2) DEFAULT '0',\t\t\t        \t\t\tsetEsId text NOT NULL DEFAULT '1',\t\t\t\t\t\t    setEsIdCurrent text NOT NULL DEFAULT '0',\t\t\t\t\t\t    setEsPre varchar(15) DEFAULT NULL,\t\t\t\t\t\t\tsetEsIdLength tinyint(2) DEFAULT '0',\t\t\t\t\t\t\t    setPoId text NOT NULL DEFAULT '1',\t\t\t\t\t\t    setPoIdCurrent text NOT NULL DEFAULT '0',\t\t\t\t\t\t    setPoPre varchar(15) DEFAULT NULL,\t\t\t\t\t\t\tsetPoIdLength tinyint(2) DEFAULT '0', \t\t\t\t\t\t\tsetCnId text NOT NULL DEFAULT '1',\t\t        \t\t\tsetCnPre varchar(15) DEFAULT NULL,\t\t        \t\t\tsetCnIdCurrent text NOT NULL DEFAULT '0',\t\t        \t\t\tsetCnIdLength tinyint(2) DEFAULT '0',                             setGrandTotalTxt varchar(35) DEFAULT 'Grand Total', \t\t            setCodeNoTxt varchar(30) DEFAULT 'Code No',                      setCodeNoTg tinyint(1) NOT NULL DEFAULT '0',                    setCcustFld1Title varchar(65) DEFAULT 'Custom Field 1 Wording',       setCcustFld2Title varchar(65) DEFAULT 'Custom Field 2 Wording',       setCcustFld3Title varchar(65) DEFAULT 'Custom Field 3 Wording',       setCcustFld4Title varchar(65) DEFAULT 'Custom Field 4 Wording',       setInFtDisl text,\t\t\t\t\t\t\t\t\t\t\t\tsetInFtDislTg tinyint(1) NOT NULL DEFAULT '0',\t\t\t\t\tsetInPytOpt text,\t\t\t\t\t\t\t\t\t\t\t\tsetInPytOptTg tinyint(1) NOT NULL DEFAULT '0',\t\t\t\t\tsetDecNum tinyint(4) NOT NULL DEFAULT '2',\t\t\t\t\tsetDecSym varchar(10) NOT NULL DEFAULT '.',\t\t\t\t\tsetThndSym varchar(10) NOT NULL DEFAULT ',',\t\t\t\t\tsetDefaultTxId int(11) DEFAULT '1',\t\t\t\t\t            setResetCount tinyint(1) NOT NULL DEFAULT '0',\t\t\t\t\tcmpId text NOT NULL,\t\t\t\t\t\t\t\t\t    isActive tinyint(1) NOT NULL DEFAULT '1',\t\t\t\t\tlastSync timestamp NOT NULL DEFAULT '0000-00-00 00:00:00',\tupdated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP,\t\tcreated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP);");

                // 32 names in case 8's order. In that table setCnPre comes before setCnIdCurrent,
                // and the list follows it.
                db.execSQL("INSERT INTO settings ( setId, setInId, setInIdCurrent, setInPre, setInIdLength, setEsId, setEsIdCurrent, setEsPre, setEsIdLength, setPoId, setPoIdCurrent, setPoPre, setPoIdLength, setCnId,setCnPre,setCnIdCurrent,setCnIdLength,setGrandTotalTxt,setInFtDisl, setInFtDislTg, setInPytOpt, setInPytOptTg, setDecNum, setDecSym, setThndSym, setDefaultTxId, setResetCount,cmpId, isActive, lastSync, updated_on, created_on)SELECT * FROM settings_temp;");

                db.execSQL(dropSettingsTempSql);
            // Adds inSignTg, inEmailStat and inEmailLastSent to invoices and off_invoices.
            case 10:
                //invoices...
                db.execSQL("ALTER TABLE invoices RENAME TO invoice_temp;");

                // 32 columns, with the three new ones placed after inSignName.
                db.execSQL("create table invoices(inId text primary key,\t\t\t\t\t\t\t\tinIdUser text DEFAULT NULL,\t\t\t\t\t\t\t\tinIdUserCustomTg tinyint(1) not null default '0',                inIdUserCustom text DEFAULT NULL,\t\t\t\t\t\t\t\tinPoNo varchar(30) DEFAULT NULL,\t\t\t\t\t\tinDate datetime DEFAULT NULL,\t\t\t\t\t\t\tinDueDate datetime DEFAULT NULL,\t\t\t\t\t\t\tinTypeId integer NOT NULL,\t\t\t\t\t\t\t\tinShip double DEFAULT NULL,\t\t\t\t\t\t\tinPaid varchar(30) NOT NULL DEFAULT '0.0000',\t\tinPamountSum varchar(30) NOT NULL DEFAULT '0.0000',\t\tinCtAmountSum varchar(30) NOT NULL DEFAULT '0.0000',\t\tinDue varchar(30) NOT NULL DEFAULT '0.0000',\t\tinGrandTotal varchar(30) NOT NULL DEFAULT '0.0000',\t\tinCmt varchar(1000) DEFAULT NULL,\t\t\t\t\t\tinCmtAppl tinyint(1) NOT NULL DEFAULT '0',\t\t\t\tinStat tinyint(4) NOT NULL DEFAULT '1',\t\t\t\tinHash varchar(64) DEFAULT NULL,\t\t\t\t\t\tinPass varchar(255) DEFAULT NULL,\t\t\t\t\t\tinSign varchar(100) DEFAULT NULL,\t\t\t\t\t\tinSignName varchar(30) DEFAULT NULL,\t\t\t\t\t\tinSignTg tinyint(1) NOT NULL DEFAULT '0',                inEmailStat tinyint(1) NOT NULL DEFAULT '1',                inEmailLastSent datetime DEFAULT NULL,\t                        cId text DEFAULT NULL,\t\t\t\t\t\t\t    cmpId text NOT NULL,\t\t\t\t\t\t            lfId text DEFAULT NULL,\t\t\t\t\t\t        inLf varchar(30) NOT NULL DEFAULT '0.0000',          inTxInEx tinyint(1) not null default '0',                isActive tinyint(1) not null default '1',   \t\t\t\tupdated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP,\tcreated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP );");

                db.execSQL(invoicesEmailSql);

                // Drops invoice_temp, renames off_invoices and creates the 33-column off_invoices,
                // in that order.
                ViewUtils.execAll(db, dropInvoiceTempSql, "ALTER TABLE off_invoices RENAME TO off_invoices_temp;",
                        "create table off_invoices(inId integer primary key autoincrement,\t\t\t\tinIdUser text DEFAULT NULL,\t\t\t\t\t\t\t\tinIdUserCustomTg tinyint(1) not null default '0',                inIdUserCustom text DEFAULT NULL,\t\t\t\t\t\t\t\tinPoNo varchar(30) DEFAULT NULL,\t\t\t\t\t\tinDate datetime DEFAULT NULL,\t\t\t\t\t\t\tinDueDate datetime DEFAULT NULL,\t\t\t\t\t\t\tinTypeId integer NOT NULL,\t\t\t\t\t\t\t\tinShip double DEFAULT NULL,\t\t\t\t\t\t\tinPaid varchar(30) NOT NULL DEFAULT '0.0000',\t\tinPamountSum varchar(30) NOT NULL DEFAULT '0.0000',\t\tinCtAmountSum varchar(30) NOT NULL DEFAULT '0.0000',\t\tinDue varchar(30) NOT NULL DEFAULT '0.0000',\t\tinGrandTotal varchar(30) NOT NULL DEFAULT '0.0000',\t\tinCmt varchar(1000) DEFAULT NULL,\t\t\t\t\t\tinCmtAppl tinyint(1) NOT NULL DEFAULT '0',\t\t\t\tinStat tinyint(4) NOT NULL DEFAULT '1',\t\t\t\tinHash varchar(64) DEFAULT NULL,\t\t\t\t\t\tinPass varchar(255) DEFAULT NULL,\t\t\t\t\t\tinSign varchar(100) DEFAULT NULL,\t\t\t\t\t\tinSignName varchar(30) DEFAULT NULL,\t\t\t\t\t\tinSignTg tinyint(1) NOT NULL DEFAULT '0',                inEmailStat tinyint(1) NOT NULL DEFAULT '1',                inEmailLastSent datetime DEFAULT NULL,\t                        cId text DEFAULT NULL,\t\t\t\t\t\t\t    cmpId text NOT NULL,\t\t\t\t\t\t            lfId text DEFAULT NULL,\t\t\t\t\t\t        inLf varchar(30) NOT NULL DEFAULT '0.0000',          inTxInEx tinyint(1) not null default '0',                isActive tinyint(1) not null default '1',   \t\t\t\tupdated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP,\tcreated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP,   syncId text default null);");

                db.execSQL(offInvoicesEmailSql);

                db.execSQL(dropOffInvoicesTempSql);
            // Only adds currency ids that are still missing; no table changes shape in this step.
            case 11:
                insertDefaultCurrencies(db);
            // Creates pdf_options in its 34-column form, adds setDiscType, setTxInEx, setShipTg,
            // setLfTg, setAdjmtTxt, setAdjmtTg, setInitHelpShown and langId to settings, and adds
            // nine columns to invoices.
            case 12:
                //pdf_options...
                db.execSQL("create table pdf_options(pdfOptId text primary key,\t\t\t\t                    pdfOptCmpLogoTg tinyint(1) NOT NULL DEFAULT '0',\t\t\t\t\tpdfOptCmpSignTg tinyint(1) NOT NULL DEFAULT '0',\t\t\t\t\tpdfOptClientSignTg tinyint(1) NOT NULL DEFAULT '0',\t\t\t\t\tsetInPytImg varchar(100),\t\t\t\t\t                    setInPytImgTg tinyint(1) NOT NULL DEFAULT '0',\t\t\t\t\tsetInPytUrl varchar(100),\t\t\t\t\t                    setInPytUrlTg tinyint(1) NOT NULL DEFAULT '0',\t\t\t\t\tsetEsPytOpt text,\t\t\t\t\t                            setEsPytOptTg tinyint(1) NOT NULL DEFAULT '0',\t\t\t\t\tsetPoPytOpt text,\t\t\t\t\t                            setPoPytOptTg tinyint(1) NOT NULL DEFAULT '0',\t\t\t\t\tsetCnPytOpt text,\t\t\t\t\t                            setCnPytOptTg tinyint(1) NOT NULL DEFAULT '0',\t\t\t\t\tsetEsFtDisl text,\t\t\t\t\t                            setEsFtDislTg tinyint(1) NOT NULL DEFAULT '0',\t\t\t\t\tsetPoFtDisl text,\t\t\t\t\t                            setPoFtDislTg tinyint(1) NOT NULL DEFAULT '0',\t\t\t\t\tsetCnFtDisl text,\t\t\t\t\t                            setCnFtDislTg tinyint(1) NOT NULL DEFAULT '0',\t\t\t\t\tpdfOptItCodeNoColTg tinyint(1) NOT NULL DEFAULT '0',\t\t\t\t\tpdfOptItQtyPriceColTg tinyint(1) NOT NULL DEFAULT '1',\t\t\t\t\tpdfOptItTaxColTg tinyint(1) NOT NULL DEFAULT '0',\t\t\t\t\tpdfOptCmpNameFs float(4,2) NOT NULL DEFAULT '13.50',\t\t\t\tpdfOptBodyFs float(4,2) NOT NULL DEFAULT '12.00',\t\t\t\tpdfOptFooterFs float(4,2) NOT NULL DEFAULT '8.00',\t\t\t\t\tpdfOptHeaderFs float(4,2) NOT NULL DEFAULT '24.00',\t\t\t\tpdfOptHeaderFf tinyint(1) NOT NULL DEFAULT '10',\t\t\t\t\tpdfOptBodyFf tinyint(1) NOT NULL DEFAULT '9',\t\t\t\t\tpdfOptFooterFf tinyint(1) NOT NULL DEFAULT '5',\t\t\t\t\tpdfOptCmpNameFf tinyint(1) NOT NULL DEFAULT '10',\t\t\t\t\tcmpId text NOT NULL,\t\t\t\t\t\t\t            updated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP,\t\tcreated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP);");

                //settings...
                db.execSQL("ALTER TABLE settings RENAME TO settings_temp;");

                // 46-column settings. Migrated rows get setDiscType '1', setTxInEx '0', setShipTg
                // '1', setLfTg '1', setAdjmtTxt 'Adjustments', setAdjmtTg '0', setInitHelpShown
                // '1' and langId '8'.
                db.execSQL("create table settings(setId text primary key,\t\t\t\t\t                setInId text NOT NULL DEFAULT '1',\t\t\t\t\t\t    setInIdCurrent text NOT NULL DEFAULT '0',\t\t\t\t\t\t    setInPre varchar(15) DEFAULT NULL,\t\t\t\t\t\t\tsetInIdLength tinyint(2) DEFAULT '0',\t\t\t        \t\t\tsetEsId text NOT NULL DEFAULT '1',\t\t\t\t\t\t    setEsIdCurrent text NOT NULL DEFAULT '0',\t\t\t\t\t\t    setEsPre varchar(15) DEFAULT NULL,\t\t\t\t\t\t\tsetEsIdLength tinyint(2) DEFAULT '0',\t\t\t\t\t\t\t    setPoId text NOT NULL DEFAULT '1',\t\t\t\t\t\t    setPoIdCurrent text NOT NULL DEFAULT '0',\t\t\t\t\t\t    setPoPre varchar(15) DEFAULT NULL,\t\t\t\t\t\t\tsetPoIdLength tinyint(2) DEFAULT '0', \t\t\t\t\t\t\tsetCnId text NOT NULL DEFAULT '1',\t\t        \t\t\tsetCnIdCurrent text NOT NULL DEFAULT '0',\t\t        \t\t\tsetCnPre varchar(15) DEFAULT NULL,\t\t        \t\t\tsetCnIdLength tinyint(2) DEFAULT '0',                             setGrandTotalTxt varchar(35) DEFAULT 'Grand Total', \t\t            setCodeNoTxt varchar(30) DEFAULT 'Code No',                      setCodeNoTg tinyint(1) NOT NULL DEFAULT '0',                    setDiscType tinyint(1) NOT NULL DEFAULT '1',                    setTxInEx tinyint(1) NOT NULL DEFAULT '0',                    setShipTg tinyint(1) NOT NULL DEFAULT '1',                    setLfTg tinyint(1) NOT NULL DEFAULT '1',                    setAdjmtTxt varchar(35) NOT NULL DEFAULT 'Adjustments',         setAdjmtTg tinyint(1) NOT NULL DEFAULT '0',                    setCcustFld1Title varchar(65) DEFAULT 'Custom Field 1 Wording',       setCcustFld2Title varchar(65) DEFAULT 'Custom Field 2 Wording',       setCcustFld3Title varchar(65) DEFAULT 'Custom Field 3 Wording',       setCcustFld4Title varchar(65) DEFAULT 'Custom Field 4 Wording',       setInFtDisl text,\t\t\t\t\t\t\t\t\t\t\t\tsetInFtDislTg tinyint(1) NOT NULL DEFAULT '0',\t\t\t\t\tsetInPytOpt text,\t\t\t\t\t\t\t\t\t\t\t\tsetInPytOptTg tinyint(1) NOT NULL DEFAULT '0',\t\t\t\t\tsetDecNum tinyint(4) NOT NULL DEFAULT '2',\t\t\t\t\tsetDecSym varchar(10) NOT NULL DEFAULT '.',\t\t\t\t\tsetThndSym varchar(10) NOT NULL DEFAULT ',',\t\t\t\t\tsetResetCount tinyint(1) NOT NULL DEFAULT '0',\t\t\t\t\tsetDefaultTxId int(11) DEFAULT '1',\t\t\t\t\t            setInitHelpShown tinyint(1) NOT NULL DEFAULT '1',\t\t\t\t\tcmpId text NOT NULL,\t\t\t\t\t\t\t\t\t    isActive tinyint(1) NOT NULL DEFAULT '1',\t\t\t\t\tlastSync timestamp NOT NULL DEFAULT '0000-00-00 00:00:00',\tlangId tinyint(2) NOT NULL DEFAULT '8',\t\t\t\t\tupdated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP,\t\tcreated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP);");

                // 38 names in case 9's order. settings_temp is dropped as the first statement of
                // the next execAll call, so it still exists when this insert runs.
                db.execSQL("INSERT INTO settings ( setId, setInId, setInIdCurrent, setInPre, setInIdLength, setEsId, setEsIdCurrent, setEsPre, setEsIdLength, setPoId, setPoIdCurrent, setPoPre, setPoIdLength, setCnId,setCnPre,setCnIdCurrent,setCnIdLength,setGrandTotalTxt,setCodeNoTxt,setCodeNoTg,setCcustFld1Title,setCcustFld2Title,setCcustFld3Title,setCcustFld4Title,setInFtDisl, setInFtDislTg, setInPytOpt, setInPytOptTg, setDecNum, setDecSym, setThndSym, setDefaultTxId, setResetCount,cmpId, isActive, lastSync, updated_on, created_on)SELECT * FROM settings_temp;");

                //invoices...
                ViewUtils.execAll(db, dropSettingsTempLaterSql, "ALTER TABLE invoices RENAME TO invoice_temp;",
                        "create table invoices(inId text primary key,\t\t\t\t\t\t\t\tinIdUser text DEFAULT NULL,\t\t\t\t\t\t\t\tinIdUserCustomTg tinyint(1) not null default '0',                inIdUserCustom text DEFAULT NULL,\t\t\t\t\t\t\t\tinPoNo varchar(30) DEFAULT NULL,\t\t\t\t\t\tinDate datetime DEFAULT NULL,\t\t\t\t\t\t\tinDueDate datetime DEFAULT NULL,\t\t\t\t\t\t\tinTypeId integer NOT NULL,\t\t\t\t\t\t\t\tinShip double DEFAULT NULL,\t\t\t\t\t\t\tinSetShipTg tinyint(1) NOT NULL DEFAULT '1',\t\t\t\tinSetDiscType tinyint(1) NOT NULL DEFAULT '1',\t\t\t\tinDisc varchar(30) NOT NULL DEFAULT '0.0000',\t\t\tinDiscType tinyint(1) NOT NULL DEFAULT '0',\t\t\t    inAdjmt varchar(30) NOT NULL DEFAULT '0.0000',\t\t\tinSetAdjmtTg tinyint(1) NOT NULL DEFAULT '0',\t\t\t    inSetAdjmtTxt varchar(35) NOT NULL DEFAULT 'Adjustments',\t\tinPaid varchar(30) NOT NULL DEFAULT '0.0000',\t\t    inPamountSum varchar(30) NOT NULL DEFAULT '0.0000',\t\t    inCtAmountSum varchar(30) NOT NULL DEFAULT '0.0000',\t\t    inDue varchar(30) NOT NULL DEFAULT '0.0000',\t\t    inGrandTotal varchar(30) NOT NULL DEFAULT '0.0000',\t\t    inSetGrandTotalTxt varchar(35) NOT NULL DEFAULT 'Grand Total',\t\tinCmt varchar(1000) DEFAULT NULL,\t\t\t\t\t\tinCmtAppl tinyint(1) NOT NULL DEFAULT '0',\t\t\t\tinStat tinyint(4) NOT NULL DEFAULT '1',\t\t\t\tinHash varchar(64) DEFAULT NULL,\t\t\t\t\t\tinPass varchar(255) DEFAULT NULL,\t\t\t\t\t\tinSign varchar(100) DEFAULT NULL,\t\t\t\t\t\tinSignName varchar(30) DEFAULT NULL,\t\t\t\t\t\tinSignTg tinyint(1) NOT NULL DEFAULT '0',                inEmailStat tinyint(1) NOT NULL DEFAULT '1',                inEmailLastSent datetime DEFAULT NULL,\t                        inLf varchar(30) NOT NULL DEFAULT '0.0000',          inSetLfTg tinyint(1) NOT NULL DEFAULT '1',                inTxInEx tinyint(1) NOT NULL DEFAULT '0',                cId text DEFAULT NULL,\t\t\t\t\t\t\t    cmpId text NOT NULL,\t\t\t\t\t\t            lfId text DEFAULT NULL,\t\t\t\t\t\t        isActive tinyint(1) NOT NULL DEFAULT '1',   \t\t\t\tupdated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP,\tcreated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP );");

                // Reads through invoicesDiscountSql. The execAll call above is given, in order,
                // the settings_temp drop, the invoices rename and the 41-column create.
                db.execSQL(invoicesDiscountSql);

                // Drops invoice_temp, renames off_invoices and creates the 42-column off_invoices
                // with syncId, in that order.
                ViewUtils.execAll(db, dropInvoiceTempSql, "ALTER TABLE off_invoices RENAME TO off_invoices_temp;",
                        "create table off_invoices(inId integer primary key autoincrement,\t\t\t\tinIdUser text DEFAULT NULL,\t\t\t\t\t\t\t\tinIdUserCustomTg tinyint(1) not null default '0',                inIdUserCustom text DEFAULT NULL,\t\t\t\t\t\t\t\tinPoNo varchar(30) DEFAULT NULL,\t\t\t\t\t\tinDate datetime DEFAULT NULL,\t\t\t\t\t\t\tinDueDate datetime DEFAULT NULL,\t\t\t\t\t\t\tinTypeId integer NOT NULL,\t\t\t\t\t\t\t\tinShip double DEFAULT NULL,\t\t\t\t\t\t\tinSetShipTg tinyint(1) NOT NULL DEFAULT '1',\t\t\t\tinSetDiscType tinyint(1) NOT NULL DEFAULT '1',\t\t\t\tinDisc varchar(30) NOT NULL DEFAULT '0.0000',\t\t\tinDiscType tinyint(1) NOT NULL DEFAULT '0',\t\t\t    inAdjmt varchar(30) NOT NULL DEFAULT '0.0000',\t\t\tinSetAdjmtTg tinyint(1) NOT NULL DEFAULT '0',\t\t\t    inSetAdjmtTxt varchar(35) NOT NULL DEFAULT 'Adjustments',\t\tinPaid varchar(30) NOT NULL DEFAULT '0.0000',\t\t    inPamountSum varchar(30) NOT NULL DEFAULT '0.0000',\t\t    inCtAmountSum varchar(30) NOT NULL DEFAULT '0.0000',\t\t    inDue varchar(30) NOT NULL DEFAULT '0.0000',\t\t    inGrandTotal varchar(30) NOT NULL DEFAULT '0.0000',\t\t    inSetGrandTotalTxt varchar(35) NOT NULL DEFAULT 'Grand Total',\t\tinCmt varchar(1000) DEFAULT NULL,\t\t\t\t\t\tinCmtAppl tinyint(1) NOT NULL DEFAULT '0',\t\t\t\tinStat tinyint(4) NOT NULL DEFAULT '1',\t\t\t\tinHash varchar(64) DEFAULT NULL,\t\t\t\t\t\tinPass varchar(255) DEFAULT NULL,\t\t\t\t\t\tinSign varchar(100) DEFAULT NULL,\t\t\t\t\t\tinSignName varchar(30) DEFAULT NULL,\t\t\t\t\t\tinSignTg tinyint(1) NOT NULL DEFAULT '0',                inEmailStat tinyint(1) NOT NULL DEFAULT '1',                inEmailLastSent datetime DEFAULT NULL,\t                        inLf varchar(30) NOT NULL DEFAULT '0.0000',          inSetLfTg tinyint(1) NOT NULL DEFAULT '1',                inTxInEx tinyint(1) NOT NULL DEFAULT '0',                cId text DEFAULT NULL,\t\t\t\t\t\t\t    cmpId text NOT NULL,\t\t\t\t\t\t            lfId text DEFAULT NULL,\t\t\t\t\t\t        isActive tinyint(1) NOT NULL DEFAULT '1',   \t\t\t\tupdated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP,\tcreated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP,   syncId text default null);");

                db.execSQL(offInvoicesDiscountSql);

                db.execSQL(dropOffInvoicesTempSql);
            // Adds pdfOptColor, pdfOptHeaderImg and pdfOptWatermarkImg to pdf_options, then sets a
            // shared preference flag. The braces keep editor local to this case, because all cases
            // of a switch share one scope.
            case 13:
                {
                    //pdf_options...
                    db.execSQL("ALTER TABLE pdf_options RENAME TO pdf_options_temp;");

                    // 37-column pdf_options. In a run that started at 12 or earlier, case 12
                    // created the table empty, so the copy below moves no rows.
                    db.execSQL("create table pdf_options(pdfOptId text primary key,\t\t\t\t                    pdfOptCmpLogoTg tinyint(1) NOT NULL DEFAULT '0',\t\t\t\t\tpdfOptCmpSignTg tinyint(1) NOT NULL DEFAULT '0',\t\t\t\t\tpdfOptClientSignTg tinyint(1) NOT NULL DEFAULT '0',\t\t\t\t\tsetInPytImg varchar(100),\t\t\t\t\t                    setInPytImgTg tinyint(1) NOT NULL DEFAULT '0',\t\t\t\t\tsetInPytUrl varchar(100),\t\t\t\t\t                    setInPytUrlTg tinyint(1) NOT NULL DEFAULT '0',\t\t\t\t\tsetEsPytOpt text,\t\t\t\t\t                            setEsPytOptTg tinyint(1) NOT NULL DEFAULT '0',\t\t\t\t\tsetPoPytOpt text,\t\t\t\t\t                            setPoPytOptTg tinyint(1) NOT NULL DEFAULT '0',\t\t\t\t\tsetCnPytOpt text,\t\t\t\t\t                            setCnPytOptTg tinyint(1) NOT NULL DEFAULT '0',\t\t\t\t\tsetEsFtDisl text,\t\t\t\t\t                            setEsFtDislTg tinyint(1) NOT NULL DEFAULT '0',\t\t\t\t\tsetPoFtDisl text,\t\t\t\t\t                            setPoFtDislTg tinyint(1) NOT NULL DEFAULT '0',\t\t\t\t\tsetCnFtDisl text,\t\t\t\t\t                            setCnFtDislTg tinyint(1) NOT NULL DEFAULT '0',\t\t\t\t\tpdfOptItCodeNoColTg tinyint(1) NOT NULL DEFAULT '0',\t\t\t\t\tpdfOptItQtyPriceColTg tinyint(1) NOT NULL DEFAULT '1',\t\t\t\t\tpdfOptItTaxColTg tinyint(1) NOT NULL DEFAULT '0',\t\t\t\t\tpdfOptCmpNameFs float(4,2) NOT NULL DEFAULT '13.50',\t\t\t\tpdfOptBodyFs float(4,2) NOT NULL DEFAULT '12.00',\t\t\t\tpdfOptFooterFs float(4,2) NOT NULL DEFAULT '8.00',\t\t\t\t\tpdfOptHeaderFs float(4,2) NOT NULL DEFAULT '24.00',\t\t\t\tpdfOptHeaderFf tinyint(1) NOT NULL DEFAULT '10',\t\t\t\t\tpdfOptBodyFf tinyint(1) NOT NULL DEFAULT '9',\t\t\t\t\tpdfOptFooterFf tinyint(1) NOT NULL DEFAULT '5',\t\t\t\t\tpdfOptCmpNameFf tinyint(1) NOT NULL DEFAULT '10',\t\t\t\t\tpdfOptColor tinyint(1) NOT NULL DEFAULT '1',                    pdfOptHeaderImg tinyint(1) NOT NULL DEFAULT '0',                    pdfOptWatermarkImg tinyint(1) NOT NULL DEFAULT '0',                    cmpId text NOT NULL,\t\t\t\t\t\t\t            updated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP,\t\tcreated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP);");

                    db.execSQL(restorePdfOptionsSql);

                    db.execSQL(dropPdfOptionsTempSql);

                    // Gets a SharedPreferences editor through the static InvoiceUtils.database
                    // chain. This class never reads the flag it writes.
                    SharedPreferences.Editor editor = InvoiceUtils.database.settings.prefs.edit();
                    editor.putBoolean("after_update_1_2_8", true);
                    // apply() updates the in-memory preferences at once and writes them to disk in
                    // the background, outside the database transaction. The flag therefore stays
                    // set even if a later statement in this upgrade throws and the schema changes
                    // roll back.
                    editor.apply();
                }
            // Adds cPriContact and cCmpName to clients and off_clients, and isActive to
            // pdf_options.
            case 14:
                //clients...
                db.execSQL("ALTER TABLE clients RENAME TO table_clients_temp;");

                // 38-column clients, with the two new columns after cName.
                db.execSQL("create table clients(cId text primary key,                  cType smallint(1) not null,              cName varchar(255) default null,         cPriContact varchar(255) default null,         cCmpName varchar(255) default null,         cAddStreet1 varchar(60) default null,          cAddStreet2 varchar(60) default null,          cAddCity varchar(30) default null,          cAddState varchar(20) default null,          cAddZip varchar(20) default null,          cContactNo1 varchar(20) default null,          cContactNo2 varchar(20) default null,          cEmail1 varchar(100) default null,         cEmail2 varchar(100) default null,         cCustFld1Title varchar(65) default null,          cCustFld1Value varchar(65) default null,          cCustFld2Title varchar(65) default null,          cCustFld2Value varchar(65) default null,          cShipName varchar(255) default null,         cAdd2Street1 varchar(60) default null,          cAdd2Street2 varchar(60) default null,          cAdd2City varchar(30) default null,          cAdd2State varchar(20) default null,          cAdd2Zip varchar(20) default null,          cContactNo3 varchar(20) default null,          cContactNo4 varchar(20) default null,          cEmail3 varchar(100) default null,         cEmail4 varchar(100) default null,         cCustFld3Title varchar(65) default null,          cCustFld3Value varchar(65) default null,          cCustFld4Title varchar(65) default null,          cCustFld4Value varchar(65) default null,          cBankAcct varchar(60) default null,          cCmt text,                              cmpId text not null,                     isActive tinyint(1) not null default '1',   updated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP,created_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP );");

                db.execSQL(clientsCustomSql);

                // Drops table_clients_temp, renames off_clients and creates its 39-column form
                // with syncId, in that order.
                ViewUtils.execAll(db, dropClientsTempFieldsSql, "ALTER TABLE off_clients RENAME TO table_off_clients_temp;",
                        "create table off_clients(cId integer primary key autoincrement, cType smallint(1) not null,              cName varchar(255) default null,         cPriContact varchar(255) default null,         cCmpName varchar(255) default null,         cAddStreet1 varchar(60) default null,          cAddStreet2 varchar(60) default null,          cAddCity varchar(30) default null,          cAddState varchar(20) default null,          cAddZip varchar(20) default null,          cContactNo1 varchar(20) default null,          cContactNo2 varchar(20) default null,          cEmail1 varchar(100) default null,         cEmail2 varchar(100) default null,         cCustFld1Title varchar(65) default null,          cCustFld1Value varchar(65) default null,          cCustFld2Title varchar(65) default null,          cCustFld2Value varchar(65) default null,          cShipName varchar(255) default null,         cAdd2Street1 varchar(60) default null,          cAdd2Street2 varchar(60) default null,          cAdd2City varchar(30) default null,          cAdd2State varchar(20) default null,          cAdd2Zip varchar(20) default null,          cContactNo3 varchar(20) default null,          cContactNo4 varchar(20) default null,          cEmail3 varchar(100) default null,         cEmail4 varchar(100) default null,         cCustFld3Title varchar(65) default null,          cCustFld3Value varchar(65) default null,          cCustFld4Title varchar(65) default null,          cCustFld4Value varchar(65) default null,          cBankAcct varchar(60) default null,          cCmt text,                              cmpId text not null,                     isActive tinyint(1) not null default '1',   updated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP,created_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP,syncId text default null);");

                db.execSQL(offClientsCustomSql);

                //pdf_options...
                ViewUtils.execAll(db, dropOffClientsTempFieldsSql, "ALTER TABLE pdf_options RENAME TO pdf_options_temp;",
                        "create table pdf_options(pdfOptId text primary key,\t\t\t\t                    pdfOptCmpLogoTg tinyint(1) NOT NULL DEFAULT '0',\t\t\t\t\tpdfOptCmpSignTg tinyint(1) NOT NULL DEFAULT '0',\t\t\t\t\tpdfOptClientSignTg tinyint(1) NOT NULL DEFAULT '0',\t\t\t\t\tsetInPytImg varchar(100),\t\t\t\t\t                    setInPytImgTg tinyint(1) NOT NULL DEFAULT '0',\t\t\t\t\tsetInPytUrl varchar(100),\t\t\t\t\t                    setInPytUrlTg tinyint(1) NOT NULL DEFAULT '0',\t\t\t\t\tsetEsPytOpt text,\t\t\t\t\t                            setEsPytOptTg tinyint(1) NOT NULL DEFAULT '0',\t\t\t\t\tsetPoPytOpt text,\t\t\t\t\t                            setPoPytOptTg tinyint(1) NOT NULL DEFAULT '0',\t\t\t\t\tsetCnPytOpt text,\t\t\t\t\t                            setCnPytOptTg tinyint(1) NOT NULL DEFAULT '0',\t\t\t\t\tsetEsFtDisl text,\t\t\t\t\t                            setEsFtDislTg tinyint(1) NOT NULL DEFAULT '0',\t\t\t\t\tsetPoFtDisl text,\t\t\t\t\t                            setPoFtDislTg tinyint(1) NOT NULL DEFAULT '0',\t\t\t\t\tsetCnFtDisl text,\t\t\t\t\t                            setCnFtDislTg tinyint(1) NOT NULL DEFAULT '0',\t\t\t\t\tpdfOptItCodeNoColTg tinyint(1) NOT NULL DEFAULT '0',\t\t\t\t\tpdfOptItQtyPriceColTg tinyint(1) NOT NULL DEFAULT '1',\t\t\t\t\tpdfOptItTaxColTg tinyint(1) NOT NULL DEFAULT '0',\t\t\t\t\tpdfOptCmpNameFs float(4,2) NOT NULL DEFAULT '13.50',\t\t\t\tpdfOptBodyFs float(4,2) NOT NULL DEFAULT '12.00',\t\t\t\tpdfOptFooterFs float(4,2) NOT NULL DEFAULT '8.00',\t\t\t\t\tpdfOptHeaderFs float(4,2) NOT NULL DEFAULT '24.00',\t\t\t\tpdfOptHeaderFf tinyint(1) NOT NULL DEFAULT '10',\t\t\t\t\tpdfOptBodyFf tinyint(1) NOT NULL DEFAULT '9',\t\t\t\t\tpdfOptFooterFf tinyint(1) NOT NULL DEFAULT '5',\t\t\t\t\tpdfOptCmpNameFf tinyint(1) NOT NULL DEFAULT '10',\t\t\t\t\tpdfOptColor tinyint(1) NOT NULL DEFAULT '1',                    pdfOptHeaderImg tinyint(1) NOT NULL DEFAULT '0',                    pdfOptWatermarkImg tinyint(1) NOT NULL DEFAULT '0',                    cmpId text NOT NULL,\t\t\t\t\t\t\t            isActive tinyint(1) NOT NULL DEFAULT '1',                    updated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP,\t\tcreated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP);");

                // Copies 37 columns. The execAll call above is given the table_off_clients_temp
                // drop, the pdf_options rename (pdf_options_temp is free after case 13) and the
                // 38-column create.
                db.execSQL(pdfOptionsRestoreSql);

                db.execSQL(dropPdfOptionsTempFieldsSql);
            // Adds setDueDateTg, setTerms and setTermsTg to settings, which now has 49 columns, 46
            // of them copied. Adds inSetDueDateTg, inSetTerms and inSetTermsTg to invoices, which
            // now has 44 columns, 41 of them copied. Then adds any missing currencies.
            case 15:
                //settings...
                ViewUtils.execAll(db, "ALTER TABLE settings RENAME TO settings_temp;",
                        "create table settings(setId text primary key,\t\t\t\t\t                setInId text NOT NULL DEFAULT '1',\t\t\t\t\t\t    setInIdCurrent text NOT NULL DEFAULT '0',\t\t\t\t\t\t    setInPre varchar(15) DEFAULT NULL,\t\t\t\t\t\t\tsetInIdLength tinyint(2) DEFAULT '0',\t\t\t        \t\t\tsetEsId text NOT NULL DEFAULT '1',\t\t\t\t\t\t    setEsIdCurrent text NOT NULL DEFAULT '0',\t\t\t\t\t\t    setEsPre varchar(15) DEFAULT NULL,\t\t\t\t\t\t\tsetEsIdLength tinyint(2) DEFAULT '0',\t\t\t\t\t\t\t    setPoId text NOT NULL DEFAULT '1',\t\t\t\t\t\t    setPoIdCurrent text NOT NULL DEFAULT '0',\t\t\t\t\t\t    setPoPre varchar(15) DEFAULT NULL,\t\t\t\t\t\t\tsetPoIdLength tinyint(2) DEFAULT '0', \t\t\t\t\t\t\tsetCnId text NOT NULL DEFAULT '1',\t\t        \t\t\tsetCnIdCurrent text NOT NULL DEFAULT '0',\t\t        \t\t\tsetCnPre varchar(15) DEFAULT NULL,\t\t        \t\t\tsetCnIdLength tinyint(2) DEFAULT '0',                             setGrandTotalTxt varchar(35) DEFAULT 'Grand Total', \t\t            setCodeNoTxt varchar(30) DEFAULT 'Code No',                      setCodeNoTg tinyint(1) NOT NULL DEFAULT '0',                    setDiscType tinyint(1) NOT NULL DEFAULT '1',                    setTxInEx tinyint(1) NOT NULL DEFAULT '0',                    setShipTg tinyint(1) NOT NULL DEFAULT '1',                    setLfTg tinyint(1) NOT NULL DEFAULT '1',                    setAdjmtTxt varchar(35) NOT NULL DEFAULT 'Adjustments',         setAdjmtTg tinyint(1) NOT NULL DEFAULT '0',                    setCcustFld1Title varchar(65) DEFAULT 'Custom Field 1 Wording',       setCcustFld2Title varchar(65) DEFAULT 'Custom Field 2 Wording',       setCcustFld3Title varchar(65) DEFAULT 'Custom Field 3 Wording',       setCcustFld4Title varchar(65) DEFAULT 'Custom Field 4 Wording',       setInFtDisl text,\t\t\t\t\t\t\t\t\t\t\t\tsetInFtDislTg tinyint(1) NOT NULL DEFAULT '0',\t\t\t\t\tsetInPytOpt text,\t\t\t\t\t\t\t\t\t\t\t\tsetInPytOptTg tinyint(1) NOT NULL DEFAULT '0',\t\t\t\t\tsetDecNum tinyint(4) NOT NULL DEFAULT '2',\t\t\t\t\tsetDecSym varchar(10) NOT NULL DEFAULT '.',\t\t\t\t\tsetThndSym varchar(10) NOT NULL DEFAULT ',',\t\t\t\t\tsetResetCount tinyint(1) NOT NULL DEFAULT '0',\t\t\t\t\tsetDefaultTxId int(11) DEFAULT '1',\t\t\t\t\t            setDueDateTg tinyint(1) DEFAULT '1',                             setTerms tinyint(1) NOT NULL DEFAULT '8',                    setTermsTg tinyint(1) NOT NULL DEFAULT '0',                    setInitHelpShown tinyint(1) NOT NULL DEFAULT '1',\t\t\t\t\tcmpId text NOT NULL,\t\t\t\t\t\t\t\t\t    isActive tinyint(1) NOT NULL DEFAULT '1',\t\t\t\t\tlastSync timestamp NOT NULL DEFAULT '0000-00-00 00:00:00',\tlangId tinyint(2) NOT NULL DEFAULT '8',\t\t\t\t\tupdated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP,\t\tcreated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP);",
                        "INSERT INTO settings ( setId,setInId,setInIdCurrent,setInPre, setInIdLength, setEsId, setEsIdCurrent, setEsPre, setEsIdLength, setPoId, setPoIdCurrent, setPoPre, setPoIdLength, setCnId,setCnIdCurrent,setCnPre,setCnIdLength,setGrandTotalTxt,setCodeNoTxt,setCodeNoTg,setDiscType,setTxInEx,setShipTg,setLfTg,setAdjmtTxt,setAdjmtTg,setCcustFld1Title,setCcustFld2Title,setCcustFld3Title,setCcustFld4Title,setInFtDisl, setInFtDislTg, setInPytOpt, setInPytOptTg, setDecNum, setDecSym, setThndSym, setResetCount, setDefaultTxId, setInitHelpShown,cmpId, isActive, lastSync, langId, updated_on, created_on)SELECT * FROM settings_temp;");

                //invoices...
                ViewUtils.execAll(db, dropSettingsTempLaterSql, "ALTER TABLE invoices RENAME TO invoice_temp;",
                        "create table invoices(inId text primary key,\t\t\t\t\t\t\t\tinIdUser text DEFAULT NULL,\t\t\t\t\t\t\t\tinIdUserCustomTg tinyint(1) not null default '0',                inIdUserCustom text DEFAULT NULL,\t\t\t\t\t\t\t\tinPoNo varchar(30) DEFAULT NULL,\t\t\t\t\t\tinDate datetime DEFAULT NULL,\t\t\t\t\t\t\tinDueDate datetime DEFAULT NULL,\t\t\t\t\t\t\tinSetDueDateTg tinyint(1) NOT NULL DEFAULT '1',                inSetTerms tinyint(1) NOT NULL DEFAULT '8',                inSetTermsTg tinyint(1) NOT NULL DEFAULT '0',                inTypeId integer NOT NULL,\t\t\t\t\t\t\t\tinShip double DEFAULT NULL,\t\t\t\t\t\t\tinSetShipTg tinyint(1) NOT NULL DEFAULT '1',\t\t\t\tinSetDiscType tinyint(1) NOT NULL DEFAULT '1',\t\t\t\tinDisc varchar(30) NOT NULL DEFAULT '0.0000',\t\t\tinDiscType tinyint(1) NOT NULL DEFAULT '0',\t\t\t    inAdjmt varchar(30) NOT NULL DEFAULT '0.0000',\t\t\tinSetAdjmtTg tinyint(1) NOT NULL DEFAULT '0',\t\t\t    inSetAdjmtTxt varchar(35) NOT NULL DEFAULT 'Adjustments',\t\tinPaid varchar(30) NOT NULL DEFAULT '0.0000',\t\t    inPamountSum varchar(30) NOT NULL DEFAULT '0.0000',\t\t    inCtAmountSum varchar(30) NOT NULL DEFAULT '0.0000',\t\t    inDue varchar(30) NOT NULL DEFAULT '0.0000',\t\t    inGrandTotal varchar(30) NOT NULL DEFAULT '0.0000',\t\t    inSetGrandTotalTxt varchar(35) NOT NULL DEFAULT 'Grand Total',\t\tinCmt varchar(1000) DEFAULT NULL,\t\t\t\t\t\tinCmtAppl tinyint(1) NOT NULL DEFAULT '0',\t\t\t\tinStat tinyint(4) NOT NULL DEFAULT '1',\t\t\t\tinHash varchar(64) DEFAULT NULL,\t\t\t\t\t\tinPass varchar(255) DEFAULT NULL,\t\t\t\t\t\tinSign varchar(100) DEFAULT NULL,\t\t\t\t\t\tinSignName varchar(30) DEFAULT NULL,\t\t\t\t\t\tinSignTg tinyint(1) NOT NULL DEFAULT '0',                inEmailStat tinyint(1) NOT NULL DEFAULT '1',                inEmailLastSent datetime DEFAULT NULL,\t                        inLf varchar(30) NOT NULL DEFAULT '0.0000',          inSetLfTg tinyint(1) NOT NULL DEFAULT '1',                inTxInEx tinyint(1) NOT NULL DEFAULT '0',                cId text DEFAULT NULL,\t\t\t\t\t\t\t    cmpId text NOT NULL,\t\t\t\t\t\t            lfId text DEFAULT NULL,\t\t\t\t\t\t        isActive tinyint(1) NOT NULL DEFAULT '1',   \t\t\t\tupdated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP,\tcreated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP );");

                // Reads through invoicesTermsSql. The preceding execAll call is given, in order,
                // the settings_temp drop, the invoices rename and the 44-column create.
                db.execSQL(invoicesTermsSql);

                // Drops invoice_temp, renames off_invoices and creates the 45-column off_invoices
                // with syncId, in that order.
                ViewUtils.execAll(db, dropInvoiceTempSql, "ALTER TABLE off_invoices RENAME TO off_invoices_temp;",
                        "create table off_invoices(inId integer primary key autoincrement,\t\t\t\tinIdUser text DEFAULT NULL,\t\t\t\t\t\t\t\tinIdUserCustomTg tinyint(1) not null default '0',                inIdUserCustom text DEFAULT NULL,\t\t\t\t\t\t\t\tinPoNo varchar(30) DEFAULT NULL,\t\t\t\t\t\tinDate datetime DEFAULT NULL,\t\t\t\t\t\t\tinDueDate datetime DEFAULT NULL,\t\t\t\t\t\t\tinSetDueDateTg tinyint(1) NOT NULL DEFAULT '1',                inSetTerms tinyint(1) NOT NULL DEFAULT '8',                inSetTermsTg tinyint(1) NOT NULL DEFAULT '0',                inTypeId integer NOT NULL,\t\t\t\t\t\t\t\tinShip double DEFAULT NULL,\t\t\t\t\t\t\tinSetShipTg tinyint(1) NOT NULL DEFAULT '1',\t\t\t\tinSetDiscType tinyint(1) NOT NULL DEFAULT '1',\t\t\t\tinDisc varchar(30) NOT NULL DEFAULT '0.0000',\t\t\tinDiscType tinyint(1) NOT NULL DEFAULT '0',\t\t\t    inAdjmt varchar(30) NOT NULL DEFAULT '0.0000',\t\t\tinSetAdjmtTg tinyint(1) NOT NULL DEFAULT '0',\t\t\t    inSetAdjmtTxt varchar(35) NOT NULL DEFAULT 'Adjustments',\t\tinPaid varchar(30) NOT NULL DEFAULT '0.0000',\t\t    inPamountSum varchar(30) NOT NULL DEFAULT '0.0000',\t\t    inCtAmountSum varchar(30) NOT NULL DEFAULT '0.0000',\t\t    inDue varchar(30) NOT NULL DEFAULT '0.0000',\t\t    inGrandTotal varchar(30) NOT NULL DEFAULT '0.0000',\t\t    inSetGrandTotalTxt varchar(35) NOT NULL DEFAULT 'Grand Total',\t\tinCmt varchar(1000) DEFAULT NULL,\t\t\t\t\t\tinCmtAppl tinyint(1) NOT NULL DEFAULT '0',\t\t\t\tinStat tinyint(4) NOT NULL DEFAULT '1',\t\t\t\tinHash varchar(64) DEFAULT NULL,\t\t\t\t\t\tinPass varchar(255) DEFAULT NULL,\t\t\t\t\t\tinSign varchar(100) DEFAULT NULL,\t\t\t\t\t\tinSignName varchar(30) DEFAULT NULL,\t\t\t\t\t\tinSignTg tinyint(1) NOT NULL DEFAULT '0',                inEmailStat tinyint(1) NOT NULL DEFAULT '1',                inEmailLastSent datetime DEFAULT NULL,\t                        inLf varchar(30) NOT NULL DEFAULT '0.0000',          inSetLfTg tinyint(1) NOT NULL DEFAULT '1',                inTxInEx tinyint(1) NOT NULL DEFAULT '0',                cId text DEFAULT NULL,\t\t\t\t\t\t\t    cmpId text NOT NULL,\t\t\t\t\t\t            lfId text DEFAULT NULL,\t\t\t\t\t\t        isActive tinyint(1) NOT NULL DEFAULT '1',   \t\t\t\tupdated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP,\tcreated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP,   syncId text default null);");

                db.execSQL(offInvoicesTermsSql);

                db.execSQL(dropOffInvoicesTempSql);

                // The currency step touches only currencies, so running it after the invoice
                // rebuilds does not affect their copies.
                insertDefaultCurrencies(db);
            // Adds setDeliveryNoteTg and setCreditNoteTg to settings (51 columns, 49 copied) and
            // inCmpSignTg to invoices (45 columns, 44 copied). It then rewrites the stored symbol
            // of cuId 38 with a direct UPDATE, because the seeding uses INSERT OR IGNORE and
            // leaves existing rows alone. The updated value has one leading space where the seed
            // string has two.
            case 16:
                //settings...
                ViewUtils.execAll(db, "ALTER TABLE settings RENAME TO settings_temp;",
                        "create table settings(setId text primary key,\t\t\t\t\t                setInId text NOT NULL DEFAULT '1',\t\t\t\t\t\t    setInIdCurrent text NOT NULL DEFAULT '0',\t\t\t\t\t\t    setInPre varchar(15) DEFAULT NULL,\t\t\t\t\t\t\tsetInIdLength tinyint(2) DEFAULT '0',\t\t\t        \t\t\tsetEsId text NOT NULL DEFAULT '1',\t\t\t\t\t\t    setEsIdCurrent text NOT NULL DEFAULT '0',\t\t\t\t\t\t    setEsPre varchar(15) DEFAULT NULL,\t\t\t\t\t\t\tsetEsIdLength tinyint(2) DEFAULT '0',\t\t\t\t\t\t\t    setPoId text NOT NULL DEFAULT '1',\t\t\t\t\t\t    setPoIdCurrent text NOT NULL DEFAULT '0',\t\t\t\t\t\t    setPoPre varchar(15) DEFAULT NULL,\t\t\t\t\t\t\tsetPoIdLength tinyint(2) DEFAULT '0', \t\t\t\t\t\t\tsetCnId text NOT NULL DEFAULT '1',\t\t        \t\t\tsetCnIdCurrent text NOT NULL DEFAULT '0',\t\t        \t\t\tsetCnPre varchar(15) DEFAULT NULL,\t\t        \t\t\tsetCnIdLength tinyint(2) DEFAULT '0',                             setGrandTotalTxt varchar(35) DEFAULT 'Grand Total', \t\t            setCodeNoTxt varchar(30) DEFAULT 'Code No',                      setCodeNoTg tinyint(1) NOT NULL DEFAULT '0',                    setDiscType tinyint(1) NOT NULL DEFAULT '1',                    setTxInEx tinyint(1) NOT NULL DEFAULT '0',                    setShipTg tinyint(1) NOT NULL DEFAULT '1',                    setLfTg tinyint(1) NOT NULL DEFAULT '1',                    setAdjmtTxt varchar(35) NOT NULL DEFAULT 'Adjustments',         setAdjmtTg tinyint(1) NOT NULL DEFAULT '0',                    setCcustFld1Title varchar(65) DEFAULT 'Custom Field 1 Wording',       setCcustFld2Title varchar(65) DEFAULT 'Custom Field 2 Wording',       setCcustFld3Title varchar(65) DEFAULT 'Custom Field 3 Wording',       setCcustFld4Title varchar(65) DEFAULT 'Custom Field 4 Wording',       setInFtDisl text,\t\t\t\t\t\t\t\t\t\t\t\tsetInFtDislTg tinyint(1) NOT NULL DEFAULT '0',\t\t\t\t\tsetInPytOpt text,\t\t\t\t\t\t\t\t\t\t\t\tsetInPytOptTg tinyint(1) NOT NULL DEFAULT '0',\t\t\t\t\tsetDecNum tinyint(4) NOT NULL DEFAULT '2',\t\t\t\t\tsetDecSym varchar(10) NOT NULL DEFAULT '.',\t\t\t\t\tsetThndSym varchar(10) NOT NULL DEFAULT ',',\t\t\t\t\tsetResetCount tinyint(1) NOT NULL DEFAULT '0',\t\t\t\t\tsetDefaultTxId int(11) DEFAULT '1',\t\t\t\t\t            setDueDateTg tinyint(1) DEFAULT '1',                             setDeliveryNoteTg tinyint(1) NOT NULL DEFAULT '0',                    setCreditNoteTg tinyint(1) NOT NULL DEFAULT '0',                    setTerms tinyint(1) NOT NULL DEFAULT '8',                    setTermsTg tinyint(1) NOT NULL DEFAULT '0',                    setInitHelpShown tinyint(1) NOT NULL DEFAULT '1',\t\t\t\t\tcmpId text NOT NULL,\t\t\t\t\t\t\t\t\t    isActive tinyint(1) NOT NULL DEFAULT '1',\t\t\t\t\tlastSync timestamp NOT NULL DEFAULT '0000-00-00 00:00:00',\tlangId tinyint(2) NOT NULL DEFAULT '8',\t\t\t\t\tupdated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP,\t\tcreated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP);",
                        "INSERT INTO settings ( setId,setInId,setInIdCurrent,setInPre, setInIdLength, setEsId, setEsIdCurrent, setEsPre, setEsIdLength, setPoId, setPoIdCurrent, setPoPre, setPoIdLength, setCnId,setCnIdCurrent,setCnPre,setCnIdLength,setGrandTotalTxt,setCodeNoTxt,setCodeNoTg,setDiscType,setTxInEx,setShipTg,setLfTg,setAdjmtTxt,setAdjmtTg,setCcustFld1Title,setCcustFld2Title,setCcustFld3Title,setCcustFld4Title,setInFtDisl, setInFtDislTg, setInPytOpt, setInPytOptTg, setDecNum, setDecSym, setThndSym, setResetCount, setDefaultTxId, setDueDateTg, setTerms, setTermsTg, setInitHelpShown,cmpId, isActive, lastSync, langId, updated_on, created_on)SELECT * FROM settings_temp;");

                //invoices...
                ViewUtils.execAll(db, dropSettingsTempLaterSql, "ALTER TABLE invoices RENAME TO invoice_temp;",
                        "create table invoices(inId text primary key,\t\t\t\t\t\t\t\tinIdUser text DEFAULT NULL,\t\t\t\t\t\t\t\tinIdUserCustomTg tinyint(1) not null default '0',                inIdUserCustom text DEFAULT NULL,\t\t\t\t\t\t\t\tinPoNo varchar(30) DEFAULT NULL,\t\t\t\t\t\tinDate datetime DEFAULT NULL,\t\t\t\t\t\t\tinDueDate datetime DEFAULT NULL,\t\t\t\t\t\t\tinSetDueDateTg tinyint(1) NOT NULL DEFAULT '1',                inSetTerms tinyint(1) NOT NULL DEFAULT '8',                inSetTermsTg tinyint(1) NOT NULL DEFAULT '0',                inTypeId integer NOT NULL,\t\t\t\t\t\t\t\tinShip double DEFAULT NULL,\t\t\t\t\t\t\tinSetShipTg tinyint(1) NOT NULL DEFAULT '1',\t\t\t\tinSetDiscType tinyint(1) NOT NULL DEFAULT '1',\t\t\t\tinDisc varchar(30) NOT NULL DEFAULT '0.0000',\t\t\tinDiscType tinyint(1) NOT NULL DEFAULT '0',\t\t\t    inAdjmt varchar(30) NOT NULL DEFAULT '0.0000',\t\t\tinSetAdjmtTg tinyint(1) NOT NULL DEFAULT '0',\t\t\t    inSetAdjmtTxt varchar(35) NOT NULL DEFAULT 'Adjustments',\t\tinPaid varchar(30) NOT NULL DEFAULT '0.0000',\t\t    inPamountSum varchar(30) NOT NULL DEFAULT '0.0000',\t\t    inCtAmountSum varchar(30) NOT NULL DEFAULT '0.0000',\t\t    inDue varchar(30) NOT NULL DEFAULT '0.0000',\t\t    inGrandTotal varchar(30) NOT NULL DEFAULT '0.0000',\t\t    inSetGrandTotalTxt varchar(35) NOT NULL DEFAULT 'Grand Total',\t\tinCmt varchar(1000) DEFAULT NULL,\t\t\t\t\t\tinCmtAppl tinyint(1) NOT NULL DEFAULT '0',\t\t\t\tinStat tinyint(4) NOT NULL DEFAULT '1',\t\t\t\tinHash varchar(64) DEFAULT NULL,\t\t\t\t\t\tinPass varchar(255) DEFAULT NULL,\t\t\t\t\t\tinSign varchar(100) DEFAULT NULL,\t\t\t\t\t\tinSignName varchar(30) DEFAULT NULL,\t\t\t\t\t\tinSignTg tinyint(1) NOT NULL DEFAULT '0',                inCmpSignTg tinyint(1) NOT NULL DEFAULT '0',                inEmailStat tinyint(1) NOT NULL DEFAULT '1',                inEmailLastSent datetime DEFAULT NULL,\t                        inLf varchar(30) NOT NULL DEFAULT '0.0000',          inSetLfTg tinyint(1) NOT NULL DEFAULT '1',                inTxInEx tinyint(1) NOT NULL DEFAULT '0',                cId text DEFAULT NULL,\t\t\t\t\t\t\t    cmpId text NOT NULL,\t\t\t\t\t\t            lfId text DEFAULT NULL,\t\t\t\t\t\t        isActive tinyint(1) NOT NULL DEFAULT '1',   \t\t\t\tupdated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP,\tcreated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP );");

                // Copies 44 columns from the case-15 layout. The execAll call above is given, in
                // order, the settings_temp drop, the invoices rename and the 45-column create.
                db.execSQL(invoicesFeeSql);

                // Drops invoice_temp, renames off_invoices and creates the 46-column off_invoices,
                // in that order.
                ViewUtils.execAll(db, dropInvoiceTempSql, "ALTER TABLE off_invoices RENAME TO off_invoices_temp;",
                        "create table off_invoices(inId integer primary key autoincrement,\t\t\t\tinIdUser text DEFAULT NULL,\t\t\t\t\t\t\t\tinIdUserCustomTg tinyint(1) not null default '0',                inIdUserCustom text DEFAULT NULL,\t\t\t\t\t\t\t\tinPoNo varchar(30) DEFAULT NULL,\t\t\t\t\t\tinDate datetime DEFAULT NULL,\t\t\t\t\t\t\tinDueDate datetime DEFAULT NULL,\t\t\t\t\t\t\tinSetDueDateTg tinyint(1) NOT NULL DEFAULT '1',                inSetTerms tinyint(1) NOT NULL DEFAULT '8',                inSetTermsTg tinyint(1) NOT NULL DEFAULT '0',                inTypeId integer NOT NULL,\t\t\t\t\t\t\t\tinShip double DEFAULT NULL,\t\t\t\t\t\t\tinSetShipTg tinyint(1) NOT NULL DEFAULT '1',\t\t\t\tinSetDiscType tinyint(1) NOT NULL DEFAULT '1',\t\t\t\tinDisc varchar(30) NOT NULL DEFAULT '0.0000',\t\t\tinDiscType tinyint(1) NOT NULL DEFAULT '0',\t\t\t    inAdjmt varchar(30) NOT NULL DEFAULT '0.0000',\t\t\tinSetAdjmtTg tinyint(1) NOT NULL DEFAULT '0',\t\t\t    inSetAdjmtTxt varchar(35) NOT NULL DEFAULT 'Adjustments',\t\tinPaid varchar(30) NOT NULL DEFAULT '0.0000',\t\t    inPamountSum varchar(30) NOT NULL DEFAULT '0.0000',\t\t    inCtAmountSum varchar(30) NOT NULL DEFAULT '0.0000',\t\t    inDue varchar(30) NOT NULL DEFAULT '0.0000',\t\t    inGrandTotal varchar(30) NOT NULL DEFAULT '0.0000',\t\t    inSetGrandTotalTxt varchar(35) NOT NULL DEFAULT 'Grand Total',\t\tinCmt varchar(1000) DEFAULT NULL,\t\t\t\t\t\tinCmtAppl tinyint(1) NOT NULL DEFAULT '0',\t\t\t\tinStat tinyint(4) NOT NULL DEFAULT '1',\t\t\t\tinHash varchar(64) DEFAULT NULL,\t\t\t\t\t\tinPass varchar(255) DEFAULT NULL,\t\t\t\t\t\tinSign varchar(100) DEFAULT NULL,\t\t\t\t\t\tinSignName varchar(30) DEFAULT NULL,\t\t\t\t\t\tinSignTg tinyint(1) NOT NULL DEFAULT '0',                inCmpSignTg tinyint(1) NOT NULL DEFAULT '0',                inEmailStat tinyint(1) NOT NULL DEFAULT '1',                inEmailLastSent datetime DEFAULT NULL,\t                        inLf varchar(30) NOT NULL DEFAULT '0.0000',          inSetLfTg tinyint(1) NOT NULL DEFAULT '1',                inTxInEx tinyint(1) NOT NULL DEFAULT '0',                cId text DEFAULT NULL,\t\t\t\t\t\t\t    cmpId text NOT NULL,\t\t\t\t\t\t            lfId text DEFAULT NULL,\t\t\t\t\t\t        isActive tinyint(1) NOT NULL DEFAULT '1',   \t\t\t\tupdated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP,\tcreated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP,   syncId text default null);");

                db.execSQL(offInvoicesFeeSql);

                db.execSQL(dropOffInvoicesTempSql);

                // Lebanese Pound symbol
                db.execSQL("UPDATE currencies SET cuSymbol = ' LBP ' WHERE cuId = 38");
            // Cases 17 and 18 both only add missing currencies. An upgrade from 17 therefore calls
            // insertDefaultCurrencies twice, and the second call inserts nothing because every id
            // is present by then.
            case 17:
                insertDefaultCurrencies(db);
            case 18:
                insertDefaultCurrencies(db);
                // The only break in the switch: every path that enters at 1 to 18 ends here.
                break;
            // Reached for stored versions outside 1 to 18; no schema change is made.
            default:
                break;
        }
    }

    /**
     * Seeds the `currencies` table with the default currency rows, skipping ids that already exist.
     */
    public final void insertDefaultCurrencies(SQLiteDatabase db) {
        // 71 statements, one per id from 1 to 71. INSERT OR IGNORE skips any id already in the
        // table, so repeated calls from onCreate and several upgrade steps add only missing ids
        // and never overwrite an existing row's name or symbol. In this class, the direct UPDATEs
        // in cases 2 and 16 are the only statements that change a stored symbol. Symbols keep
        // their leading and trailing spaces exactly as written.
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
        // execSQL takes one statement per call, so the rows go in one at a time. It needs the
        // currencies table to exist already. A failing statement throws, and inside onCreate or
        // onUpgrade that rolls back the whole pass.
        for (String sql : inserts) {
            db.execSQL(sql);
        }
    }

/**
 * The seed method works on the database passed to it rather than opening its own.
 */
    // Inserts the default receipt categories; existing rows are left untouched.
    public final void seedReceiptTypes(SQLiteDatabase db){

        // 17 receipt types with ids 1 to 17, all active. INSERT OR IGNORE leaves an id that is
        // already present untouched, so a second call adds nothing. receipt_types must exist
        // first; onCreate and case 1 of onUpgrade both create it before calling this.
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

        // Runs each insert in array order on the caller's db, so the rows become part of whatever
        // transaction the caller has open.
        for (String dt : dtSql){
            db.execSQL(dt);
        }

    }
}
