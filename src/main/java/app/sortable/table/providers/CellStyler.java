package app.sortable.table.providers;

import android.graphics.drawable.Drawable;

/**
 * Gives the background of a data row.
 *
 * @param <T> the type of the row objects
 */
public interface CellStyler<T> {

	/**
	 * @return the background of the row, or null for none
	 */
	Drawable getCellDrawable(int row, T item);

}
