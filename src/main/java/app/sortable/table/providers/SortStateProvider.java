package app.sortable.table.providers;

import app.sortable.table.SortStatus;

/**
 * Gives the indicator image shown in a header cell for its sort status.
 */
public interface SortStateProvider {

	/**
	 * @return a drawable resource, or 0 for no indicator
	 */
	int getSortStateViewResource(SortStatus status);

}
