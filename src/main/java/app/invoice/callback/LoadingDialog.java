package app.invoice.callback;

import a.b.g.a.u;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import c.c.a.m.p.b.o;

import com.vegantaram.android.invoice_free.R;

/**
 * Progress dialog with its own layout and an animated image.
 */
public class LoadingDialog extends ProgressDialog {

    public String message;

    public LoadingDialog(Context context) {
        super(context);
    }

    /**
     * Indeterminate, not cancelable, with a transparent window so that only the layout shows.
     */
    public static ProgressDialog create(Context context, String message) {

        ProgressDialog customProgressDialog = new LoadingDialog(context);

        customProgressDialog.setIndeterminate(true);
        customProgressDialog.setCancelable(false);
        ((LoadingDialog) customProgressDialog).message = message;
        if(customProgressDialog.getWindow() != null)
            customProgressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        return customProgressDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before the findViewById calls below, which look up views in this layout.
        setContentView(R.layout.cust_prog_dialog );
        ((TextView) findViewById(R.id.customPDialogMessage)).setText(message);
        ImageView gif = findViewById(R.id.customPDialogImageView);

        // load the animated drawable into the image view
        c.c.a.i_2 requestManager = c.c.a.c_2.d(getContext());
        Integer resourceId = R.drawable.loading;
        c.c.a.h_2 request = new c.c.a.h_2(requestManager.a_5, requestManager, Drawable.class, requestManager.b);
        request.i = resourceId;
        request.k = true;
        c.c.a.m.g_2 signature = c.c.a.r.a_2.a(request.b);
        request.a(new c.c.a.q.d_2().l(signature));
        c.c.a.s.i_2.a();
        u.f(gif, "Argument must not be null");
        c.c.a.q.d_2 options = request.g;
        // pick a transformation matching the view's scale type
        if (!c.c.a.q.d_2.f(options.b, 2048) && options.o && gif.getScaleType() != null) {
            // CENTER_INSIDE and FIT_XY get the same change. Other scale types keep the options.
            switch (gif.getScaleType()) {
                case CENTER_CROP:
                    // Each change works on a clone, so request.g itself is not altered.
                    options = options.clone().g(c.c.a.m.p.b.j.b, new c.c.a.m.p.b.g_2());
                    break;
                case CENTER_INSIDE:
                    options = options.clone().g(c.c.a.m.p.b.j.c_4, new c.c.a.m.p.b.h_2());
                    options.z = true;
                    break;
                case FIT_CENTER:
                case FIT_START:
                case FIT_END:
                    options = options.clone().g(c.c.a.m.p.b.j.a, new o());
                    options.z = true;
                    break;
                case FIT_XY:
                    options = options.clone().g(c.c.a.m.p.b.j.c_4, new c.c.a.m.p.b.h_2());
                    options.z = true;
                    break;
                default:
                    break;
            }
        }
        Class transcodeClass = request.d;
        c.c.a.q.g.d_2 target;
        // Bitmap output and any Drawable subtype each get their own target. Any other class
        // throws.
        if (Bitmap.class.equals(transcodeClass)) {
            target = new c.c.a.q.g.b_2(gif);
        } else {
            if (!Drawable.class.isAssignableFrom(transcodeClass)) {
                throw new IllegalArgumentException("Unhandled class: " + transcodeClass
                        + ", try .as*(Class).transcode(ResourceTranscoder)");
            }
            target = new c.c.a.q.g.c_2(gif);
        }
        request.c(target, null, options);
    }
}
