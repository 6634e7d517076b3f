package app.sortable.table.toolkit;

import app.sortable.table.DrawableRefs;
import app.sortable.table.SortStatus;
import app.sortable.table.providers.SortStateProvider;

/**
 * The dark arrows: a double arrow on sortable columns, an up or down arrow on the sorted one and
 * nothing on columns that cannot be sorted.
 */
public class TableHeaderSortStateProvider implements SortStateProvider {

	/**
	 * The argument is ignored.
	 */
	public TableHeaderSortStateProvider(Object ignored) {
	}

	@Override
	public int getSortStateViewResource(SortStatus status) {
		switch (status) {
			case SORTABLE:
				return DrawableRefs.ic_dark_sortable;
			case SORTED_ASC:
				return DrawableRefs.ic_dark_sorted_asc;
			case SORTED_DESC:
				return DrawableRefs.ic_dark_sorted_desc;
			default:
				return 0;
		}
	}

}
