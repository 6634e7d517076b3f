/*
 * Wraps a list adapter so a DragListView can reorder rows by dragging: each row view is boxed in
 * an ItemContainer, and the row holding the dragged item is drawn invisible. The list view calls
 * onDragStart, then onDragMove for each row crossed, then onDragEnd. Each accepted move reorders
 * the listener's line item list and records current row tops in oldTops, which a ReorderAnimator
 * reads on the next pre-draw to slide rows into their new places. dragging, draggedItem and
 * dragPosition carry the drag state between those calls, while the remaining adapter methods pass
 * through to the wrapped adapter.
 */
package app.dragdrop;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

import app.database.Item;

import com.meltadex.android.dragdroplist.DragListViewListener;
import com.meltadex.android.invoiceActivity;

import java.util.HashMap;

public class DragAdapterWrapper implements WrapperListAdapter, DragDropCallback {

    public Context context;
    public DragListView listView;
    public ListAdapter wrappedAdapter;

    /**
     * Maps an item's hashCode to the pixel top of its row, filled before a reorder and emptied by
     * ReorderAnimator once it has animated.
     */
    public HashMap<Integer, Integer> oldTops;

    public boolean dragging;
    public boolean pendingDrop;

    public Object draggedItem;
    /**
     * Adapter position of the dragged item with header rows excluded, updated on each move.
     */
    public int dragPosition = AdapterView.INVALID_POSITION;
    /**
     * minPosition and maxPosition are exclusive bounds; with the defaults of INVALID_POSITION (-1)
     * and Integer.MAX_VALUE, every position from 0 up may be dragged.
     */
    public int minPosition = AdapterView.INVALID_POSITION;
    public int maxPosition = Integer.MAX_VALUE;

    /**
     * Length in milliseconds of the slide played by ReorderAnimator.
     */
    public int animDuration = 300;

    /**
     * Frame holding the wrapped adapter's row view in content, so a recycled container hands that
     * inner view back to the adapter for rebinding.
     */
    public class ItemContainer extends FrameLayout {
        public View content;

        public ItemContainer(Context context, View c) {
            super(context);
            content = c;
            ViewGroup.LayoutParams param = c.getLayoutParams();
            // A row view without layout params fills the frame; otherwise its own params are kept.
            if (param == null) {
                addView(c, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            } else {
                addView(c, param);
            }
            ViewConfiguration config = ViewConfiguration.get(getContext());
            config.getScaledTouchSlop();
        }
    }

    public DragAdapterWrapper(Context context, DragListView listView, ListAdapter adapter){
        this.context = context;
        this.listView = listView;
        this.wrappedAdapter = adapter;
        // Registers this wrapper with the list view so that drag events reach it.
        this.listView.adapterCallback = this;

        oldTops = new HashMap<>();
    }

    @Override
    public boolean onDragStart(int x, int y, View view) {
        int position = listView.getPositionForView(view);
        // Removes header rows from the list position; with one header, list position 3 becomes
        // item 2.
        position = position - listView.getHeaderViewsCount();

        // A position at or outside the exclusive bounds refuses the drag, and the false return
        // stops the caller from starting it.
        if (position <= minPosition || position >= maxPosition) {
            dragging = false;
        } else {
            dragging = true;

            //if the position is still valid
            if (isValidPosition(position)){
                // The item is kept by reference, so getView can keep hiding its row as it moves;
                // moveItem with a null listener only records tops and refreshes.
                this.draggedItem = wrappedAdapter.getItem(position);
                dragPosition = position;
                moveItem(position, null);
            }
        }

        return dragging;
    }

    @Override
    public void onDragMove(int x, int y, View view, DragListViewListener.DragListener further) {
        int position = listView.getPositionForView(view);
        position = position - listView.getHeaderViewsCount();

        if (!dragging || dragPosition == position || !isValidPosition(position) || position <= minPosition || position >= maxPosition)
            return; //some basic editability checks

        // A drag staying on the row it already occupies returns above, so the list is reordered
        // only when the touch enters a different row.
        moveItem(position, further);
    }

    @Override
    public void onDragEnd(int x, int y, DragListViewListener.DragListener further) {
        dragging = false;

        // A null item means onDragStart never accepted a valid position, so nothing is committed.
        if (draggedItem == null)
            return;

        if (isValidPosition(dragPosition)){
            if (further != null) {
                // The cached line item is written into the slot where the drag ended, the
                // reordered list is persisted, and the enclosing scroll view, which startDrag
                // stopped, may scroll again.
                int finalPosition = dragPosition;
                invoiceActivity ii = (invoiceActivity) further;
                ii.lineAdapter.items.set(finalPosition, ii.lineItemCache);

                ii.lineItemRepository.reorderItems(ii.lineAdapter.items);

                ii.scrollView.setEnableScrolling(true);
            }

            recordItemTops();
            if (wrappedAdapter != null && wrappedAdapter instanceof BaseAdapter)
                ((BaseAdapter)wrappedAdapter).notifyDataSetChanged();
        }

        // Cleared after the refresh request; the layout that request triggers runs later, so
        // getView then finds no dragged item and shows every row.
        draggedItem = null; //clear all this stuff
    }

