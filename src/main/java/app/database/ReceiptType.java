/*
 * Receipt type record holding a title, which the constructor copies from any CharSequence.
 */
package app.database;

import java.io.Serializable;

/**
 * Represents a receipt type.
 */
public class ReceiptType extends BaseRecord implements Serializable {

    public String title;

    public ReceiptType(int typeId, CharSequence title) {
        this.title = title.toString();
    }

}
