/*
 * Reads payment types from payment_types: findPaymentType looks one up by id and readPaymentType
 * maps the row, keeping isActive in version.
 */
package app.database;

import android.database.Cursor;

import app.data.util.ViewUtils;

public class PaymentTypeDao {

    public Database database;

    public PaymentTypeDao(Database database) {
        this.database = database;
    }

    public String columns = "pTypeId, ptTitle, isActive, updated_on, created_on ";

    public final PaymentType readPaymentType(Cursor cursor) {
        PaymentType type = new PaymentType(cursor.getShort(cursor.getColumnIndex("pTypeId")), cursor.getString(cursor.getColumnIndex("ptTitle")));
        type.version = (byte) cursor.getInt(cursor.getColumnIndex("isActive"));
        type.createdAt = ViewUtils.getTimestamp(cursor, "updated_on");
        type.modifiedAt = ViewUtils.getTimestamp(cursor, "created_on");
        return type;
    }

    public PaymentType findPaymentType(Short paymentTypeId) {
        PaymentType type = null;
        // A null or 0 id skips the query and returns null, as does an id with no matching row.
        if (paymentTypeId != null && paymentTypeId != 0) {
            String query = "select * from payment_types where pTypeId = " + paymentTypeId;
            Cursor cursor = database.query(query, null);
            // The count check keeps readPaymentType off an empty cursor, where moveToFirst leaves
            // no row to read.
            if (cursor.getCount() != 0) {
                cursor.moveToFirst();
                type = readPaymentType(cursor);
            }
            cursor.close();
        }
        return type;
    }
}
