package app.database;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

import java.math.BigInteger;

// Static SQL statement strings for copying and restoring database tables during schema
// upgrades, plus the constructor that opens the database.
public class CurrencyDbHelper extends SQLiteOpenHelper {

    static {
        BigInteger integer = BigInteger.ZERO;
    }

    /**
     * Must run before dropSettingsSql, because settings_temp is the only copy of the rows once
     * settings is dropped.
     */
    public static String copySettingsToTempSql = "INSERT INTO settings_temp SELECT * FROM settings;";
    public static String dropSettingsSql = "DROP TABLE settings;";
    /**
     * SELECT * maps by position, not by name, so settings_temp must have exactly these 22 columns
     * in this order. A count mismatch makes SQLite reject the insert. Settings columns not listed
     * here take their declared defaults.
     */
    public static String restoreSettingsSql = "INSERT INTO settings (setId,setInId,setInIdCurrent,setInPre,setEsId,setEsIdCurrent,setEsPre,setPoId,setPoIdCurrent,setPoPre,setInFtDisl,setInFtDislTg,setInPytOpt,setInPytOptTg,setDecNum,setDecSym,setThndSym,cmpId,isActive,lastSync,updated_on,created_on) SELECT * FROM settings_temp;";
    /**
     * Same as restoreSettingsSql plus the four *IdLength columns. Each one sits right after its
     * matching *Pre column, so settings_temp needs all 25 columns in that order.
     */
    public static String restoreSettingsWithLengthsSql = "INSERT INTO settings (setId,setInId,setInIdCurrent,setInPre,setInIdLength,setEsId,setEsIdCurrent,setEsPre,setEsIdLength,setPoId,setPoIdCurrent,setPoPre,setPoIdLength,setInFtDisl,setInFtDislTg,setInPytOpt,setInPytOptTg,setDecNum,setDecSym,setThndSym,cmpId,isActive,lastSync,updated_on,created_on) SELECT * FROM settings_temp;";


    /**
     * Holds no itSortOrder column, so it only fits an items_temp table without one. itemsCopySql
     * is the variant that carries itSortOrder, placed after itDesc.
     */
    public static String itemsTableSql = "INSERT INTO items (itId,itTitle,itPrice,itPriceSfx,itQty,itDisc,itDiscType,itDesc,inId,txId,pdId,rId,isActive,updated_on,created_on) SELECT * FROM items_temp;";
    /**
     * Every off_ statement lists the same columns as its online twin with syncId appended last, so
     * the off_ temp table must end with syncId.
     */
    public static String offItemsTableSql = "INSERT INTO off_items (itId,itTitle,itPrice,itPriceSfx,itQty,itDisc,itDiscType,itDesc,inId,txId,pdId,rId,isActive,updated_on,created_on,syncId) SELECT * FROM off_items_temp;";
    /**
     * DROP TABLE without IF EXISTS fails when the table is absent. Run each drop only after the
     * matching temp table was created and copied back.
     */
    public static String dropItemsTempSql = "DROP TABLE items_temp;";
    public static String dropOffItemsTempSql = "DROP TABLE off_items_temp;";

    public static String itemsCopySql = "INSERT INTO items (itId,itTitle,itPrice,itPriceSfx,itQty,itDisc,itDiscType,itDesc,itSortOrder,inId,txId,pdId,rId,isActive,updated_on,created_on) SELECT * FROM items_temp_1_1_9;";
    public static String offItemsCopySql = "INSERT INTO off_items (itId,itTitle,itPrice,itPriceSfx,itQty,itDisc,itDiscType,itDesc,itSortOrder,inId,txId,pdId,rId,isActive,updated_on,created_on,syncId) SELECT * FROM off_items_temp_1_1_9;";
    public static String dropItemsTemp119Sql = "DROP TABLE items_temp_1_1_9;";
    public static String dropOffItemsTemp119Sql  = "DROP TABLE off_items_temp_1_1_9;";

