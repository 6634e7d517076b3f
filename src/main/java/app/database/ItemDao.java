/*
 * Reads, writes and prices invoice line items kept in two tables: items for synced rows and
 * off_items for rows created offline. Writes go through fillValues and are then read back through
 * readItem. Deletes and updates first ask the database's getSyncedId which table and id to touch.
 * loadItems is the pricing path: it reads an invoice's active items, applies each item's own
 * discount and strips any tax included in the price, then runs distributeDiscount and applyTaxes
 * in an order chosen by the invoice's discountMode. Both helpers change the Item objects in place,
 * so discountTotal and the tax totals depend on which one ran first.
 */
package app.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;

import app.chart.AppConstants;
import app.chart.InvoiceUtils;
import app.data.util.ViewUtils;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

public class ItemDao {

	public Database db;
	/**
	 * Built from the same Database in the constructor; loadItems uses it to load the Tax for each
	 * item it reads.
	 */
	public TaxRepository taxDao;

	public ItemDao(Database db) {
		super();
		this.db = db;
		this.taxDao = new TaxRepository(db);
	}

	/**
	 * Fill values of a particular item to Content Values
	 *
	 * @param values ContentValues of an item table
	 * @param item   Item with details
	 */
	public final void fillValues(ContentValues values, Item item) {
		// Amounts are stored as plain strings so BigDecimals keep their exact digits without
		// exponent notation; inId and the timestamps are left to the callers.
		values.put("itTitle", item.title);
		values.put("itPrice", item.price.toPlainString());
		values.put("itPriceSfx", item.priceSuffix);
		values.put("itQty", item.qty.toPlainString());

		values.put("itDisc", item.discount.toPlainString());
		values.put("itDiscType", String.valueOf(item.discType));

		values.put("itDesc", item.description);
		values.put("itSortOrder", item.limit);
		values.put("itCodeNo", item.itemCode);
		values.put("txId", String.valueOf(item.txId));
		// Optional links stay NULL in the column instead of becoming the text null.
		values.put("pdId", item.pdId != null ? String.valueOf(item.pdId) : null);
		values.put("rId", item.rId != null ? String.valueOf(item.rId) : null);
	}

	/**
	 * Spreads the invoice-level discount over the items by writing each item's discountTotal. When
	 * discountType is 1 the discount is an amount, turned into a percentage of the summed totals:
	 * 10 off a 200 total gives 10*100/200 = 5. Otherwise it is already a percentage. isTaxExcluded
	 * chooses whether the totals include each item's tax, so when it is false applyTaxes must
	 * already have run.
	 */
	public final void distributeDiscount(Invoice invoice, List<Item> items, boolean isTaxExcluded) {
		BigDecimal invoiceTotal = BigDecimal.ZERO;
		BigDecimal itemTotal = null, discount = null;

		if (isTaxExcluded) {
			for (Item item : items) {
				invoiceTotal = invoiceTotal.add((item.settings.taxInclusive == 1) ?
						item.taxedAmount : item.baseAmount);
			}
		} else {
			for (Item item : items) {
				invoiceTotal = invoiceTotal.add((item.settings.taxInclusive == 1) ?
						item.taxedAmount :
						item.baseAmount.add(item.tax.txTotal));
			}
		}

		// An empty list or all-zero totals ends here, which keeps the division below from dividing
		// by zero and leaves every discountTotal untouched.
		if (invoiceTotal.compareTo(BigDecimal.ZERO) == 0) return;

		discount = ((invoice.discountType == 1) ?
				invoice.invoiceDiscount.multiply(BigDecimal.valueOf(100L)).divide(invoiceTotal, 12, BigDecimal.ROUND_HALF_UP) :
				invoice.invoiceDiscount);

		for (Item item : items) {
			itemTotal = (isTaxExcluded) ? item.baseAmount :
					item.baseAmount.add(item.tax.txTotal);

			item.discountTotal = itemTotal.multiply(discount.divide(AppConstants.HUNDRED));
		}
	}

