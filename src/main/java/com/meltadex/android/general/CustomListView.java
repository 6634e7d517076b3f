/*
 * List view that switches among four screen states: loading, list, error and empty. It does this
 * by making one of a progress bar, itself, an error text and an empty view VISIBLE and the other
 * three INVISIBLE. The three helper views come from one of the setLayouts methods, which must run
 * before any show call. Each setLayouts method reads its own set of ids, from either an Activity
 * or a ViewGroup.
 */
package com.meltadex.android.general;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.vegantaram.android.invoice_free.R;

public class CustomListView extends ListView {

    /**
     * Null until a setLayouts method runs, and every show method dereferences all three fields.
     */
    public ProgressBar progressBar;
    public TextView errorView;
    public View emptyView;

    public CustomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void showEmpty() {
        progressBar.setVisibility(View.INVISIBLE);
        // INVISIBLE rather than GONE, so hidden views keep their space and the layout does not
        // shift between states.
        this.setVisibility(View.INVISIBLE);
        errorView.setVisibility(View.INVISIBLE);
        emptyView.setVisibility(View.VISIBLE);
    }

    public void showError() {
        progressBar.setVisibility(View.INVISIBLE);
        this.setVisibility(View.INVISIBLE);
        errorView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.INVISIBLE);
    }

    public void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
        this.setVisibility(View.INVISIBLE);
        errorView.setVisibility(View.INVISIBLE);
        emptyView.setVisibility(View.INVISIBLE);
    }

    public void showList() {
        progressBar.setVisibility(View.INVISIBLE);
        this.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.INVISIBLE);
        emptyView.setVisibility(View.INVISIBLE);
    }

    /**
     * Searches the whole activity. An id that is not found leaves its field null, and the next
     * show call then fails.
     */
    public void setLayouts(Activity activity) {
        errorView = (TextView) activity.findViewById(R.id.errorView);
        emptyView = activity.findViewById(R.id.emptyListView);
        progressBar = (ProgressBar) activity.findViewById(R.id.listProgressBar);
    }

    public void setLayouts2(Activity activity) {
        errorView = (TextView) activity.findViewById(R.id.errorView2);
        emptyView = activity.findViewById(R.id.emptyListView2);
        progressBar = (ProgressBar) activity.findViewById(R.id.listProgressBar2);
    }

    /**
     * Uses the same ids as setLayouts(Activity) but searches only inside the given group.
     */
    public void setLayouts(ViewGroup activity) {
        errorView = (TextView) activity.findViewById(R.id.errorView);
        emptyView = activity.findViewById(R.id.emptyListView);
        progressBar = (ProgressBar) activity.findViewById(R.id.listProgressBar);
    }

    /**
     * Uses the ids ending in 1; setLayouts2 and setLayouts3 follow the same pattern with 2 and 3.
     */
    public void setLayouts1(ViewGroup activity) {
        errorView = (TextView) activity.findViewById(R.id.errorView1);
        emptyView = activity.findViewById(R.id.emptyListView1);
        progressBar = (ProgressBar) activity.findViewById(R.id.listProgressBar1);
    }

    public void setLayouts2(ViewGroup activity) {
        errorView = (TextView) activity.findViewById(R.id.errorView2);
        emptyView = activity.findViewById(R.id.emptyListView2);
        progressBar = (ProgressBar) activity.findViewById(R.id.listProgressBar2);
    }

    public void setLayouts3(ViewGroup activity) {
        errorView = (TextView) activity.findViewById(R.id.errorView3);
        emptyView = activity.findViewById(R.id.emptyListView3);
        progressBar = (ProgressBar) activity.findViewById(R.id.listProgressBar3);
    }

}
