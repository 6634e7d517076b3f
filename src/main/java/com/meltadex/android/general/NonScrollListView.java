package com.meltadex.android.general;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A CustomListView that measures to the full height of its rows, for lists inside scroll views.
 */
public class NonScrollListView extends CustomListView {

    public NonScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