    /**
     * Each invoice restore below is tied to one exact invoice_temp layout. Over the set, the
     * column list grows from 22 to 45 entries, so pick the one whose list matches the temp table
     * column for column.
     */
    public static String invoicesTableSql = "INSERT INTO invoices (inId,inIdUser,inPoNo,inDate,inDueDate,inTypeId,inShip,inPaid,inDue,inGrandTotal,inCmt,inCmtAppl,inStat,inHash,inPass,inSign,inSignName,cId,cmpId,isActive,updated_on,created_on) SELECT * FROM invoice_temp;";
    public static String offInvoicesTableSql = "INSERT INTO off_invoices (inId,inIdUser,inPoNo,inDate,inDueDate,inTypeId,inShip,inPaid,inDue,inGrandTotal,inCmt,inCmtAppl,inStat,inHash,inPass,inSign,inSignName,cId,cmpId,isActive,updated_on,created_on,syncId) SELECT * FROM off_invoices_temp;";
    public static String dropInvoiceTempSql = "DROP TABLE invoice_temp;";
    public static String dropOffInvoicesTempSql = "DROP TABLE off_invoices_temp;";

    public static String restoreTaxesSql = "INSERT INTO taxes (txId,txTitle,txValue,cmpId,isActive,updated_on,created_on) SELECT * FROM taxes_temp;";
    public static String restoreOffTaxesSql = "INSERT INTO off_taxes (txId,txTitle,txValue,cmpId,isActive,updated_on,created_on,syncId) SELECT * FROM off_taxes_temp;";
    public static String dropTaxesTempSql = "DROP TABLE taxes_temp;";
    public static String dropOffTaxesTempSql = "DROP TABLE off_taxes_temp;";

    public static String dropProductsTempSql = "DROP TABLE products_temp;";
    public static String dropOffProductsTempSql = "DROP TABLE off_products_temp;";

    /**
     * Adds inIdUserCustomTg and inIdUserCustom after inIdUser, and inTxInEx after cmpId: 25
     * columns in all.
     */
    public static String invoicesLateFeesSql = "INSERT INTO invoices (inId,inIdUser,inIdUserCustomTg,inIdUserCustom,inPoNo,inDate,inDueDate,inTypeId,inShip,inPaid,inDue,inGrandTotal,inCmt,inCmtAppl,inStat,inHash,inPass,inSign,inSignName,cId,cmpId,inTxInEx,isActive,updated_on,created_on) SELECT * FROM invoice_temp;";
    public static String offInvoicesLateFeesSql = "INSERT INTO off_invoices (inId,inIdUser,inIdUserCustomTg,inIdUserCustom,inPoNo,inDate,inDueDate,inTypeId,inShip,inPaid,inDue,inGrandTotal,inCmt,inCmtAppl,inStat,inHash,inPass,inSign,inSignName,cId,cmpId,inTxInEx,isActive,updated_on,created_on,syncId) SELECT * FROM off_invoices_temp;";

    /**
     * Here created_on comes before updated_on, the reverse of clientsCustomSql. Since columns are
     * matched by position, the temp table must use this same order, or the two timestamps land in
     * each other's column.
     */
    public static String clientsTableSql = "INSERT INTO clients (cId,cType,cName,cAddStreet1,cAddStreet2,cAddCity,cAddState,cAddZip,cContactNo1,cContactNo2,cEmail1,cEmail2,cShipName,cAdd2Street1,cAdd2Street2,cAdd2City,cAdd2State,cAdd2Zip,cContactNo3,cContactNo4,cEmail3,cEmail4,cBankAcct,cCmt,cmpId,isActive,created_on,updated_on) SELECT * FROM table_clients_temp;";
    public static String clientsCopySql = "INSERT INTO off_clients (cId,cType,cName,cAddStreet1,cAddStreet2,cAddCity,cAddState,cAddZip,cContactNo1,cContactNo2,cEmail1,cEmail2,cShipName,cAdd2Street1,cAdd2Street2,cAdd2City,cAdd2State,cAdd2Zip,cContactNo3,cContactNo4,cEmail3,cEmail4,cBankAcct,cCmt,cmpId,isActive,created_on,updated_on,syncId) SELECT * FROM table_off_clients_temp;";
    public static String dropClientsTempSql = "DROP TABLE table_clients_temp;";
    public static String dropOffClientsTempSql = "DROP TABLE table_off_clients_temp;";

