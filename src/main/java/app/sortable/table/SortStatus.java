package app.sortable.table;

/**
 * Sort status of a header column. SortableTableView2.updateSortIndicator switches on the ordinals,
 * so the order of the constants matters.
 */
public enum SortStatus {
	NOT_SORTABLE,
	SORTABLE,
	SORTED_ASC,
	SORTED_DESC
}
