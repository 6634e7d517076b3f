package app.sortable.table.model;

/**
 * Columns of equal weight: each one gets tableWidth / columnCount pixels.
 */
public class DefaultSortState implements SortState {

	public final int columnCount;

	public DefaultSortState(int columnCount) {
		this.columnCount = columnCount;
	}

	@Override
	public int getColumnCount() {
		return columnCount;
	}

	@Override
	public int getColumnWidth(int col, int tableWidthPx) {
		// every column weighs 1, so the weight sum is the column count
		return (int) ((float) tableWidthPx / columnCount);
	}

}