    /**
     * Adds lfId and inLf between cmpId and inTxInEx, giving 27 columns.
     */
    public static String invoicesCreditSql = "INSERT INTO invoices (inId,inIdUser,inIdUserCustomTg,inIdUserCustom,inPoNo,inDate,inDueDate,inTypeId,inShip,inPaid,inDue,inGrandTotal,inCmt,inCmtAppl,inStat,inHash,inPass,inSign,inSignName,cId,cmpId,lfId,inLf,inTxInEx,isActive,updated_on,created_on) SELECT * FROM invoice_temp;";
    public static String offInvoicesCreditSql = "INSERT INTO off_invoices (inId,inIdUser,inIdUserCustomTg,inIdUserCustom,inPoNo,inDate,inDueDate,inTypeId,inShip,inPaid,inDue,inGrandTotal,inCmt,inCmtAppl,inStat,inHash,inPass,inSign,inSignName,cId,cmpId,lfId,inLf,inTxInEx,isActive,updated_on,created_on,syncId) SELECT * FROM off_invoices_temp;";

    public static String dropSettingsTempSql = "DROP TABLE settings_temp;";

    /**
     * Adds inPamountSum and inCtAmountSum between inPaid and inDue, giving 29 columns.
     */
    public static String invoicesEmailSql = "INSERT INTO invoices (inId,inIdUser,inIdUserCustomTg,inIdUserCustom,inPoNo,inDate,inDueDate,inTypeId,inShip,inPaid,inPamountSum,inCtAmountSum,inDue,inGrandTotal,inCmt,inCmtAppl,inStat,inHash,inPass,inSign,inSignName,cId,cmpId,lfId,inLf,inTxInEx,isActive,updated_on,created_on) SELECT * FROM invoice_temp;";
    public static String offInvoicesEmailSql = "INSERT INTO off_invoices (inId,inIdUser,inIdUserCustomTg,inIdUserCustom,inPoNo,inDate,inDueDate,inTypeId,inShip,inPaid,inPamountSum,inCtAmountSum,inDue,inGrandTotal,inCmt,inCmtAppl,inStat,inHash,inPass,inSign,inSignName,cId,cmpId,lfId,inLf,inTxInEx,isActive,updated_on,created_on,syncId) SELECT * FROM off_invoices_temp;";

    /**
     * Adds inSignTg, inEmailStat and inEmailLastSent after inSignName, giving 32 columns.
     */
    public static String invoicesSignSql = "INSERT INTO invoices (inId,inIdUser,inIdUserCustomTg,inIdUserCustom,inPoNo,inDate,inDueDate,inTypeId,inShip,inPaid,inPamountSum,inCtAmountSum,inDue,inGrandTotal,inCmt,inCmtAppl,inStat,inHash,inPass,inSign,inSignName,inSignTg,inEmailStat,inEmailLastSent,cId,cmpId,lfId,inLf,inTxInEx,isActive,updated_on,created_on) SELECT * FROM invoice_temp;";
    public static String offInvoicesSignSql = "INSERT INTO off_invoices (inId,inIdUser,inIdUserCustomTg,inIdUserCustom,inPoNo,inDate,inDueDate,inTypeId,inShip,inPaid,inPamountSum,inCtAmountSum,inDue,inGrandTotal,inCmt,inCmtAppl,inStat,inHash,inPass,inSign,inSignName,inSignTg,inEmailStat,inEmailLastSent,cId,cmpId,lfId,inLf,inTxInEx,isActive,updated_on,created_on,syncId) SELECT * FROM off_invoices_temp;";

    public static String dropSettingsTempLaterSql = "DROP TABLE settings_temp;";