	/**
	 * Computes the tax for each item from its base, less discountTotal when isTaxExcluded is true,
	 * so in that mode distributeDiscount must run first. Items with taxInclusive 2 are skipped and
	 * keep their current totals. For a grouped tax, plain sub-taxes are charged on the base and a
	 * compound one on the base plus those sub-taxes: base 100 with 10% and then 5% compound gives
	 * 10 + 5.5 = 15.5.
	 */
	public final void applyTaxes(List<Item> items, boolean isTaxExcluded) {
		BigDecimal base = null, tax_a = null, tax_b = null;

		for (Item item : items) {
			if (item.settings.taxInclusive == 2) continue;

			base = (isTaxExcluded) ? item.baseAmount.subtract(item.discountTotal) : item.baseAmount;

			if (item.tax.txType == 1) {
				item.tax.txTotal = base.multiply(
						BigDecimal.valueOf(item.tax.txValue.doubleValue() / 100));
			} else {
				// compound taxes
				tax_a = BigDecimal.ZERO;
				tax_b = BigDecimal.ZERO;

				// The order of subTaxes matters, because a compound entry only sees the plain
				// sub-taxes listed before it, which have been added into tax_a.
				for (Tax t : item.tax.subTaxes) {
					if (t.txType == 1) {
						// non-compound
						tax_a = tax_a.add(t.txTotal = base.multiply(
								BigDecimal.valueOf(t.txValue.doubleValue() / 100)));
					} else {
						// compound logic
						tax_b = base.add(tax_a).multiply(
								BigDecimal.valueOf(t.txValue.doubleValue() / 100));

						t.txTotal = tax_b;
					}
				}

				item.tax.txTotal = tax_a.add(tax_b);
			}

			item.tax.distributeTotal(((isTaxExcluded) ?
					item.baseAmount.subtract(item.discountTotal) : item.baseAmount));
		}
	}

    /* InvoiceItem Interface Methods*/

	public Item insertItem(Item item) {
		// New items always go to off_items with equal created and updated stamps; the row is then
		// read back by its generated id so the caller gets the stored form, including columns the
		// database fills.
		ContentValues values = new ContentValues();
		fillValues(values, item);

		values.put("inId", String.valueOf(item.inId));

		String dt = db.now();
		values.put("updated_on", dt);
		values.put("created_on", dt);

		long itemId = db.insert("off_items", null, values);

		Cursor cur = db.query("select * from off_items where itId = " + itemId, null);
		cur.moveToFirst();
		Item result = this.readItem(cur);
		cur.close();
		return result;
	}

	/**
	 * Maps one cursor row to an Item and expects the cursor to be positioned already. A cursor
	 * with no current row raises CursorIndexOutOfBoundsException, which is swallowed, so the
	 * caller gets an Item filled only up to the column that failed.
	 */
	public final Item readItem(Cursor cur) {
		Item item = new Item();
		try {
			item.itemId = new BigInteger(cur.getString(cur.getColumnIndex("itId")));
			item.title = cur.getString(cur.getColumnIndex("itTitle"));
			item.price = new BigDecimal(cur.getString(cur.getColumnIndex("itPrice")));
			item.priceSuffix = (!cur.isNull(cur.getColumnIndex("itPriceSfx"))) ?
					cur.getString(cur.getColumnIndex("itPriceSfx")) : null;
			item.qty = new BigDecimal(cur.getString(cur.getColumnIndex("itQty")));

			item.discount = new BigDecimal(cur.getString(cur.getColumnIndex("itDisc")));
			item.discType = (byte) cur.getShort(cur.getColumnIndex("itDiscType"));

			item.description = (!cur.isNull(cur.getColumnIndex("itDesc"))) ? cur.getString(cur.getColumnIndex("itDesc")) : null;
			item.limit = cur.getInt(cur.getColumnIndex("itSortOrder"));
			item.itemCode = (!cur.isNull(cur.getColumnIndex("itCodeNo"))) ? cur.getString(cur.getColumnIndex("itCodeNo")) : null;
			item.inId = BigInteger.valueOf(cur.getLong(cur.getColumnIndex("inId")));
			item.txId = BigInteger.valueOf(cur.getLong(cur.getColumnIndex("txId")));
			item.pdId = (!cur.isNull(cur.getColumnIndex("pdId"))) ? BigInteger.valueOf(cur.getLong(cur.getColumnIndex("pdId"))) : null;
			item.rId = (!cur.isNull(cur.getColumnIndex("rId"))) ? BigInteger.valueOf(cur.getLong(cur.getColumnIndex("rId"))) : null;

			// The isActive flag is kept in the record's version field.
			item.version = (byte) cur.getInt(cur.getColumnIndex("isActive"));
			item.createdAt = Timestamp.valueOf(cur.getString(cur.getColumnIndex("updated_on")));
			item.modifiedAt = Timestamp.valueOf(cur.getString(cur.getColumnIndex("created_on")));

			// syncId is null for unsynced off_items rows, so it is parsed only when present; the
			// queries on the items table select a literal 0 for it.
			if (!cur.isNull(cur.getColumnIndex("syncId"))) {
				item.syncId = new BigInteger(cur.getString(cur.getColumnIndex("syncId")));
			}
		} catch (CursorIndexOutOfBoundsException ciex) {
		}
		return item;
	}

