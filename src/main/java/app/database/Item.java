/*
 * Models one invoice line and its money arithmetic: it validates text fields, rounds inputs, and
 * computes the net and gross under the invoice's discount and tax-inclusive settings. It also
 * builds readable calculation and tax summaries. Both constructors attach the app-wide default tax
 * from InvoiceUtils.settings, and the Product constructor also copies the product's details and
 * the invoice settings. calculate runs roundAmounts first and then fills baseAmount, taxTotal and
 * taxedAmount, which formatCalculation later prints.
 */
package app.database;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import app.chart.AppConstants;
import app.chart.InvoiceUtils;
import app.data.util.ViewUtils;

public class Item extends BaseRecord implements Serializable {

    public BigInteger itemId, inId, txId, pdId, rId, syncId;
    public String title, priceSuffix, description, itemCode;
    public BigDecimal price, qty, discount, taxedAmount = BigDecimal.ZERO,
        taxTotal = BigDecimal.ZERO, discountTotal = BigDecimal.ZERO;
    public BigDecimal baseAmount;
    public byte discType;
    public int limit;
    public Tax tax;
    /**
     * Invoice whose discountMode and taxInclusive drive calculate and formatCalculation; the
     * no-argument constructor leaves it null, so it must be assigned before either is called.
     */
    public Invoice settings;

    public Item() {

        setTax(InvoiceUtils.settings.taxInfo);
    }

    /**
     * Returns HTML-marked messages, empty when valid: title is required at 2 to 500 characters,
     * while description and item code are optional but, when present, limited to 2 to 500 and at
     * most 35 characters.
     */
    public static List<String> validate(Item item) {

        List<String> errors = new ArrayList<>();
        String title = item.title;
        if (title == null || title.length() < 2 || title.length() > 500) {
            errors.add("<b>Item Title</b> : Min 2 & Max 500 Characters Allowed");
        }
        title = item.description;
        if (title != null && (title.length() < 2 || title.length() > 500)) {
            errors.add("<b>Item Description</b> : Min 2 & Max 500 Characters Allowed");
        }
        title = item.itemCode;
        if (title != null && title.length() > 35) {
            errors.add("<b>Item Code No</b> : Max 35 Characters Allowed");
        }
        return errors;
    }

    public String formatCalculation() {
        StringBuilder builder = new StringBuilder(ViewUtils.appendPair(
           ViewUtils.newBuilder("(")
             .append(InvoiceUtils.formatMoney(qty, false, true, false, false))
             .append(" * ")
             .append(InvoiceUtils.formatMoney(price, true, true, false, false)),
          (priceSuffix != null ?
                 ViewUtils.newBuilder("/")
                   .append(priceSuffix).toString() : ""), ")"));
        byte discMode = settings.discountMode;
        // Only modes 1, 4 and 5 show a line discount, and only when it is non-zero; discType 0
        // turns discount into an amount of qty * price * discount / HUNDRED, and any other type
        // prints it as it is.
        if (discMode == 1 || discMode == 4 || discMode == 5) {
            if (discount.compareTo(BigDecimal.ZERO) != 0) {
                BigDecimal d = discount;
                if (discType==0)
                    d = qty.multiply(price).multiply(discount.divide(AppConstants.HUNDRED));
                builder.append(" - ");
                builder.append(InvoiceUtils.formatMoney(d, true, false, true, false));
            }
        }
        builder.append(" = ");
        // The right-hand side is the gross when prices include tax and the net otherwise, so
        // calculate must have run first.
        builder.append(InvoiceUtils.formatMoney((settings.taxInclusive == 1 ? taxedAmount : baseAmount), true, true, false, false));
        return builder.toString();
    }

    public String describeTax() {

        String taxNames = null;
        // Tax id 1 is the "No Tax" default from Tax.createDefault, shown as its title followed by
        // " : -".
        if (tax.txId.compareTo(BigInteger.ONE) == 0) {
            taxNames = ViewUtils.appendPair(new StringBuilder(), tax.txTitle, " : -");
        } else {
            taxNames = tax.describe();
            // Compound taxes list each sub-tax's own description on a new line under the
            // compound's.
            if (tax.txType == 3) {
                for (Tax sub : tax.subTaxes) {
                    taxNames = ViewUtils.newBuilderWith(taxNames, "\n").append(sub.describe()).toString();
                }
            }
        }
        return taxNames;
    }

