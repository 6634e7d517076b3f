/*
 * Shows a blocking, indeterminate progress dialog with a custom layout, a message and an animated
 * loading image. create configures the dialog and stores the message. onCreate, which runs when
 * the dialog is first shown, inflates the layout and fills it, so message must be set before show.
 */
package app.invoice.callback;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.vegantaram.android.invoice_free.R;

public class LoadingDialog extends ProgressDialog {

    public String message;

    public LoadingDialog(Context context) {
        super(context);
    }

    public static ProgressDialog create(Context context, String message) {

        ProgressDialog customProgressDialog = new LoadingDialog(context);

        customProgressDialog.setIndeterminate(true);
        // The dialog is not cancelable, so the caller must dismiss it.
        customProgressDialog.setCancelable(false);
        ((LoadingDialog) customProgressDialog).message = message;
        if(customProgressDialog.getWindow() != null)
            customProgressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        return customProgressDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.cust_prog_dialog );
        ((TextView) findViewById(R.id.customPDialogMessage)).setText(message);
        ImageView gif = findViewById(R.id.customPDialogImageView);

        // load the animated drawable into the image view
        Integer resourceId = R.drawable.loading;
        // The drawable is loaded through Glide so that an animated image plays in the view.
        Glide.with(getContext()).load(resourceId).into(gif);
    }
}