	/**
	 * Soft delete that sets isActive to 0 and returns false unless exactly one row changed. A null
	 * syncId means the row lives in off_items; zero means items by itemId, any other value items by that id.
	 */
	public boolean deleteItem(BigInteger itemId) {
		ContentValues values = new ContentValues();
		values.put("isActive", 0);
		values.put("updated_on", db.now());

		BigInteger modifyId = db.getSyncedId(itemId, "off_items");
		if (modifyId == null) {
			int p = db.update("off_items", values, ViewUtils.concatNumber("itId = ", itemId), null);
			if (p != 1) return false;
		} else if (modifyId.compareTo(BigInteger.ZERO) == 0) {
			int p = db.update("items", values, ViewUtils.concatNumber("itId = ", itemId), null);
			if (p != 1) return false;
		} else {
			int p = db.update("items", values, ViewUtils.concatNumber("itId = ", modifyId), null);
			if (p != 1) return false;
		}

		return true;
	}

	/**
	 * Returns the invoice's active items ordered by itSortOrder, with baseAmount net of the item
	 * discount and of any included tax, taxedAmount set for tax-inclusive items, and the tax
	 * totals and discountTotal filled in.
	 */
	public List<Item> loadItems(BigInteger invoiceId) {
		List<Item> items = new ArrayList<>();

		InvoiceStore invoiceStore = new InvoiceStore(this.db);
		Invoice invoice = invoiceStore.findInvoice(new Invoice(invoiceId));

		// Synced rows get a literal 0 syncId so both halves of the UNION ALL have matching
		// columns; off_items rows that carry a syncId are left out, so only still-local rows join
		// the synced ones.
		Cursor cur = db.query(
				"select *, 0 as syncId from items where isActive = 1 AND inId = " + invoiceId + " " +
						"UNION ALL select * from off_items where isActive = 1 AND syncId is NULL AND inId = " + invoiceId + " ORDER BY itSortOrder ASC"
						, null);

		cur.moveToFirst();

		while (!cur.isAfterLast()) {
			Item item = this.readItem(cur);

			Tax tax = taxDao.loadTax(new Tax(item.txId));

			// Each item keeps the invoice as its settings, and the pricing steps below read
			// taxInclusive and discountMode from it.
			item.settings = invoice;
			item.setTax(tax);
			items.add(item);
			cur.moveToNext();
		}

		cur.close();

		// calculation logic based on invoice config settings
		for (Item item : items) {
			item.roundAmounts();
			// baseAmount starts as price times quantity, e.g. 25.00 × 2 = 50.00.
			item.baseAmount = item.price.multiply(item.qty);

			//-- calculate discount for item
			// & invoice discount mode is not item-based
			// we don't have to calculate discount for item
			if (
					(item.discount.equals(BigDecimal.ZERO) || item.settings.discountMode != 1)
							&& item.settings.discountMode != 4
							&& item.settings.discountMode != 5
			) {
				// There is no item discount unless discountMode is 1 with a nonzero discount, or
				// the mode is 4 or 5. Here taxTotal holds the item's own discount amount, not a
				// tax.
				item.taxTotal = BigDecimal.ZERO;
			} else
				//-- item-based discount applied in invoice
				if (item.discType == 0) {
					// discType 0 treats discount as a percentage of baseAmount; any other discType
					// treats it as a fixed amount.
					item.taxTotal = item.baseAmount.multiply(item.discount.divide(AppConstants.HUNDRED));
				} else {
					item.taxTotal = item.discount;
				}


			//-- subtract the item discount and round
			if (item.baseAmount != null) {
				// Rounded half-up to the configured decimal places before any tax is separated.
				item.baseAmount = item.baseAmount
						.subtract(item.taxTotal)
						.setScale(InvoiceUtils.settings.decimalPlaces, BigDecimal.ROUND_HALF_UP);
			}

			//-- separating tax if item amount is inclusive of tax
			if (item.settings.taxInclusive == 1) {
				// taxedAmount keeps the gross price and baseAmount becomes the net: for a single
				// 10% tax, 110 / 1.10 = 100.
				item.taxedAmount = item.baseAmount;

				if (item.tax.txType == 1) {
					item.baseAmount = item.taxedAmount.divide(
							BigDecimal.ONE.add(
									new BigDecimal(0.01).multiply(BigDecimal.valueOf(item.tax.txValue.doubleValue()))),
							12,
							BigDecimal.ROUND_HALF_UP
					);
				} else {
					// getTotals gives two values, used as percentages. When the second one exists
					// the formula reduces to gross / ((1 + a/100)(1 + b/100)), so 115.5 with a =
					// 10 and b = 5 gives 100; without it only a is removed.
					Object[] totals = item.tax.getTotals();
					Double total_a = (Double) totals[0];
					Double total_b = (Double) totals[1];

					if (total_b != null) {
						item.baseAmount = item.baseAmount
								.multiply(
										new BigDecimal((100 / total_b) + 1 - 1)
								)
								.divide(
										new BigDecimal(((100 / total_b) + 1)
												* (0.01 * total_a + 1))
										,
										12,
										BigDecimal.ROUND_HALF_UP
								);
					} else {
						item.baseAmount = item.baseAmount
								.divide(
										new BigDecimal((0.01 * total_a + 1))
										,
										12,
										BigDecimal.ROUND_HALF_UP
								);
					}
				}
			}
		}

		// Modes 2 and 4 discount first and then tax the discounted base; modes 3 and 5 tax first
		// and take the discount from tax-inclusive totals; any other mode only applies taxes.
		if (
				invoice.discountMode == 2
						|| invoice.discountMode == 4
		) {
			distributeDiscount(invoice, items, true);
			applyTaxes(items, true);
		} else if (
				invoice.discountMode == 3
						|| invoice.discountMode == 5
		) {
			applyTaxes(items, false);
			distributeDiscount(invoice, items, false);
		} else {
			applyTaxes(items, false);
		}

		return items;
	}

