// Stand-in for the app's backend server: renders a stored document (number, company, client,
// items and totals) as a PDF with PDFBox.
package stubs.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.List;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.json.JSONObject;

final class PdfMaker {

    private static final float MARGIN = 50;
    private final PDDocument doc = new PDDocument();
    private PDPageContentStream out;
    private float y;

    private PdfMaker() {
    }

    /**
     * @param title    document type name ("Invoice", ...; "Delivery Note" for pdfType 2)
     * @param number   the document number as shown to the user
     * @param prices   false for a delivery note: items and quantities only
     */
    static byte[] render(String title, String number, JSONObject company, JSONObject invoice, JSONObject client,
                         List<JSONObject> items, boolean prices) throws IOException {
        PdfMaker pdf = new PdfMaker();
        try {
            pdf.newPage();
            pdf.line(PDType1Font.HELVETICA_BOLD, 20, 0, title + " # " + number);
            pdf.y -= 8;
            if (company != null) {
                pdf.line(PDType1Font.HELVETICA_BOLD, 12, 0, text(company, "cmpName"));
                for (String k : new String[]{"cmpStreet1", "cmpStreet2", "cmpCity", "cmpState", "cmpZip", "cmpEmail1", "cmpTel1"}) {
                    if (text(company, k).length() > 0) pdf.line(PDType1Font.HELVETICA, 10, 0, text(company, k));
                }
            }
            pdf.y -= 8;
            pdf.line(PDType1Font.HELVETICA, 10, 0, "Date: " + text(invoice, "inDate"));
            if (prices && !invoice.isNull("inDueDate")) pdf.line(PDType1Font.HELVETICA, 10, 0, "Due date: " + text(invoice, "inDueDate"));
            if (!invoice.isNull("inPoNo")) pdf.line(PDType1Font.HELVETICA, 10, 0, "PO No: " + text(invoice, "inPoNo"));
            pdf.y -= 8;
            pdf.line(PDType1Font.HELVETICA_BOLD, 11, 0, prices ? "Bill To:" : "Ship To:");
            if (client != null) {
                pdf.line(PDType1Font.HELVETICA, 10, 0, text(client, "cName"));
                for (String k : new String[]{"cCmpName", "cAddStreet1", "cAddStreet2", "cAddCity", "cAddState", "cAddZip", "cEmail1"}) {
                    if (text(client, k).length() > 0) pdf.line(PDType1Font.HELVETICA, 10, 0, text(client, k));
                }
            }
            pdf.y -= 12;
            if (prices) pdf.row(PDType1Font.HELVETICA_BOLD, "Item", "Qty", "Price", "Amount");
            else pdf.row(PDType1Font.HELVETICA_BOLD, "Item", "Qty", null, null);
            for (JSONObject it : items) {
                BigDecimal qty = num(it, "itQty"), price = num(it, "itPrice");
                String name = text(it, "itTitle");
                if (prices) pdf.row(PDType1Font.HELVETICA, name, plain(qty), plain(price), plain(qty.multiply(price)));
                else pdf.row(PDType1Font.HELVETICA, name, plain(qty), null, null);
                if (text(it, "itDesc").length() > 0) pdf.line(PDType1Font.HELVETICA, 8, 10, text(it, "itDesc"));
            }
            if (prices) {
                pdf.y -= 10;
                String grand = text(invoice, "inSetGrandTotalTxt").isEmpty() ? "Grand Total" : text(invoice, "inSetGrandTotalTxt");
                pdf.row(PDType1Font.HELVETICA_BOLD, grand, null, null, plain(num(invoice, "inGrandTotal")));
                pdf.row(PDType1Font.HELVETICA, "Paid", null, null, plain(num(invoice, "inPaid")));
                pdf.row(PDType1Font.HELVETICA_BOLD, "Balance Due", null, null, plain(num(invoice, "inDue")));
            }
            if (text(invoice, "inCmt").length() > 0) {
                pdf.y -= 10;
                pdf.line(PDType1Font.HELVETICA, 9, 0, text(invoice, "inCmt"));
            }
            pdf.out.close();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            pdf.doc.save(bytes);
            return bytes.toByteArray();
        } finally {
            pdf.doc.close();
        }
    }

    private void newPage() throws IOException {
        if (out != null) out.close();
        PDPage page = new PDPage(PDRectangle.A4);
        doc.addPage(page);
        out = new PDPageContentStream(doc, page);
        y = page.getMediaBox().getHeight() - MARGIN;
    }

    private void line(PDFont font, float size, float indent, String s) throws IOException {
        at(font, size, MARGIN + indent, s);
        y -= size + 4;
    }

    private void row(PDFont font, String name, String qty, String price, String amount) throws IOException {
        at(font, 10, MARGIN, name);
        if (qty != null) at(font, 10, 300, qty);
        if (price != null) at(font, 10, 380, price);
        if (amount != null) at(font, 10, 470, amount);
        y -= 14;
    }

    private void at(PDFont font, float size, float x, String s) throws IOException {
        if (y < MARGIN + size) newPage();
        out.beginText();
        out.setFont(font, size);
        out.newLineAtOffset(x, y);
        out.showText(printable(font, s));
        out.endText();
    }

    /** The standard fonts only cover WinAnsi; anything else prints as '?'. */
    private static String printable(PDFont font, String s) {
        StringBuilder b = new StringBuilder();
        for (char c : (s == null ? "" : s.replaceAll("[\\r\\n\\t]+", " ")).toCharArray()) {
            try {
                font.encode(String.valueOf(c));
                b.append(c);
            } catch (IllegalArgumentException | IOException e) {
                b.append('?');
            }
        }
        return b.toString();
    }

    private static String text(JSONObject o, String k) {
        return o.isNull(k) ? "" : o.optString(k);
    }

    static BigDecimal num(JSONObject o, String k) {
        try {
            return new BigDecimal(text(o, k).trim());
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    private static String plain(BigDecimal d) {
        return d.setScale(2, java.math.RoundingMode.HALF_UP).toPlainString();
    }
}
