/*
 * Handles the server's reply to a data import. onResponse parses the reply as JSON. A 'success'
 * key sends its 'data' object to importData, which writes it into the local database through
 * SyncAsyncTask. An 'error' key, or text that won't parse, is shown in the shared
 * PostRequestTask.messageDialog.
 */
package app.invoice.callback;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.Html;

import app.chart.InvoiceUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ImportResponseHandler implements ResponseCallback {

    public Context context;
    public PostRequestTask database = null;

    public void importData(JSONObject data) {
        SyncAsyncTask syncAsyncTask = new SyncAsyncTask(context);
        syncAsyncTask.prepareStatements();
        syncAsyncTask.database.open();
        // applyRemoteData runs between opening and closing the task's database, after its
        // statements are prepared.
        syncAsyncTask.applyRemoteData(data);
        syncAsyncTask.database.sqlite.close();
        SharedPreferences.Editor prefsEditor = InvoiceUtils.database.settings.prefs.edit();
        // Clears the after_update_1_2_8 preference once an import has been applied.
        prefsEditor.putBoolean("after_update_1_2_8", false);
        prefsEditor.apply();
    }

    @Override
    public void onResponse(Object response) {
        String message = null;
        boolean isError = true;
        try {
            JSONObject body = new JSONObject(((String) response));
            if (body.has("success")) {
                isError = false;
                importData((JSONObject) body.get("data"));
            } else if (body.has("error"))
                message = body.getString("error");
        } catch (JSONException e) {
            e.printStackTrace();
            // A reply that isn't JSON is shown verbatim, with any HTML markup rendered by
            // Html.fromHtml.
            message = (String) response;
        }

        if (isError) {
            android.support.v7.app.AlertDialog.Builder alertBuilder = PostRequestTask.messageDialog;
            alertBuilder.setTitle("Error!");
            alertBuilder.setMessage(Html.fromHtml(message));
            alertBuilder.show();
        }
    }
}
