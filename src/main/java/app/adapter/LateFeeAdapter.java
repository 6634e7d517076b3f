/*
 * Lists late fees, each row showing a title and an optional term type with its amount. Order comes
 * from a comparator that reads static choices in SortFilterDialog. LateFeeFilter keeps fees whose
 * title contains the search text, sorts the result with the same comparator, and publishes it into
 * the inherited items list before reporting the count to filterListener. Selected rows are
 * highlighted, and a view holder stored in the row tag avoids repeated view lookups.
 */
package app.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.TextView;

import app.database.LateFee;
import app.invoice.edit.SortFilterDialog;

import com.vegantaram.android.invoice_free.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class LateFeeAdapter extends BaseInvoiceAdapter{
	/**
	 * Holds the same context that is passed to the base constructor, and getView reads it for
	 * colours, inflation and string arrays.
	 */
	public Context context;

	public LateFeeAdapter(Context context, Filter.FilterListener filterListener){
        super(context, filterListener);
		this.context = context;
		filter = new LateFeeFilter();
	}

    @Override
    public void sort(){
        Collections.sort(items, lateFeeComparator);
        notifyDataSetChanged();
    }

	public static Comparator<LateFee> lateFeeComparator = new Comparator(){

		// lateFeesSort 1 sorts by title (case-insensitive), 2 by amount, 3 by creation time. Other
		// values return 0, which leaves the stable sort's order unchanged.
		public final int compareLateFees(LateFee i1, LateFee i2){
			if(SortFilterDialog.lateFeesSort == 1){
				return i1.title.compareToIgnoreCase(i2.title);
			}else if(SortFilterDialog.lateFeesSort == 2){
				return i1.amount.compareTo(i2.amount);
			}else if(SortFilterDialog.lateFeesSort == 3){
				return i1.createdAt.compareTo(i2.createdAt);
			}
			return 0;
		}
		@Override
		public int compare(Object lhs, Object rhs)
		{
			LateFee i1 = (LateFee) lhs;
			LateFee i2 = (LateFee) rhs;
			int cmp;
			// Here only orderSort 2 reverses the order, while InvoiceAdapter reverses on anything
			// but 1. So with orderSort 0, invoices sort descending and late fees sort ascending.
			if(SortFilterDialog.orderSort == 2){
				cmp = compareLateFees(i2, i1);
			}else{
				cmp = compareLateFees(i1, i2);
			}
			return cmp;
		}

	};

	@Override
	public long getItemId(int position) {
		return ((LateFee) items.get(position)).lateFeeId.longValue();
	}
	
	@Override
	public View getView(int position, View rowView, ViewGroup parent)
	{
		// reuse views
		if (rowView == null)
		{
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = inflater.inflate(R.layout.row_late_fees, parent, false);
			// configure view holder
			LateFeeViewHolder viewHolder = new LateFeeViewHolder();
			viewHolder.title = (TextView) rowView.findViewById(R.id.lfTitle);
			viewHolder.amount = (TextView) rowView.findViewById(R.id.lfAmount);
			rowView.setTag(viewHolder);
		}

		// fill data
		LateFeeViewHolder holder = (LateFeeViewHolder) rowView.getTag();
        LateFee i = (LateFee) items.get(position);
		// Selected rows use the border colour. Others are reset to transparent so recycled rows
		// lose an old highlight.
		if(selectedPositions.contains(position)) {
			rowView.setBackgroundColor(ContextCompat.getColor(context, R.color.colorBgBorder));
		}else{
			rowView.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
		}
		holder.title.setText(i.title);
        String amountText = "";
        // termType 0 shows no amount. Otherwise termType - 1 indexes the term-type string array,
        // so termType 1 uses its first entry.
        if(i.termType != 0){
            amountText = " [" + context.getResources().getStringArray(R.array.lfTermType_array)[i.termType - 1] +
                    " " + i.formatAmount() + "]";
        }
		holder.amount.setText(amountText);

		return rowView;
	}
	public static class LateFeeViewHolder {
		public TextView title, amount;
	}

	 public class LateFeeFilter extends Filter {

        @Override
        public FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            LateFeeAdapter.this.constraint = constraint;
            // With no search text, the result is allItems itself, not a copy, so the sort below
            // reorders allItems in place.
            if(constraint != null && !constraint.toString().isEmpty()) {
                String lConstraint = constraint.toString().toLowerCase();
                int count = allItems.size();
                ArrayList<LateFee> filteredLateFee = new ArrayList<>(count);
                for (int b=0; b<count; b++) {
                    LateFee i = (LateFee) allItems.get(b);
                    boolean add = false;
                    if(i.title.toLowerCase().contains(lConstraint)){
                        add = true;
                    }
                    if(add){
                        filteredLateFee.add(i);
                    }
                }
                results.values = filteredLateFee;
                results.count = filteredLateFee.size();
            }else{
                results.values = allItems;
                results.count = allItems.size();
            }
            Collections.sort((List)results.values, lateFeeComparator);
            return results;
        }

        @Override
        public void publishResults(CharSequence constraint, FilterResults results) {
            // Replaces the visible list's contents, redraws the list, and reports the number of
            // matching fees to the listener.
            items.clear();
            items.addAll((ArrayList<LateFee>)results.values);
            notifyDataSetChanged();
            filterListener.onFilterComplete(results.count);
        }
    }
	 
}
