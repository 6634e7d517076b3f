/*
 * Uploads the local database file with a text field as a multipart POST for server-side data
 * migration. The constructor builds the HTTP client and fills the static progress dialog and alert
 * builder. onPreExecute shows the progress dialog, doInBackground queues the request and returns a
 * fixed message at once, and onPostExecute hands that message to callback and closes the dialog.
 * The upload's real outcome arrives later in MigrationCallback.
 */
package app.invoice.callback;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.support.v7.app.AlertDialog;

import app.chart.InvoiceUtils;

import com.vegantaram.android.invoice_free.R;

import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Call;

import java.io.File;
import java.util.UUID;

public class MigrationTask extends AsyncTask {

    /**
     * These are static, so each new task replaces the dialog and builder used by any earlier one.
     */
    public static ProgressDialog progressDialog;
    public static AlertDialog.Builder alertBuilder;
    public Context context;
    public ResponseCallback callback;
    public String url;
    public OkHttpClient client;

    public MigrationTask(Context context, ResponseCallback callback, String url) {
        this.context = context;
        this.url = url;

        client = InvoiceUtils.createHttpClient();
        progressDialog = new ProgressDialog(context);
        this.callback = callback;

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        DialogInterface.OnClickListener clickListener =  new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        };
        // OK simply cancels the dialog.
        alertDialogBuilder.setPositiveButton("OK", clickListener);

        alertBuilder = alertDialogBuilder;
    }

    /*
        objects[0] - name of the file part - String
        objects[1] - database file - File
        objects[2] - name of the text part - String
        objects[3] - text part content - String
     */
    @Override
    public Object doInBackground(Object[] objects) {

        MediaType mediaType = MediaType.parse("application/octet-stream");
        // A random UUID is the multipart boundary, which makes it unlikely to occur within the
        // file's bytes.
        String boundary = UUID.randomUUID().toString();
        MultipartBody.Builder multipartBuilder = new MultipartBody.Builder(boundary);

        multipartBuilder.setType(MultipartBody.FORM);

            String name = ((String)objects[0]);
            File body = (File)objects[1];
            // A null file aborts the task with a NullPointerException before any request is built.
            if(body == null)
            throw new NullPointerException("content == null");
            else
            multipartBuilder.addFormDataPart(name, "INVOICE.db", RequestBody.create(mediaType, body));

            name = ((String)objects[2]);
            String content = ((String)objects[3]);
            multipartBuilder.addFormDataPart(name, content);
                MultipartBody multipartBody = multipartBuilder.build();

                Request.Builder builder = new Request.Builder();

                builder.url(url);
                builder.method("POST", multipartBody);

                Request request = builder.build();
                String message;
                // With a network present, the call is enqueued on OkHttp's own threads, and the
                // returned text reports submission without waiting for the server. Without a
                // network, nothing is sent and the user is told a connection is required.
                if(InvoiceUtils.isNetworkAvailable(context)) {

                    Call call = client.newCall(request);
                    MigrationCallback callback = new MigrationCallback(this);
                    call.enqueue(callback);

                    message = "{'success' => 'Data migration request submitted successfully. Please allow 20-30 mins for the data migration & login after that.'}";
                } else
                    message = "Internet connection is required to perform this action. Please try again.";

                return message;
    }

    @Override
    public void onPostExecute(Object object) {
        callback.onResponse(((String) object));
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.cancel();
    }

    @Override
    public void onPreExecute() {
        progressDialog.setMessage(context.getString(R.string.pleaseWait));
        progressDialog.show();
        // The user cannot dismiss the dialog; only onPostExecute cancels it.
        progressDialog.setCancelable(false);
    }
}
