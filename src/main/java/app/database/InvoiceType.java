package app.database;

import java.io.Serializable;

public class InvoiceType extends BaseRecord implements Serializable, Comparable {
    public Long id;
    public String name;
    public String description;
    public Integer typeCode;
    // The navigation drawer's badge text for this type (MainActivity), set by loadAll.
    public String count;

    /**
     * Orders by id alone; a null id on either side throws.
     */
    @Override
    public int compareTo(Object o) {
        InvoiceType compareInvoice = (InvoiceType) o;
        return this.id.compareTo(compareInvoice.id);
    }

}
