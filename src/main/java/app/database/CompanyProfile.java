/*
 * Holds a company's profile fields, checks them against presence and length rules, and turns a
 * database row into JSON with the logo and signature images embedded. validate is static and reads
 * only the public fields. It returns one HTML-formatted message per failed rule, so an empty list
 * means the profile passed. toJson takes the row JSON from rowToJson. For each image file name it
 * finds, it reads the file under the app's files directory and adds a Base64 copy beside it. Only
 * toJson needs the Context given to the constructor.
 */
package app.database;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import app.data.util.ViewUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents a company profile.
 */
public class CompanyProfile extends BaseRecord implements Serializable {

    /**
     * Used only by toJson to reach the app's files directory. It stays null with the no-argument
     * constructor, so such instances must not call toJson.
     */
    public final Context context;

    public CompanyProfile() {
        this.context = null;
    }

    public CompanyProfile(Context context) {
        this.context = context;
    }

    public BigInteger companyId;
    public String companyName;
    public String signatureName;
    public String signatureTitle;
    public String tel1;
    public String tel2;
    public String fax;
    public String email1;
    public String email2;
    public String street1;
    public String street2;
    public String city;
    public String state;
    public String zip;
    public String taxLabel1;
    public String taxValue1;
    public String taxLabel2;
    public String taxValue2;
    public String website;
    public Currency currency;
    public Byte currencyId;
    /**
     * Bare file names. toJson reads the image names from the row's cmpLogo and cmpSign columns,
     * not from these fields.
     */
    public String logoFile;
    public String signatureFile;

    /**
     * Checks run in a fixed order and each failure appends its own message, so messages follow
     * field order. Optional fields are checked only when non-null. A null companyName, email1,
     * taxLabel1 or taxLabel2 gets a Required message instead.
     */
    public static List<String> validate(CompanyProfile profile) {
        ArrayList<String> msgList = new ArrayList<>();
        if (profile.companyName == null) {
            msgList.add("<b>Company Name</b> : Required");
        }
        // Example: a one-letter name "A" has length 1 and fails here. A null name skips this check
        // and is reported only by the one above.
        if (profile.companyName != null && (profile.companyName.length() < 2 || profile.companyName.length() > 256)) {
            msgList.add("<b>Company Name</b> : Min 2 & Max 256 Characters Allowed");
        }
        if (profile.signatureName != null && (profile.signatureName.length() < 2 || profile.signatureName.length() > 30)) {
            msgList.add("<b>Company Signature Name</b> : Min 2 & Max 30 Characters Allowed");
        }
        if (profile.signatureTitle != null && (profile.signatureTitle.length() < 2 || profile.signatureTitle.length() > 200)) {
            msgList.add("<b>Company Signature Title</b> : Min 2 & Max 200 Characters Allowed");
        }
        if (profile.tel1 != null && (profile.tel1.length() < 2 || profile.tel1.length() > 25)) {
            msgList.add("<b>Tel. No.1</b> : Min 2 & Max 25 Characters Allowed");
        }
        if (profile.tel2 != null && (profile.tel2.length() < 2 || profile.tel2.length() > 25)) {
            msgList.add("<b>Tel. No.2</b> : Min 2 & Max 25 Characters Allowed");
        }
        if (profile.fax != null && (profile.fax.length() < 2 || profile.fax.length() > 65)) {
            msgList.add("<b>Fax</b> : Min 2 & Max 65 Characters Allowed");
        }
        if (profile.email1 == null) {
            msgList.add("<b>Email1</b> : Required");
        }
        // The format message needs a length under 65, so an address longer than 65 gets only the
        // length message below, not both.
        if (profile.email1 != null && (!ViewUtils.isValidEmail(profile.email1) && (profile.email1 != null && profile.email1.length() < 65))) {
            msgList.add("<b>Email1</b> : Valid Email 1 Required");
        }
        if (profile.email1 != null && (profile.email1.length() > 65)) {
            msgList.add("<b>Email 1</b> : Max 65 Characters Allowed");
        }
        if (profile.email2 != null && (!ViewUtils.isValidEmail(profile.email2) && (profile.email2 != null && profile.email2.length() < 65))) {
            msgList.add("<b>Email2</b> : Valid Email 2 Required");
        }
        if (profile.email2 != null && (profile.email2.length() > 65)) {
            msgList.add("<b>Email 2</b> : Max 65 Characters Allowed");
        }
        if (profile.street1 != null && (profile.street1.length() < 2 || profile.street1.length() > 65)) {
            msgList.add("<b>Street 1</b> : Min 2 & Max 65 Characters Allowed");
        }
        if (profile.street2 != null && (profile.street2.length() < 2 || profile.street2.length() > 65)) {
            msgList.add("<b>Street 2</b> : Min 2 & Max 65 Characters Allowed");
        }
        if (profile.city != null && (profile.city.length() < 2 || profile.city.length() > 25)) {
            msgList.add("<b>City</b> : Min 2 & Max 25 Characters Allowed");
        }
        if (profile.state != null && (profile.state.length() < 2 || profile.state.length() > 25)) {
            msgList.add("<b>State</b> : Min 2 & Max 25 Characters Allowed");
        }
        if (profile.zip != null && (profile.zip.length() < 2 || profile.zip.length() > 25)) {
            msgList.add("<b>Zip</b> : Min 2 & Max 25 Characters Allowed");
        }
        if (profile.taxLabel1 == null) {
            msgList.add("<b>Custom Field 1 Label Text</b> : Required");
        }
        // A minimum of 1 rejects the empty string here, while null is caught by the Required check
        // above.
        if (profile.taxLabel1 != null && (profile.taxLabel1.length() < 1 || profile.taxLabel1.length() > 65)) {
            msgList.add("<b>Tax ID 1 Wording</b> : Min 1 & Max 65 Characters Allowed");
        }
        if (profile.taxValue1 != null && (profile.taxValue1.length() < 1 || profile.taxValue1.length() > 65)) {
            msgList.add("<b>Tax ID 1 Value</b> : Min 1 & Max 65 Characters Allowed");
        }
        if (profile.taxLabel2 == null) {
            msgList.add("<b>Custom Field 2 Label Text</b> : Required");
        }
        if (profile.taxLabel2 != null && (profile.taxLabel2.length() < 1 || profile.taxLabel2.length() > 65)) {
            msgList.add("<b>Tax ID 2 Wording</b> : Min 1 & Max 65 Characters Allowed");
        }
        if (profile.taxValue2 != null && (profile.taxValue2.length() < 1 || profile.taxValue2.length() > 65)) {
            msgList.add("<b>Tax ID 2 Value</b> : Min 1 & Max 65 Characters Allowed");
        }
        if (profile.website != null && (profile.website.length() < 2 || profile.website.length() > 65)) {
            msgList.add("<b>Website</b> : Min 2 & Max 65 Characters Allowed");
        }
        // currencyId must be set before calling validate, because comparing the Byte with 0
        // unboxes it. A value of 0 means no currency was selected.
        if (profile.currencyId == 0) {
            msgList.add("<b>Currency</b> : Please select a currency");
        }
        return msgList;
    }

