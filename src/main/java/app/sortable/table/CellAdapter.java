/*
 * Base adapter that draws each row as a horizontal LinearLayout holding one cell per column of its
 * SortState, each sized by that state's width for the parent's current width. Subclasses supply
 * cells only through createCell, since getView is final. It reports a single row unless getCount
 * is overridden.
 */
package app.sortable.table;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.sortable.table.model.DefaultSortState;
import app.sortable.table.model.SortState;

public abstract class CellAdapter extends ArrayAdapter {

	public final Context context;

	/**
	 * getView reads this through getSortState, so a subclass that overrides getSortState changes
	 * the columns without touching this field.
	 */
	public SortState sortState;

	public CellAdapter(Context context) {
		super(context, 0);
		this.context = context;
		sortState = new DefaultSortState(0);
	}

	public CellAdapter(Context context, SortState sortState) {
		super(context, 0);
		this.context = context;
		this.sortState = sortState;
	}

	public SortState getSortState() {
		return sortState;
	}

	public void setSortState(SortState sortState) {
		this.sortState = sortState;
	}

	public LayoutInflater getInflater() {
		return (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public Context getContext() {
		return context;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// A new row view is built on every call; convertView is never reused.
		LinearLayout line = new LinearLayout(getContext());
		line.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
		line.setGravity(Gravity.CENTER_VERTICAL);

		int tableWidth = parent.getWidth();

		// The loop counts columns, not rows. For 3 columns and a parent 300 wide, cells 0, 1 and 2
		// are created, and each asks getColumnWidth with its index and 300. A null cell becomes an
		// empty TextView, so the later columns keep their positions.
		for (int row = 0; row < getSortState().getColumnCount(); row++) {
			View cell = createCell(row, line);
			if (cell == null) {
				// at least add an empty text view
				cell = new TextView(getContext());
			}
			int width = getSortState().getColumnWidth(row, tableWidth);
			cell.setLayoutParams(new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
			line.addView(cell);
		}

		return line;
	}

	public abstract View createCell(int column, ViewGroup parent);

	@Override
	public int getCount() {
		return 1;
	}
}
