/*
 * Base for database records: holds a version byte and created and modified timestamps, turns
 * Cursor rows into org.json objects and arrays, and shows error lists in an alert dialog.
 * toJsonArray calls the overridable toJson once per row, and by default toJson hands off to
 * rowToJson, so a subclass that overrides toJson changes every array element.
 */
package app.database;

import android.content.Context;
import android.database.Cursor;

import app.chart.AlertDialogFragment;
import app.chart.ClientAssignListener;
import app.data.util.ViewUtils;

import com.meltadex.android.MainActivity;
import com.meltadex.android.invoiceActivity;

import java.sql.Timestamp;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseRecord {

    public byte version = 0x01;
    public Timestamp createdAt;
    public Timestamp modifiedAt;

    /**
     * Builds one message by passing the running text, each error and "<br/>" to ViewUtils.concat3,
     * then shows it in a dialog along with size, listener and id. ctx must be a MainActivity or an
     * invoiceActivity, because any other Context reaches the second cast.
     */
    public static void showErrors(Context ctx, List<String> errors, int id, Integer size, ClientAssignListener listener) {

        String message = "";
        for (String error : errors) {
            message = ViewUtils.concat3(message, error, "<br/>");
        }
        if (ctx instanceof MainActivity) {
            new AlertDialogFragment();
            AlertDialogFragment.newInstanceWithCallback(size, message, listener, id, false, true).show(((MainActivity) ctx).getSupportFragmentManager(),
                    "fragment_simple_alert_dialog");

        } else {
            new AlertDialogFragment();
            AlertDialogFragment.newInstanceWithCallback(size, message, listener, id, false, true).show(((invoiceActivity) ctx).getSupportFragmentManager(),
                    "fragment_simple_alert_dialog");
        }
    }

    public BaseRecord() {
    }


    /**
     * Shallow copy: the two Timestamp references are shared with the source record.
     */
    public BaseRecord(BaseRecord baseRecord) {
        version = baseRecord.version;
        createdAt = baseRecord.createdAt;
        modifiedAt = baseRecord.modifiedAt;
    }


    public JSONObject toJson(Cursor c) throws JSONException {
        return rowToJson(c);
    }

    /**
     * Moves the cursor to the first row and leaves it past the last one; an empty cursor gives an
     * empty array.
     */
    public JSONArray toJsonArray(Cursor c) throws JSONException {
        JSONArray resultSet = new JSONArray();
        c.moveToFirst();
        while (c.isAfterLast() == false) {
            resultSet.put(toJson(c));
            c.moveToNext();
        }
        return resultSet;
    }

    /**
     * Every value is read with getString, so numeric columns come out as strings. A SQL null
     * becomes JSONObject.NULL, so the key is still present, and a column whose read throws is left
     * out.
     */
    public JSONObject rowToJson(Cursor c) {
        int totalColumn = c.getColumnCount();
        JSONObject rowObject = new JSONObject();
        for (int i = 0; i < totalColumn; i++) {
            if (c.getColumnName(i) != null) {
                try {
                    String column = c.getString(i);
                    if (column == null) {
                        rowObject.put(c.getColumnName(i), JSONObject.NULL);
                    } else {
                        rowObject.put(c.getColumnName(i), column);
                    }
                } catch (Exception e) {
                    e.getMessage();
                }
            }
        }
        return rowObject;
    }

}
