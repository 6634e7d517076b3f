package app.database;

/**
 * Base DAO class
 */
public class BaseDao {
    public DatabaseHelper db;

    /**
     * Keeps the given DatabaseHelper; nothing here opens or closes it.
     */
    public BaseDao(DatabaseHelper db) {
        super();
        this.db = db;
    }

}
