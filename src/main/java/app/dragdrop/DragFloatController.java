/*
 * Shows a translucent snapshot of the dragged row in an image view added to a parent group, and
 * moves it with the row under the touch. onDragStart copies the row's drawing cache into a bitmap
 * and refuses the drag when no copy can be made. onDragMove places the image at the screen top of
 * the current row, and onDragEnd fades it out, after which the bitmap is recycled and the image
 * hidden. startDrag, run once per drag, calls the adapter callback's onDragStart first and the
 * list's drag-drop listener only if that accepted. It then caches the dragged line item on the
 * listener, stops its scroll view and sets the auto-scroll bands.
 */
package app.dragdrop;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.database.Item;

import com.meltadex.android.dragdroplist.DragListViewListener;
import com.meltadex.android.invoiceActivity;

public class DragFloatController implements DragDropCallback {

    public DragListView listView;
    public Bitmap dragBitmap;
    public int[] listLocation;
    public ImageView floatView;

    public float touchSlop;
    public float touchX;
    public float touchY;

    public ViewGroup parentGroup;

    public int dragY;
    public int dragOffset;

    public boolean dragStarted; //drag has started (but not ready actually)
    public boolean boundsReady; //we can detect the scroll boundaries
    public boolean scrolling;

    /**
     * Pixel y limits: scrollRunnable scrolls up while dragY is at or above... no, at or below
     * scrollUpBound, and down while dragY is at or past scrollDownBound.
     */
    public int scrollUpBound;
    public int scrollDownBound;

    public Handler scrollHandler;

    public DragFloatController(Context context, final DragListView listView, ViewGroup parentGroup){
        scrolling = false;
        touchSlop = (float) ViewConfiguration.get(context).getScaledPagingTouchSlop();

        this.listView = listView;
        this.listView.setListDragDropListener(this);

        floatView = new ImageView(context);

        this.parentGroup = parentGroup;
        // The image view is added once and reused for every drag.
        this.parentGroup.addView(floatView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));

