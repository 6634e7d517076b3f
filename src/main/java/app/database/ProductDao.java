/*
 * Writes Product fields into ContentValues, reads them back from cursor rows, soft-deletes
 * products by clearing isActive, and counts a company's active products. Rows are split between
 * the products and off_products tables, and syncId decides which table an operation touches.
 */
package app.database;

import android.content.ContentValues;
import android.database.Cursor;

import app.chart.InvoiceUtils;
import app.data.util.ViewUtils;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;

/**
 * Provides manage operations for products.
 */
public class ProductDao {

    public Database database;

    public ProductDao(Database database) {
        this.database = database;
    }

    public final void toContentValues(ContentValues values, Product product) {
        values.put("pdTitle", product.title);
        // toPlainString avoids exponent notation, so a price of 1E+3 is stored as "1000". A null
        // price stores NULL.
        values.put("pdPrice", product.price != null ? product.price.toPlainString() : null );
        values.put("pdPriceSfx", product.priceSuffix);
        values.put("pdDesc", product.description);
        values.put("pdCodeNo", product.codeNo != null ? product.codeNo : null);
    }

    public final Product readProduct(Cursor cursor) {
        Product product = new Product();
        product.productId = new BigInteger(cursor.getString(cursor.getColumnIndex("pdId")));
        product.title = cursor.getString(cursor.getColumnIndex("pdTitle"));
        String priceStr = cursor.getString(cursor.getColumnIndex("pdPrice"));
        // Rounds the stored text to four decimals half-up: "12.34565" becomes 12.3457 and "5"
        // becomes 5.0000.
        product.price = priceStr != null ? new BigDecimal(priceStr).setScale(4, BigDecimal.ROUND_HALF_UP) : null;
        product.priceSuffix = cursor.getString(cursor.getColumnIndex("pdPriceSfx"));
        product.description = cursor.getString(cursor.getColumnIndex("pdDesc"));
        product.codeNo = cursor.getString(cursor.getColumnIndex("pdCodeNo"));
        product.companyId = new BigInteger(cursor.getString(cursor.getColumnIndex("cmpId")));
        product.version = (byte) cursor.getInt(cursor.getColumnIndex("isActive"));
        product.createdAt = ViewUtils.getTimestamp(cursor, "updated_on");
        product.modifiedAt = ViewUtils.getTimestamp(cursor, "created_on");
        if (!cursor.isNull(cursor.getColumnIndex("syncId"))) {
            product.syncId = new BigInteger(cursor.getString(cursor.getColumnIndex("syncId")));
        }
        return product;
    }

    /**
     * Walks the list in order and returns false at the first update that does not touch exactly
     * one row. Updates already made for earlier items stay applied. An empty list returns true,
     * and each element must be a Product or the cast fails.
     */
    public boolean deactivateProducts(ArrayList<Object> list) {
        for (int i = 0; i <= list.size() - 1; i++) {
            if (i != (list.size() - 1)) {
                // Cleared for every item except the last.
                InvoiceUtils.isFirstRun = false;
            }
            Product product = (Product) list.get(i);
            BigInteger prodId = product.productId;
            ContentValues values = new ContentValues();
            values.put("isActive", 0);
            values.put("updated_on", database.now());
            // A null syncId updates off_products by pdId, and a zero syncId updates products by
            // pdId. Any other syncId is used as the products pdId, so syncId 57 updates the
            // products row with pdId 57.
            if (product.syncId == null) {
                if (database.update("off_products", values, ViewUtils.concatNumber("pdId = ", prodId), null) != 1) {
                    return false;
                }
            } else {
                if (product.syncId.compareTo(BigInteger.ZERO) == 0) {
                    if (database.update("products", values, ViewUtils.concatNumber("pdId = ", prodId), null) != 1) {
                        return false;
                    }
                } else if (database.update("products", values, ViewUtils.concatNumber("pdId = ", product.syncId), null) != 1) {
                    return false;
                }
            }
        }
        return true;
    }

    public long countActiveProducts() {
        BigInteger companyId = database.getCompanyId();
        // Adds synced active rows to offline rows not yet synced, both for the current company, so
        // 3 and 2 give 5. The finally block closes the cursor after the count is read.
        Cursor cursor = database.query("select count(*) from( select pdId from products where isActive = 1 AND cmpId = "
                + companyId + " UNION ALL select pdId from off_products where isActive = 1 AND syncId is NULL AND cmpId = " + companyId + ")", null);
        try {
            cursor.moveToFirst();
            return cursor.getInt(0);
        } finally {
            cursor.close();
        }
    }
}
