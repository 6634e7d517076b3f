package app.sortable.table;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.Collections;
import java.util.Comparator;

import app.sortable.table.listeners.SortListener;
import app.sortable.table.model.DefaultSortState;
import app.sortable.table.model.SortState;
import app.sortable.table.providers.CellStyler;
import app.sortable.table.providers.SortStateProvider;

/**
 * The whole table: the sortable header row (a SortableTableView2) above a list of data rows (a
 * ListView fed by a SortableArrayAdapter). Header and rows share one column model, so their cells
 * line up. Tapping the header of a column that has a comparator sorts the rows by that column:
 * ascending first, descending on the next tap.
 *
 * @param <T> the type of the row objects
 */
public class SortableTableView<T> extends LinearLayout {

	public final SortableTableView2 headerView;
	public final ListView dataView;
	public SortState columnModel = new DefaultSortState(0);
	public CellAdapter headerAdapter;
	public SortableArrayAdapter<T> dataAdapter;
	public final SparseArray<Comparator<? super T>> comparators = new SparseArray<>();
	public final SortInfo sortInfo = new SortInfo();

	public SortableTableView(Context context) {
		this(context, null);
	}

	public SortableTableView(Context context, AttributeSet attributes) {
		super(context, attributes);
		setOrientation(VERTICAL);

		headerView = new SortableTableView2(context);
		headerView.setBackgroundColor(0xFFCCCCCC);
		headerView.listeners.add(new SortListener() {
			@Override
			public void onSort(int column) {
				sortBy(column);
			}
		});
		addView(headerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		dataView = new ListView(context);
		// The rows take the height left under the header and scroll when they need more.
		addView(dataView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
	}

	public void setHeaderAdapter(CellAdapter headerAdapter) {
		this.headerAdapter = headerAdapter;
		headerAdapter.setSortState(columnModel);
		headerView.setTableAdapter(headerAdapter);
	}

	public void setDataAdapter(SortableArrayAdapter<T> dataAdapter) {
		this.dataAdapter = dataAdapter;
		dataAdapter.sortRules = columnModel;
		if (dataAdapter.cellStyler == null) {
			// rows get no background of their own unless the adapter brings a styler
			dataAdapter.cellStyler = new CellStyler<T>() {
				@Override
				public Drawable getCellDrawable(int row, T item) {
					return null;
				}
			};
		}
		dataView.setAdapter(dataAdapter);
		// new rows follow the column the table is sorted by
		sortData();
	}

	/**
	 * Both the header and the rows are laid out again with the new model.
	 */
	public void setColumnModel(SortState columnModel) {
		this.columnModel = columnModel;
		if (headerAdapter != null) {
			headerAdapter.setSortState(columnModel);
		}
		if (dataAdapter != null) {
			dataAdapter.sortRules = columnModel;
			dataAdapter.notifyDataSetChanged();
		}
		// SortableTableView2.invalidate rebuilds the header row
		headerView.invalidate();
	}

	/**
	 * A column with a comparator becomes sortable; a null comparator makes it unsortable.
	 */
	public void setColumnComparator(int column, Comparator<? super T> comparator) {
		if (comparator == null) {
			comparators.remove(column);
			setSortStatus(column, SortStatus.NOT_SORTABLE);
			return;
		}
		comparators.put(column, comparator);
		SortStatus status = headerView.sortStates.get(column);
		if (status == null || status == SortStatus.NOT_SORTABLE) {
			setSortStatus(column, SortStatus.SORTABLE);
		}
	}

	public void setHeaderSortStateViewProvider(SortStateProvider provider) {
		headerView.sorter = provider;
		headerView.invalidate();
	}

	public void setHeaderBackground(int resId) {
		headerView.setBackgroundResource(resId);
	}

	public void setHeaderBackgroundColor(int color) {
		headerView.setBackgroundColor(color);
	}

	/**
	 * The view is shown instead of the rows while the data adapter is missing or empty.
	 */
	public void setEmptyDataIndicatorView(View view) {
		dataView.setEmptyView(view);
	}

	/**
	 * Called by the header click listener. Columns without a comparator are ignored.
	 */
	public void sortBy(int column) {
		if (comparators.get(column) == null) {
			return;
		}
		SortRule rule = SortRule.ASCENDING;
		if (sortInfo.columnIndex == column && sortInfo.sort == SortRule.ASCENDING) {
			rule = SortRule.DESCENDING;
		}
		// the column sorted before goes back to sortable
		if (sortInfo.columnIndex != -1 && sortInfo.columnIndex != column
				&& comparators.get(sortInfo.columnIndex) != null) {
			setSortStatus(sortInfo.columnIndex, SortStatus.SORTABLE);
		}
		sortInfo.columnIndex = column;
		sortInfo.sort = rule;
		setSortStatus(column, rule == SortRule.ASCENDING ? SortStatus.SORTED_ASC : SortStatus.SORTED_DESC);
		sortData();
	}

	public void sortData() {
		if (dataAdapter == null || sortInfo.columnIndex == -1) {
			return;
		}
		Comparator<? super T> comparator = comparators.get(sortInfo.columnIndex);
		if (comparator == null) {
			return;
		}
		// ArrayAdapter.sort sorts the adapter's list in place and redraws the rows
		if (sortInfo.sort == SortRule.DESCENDING) {
			dataAdapter.sort(Collections.reverseOrder(comparator));
		} else {
			dataAdapter.sort(comparator);
		}
	}

	public void setSortStatus(int column, SortStatus status) {
		headerView.sortStates.put(column, status);
		headerView.updateSortIndicator(status, headerView.sortIndicators.get(column));
	}

}