    @Override
    public JSONObject toJson(Cursor cursor) throws JSONException {
        // rowToJson supplies the column values. get throws JSONException if the cmpLogo key is
        // absent, and a value equal to JSONObject.NULL skips the image step.
        JSONObject json = this.rowToJson(cursor);
        Object logoStr =  json.get("cmpLogo");
        if (logoStr != JSONObject.NULL) {
            // The column holds only a file name, which is joined to a fixed folder under
            // getFilesDir(). A missing file raises FileNotFoundException, which is printed and
            // leaves cmpLogoBase64 out of the result.
            File f = new File(this.context.getFilesDir() + "/Professional Invoicing/uploads/cmpLogo/" + logoStr);
            try {
                FileInputStream in = new FileInputStream(f);
                Bitmap logoBitmap = BitmapFactory.decodeStream(in);
                in.close();
                ByteArrayOutputStream iBAOS = new ByteArrayOutputStream();
                // The decoded image is re-encoded as JPEG at quality 100 whatever its source
                // format. Flag 2 is Base64.NO_WRAP, so the text stays on one line.
                logoBitmap.compress(Bitmap.CompressFormat.JPEG, 100, iBAOS);
                byte[] bytes = iBAOS.toByteArray();
                json.put("cmpLogoBase64", Base64.encodeToString(bytes, 2));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        Object signatureStr = json.get("cmpSign");
        // Repeats the logo steps, reading from the signatures folder and writing cmpSignBase64. A
        // failure on one image does not stop the other.
        if (signatureStr != JSONObject.NULL) {
            File f = new File(this.context.getFilesDir() + "/Professional Invoicing/uploads/signatures/" + signatureStr);
            try {
                FileInputStream in = new FileInputStream(f);
                Bitmap signatureBitmap = BitmapFactory.decodeStream(in);
                in.close();
                ByteArrayOutputStream iBAOS = new ByteArrayOutputStream();
                signatureBitmap.compress(Bitmap.CompressFormat.JPEG, 100, iBAOS);
                byte[] bytes = iBAOS.toByteArray();
                json.put("cmpSignBase64", Base64.encodeToString(bytes, 2));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return json;
    }
}
