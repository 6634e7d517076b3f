/*
 * Shows an invoice's line items as rows with title, discount, calculation and tax text, and an
 * optional item code. Each row recalculates its item before display. Two shared listeners hang off
 * every row: one opens a help dialog for the calculation or tax help button, and one hands a drag
 * start to the host activity's drag list. getView stores an ItemViewHolder as the row tag, so
 * recycled rows skip the view lookups.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.chart.InvoiceUtils;
import app.database.Invoice;
import app.database.Item;
import app.dragdrop.DragAdapterWrapper;

import com.meltadex.android.dragdroplist.DragListViewListener;
import com.meltadex.android.invoiceActivity;
import com.vegantaram.android.invoice_free.R;

import java.math.BigDecimal;
import java.math.BigInteger;

public class ItemAdapter extends BaseInvoiceAdapter{

	public BigInteger itemNumber;

	public ItemAdapter(Context context, Filter.FilterListener filterListener, BigInteger itemNumber){
        super(context, filterListener);
		this.itemNumber = itemNumber;
	}

	@Override
	public long getItemId(int position) {
		return ((Item) items.get(position)).itemId.longValue();
	}

	@Override
	public View getView(int position, View rowView, ViewGroup parent)
	{
		// reuse views
		if (rowView == null)
		{
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = inflater.inflate(R.layout.row_item, parent, false);
			// configure view holder
			ItemViewHolder viewHolder = new ItemViewHolder();
			viewHolder.title = (TextView) rowView.findViewById(R.id.itTitle);
			viewHolder.discountText = (TextView) rowView.findViewById(R.id.itemDiscText);
			viewHolder.calc = (TextView) rowView.findViewById(R.id.itemCalc);
			viewHolder.taxRelativeLayout = (RelativeLayout) rowView.findViewById(R.id.itemTaxRl);
			viewHolder.taxCalc = (TextView) rowView.findViewById(R.id.itemTaxCalc);
			viewHolder.description = (TextView) rowView.findViewById(R.id.itDesc);
			viewHolder.codeNoText = (TextView) rowView.findViewById(R.id.itCodeNoText);
			viewHolder.helpButton = (ImageButton)rowView.findViewById(R.id.helpItemCalcBtn);
			viewHolder.helpTaxButton = (ImageButton)rowView.findViewById(R.id.helpItemTaxCalcBtn);
			viewHolder.dragButton = (ImageButton)rowView.findViewById(R.id.dragDropBtn);
			viewHolder.dragBackground = (LinearLayout)rowView.findViewById(R.id.dragDropBtnBg);
			viewHolder.subTaxesLayout = (LinearLayout) rowView.findViewById(R.id.subTaxesLl);
			rowView.setTag(viewHolder);
		}

		// fill data
		ItemViewHolder holder = (ItemViewHolder) rowView.getTag();
		Item i = (Item) items.get(position);
		// Recalculates first so the calculation and tax texts below reflect the item's current
		// fields.
		i.calculate();
		holder.title.setText(i.title);
		String discountText = "";
		// Discount text appears only for a non-zero discount. discType 0 formats it as a
		// percentage with a trailing "%"; any other type formats it as money. A zero discount
		// leaves an empty string, which also clears a recycled row.
		if(i.discount.compareTo(BigDecimal.ZERO) != 0){
            if(i.discType == 0){
				discountText = " [Discount.: "
						+ InvoiceUtils.formatMoney(i.discount, false, true, false, false)
						+ "%]";
			}else{
				discountText = " [Discount.: "
						+ InvoiceUtils.formatMoney(i.discount, true, true, false, false)
						+ ']';
			}
		}
		holder.discountText.setText(discountText);
		holder.description.setText(i.description);
		// codeToggle 0 hides the code line for every row. Otherwise it shows "label : code" when
		// the item has a code and hides the line when it does not.
		if (InvoiceUtils.settings.codeToggle == 0) {
			holder.codeNoText.setVisibility(View.GONE);
		}else {
			if (i.itemCode != null) {
				holder.codeNoText.setText(InvoiceUtils.settings.codeLabel + " : " + i.itemCode);
				holder.codeNoText.setVisibility(View.VISIBLE);
			} else {
				holder.codeNoText.setVisibility(View.GONE);
			}
		}
		Invoice istg = i.settings;
		// taxInclusive 2 hides the tax block. The discount text is visible only for discount modes
		// 1, 4 and 5.
		holder.taxRelativeLayout.setVisibility(istg.taxInclusive == 2 ? View.GONE : View.VISIBLE);
		if(istg.discountMode == 1 || istg.discountMode == 4 ||
                istg.discountMode == 5){
			holder.discountText.setVisibility(View.VISIBLE);
		}else{
			holder.discountText.setVisibility(View.GONE);
		}

		holder.helpButton.setOnClickListener(helpClickListener);
		holder.helpTaxButton.setOnClickListener(helpClickListener);
		// txType 1 hides the sub-tax area. txType 3 shows it and empties it. For any other type
		// the calculation texts are not set, so a recycled row keeps its earlier values.
		if(i.tax.txType == 1){
			holder.calc.setText(i.formatCalculation());
			holder.taxCalc.setText(i.describeTax());
			holder.subTaxesLayout.setVisibility(View.GONE);
		}else if(i.tax.txType == 3){
			holder.subTaxesLayout.setVisibility(View.VISIBLE);
			holder.subTaxesLayout.removeAllViews();
			holder.calc.setText(i.formatCalculation());
			holder.taxCalc.setText(i.describeTax());
		}
		// The row position is kept on the drag handle's tag so the shared touch listener knows
		// which row was touched.
		holder.dragButton.setTag(position);
		holder.dragButton.setOnTouchListener(dragTouchListener);
		InvoiceUtils.setLayoutColor(android.R.color.white, holder.dragBackground, (Activity) context);
		return rowView;
	}

	public static class ItemViewHolder {
		public TextView title, discountText, calc, taxCalc, description, codeNoText;
		public RelativeLayout taxRelativeLayout;
		public ImageButton helpButton, helpTaxButton, dragButton;
		public LinearLayout dragBackground, subTaxesLayout;
	}

	/**
	 * One listener serves both help buttons and picks the message by the clicked view's id. The
	 * calculation help string is parsed as HTML, while the tax help is shown as plain text. OK
	 * simply closes the dialog.
	 */
	public View.OnClickListener helpClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
            AlertDialog.Builder helpDialog = new AlertDialog.Builder(context);
            String title = context.getString(R.string.helpText);
            helpDialog.setTitle(title);
            DialogInterface.OnClickListener okClick = new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }};
            helpDialog.setPositiveButton("OK", okClick);
            switch (view.getId()){
                case R.id.helpItemCalcBtn:{
                    Spanned help = Html.fromHtml(context.getString(R.string.helpItemCalc));
                    helpDialog.setMessage(help);
                    break;
                }
                case R.id.helpItemTaxCalcBtn:{
                    String help = context.getString(R.string.helpItemTaxCalc);
                    helpDialog.setMessage(help);
                    break;
                }
            }
            helpDialog.show();
		}
	};

    /**
     * Dragging starts only when no rows are selected. The adapter position minus the first visible
     * position gives the child index inside the list, and the drag position is set only if that
     * child is a drag container. Returning false leaves the touch event unconsumed, and the
     * context must be an invoiceActivity for the cast to work.
     */
    public View.OnTouchListener dragTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int position = (Integer)v.getTag();
            if(selectedPositions.size() == 0) {
                DragListViewListener dragListViewController = ((invoiceActivity)context).dragList;
                View view = dragListViewController.getChildAt(position - dragListViewController.getFirstVisiblePosition());
                if (view instanceof DragAdapterWrapper.ItemContainer) {
                    dragListViewController.setDragPosition(position);
                }
            }
            return false;
        }
    };
}
