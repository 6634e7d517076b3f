/*
 * Holds one company's PDF layout settings: text options for a payment image, a payment URL,
 * payment options and foot discount labels in es, po and cn variants, each paired with a byte
 * flag, plus flags for logo, signatures and item columns and a size and family for four font
 * areas. toString writes all of them as name=value pairs under short keys, quoting each text
 * option through ViewUtils.appendChar.
 */
package app.database;

import java.io.Serializable;
import java.math.BigInteger;

import app.data.util.ViewUtils;

public class PdfOption extends BaseRecord implements Serializable {

    public BigInteger optionId;

    public BigInteger companyId;

    public byte companyLogoFlag;

    public byte companySignFlag;

    public byte clientSignFlag;

    /**
     * Each text option below is followed by a byte field of the same name with Flag added, and
     * toString prints the two as a pair.
     */
    public String inPaymentImage;

    public byte inPaymentImageFlag;

    public String inPaymentUrl;

    public byte inPaymentUrlFlag;

    public String esPaymentOption;

    public byte esPaymentOptionFlag;

    public String poPaymentOption;

    public byte poPaymentOptionFlag;

    public String cnPaymentOption;

    public byte cnPaymentOptionFlag;

    public String esFootDiscountLabel;

    public byte esFootDiscountLabelFlag;

    public String poFootDiscountLabel;

    public byte poFootDiscountLabelFlag;

    public String cnFootDiscountLabel;

    public byte cnFootDiscountLabelFlag;

    public byte itemCodeNoColumnFlag;

    public byte itemQtyPriceColumnFlag;

    public byte itemTaxColumnFlag;

    /**
     * Each of the four font areas has a float size and a byte family; toString prints all sizes
     * before all families.
     */
    public float companyNameFontSize;

    public float bodyFontSize;

    public float footerFontSize;

    public float headerFontSize;

    public byte headerFontFamily;

    public byte bodyFontFamily;

    public byte footerFontFamily;

    public byte companyNameFontFamily;

    /**
     * Builds a single-line listing whose keys differ from the field names, for example
     * companyLogoFlag prints as pdfOptCmpLogoTg and optionId as pdfOptId.
     */
    @Override
    public String toString() {
        final StringBuilder sb = ViewUtils.newBuilder("PdfOption{pdfOptId=");
        sb.append(optionId)
                .append(", pdfOptCmpLogoTg=").append(companyLogoFlag)
                .append(", pdfOptCmpSignTg=").append(companySignFlag)
                .append(", pdfOptClientSignTg=").append(clientSignFlag)
                .append(", setInPytImg='");
        // appendChar is passed the text, the closing quote and the next key's label; the opening
        // quote comes from the preceding append and the following append adds the flag value, so
        // the calls must stay in this order.
        ViewUtils.appendChar(sb, inPaymentImage, '\'', ", setInPytImgTg=");
        sb.append(inPaymentImageFlag)
                .append(", setInPytUrl='");
        ViewUtils.appendChar(sb, inPaymentUrl, '\'', ", setInPytUrlTg=");
        sb.append(inPaymentUrlFlag)
                .append(", setEsPytOpt='");
        ViewUtils.appendChar(sb, esPaymentOption, '\'', ", setEsPytOptTg=");
        sb.append(esPaymentOptionFlag)
                .append(", setPoPytOpt='");
        ViewUtils.appendChar(sb, poPaymentOption, '\'', ", setPoPytOptTg=");
        sb.append(poPaymentOptionFlag)
                .append(", setCnPytOpt='");
        ViewUtils.appendChar(sb, cnPaymentOption, '\'', ", setCnPytOptTg=");
        sb.append(cnPaymentOptionFlag)
                .append(", setEsFtDisl='");
        ViewUtils.appendChar(sb, esFootDiscountLabel, '\'', ", setEsFtDislTg=");
        sb.append(esFootDiscountLabelFlag)
                .append(", setPoFtDisl='");
        ViewUtils.appendChar(sb, poFootDiscountLabel, '\'', ", setPoFtDislTg=");
        sb.append(poFootDiscountLabelFlag)
                .append(", setCnFtDisl='");
        ViewUtils.appendChar(sb, cnFootDiscountLabel, '\'', ", setCnFtDislTg=");
        // The color, header image and watermark image keys always print 0, since no field supplies
        // them, and cmpId comes last before the closing brace.
        return sb.append(cnFootDiscountLabelFlag)
                .append(", pdfOptItCodeNoColTg=").append(itemCodeNoColumnFlag)
                .append(", pdfOptItQtyPriceColTg=").append(itemQtyPriceColumnFlag)
                .append(", pdfOptItTaxColTg=").append(itemTaxColumnFlag)
                .append(", pdfOptCmpNameFs=").append(companyNameFontSize)
                .append(", pdfOptBodyFs=").append(bodyFontSize)
                .append(", pdfOptFooterFs=").append(footerFontSize)
                .append(", pdfOptHeaderFs=").append(headerFontSize)
                .append(", pdfOptHeaderFf=").append(headerFontFamily)
                .append(", pdfOptBodyFf=").append(bodyFontFamily)
                .append(", pdfOptFooterFf=").append(footerFontFamily)
                .append(", pdfOptCmpNameFf=").append(companyNameFontFamily)
                .append(", pdfOptColor=").append(0)
                .append(", pdfOptHeaderImg=").append(0)
                .append(", pdfOptWatermarkImg=").append(0)
                .append(", cmpId=").append(companyId)
                .append('}').toString();
    }
}
