/*
 * ListView base for the table that keeps its CellAdapter in a field, returns it typed from
 * getAdapter, and makes invalidate tell that adapter its data changed before the view redraws.
 */
package app.sortable.table;

import android.content.Context;
import android.widget.AbsListView;
import android.widget.ListView;

import java.util.HashSet;
import java.util.Set;

import app.sortable.table.listeners.SortListener;

public class BaseTableView extends ListView {

	public CellAdapter adapter;
	/**
	 * A HashSet keeps no duplicates and has no defined iteration order, so listeners are called in
	 * no fixed sequence.
	 */
	public final Set<SortListener> listeners = new HashSet<>();

	public BaseTableView(Context context) {
		super(context);
		setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
	}

	public CellAdapter getAdapter() {
		return adapter;
	}

	public void setTableAdapter(CellAdapter adapter) {
		this.adapter = adapter;
		super.setAdapter(adapter);
	}

	@Override public void invalidate() {
		if (adapter != null)
			adapter.notifyDataSetChanged();
		super.invalidate();
	}

}