    /**
     * Walks the visible children, skipping header rows and positions past the adapter's end, and
     * stores each row's top under its item's hashCode; with first visible position 4 and one
     * header, child 0 maps to item 3. A null item ends the walk with a NullPointerException.
     */
    public final void recordItemTops() {
        int start = listView.getFirstVisiblePosition();

        for (int i = 0; i < listView.getChildCount(); i++)
        {
            View child = listView.getChildAt(i);
            int position = start + i;
            if ((position < listView.getHeaderViewsCount()) ||
                    (!this.isValidPosition(position - listView.getHeaderViewsCount()))) {
                continue;
            }

            if ( getItem (position - listView.getHeaderViewsCount()) == null)
                throw new NullPointerException ("The value of getItem(position) is NULL!");

            long id = getItem(position - listView.getHeaderViewsCount()).hashCode();
            oldTops.put((int) id, child.getTop());
        }
    }

    /**
     * Valid means 0 <= position < getCount(), so an empty adapter has no valid position.
     */
    public final boolean isValidPosition(int position) {
        return position >= 0 && position < getCount();
    }

    @Override
    public boolean areAllItemsEnabled() {
        return wrappedAdapter.areAllItemsEnabled();
    }

    /**
     * Records row tops, moves the item in the listener's list by removing at the old index and
     * inserting at the new one, so index 1 to 3 turns A,B,C,D into A,C,D,B, and then updates
     * dragPosition. If tops were recorded, it queues a ReorderAnimator for the next pre-draw, then
     * refreshes the wrapped adapter.
     */
    public final void moveItem(int newPosition, DragListViewListener.DragListener further) {

        if (draggedItem != null && isValidPosition(dragPosition) && isValidPosition(newPosition)) {
            recordItemTops();
            if (further != null) {
                int oldPosition = dragPosition;
                invoiceActivity ii = (invoiceActivity) further;
                Item itemDrag_tmp = (Item) ii.lineAdapter.items.remove(oldPosition);
                ii.lineAdapter.items.add(newPosition, itemDrag_tmp);
            }

            dragPosition = newPosition; //remember your ds
            // With no recorded tops the animator would have nothing to compare against, so none is
            // attached.
            if (!oldTops.isEmpty())
                listView.getViewTreeObserver().addOnPreDrawListener(new ReorderAnimator(this));
            if (wrappedAdapter != null && wrappedAdapter instanceof BaseAdapter)
                ((BaseAdapter)wrappedAdapter).notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return wrappedAdapter.getCount();
    }

    @Override
    public Object getItem(int i) {
        return wrappedAdapter.getItem(i);
    }

    @Override
    public long getItemId(int i) {
        return wrappedAdapter.getItemId(i);
    }

    @Override
    public int getItemViewType(int position) {
        return wrappedAdapter.getItemViewType(position);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ItemContainer container = null;

        if (view == null) {
            View content = wrappedAdapter.getView(i, null, viewGroup);
            container = new ItemContainer(context, content);
        } else {
            // A recycled view is taken to be an ItemContainer made here.
            container = (ItemContainer) view;
            wrappedAdapter.getView(i, container.content, viewGroup);
        }

        // Every row gets a white background.
        container.setBackgroundColor(ContextCompat.getColor(context, android.R.color.white));
        if (draggedItem == null) {
            if (container.getVisibility() != View.VISIBLE)
                container.setVisibility(View.VISIBLE);
        } else {
            // The comparison is by reference, so only the exact dragged object is hidden, not an
            // equal one.
            boolean match = wrappedAdapter.getItem(i) == draggedItem;
            if (match & true)
                container.setVisibility(View.INVISIBLE);
            else if (container.getVisibility() != View.VISIBLE)
                container.setVisibility(View.VISIBLE);
        }

        return container;
    }

    @Override
    public int getViewTypeCount() {
        return wrappedAdapter.getViewTypeCount();
    }

    @Override
    public ListAdapter getWrappedAdapter() {
        return wrappedAdapter;
    }

    @Override
    public boolean hasStableIds() {
        return wrappedAdapter.hasStableIds();
    }

    @Override
    public boolean isEmpty() {
        return wrappedAdapter.isEmpty();
    }

    @Override
    public boolean isEnabled(int position) {
        return wrappedAdapter.isEnabled(position);
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        // Observers attach to the wrapped adapter, so its notifyDataSetChanged calls reach the
        // list view directly.
        wrappedAdapter.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        wrappedAdapter.unregisterDataSetObserver(observer);
    }
}
