package app.sortable.table;

import app.sortable.table.listeners.SortEvents;

/**
 * Sort events listener that does nothing.
 */
public class NoOpSortListener implements SortEvents.Listener 
{

    /**
     * The argument is ignored.
     */
    public NoOpSortListener(SortEvents.Listener rows) {
        // do nothing
    }

}
