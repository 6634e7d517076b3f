package app.database;

/**
 * Provides access to the {@link Receipt} type records.
 */
public class ReceiptTypeDao {

    public Database database;

    /**
     * Only holds the database. ReceiptDao runs receipt type lookups through it.
     */
    public ReceiptTypeDao(Database database) {
        this.database = database;
    }

}
