/*
 * Holds the shared Database reference for the data-access classes built on it.
 */
package app.database;

/**
 * Base DAO class
 */
public class BaseDao {
    public Database db;

    public BaseDao(Database db) {
        super();
        this.db = db;
    }

}
