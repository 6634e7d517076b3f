/*
 * Table view that wraps every adapter it is given in a HeaderAdapter. That adapter puts each
 * column's cell inside an inflated header that has a sort indicator and a click handler. The sort
 * status and indicator view of each column are kept by column index and filled in as header cells
 * are built. getAdapter unwraps the header, so callers get back their own adapter.
 */
package app.sortable.table;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.sortable.table.model.SortState;
import app.sortable.table.providers.SortStateProvider;
import app.sortable.table.toolkit.TableHeaderSortStateProvider;

public class SortableTableView2 extends BaseTableView {

	/**
	 * Replaced with the newest ImageView each time a header cell is built for that column.
	 */
	public final SparseArray<ImageView> sortIndicators = new SparseArray<>();
	/**
	 * A column with no entry is given NOT_SORTABLE the first time its header is built.
	 */
	public final SparseArray<SortStatus> sortStates = new SparseArray<>();
	public SortStateProvider sorter = new TableHeaderSortStateProvider(null);

	public SortableTableView2(Context context) {
		super(context);
	}

	@Override
	public CellAdapter getAdapter() {
		CellAdapter current = super.getAdapter();
		if (current instanceof HeaderAdapter) {
			return ((HeaderAdapter) current).delegate;
		}
		return current;
	}

	@Override
	public void setTableAdapter(CellAdapter adapter) {
		super.setTableAdapter(new HeaderAdapter(adapter));
	}

	public final void updateSortIndicator(SortStatus sortStatus, ImageView imageView) {
		if (imageView != null) {
			// status ordinals: 1 sortable, 2 sorted ascending, 3 sorted descending, others no indicator
			final int ordinal = sortStatus.ordinal();
			final int drawableRes;
			// This depends on the declaration order of SortStatus, so reordering its constants
			// changes which image each status shows.
			if (ordinal == 1) {
				drawableRes = DrawableRefs.ic_dark_sortable;
			} else if (ordinal == 2) {
				drawableRes = DrawableRefs.ic_dark_sorted_asc;
			} else if (ordinal == 3) {
				drawableRes = DrawableRefs.ic_dark_sorted_desc;
			} else {
				drawableRes = 0;
			}
			imageView.setImageResource(drawableRes);

			// A status with no image is hidden with GONE and takes no space. For example, ordinal
			// 2 shows ic_dark_sorted_asc and becomes VISIBLE.
			if (drawableRes == 0) {
				imageView.setVisibility(View.GONE);
			} else {
				imageView.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override public void invalidate() {
		// getAdapter returns the delegate, so the delegate is notified here, and the HeaderAdapter
		// is notified through super.invalidate.
		if (getAdapter() != null)
			getAdapter().notifyDataSetChanged();
		super.invalidate();
	}

	/**
	 * Declared as an inner class so it can reach the view's listeners, sortIndicators and
	 * sortStates.
	 */
	public class HeaderAdapter extends CellAdapter {

		public final CellAdapter delegate;

		public HeaderAdapter(CellAdapter delegate) {
			super(delegate.getContext());
			this.delegate = delegate;
		}

		@Override public View createCell(final int columnNumber, ViewGroup parent) {
			// Inflated against parent without being attached. CellAdapter.getView adds it later
			// and replaces its layout params.
			final LinearLayout line = (LinearLayout) delegate.getInflater().inflate(LayoutRefs.sortable_header, parent, false);
			FrameLayout frame = (FrameLayout) line.findViewById(IdRefs.container);

            // The whole header line is clickable and reports this column to the shared listener
            // set.
            line.setOnClickListener(new SortClickListener(columnNumber, listeners));

			View cell = delegate.createCell(columnNumber, line);
			if (cell == null) {
				cell = new TextView(getContext());
			}
			frame.addView(cell);
			final ImageView sortView = (ImageView) line.findViewById(IdRefs.sort_view);
			sortIndicators.put(columnNumber, sortView);
			SortStatus sortStatus = sortStates.get(columnNumber);
			if (sortStatus == null) {
				sortStatus = SortStatus.NOT_SORTABLE;
				sortStates.put(columnNumber, sortStatus);
			}
			updateSortIndicator(sortStatus, sortView);
			return line;
		}

		/**
		 * CellAdapter.getView calls getSortState, so forwarding it keeps the header's columns and
		 * widths the same as the delegate's.
		 */
		@Override
		public SortState getSortState() {
			return delegate.getSortState();
		}

		@Override
		public void setSortState(SortState sortState) {
			delegate.setSortState(sortState);
		}

		@Override
		public int getCount() {
			return delegate.getCount();
		}

		@Override
		public Context getContext() {
			return delegate.getContext();
		}

		@Override
		public LayoutInflater getInflater() {
			return delegate.getInflater();
		}

	}

}
