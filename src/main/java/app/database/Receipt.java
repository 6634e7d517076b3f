/*
 * Holds a receipt's image name, date, amount, type and comments. It builds its JSON with the large
 * and thumbnail images embedded as Base64. Only toJson needs the Context constructor, since it
 * reads files under the app's files directory.
 */
package app.database;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Base64;

import app.chart.InvoiceUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.sql.Timestamp;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents a receipt attached to an invoice.
 */
public class Receipt extends BaseRecord implements Serializable {

    public final Context context;

    public Receipt() {
        this.context = null;
    }

    public Receipt(Context context) {
        this.context = context;
    }

    public String receiptImage;
    public Timestamp receiptDate;
    public Double amount;
    public byte typeId;
    public ReceiptType type;
    public String comments;

    @Override
    public JSONObject toJson(Cursor cursor)  throws JSONException {
        JSONObject json = this.rowToJson(cursor);
        Object receiptImageStr =  json.get("rImg");
        if (receiptImageStr != JSONObject.NULL) {
            // Both copies share the file name from rImg and differ only in the large and thumb
            // folders.
            File largeReceiptDir = new File(this.context.getFilesDir() + "/Professional Invoicing/uploads/receipts/large/" + receiptImageStr);
            File thumnReceiptDir = new File(this.context.getFilesDir() + "/Professional Invoicing/uploads/receipts/thumb/" + receiptImageStr);

            Bitmap.CompressFormat outputFormat;
            // The large image's MIME type sets the output format. Any type containing "jpeg"
            // re-encodes as JPEG; any other or null type, such as image/png, re-encodes as PNG.
            // The thumbnail reuses the same format.
            String type = InvoiceUtils.getMimeType(Uri.fromFile(largeReceiptDir),this.context);

            if(type != null && type.contains("jpeg")) {
                outputFormat = Bitmap.CompressFormat.JPEG;
            } else {
                outputFormat = Bitmap.CompressFormat.PNG;
            }
            try {
                //large image
                FileInputStream largeIn = new FileInputStream(largeReceiptDir);
                Bitmap logoBitmap = BitmapFactory.decodeStream(largeIn);
                largeIn.close();
                ByteArrayOutputStream iBAOS = new ByteArrayOutputStream();
                logoBitmap.compress(outputFormat, 100, iBAOS);
                byte[] byteArr = iBAOS.toByteArray();
                // Flag 2 is Base64.NO_WRAP, giving one unbroken line of text.
                String receiptImageBase64 = Base64.encodeToString(byteArr, 2);

                //thumb image
                FileInputStream thumbIn = new FileInputStream(thumnReceiptDir);
                logoBitmap = BitmapFactory.decodeStream(thumbIn);
                thumbIn.close();
                iBAOS = new ByteArrayOutputStream();
                logoBitmap.compress(outputFormat, 100, iBAOS);
                byteArr = iBAOS.toByteArray();
                String receiptImageBase64Thumb = Base64.encodeToString(byteArr, 2);

                // Both keys are added only after both images are read, so a missing thumbnail also
                // leaves out the large image. The exception is printed and the row JSON is
                // returned without them.
                json.put("rImgBase64", receiptImageBase64);
                json.put("rImgBase64_thumb", receiptImageBase64Thumb);

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return json;


    }
}
