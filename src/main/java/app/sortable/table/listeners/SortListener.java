package app.sortable.table.listeners;

/**
 * Told which header column was clicked (SortClickListener notifies every registered listener).
 */
public interface SortListener {

	void onSort(int column);

}
