/*
 * Closes the given activity when a dialog button is clicked, whichever button index arrives.
 */
package app.chart;

import android.content.DialogInterface;

/**
 * Finishes an activity on click
 */

public final class FinishOnClickListener implements DialogInterface.OnClickListener {
    public final android.support.v7.app.AppCompatActivity activity;

    public FinishOnClickListener(android.support.v7.app.AppCompatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
