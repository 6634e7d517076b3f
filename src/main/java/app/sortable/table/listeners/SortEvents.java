package app.sortable.table.listeners;

/**
 * Holder of the sort-events listener type. Listener declares no callback: NoOpSortListener is its
 * only implementation.
 */
public interface SortEvents {

	interface Listener {
	}

}
