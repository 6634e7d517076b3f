/*
 * Pairs a payment type id, narrowed to short, with a title taken from any CharSequence through
 * toString.
 */
package app.database;

import java.io.Serializable;

public class PaymentType extends BaseRecord implements Serializable {

    public short typeId;

    public String title;

    public PaymentType(int typeId, CharSequence title) {
        this.typeId = (short) typeId;
        this.title = title.toString();
    }
}
