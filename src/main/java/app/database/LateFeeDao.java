/*
 * Persists late fees in late_fees for synced rows and off_late_fees for offline ones, and always
 * reads rows through readLateFee. getLateFee returns null for a null id and LateFee.NONE for 0
 * before it queries rows of the current company. isInUse checks whether any active invoice points
 * at the given fees. deleteLateFees soft-deletes by clearing isActive in whichever table
 * getSyncedId picks.
 */
package app.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;

import app.chart.InvoiceUtils;
import app.data.util.ViewUtils;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Timestamp;
import java.util.ArrayList;

/**
 * Late fee DAO class to read, update and delete the late_fees and off_late_fees tables
 */
public class LateFeeDao {
	public Database db;

	public LateFeeDao(Database db) {
		super();
		this.db = db;
	}

	/**
	 * Fill Values for particular Late Fee object
	 *
	 * @param values   ContentValues array
	 * @param lateFee Late fee object
	 */
	public final void fillValues(ContentValues values, LateFee lateFee) {
		// The amount is stored in its string form; the id, company and timestamps are not part of
		// these values.
		values.put("lfTitle", lateFee.title);
		values.put("lfAmount", String.valueOf(lateFee.amount));
		values.put("lfType", lateFee.type);
		values.put("lfTermType", lateFee.termType);
	}


	/**
	 * Joins the fee ids into a comma list such as 3, 7 and counts the active invoices whose lfId
	 * is in it, in invoices and in still-unsynced off_invoices; returns true when the count is
	 * above zero.
	 */
	public boolean isInUse(ArrayList<Object> lateFees) {
		String fees_ids = "";

		for (Object fee : lateFees) {
			fees_ids = ViewUtils.newBuilder(fees_ids)
					.append("" == fees_ids ? ((LateFee) fee).lateFeeId :
							ViewUtils.newBuilder(", ").append(((LateFee) fee).lateFeeId).toString())
					.toString();
		}

		Cursor cur2 = db.query(
				"select count(inId) as invoiceCount from (" +
						" SELECT inId FROM invoices WHERE lfId IN(" + fees_ids + ") AND isActive = 1" +
						" UNION ALL SELECT inId FROM off_invoices WHERE lfId IN(" + fees_ids + ") AND isActive = 1 AND syncId is NULL" +
						" )", null
		);

		cur2.moveToFirst();
		long invoiceCount = cur2.getLong(cur2.getColumnIndex("invoiceCount"));

		if (invoiceCount > 0) {
			cur2.close();
			return true;
		}

		cur2.close();
		return false;
	}

	/**
	 * Reads one positioned row. As in ItemDao, a cursor with no current row leaves a partly filled
	 * LateFee instead of throwing.
	 */
	public final LateFee readLateFee(Cursor cur) {
		LateFee lateFee = new LateFee();

		try {
			lateFee.lateFeeId = new BigInteger(cur.getString(cur.getColumnIndex("lfId")));
			lateFee.title = cur.getString(cur.getColumnIndex("lfTitle"));
			lateFee.amount = new BigDecimal(cur.getString(cur.getColumnIndex("lfAmount")));
			lateFee.type = (byte) cur.getInt(cur.getColumnIndex("lfType"));
			lateFee.termType = cur.getInt(cur.getColumnIndex("lfTermType"));

			BigInteger companyId = new BigInteger(cur.getString(cur.getColumnIndex("cmpId")));

			lateFee.version = (byte) cur.getInt(cur.getColumnIndex("isActive"));
			lateFee.createdAt = Timestamp.valueOf(cur.getString(cur.getColumnIndex("updated_on")));
			lateFee.modifiedAt = Timestamp.valueOf(cur.getString(cur.getColumnIndex("created_on")));

			if (!cur.isNull(cur.getColumnIndex("syncId"))) {
				new BigInteger(cur.getString(cur.getColumnIndex("syncId")));
			}
		} catch (CursorIndexOutOfBoundsException ciex) {
		}

		return lateFee;
	}

	/*--------------------------------------------------------------------------------*
	 |							LateFee Interface Methods							  |
	 *--------------------------------------------------------------------------------*/

	public boolean deleteLateFees(ArrayList<Object> lateFees) {
		// Deletes in list order and stops at the first fee whose update does not change exactly
		// one row, returning false; fees handled before it stay deleted.
		for (int i = 0; i <= lateFees.size() - 1; i++) {
			if (i != lateFees.size() - 1) {
				InvoiceUtils.isFirstRun = false;
			}

			BigInteger lateFeeId = ((LateFee) lateFees.get(i)).lateFeeId;

			ContentValues values = new ContentValues();
			values.put("isActive", 0);
			values.put("updated_on", db.now());

			// Same table choice as ItemDao.deleteItem: off_late_fees when the result is null,
			// otherwise late_fees by this id or by the returned one.
			BigInteger modifyId = db.getSyncedId(lateFeeId, "off_late_fees");
			if (modifyId == null) {
				int p = db.update("off_late_fees", values, ViewUtils.concatNumber("lfId = ", lateFeeId), null);
				if (p != 1) {
					return false;
				}
			} else if (modifyId.compareTo(BigInteger.ZERO) == 0) {
				int p = db.update("late_fees", values, ViewUtils.concatNumber("lfId = ", lateFeeId), null);
				if (p != 1) {
					return false;
				}
			} else {
				int p = db.update("late_fees", values, ViewUtils.concatNumber("lfId = ", modifyId), null);
				if (p != 1) {
					return false;
				}
			}
		}

		return true;
	}

	/**
	 * Only active rows of the current company match. If several rows match, the last one read
	 * wins; if none match, the result is an empty LateFee with null fields.
	 */
	public LateFee getLateFee(BigInteger feeId) {
		if (feeId == null) return null;

		if (feeId.compareTo(BigInteger.ZERO) == 0) return LateFee.NONE;

		LateFee lateFee = new LateFee();
		BigInteger companyId = db.getCompanyId();

		Cursor cur = db.query(
				"select *, 0 as syncId from late_fees where lfId = " + feeId + " AND isActive = 1 AND cmpId = " + companyId +
						" UNION ALL select * from off_late_fees where lfId = " + feeId + " AND isActive = 1 AND syncId is NULL" +
						" AND cmpId = " + companyId
				, null
		);
		cur.moveToFirst();

		while (!cur.isAfterLast()) {
			lateFee = this.readLateFee(cur);
			// The amount is rounded half-up to the configured decimal places, e.g. 2.345 becomes
			// 2.35 at two places.
			lateFee.amount = lateFee.amount.setScale(InvoiceUtils.settings.decimalPlaces, BigDecimal.ROUND_HALF_UP);

			cur.moveToNext();
		}

		cur.close();

		return lateFee;
	}
}
