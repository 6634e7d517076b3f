package app.adapter;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Base of the app's list adapters. allItems holds every loaded row and items the rows shown (the
 * filter copies the matching rows of allItems into items). Rows are selected by position in
 * selectedPositions.
 */
public abstract class BaseInvoiceAdapter extends BaseAdapter implements Filterable {

    public Context context;
    /**
     * Raw on purpose: subclasses sort and copy them as lists of their own row type.
     */
    public ArrayList items = new ArrayList();
    public ArrayList allItems = new ArrayList();
    public ArrayList<Integer> selectedPositions = new ArrayList<>();
    /**
     * Subclasses with their own search replace it in their constructor.
     */
    public Filter filter = new ItemFilter();
    public Filter.FilterListener filterListener;
    /**
     * The last filter text, so a reload can filter again with it.
     */
    public CharSequence constraint;
    public boolean filterFailed;
    /**
     * Set by the owner's onStatus when the last load failed (status other than 1) and read in its
     * onFilterComplete, which then keeps the error view.
     */
    public boolean isFiltered;

    public BaseInvoiceAdapter(Context context, Filter.FilterListener filterListener) {
        this.context = context;
        this.filterListener = filterListener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    public Object getItemAt(int position) {
        return items.get(position);
    }

    /**
     * The shown rows at the selected positions, in selection order.
     */
    public ArrayList<Object> getSelectedItems() {
        ArrayList<Object> selected = new ArrayList<>(selectedPositions.size());
        for (Integer position : selectedPositions) {
            if (position != null && position >= 0 && position < items.size()) {
                selected.add(items.get(position));
            }
        }
        return selected;
    }

    /**
     * Drops the selected rows from items and allItems and clears the selection.
     */
    public void reload() {
        ArrayList<Integer> positions = new ArrayList<>(selectedPositions);
        Collections.sort(positions, Collections.<Integer>reverseOrder());
        for (int position : positions) {
            if (position < 0 || position >= items.size()) {
                continue;
            }
            Object row = items.remove(position);
            for (int i = allItems.size() - 1; i >= 0; i--) {
                if (allItems.get(i) == row) {
                    allItems.remove(i);
                    break;
                }
            }
        }
        selectedPositions.clear();
        notifyDataSetChanged();
    }

    /**
     * The order of the rows; null keeps the loaded order.
     */
    public Comparator getComparator() {
        return null;
    }

    /**
     * Re-sorts the shown rows after the sort settings changed.
     */
    public void sort() {
        Comparator comparator = getComparator();
        if (comparator != null) {
            Collections.sort(items, comparator);
        }
        notifyDataSetChanged();
    }

    /**
     * Whether a row matches the lower-cased search text. Used by the default filter.
     */
    public boolean matches(Object row, String lowerConstraint) {
        return row != null && String.valueOf(row).toLowerCase().contains(lowerConstraint);
    }

    /**
     * Default filter: the rows of allItems that match the text, sorted by getComparator().
     */
    public class ItemFilter extends Filter {

        @Override
        public FilterResults performFiltering(CharSequence text) {
            constraint = text;
            ArrayList<Object> rows = new ArrayList<>(allItems.size());
            if (text == null || text.toString().isEmpty()) {
                rows.addAll(allItems);
            } else {
                String lowerConstraint = text.toString().toLowerCase();
                for (Object row : allItems) {
                    if (matches(row, lowerConstraint)) {
                        rows.add(row);
                    }
                }
            }
            Comparator comparator = getComparator();
            if (comparator != null) {
                Collections.sort((List) rows, comparator);
            }
            FilterResults results = new FilterResults();
            results.values = rows;
            results.count = rows.size();
            return results;
        }

        @Override
        public void publishResults(CharSequence text, FilterResults results) {
            items.clear();
            if (results.values != null) {
                items.addAll((ArrayList<?>) results.values);
            }
            notifyDataSetChanged();
            if (filterListener != null) {
                filterListener.onFilterComplete(results.count);
            }
        }
    }
}
