/*
 * Reads taxes from the local off_taxes and taxes tables and rebuilds compound taxes with their
 * sub-taxes. loadTax uses getSyncedId to choose the table and id to read, then maps the row with
 * fromCursor. For a compound tax it calls loadSubTaxes, which reads the taxes_group links and
 * loads each sub-tax through loadTax again. splitIds groups tax ids by sync state, and fillValues
 * copies the editable fields into ContentValues.
 */
package app.database;

import android.content.ContentValues;
import android.database.Cursor;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import app.data.util.ViewUtils;

public class TaxRepository {

    public Database db;

    public TaxGroupDao taxGroupDao;

    public TaxRepository(Database db) {
        this.db = db;
        taxGroupDao = new TaxGroupDao(db);
    }

    /**
     * Elements must be Tax. A null syncId puts the txId in the offline list, zero puts it in the
     * online list, and any other value in neither; e.g. ids 4 (null), 7 (0) and 9 (null) give
     * offline "4, 9" and online "7".
     */
    public static Map<String, String> splitIds(ArrayList<Object> objectList) {
        //pair: online, offline tbl pair
        String onlineTbl = "", offlineTbl = "";
        for (int i=0; i<=objectList.size()-1; i++) {
            Tax tax = (Tax) objectList.get(i);
            BigInteger id = tax.syncId;
            if (id == null) {
                offlineTbl =  ViewUtils.newBuilder(offlineTbl).append(
                (offlineTbl == "" ? String.valueOf(tax.txId) : ", "+String.valueOf(tax.txId))).toString();
            }
            else if (id.compareTo(BigInteger.ZERO) == 0) {
                onlineTbl = ViewUtils.newBuilder(onlineTbl).append(
                (onlineTbl =="" ? String.valueOf(tax.txId) : ", "+String.valueOf(tax.txId))).toString();
            }
        }
        Map<String, String> pair = new HashMap<>();
        pair.put("txIdOnlineTbl", onlineTbl);
        pair.put("txIdOfflineTbl", offlineTbl);
        return pair;
    }

    /**
     * Writes only title, rate and type; ids, company and sync fields are left to the caller.
     */
    public final void fillValues(ContentValues values, Tax tax) {

        values.put("txTitle", tax.txTitle);
        Double d;
        d = tax.txValue;
        values.put("txValue", d);
        values.put("txType", tax.txType);
    }

    public final Tax fromCursor(Cursor res) {

        Tax obj = new Tax();
        obj.txId = new BigInteger(res.getString(res.getColumnIndex("txId")));
        obj.txTitle = res.getString(res.getColumnIndex("txTitle"));
        obj.txValue = res.getDouble(res.getColumnIndex("txValue"));
        obj.txType = (byte) res.getInt(res.getColumnIndex("txType"));
        obj.cmpId = new BigInteger(res.getString(res.getColumnIndex("cmpId")));
        obj.version = (byte) res.getInt(res.getColumnIndex("isActive"));
        obj.createdAt = ViewUtils.getTimestamp(res, "updated_on");
        obj.modifiedAt = ViewUtils.getTimestamp(res, "created_on");
        // syncId stays null for a null column; rows read from taxes get 0 from the column that
        // loadTax's query adds.
        if (!res.isNull(res.getColumnIndex("syncId")))
            obj.syncId = new BigInteger(res.getString(res.getColumnIndex("syncId")));
        return obj;
    }

    public final ArrayList<Tax> loadSubTaxes(BigInteger compoundId) {
        ArrayList<TaxGroupLink> links = null;
        if (compoundId != null) {
            ArrayList<TaxGroupLink> found = new ArrayList<>();
            Cursor groupRes = taxGroupDao.db.query("select * from taxes_group where txIdGpId = " + compoundId
                    + " AND isActive = 1", null);
            groupRes.moveToFirst();
            // Only active links of this compound are read, and each becomes a link carrying the
            // sub-tax id.
            while (!groupRes.isAfterLast()) {
                TaxGroupLink link = new TaxGroupLink();
                new BigInteger(groupRes.getString(groupRes.getColumnIndex("txGpId")));
                new BigInteger(groupRes.getString(groupRes.getColumnIndex("txIdGpId")));
                link.taxId = new BigInteger(groupRes.getString(groupRes.getColumnIndex("txId")));
                link.version = (byte) groupRes.getInt(groupRes.getColumnIndex("isActive"));
                link.createdAt = ViewUtils.getTimestamp(groupRes, "updated_on");
                link.modifiedAt = ViewUtils.getTimestamp(groupRes, "created_on");
                found.add(link);
                groupRes.moveToNext();
            }
            groupRes.close();
            links = found;
        }
        ArrayList<Tax> result = new ArrayList<>();
        for (TaxGroupLink link : links) {
            // Goes through loadTax, so the "No Tax" id yields a fresh default and a compound
            // sub-tax loads its own sub-taxes.
            result.add(loadTax(new Tax(link.taxId)));
        }
        // Compares txType as text, which matches numeric order for single-digit types; the sort is
        // stable, so equal types keep the query order.
        Collections.sort(result, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                Tax currentTax = (Tax) o1;
                Tax nextTax = (Tax) o2;
                return String.valueOf(currentTax.txType).compareTo(String.valueOf(nextTax.txType));
            }
        });
        return result;
    }

    public Tax loadTax(Tax tax) {

        if (tax == null) return null;

        BigInteger id = tax.txId;
        // Id 1 never touches the database and always returns a new default instance.
        if (BigInteger.ONE.equals(id)) {
            return Tax.createDefault();
        }

        // pick the table and the id to read the tax from
        BigInteger serverPk = db.getSyncedId(id, "off_taxes");
        Cursor res = null;
        // A null from getSyncedId reads off_taxes by the given id, zero reads taxes by the same
        // id, and any other value is used as the taxes row id instead.
        if (serverPk == null) {
            res = ViewUtils.rawQuery("select * from off_taxes where txId = ", id, db, null);
        } else if (serverPk.compareTo(BigInteger.ZERO) == 0) {
            res = ViewUtils.rawQuery("select *, 0 as syncId from taxes where txId = ", id, db, null);
        } else {
            res = ViewUtils.rawQuery("select *, 0 as syncId from taxes where txId = ", serverPk, db, null);
        }
        Tax result = null;
        // Returns null when no row matches; sub-taxes are loaded only for compound (type 3) rows.
        if (res.getCount() != 0) {
            res.moveToFirst();
            result = fromCursor(res);
            if (result.txType == 3) {
                result.subTaxes = loadSubTaxes(tax.txId);
            }
        }
        res.close();
        return result;
    }

}
