/*
 * Reads and writes client records kept in two tables: clients for rows known to the server and
 * off_clients for rows created offline and not yet synced. Listing and lookup queries union the
 * active rows of both tables and add a constant 0 as syncId to the clients rows. As a result,
 * readClient yields a Client whose syncId is null for an unsynced offline row and zero for a
 * server row. hasInvoices, deactivateClients and refreshClient branch on that value to choose a
 * table, and getRecentClientIds supplies the plan-limited id set used to set each client's active
 * flag.
 */
package app.database;

import static app.chart.InvoiceUtils.currentUser;
import static app.chart.InvoiceUtils.isFirstRun;
import static app.chart.InvoiceUtils.userId;
import static app.data.util.ViewUtils.concatNumber;
import static app.data.util.ViewUtils.getTimestamp;
import static app.data.util.ViewUtils.newBuilder;
import static app.data.util.ViewUtils.rawQuery;

import android.content.ContentValues;
import android.database.Cursor;

import com.meltadex.android.MainActivity;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClientDao {

    /**
     * Database handle used by every query and update here; it also supplies the company id, sync
     * id lookups and the current time.
     */
    public Database db;

    public ClientDao(Database db) {
        this.db = db;
    }


    /**
     * Copies every editable client field into vals under the same column names readClient reads
     * back. Billing data goes to cAdd*, cContactNo1/2, cEmail1/2 and custom fields 1/2, and
     * shipping data to cAdd2*, cContactNo3/4, cEmail3/4 and custom fields 3/4. cId, cmpId,
     * isActive, the timestamps and syncId are not written here.
     */
    public final void putClientValues(ContentValues vals, Client in) {
        vals.put(
                "cType", in.clientType);

        vals.put(
                "cName", in.clientName);

        vals.put(
                "cPriContact", in.clientFax);

        vals.put(
                "cCmpName", in.clientWebsite);

        vals.put(
                "cAddStreet1", in.billingStreet1);

        vals.put(
                "cAddStreet2", in.billingStreet2);

        vals.put(
                "cAddCity", in.billingCity);

        vals.put(
                "cAddState", in.billingState);

        vals.put(
                "cAddZip", in.billingZip);

        vals.put(
                "cContactNo1", in.contactNo1);

        vals.put(
                "cContactNo2", in.contactNo2);

        vals.put(
                "cEmail1", in.email1);

        vals.put(
                "cCustFld1Title", in.billingCustomField1Label);

        vals.put(
                "cCustFld1Value", in.billingCustomField1Value);

        vals.put(
                "cCustFld2Title", in.billingCustomField2Label);

        vals.put(
                "cCustFld2Value", in.billingCustomField2Value);

        vals.put(
                "cEmail2", in.email2);

        vals.put(
                "cShipName", in.shipToName);

        vals.put(
                "cAdd2Street1", in.shipStreet1);

        vals.put(
                "cAdd2Street2", in.shipStreet2);

        vals.put(
                "cAdd2City", in.shipCity);

        vals.put(
                "cAdd2State", in.shipState);

        vals.put(
                "cAdd2Zip", in.shipZip);

        vals.put(
                "cContactNo3", in.shipContactNo1);

        vals.put(
                "cContactNo4", in.shipContactNo2);

        vals.put(
                "cEmail3", in.shipEmail1);

        vals.put(
                "cEmail4", in.shipEmail2);

        vals.put(
                "cCustFld3Title", in.shipCustomField1Label);

        vals.put(
                "cCustFld3Value", in.shipCustomField1Value);

        vals.put(
                "cCustFld4Title", in.shipCustomField2Label);

        vals.put(
                "cCustFld4Value", in.shipCustomField2Value);

        vals.put(
                "cBankAcct", in.bankAccountNo);

        vals.put(
                "cCmt", in.comments);
    }

    /**
     * <p>This method checks whether the provided list of cient <br>
     * linked to any invoices. Returns {@code true} or {@code false}*/
    public boolean hasInvoices(ArrayList<Object> in) {
        // Holds the two comma-separated id lists that are spliced into the IN clauses of the query
        // below.
        Map<String, String> _sqCust = new HashMap<>();
        String onlineClientIds = "";
        String offlineClientIds = "";

        // Sorts each client by syncId: null means an offline row and zero a server row. Any other
        // value matches neither branch, so such a client adds nothing to either list.
        for (int i = 0; i <= in.size() - 1; i++) {
            Client client = (Client) in.get(i);
            BigInteger syncId = client.syncId;
            if (syncId == null) {
                // The first id goes in bare and later ones get a ", " prefix, so offline clients
                // with ids 4, 7 and 9 give "4, 7, 9".
                offlineClientIds = newBuilder(offlineClientIds).append(

                        offlineClientIds == "" ?
                                String.valueOf(client.clientId) :

                                newBuilder(", ").append(String.valueOf(client.clientId))
                                        .toString())
                        .toString();

            } else if (syncId.compareTo(BigInteger.ZERO) == 0) {
                onlineClientIds = newBuilder(onlineClientIds).append(

                        onlineClientIds == "" ?
                                String.valueOf(client.clientId) : newBuilder(", ")
                                .append(String.valueOf(client.clientId))
                                .toString())
                        .toString();
            }
        }

        _sqCust.put("cIdsOnlineTbl", onlineClientIds);
        _sqCust.put("cIdsOfflineTbl", offlineClientIds);

        Cursor cursor;
        // Counts active invoices for either id list in the invoices table and in the rows of
        // off_invoices whose syncId is NULL; each id list is checked against both invoice tables.
        // UNION ALL keeps duplicates, which does not change the result because only a count above
        // zero matters.
        cursor = db.query(
                newBuilder("select count(inId) as invoiceCount from ( ")

                        .append("SELECT inId FROM invoices WHERE cId in(")
                        .append(_sqCust.get("cIdsOnlineTbl"))
                        .append(") AND ")
                        .append("isActive = 1")

                        .append(" UNION ALL ")

                        .append("SELECT inId FROM invoices WHERE cId in(")
                        .append(_sqCust.get("cIdsOfflineTbl"))
                        .append(") AND ")
                        .append("isActive = 1")

                        .append(" UNION ALL ")

                        .append("SELECT inId FROM off_invoices WHERE cId in(")
                        .append(_sqCust.get("cIdsOfflineTbl"))
                        .append(") AND ")
                        .append("isActive = 1")
                        .append(" AND syncId is NULL")

                        .append(" UNION ALL ")

                        .append("SELECT inId FROM off_invoices WHERE cId in(")
                        .append(_sqCust.get("cIdsOnlineTbl"))
                        .append(") AND ")
                        .append("isActive = 1")
                        .append(" AND syncId is NULL")

                        .append(" )")
                        .toString(),

                null);

        // An aggregate without GROUP BY always returns exactly one row, so moving to the first row
        // is enough.
        cursor.moveToFirst();

        // The cursor is closed on both return paths.
        if (cursor.getLong(cursor.getColumnIndex("invoiceCount")) > 0L) {
            cursor.close();
            return true;
        }
        cursor.close();
        return false;
    }

    /**
     * This method converts a {@code Cursor} instance into a {@code Client} instance
     *
     * @return {@code Client} instance*/
    public final Client readClient(Cursor sq) {
        // Reads the row at the cursor's current position, so the caller must already have moved
        // the cursor onto a row.
        Client out = new Client();
        // cId and cmpId are stored as text and parsed into BigInteger; a null or non-numeric value
        // in either column makes the constructor throw.
        out.clientId = new BigInteger(
                sq.getString(
                        sq.getColumnIndex("cId")));

        out.clientType = (byte) sq.getInt(
                sq.getColumnIndex("cType"));

        out.clientName = sq.getString(
                sq.getColumnIndex("cName"));

        out.clientFax = sq.getString(
                sq.getColumnIndex("cPriContact"));

        out.clientWebsite = sq.getString(
                sq.getColumnIndex("cCmpName"));

        out.billingStreet1 = sq.getString(
                sq.getColumnIndex("cAddStreet1"));

        out.billingStreet2 = sq.getString(
                sq.getColumnIndex("cAddStreet2"));

        out.billingCity = sq.getString(
                sq.getColumnIndex("cAddCity"));

        out.billingState = sq.getString(
                sq.getColumnIndex("cAddState"));

        out.billingZip = sq.getString(
                sq.getColumnIndex("cAddZip"));

        out.contactNo1 = sq.getString(
                sq.getColumnIndex("cContactNo1"));

        out.contactNo2 = sq.getString(
                sq.getColumnIndex("cContactNo2"));

        out.email1 = sq.getString(
                sq.getColumnIndex("cEmail1"));

        out.email2 = sq.getString(
                sq.getColumnIndex("cEmail2"));

        out.billingCustomField1Label = sq.getString(
                sq.getColumnIndex("cCustFld1Title"));

        out.billingCustomField1Value = sq.getString(
                sq.getColumnIndex("cCustFld1Value"));

        out.billingCustomField2Label = sq.getString(
                sq.getColumnIndex("cCustFld2Title"));

        out.billingCustomField2Value = sq.getString(
                sq.getColumnIndex("cCustFld2Value"));

        out.shipToName = sq.getString(
                sq.getColumnIndex("cShipName"));

        out.shipStreet1 = sq.getString(
                sq.getColumnIndex("cAdd2Street1"));

        out.shipStreet2 = sq.getString(
                sq.getColumnIndex("cAdd2Street2"));

        out.shipCity = sq.getString(
                sq.getColumnIndex("cAdd2City"));

        out.shipState = sq.getString(
                sq.getColumnIndex("cAdd2State"));

        out.shipZip = sq.getString(
                sq.getColumnIndex("cAdd2Zip"));

        out.shipContactNo1 = sq.getString(
                sq.getColumnIndex("cContactNo3"));

        out.shipContactNo2 = sq.getString(
                sq.getColumnIndex("cContactNo4"));

        out.shipEmail1 = sq.getString(
                sq.getColumnIndex("cEmail3"));

        out.shipEmail2 = sq.getString(
                sq.getColumnIndex("cEmail4"));

        out.shipCustomField1Label = sq.getString(
                sq.getColumnIndex("cCustFld3Title"));

        out.shipCustomField1Value = sq.getString(
                sq.getColumnIndex("cCustFld3Value"));

        out.shipCustomField2Label = sq.getString(
                sq.getColumnIndex("cCustFld4Title"));

        out.shipCustomField2Value = sq.getString(
                sq.getColumnIndex("cCustFld4Value"));

        out.bankAccountNo = sq.getString(
                sq.getColumnIndex("cBankAcct"));

        out.comments = sq.getString(
                sq.getColumnIndex("cCmt"));

        out.cmpId = new BigInteger(
                sq.getString(
                        sq.getColumnIndex("cmpId")));

        out.version = (byte) sq.getInt(
                sq.getColumnIndex("isActive"));

        out.createdAt = getTimestamp(sq, "created_on");
        out.modifiedAt = getTimestamp(sq, "updated_on");

        // syncId is assigned only when the column is not NULL. An unsynced off_clients row
        // therefore keeps whatever the Client constructor set, while the constant 0 added for
        // clients rows yields BigInteger.ZERO.
        if (!sq.isNull(
                sq.getColumnIndex("syncId")))

            out.syncId = new BigInteger(
                    sq.getString(
                            sq.getColumnIndex("syncId")));

        return out;
    }

    /**
     * <p>This method deactivates the list of provided client</p>
     * <p>Returns {@code true} or {@code false} as per the execution status*/
    public boolean deactivateClients(ArrayList<Object> in) {

        // Processes clients in list order and returns false at the first update that does not
        // change exactly one row. Updates already made for earlier clients are not undone here, so
        // a false result can follow a partial deactivation.
        for (int i = 0; i <= in.size() - 1; i++) {
            // The shared isFirstRun flag is cleared before each client except the last, so a
            // one-element list leaves it untouched.
            if (i != in.size() - 1)
                isFirstRun = false;

            Client _in = (Client) in.get(i);
            BigInteger _clientId = _in.clientId;

            // Deactivation keeps the row and only sets isActive to 0 and stamps updated_on with
            // db.now().
            ContentValues _vals = new ContentValues();

            _vals.put(
                    "isActive", 0);

            _vals.put(
                    "updated_on", db.now());

            BigInteger syncId = _in.syncId;
            // The table and key follow syncId: null updates off_clients by clientId, and zero
            // updates clients by clientId. Any other value updates the clients row whose cId
            // equals the syncId.
            if (syncId == null) {

                if (db.update(
                        "off_clients", _vals,
                        concatNumber("cId = ", _clientId),

                        null) != 1)

                    return false;

            } else if (syncId.compareTo(BigInteger.ZERO) == 0) {

                if (db.update(
                        "clients", _vals,
                        concatNumber("cId = ", _clientId),

                        null) != 1)

                    return false;

            } else if (db.update(
                    "clients", _vals,
                    concatNumber("cId = ", syncId),

                    null) != 1)

                return false;
        }
        return true;
    }

    /**
     * This method returns the list of existing client
     *
     * @param __clientType      Client Type, or {@code null} for all types
     * @param __resArgs         Bind arguments passed on to the invoice listing
     * @param __clientSort      Type of sorting | {@code 21} lists clients with their invoice summary, ordered by name
     * @param __invoiceSort     Passed on to the invoice criteria*/
    public List<Client> listClients(Byte __clientType, String[] __resArgs, Byte __clientSort, Byte __invoiceSort) {
        List<Client> subject = new ArrayList<>();

        // Company id taken from the database; countClientsByType and getRecentClientIds filter on
        // userId instead.
        BigInteger cmpId = db.getCompanyId();

        Cursor cursor;
        // Fetched once before the loop; null means the plan has no client limit, so every listed
        // client is marked active.
        List<BigInteger> activeRecords = getRecentClientIds();

        if (__clientType == null) {
            // Without a type filter, all active server clients and active unsynced offline clients
            // of the company are returned unsorted. UNION ALL needs both sides to have the same
            // column count, which the extra 0 as syncId column supplies on the clients side.
            cursor = db.query("select *, 0 as syncId from clients where " +

                    // Select all the client which are active
                    "isActive = 1" +

                    " AND cmpId = " + cmpId +

                    " UNION ALL select * from off_clients where " +

                            // Select all the client which are active and are not sync with the server
                    "isActive = 1" +
                    " AND syncId is NULL" +

                    " AND cmpId = " + cmpId,

                    /* Args */ null);
        } else {
            String _resString =
                    "cmpId = " + cmpId +

                            " AND cType = " + __clientType;

            String sort = "";
            // Sort code 21 adds ORDER BY cName. Because it comes after the last SELECT, it orders
            // the whole union, not only the off_clients rows.
            if (__clientSort != null && __clientSort == 21)
                sort = " ORDER BY cName ASC";


            cursor = db.query(
                    "SELECT *, 0 as syncId from clients WHERE " +

                            // Select all the client which are active
                            "isActive = 1" +
                            " AND " + _resString +

                            " UNION ALL " +

                            "SELECT * FROM off_clients WHERE " +

                            // Select all the client which are active and are not sync with the server
                            "isActive = 1" +
                            " AND syncId is NULL" +
                            " AND " + _resString +

                            sort
                    , null);

        }


        // Sort code 21 turns each row into an invoice summary entry; any other value produces a
        // plain list with the active flag set.
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            Client client = readClient(cursor);


            if (__clientSort != null && __clientSort == 21) {

                // A new InvoiceStore is created for every client row, bound to the app-wide
                // session.
                InvoiceStore iSt = new InvoiceStore(MainActivity.session);

                // The criteria use the first registered invoice type, this client's id and the
                // given invoice sort. listInvoices is then called with the fixed code 15 and the
                // caller's bind arguments.
                Invoice _crIn = new Invoice(
                        null, InvoiceTypeRepository.types.get(0).id, client.clientId, __invoiceSort);

                List<Invoice> invL = iSt.listInvoices(_crIn,
                        (byte) 15, __resArgs);
                // The cast requires listInvoices to return an ArrayList here.
                ArrayList<Invoice> inL = (ArrayList<Invoice>) invL;

                // Adds each invoice's amounts into the client's running totals, one invoice field
                // into one client field. Those client fields must be non-null before the loop for
                // add to work.
                for (Invoice inv : inL) {
                    client.discount = client.discount.add(inv.paid);
                    client.taxAmount = client.taxAmount.add(inv.due);
                    client.shippingCharge = client.shippingCharge.add(inv.grandTotal);
                    client.subtotal = client.subtotal.add(inv.subtotal);
                    client.paidAmount = client.paidAmount.add(inv.subtotalCopy);
                }

                client.relatedItems = invL;
                // Clients with no listed invoices are dropped, so with code 21 the result can be
                // shorter than the number of rows read.
                if (inL.size() != 0)
                    subject.add(client);
            } else {
                // With a limit, only clients whose id is among the most recently updated ones are
                // marked active; without a limit every client is. The client is added to the
                // result either way.
                if (activeRecords != null) {
                    if (activeRecords.contains(client.clientId))
                        client.active = true;
                } else {
                    client.active = true;
                }
                subject.add(client);
            }
        }

        cursor.close();
        return subject;
    }

    /**
     * <p>Returns the total count of  client based on provided criteria</p>
     *
     * @param __clientType Client Type
     *
     * @return Returns the total count of client
     * */
    public long countClientsByType(int __clientType) {

        // userId serves as the company filter here.
        BigInteger _cmpId = userId;

        Cursor cts;

        // Counts active server clients plus active unsynced offline clients of the given type. The
        // single aggregate row is read as an int and widened to long.
        cts = db.query(

                "select count(*) from(" +

                        " select cId from clients where " +
                        "isActive = 1" +
                        " AND " +
                        "cType =  " + __clientType +
                        " AND cmpId = " + _cmpId +

                        " UNION ALL select cId from off_clients where " +
                        "isActive = 1" +
                        " AND " +
                        "cType = " + __clientType +
                        " AND syncId is NULL" +
                        " AND cmpId = " + _cmpId +
                        ")"

                , null);

        cts.moveToFirst();
        long count = cts.getInt(0);
        cts.close();
        return count;
    }

    /**
     * Refresh a single client, based on it's ID
     * */
    public Client refreshClient(Client client) {
        Client res = null;
        Cursor cursor;
        // A null client yields null without touching the database.
        if (client == null) return res;

        BigInteger cId = client.clientId;
        List<BigInteger> activeRecordsId = getRecentClientIds();
        // The sync id stored for the offline row chooses where to read: null reads off_clients by
        // the client's id, and zero reads clients by that id. Any other value reads the clients
        // row keyed by the sync id.
        BigInteger syncId = db.getSyncedId(cId, "off_clients");

        // None of these lookups filters on isActive, so a deactivated client is still returned.
        if (syncId == null) {

            cursor = rawQuery("select * from off_clients where " +
                    "cId = ", cId, db, null);

        } else if (syncId.compareTo(BigInteger.ZERO) == 0) {
            cursor = rawQuery("select *, 0 as syncId from clients where " +
                    "cId = ", cId, db, null);

        } else
            cursor = rawQuery("select *, 0 as syncId from clients where " +
                    "cId = ", syncId, db, null);

        // No matching row leaves res null; otherwise the first row is read and its active flag is
        // set as in listClients.
        if (cursor.getCount() == 0) {
        } else {
            cursor.moveToFirst();
            res = readClient(cursor);
            if (activeRecordsId != null) {
                if (activeRecordsId.contains(res.clientId))
                    res.active = true;
            } else
                res.active = true;
        }

        cursor.close();
        return res;
    }


    /**<p>This method returns the list of recent client id for current pricing plan</p>
     *
     * <p>Returns {@code NULL} is pricing plan supports unlimited client creation</p>*/
    public final List<BigInteger> getRecentClientIds() {

        // userId is the company filter, while the limit comes from the current user's company.
        BigInteger cmpId = userId;

        Integer clientLimit = currentUser.company.clientLimit;

        // A null limit is reported to callers by returning null instead of a list.
        if (clientLimit != null) {

            List<BigInteger> activeClients;
            activeClients = new ArrayList<>();

            // ORDER BY and LIMIT after the union apply to the combined rows, so the result holds
            // the clientLimit most recently updated active clients across both tables. With a
            // limit of 5 and 8 active clients, the 3 least recently updated are left out, and
            // listClients and refreshClient do not mark them active. A limit of 0 gives an empty
            // list.
            Cursor activeRecords = db.query("SELECT *, 0 as syncId from clients WHERE " +

                            // Select all the client which are active
                            "isActive = 1" +
                            " AND cmpId = " + cmpId +

                            " UNION ALL " +

                            "SELECT * FROM off_clients WHERE " +

                            // Select all the client which are active and are not sync with the server
                            "isActive = 1" +
                            " AND " +
                            "syncId is NULL" +
                            " AND cmpId = " + cmpId +

                            " ORDER BY updated_on DESC LIMIT " + clientLimit

                    , null);

            // A fresh cursor sits before the first row, so moveToNext visits every row starting
            // with the first.
            while (activeRecords.moveToNext())
                activeClients.add(new BigInteger(activeRecords.getString(activeRecords.getColumnIndexOrThrow("cId"))));
            activeRecords.close();

            return activeClients;
        }
        return null;
    }
}
