/*
 * Holds one payment as public fields; a new instance starts dated at creation time, with amount
 * zero, type id 1 and no ids set.
 */
package app.database;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Timestamp;

public class Payment extends BaseRecord implements Serializable {

    public BigInteger paymentId;

    public Timestamp date = new Timestamp(System.currentTimeMillis());

    public BigDecimal amount = BigDecimal.ZERO;

    public int typeId = 1;

    public BigInteger invoiceId;

    public String comments;

    public PaymentType type;
}
