package app.sortable.table;

import com.vegantaram.android.invoice_free.R;

/**
 * Layout resources read by SortableTableView2.
 */
public final class LayoutRefs {

	public static final int sortable_header = R.layout.sortable_header;

}
