/*
 * Loads the current company's active invoice types from invoice_types and gives each one
 * dot-separated initials, a 1-based serial and a count of its invoices. loadAll reads the rows
 * through fromCursor and sorts them by InvoiceType's natural order. It then numbers and counts
 * them in that sorted order. The static types list backs the lookups nameOf, findById and names,
 * and must be filled before any of them is called.
 */
package app.database;

import android.database.Cursor;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import app.data.util.ViewUtils;

public class InvoiceTypeRepository {

    public Database db;

    public String columns = "inTypeId, inType, cmpId, isActive, updated_on, created_on ";

    /**
     * Shared by every repository instance; the lookup methods read it, and a null list makes them
     * throw NullPointerException.
     */
    public static List<InvoiceType> types;

    public InvoiceTypeRepository(Database db) {

        this.db = db;
    }

    public final InvoiceType fromCursor(Cursor res) {

        InvoiceType obj = new InvoiceType();
        obj.id = res.getLong(res.getColumnIndex("inTypeId"));
        obj.name = res.getString(res.getColumnIndex("inType"));
        BigInteger cmpId = new BigInteger(res.getString(res.getColumnIndex("cmpId")));
        obj.version = (byte) res.getInt(res.getColumnIndex("isActive"));
        obj.createdAt = ViewUtils.getTimestamp(res, "updated_on");
        obj.modifiedAt = ViewUtils.getTimestamp(res, "created_on");
        return obj;
    }

    public List<InvoiceType> loadAll() {

        List<InvoiceType> list = new ArrayList<>();
        Cursor res = db.query("select " + columns + " from invoice_types where isActive = 1 AND " +
           "cmpId = " + db.getCompanyId() + " ORDER BY inTypeId ASC", null);
        res.moveToFirst();
        for (int i = 0; i < res.getCount(); i++) {
           list.add(fromCursor(res));
           res.moveToNext();
        }
        // Serials and initials below follow this sorted order, not the inTypeId order of the
        // query.
        Collections.sort(list);
        //give each type its initials and a serial number
        for (int i = 0; i < res.getCount(); i++) {
            //initials: first letter of each word, upper-cased, words joined by "."
            InvoiceType in = list.get(i);
            char[] bits = in.name.toLowerCase().toCharArray();
            String typeCode = "";
            boolean space = false;
            // Worked example: "Tax Invoice" gives "T.I"; each whitespace adds a dot, so two spaces
            // give two dots and a trailing space a trailing dot, while non-letters before a word's
            // first letter are skipped.
            for (int j = 0; j < bits.length; j++) {
                if (space == false && Character.isLetter(bits[j])) {
                    typeCode = ViewUtils.newBuilder(typeCode).append(Character.toUpperCase(bits[j])).toString();
                    space = true;
                } else if (Character.isWhitespace(bits[j])) {
                    typeCode = ViewUtils.concatPair(typeCode, ".");
                    space = false;
                }
            }
            in.description = typeCode;
            // 1-based position in the sorted list, e.g. the third type gets 3.
            in.typeCode = i+1;
            // The drawer badge: active documents of this type, synced or not.
            HashMap<String, Object> criteria = new HashMap<>();
            criteria.put("bindingConditionString", "AND inTypeId = ?");
            criteria.put("arguments", new String[]{String.valueOf(in.id)});
            in.count = String.valueOf(db.count("invoices", criteria));
            list.set(i, in);
        }
        res.close();
        return list;
    }

    public String nameOf(long tId) {

        String typeName = null;
        // No early exit: if ids repeat, the last match wins; null when nothing matches.
        for (int i = 0; i < types.size(); i++) {
            if (tId == types.get(i).id) {
                typeName = types.get(i).name;
            }
        }
        return typeName;
    }

    public InvoiceType findById(long id) {

        for (InvoiceType type : types) {
            if (type.id == id) {
                return type;
            }
        }
        return null;
    }

    /**
     * Expects at least four loaded types, else IndexOutOfBoundsException; only the first four
     * names, in list order, are returned.
     */
    public String[] names() {

        return new String[]{
                types.get(0).name,
                types.get(1).name,
                types.get(2).name,
                types.get(3).name
        };
    }

}
