package app.sortable.table;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import app.sortable.table.model.DefaultSortState;
import app.sortable.table.model.SortState;
import app.sortable.table.providers.CellStyler;

/**
 * Adapter that lays out each row as a line of cells, one per column of its {@link SortState}.
 * 
 * @param <T>
 *            The type of the model object shown in a row.
 */
public abstract class SortableArrayAdapter<T> extends ArrayAdapter<T> {

    public static final String TAG = SortableArrayAdapter.class.getName();

    /**
     * The list of items shown by this adapter.
     */
    public final List<T> items;

    /**
     * Column count and widths used to lay out the cells.
     */
    public SortState sortRules;

    /**
     * Provides the background of each row.
     */
    public CellStyler<? super T> cellStyler;

    /**
     * Constructor that allows to set the current context and the item list.
     * 
     * @param context
     *            The current view's context.
     * @param items
     *            The list of items to show.
     */
    public SortableArrayAdapter(final Context context, final List<T> items) {
        // The layout resource -1 is never used, because getView is final and builds every row
        // itself.
        super(context, -1, items);
        // The items field refers to the same list passed to ArrayAdapter.
        this.sortRules = new DefaultSortState(0);
        this.items = items;
    }

    /**
     * Constructor that allows to set the sort rules, context and item list.
     * 
     * @param context
     *            The current view's context.
     * @param sortRules
     *            The column layout to use.
     * @param items
     *            The list of items to show.
     */
    public SortableArrayAdapter(final Context context,
            final SortState sortRules, final List<T> items) {
        super(context, -1, items);
        this.sortRules = sortRules;
        this.items = items;
    }

    /**
     * Returns the inflater that can be used by clients in the {@link #createCell(int, int,
     * ViewGroup)} method.
     * 
     * @return The inflater based on the current context.
     */
    public LayoutInflater getInflater() {
        return (LayoutInflater) super.getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Returns the resources of the current context.
     * 
     * @return The resources object obtained by {@link #getContext()}.
     */
    public Resources getResources2() {
        return super.getContext().getResources();
    }

    @Override
    public Context getContext() {
        return super.getContext();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final View getView(final int row, final View view, final ViewGroup parent) {
        // convertView is ignored, so a new row is built on every call.
        LinearLayout line = new LinearLayout(super.getContext());
        line.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        line.setGravity(Gravity.CENTER_VERTICAL);
        T item = null;
        try {
            // An out-of-range row leaves item null, and the null is still passed to cellStyler.
            item = getItem(row);
        } catch (IndexOutOfBoundsException e) {
            e.getMessage();
        }
        // setBackground exists only from Jelly Bean (API 16), so older versions use
        // setBackgroundDrawable. cellStyler must be set before the first getView, or this throws
        // NullPointerException.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            line.setBackgroundDrawable(cellStyler.getCellDrawable(row, item));
        } else {
            line.setBackground(cellStyler.getCellDrawable(row, item));
        }

        // This is 0 before the parent has been laid out, and the widths below are computed from
        // it.
        int tableWidth = parent.getWidth();

        for (int col = 0; col < sortRules.getColumnCount(); col++) {
            View cell = createCell(row, col, line);
            // The empty view keeps the column count aligned with sortRules.
            if (cell == null) {
                // at least add an empty text view
                cell = new TextView(super.getContext());
            }
            int width = sortRules.getColumnWidth(col, tableWidth);
            cell.setLayoutParams(new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));
            line.addView(cell);
        }

        return line;
    }

    /**
     * Method to create a cell view. This method will be called by {@link #getView(int, View,
     * ViewGroup)} for every column of a row.
     * 
     * @param row
     *            The row number to be created or rendered.
     * @param column
     *            The column number to be created or rendered.
     * @param parent parent
     * @return The view of the cell, or null for an empty one.
     */
    public abstract View createCell(int row, int column, ViewGroup parent);

}
