package com.meltadex.android.general;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * Scroll view whose touch handling can be switched off through scrollEnabled, which stops
 * scrolling by touch.
 */
public class CustomScrollView extends ScrollView {

    public boolean scrollEnabled = true;

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false leaves the touch events to the children instead of taking them for
        // scrolling.
        if (scrollEnabled) {
            return super.onInterceptTouchEvent(ev);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (scrollEnabled) {
            return super.onTouchEvent(ev);
        }
        return false;
    }

    public void setEnableScrolling(boolean enableScrolling) {
        scrollEnabled = enableScrolling;
    }

}
