/*
 * Pairs a SortRule with a column index, starting as null and -1.
 */
package app.sortable.table;

/**
 * Sorting information container.
 */
public class SortInfo {

    public SortRule	sort 			= null;

	public int 		columnIndex 	= -1;

}
