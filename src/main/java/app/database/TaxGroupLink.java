/*
 * One taxes_group row, keeping the id of the linked sub-tax.
 */
package app.database;

import java.io.Serializable;
import java.math.BigInteger;

public class TaxGroupLink extends BaseRecord implements Serializable {

    public BigInteger taxId;
}