        listLocation = new int[] { 0, 0 };


    }

    @Override
    public boolean onDragStart(int x, int y, View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // Enabling the drawing cache lets getDrawingCache render the row; the copy is taken
        // because the cache is destroyed right after.
        view.setDrawingCacheEnabled(true);

        Bitmap cacheBitmap = view.getDrawingCache();

        Bitmap bitmap = null;
        if (cacheBitmap != null) {
            try {
                bitmap = cacheBitmap.copy(Bitmap.Config.ARGB_8888, false);
            } catch (OutOfMemoryError e) {
                // Running out of memory during the copy leaves no bitmap, so the drag is refused
                // instead of failing.
                bitmap = null;
            }
        }

        view.destroyDrawingCache();
        view.setDrawingCacheEnabled(false);

        dragBitmap = bitmap;
        if (dragBitmap == null)
            return false;

        floatView.setImageBitmap(dragBitmap);
        floatView.setVisibility(View.VISIBLE);
        floatView.setAlpha(0.7f); //needed for animation
        floatView.setX(listView.getPaddingLeft());
        // X comes from the list's left padding, while Y is the row's screen y.
        floatView.setY(location[1]);

        return true;
    }

    @Override
    public void onDragMove(int x, int y, View view, DragListViewListener.DragListener l) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);

        floatView.setX(listLocation[0]);
        // The image follows the row now under the touch, so it moves row by row rather than pixel
        // by pixel with the finger.
        floatView.setY(location[1]);
    }

    @Override
    public void onDragEnd(int x, int y, final DragListViewListener.DragListener l) {
        // An image that is not showing, for example because onDragStart returned false, skips the
        // fade.
        if (floatView == null || floatView.getVisibility() != View.VISIBLE) {
            return;
        }

        // Fades from the starting alpha of 0.7 to 0 over 100 ms.
        ObjectAnimator flingAnim = ObjectAnimator.ofFloat(floatView, "alpha", 0.7f, 0f);
        flingAnim.setDuration(100);
        flingAnim.addListener(new FloatEndListener());
        flingAnim.start();
    }

    public class FloatEndListener extends AnimatorListenerAdapter {
        @Override
        public void onAnimationEnd(Animator animation) {
            if (dragBitmap != null) {
                // Recycling frees the pixels, and nulling the field keeps a later end from
                // recycling the bitmap twice.
                dragBitmap.recycle();
                dragBitmap = null;
            }

            floatView.setVisibility(View.GONE);
            floatView.setImageBitmap(null);
        }
    }

    /**
     * Adds each view's left and top plus its padding while climbing the parent chain up to
     * parentView, writing into location; a view at top 40 with padding 8 inside one at top 100
     * with padding 0 adds 148 to location[1]. If parentView is never met, the climb stops at the
     * root.
     */
    public final void accumulateLocation(View view, View parentView, int[] location) {
        if (view != parentView) {
            location[0] += view.getLeft() + view.getPaddingLeft();
            location[1] += view.getTop() + view.getPaddingTop();
            if (view.getParent() != null) {
                accumulateLocation((View) view.getParent(), parentView, location);
            }
        }
    }

    /**
     * While dragY is in the top or bottom band, it scrolls the list 25 px over 5 ms, then reposts
     * itself every 5 ms regardless of the band, so it keeps running until removed from
     * scrollHandler.
     */
    public final Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            if (dragY <= scrollUpBound) {
                listView.smoothScrollBy(-DragFloatController.SCROLL_SPEED, DragFloatController.SCROLL_INTERVAL);
            } else if (dragY >= scrollDownBound) {
                listView.smoothScrollBy(DragFloatController.SCROLL_SPEED, DragFloatController.SCROLL_INTERVAL);
            }
            scrollHandler.postDelayed(this, DragFloatController.SCROLL_INTERVAL);
        }
    };

    public final void startDrag() {
        // Runs once per drag, because boundsReady is set below, and only after the caller has set
        // dragStarted.
        if (!boundsReady && dragStarted) {
            int x = (int) touchX;
            int y = (int) touchY;

            View listItem = listView.getItemViewAt(x,y);

            // Holds whether the adapter callback accepted; the dragStarted field is left
            // unchanged.
            boolean dragStarted = false;
            if (listItem != null) {
                DragDropCallback callback = listView.adapterCallback;
                if (callback != null) {
                    dragStarted = callback.onDragStart(x, y, listItem);
                }

                callback = listView.listDragDropListener;
                if (callback != null && dragStarted) {
                    callback.onDragStart(x, y, listItem);
                }

                DragListViewListener.DragListener dragListener = listView.dragListener;
                if (dragListener != null && dragStarted) {
                    int position = listView.getPositionForView(listItem);
                    position = position - listView.getHeaderViewsCount();

                    invoiceActivity ii = (invoiceActivity) dragListener;
                    ii.scrollView.setEnableScrolling(false);

                    // The item at the starting position is cached on the listener, and
                    // DragAdapterWrapper.onDragEnd writes it into the final slot.
                    ii.lineItemCache = ((Item) ii.lineAdapter.items.get(position));
                }
            }

            boundsReady = true;

            // the top and bottom 20% of the list trigger auto scrolling
            int listViewHeight = listView.getHeight();
            // A 1000 px tall list gets 200 px bands; with top 0 and bottom 1000 the bounds are 200
            // and 800.
            int scrollRegionSize = (int) (listViewHeight * 0.2f);
            scrollUpBound = listView.getTop() + scrollRegionSize;
            scrollDownBound = listView.getBottom() - scrollRegionSize;

        }
    }


    /**
     * Both are used by scrollRunnable: milliseconds per tick and pixels per tick.
     */
    private static final int SCROLL_INTERVAL = 5;
    private static final int SCROLL_SPEED = 25;
}
