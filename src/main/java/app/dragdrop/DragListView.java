package app.dragdrop;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ListAdapter;

import com.meltadex.android.dragdroplist.DragListViewListener;
import com.meltadex.android.general.CustomListView;

/**
 * A full-height list (it sits in a scroll view) whose rows can be dragged into a new order. The
 * adapter is wrapped in a DragAdapterWrapper (first drag callback, moves the rows); a
 * DragFloatController (second callback) shows the floating row. A touch on a row's drag handle
 * arms the drag (setDragPosition); the following moves start and drive it, and lifting the
 * finger ends it, which saves the new order through the drag listener.
 */
public class DragListView extends CustomListView {

    public DragDropCallback adapterCallback;
    public DragDropCallback listDragDropListener;
    public DragListViewListener.DragListener dragListener;
    public DragFloatController floatController;
    /**
     * The row whose handle was touched, or INVALID_POSITION when no drag is armed.
     */
    public int dragPosition = INVALID_POSITION;
    public boolean dragging;

    public DragListView(Context context, AttributeSet attrs, int defStyleAttr) {
        // Style 0 would drop the theme's list style.
        super(context, attrs, defStyleAttr == 0 ? android.R.attr.listViewStyle : defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter == null ? null : new DragAdapterWrapper(getContext(), this, adapter));
    }

    public void setListDragDropListener(DragDropCallback listener) {
        listDragDropListener = listener;
    }

    public void setOnDragDropListener(DragListViewListener.DragListener listener) {
        dragListener = listener;
    }

    /**
     * The visible row under the point (list coordinates), or null.
     */
    public View getItemViewAt(int x, int y) {
        int position = pointToPosition(x, y);
        if (position == INVALID_POSITION) {
            return null;
        }
        return getChildAt(position - getFirstVisiblePosition());
    }

    /**
     * Arms a drag of that row; the next move of the same gesture starts it.
     */
    public void setDragPosition(int position) {
        dragPosition = position;
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            if (dragging) {
                endDrag(x, y);
            }
            dragPosition = INVALID_POSITION;
        }
        if (dragPosition == INVALID_POSITION && !dragging) {
            // A touch on a drag handle arms the drag during this dispatch.
            return super.dispatchTouchEvent(ev);
        }
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                if (!dragging && !beginDrag(x, y, ev)) {
                    dragPosition = INVALID_POSITION;
                    return super.dispatchTouchEvent(ev);
                }
                moveDrag(x, y);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    endDrag(x, y);
                    return true;
                }
                dragPosition = INVALID_POSITION;
                return super.dispatchTouchEvent(ev);
            default:
                return dragging || super.dispatchTouchEvent(ev);
        }
    }

    /**
     * Asks both callbacks to start a drag of the row under the point. Returns whether the adapter
     * accepted it; then the rows get a cancel for the rest of the gesture.
     */
    public final boolean beginDrag(int x, int y, MotionEvent ev) {
        if (floatController == null) {
            // The window's root is a FrameLayout in screen coordinates, as the float view expects.
            View root = getRootView();
            ViewGroup parentGroup = root instanceof ViewGroup ? (ViewGroup) root : (ViewGroup) getParent();
            floatController = new DragFloatController(getContext(), this, parentGroup);
        }
        DragFloatController controller = floatController;
        controller.listLocation[0] = 0;
        controller.listLocation[1] = 0;
        controller.accumulateLocation(this, controller.parentGroup, controller.listLocation);
        controller.touchX = x;
        controller.touchY = y;
        controller.dragY = getTop() + y;
        controller.boundsReady = false;
        controller.dragStarted = true;
        controller.startDrag();
        dragging = adapterCallback instanceof DragAdapterWrapper && ((DragAdapterWrapper) adapterCallback).dragging;
        if (!dragging) {
            controller.dragStarted = false;
            controller.boundsReady = false;
            return false;
        }
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.dispatchTouchEvent(cancel);
        cancel.recycle();
        return true;
    }

    /**
     * Sends the move to both callbacks and runs the auto-scroll while the finger is in the top or
     * bottom band of the list.
     */
    public final void moveDrag(int x, int y) {
        DragFloatController controller = floatController;
        controller.dragY = getTop() + y;
        boolean inBand = controller.dragY <= controller.scrollUpBound || controller.dragY >= controller.scrollDownBound;
        if (inBand && !controller.scrolling) {
            if (controller.scrollHandler == null) {
                controller.scrollHandler = new Handler();
            }
            controller.scrollHandler.post(controller.scrollRunnable);
            controller.scrolling = true;
        } else if (!inBand && controller.scrolling) {
            stopScrolling();
        }
        View view = getItemViewAt(x, y);
        if (view == null) {
            return;
        }
        if (adapterCallback != null) {
            adapterCallback.onDragMove(x, y, view, dragListener);
        }
        if (listDragDropListener != null) {
            listDragDropListener.onDragMove(x, y, view, dragListener);
        }
    }

    /**
     * Drops the row: both callbacks get the end (the adapter wrapper saves the order), then the
     * drag is disarmed.
     */
    public final void endDrag(int x, int y) {
        stopScrolling();
        if (adapterCallback != null) {
            adapterCallback.onDragEnd(x, y, dragListener);
        }
        if (listDragDropListener != null) {
            listDragDropListener.onDragEnd(x, y, dragListener);
        }
        if (floatController != null) {
            floatController.dragStarted = false;
            floatController.boundsReady = false;
        }
        dragging = false;
        dragPosition = INVALID_POSITION;
    }

    public final void stopScrolling() {
        DragFloatController controller = floatController;
        if (controller != null && controller.scrolling) {
            controller.scrollHandler.removeCallbacks(controller.scrollRunnable);
            controller.scrolling = false;
        }
    }
}
