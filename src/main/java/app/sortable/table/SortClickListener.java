/*
 * Click handler that reports its fixed column to each listener in a set it shares with its owner,
 * so listeners added later also receive clicks.
 */
package app.sortable.table;

import android.view.View;

import java.util.Set;

import app.sortable.table.listeners.SortListener;

public class SortClickListener implements View.OnClickListener {

    public final int column;
    public final Set<SortListener> listeners;

    public SortClickListener(int column, Set<SortListener> listeners) {
        this.column = column;
        this.listeners = listeners;
    }

    @Override
    public void onClick(View v) {
        for (SortListener listener : listeners) {
            // A listener that throws is logged and the rest still run. Listeners must not change
            // the set during onSort, because the set is being iterated at that moment.
            try {
                listener.onSort(column);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

}
