package app.sortable.table;

/**
 * Direction of a sort.
 */
public enum SortRule {
	ASCENDING,
	DESCENDING
}
