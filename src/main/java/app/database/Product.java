/*
 * Data record for a company's product, with field-length validation, a copy constructor and a
 * readable dump of its fields.
 */
package app.database;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

public class Product extends BaseRecord implements Serializable {
    public BigInteger productId;
    public String title;
    public BigDecimal price;
    public String priceSuffix;
    public String description;
    public String codeNo;

    public BigInteger companyId;
    public BigInteger syncId;


    /**
     * Returns one HTML-formatted message per broken rule, and an empty list means the product
     * passes. Title is required at 2 to 256 characters, and a description, if set, must be 2 to
     * 512. Suffix and code only have maxima, and price is not checked. A title of "A" with a
     * 600-character description yields two messages.
     */
    public static List<String> validate(Product in) {
        List<String> reasons = new ArrayList<>();

        /* Product Title */
        String _pt = in.title;
        if (_pt == null) reasons.add("<b>Product Title</b> : Required");
        if (_pt != null)
            if (_pt.length() < 2 || _pt.length() > 256)
                reasons.add("<b>Product Title</b> : Min 2 & Max 256 Characters Allowed");

        /* Price Suffix */
        String _ps = in.priceSuffix;
        if (_ps != null)
            if (_ps.length() > 15)
                reasons.add("<b>Product Price Suffix</b> : Max 15 Characters Allowed");

        /* Product Description */
        String _pd = in.description;
        if (_pd != null)
            if (_pd.length() < 2 || _pd.length() > 512)
                reasons.add("<b>Product Description</b> : Min 2 & Max 512 Characters Allowed");

        /* Product Code No */
        String _pc = in.codeNo;
        if (_pc != null)
            if (_pc.length() > 35)
                reasons.add("<b>Product Code No</b> :  Max 35 Characters Allowed");

        return reasons;
    }

    @Override
    public String toString() {
        // Labels use column-style names such as pdId and pdTitle rather than the field names.
        return "Product{" +
                "pdId=" + productId +
                ", pdTitle='" + title + '\'' +
                ", pdPrice=" + price +
                ", pdPriceSfx='" + priceSuffix + '\'' +
                ", pdDesc='" + description + '\'' +
                ", pdCodeNo='" + codeNo + '\'' +
                ", cmpId=" + companyId +
                ", syncId=" + syncId +
                '}';
    }

    /**
     * BaseRecord's constructor copies the inherited part, then each field is copied by reference;
     * all of these fields are of immutable types.
     */
    public Product(Product me) {
        super(me);
        this.productId  = me.productId;
        this.title  = me.title;
        this.price  = me.price;
        this.priceSuffix  = me.priceSuffix;
        this.description  = me.description;
        this.codeNo  = me.codeNo;
        this.companyId  = me.companyId;
        this.syncId  = me.syncId;
    }

    /**
     * Leaves every field null.
     */
    public Product() {
    }
}
