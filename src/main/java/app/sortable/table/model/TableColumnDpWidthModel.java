package app.sortable.table.model;

import android.content.Context;
import android.util.SparseIntArray;
import android.util.TypedValue;

/**
 * Columns of fixed widths given in dp: a default width, and a width per column where one was set.
 * The widths do not depend on the table width, so a wider table scrolls horizontally.
 */
public class TableColumnDpWidthModel implements SortState {

	public final Context context;
	public int columnCount;
	public final int defaultColumnWidthDp;
	public final SparseIntArray columnWidthsDp = new SparseIntArray();

	public TableColumnDpWidthModel(Context context, int columnCount, int defaultColumnWidthDp) {
		this.context = context;
		this.columnCount = columnCount;
		this.defaultColumnWidthDp = defaultColumnWidthDp;
	}

	public void setColumnWidth(int columnIndex, int columnWidthDp) {
		columnWidthsDp.put(columnIndex, columnWidthDp);
	}

	public void setColumnCount(int columnCount) {
		this.columnCount = columnCount;
	}

	@Override
	public int getColumnCount() {
		return columnCount;
	}

	@Override
	public int getColumnWidth(int col, int tableWidthPx) {
		final int widthDp = columnWidthsDp.get(col, defaultColumnWidthDp);
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, widthDp,
				context.getResources().getDisplayMetrics());
	}

}
