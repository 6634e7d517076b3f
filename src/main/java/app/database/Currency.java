/*
 * Plain record of one currency's byte id, display name and symbol.
 */
package app.database;

import java.io.Serializable;

/**
 * Represents a monetary currency.
 */
public class Currency extends BaseRecord implements Serializable {
    public Byte currencyId;
    public String currencyName;
    public String currencySymbol;
}
