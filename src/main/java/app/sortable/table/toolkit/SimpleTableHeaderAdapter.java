/*
 * Builds header cells as single-line TextViews that end in an ellipsis, one text per column index,
 * from an array fixed at construction: either the given strings or string resources resolved once.
 * Colour, size, style and padding are public fields read each time createCell runs, so changing
 * them only affects cells created afterwards.
 */
package app.sortable.table.toolkit;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.sortable.table.CellAdapter;

/**
 * Header adapter that shows one text per column, given as strings or string resources. Columns
 * beyond the given texts stay empty.
 */
public class SimpleTableHeaderAdapter extends CellAdapter {

	public final String[] headers;
	public int textColor = 0x99000000;
	public float textSizeSp = 18;
	public int typeface = Typeface.BOLD;
	/**
	 * setPadding takes pixels, so this padding is not scaled by screen density, unlike the sp text
	 * size.
	 */
	public int paddingLeft = 20, paddingTop = 30, paddingRight = 20, paddingBottom = 30;

	public SimpleTableHeaderAdapter(Context context, String... headers) {
		super(context);
		this.headers = headers;
	}

	public SimpleTableHeaderAdapter(Context context, int... headerStringResources) {
		super(context);
		this.headers = new String[headerStringResources.length];
		for (int i = 0; i < headerStringResources.length; i++) {
			headers[i] = context.getString(headerStringResources[i]);
		}
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	@Override
	public View createCell(int column, ViewGroup parent) {
		TextView textView = new TextView(getContext());
		// A column past the end of the array still gets a styled cell, just with no text.
		if (column < headers.length) {
			textView.setText(headers[column]);
		}
		textView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
		textView.setTypeface(textView.getTypeface(), typeface);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
		textView.setTextColor(textColor);
		textView.setSingleLine();
		textView.setEllipsize(TextUtils.TruncateAt.END);
		return textView;
	}

}
