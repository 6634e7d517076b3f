/*
 * Subclasses DragListView with a two-argument constructor that passes a style of 0, and declares
 * an empty DragListener interface.
 */
package com.meltadex.android.dragdroplist;

import android.content.Context;
import android.util.AttributeSet;

import app.dragdrop.DragListView;

public class DragListViewListener extends DragListView {

    public DragListViewListener(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public interface DragListener {
    }
}
