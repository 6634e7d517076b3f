/*
 * Plain record of one credit transaction's id, date, two invoice ids, amount and an optional
 * Invoice reference; the DAO fills all but the reference.
 */
package app.database;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Timestamp;

/**
 * Represents a credit transaction between invoices.
 */
public class CreditTransaction extends BaseRecord implements Serializable {

    public BigInteger creditId;
    public Timestamp creditDate;
    public BigInteger invoiceCnId;
    public BigInteger invoiceId;
    public BigDecimal creditAmount;
    public Invoice invoiceRef;
}
