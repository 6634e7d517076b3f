/*
 * Sends a file's raw bytes to the Android print framework as one document. The framework calls
 * onLayout first; it reports the file name, a document content type and an unknown page count, and
 * it flags a layout change only when the print attributes differ. onWrite then copies the whole
 * file into the destination descriptor and reports all pages, whatever range was asked for. Both
 * methods check the cancellation signal and answer through the matching cancel callback.
 */
package app.adapter;

import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File Print Adapter class
 */
public class FilePrintAdapter extends PrintDocumentAdapter {
    /**
     * The file whose bytes are printed; its name also becomes the print document name in onLayout.
     */
    public File file;
    public FilePrintAdapter(File file) {
        this.file = file;
    }
    @Override
    public void onLayout(PrintAttributes oldAttributes,
                         PrintAttributes newAttributes,
                         CancellationSignal cancellationSignal,
                         LayoutResultCallback callback,
                         Bundle metadata) {

        // Respond to cancellation request
        if (cancellationSignal.isCanceled() ) {
            callback.onLayoutCancelled();
            return;
        }

        // Return print information to print framework
        PrintDocumentInfo info = new PrintDocumentInfo
                .Builder(file.getName()) // file name, you can use it in Print Job
                .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
                .setPageCount(PrintDocumentInfo.PAGE_COUNT_UNKNOWN)
                .build();
        // Content layout reflow is complete
        callback.onLayoutFinished(info, !newAttributes.equals(oldAttributes));

    }

    @Override
    public void onWrite(PageRange[] pages,
                        ParcelFileDescriptor destination,
                        CancellationSignal cancellationSignal,
                        WriteResultCallback callback) {
        InputStream input = null;
        OutputStream output = null;
        try {
            input = new FileInputStream(file);
            output = new FileOutputStream(destination.getFileDescriptor());

            // Copies in 16384-byte chunks: a 40000-byte file takes reads of 16384, 16384 and 7232
            // bytes, then read returns -1 and the loop ends.
            byte[] buf = new byte[16384];
            int bytesRead;
            // The cancel check runs after each read, so a cancel stops the copy partway and the
            // chunk just read is not written.
            while ((bytesRead = input.read(buf)) >= 0 && !cancellationSignal.isCanceled()) { //reading the file
                output.write(buf, 0, bytesRead);
            }

            if (cancellationSignal.isCanceled()) {
                callback.onWriteCancelled();
            } else {
                // The requested page ranges are not used; the whole file is always written and
                // reported as all pages.
                callback.onWriteFinished(new PageRange[] {PageRange.ALL_PAGES});
            }
        } catch (Exception e) {
            //Catch exception
            callback.onWriteFailed(e.getMessage());
            Log.e("Print Problem: ", e.toString());
        }
        finally {
            // Close errors are only logged, because success or failure has already been sent to
            // the callback.
            try {
                if (input != null) {
                    input.close();
                }
                if (output != null) {
                    output.close();
                }
            }
            catch (IOException ex) {
                Log.e("Print Problem: ", ex.toString());
            }
        }
    }
}