    public static String pdfOptionsTableSql = "INSERT INTO pdf_options (pdfOptId,pdfOptCmpLogoTg,pdfOptCmpSignTg,pdfOptClientSignTg,setInPytImg,setInPytImgTg,setInPytUrl,setInPytUrlTg,setEsPytOpt,setEsPytOptTg,setPoPytOpt,setPoPytOptTg,setCnPytOpt,setCnPytOptTg,setEsFtDisl,setEsFtDislTg,setPoFtDisl,setPoFtDislTg,setCnFtDisl,setCnFtDislTg,pdfOptItCodeNoColTg,pdfOptItQtyPriceColTg,pdfOptItTaxColTg,pdfOptCmpNameFs,pdfOptBodyFs,pdfOptFooterFs,pdfOptHeaderFs,pdfOptHeaderFf,pdfOptBodyFf,pdfOptFooterFf,pdfOptCmpNameFf,cmpId,updated_on,created_on)  SELECT * FROM pdf_options_temp;";
    public static String dropPdfOptionsTempSql = "DROP TABLE pdf_options_temp;";

    /**
     * Inserts custom field title/value pairs 1 and 2 after cEmail2, and pairs 3 and 4 after
     * cEmail4: 36 columns, with updated_on before created_on.
     */
    public static String clientsCustomSql = "INSERT INTO clients (cId,cType,cName,cAddStreet1,cAddStreet2,cAddCity,cAddState,cAddZip,cContactNo1,cContactNo2,cEmail1,cEmail2,cCustFld1Title,cCustFld1Value,cCustFld2Title,cCustFld2Value,cShipName,cAdd2Street1,cAdd2Street2,cAdd2City,cAdd2State,cAdd2Zip,cContactNo3,cContactNo4,cEmail3,cEmail4,cCustFld3Title,cCustFld3Value,cCustFld4Title,cCustFld4Value,cBankAcct,cCmt,cmpId,isActive,updated_on,created_on)  SELECT * FROM table_clients_temp;";
    public static String dropClientsTempFieldsSql = "DROP TABLE table_clients_temp;";
    public static String offClientsCustomIndexSql = "INSERT INTO off_clients (cId,cType,cName,cAddStreet1,cAddStreet2,cAddCity,cAddState,cAddZip,cContactNo1,cContactNo2,cEmail1,cEmail2,cCustFld1Title,cCustFld1Value,cCustFld2Title,cCustFld2Value,cShipName,cAdd2Street1,cAdd2Street2,cAdd2City,cAdd2State,cAdd2Zip,cContactNo3,cContactNo4,cEmail3,cEmail4,cCustFld3Title,cCustFld3Value,cCustFld4Title,cCustFld4Value,cBankAcct,cCmt,cmpId,isActive,updated_on,created_on,syncId)  SELECT * FROM table_off_clients_temp;";
    public static String dropOffClientsTempFieldsSql = "DROP TABLE table_off_clients_temp;";

