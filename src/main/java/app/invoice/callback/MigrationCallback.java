package app.invoice.callback;

import okhttp3.Response;

import java.io.IOException;

/**
 * Callback handed to the queued migration request.
 */
public class MigrationCallback implements okhttp3.Callback {

    public MigrationCallback(MigrationTask migrationTask) {
    }

    @Override
    public void onFailure(okhttp3.Call call, IOException e) {
    }

    @Override
    public void onResponse(okhttp3.Call call, Response response) {
        response.close();
    }
}