    // round off amount i.e. price, qty, disc, taxValue according to app settings
    public void roundAmounts() {

        // Rounding mode 4 is BigDecimal.ROUND_HALF_UP, e.g. 10.005 at two places becomes 10.01;
        // price, qty and discount must all be non-null here.
        price = price.setScale(InvoiceUtils.settings.decimalPlaces, 4);
        qty = qty.setScale(InvoiceUtils.settings.decimalPlaces, 4);
        discount = discount.setScale(InvoiceUtils.settings.decimalPlaces, 4);
        //now round off taxes
        tax.txValue = new BigDecimal(tax.txValue).setScale(InvoiceUtils.settings.decimalPlaces, 4).doubleValue();
        if (tax.txType == 3) {
            for (Tax sub : tax.subTaxes) {
                sub.txValue = new BigDecimal(sub.txValue)
                                 .setScale(InvoiceUtils.settings.decimalPlaces, 4).doubleValue();
            }
        }
    }

    /**
     * Recomputes this line's own amounts as ItemDao.loadItems does before the invoice-wide
     * discount and taxes: rounds the inputs, keeps the line discount (modes 1, 4 and 5) in taxTotal
     * and takes it off price * qty into baseAmount. With tax-inclusive prices taxedAmount keeps
     * the gross and baseAmount becomes the net. settings and tax must be set. Recomputing a line
     * that loadItems already computed gives the same values.
     */
    public void calculate() {
        roundAmounts();
        baseAmount = price.multiply(qty);
        byte discMode = settings.discountMode;
        taxTotal = BigDecimal.ZERO;
        // Modes 4 and 5 apply the discount even when it is zero; any other mode leaves taxTotal at
        // zero.
        if (discMode == 4 || discMode == 5 || (discMode == 1 && !discount.equals(BigDecimal.ZERO))) {
            taxTotal = discType == 0 ? baseAmount.multiply(discount.divide(AppConstants.HUNDRED)) : discount;
        }
        baseAmount = baseAmount.subtract(taxTotal).setScale(InvoiceUtils.settings.decimalPlaces, BigDecimal.ROUND_HALF_UP);
        if (settings.taxInclusive != 1) return;
        taxedAmount = baseAmount;
        // Primary tax: net = gross / (1 + rate/100), e.g. 110 at 10% gives about 100, kept to 12
        // decimal places.
        if (tax.txType == 1) {
            baseAmount = taxedAmount.divide(BigDecimal.ONE.add(new BigDecimal(0.01)
                    .multiply(BigDecimal.valueOf(tax.txValue.doubleValue()))), 12, BigDecimal.ROUND_HALF_UP);
        } else {
            // totals[0] is the sum of the primary rates and totals[1] the last secondary rate, or
            // null when there is none.
            Object[] totals = tax.getTotals();
            Double total_a = (Double) totals[0];
            Double total_b = (Double) totals[1];
            BigDecimal divisor = new BigDecimal(0.01 * total_a + 1);
            if (total_b != null) {
                // (1 + a/100)(1 + b/100), the same factor loadItems divides by.
                baseAmount = baseAmount.multiply(new BigDecimal(100 / total_b));
                divisor = new BigDecimal((100 / total_b + 1) * (0.01 * total_a + 1));
            }
            baseAmount = baseAmount.divide(divisor, 12, BigDecimal.ROUND_HALF_UP);
        }
    }

    /**
     * Keeps txId equal to the attached tax's id; a null tax throws NullPointerException.
     */
    public void setTax(Tax tax) {
        txId = tax.txId;
        this.tax = tax;
    }

    @Override
    public String toString() {
        StringBuilder builder = ViewUtils.newBuilder("Item{itId=");
        builder.append(itemId);
        builder.append(", itTitle='");
        ViewUtils.appendChar(builder, title, '\'', ", itPrice=");
        builder.append(price);
        builder.append(", itPriceSfx='");
        ViewUtils.appendChar(builder, priceSuffix, '\'', ", itQty=");
        builder.append(qty);
        builder.append(", itDisc=");
        builder.append(discount);
        builder.append(", itDiscType=");
        builder.append(discType);
        builder.append(", itDesc='");
       ViewUtils.appendChar(builder, description, '\'', ", inId=");
        builder.append(inId);
        builder.append(", txId=");
        builder.append(txId);
        builder.append(", pdId=");
        builder.append(pdId);
        builder.append(", rId=");
        builder.append(rId);
        builder.append(", syncId=");
        builder.append(syncId);
        builder.append(", tax=");
        builder.append(tax);
        builder.append('}');
        return builder.toString();
    }

    /**
     * discount is left null here and must be set before roundAmounts or calculate; qty starts at 1
     * and limit at 1000.
     */
    public Item(Product product, Invoice s) {

        setTax(InvoiceUtils.settings.taxInfo);
        title = product.title;
        price = product.price;
        qty = BigDecimal.ONE;
        priceSuffix = product.priceSuffix;
        description = product.description;
        pdId = product.productId;
        itemCode = product.codeNo;
        limit = 1000;
        settings = s;
    }

}
