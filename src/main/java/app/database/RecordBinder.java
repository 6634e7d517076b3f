/*
 * Copies JSON records into Android SQLite prepared statements by 1-based position, and decides
 * during sync whether an incoming record should replace the stored one. Each bind method reads
 * named keys from a JSONObject and writes them to fixed placeholder slots. Optional keys become
 * SQL NULL, while a missing required key makes the JSON getter throw JSONException partway through
 * binding. The caller must prepare SQL whose placeholders follow the same column order, call the
 * matching bind method, then execute; no method here executes or clears the statement. Methods
 * taking isOffline bind one extra trailing syncId slot, and isRemoteNewer reads the stored
 * updated_on through the shared db handle.
 */
package app.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.sql.Timestamp;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class binds data to its respective prepared statements for all tables.
 */
public class RecordBinder {

    /**
     * Database handle passed to the constructor; among the methods shown, only isRemoteNewer uses
     * it, through its sqlite member, so the bind methods work without it.
     */
    public Database db;

    /**
     * Initialize this class with a database helper instance.
     *
     * @param dbh the database helper
     */
    public RecordBinder(Database dbh) {
        // Stores the reference as given, so the helper must be ready to query before isRemoteNewer
        // is called.
        this.db = dbh;
    }

    /**
     * This binds client info to a prepared statement.
     */
    public void bindClient(SQLiteStatement statement, JSONObject jsonObject, boolean isOffline) throws JSONException {
        // Binds by 1-based index, so the client statement's SQL must list cId first and cType
        // second, with 38 placeholders in this order, or 39 when isOffline adds syncId at the end.
        statement.bindString(1, jsonObject.getString("cId"));
        // getLong throws JSONException if cType is missing or can't be read as a number, and then
        // slots after 2 are left unbound for this call.
        statement.bindLong(2, jsonObject.getLong("cType"));
        statement.bindString(3, jsonObject.getString("cName"));
        // isNull is true both for an absent key and for an explicit JSON null, so optional fields
        // may be left out of the payload. Binding NULL explicitly rather than skipping the slot
        // means a statement reused across rows never keeps the previous row's value here.
        if (jsonObject.isNull("cPriContact")) {
            statement.bindNull(4);
        } else {
            statement.bindString(4, jsonObject.getString("cPriContact"));
        }
        // The same optional-text pattern repeats for each contact, address, custom-field, bank and
        // comment key through slot 34; only cId, cType, cName and the trailer fields from slot 35
        // are required.
        if (jsonObject.isNull("cCmpName")) {
            statement.bindNull(5);
        } else {
            statement.bindString(5, jsonObject.getString("cCmpName"));
        }
        if (jsonObject.isNull("cAddStreet1")) {
            statement.bindNull(6);
        } else {
            statement.bindString(6, jsonObject.getString("cAddStreet1"));
        }
        if (jsonObject.isNull("cAddStreet2")) {
            statement.bindNull(7);
        } else {
            statement.bindString(7, jsonObject.getString("cAddStreet2"));
        }
        if (jsonObject.isNull("cAddCity")) {
            statement.bindNull(8);
        } else {
            statement.bindString(8, jsonObject.getString("cAddCity"));
        }
        if (jsonObject.isNull("cAddState")) {
            statement.bindNull(9);
        } else {
            statement.bindString(9, jsonObject.getString("cAddState"));
        }
        if (jsonObject.isNull("cAddZip")) {
            statement.bindNull(10);
        } else {
            statement.bindString(10, jsonObject.getString("cAddZip"));
        }
        if (jsonObject.isNull("cContactNo1")) {
            statement.bindNull(11);
        } else {
            statement.bindString(11, jsonObject.getString("cContactNo1"));
        }
        if (jsonObject.isNull("cContactNo2")) {
            statement.bindNull(12);
        } else {
            statement.bindString(12, jsonObject.getString("cContactNo2"));
        }
        if (jsonObject.isNull("cEmail1")) {
            statement.bindNull(13);
        } else {
            statement.bindString(13, jsonObject.getString("cEmail1"));
        }
        if (jsonObject.isNull("cEmail2")) {
            statement.bindNull(14);
        } else {
            statement.bindString(14, jsonObject.getString("cEmail2"));
        }
        if (jsonObject.isNull("cCustFld1Title")) {
            statement.bindNull(15);
        } else {
            statement.bindString(15, jsonObject.getString("cCustFld1Title"));
        }
        if (jsonObject.isNull("cCustFld1Value")) {
            statement.bindNull(16);
        } else {
            statement.bindString(16, jsonObject.getString("cCustFld1Value"));
        }
        if (jsonObject.isNull("cCustFld2Title")) {
            statement.bindNull(17);
        } else {
            statement.bindString(17, jsonObject.getString("cCustFld2Title"));
        }
        if (jsonObject.isNull("cCustFld2Value")) {
            statement.bindNull(18);
        } else {
            statement.bindString(18, jsonObject.getString("cCustFld2Value"));
        }
        // Slots 19 to 24 hold a second address block keyed cAdd2..., kept separate from the first
        // block in slots 6 to 10.
        if (jsonObject.isNull("cShipName")) {
            statement.bindNull(19);
        } else {
            statement.bindString(19, jsonObject.getString("cShipName"));
        }
        if (jsonObject.isNull("cAdd2Street1")) {
            statement.bindNull(20);
        } else {
            statement.bindString(20, jsonObject.getString("cAdd2Street1"));
        }
        if (jsonObject.isNull("cAdd2Street2")) {
            statement.bindNull(21);
        } else {
            statement.bindString(21, jsonObject.getString("cAdd2Street2"));
        }
        if (jsonObject.isNull("cAdd2City")) {
            statement.bindNull(22);
        } else {
            statement.bindString(22, jsonObject.getString("cAdd2City"));
        }
        if (jsonObject.isNull("cAdd2State")) {
            statement.bindNull(23);
        } else {
            statement.bindString(23, jsonObject.getString("cAdd2State"));
        }
        if (jsonObject.isNull("cAdd2Zip")) {
            statement.bindNull(24);
        } else {
            statement.bindString(24, jsonObject.getString("cAdd2Zip"));
        }
        if (jsonObject.isNull("cContactNo3")) {
            statement.bindNull(25);
        } else {
            statement.bindString(25, jsonObject.getString("cContactNo3"));
        }
        if (jsonObject.isNull("cContactNo4")) {
            statement.bindNull(26);
        } else {
            statement.bindString(26, jsonObject.getString("cContactNo4"));
        }
        if (jsonObject.isNull("cEmail3")) {
            statement.bindNull(27);
        } else {
            statement.bindString(27, jsonObject.getString("cEmail3"));
        }
        if (jsonObject.isNull("cEmail4")) {
            statement.bindNull(28);
        } else {
            statement.bindString(28, jsonObject.getString("cEmail4"));
        }
        if (jsonObject.isNull("cCustFld3Title")) {
            statement.bindNull(29);
        } else {
            statement.bindString(29, jsonObject.getString("cCustFld3Title"));
        }
        if (jsonObject.isNull("cCustFld3Value")) {
            statement.bindNull(30);
        } else {
            statement.bindString(30, jsonObject.getString("cCustFld3Value"));
        }
        if (jsonObject.isNull("cCustFld4Title")) {
            statement.bindNull(31);
        } else {
            statement.bindString(31, jsonObject.getString("cCustFld4Title"));
        }
        if (jsonObject.isNull("cCustFld4Value")) {
            statement.bindNull(32);
        } else {
            statement.bindString(32, jsonObject.getString("cCustFld4Value"));
        }
        if (jsonObject.isNull("cBankAcct")) {
            statement.bindNull(33);
        } else {
            statement.bindString(33, jsonObject.getString("cBankAcct"));
        }
        if (jsonObject.isNull("cCmt")) {
            statement.bindNull(34);
        } else {
            statement.bindString(34, jsonObject.getString("cCmt"));
        }
        // Every client row must carry cmpId, isActive, updated_on and created_on. A missing one
        // throws here after slots 1 to 34 are already bound.
        statement.bindString(35, jsonObject.getString("cmpId"));
        statement.bindLong(36, jsonObject.getLong("isActive"));
        // updated_on is stored as text exactly as received. isRemoteNewer later parses the stored
        // value with Timestamp.valueOf, so it needs the yyyy-mm-dd hh:mm:ss form for that
        // comparison to work.
        statement.bindString(37, jsonObject.getString("updated_on"));
        statement.bindString(38, jsonObject.getString("created_on"));
        // syncId is read only in offline mode, so online payloads may omit it. An online statement
        // must have exactly 38 placeholders and an offline one 39, because slot 39 is bound only
        // here.
        if (isOffline) {
            statement.bindString(39, jsonObject.getString("syncId"));
        }
    }

