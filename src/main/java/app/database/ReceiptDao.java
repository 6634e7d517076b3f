/*
 * Lists an invoice's active receipts from the synced and offline receipt tables. It attaches each
 * receipt's ReceiptType, looked up with a separate query through the receiptTypeDao's database.
 */
package app.database;

import android.database.Cursor;

import app.data.util.ViewUtils;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

/**
 * Provides access to the {@link Receipt} records.
 */
public class ReceiptDao {

    public Database database;
    public ReceiptTypeDao receiptTypeDao;

    public ReceiptDao(Database database) {
        this.database = database;
        this.receiptTypeDao = new ReceiptTypeDao(database);
    }

    /**
     * Synced rows get a constant syncId of 0, so both halves of the UNION ALL return that column.
     * Offline rows count only while their syncId is NULL, and results come newest updated_on
     * first.
     */
    public List<Receipt> listReceipts(BigInteger invoiceId) {
        ArrayList<Receipt> list = new ArrayList<>();
        Cursor cursor = database.query("select *, 0 as syncId from receipts where isActive = 1 AND inId = " + invoiceId + " UNION ALL select * from off_receipts where isActive = 1 AND syncId is NULL AND inId = " + invoiceId + " ORDER BY updated_on DESC", null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            // Built without a Context, so these receipts cannot call toJson.
            Receipt receipt = new Receipt();
            new BigInteger(cursor.getString(cursor.getColumnIndex("rId")));
            receipt.receiptImage = cursor.getString(cursor.getColumnIndex("rImg"));
            receipt.receiptDate = ViewUtils.getTimestamp(cursor, "rDate");
            receipt.amount = cursor.getDouble(cursor.getColumnIndex("rAmount"));
            receipt.typeId = (byte) cursor.getInt(cursor.getColumnIndex("rTypeId"));
            receipt.comments = cursor.getString(cursor.getColumnIndex("rCmts"));
            new BigInteger(cursor.getString(cursor.getColumnIndex("inId")));
            receipt.version = (byte) cursor.getInt(cursor.getColumnIndex("isActive"));
            receipt.createdAt = ViewUtils.getTimestamp(cursor, "updated_on");
            receipt.modifiedAt = ViewUtils.getTimestamp(cursor, "created_on");
            if (!cursor.isNull(cursor.getColumnIndex("syncId"))) {
                new BigInteger(cursor.getString(cursor.getColumnIndex("syncId")));
            }
            ReceiptTypeDao receiptTypeDao = this.receiptTypeDao;
            ReceiptType receiptType = null;
            Byte typeId = receipt.typeId;
            // typeId comes from a primitive byte boxed here, so it is never null. A value of 0
            // means no type and skips the lookup.
            if (typeId == null || typeId == 0) {
                receiptType = null;
            } else {
                // One extra query runs for each receipt that has a type, and an id with no row
                // leaves the type null.
                Cursor cursor2 = receiptTypeDao.database.query("select * from receipt_types where rTypeId = " + typeId, null);
                if (cursor2.getCount() != 0) {
                    cursor2.moveToFirst();
                    receiptType = new ReceiptType(cursor2.getShort(cursor2.getColumnIndex("rTypeId")), cursor2.getString(cursor2.getColumnIndex("rtTitle")));
                    receiptType.version = (byte) cursor2.getInt(cursor2.getColumnIndex("isActive"));
                    receiptType.createdAt = ViewUtils.getTimestamp(cursor2, "updated_on");
                    receiptType.modifiedAt = ViewUtils.getTimestamp(cursor2, "created_on");
                }
                // Closed before the next row, so each lookup releases its own cursor.
                cursor2.close();
            }
            receipt.type = receiptType;
            list.add(receipt);
            cursor.moveToNext();
        }
        cursor.close();
        return list;
    }
}
