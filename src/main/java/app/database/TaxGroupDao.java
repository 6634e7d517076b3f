/*
 * Holds the Database handle that TaxRepository queries for tax group links.
 */
package app.database;

public class TaxGroupDao {

    public Database db;

    public TaxGroupDao(Database db) {
        this.db = db;
    }

}
