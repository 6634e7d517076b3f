/*
 * Maps rows of the currencies table to Currency objects, either listing every active one or
 * looking one up by id.
 */
package app.database;

import android.database.Cursor;

import app.data.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Provides access to currency records.
 */
public class CurrencyDao {

    public Database database;

    public CurrencyDao(Database database) {
        this.database = database;
    }

    /**
     * cuId is read as a short and narrowed to byte, so ids must lie within -128 to 127 to keep
     * their value.
     */
    public final Currency readCurrency(Cursor cursor) {
        Currency currency = new Currency();
        currency.currencyId = (byte) cursor.getShort(cursor.getColumnIndex("cuId"));
        currency.currencyName = cursor.getString(cursor.getColumnIndex("cuString"));
        currency.currencySymbol = cursor.getString(cursor.getColumnIndex("cuSymbol"));
        currency.version = (byte) cursor.getInt(cursor.getColumnIndex("isActive"));
        currency.createdAt = ViewUtils.getTimestamp(cursor, "updated_on");
        currency.modifiedAt = ViewUtils.getTimestamp(cursor, "created_on");
        return currency;
    }

    public List<Currency> listCurrencies() {
        ArrayList<Currency> currencies = new ArrayList<>();
        // The sort key is the id for ids up to 5 and the name otherwise. SQLite orders numbers
        // before text, so ids 1 to 5 come first in id order, then the rest alphabetically by
        // cuString.
        Cursor cursor = this.database.sqlite.rawQuery("select * from currencies where isActive = 1 ORDER BY CASE WHEN cuId <= 5 THEN cuId ELSE cuString END", null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            currencies.add(readCurrency(cursor));
            cursor.moveToNext();
        }
        cursor.close();
        return currencies;
    }

    public Currency findCurrency(Byte currencyId) {
        Currency currency = null;
        // A null or zero id returns null without querying, and an id with no row also returns
        // null.
        if (currencyId != null && currencyId.byteValue() != 0) {
            Cursor cursor = database.query("select * from currencies where cuId = " + currencyId, null);
            if (cursor.getCount() != 0) {
                cursor.moveToFirst();
                currency = readCurrency(cursor);
            }
            cursor.close();
        }
        return currency;
    }
}
