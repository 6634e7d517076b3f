/*
 * When run, calls fullScroll(View.FOCUS_RIGHT) on the given ReportFragment's scrollView, moving it
 * to its right edge.
 */
package app.invoice.edit;

import android.view.View;

public class ScrollToTopRunnable implements Runnable {

    public final ReportFragment owner;

    public ScrollToTopRunnable(ReportFragment instance) {
        owner = instance;
    }

    @Override
    public void run() {
        owner.scrollView.fullScroll(View.FOCUS_RIGHT);
    }
}
