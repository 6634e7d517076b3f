package app.sortable.table.model;

/**
 * Column layout of a table: how many columns there are and how wide each one is drawn.
 */
public interface SortState {

	int getColumnCount();

	/**
	 * @param col          column index, from 0 to getColumnCount() - 1
	 * @param tableWidthPx the width of the table in pixels (0 before the first layout)
	 * @return the width of the column in pixels
	 */
	int getColumnWidth(int col, int tableWidthPx);

}
