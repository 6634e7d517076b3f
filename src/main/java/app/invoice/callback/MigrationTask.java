package app.invoice.callback;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.support.v7.app.AlertController;

import app.chart.InvoiceUtils;

import com.vegantaram.android.invoice_free.R;

import g.a0;
import g.b0;
import g.c0;
import g.v;
import g.w;
import g.x;
import g.z;

import java.io.File;
import java.util.ArrayList;
import java.util.UUID;

/**
 * Sends the database file and a text part as one multipart POST.
 */
public class MigrationTask extends AsyncTask {

    /**
     * Static, so each new task replaces the dialog and builder used by earlier ones.
     */
    public static ProgressDialog progressDialog;
    public static a.b.g.a.i_2.a_2 alertBuilder;
    public Context context;
    public ResponseCallback callback;
    public String url;
    public x client;

    public MigrationTask(Context context, ResponseCallback callback, String url) {
        this.context = context;
        this.url = url;

        client = InvoiceUtils.createHttpClient();
        // Created here because onPreExecute shows it before any background work.
        progressDialog = new ProgressDialog(context);
        this.callback = callback;

        a.b.g.a.i_2.a_2 alertDialogBuilder = new a.b.g.a.i_2.a_2(context);
        DialogInterface.OnClickListener clickListener =  new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        };
        AlertController.b_2 alertParams = alertDialogBuilder.a_5;
        // The OK button only cancels the dialog.
        alertParams.i = "OK";
        alertParams.j = clickListener;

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

        v mediaType = v.a("application/octet-stream");
        // A random boundary is unlikely to occur inside the uploaded content.
        String boundary = UUID.randomUUID().toString();
        v mime = w.e;

        ArrayList<w.a_2> parts = new ArrayList<>();

        h.h_2 boundaryBytes = h.h_2.o(boundary);
        v type = w.f;
        if(type == null)
            throw new NullPointerException("type == null");
        else if(!type.b.equals("multipart"))
            throw new IllegalArgumentException("multipart != " + type);
        else {

            String name = ((String)objects[0]);
            File body = (File)objects[1];
            // A null file throws before any request is built.
            if(body == null)
            throw new NullPointerException("content == null");
            else
            parts.add(w.a_2.a(name, "INVOICE.db", new c0(mediaType, body)));

            name = ((String)objects[2]);
            String content = ((String)objects[3]);
            byte[] data = content.getBytes(g.l0.c_2.i);
            g.l0.c_2.e((long)data.length, 0L, (long)data.length);
            parts.add(w.a_2.a(name, (String)null, new b0((v)null, data.length, data, 0)));

            if(parts.isEmpty())
                throw new IllegalStateException("Multipart body must have at least one part.");
            else {

                w multipartBody = new w(boundaryBytes, type, parts);

                a0.a_2 builder = new a0.a_2();

                builder.d(url);
                builder.c("POST", multipartBody);

                a0 request = builder.a();
                String message;
                // When offline, no request is made and a plain-text message is returned.
                if(InvoiceUtils.isNetworkAvailable(context)) {

                    g.e_2 call = client.a(request);
                    MigrationCallback callback = new MigrationCallback(this);
                    ((z) call).a(callback);

                    // This text is fixed and set as soon as the call is queued, not when the
                    // server replies. org.json accepts single quotes and "=>", so a JSON reader
                    // still finds "success".
                    message = "{'success' => 'Data migration request submitted successfully. Please allow 20-30 mins for the data migration & login after that.'}";
                } else
                    message = "Internet connection is required to perform this action. Please try again.";

                return message;
            }
        }
    }

    @Override
    public void onPostExecute(Object object) {
        callback.onResponse(((String) object));
        // Cancelled only after the callback has handled the message.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.cancel();
    }

    @Override
    public void onPreExecute() {
        progressDialog.setMessage(context.getString(R.string.pleaseWait));
        progressDialog.show();
        progressDialog.setCancelable(false);
    }
}
