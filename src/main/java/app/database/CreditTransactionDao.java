/*
 * Reads an invoice's credit transactions by merging the synced credit_transactions table with
 * unsynced rows from off_credit_transactions.
 */
package app.database;

import android.database.Cursor;

import app.data.util.ViewUtils;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

/**
 * Provides access to credit transaction records.
 */
public class CreditTransactionDao {

    public Database database;

    public CreditTransactionDao(Database database) {
        this.database = database;
    }


    /**
     * Expects a cursor positioned on a row. ctId, inIdCnId, inId and ctAmount must be non-null, as
     * they are parsed from strings; only ctDate and syncId are null-checked.
     */
    public final CreditTransaction readCreditTransaction(Cursor cursor) {
        CreditTransaction t = new CreditTransaction();
        t.creditId = new BigInteger(cursor.getString(cursor.getColumnIndex("ctId")));
        t.creditDate = !cursor.isNull(cursor.getColumnIndex("ctDate")) ? ViewUtils.getTimestamp(cursor, "ctDate") : null;
        t.invoiceCnId = new BigInteger(cursor.getString(cursor.getColumnIndex("inIdCnId")));
        t.invoiceId = new BigInteger(cursor.getString(cursor.getColumnIndex("inId")));
        t.creditAmount = new BigDecimal(cursor.getString(cursor.getColumnIndex("ctAmount")));
        t.version = (byte) cursor.getInt(cursor.getColumnIndex("isActive"));
        t.createdAt = ViewUtils.getTimestamp(cursor, "updated_on");
        t.modifiedAt = ViewUtils.getTimestamp(cursor, "created_on");
        if (!cursor.isNull(cursor.getColumnIndex("syncId"))) {
            new BigInteger(cursor.getString(cursor.getColumnIndex("syncId")));
        }
        return t;
    }

    public List<CreditTransaction> listByInvoice(Invoice invoice) {
        ArrayList<CreditTransaction> transactions = new ArrayList<>();
        // Recurring invoices match on inIdCnId, others on inId; a non-recurring invoice 42 gives
        // "inId = 42" in both halves. The first half adds a constant syncId of 0, so both halves
        // return that column. The second half keeps only offline rows without a syncId, newest
        // created_on first.
        Cursor cursor = database.query(ViewUtils.newBuilder("select *, 0 as syncId from credit_transactions where isActive = 1 AND ").append(invoice.recurring ? "inIdCnId" : "inId").append(" = ").append(invoice.invoiceId).append(" UNION ALL select * from ").append("off_credit_transactions").append(" where isActive = 1 AND ").append(invoice.recurring ? "inIdCnId" : "inId").append(" = ").append(invoice.invoiceId).append(" AND syncId is NULL ORDER BY created_on DESC").toString(), null);
        // With no rows the cursor is already past the end, so an empty list is returned.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            transactions.add(readCreditTransaction(cursor));
            cursor.moveToNext();
        }
        cursor.close();
        return transactions;
    }
}
