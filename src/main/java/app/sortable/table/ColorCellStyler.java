/*
 * Cell styler that wraps the color a ColorProvider returns for an index and value in a new
 * ColorDrawable on every call, so cells never share a drawable.
 */
package app.sortable.table;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import app.sortable.table.colors.ColorProvider;
import app.sortable.table.providers.CellStyler;

@Deprecated
public class ColorCellStyler<T> implements CellStyler<T> {

	public final ColorProvider<T> colorProvider;

	public ColorCellStyler(ColorProvider<T> colorProvider) {
		this.colorProvider = colorProvider;
	}

	@Override
	public Drawable getCellDrawable(int index, T value) {
		return new ColorDrawable(colorProvider.getColor(index, value));
	}

}
