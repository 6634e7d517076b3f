/*
 * Clears synced offline data and a folder when run. It deletes every row with a non-null syncId
 * from each table in AppConstants.offTableNames, then removes the folder at path under the app's
 * files directory.
 */
package app.invoice.callback;

import android.content.Context;

import app.chart.AppConstants;
import app.database.Database;

import com.meltadex.android.MainActivity;

import java.io.File;

public class CacheCleaner implements Runnable {

    public String path;
    public Context context;

    public CacheCleaner(Context context, String path) {
        this.path = path;
        this.context = context;
    }

    /**
     * Children are deleted before the directory itself, because File.delete fails on a non-empty
     * directory.
     */
    public void deleteRecursively(File file) {
        if (file.isDirectory())
            for (File child : file.listFiles()) {
                deleteRecursively(child);
            }

        file.delete();
    }

    @Override
    public void run() {
        // path is appended as-is, so it must begin with a separator.
        File cache = new File(context.getFilesDir() + path);
        Database database = MainActivity.session;
        // drop offline rows that were already synced
        for (String key : AppConstants.offTableNames)
            database.delete(key, "syncId IS NOT NULL", null);

        deleteRecursively(cache);
    }
}
