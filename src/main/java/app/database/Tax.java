/*
 * Represents a tax rate that is either primary or compound, where a compound tax holds primary and
 * secondary sub-taxes. getTotals sums those rates for Item's tax-inclusive back-calculation,
 * describe formats a one-line summary, and validate checks user input. Item and TaxRepository
 * treat tax id 1 as the built-in "No Tax" default that createDefault builds.
 */
package app.database;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import app.chart.InvoiceUtils;

public class Tax extends BaseRecord implements Serializable {

    public BigInteger txId, cmpId, syncId;
    public String txTitle;
    /**
     * Rate in percent (describe appends "%" and Item multiplies by 0.01); it stays null on an
     * empty Tax, so unboxing it there fails.
     */
    public Double txValue;
    public BigDecimal txTotal = BigDecimal.ZERO;
    public byte txType; // 1 => primary, 3 => compound (has sub taxes)
    public ArrayList<Tax> subTaxes = new ArrayList<>();

    public Tax(BigInteger txId, String txTitle, double txValue, byte txType) {
        this.txTitle = txTitle;
        this.txValue = txValue;
        this.txId = txId;
        this.txType = txType;
        createdAt = Timestamp.valueOf("2014-01-23 10:10:10");
    }

    public Tax() {
    }

    public Tax(BigInteger id) {
        txId = id;
    }

    public static Tax createDefault() {
        return new Tax(new BigInteger("1"), "No Tax", 0, (byte) 1);
    }

    public String describe() {
        // txType 2 gets a "#" prefix; the rate goes through txValue.toString() so that BigDecimal
        // sees the short decimal text rather than the double's binary expansion.
        return InvoiceUtils.truncateText((txType == 2 ? "#" : "") + txTitle, 22) + " " +
                InvoiceUtils.formatMoney(new BigDecimal(txValue.toString()), false, true, false, false)
                + "% :" + InvoiceUtils.formatMoney(txTotal, true, false, true, false);
    }

    public void distributeTotal(BigDecimal base) {

        if (txType == 1) {
            return;
        }
        BigDecimal primaryTotal = BigDecimal.ZERO;
        BigDecimal total;
        // Order matters: each non-primary sub-tax receives base plus the totals of the primaries
        // listed before it, and loadSubTaxes sorts primaries first.
        for (Tax tax : subTaxes) {
            if (tax.txType == 1) {
                primaryTotal = primaryTotal.add(tax.txTotal);
                tax.distributeTotal(base);
            } else {
                total = base.add(primaryTotal);
                tax.distributeTotal(total);
            }

        }

    }

    public Object[] getTotals() {
        // Example: sub-taxes 5 and 3 (primary) and 2 (secondary) give {8.0, 2.0}; with several
        // secondaries only the last rate is kept, and with none the second slot is null.
        Double primaryTotal = 0d, secondaryTotal = null;
        for (Tax tax : subTaxes) {
            if (tax.txType == 1) {
                primaryTotal += tax.txValue;
            } else {
                secondaryTotal = tax.txValue;
            }
        }
        return new Object[]{primaryTotal, secondaryTotal};

    }

    /**
     * Returns HTML-marked messages, empty when valid; isCompound must be non-null, and subTaxes is
     * read only for compound taxes, which need 1 to 6 primary entries.
     */
    public static List<String> validate(Tax tax, Boolean isCompound, ArrayList<Tax> subTaxes) {
        ArrayList<String> errors = new ArrayList<>();
        String title = tax.txTitle;
        if (title == null) errors.add("<b>Tax Title</b> : Required");
        if (title != null && (title.length() < 2 || title.length() > 256)) {
            errors.add("<b>Tax Title</b> : Min 2 & Max 256 Characters Allowed");
        }
        Double value = tax.txValue;
        if (value == null) errors.add("<b>Tax Value</b> : Required");
        if (value != null) {
            String strValue = Double.toString(Math.abs(value));
            int n = strValue.indexOf('.');
            boolean valid = (n >= 0 ? n >= 1 || (strValue.length() - n - 1) >= 1 : strValue.length() >= 1 && strValue.length() < 20);
            if (!valid) errors.add("<b>Tax Value</b> : Must Contain Valid Numbers");
        }
        if (isCompound) {
            int primaryCount = 0;
            for (Tax t : subTaxes) {
                if (t.txType == 1) {
                    primaryCount++;
                }
            }
            if (primaryCount == 0 || primaryCount > 6) {
                errors.add("Min 1 & Max 6 Primary Taxes are Allowed");
            }
        }
        return errors;
    }

    @Override
    public boolean equals(Object obj){
        boolean equal = false;
        // Equality looks only at rate and title, not at txId or type; both fields must be non-null
        // on this instance.
        if(obj instanceof Tax){
            Tax tax = (Tax) obj;
            equal = Double.compare(txValue, tax.txValue) == 0 &&
                    txTitle.equals(tax.txTitle);
        }
        return equal;
    }

    @Override
    public int hashCode(){
        String obs = txId.toString() + txTitle + txValue;
        return obs.hashCode();
    }

    @Override
    public String toString() {
        return "Tax{" +
                "txId=" + txId +
                ", txTitle='" + txTitle + '\'' +
                ", txValue=" + txValue +
                ", cmpId=" + cmpId +
                ", subTaxes=" + subTaxes +
                ", txType=" + txType +
                ", txTotal=" + txTotal +
                ", syncId=" + syncId +
                '}';
    }

    /**
     * Orders by txType ascending and then by txId, so lower types such as primaries come first.
     */
    public static class TypeComparator implements Comparator {

        @Override
        public int compare(Object o1, Object o2) {
            Tax currentTax = (Tax) o1;
            Tax nextTax = (Tax) o2;

            return currentTax.txType < nextTax.txType ? -1 : currentTax.txType == nextTax.txType ?
                    currentTax.txId.compareTo(nextTax.txId) : 1;
        }
    }

}
