/*
 * Drag events sent at start, on each move and at the end; onDragStart's result decides whether the
 * drag proceeds.
 */
package app.dragdrop;

import android.view.View;

import com.meltadex.android.dragdroplist.DragListViewListener;

public interface DragDropCallback {
    boolean onDragStart(int i, int i2, View view);

    void onDragMove(int i, int i2, View view, DragListViewListener.DragListener dragListener);

    void onDragEnd(int i, int i2, DragListViewListener.DragListener dragListener);
}
