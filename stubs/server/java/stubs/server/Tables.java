// Stand-in for the app's backend server: table metadata (key and reference columns) and the
// rows a new company starts with, in the column form the app's RecordBinder binds.
package stubs.server;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

final class Tables {

    /** Main tables in the order incoming rows are stored (parents before the rows pointing at them). */
    static final String[] STORE_ORDER = {"clients", "products", "taxes", "taxes_group", "late_fees", "invoices",
            "receipts", "items", "payments", "credit_transactions", "company_details", "settings",
            "invoice_types", "pdf_options"};

    /** Main tables that have an off_ twin (rows the device made and the server has not numbered yet). */
    static final String[] OFF = {"clients", "products", "taxes", "late_fees", "invoices", "receipts", "items",
            "payments", "credit_transactions"};

    static final Map<String, String> KEY = new HashMap<>();
    /** table -> {column, referenced main table, ...} */
    static final Map<String, String[]> REFS = new HashMap<>();

    static {
        String[] keys = {"clients", "cId", "products", "pdId", "invoices", "inId", "invoice_types", "inTypeId",
                "taxes", "txId", "taxes_group", "txGpId", "company_details", "cmpId", "settings", "setId",
                "items", "itId", "payments", "pId", "receipts", "rId", "credit_transactions", "ctId",
                "late_fees", "lfId", "pdf_options", "pdfOptId", "users", "id"};
        for (int i = 0; i < keys.length; i += 2) KEY.put(keys[i], keys[i + 1]);
        REFS.put("invoices", new String[]{"cId", "clients", "lfId", "late_fees"});
        REFS.put("items", new String[]{"inId", "invoices", "txId", "taxes", "pdId", "products", "rId", "receipts"});
        REFS.put("payments", new String[]{"inId", "invoices"});
        REFS.put("receipts", new String[]{"inId", "invoices"});
        REFS.put("credit_transactions", new String[]{"inId", "invoices", "inIdCnId", "invoices"});
        REFS.put("taxes_group", new String[]{"txIdGpId", "taxes", "txId", "taxes"});
        REFS.put("settings", new String[]{"setDefaultTxId", "taxes"});
    }

    /** Image file columns and the base64 keys the app reads next to them. */
    static final String[][] IMAGES = {{"invoices", "inSign", "inSignBase64"},
            {"company_details", "cmpLogo", "cmpLogoBase64"}, {"company_details", "cmpSign", "cmpSignBase64"},
            {"receipts", "rImg", "rImgBase64"}, {"receipts", "rImg", "rImgBase64_thumb"}};

    static final String[] DOC_TYPES = {"Invoice", "Estimate", "Purchase Order", "Credit Note"};
    /** settings column stem per document type code 1-4 */
    static final String[] SERIES = {"setIn", "setEs", "setPo", "setCn"};

    private Tables() {
    }

