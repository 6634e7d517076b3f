/*
 * Saves, soft-deletes and lists invoice payments across two tables, with new rows always going to
 * off_payments while listings also read payments. addPayment writes a row and then reloads it
 * through readPayment, so the caller gets back the stored values and the new pId.
 * deactivatePayment asks the database for a sync id to decide which table and which id to mark
 * inactive. listPayments attaches each payment's type through the PaymentTypeDao built in the
 * constructor, which uses the same Database.
 */
package app.database;

import android.content.ContentValues;
import android.database.Cursor;

import app.data.util.ViewUtils;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

public class PaymentDao {

    public Database database;

    public PaymentTypeDao paymentTypeDao;

    public PaymentDao(Database database) {
        this.database = database;
        paymentTypeDao = new PaymentTypeDao(this.database);
    }

    public Payment addPayment(Payment payment) {
        ContentValues values = new ContentValues();
        // A null date is stored as null; otherwise Timestamp.toString writes it in its yyyy-mm-dd
        // hh:mm:ss.fffffffff form.
        values.put("pDate", (payment.date != null) ? payment.date.toString() : null);
        // toPlainString avoids exponent notation, so an amount of 1E+3 is stored as 1000, which
        // the BigDecimal constructor in readPayment parses back.
        values.put("pAmount", payment.amount.toPlainString());
        values.put("pType", String.valueOf(payment.typeId));
        values.put("pCmts", payment.comments);
        values.put("inId", String.valueOf(payment.invoiceId));

        // Both audit columns take one now() value, so a new row starts with equal created and
        // updated times.
        String timestamp = database.now();
        values.put("updated_on", timestamp);
        values.put("created_on", timestamp);
        long pId = database.insert("off_payments", null, values);

        // The row is reloaded by the id that insert returned, so the result is built from stored
        // values rather than from the caller's object.
        String query = "select * from off_payments where pId = " + pId;
        Cursor cursor = database.query(query, null);
        cursor.moveToFirst();
        payment = readPayment(cursor);
        cursor.close();
        return payment;
    }

    /**
     * The cursor must already sit on a row, and pId, pAmount and inId must hold numeric text, or
     * the BigInteger and BigDecimal constructors throw; isActive is kept in version.
     */
    public final Payment readPayment(Cursor cursor) {

        Payment payment = new Payment();
        payment.paymentId = new BigInteger(cursor.getString(cursor.getColumnIndex("pId")));
        payment.date = ViewUtils.getTimestamp(cursor, "pDate");
        payment.amount = new BigDecimal(cursor.getString(cursor.getColumnIndex("pAmount")));
        payment.typeId = cursor.getInt(cursor.getColumnIndex("pType"));
        payment.comments = cursor.getString(cursor.getColumnIndex("pCmts"));
        payment.invoiceId = new BigInteger(cursor.getString(cursor.getColumnIndex("inId")));
        payment.version = (byte) cursor.getInt(cursor.getColumnIndex("isActive"));
        payment.createdAt = ViewUtils.getTimestamp(cursor, "updated_on");
        payment.modifiedAt = ViewUtils.getTimestamp(cursor, "created_on");

        if (!cursor.isNull(cursor.getColumnIndex("syncId"))) { // Parsed but not stored
            new BigInteger(cursor.getString(cursor.getColumnIndex("syncId")));
        }

        return payment;
    }

    public int deactivatePayment(BigInteger paymentId) {
        ContentValues values = new ContentValues();
        values.put("isActive", 0);
        values.put("updated_on", database.now());

        // Choose the table and id to update from the looked-up sync id
        BigInteger syncId = database.getSyncedId(paymentId, "off_payments");
        // A null sync id updates off_payments by the given id, zero updates payments by the same
        // id, and any other value updates payments using the sync id as pId.
        if (syncId == null) {
            return database.update("off_payments", values, ViewUtils.concatNumber("pId = ", paymentId), null);

        } else if (syncId.compareTo(BigInteger.ZERO) == 0) {
            return database.update("payments", values, ViewUtils.concatNumber("pId = ", paymentId), null);
        } else {
            return database.update("payments", values, ViewUtils.concatNumber("pId = ", syncId), null);
        }
    }

    public List<Payment> listPayments(BigInteger invoiceId) {
        List<Payment> payments = new ArrayList<>();
        // The payments branch adds a constant syncId of 0 for the UNION ALL, and off_payments rows
        // whose syncId is set are left out; all rows come newest updated_on first.
        String query = "select *, 0 as syncId from payments where isActive = 1 AND inId = " + invoiceId
                + " UNION ALL select * from off_payments where isActive = 1 AND syncId is NULL AND inId = " + invoiceId
                + " ORDER BY updated_on DESC";
        Cursor cursor = database.query(query, null);
        // On an empty result moveToFirst leaves isAfterLast true, so the loop never runs and an
        // empty list is returned.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Payment payment = readPayment(cursor);
            // typeId is narrowed to short for the lookup; findPaymentType returns null for 0 or an
            // unknown id, leaving type null.
            payment.type = paymentTypeDao.findPaymentType(Integer.valueOf(payment.typeId).shortValue());
            payments.add(payment);
            cursor.moveToNext();
        }
        cursor.close();
        return payments;
    }
}
