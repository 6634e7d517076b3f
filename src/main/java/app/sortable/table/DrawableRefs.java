package app.sortable.table;

import com.vegantaram.android.invoice_free.R;

/**
 * Sort indicator drawables read by SortableTableView2 and TableHeaderSortStateProvider.
 */
public final class DrawableRefs {

	public static final int ic_dark_sortable = R.drawable.ic_dark_sortable;
	public static final int ic_dark_sorted_asc = R.drawable.ic_dark_sorted_asc;
	public static final int ic_dark_sorted_desc = R.drawable.ic_dark_sorted_desc;

}