    static JSONObject row(Object... kv) {
        JSONObject o = new JSONObject();
        try {
            for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1] == null ? JSONObject.NULL : kv[i + 1]);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return o;
    }

    static JSONObject user(String id, String email, String first, String last, String company, String phone,
                           String cmpId) {
        return row("id", id, "username", email, "email", email, "active", "1", "first_name", first,
                "last_name", last, "company", company, "phone", phone, "cmpId", cmpId, "isActive", "1",
                "planId", "1", "planExp", null);
    }

    static JSONObject company(String cmpId, String name, String email, String phone, String cuId, String now) {
        return row("cmpId", cmpId, "cmpName", name, "cmpSignName", null, "cmpSignTitle", null, "cmpLogo", null,
                "cmpSign", null, "cmpTel1", phone, "cmpTel2", null, "cmpFax", null, "cmpEmail1", email,
                "cmpEmail2", null, "cmpStreet1", null, "cmpStreet2", null, "cmpCity", null, "cmpState", null,
                "cmpZip", null, "cmpTaxID1Title", "Tax ID 1", "cmpTaxID1Value", null, "cmpTaxID2Title", "Tax ID 2",
                "cmpTaxID2Value", null, "cmpWeb", null, "cuId", cuId, "isActive", "1", "updated_on", now,
                "created_on", now);
    }

    /**
     * Schema defaults of the settings table (CurrencyDbHelper.onCreate) with a real lastSync; the
     * first-run help is not shown yet, so the app runs its first-run chain and then sets it.
     */
    static JSONObject settings(String setId, String cmpId, String lastSync, String now) {
        return row("setId", setId, "setInId", "1", "setInIdCurrent", "0", "setInPre", null, "setInIdLength", "0",
                "setEsId", "1", "setEsIdCurrent", "0", "setEsPre", null, "setEsIdLength", "0",
                "setPoId", "1", "setPoIdCurrent", "0", "setPoPre", null, "setPoIdLength", "0",
                "setCnId", "1", "setCnIdCurrent", "0", "setCnPre", null, "setCnIdLength", "0",
                "setGrandTotalTxt", "Grand Total", "setCodeNoTxt", "Code No", "setCodeNoTg", "0",
                "setDiscType", "1", "setTxInEx", "0", "setShipTg", "1", "setLfTg", "1",
                "setAdjmtTxt", "Adjustments", "setAdjmtTg", "0",
                "setCcustFld1Title", "Custom Field 1 Wording", "setCcustFld2Title", "Custom Field 2 Wording",
                "setCcustFld3Title", "Custom Field 3 Wording", "setCcustFld4Title", "Custom Field 4 Wording",
                "setInFtDisl", null, "setInFtDislTg", "0", "setInPytOpt", null, "setInPytOptTg", "0",
                "setDecNum", "2", "setDecSym", ".", "setThndSym", ",", "setResetCount", "0",
                "setDefaultTxId", "1", "setDueDateTg", "1", "setDeliveryNoteTg", "0", "setCreditNoteTg", "0",
                "setTerms", "8", "setTermsTg", "0", "setInitHelpShown", "0", "cmpId", cmpId, "isActive", "1",
                "lastSync", lastSync, "langId", "8", "updated_on", now, "created_on", now);
    }

    /** Schema defaults of the pdf_options table. */
    static JSONObject pdfOptions(String id, String cmpId, String now) {
        return row("pdfOptId", id, "pdfOptCmpLogoTg", "0", "pdfOptCmpSignTg", "0", "pdfOptClientSignTg", "0",
                "setInPytImg", null, "setInPytImgTg", "0", "setInPytUrl", null, "setInPytUrlTg", "0",
                "setEsPytOpt", null, "setEsPytOptTg", "0", "setPoPytOpt", null, "setPoPytOptTg", "0",
                "setCnPytOpt", null, "setCnPytOptTg", "0", "setEsFtDisl", null, "setEsFtDislTg", "0",
                "setPoFtDisl", null, "setPoFtDislTg", "0", "setCnFtDisl", null, "setCnFtDislTg", "0",
                "pdfOptItCodeNoColTg", "0", "pdfOptItQtyPriceColTg", "1", "pdfOptItTaxColTg", "0",
                "pdfOptCmpNameFs", "13.50", "pdfOptBodyFs", "12.00", "pdfOptFooterFs", "8.00",
                "pdfOptHeaderFs", "24.00", "pdfOptHeaderFf", "10", "pdfOptBodyFf", "9", "pdfOptFooterFf", "5",
                "pdfOptCmpNameFf", "10", "pdfOptColor", "1", "pdfOptHeaderImg", "0", "pdfOptWatermarkImg", "0",
                "cmpId", cmpId, "isActive", "1", "updated_on", now, "created_on", now);
    }

    static JSONObject invoiceType(int code, String cmpId, String now) {
        return row("inTypeId", String.valueOf(code), "inType", DOC_TYPES[code - 1], "cmpId", cmpId,
                "isActive", "1", "updated_on", now, "created_on", now);
    }
}
