/*
 * Builds an alert dialog whose title, message, buttons and click behaviour come from static fields
 * that one of the two factory methods fills in. The dialog is built in onCreateDialog, which the
 * framework calls after the fragment is shown. buttonMode 2 gives Yes/No buttons and any other
 * value gives a single Ok button. Confirming can finish the host activity or call the
 * ClientAssignListener callback.
 */
package app.chart;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;

import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

public class AlertDialogFragment extends DialogFragment {

    /**
     * These fields are static, so every instance shares one value. Each factory call overwrites
     * the values that any earlier fragment will read when it next builds its dialog.
     */
    public static Object title;
    public static Object message;
    public static ClientAssignListener callback;
    public static int buttonMode;
    public static boolean dismissOnStart;
    public static boolean notifyOnConfirm;
    public static boolean finishActivity;
    public AlertDialog dialog;

    /**
     * Takes the title as a resource id and sets no callback. buttonMode 1 gives only the Ok
     * button, and with finish set, Ok closes the host activity.
     */
    public static AlertDialogFragment newInstanceWithTitle(Integer titleId, Object message, boolean cancelable, boolean finish) {
        AlertDialogFragment f = new AlertDialogFragment();
        f.title = titleId;
        f.message = message;
        f.finishActivity = finish;
        f.callback = null;
        f.buttonMode = 1;
        f.notifyOnConfirm = false;
        f.dismissOnStart = false;
        // apply the cancelable flag, also to an already created dialog
        f.setCancelable(cancelable);
        return f;
    }

    /**
     * The dialog is made non-cancelable unless buttonMode is 2. For example, mode 1 forces the
     * user to press Ok, while mode 2 still allows back or an outside tap to cancel.
     */
    public static AlertDialogFragment newInstanceWithCallback(Object title, Object message, ClientAssignListener callback, int buttonMode, boolean notifyOnConfirm, boolean dismissOnStart) {
        AlertDialogFragment f = new AlertDialogFragment();
        f.title = title;
        f.message = message;
        f.callback = callback;
        f.buttonMode = buttonMode;
        f.notifyOnConfirm = notifyOnConfirm;
        f.dismissOnStart = dismissOnStart;
        f.finishActivity = false;
        if (buttonMode != 2)
            f.setCancelable(false);
        return f;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // title, either a resource id or plain text
        if (title != null) {
            // Any non-Integer title is cast to String, so a title of another type throws
            // ClassCastException here.
            if (title instanceof Integer) {
                builder.setTitle((Integer) title);
            } else
                builder.setTitle((String) title);
        }
        if (buttonMode == 2) {
            DialogInterface.OnClickListener yesOnClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The fragment is dismissed before the callback runs, so the callback runs
                    // with the dialog already closing.
                    dismiss();
                    if (callback != null)
                        callback.onClientAssigned();

                }
            };
            DialogInterface.OnClickListener noOnClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            };
            // positive and negative buttons
            builder.setPositiveButton("Yes", yesOnClickListener);
            builder.setNegativeButton("No", noOnClickListener);
        } else {
            DialogInterface.OnClickListener okOnClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The finishActivity check wins over the callback. The callback is called only
                    // when notifyOnConfirm is set; otherwise dialog.dismiss() is called, and with
                    // no callback this listener does nothing itself.
                    if (finishActivity) {
                        (getActivity()).finish();
                    } else if (callback != null) {
                        if (notifyOnConfirm)
                            callback.onClientAssigned();
                        else
                            dialog.dismiss();
                    }

                }
            };
            // single positive button
            builder.setPositiveButton("Ok", okOnClickListener);
        }
        // message, either a resource id, styled text or HTML
        if (message != null) {
            // Any value that is not an Integer or a Spannable must be a String, which is parsed as
            // HTML markup.
            if (message instanceof Integer) {
                builder.setMessage((Integer) message);
            } else if (message instanceof Spannable)
                builder.setMessage((Spannable) message);
            else
                builder.setMessage(Html.fromHtml((String) message));
        }

        // Create the AlertDialog object and return it
        dialog = builder.create();
        // The built dialog is also kept in the public dialog field for outside access.
        return dialog;
    }

    @Override
    public void onPause() {
        // flag the base class expects to be set in this lifecycle call
        super.onPause();
        // With dismissOnStart set, the dialog closes when it is paused.
        if (dismissOnStart)
            dismiss();
    }
}
