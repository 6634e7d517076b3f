/*
 * Shows invoices as list rows, orders them with a comparator driven by static choices in
 * SortFilterDialog, and narrows them by type, status, email status and search text. InvoiceFilter
 * walks the inherited allItems list on each filter pass, keeps matching invoices, sorts them with
 * the same comparator, and then replaces the inherited items list and reports the count to
 * filterListener. sort() reorders only items, so a later filter pass rebuilds items from allItems.
 * getView stores an InvoiceViewHolder as the row's tag, so recycled rows skip view lookups but
 * must have every field reset.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.chart.AppConstants;
import app.chart.InvoiceUtils;
import app.database.Client;
import app.database.Invoice;
import app.invoice.edit.SortFilterDialog;

import com.vegantaram.android.invoice_free.R;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class InvoiceAdapter extends BaseInvoiceAdapter{

    /**
     * Only typeId is read from this invoice: when it is non-null, the filter skips the
     * invoice-type match and sends every invoice to the status check.
     */
    public Invoice client;
    public InvoiceAdapter(Context context, Filter.FilterListener filterListener, Invoice client){
        super(context, filterListener);
        filter = new InvoiceFilter();
        this.client = client;
    }
	/**
	 * The comparator reads the static sort fields on every call, so choices changed in the dialog
	 * take effect on the next sort or filter pass. It is a raw Comparator and casts each argument
	 * to Invoice.
	 */
	public static Comparator<Invoice> invoiceComparator = new Comparator(){

		// invoiceSort picks the key: 1 user invoice id, 2 invoice date, 3 creation time, 4 client
		// name (case-insensitive), 5 client email. Any other value returns 0, and since
		// Collections.sort is stable the list keeps its current order.
		public final int compareInvoices(Invoice i1, Invoice i2){
			if(SortFilterDialog.invoiceSort == 1){
				return i1.userInvoiceId.compareTo(i2.userInvoiceId);
			}else if(SortFilterDialog.invoiceSort == 2){
				Timestamp d1 = i1.invoiceDate;
				Timestamp d2 = i2.invoiceDate;
				// A null date counts as smallest, so comparing null with a date gives -1: undated
				// invoices come first in ascending order and last when reversed.
				if(d1 == null && d2 == null){
					return 0;
				}
				if(d1 == null && d2 != null){
					return -1;
				}
				if(d1 != null && d2 == null){
					return 1;
				}
				return d1.compareTo(d2);
			}else if(SortFilterDialog.invoiceSort == 3){
				return i1.createdAt.compareTo(i2.createdAt);
			}else if(SortFilterDialog.invoiceSort == 4){
				// An invoice with no client is treated as having no name, so it sorts with the
				// null names.
				String s1 = i1.client != null? i1.client.clientName : null;
				String s2 = i2.client != null? i2.client.clientName : null;
				if(s1 == null && s2 == null){
					return 0;
				}
				if(s1 == null && s2 != null){
					return -1;
				}
				if(s1 != null && s2 == null){
					return 1;
				}
				return s1.compareToIgnoreCase(s2);
			}else if(SortFilterDialog.invoiceSort == 5){
				String s1 = i1.client != null? i1.client.email1 : null;
				String s2 = i2.client != null? i2.client.email1 : null;
				if(s1 == null && s2 == null){
					return 0;
				}
				if(s1 == null && s2 != null){
					return -1;
				}
				if(s1 != null && s2 == null){
					return 1;
				}
				return s1.compareToIgnoreCase(s2);
			}
			return 0;
		}
		@Override
		public int compare(Object lhs, Object rhs)
		{
			Invoice i1 = (Invoice) lhs;
			Invoice i2 = (Invoice) rhs;
			int cmp;
			// orderSort 1 compares in natural order. Any other value swaps the arguments, which
			// reverses the order, for example newest date first.
			if(SortFilterDialog.orderSort == 1){
				cmp = compareInvoices(i1, i2);
			}else{
				cmp = compareInvoices(i2, i1);
			}
			return cmp;
		}

	};

	@Override
    public void sort(){
        Collections.sort(items, invoiceComparator);
        notifyDataSetChanged();
    }

	@Override
	public long getItemId(int position) {
		// The row id is the invoice's own id narrowed to long rather than the position, so it
		// stays with the invoice after sorting or filtering.
		return ((Invoice) items.get(position)).invoiceId.longValue();
	}
	
	@Override
	public View getView(int position, View rowView, ViewGroup parent)
	{
		// reuse views
		if (rowView == null)
		{
			// Inflation and the findViewById lookups run only for a new row; recycled rows reuse
			// the holder stored in the tag.
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = inflater.inflate(R.layout.row_invoice, parent, false);
			// configure view holder
			InvoiceViewHolder viewHolder = new InvoiceViewHolder();
			viewHolder.id = (TextView) rowView.findViewById(R.id.inId);
			viewHolder.grandTotal = (TextView) rowView.findViewById(R.id.inGrandTotal);
			viewHolder.date = (TextView) rowView.findViewById(R.id.inDate);
			viewHolder.clientName = (TextView) rowView.findViewById(R.id.cName);
			viewHolder.clientNameLabel = (TextView) rowView.findViewById(R.id.cNameLabel);
			viewHolder.clientEmail = (TextView) rowView.findViewById(R.id.cEmail1);
			viewHolder.typeIdText = (TextView) rowView.findViewById(R.id.inTypeIdText);
			viewHolder.billingAddress = (TextView) rowView.findViewById(R.id.billingAddress);
			viewHolder.due = (TextView) rowView.findViewById(R.id.inDue);
			viewHolder.dueLabel = (TextView) rowView.findViewById(R.id.inDueLabel);
			viewHolder.type = (TextView) rowView.findViewById(R.id.inType);
			viewHolder.statusBg = (LinearLayout) rowView.findViewById(R.id.inStatBgView);
			viewHolder.typeInvoicesText = (TextView) rowView.findViewById(R.id.inTypeInvoicesText);
			viewHolder.usersOfClientText = (TextView) rowView.findViewById(R.id.assoInIdUsersOfCn);
			viewHolder.usersLayout = (LinearLayout) rowView.findViewById(R.id.assoInIdUsersLl);
			rowView.setTag(viewHolder);
		}

		// fill data
		InvoiceViewHolder holder = (InvoiceViewHolder) rowView.getTag();
		Invoice i = (Invoice) items.get(position);
		// A missing invoice type yields 0, so that invoice is treated like any type other than 2
		// and shows its status and due.
		int typeId = i.invoiceType != null ? i.invoiceType.typeCode : 0;
		holder.id.setText(Invoice.describeType(i));
		holder.grandTotal.setText(InvoiceUtils.formatMoney(i.grandTotal, true, true, false, false));

		BigDecimal due = i.due;
		holder.due.setText(due != null ? InvoiceUtils.formatMoney(due, true, true, false, false) : "");
        Timestamp date = i.invoiceDate;
        if(date != null){
            holder.date.setVisibility(View.VISIBLE);
            holder.date.setText(InvoiceUtils.longDateFormat.format(date));
        }else{
            holder.date.setVisibility(View.GONE);
        }

		Client c = i.client;
		if(c != null){
			// A null or empty client name hides both the name and its "Client:" label, so no bare
			// label is left in the row.
			if(c.clientName == null || c.clientName.equals("")){
				holder.clientName.setVisibility(View.GONE);
				holder.clientNameLabel.setVisibility(View.GONE);
			}else{
				holder.clientName.setVisibility(View.VISIBLE);
				holder.clientNameLabel.setVisibility(View.VISIBLE);
				holder.clientName.setText(c.clientName != null? c.clientName : "");
				holder.clientNameLabel.setText(c.clientName != null? "Client:" : "");
			}
			if(c.email1 != null){
				holder.clientEmail.setVisibility(View.VISIBLE);
				holder.clientEmail.setText(c.email1 != null? c.email1 : "");
			}else{
				holder.clientEmail.setVisibility(View.GONE);
			}
			if(c.billingStreet1 != null){
				holder.billingAddress.setVisibility(View.VISIBLE);
				holder.billingAddress.setText(c.billingStreet1 != null? c.billingStreet1 : "");
			}else{
				holder.billingAddress.setVisibility(View.GONE);
			}
		}else{
			holder.clientName.setVisibility(View.GONE);
			holder.clientNameLabel.setVisibility(View.GONE);
			holder.clientEmail.setVisibility(View.GONE);
			holder.billingAddress.setVisibility(View.GONE);
		}
		//hide/show due and status
		holder.statusBg.setVisibility(View.VISIBLE);
		holder.dueLabel.setVisibility(View.VISIBLE);
		holder.due.setVisibility(View.VISIBLE);
		if (typeId == 2) {
			holder.dueLabel.setVisibility(View.GONE);
			holder.due.setVisibility(View.GONE);
			holder.statusBg.setVisibility(View.GONE);
		}
		holder.typeIdText.setText(i.invoiceType != null ? i.invoiceType.description : null);
		byte status = i.status;
		// Status 1, 2 and 3 each get a label and a background colour, with recurring invoices
		// using a second set of labels. Any other status shows the error text and the error
		// colour.
		if(typeId != 2){
			if (status == 1) {
				holder.type.setText(i.recurring ? R.string.openText : R.string.unpaidText);
				InvoiceUtils.setLayoutColor(R.color.colorUnpaidInvoices, (LinearLayout) rowView.findViewById(R.id.inStatBgView), (Activity) context);

			} else if (status == 2) {
				holder.type.setText(i.recurring ? R.string.pUsedText : R.string.pPaidText);
				InvoiceUtils.setLayoutColor(R.color.colorPpaidInvoices, (LinearLayout) rowView.findViewById(R.id.inStatBgView), (Activity) context);

			} else if (status == 3) {
				holder.type.setText(i.recurring ? R.string.closedText : R.string.inPaidText);
				InvoiceUtils.setLayoutColor(R.color.colorPaidInvoices, (LinearLayout) rowView.findViewById(R.id.inStatBgView), (Activity) context);

			} else {
				holder.type.setText(R.string.title_error);
				InvoiceUtils.setLayoutColor(R.color.colorErrorInvoices, (LinearLayout) rowView.findViewById(R.id.inStatBgView), (Activity) context);
			}
		}
		// Joins the related invoices' descriptions with ", " and puts no separator after the last
		// one: three related invoices give "A, B, C". The block is hidden when the list is empty.
		if(i.recurring){
			holder.usersLayout.setVisibility(i.relatedInvoices.size() > 0? View.VISIBLE : View.GONE);
			int size = i.relatedInvoices.size();
			String usersStr = "";
			for(int b=0; b<size; b++){
				usersStr += Invoice.describeType(i.relatedInvoices.get(b));
				if(i.relatedInvoices.size() - 1 != b){
					usersStr += ", ";
				}
			}
			holder.usersOfClientText.setText(usersStr);
		}else{
			holder.usersLayout.setVisibility(View.GONE);
		}

		rowView.setTag(R.string.rowColorTagKey, android.R.color.transparent);
		// Rows at selected positions get the border colour. Every other row is set back to
		// transparent so a recycled row does not keep an old highlight.
		if(selectedPositions.contains(position)) {
			rowView.setBackgroundColor(ContextCompat.getColor(context, R.color.colorBgBorder));
		}else{
			rowView.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
		}

		// Email status 1, 2 and 3 colour the email indicator. For any other value no colour is
		// set, so a recycled row keeps its previous indicator colour.
		if(i.emailStatus == 1){
			InvoiceUtils.setLayoutColor(R.color.colorUnpaidInvoices, (LinearLayout)rowView.findViewById(R.id.inEmailStatLl), (Activity) context);
		}else if(i.emailStatus == 2){
			InvoiceUtils.setLayoutColor(R.color.colorPaidInvoices, (LinearLayout)rowView.findViewById(R.id.inEmailStatLl), (Activity) context);
		}else if(i.emailStatus == 3){
			InvoiceUtils.setLayoutColor(R.color.colorPpaidInvoices, (LinearLayout)rowView.findViewById(R.id.inEmailStatLl), (Activity) context);
		}
		return rowView;
	}

	public static class InvoiceViewHolder {
		public TextView id, date, due, dueLabel, clientName, clientNameLabel, clientEmail, billingAddress, grandTotal, type, typeIdText, typeInvoicesText, usersOfClientText;
		public LinearLayout statusBg, usersLayout;
	}

	/**
	 * Android's Filter runs performFiltering on a worker thread and publishResults on the UI
	 * thread, so only publishResults touches items and notifies the list.
	 */
	public class InvoiceFilter extends Filter {

	@Override
	public FilterResults performFiltering(CharSequence constraint) {
		FilterResults results = new FilterResults();
		// Stores the search text on the adapter before filtering.
		InvoiceAdapter.this.constraint = constraint;
		int count = allItems.size();
		ArrayList<Invoice> filteredItems = new ArrayList<>(count);
		Invoice i;
		for (int b=0; b<count; b++) {
			i = (Invoice) allItems.get(b);
			if(client.typeId != null){
				filterByStatus(filteredItems, i, i.invoiceType.typeCode, constraint);
			}else{
				// When creditNoteToggle equals ROLE_USER, a type choice of 4 is rewritten to 1 in
				// the shared dialog state. The change lasts beyond this pass, and only invoices
				// with type code 1 are then kept.
				if(InvoiceUtils.settings.creditNoteToggle == AppConstants.ROLE_USER &&  SortFilterDialog.invoiceTypeSort == 4){
					SortFilterDialog.invoiceTypeSort = 1;
				}
				if (i.invoiceType.typeCode == SortFilterDialog.invoiceTypeSort) {
					filterByStatus(filteredItems, i, i.invoiceType.typeCode, constraint);
				}
			}
		}

		results.values = filteredItems;
		results.count = filteredItems.size();
		// Sorting here on the worker thread means the list published to the UI is already in
		// comparator order.
		Collections.sort((List) results.values, invoiceComparator);
		return results;
	}

	/**
	 * For types other than 2, the status must equal invoiceStatusSort; a choice of 5 instead
	 * accepts status 1 or 2, and 6 accepts any status. Then the email status must equal
	 * emailStatusSort, or emailStatusSort must be 4, which accepts any. Example: with choices 5
	 * and 4, an invoice with status 2 and email status 3 passes. Type 2 invoices skip the status
	 * check.
	 */
	public final void filterByStatus(ArrayList<Invoice> filteredItems, Invoice i, long typeId, CharSequence constraint){
		byte status = i.status;
		byte eStatus = i.emailStatus;
		if (2 != typeId) {
			if (status == SortFilterDialog.invoiceStatusSort) {
				if(eStatus == SortFilterDialog.emailStatusSort){
					addIfTextMatches(filteredItems, i, constraint);
				}else if(SortFilterDialog.emailStatusSort == 4){
					addIfTextMatches(filteredItems, i, constraint);
				}
			} else if (SortFilterDialog.invoiceStatusSort == 5 &&
					(status == 1 || status == 2)) {
				if(eStatus == SortFilterDialog.emailStatusSort){
					addIfTextMatches(filteredItems, i, constraint);
				}else if(SortFilterDialog.emailStatusSort == 4){
					addIfTextMatches(filteredItems, i, constraint);
				}
			}else if(SortFilterDialog.invoiceStatusSort == 6){
				if(eStatus == SortFilterDialog.emailStatusSort){
					addIfTextMatches(filteredItems, i, constraint);
				}else if(SortFilterDialog.emailStatusSort == 4){
					addIfTextMatches(filteredItems, i, constraint);
				}
			}
		} else {
			if(eStatus == SortFilterDialog.emailStatusSort){
				addIfTextMatches(filteredItems, i, constraint);
			}else if(SortFilterDialog.emailStatusSort == 4){
				addIfTextMatches(filteredItems, i, constraint);
			}
		}
	}
	/**
	 * A null or empty constraint adds every invoice. Otherwise the invoice is added if the
	 * lowercased text appears in any of these: the user id (kind 0), the custom text (kind 1), the
	 * client name, the email, or the formatted total. Example: "12" matches a kind 0 invoice with
	 * user id 120.
	 */
	public final void addIfTextMatches(ArrayList<Invoice> filteredItems, Invoice invoice, CharSequence constraint){
		if(constraint != null && !constraint.toString().isEmpty()){
			String lConstraint = constraint.toString().toLowerCase();
			boolean add = false;
			Client c = invoice.client;
			String clientEmail = c != null? c.email1 : null;
			String userInvoiceId = String.valueOf(invoice.userInvoiceId);
			String customText = invoice.customText;
			// The total is formatted as text so that typing part of an amount can match it.
			String subTotal = InvoiceUtils.formatMoney(invoice.grandTotal, false, true, false, false);
			if((invoice.kind == 0 && userInvoiceId.contains(lConstraint))
					|| invoice.kind == 1 && customText.toLowerCase().contains(lConstraint.toLowerCase())
					|| (c != null && c.clientName.toLowerCase().contains(lConstraint))
					|| (clientEmail != null && clientEmail.toLowerCase().contains(lConstraint))
					|| subTotal.contains(lConstraint)
					){
				add = true;
			}
			if(add){
				filteredItems.add(invoice);
			}
		}else{
			filteredItems.add(invoice);
		}
	}
	@Override
	public void publishResults(CharSequence constraint, FilterResults results) {
		// Clears and refills the inherited items list in place, then passes the kept count to the
		// listener.
		items.clear();
		items.addAll((ArrayList<Invoice>) results.values);
		notifyDataSetChanged();
		filterListener.onFilterComplete(results.count);
	}
}
}
