package app.sortable.table.colors;

/**
 * Gives the colour of a data row.
 *
 * @param <T> the type of the row objects
 */
public interface ColorProvider<T> {

	int getColor(int index, T value);

}