    /**
     * This binds company info to a prepared statement.
     */
    public void bindCompany(SQLiteStatement statement, JSONObject jsonObject) throws JSONException {
        // Company rows have no offline variant, so the SQL needs exactly 25 placeholders and the
        // first must be cmpId.
        statement.bindString(1, jsonObject.getString("cmpId"));
        if (jsonObject.isNull("cmpName")) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, jsonObject.getString("cmpName"));
        }
        if (jsonObject.isNull("cmpSignName")) {
            statement.bindNull(3);
        } else {
            statement.bindString(3, jsonObject.getString("cmpSignName"));
        }
        if (jsonObject.isNull("cmpSignTitle")) {
            statement.bindNull(4);
        } else {
            statement.bindString(4, jsonObject.getString("cmpSignTitle"));
        }
        if (jsonObject.isNull("cmpLogo")) {
            statement.bindNull(5);
        } else {
            statement.bindString(5, jsonObject.getString("cmpLogo"));
        }
        if (jsonObject.isNull("cmpSign")) {
            statement.bindNull(6);
        } else {
            statement.bindString(6, jsonObject.getString("cmpSign"));
        }
        if (jsonObject.isNull("cmpTel1")) {
            statement.bindNull(7);
        } else {
            statement.bindString(7, jsonObject.getString("cmpTel1"));
        }
        if (jsonObject.isNull("cmpTel2")) {
            statement.bindNull(8);
        } else {
            statement.bindString(8, jsonObject.getString("cmpTel2"));
        }
        if (jsonObject.isNull("cmpFax")) {
            statement.bindNull(9);
        } else {
            statement.bindString(9, jsonObject.getString("cmpFax"));
        }
        // cmpEmail1 is the only required contact field for a company; a null or missing value
        // throws JSONException instead of binding NULL.
        statement.bindString(10, jsonObject.getString("cmpEmail1"));
        if (jsonObject.isNull("cmpEmail2")) {
            statement.bindNull(11);
        } else {
            statement.bindString(11, jsonObject.getString("cmpEmail2"));
        }
        if (jsonObject.isNull("cmpStreet1")) {
            statement.bindNull(12);
        } else {
            statement.bindString(12, jsonObject.getString("cmpStreet1"));
        }
        if (jsonObject.isNull("cmpStreet2")) {
            statement.bindNull(13);
        } else {
            statement.bindString(13, jsonObject.getString("cmpStreet2"));
        }
        if (jsonObject.isNull("cmpCity")) {
            statement.bindNull(14);
        } else {
            statement.bindString(14, jsonObject.getString("cmpCity"));
        }
        if (jsonObject.isNull("cmpState")) {
            statement.bindNull(15);
        } else {
            statement.bindString(15, jsonObject.getString("cmpState"));
        }
        if (jsonObject.isNull("cmpZip")) {
            statement.bindNull(16);
        } else {
            statement.bindString(16, jsonObject.getString("cmpZip"));
        }
        if (jsonObject.isNull("cmpTaxID1Title")) {
            statement.bindNull(17);
        } else {
            statement.bindString(17, jsonObject.getString("cmpTaxID1Title"));
        }
        if (jsonObject.isNull("cmpTaxID1Value")) {
            statement.bindNull(18);
        } else {
            statement.bindString(18, jsonObject.getString("cmpTaxID1Value"));
        }
        if (jsonObject.isNull("cmpTaxID2Title")) {
            statement.bindNull(19);
        } else {
            statement.bindString(19, jsonObject.getString("cmpTaxID2Title"));
        }
        if (jsonObject.isNull("cmpTaxID2Value")) {
            statement.bindNull(20);
        } else {
            statement.bindString(20, jsonObject.getString("cmpTaxID2Value"));
        }
        if (jsonObject.isNull("cmpWeb")) {
            statement.bindNull(21);
        } else {
            statement.bindString(21, jsonObject.getString("cmpWeb"));
        }
        // cuId is bound as an integer via getLong rather than as text, so a non-numeric value
        // throws even though the key is optional.
        if (jsonObject.isNull("cuId")) {
            statement.bindNull(22);
        } else {
            statement.bindLong(22, jsonObject.getLong("cuId"));
        }
        // Slots 23 to 25 follow the same isActive, updated_on, created_on trailer used by the
        // other tables.
        statement.bindLong(23, jsonObject.getLong("isActive"));
        statement.bindString(24, jsonObject.getString("updated_on"));
        statement.bindString(25, jsonObject.getString("created_on"));
    }

    /**
     * This binds credit note transaction info to a prepared statement.
     */
    public void bindCreditTransaction(SQLiteStatement statement, JSONObject jsonObject, boolean isOffline) throws JSONException {
        // Credit transactions use 8 placeholders, or 9 with isOffline. ctDate is the only optional
        // field; every other key must be present.
        statement.bindString(1, jsonObject.getString("ctId"));
        if (jsonObject.isNull("ctDate")) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, jsonObject.getString("ctDate"));
        }
        // inIdCnId and inId are both required and bound as text, so each credit row must name both
        // invoice ids.
        statement.bindString(3, jsonObject.getString("inIdCnId"));
        statement.bindString(4, jsonObject.getString("inId"));
        // The amount is read with getString and bound as text, not as a number; any numeric
        // conversion is left to SQLite column affinity.
        statement.bindString(5, jsonObject.getString("ctAmount"));
        statement.bindLong(6, jsonObject.getLong("isActive"));
        statement.bindString(7, jsonObject.getString("updated_on"));
        statement.bindString(8, jsonObject.getString("created_on"));
        // syncId becomes slot 9 only in offline mode, matching the trailing column of the offline
        // table's statement.
        if (isOffline) {
            statement.bindString(9, jsonObject.getString("syncId"));
        }
    }

    /**
     * This binds invoice info to a prepared statement.
     */
    public void bindInvoice(SQLiteStatement statement, JSONObject jsonObject, boolean isOffline) throws JSONException {
        // Invoice statements need 45 placeholders, or 46 offline, in exactly this order. inId is
        // required and comes first.
        statement.bindString(1, jsonObject.getString("inId"));
        if (jsonObject.isNull("inIdUser")) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, jsonObject.getString("inIdUser"));
        }
        // The flag fields here and in slots 8 to 11 are bound as integers via getLong, so they
        // must be numeric in the JSON and present even when unused.
        statement.bindLong(3, jsonObject.getLong("inIdUserCustomTg"));
        if (jsonObject.isNull("inIdUserCustom")) {
            statement.bindNull(4);
        } else {
            statement.bindString(4, jsonObject.getString("inIdUserCustom"));
        }
        if (jsonObject.isNull("inPoNo")) {
            statement.bindNull(5);
        } else {
            statement.bindString(5, jsonObject.getString("inPoNo"));
        }
        if (jsonObject.isNull("inDate")) {
            statement.bindNull(6);
        } else {
            statement.bindString(6, jsonObject.getString("inDate"));
        }
        if (jsonObject.isNull("inDueDate")) {
            statement.bindNull(7);
        } else {
            statement.bindString(7, jsonObject.getString("inDueDate"));
        }
        statement.bindLong(8, jsonObject.getLong("inSetDueDateTg"));
        statement.bindLong(9, jsonObject.getLong("inSetTerms"));
        statement.bindLong(10, jsonObject.getLong("inSetTermsTg"));
        statement.bindLong(11, jsonObject.getLong("inTypeId"));
        // inShip is the one money value bound as a real via getDouble, and it may be null. The
        // totals in slots 15 to 24 are bound as text.
        if (jsonObject.isNull("inShip")) {
            statement.bindNull(12);
        } else {
            statement.bindDouble(12, jsonObject.getDouble("inShip"));
        }
        // From here through slot 25 every key is required and bound as text with getString,
        // including toggle-like keys such as inSetShipTg. So a numeric JSON value is stored as its
        // string form, not as an integer.
        statement.bindString(13, jsonObject.getString("inSetShipTg"));
        statement.bindString(14, jsonObject.getString("inSetDiscType"));
        statement.bindString(15, jsonObject.getString("inDisc"));
        statement.bindString(16, jsonObject.getString("inDiscType"));
        statement.bindString(17, jsonObject.getString("inAdjmt"));
        statement.bindString(18, jsonObject.getString("inSetAdjmtTg"));
        statement.bindString(19, jsonObject.getString("inSetAdjmtTxt"));
        statement.bindString(20, jsonObject.getString("inPaid"));
        statement.bindString(21, jsonObject.getString("inPamountSum"));
        statement.bindString(22, jsonObject.getString("inCtAmountSum"));
        statement.bindString(23, jsonObject.getString("inDue"));
        statement.bindString(24, jsonObject.getString("inGrandTotal"));
        statement.bindString(25, jsonObject.getString("inSetGrandTotalTxt"));
        if (jsonObject.isNull("inCmt")) {
            statement.bindNull(26);
        } else {
            statement.bindString(26, jsonObject.getString("inCmt"));
        }
        // inCmtAppl and inStat are required integers; a null value makes getLong throw rather than
        // binding NULL.
        statement.bindLong(27, jsonObject.getLong("inCmtAppl"));
        statement.bindLong(28, jsonObject.getLong("inStat"));
        if (jsonObject.isNull("inHash")) {
            statement.bindNull(29);
        } else {
            statement.bindString(29, jsonObject.getString("inHash"));
        }
        if (jsonObject.isNull("inPass")) {
            statement.bindNull(30);
        } else {
            statement.bindString(30, jsonObject.getString("inPass"));
        }
        if (jsonObject.isNull("inSign")) {
            statement.bindNull(31);
        } else {
            statement.bindString(31, jsonObject.getString("inSign"));
        }
        if (jsonObject.isNull("inSignName")) {
            statement.bindNull(32);
        } else {
            statement.bindString(32, jsonObject.getString("inSignName"));
        }
        // Slots 33 to 35 are required integers; inEmailLastSent in slot 36 may be null when no
        // email value is given.
        statement.bindLong(33, jsonObject.getLong("inSignTg"));
        statement.bindLong(34, jsonObject.getLong("inCmpSignTg"));
        statement.bindLong(35, jsonObject.getLong("inEmailStat"));
        if (jsonObject.isNull("inEmailLastSent")) {
            statement.bindNull(36);
        } else {
            statement.bindString(36, jsonObject.getString("inEmailLastSent"));
        }
        // The late-fee amount, its toggle and the tax-inclusive flag are required and bound as
        // text.
        statement.bindString(37, jsonObject.getString("inLf"));
        statement.bindString(38, jsonObject.getString("inSetLfTg"));
        statement.bindString(39, jsonObject.getString("inTxInEx"));
        // cId and lfId are optional links to a client and a late fee, while cmpId in slot 41 is
        // required, so an invoice may exist without a client but not without a company.
        if (jsonObject.isNull("cId")) {
            statement.bindNull(40);
        } else {
            statement.bindString(40, jsonObject.getString("cId"));
        }
        statement.bindString(41, jsonObject.getString("cmpId"));
        if (jsonObject.isNull("lfId")) {
            statement.bindNull(42);
        } else {
            statement.bindString(42, jsonObject.getString("lfId"));
        }
        statement.bindLong(43, jsonObject.getLong("isActive"));
        statement.bindString(44, jsonObject.getString("updated_on"));
        statement.bindString(45, jsonObject.getString("created_on"));
        // Offline invoices append syncId as slot 46, matching bindClient's pattern.
        if (isOffline) {
            statement.bindString(46, jsonObject.getString("syncId"));
        }
    }

    /**
     * This binds invoice type info to a prepared statement.
     */
    public void bindInvoiceType(SQLiteStatement statement, JSONObject jsonObject) throws JSONException {
        // Invoice types have no offline variant and use 6 placeholders. inTypeId is bound as text
        // here, while bindInvoice reads the same key with getLong.
        statement.bindString(1, jsonObject.getString("inTypeId"));
        statement.bindString(2, jsonObject.getString("inType"));
        statement.bindString(3, jsonObject.getString("cmpId"));
        // The isActive, updated_on and created_on trailer occupies slots 4 to 6.
        statement.bindLong(4, jsonObject.getLong("isActive"));
        statement.bindString(5, jsonObject.getString("updated_on"));
        statement.bindString(6, jsonObject.getString("created_on"));
    }

    /**
     * This binds invoice item info to a prepared statement.
     */
    public void bindItem(SQLiteStatement statement, JSONObject jsonObject, boolean isOffline) throws JSONException {
        // Items use 17 placeholders, or 18 offline. The title, price, quantity, discount and sort
        // order are required text; price suffix, description and code number are optional.
        statement.bindString(1, jsonObject.getString("itId"));
        statement.bindString(2, jsonObject.getString("itTitle"));
        statement.bindString(3, jsonObject.getString("itPrice"));
        if (jsonObject.isNull("itPriceSfx")) {
            statement.bindNull(4);
        } else {
            statement.bindString(4, jsonObject.getString("itPriceSfx"));
        }
        statement.bindString(5, jsonObject.getString("itQty"));
        statement.bindString(6, jsonObject.getString("itDisc"));
        // itDiscType is the only item field bound as an integer besides isActive.
        statement.bindLong(7, jsonObject.getLong("itDiscType"));
        if (jsonObject.isNull("itDesc")) {
            statement.bindNull(8);
        } else {
            statement.bindString(8, jsonObject.getString("itDesc"));
        }
        statement.bindString(9, jsonObject.getString("itSortOrder"));
        if (jsonObject.isNull("itCodeNo")) {
            statement.bindNull(10);
        } else {
            statement.bindString(10, jsonObject.getString("itCodeNo"));
        }
        // inId ties the item to an invoice and is required. The tax, product and receipt links
        // that follow may each be null on their own.
        statement.bindString(11, jsonObject.getString("inId"));
        if (jsonObject.isNull("txId")) {
            statement.bindNull(12);
        } else {
            statement.bindString(12, jsonObject.getString("txId"));
        }
        if (jsonObject.isNull("pdId")) {
            statement.bindNull(13);
        } else {
            statement.bindString(13, jsonObject.getString("pdId"));
        }
        if (jsonObject.isNull("rId")) {
            statement.bindNull(14);
        } else {
            statement.bindString(14, jsonObject.getString("rId"));
        }
        statement.bindLong(15, jsonObject.getLong("isActive"));
        statement.bindString(16, jsonObject.getString("updated_on"));
        statement.bindString(17, jsonObject.getString("created_on"));
        // Offline items append syncId as slot 18.
        if (isOffline) {
            statement.bindString(18, jsonObject.getString("syncId"));
        }
    }

    /**
     * This binds late fee info to a prepared statement.
     */
    public void bindLateFee(SQLiteStatement statement, JSONObject jsonObject, boolean isOffline) throws JSONException {
        // Late fees use 9 placeholders, or 10 offline, and every field except syncId is required.
        statement.bindString(1, jsonObject.getString("lfId"));
        statement.bindString(2, jsonObject.getString("lfTitle"));
        statement.bindString(3, jsonObject.getString("lfAmount"));
        // getInt returns an int, which bindLong widens to a long, so the stored integer equals the
        // JSON value whenever it fits in an int.
        statement.bindLong(4, jsonObject.getInt("lfType"));
        statement.bindLong(5, jsonObject.getInt("lfTermType"));
        statement.bindString(6, jsonObject.getString("cmpId"));
        statement.bindLong(7, jsonObject.getLong("isActive"));
        statement.bindString(8, jsonObject.getString("updated_on"));
        statement.bindString(9, jsonObject.getString("created_on"));
        // syncId goes to slot 10 only for the offline statement.
        if (isOffline) {
            statement.bindString(10, jsonObject.getString("syncId"));
        }
    }

    /**
     * This binds payment info to a prepared statement.
     */
    public void bindPayment(SQLiteStatement statement, JSONObject jsonObject, boolean isOffline) throws JSONException {
        // Payments use 9 placeholders, or 10 offline. pDate and pCmts are the optional fields.
        statement.bindString(1, jsonObject.getString("pId"));
        if (jsonObject.isNull("pDate")) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, jsonObject.getString("pDate"));
        }
        // The amount is text while pType is an integer; both are required.
        statement.bindString(3, jsonObject.getString("pAmount"));
        statement.bindLong(4, jsonObject.getInt("pType"));
        if (jsonObject.isNull("pCmts")) {
            statement.bindNull(5);
        } else {
            statement.bindString(5, jsonObject.getString("pCmts"));
        }
        // inId links the payment to its invoice and must be present.
        statement.bindString(6, jsonObject.getString("inId"));
        statement.bindLong(7, jsonObject.getLong("isActive"));
        statement.bindString(8, jsonObject.getString("updated_on"));
        statement.bindString(9, jsonObject.getString("created_on"));
        // Offline payments append syncId as slot 10.
        if (isOffline) {
            statement.bindString(10, jsonObject.getString("syncId"));
        }
    }

    /**
     * This binds PDF options to a prepared statement.
     */
    public void bindPdfOptions(SQLiteStatement statement, JSONObject jsonObject) throws JSONException {
        // PDF options use 38 placeholders with no offline variant. The key pdfOptId is bound as an
        // integer here, unlike the text ids of most other tables.
        statement.bindLong(1, jsonObject.getLong("pdfOptId"));
        statement.bindLong(2, jsonObject.getInt("pdfOptCmpLogoTg"));
        statement.bindLong(3, jsonObject.getInt("pdfOptCmpSignTg"));
        statement.bindLong(4, jsonObject.getInt("pdfOptClientSignTg"));
        // From slot 5 to slot 20 the values alternate: an optional text setting, then its required
        // integer toggle in the next slot. A toggle must be present even when its text is null.
        if (jsonObject.isNull("setInPytImg")) {
            statement.bindNull(5);
        } else {
            statement.bindString(5, jsonObject.getString("setInPytImg"));
        }
        statement.bindLong(6, jsonObject.getInt("setInPytImgTg"));
        if (jsonObject.isNull("setInPytUrl")) {
            statement.bindNull(7);
        } else {
            statement.bindString(7, jsonObject.getString("setInPytUrl"));
        }
        statement.bindLong(8, jsonObject.getInt("setInPytUrlTg"));
        if (jsonObject.isNull("setEsPytOpt")) {
            statement.bindNull(9);
        } else {
            statement.bindString(9, jsonObject.getString("setEsPytOpt"));
        }
        statement.bindLong(10, jsonObject.getInt("setEsPytOptTg"));
        if (jsonObject.isNull("setPoPytOpt")) {
            statement.bindNull(11);
        } else {
            statement.bindString(11, jsonObject.getString("setPoPytOpt"));
        }
        statement.bindLong(12, jsonObject.getInt("setPoPytOptTg"));
        if (jsonObject.isNull("setCnPytOpt")) {
            statement.bindNull(13);
        } else {
            statement.bindString(13, jsonObject.getString("setCnPytOpt"));
        }
        statement.bindLong(14, jsonObject.getInt("setCnPytOptTg"));
        if (jsonObject.isNull("setEsFtDisl")) {
            statement.bindNull(15);
        } else {
            statement.bindString(15, jsonObject.getString("setEsFtDisl"));
        }
        statement.bindLong(16, jsonObject.getInt("setEsFtDislTg"));
        if (jsonObject.isNull("setPoFtDisl")) {
            statement.bindNull(17);
        } else {
            statement.bindString(17, jsonObject.getString("setPoFtDisl"));
        }
        statement.bindLong(18, jsonObject.getInt("setPoFtDislTg"));
        if (jsonObject.isNull("setCnFtDisl")) {
            statement.bindNull(19);
        } else {
            statement.bindString(19, jsonObject.getString("setCnFtDisl"));
        }
        statement.bindLong(20, jsonObject.getInt("setCnFtDislTg"));
        // Slots 21 to 23 are required integer column toggles, and slots 24 to 27 are required
        // reals read with getDouble.
        statement.bindLong(21, jsonObject.getInt("pdfOptItCodeNoColTg"));
        statement.bindLong(22, jsonObject.getInt("pdfOptItQtyPriceColTg"));
        statement.bindLong(23, jsonObject.getInt("pdfOptItTaxColTg"));
        statement.bindDouble(24, jsonObject.getDouble("pdfOptCmpNameFs"));
        statement.bindDouble(25, jsonObject.getDouble("pdfOptBodyFs"));
        statement.bindDouble(26, jsonObject.getDouble("pdfOptFooterFs"));
        statement.bindDouble(27, jsonObject.getDouble("pdfOptHeaderFs"));
        // Slots 28 to 34 are required integers read with getInt and widened by bindLong.
        statement.bindLong(28, jsonObject.getInt("pdfOptHeaderFf"));
        statement.bindLong(29, jsonObject.getInt("pdfOptBodyFf"));
        statement.bindLong(30, jsonObject.getInt("pdfOptFooterFf"));
        statement.bindLong(31, jsonObject.getInt("pdfOptCmpNameFf"));
        statement.bindLong(32, jsonObject.getInt("pdfOptColor"));
        statement.bindLong(33, jsonObject.getInt("pdfOptHeaderImg"));
        statement.bindLong(34, jsonObject.getInt("pdfOptWatermarkImg"));
        // cmpId is bound as an integer here via getLong, while the other bind methods bind it as
        // text.
        statement.bindLong(35, jsonObject.getLong("cmpId"));
        statement.bindLong(36, jsonObject.getLong("isActive"));
        statement.bindString(37, jsonObject.getString("updated_on"));
        statement.bindString(38, jsonObject.getString("created_on"));
    }

    /**
     * This binds product info to a prepared statement.
     */
    public void bindProduct(SQLiteStatement statement, JSONObject jsonObject, boolean isOffline) throws JSONException {
        // Products use 10 placeholders, or 11 offline. Only pdId and pdTitle are required among
        // the product-specific fields.
        statement.bindString(1, jsonObject.getString("pdId"));
        statement.bindString(2, jsonObject.getString("pdTitle"));
        // pdPrice is optional and bound as a real, unlike item prices, which bindItem binds as
        // text.
        if (jsonObject.isNull("pdPrice")) {
            statement.bindNull(3);
        } else {
            statement.bindDouble(3, jsonObject.getDouble("pdPrice"));
        }
        if (jsonObject.isNull("pdPriceSfx")) {
            statement.bindNull(4);
        } else {
            statement.bindString(4, jsonObject.getString("pdPriceSfx"));
        }
        if (jsonObject.isNull("pdDesc")) {
            statement.bindNull(5);
        } else {
            statement.bindString(5, jsonObject.getString("pdDesc"));
        }
        if (jsonObject.isNull("pdCodeNo")) {
            statement.bindNull(6);
        } else {
            statement.bindString(6, jsonObject.getString("pdCodeNo"));
        }
        // cmpId and the three trailer fields are required.
        statement.bindString(7, jsonObject.getString("cmpId"));
        statement.bindLong(8, jsonObject.getLong("isActive"));
        statement.bindString(9, jsonObject.getString("updated_on"));
        statement.bindString(10, jsonObject.getString("created_on"));
        // Offline products append syncId as slot 11.
        if (isOffline) {
            statement.bindString(11, jsonObject.getString("syncId"));
        }
    }

    /**
     * This binds receipt info to a prepared statement.
     */
    public void bindReceipt(SQLiteStatement statement, JSONObject jsonObject, boolean isOffline) throws JSONException {
        // Receipts use 10 placeholders, or 11 offline. The image, date and comment slots may be
        // null.
        statement.bindString(1, jsonObject.getString("rId"));
        if (jsonObject.isNull("rImg")) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, jsonObject.getString("rImg"));
        }
        if (jsonObject.isNull("rDate")) {
            statement.bindNull(3);
        } else {
            statement.bindString(3, jsonObject.getString("rDate"));
        }
        // The amount is required text and rTypeId a required integer read with getInt.
        statement.bindString(4, jsonObject.getString("rAmount"));
        statement.bindLong(5, jsonObject.getInt("rTypeId"));
        if (jsonObject.isNull("rCmts")) {
            statement.bindNull(6);
        } else {
            statement.bindString(6, jsonObject.getString("rCmts"));
        }
        // inId ties the receipt to an invoice and is required.
        statement.bindString(7, jsonObject.getString("inId"));
        statement.bindLong(8, jsonObject.getLong("isActive"));
        statement.bindString(9, jsonObject.getString("updated_on"));
        statement.bindString(10, jsonObject.getString("created_on"));
        // Offline receipts append syncId as slot 11.
        if (isOffline) {
            statement.bindString(11, jsonObject.getString("syncId"));
        }
    }

    /**
     * This binds user-specific settings info to a prepared statement.
     */
    public void bindSettings(SQLiteStatement statement, JSONObject jsonObject) throws JSONException {
        // Settings use 51 placeholders with no offline variant. Most keys are required; a missing
        // one throws JSONException partway through, with the earlier slots already bound.
        statement.bindString(1, jsonObject.getString("setId"));
        // Slots 2 to 17 repeat one four-slot pattern for each document kind keyed In, Es, Po and
        // Cn: id, current id, optional prefix, and id length. Only the prefix may be null.
        statement.bindString(2, jsonObject.getString("setInId"));
        statement.bindString(3, jsonObject.getString("setInIdCurrent"));
        if (jsonObject.isNull("setInPre")) {
            statement.bindNull(4);
        } else {
            statement.bindString(4, jsonObject.getString("setInPre"));
        }
        statement.bindString(5, jsonObject.getString("setInIdLength"));
        statement.bindString(6, jsonObject.getString("setEsId"));
        statement.bindString(7, jsonObject.getString("setEsIdCurrent"));
        if (jsonObject.isNull("setEsPre")) {
            statement.bindNull(8);
        } else {
            statement.bindString(8, jsonObject.getString("setEsPre"));
        }
        statement.bindString(9, jsonObject.getString("setEsIdLength"));
        statement.bindString(10, jsonObject.getString("setPoId"));
        statement.bindString(11, jsonObject.getString("setPoIdCurrent"));
        if (jsonObject.isNull("setPoPre")) {
            statement.bindNull(12);
        } else {
            statement.bindString(12, jsonObject.getString("setPoPre"));
        }
        statement.bindString(13, jsonObject.getString("setPoIdLength"));
        statement.bindString(14, jsonObject.getString("setCnId"));
        statement.bindString(15, jsonObject.getString("setCnIdCurrent"));
        if (jsonObject.isNull("setCnPre")) {
            statement.bindNull(16);
        } else {
            statement.bindString(16, jsonObject.getString("setCnPre"));
        }
        statement.bindString(17, jsonObject.getString("setCnIdLength"));
        statement.bindString(18, jsonObject.getString("setGrandTotalTxt"));
        // setCodeNoTxt may be null, but its toggle in slot 20 and the integer settings through
        // slot 24 are required.
        if (jsonObject.isNull("setCodeNoTxt")) {
            statement.bindNull(19);
        } else {
            statement.bindString(19, jsonObject.getString("setCodeNoTxt"));
        }
        statement.bindLong(20, jsonObject.getLong("setCodeNoTg"));
        statement.bindLong(21, jsonObject.getLong("setDiscType"));
        statement.bindLong(22, jsonObject.getLong("setTxInEx"));
        statement.bindLong(23, jsonObject.getLong("setShipTg"));
        statement.bindLong(24, jsonObject.getLong("setLfTg"));
        statement.bindString(25, jsonObject.getString("setAdjmtTxt"));
        statement.bindLong(26, jsonObject.getLong("setAdjmtTg"));
        // The four custom-field titles are required text, unlike bindClient, where custom titles
        // are optional.
        statement.bindString(27, jsonObject.getString("setCcustFld1Title"));
        statement.bindString(28, jsonObject.getString("setCcustFld2Title"));
        statement.bindString(29, jsonObject.getString("setCcustFld3Title"));
        statement.bindString(30, jsonObject.getString("setCcustFld4Title"));
        // Footer disclaimer and payment-option text may be null; their toggles in slots 32 and 34
        // are required integers.
        if (jsonObject.isNull("setInFtDisl")) {
            statement.bindNull(31);
        } else {
            statement.bindString(31, jsonObject.getString("setInFtDisl"));
        }
        statement.bindLong(32, jsonObject.getLong("setInFtDislTg"));
        if (jsonObject.isNull("setInPytOpt")) {
            statement.bindNull(33);
        } else {
            statement.bindString(33, jsonObject.getString("setInPytOpt"));
        }
        statement.bindLong(34, jsonObject.getLong("setInPytOptTg"));
        // Slots 35 to 45 mix integer toggles and counts read with getLong with text symbols and
        // ids read with getString; all are required.
        statement.bindLong(35, jsonObject.getLong("setDecNum"));
        statement.bindString(36, jsonObject.getString("setDecSym"));
        statement.bindString(37, jsonObject.getString("setThndSym"));
        statement.bindString(38, jsonObject.getString("setResetCount"));
        statement.bindString(39, jsonObject.getString("setDefaultTxId"));
        statement.bindLong(40, jsonObject.getLong("setDueDateTg"));
        statement.bindLong(41, jsonObject.getLong("setDeliveryNoteTg"));
        statement.bindLong(42, jsonObject.getLong("setCreditNoteTg"));
        statement.bindLong(43, jsonObject.getLong("setTerms"));
        statement.bindLong(44, jsonObject.getLong("setTermsTg"));
        statement.bindLong(45, jsonObject.getLong("setInitHelpShown"));
        statement.bindString(46, jsonObject.getString("cmpId"));
        statement.bindLong(47, jsonObject.getLong("isActive"));
        // lastSync is required text, and langId in slot 49 is a required integer, both before the
        // shared updated_on and created_on trailer.
        statement.bindString(48, jsonObject.getString("lastSync"));
        statement.bindLong(49, jsonObject.getLong("langId"));
        statement.bindString(50, jsonObject.getString("updated_on"));
        statement.bindString(51, jsonObject.getString("created_on"));
    }

    /**
     * This binds tax group info to a prepared statement.
     */
    public void bindTaxGroup(SQLiteStatement statement, JSONObject jsonObject) throws JSONException {
        // Tax group rows use 6 placeholders and have no offline variant. All three ids are
        // required text.
        statement.bindString(1, jsonObject.getString("txGpId"));
        statement.bindString(2, jsonObject.getString("txIdGpId"));
        statement.bindString(3, jsonObject.getString("txId"));
        // The isActive, updated_on and created_on trailer fills slots 4 to 6.
        statement.bindLong(4, jsonObject.getLong("isActive"));
        statement.bindString(5, jsonObject.getString("updated_on"));
        statement.bindString(6, jsonObject.getString("created_on"));
    }

    /**
     * This binds tax info to a prepared statement.
     */
    public void bindTax(SQLiteStatement statement, JSONObject jsonObject, boolean isOffline) throws JSONException {
        // Taxes use 8 placeholders, or 9 offline. Title, value and type are all required and bound
        // as text.
        statement.bindString(1, jsonObject.getString("txId"));
        statement.bindString(2, jsonObject.getString("txTitle"));
        statement.bindString(3, jsonObject.getString("txValue"));
        statement.bindString(4, jsonObject.getString("txType"));
        statement.bindString(5, jsonObject.getString("cmpId"));
        statement.bindLong(6, jsonObject.getLong("isActive"));
        statement.bindString(7, jsonObject.getString("updated_on"));
        statement.bindString(8, jsonObject.getString("created_on"));
        // Offline taxes append syncId as slot 9.
        if (isOffline) {
            statement.bindString(9, jsonObject.getString("syncId"));
        }
    }

    /**
     * This checks whether the incoming record is the most recent when syncing.
     * Returns false if the local record was updated later than the incoming one.
     */
    public boolean isRemoteNewer(String table, JSONObject jsonObjectIn) throws JSONException {
        // User records skip the timestamp check entirely and are reported as newer without a
        // query.
        if (table == "users") {
            return true;
        }
        String whereValue = null;
        String column = null;
        // Each branch maps a table name and its off_ counterpart to the same key column, and reads
        // the lookup value from the incoming JSON under that column's name. For example,
        // "invoices" looks up inId in the local table using the incoming inId.
        if (table == "clients" || table == "off_clients") {
            whereValue = jsonObjectIn.getString("cId");
            column = "cId";
        } else if (table == "products" || table == "off_products") {
            whereValue = jsonObjectIn.getString("pdId");
            column = "pdId";
        } else if (table == "settings") {
            whereValue = jsonObjectIn.getString("setId");
            column = "setId";
        } else if (table == "company_details") {
            whereValue = jsonObjectIn.getString("cmpId");
            column = "cmpId";
        } else if (table == "invoices" || table == "off_invoices") {
            whereValue = jsonObjectIn.getString("inId");
            column = "inId";
        } else if (table == "invoice_types") {
            whereValue = jsonObjectIn.getString("inTypeId");
            column = "inTypeId";
        } else if (table == "taxes" || table == "off_taxes") {
            whereValue = jsonObjectIn.getString("txId");
            column = "txId";
        } else if (table == "taxes_group") {
            whereValue = jsonObjectIn.getString("txGpId");
            column = "txGpId";
        } else if (table == "items" || table == "off_items") {
            whereValue = jsonObjectIn.getString("itId");
            column = "itId";
        } else if (table == "payments" || table == "off_payments") {
            whereValue = jsonObjectIn.getString("pId");
            column = "pId";
        } else if (table == "receipts" || table == "off_receipts") {
            whereValue = jsonObjectIn.getString("rId");
            column = "rId";
        } else if (table == "credit_transactions" || table == "off_credit_transactions") {
            whereValue = jsonObjectIn.getString("ctId");
            column = "ctId";
        } else if (table == "late_fees" || table == "off_late_fees") {
            whereValue = jsonObjectIn.getString("lfId");
            column = "lfId";
        } else if (table == "pdf_options") {
            whereValue = jsonObjectIn.getString("pdfOptId");
            column = "pdfOptId";
        }
        // The key value goes in as a ? selection argument, not into the SQL text, so quotes inside
        // it can't change the query.
        String searchCondition = column + " = ?";
        // Only updated_on is fetched from the local row. The group, having, order and limit
        // arguments are null, so every matching row is returned, in no set order.
        Cursor cursor = this.db.sqlite.query(table, new String[]{"updated_on"}, searchCondition, new String[]{whereValue}, null, null, null, null);
        // No local row means the incoming record is new, so it is accepted; the cursor is closed
        // before returning.
        if (cursor.getCount() == 0) {
            cursor.close();
            return true;
        } else {
            boolean newer = true;
            // Only the first matching row is compared; any further rows with the same key are
            // ignored.
            cursor.moveToFirst();
            // Timestamp.valueOf throws IllegalArgumentException unless the text has the
            // yyyy-[m]m-[d]d hh:mm:ss[.f...] form. The same applies to the incoming updated_on on
            // the next line.
            Timestamp localUpdated = Timestamp.valueOf(cursor.getString(0));
            Timestamp remoteUpdated = Timestamp.valueOf(jsonObjectIn.getString("updated_on"));
            // Only a strictly later local time rejects the incoming record. For example, local
            // 10:00:05 against remote 10:00:04 on the same day gives a positive compareTo, so the
            // method returns false. Equal times give zero, so the remote record still counts as
            // newer.
            if (localUpdated.compareTo(remoteUpdated) > 0) {
                newer = false;
            }
            cursor.close();
            return newer;
        }
    }

    /**
     * This binds user info to a prepared statement.
     */
    public void bindUser(SQLiteStatement statement, JSONObject jsonObject) throws JSONException {
        // User statements use 14 placeholders with no offline variant. The id, username, email and
        // names are required text.
        statement.bindString(1, jsonObject.getString("id"));
        statement.bindString(2, jsonObject.getString("username"));
        statement.bindString(3, jsonObject.getString("email"));
        // Slots 4 and 5 take no JSON input: slot 4 always gets this fixed string and slot 5 is
        // always NULL, whatever the payload holds.
        statement.bindString(4, "0000-00-00 00:00:00");
        statement.bindNull(5);
        // active and isActive are separate required keys, bound to slots 6 and 12.
        statement.bindLong(6, jsonObject.getLong("active"));
        statement.bindString(7, jsonObject.getString("first_name"));
        statement.bindString(8, jsonObject.getString("last_name"));
        statement.bindString(9, jsonObject.getString("company"));
        if (jsonObject.isNull("phone")) {
            statement.bindNull(10);
        } else {
            statement.bindString(10, jsonObject.getString("phone"));
        }
        // cmpId links the user to a company and is required, as are the integer isActive and
        // planId that follow.
        statement.bindString(11, jsonObject.getString("cmpId"));
        statement.bindLong(12, jsonObject.getLong("isActive"));
        statement.bindLong(13, jsonObject.getLong("planId"));
        // planExp may be null or absent, in which case slot 14 is bound to NULL.
        if (jsonObject.isNull("planExp")) {
            statement.bindNull(14);
        } else {
            statement.bindString(14, jsonObject.getString("planExp"));
        }
    }
}