    /**
     * Extends the pdfOptionsTableSql list with pdfOptColor, pdfOptHeaderImg and pdfOptWatermarkImg
     * before cmpId: 37 columns.
     */
    public static String pdfOptionsRestoreSql = "INSERT INTO pdf_options (pdfOptId,pdfOptCmpLogoTg,pdfOptCmpSignTg,pdfOptClientSignTg,setInPytImg,setInPytImgTg,setInPytUrl,setInPytUrlTg,setEsPytOpt,setEsPytOptTg,setPoPytOpt,setPoPytOptTg,setCnPytOpt,setCnPytOptTg,setEsFtDisl,setEsFtDislTg,setPoFtDisl,setPoFtDislTg,setCnFtDisl,setCnFtDislTg,pdfOptItCodeNoColTg,pdfOptItQtyPriceColTg,pdfOptItTaxColTg,pdfOptCmpNameFs,pdfOptBodyFs,pdfOptFooterFs,pdfOptHeaderFs,pdfOptHeaderFf,pdfOptBodyFf,pdfOptFooterFf,pdfOptCmpNameFf,pdfOptColor,pdfOptHeaderImg,pdfOptWatermarkImg,cmpId,updated_on,created_on)  SELECT * FROM pdf_options_temp;";
    public static String dropPdfOptionsTempFieldsSql = "DROP TABLE pdf_options_temp;";
    /**
     * Moves inLf and inTxInEx ahead of cId and adds the discount, adjustment, shipping and
     * grand-total toggles. That makes 41 columns in an order unlike the earlier invoice
     * statements.
     */
    public static String restoreInvoicesFullSql = "INSERT INTO invoices (inId,inIdUser,inIdUserCustomTg,inIdUserCustom,inPoNo,inDate,inDueDate,inTypeId,inShip,inSetShipTg,inSetDiscType,inDisc,inDiscType,inAdjmt,inSetAdjmtTg,inSetAdjmtTxt,inPaid,inPamountSum,inCtAmountSum,inDue,inGrandTotal,inSetGrandTotalTxt,inCmt,inCmtAppl,inStat,inHash,inPass,inSign,inSignName,inSignTg,inEmailStat,inEmailLastSent,inLf,inSetLfTg,inTxInEx,cId,cmpId,lfId,isActive,updated_on,created_on) SELECT * FROM invoice_temp;";
    /**
     * Despite its name, this fills off_invoices from off_invoices_temp, with syncId last.
     */
    public static String invoicesLateSql = "INSERT INTO off_invoices (inId,inIdUser,inIdUserCustomTg,inIdUserCustom,inPoNo,inDate,inDueDate,inTypeId,inShip,inSetShipTg,inSetDiscType,inDisc,inDiscType,inAdjmt,inSetAdjmtTg,inSetAdjmtTxt,inPaid,inPamountSum,inCtAmountSum,inDue,inGrandTotal,inSetGrandTotalTxt,inCmt,inCmtAppl,inStat,inHash,inPass,inSign,inSignName,inSignTg,inEmailStat,inEmailLastSent,inLf,inSetLfTg,inTxInEx,cId,cmpId,lfId,isActive,updated_on,created_on,syncId) SELECT * FROM off_invoices_temp;";
    /**
     * Adds inSetDueDateTg, inSetTerms and inSetTermsTg after inDueDate, giving 44 columns.
     */
    public static String invoicesFeeSql = "INSERT INTO invoices (inId,inIdUser,inIdUserCustomTg,inIdUserCustom,inPoNo,inDate,inDueDate,inSetDueDateTg,inSetTerms,inSetTermsTg,inTypeId,inShip,inSetShipTg,inSetDiscType,inDisc,inDiscType,inAdjmt,inSetAdjmtTg,inSetAdjmtTxt,inPaid,inPamountSum,inCtAmountSum,inDue,inGrandTotal,inSetGrandTotalTxt,inCmt,inCmtAppl,inStat,inHash,inPass,inSign,inSignName,inSignTg,inEmailStat,inEmailLastSent,inLf,inSetLfTg,inTxInEx,cId,cmpId,lfId,isActive,updated_on,created_on) SELECT * FROM invoice_temp;";
    public static String offInvoicesFeeSql = "INSERT INTO off_invoices (inId,inIdUser,inIdUserCustomTg,inIdUserCustom,inPoNo,inDate,inDueDate,inSetDueDateTg,inSetTerms,inSetTermsTg,inTypeId,inShip,inSetShipTg,inSetDiscType,inDisc,inDiscType,inAdjmt,inSetAdjmtTg,inSetAdjmtTxt,inPaid,inPamountSum,inCtAmountSum,inDue,inGrandTotal,inSetGrandTotalTxt,inCmt,inCmtAppl,inStat,inHash,inPass,inSign,inSignName,inSignTg,inEmailStat,inEmailLastSent,inLf,inSetLfTg,inTxInEx,cId,cmpId,lfId,isActive,updated_on,created_on,syncId) SELECT * FROM off_invoices_temp;";


    public CurrencyDbHelper(Context context) {
        // SQLiteOpenHelper compares this version number with the one stored in the file and calls
        // onUpgrade when the stored one is lower, so a schema change needs a higher number here.
        // The file is not opened until the first getReadableDatabase or getWritableDatabase call.
        // A null factory means the default cursors are used.
        super(context, "proinvoicingDB.db", null, 19);
    }
}