	/**
	 * Saves the list order as each item's sort order by updating every item in turn. Before each
	 * update except the last, InvoiceUtils.isFirstRun is set to false; the final update leaves it
	 * as it is.
	 */
	public void reorderItems(List<Object> items) {
		for (int i = 0; i <= (items.size() - 1); i++) {
			((Item) items.get(i)).limit = i;

			if (i != items.size() - 1) {
				InvoiceUtils.isFirstRun = false;
			}

			this.updateItem(((Item) items.get(i)));
		}
	}

	/**
	 * Writes the item's fields to the table and id chosen by getSyncedId, the same choice
	 * deleteItem makes. inId is not among the written values, so it never changes. The row is then
	 * read again so the result shows what was stored.
	 */
	public Item updateItem(Item item) {
		ContentValues values = new ContentValues();
		fillValues(values, item);

		values.put("updated_on", db.now());

		BigInteger itemId = item.itemId;

		BigInteger modifyId = db.getSyncedId(itemId, "off_items");
		Cursor cur = null;
		if (modifyId == null) {
			db.update("off_items", values, ViewUtils.concatNumber("itId = ", itemId), null);
			cur = ViewUtils.rawQuery("select * from off_items where itId = ", itemId, db, null);
		} else if (modifyId.compareTo(BigInteger.ZERO) == 0) {
			db.update("items", values, ViewUtils.concatNumber("itId = ", itemId), null);
			cur = ViewUtils.rawQuery("select *, 0 as syncId from items where itId = ", itemId, db, null);
		} else {
			db.update("items", values, ViewUtils.concatNumber("itId = ", modifyId), null);
			cur = ViewUtils.rawQuery("select *, 0 as syncId from items where itId = ", modifyId, db, null);
		}

		cur.moveToFirst();
		Item result = this.readItem(cur);
		cur.close();
		return result;
	}
}
