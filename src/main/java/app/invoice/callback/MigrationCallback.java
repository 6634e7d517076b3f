package app.invoice.callback;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import okhttp3.Response;

import java.io.IOException;

/**
 * Callback handed to the queued migration request.
 */
public class MigrationCallback implements okhttp3.Callback {

    public MigrationTask migrationTask;

    public MigrationCallback(MigrationTask migrationTask) {
        this.migrationTask = migrationTask;
    }

    /**
     * The user was told that the request was submitted when it was queued. A failed upload marks
     * the data as not sent again, so the migration screen comes back on the next start, and says so.
     */
    @Override
    public void onFailure(okhttp3.Call call, IOException e) {
        try {
            // Once the task is done, its onPostExecute, which marks the data sent, is queued ahead.
            migrationTask.get();
        } catch (Exception ignored) {
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                new AppSettings(migrationTask.context).saveBoolean("invoicepdf_db_sent", false);
                Toast.makeText(migrationTask.context.getApplicationContext(),
                        "Data migration failed (" + e.getMessage() + "). Please try again.", Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onResponse(okhttp3.Call call, Response response) {
        response.close();
    }
}
