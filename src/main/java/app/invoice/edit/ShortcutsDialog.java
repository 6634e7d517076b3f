/*
 * A dialog offers shortcuts: buttons that create an invoice of one of up to four types, and two
 * buttons that jump to navigation menu entries. onCreateView inflates the layout, labels the type
 * rows with InvoiceUtils.userService.names() and sends every button click to onClick. A type click
 * stores the chosen type id in selectedShortcutId and passes this fragment as callback to
 * InvoiceUtils.handlePlanAction. onResponse later reads that field to build, insert and open the
 * invoice, so the field must be set before any response arrives.
 */
package app.invoice.edit;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.chart.AppConstants;
import app.chart.InvoiceUtils;
import app.database.Invoice;
import app.database.InvoiceStore;
import app.database.InvoiceTypeRepository;
import app.invoice.callback.PostRequestTask;
import app.invoice.callback.ResponseCallback;
import com.meltadex.android.MainActivity;
import com.vegantaram.android.invoice_free.R;

public class ShortcutsDialog extends android.support.v4.app.DialogFragment implements
		View.OnClickListener, ResponseCallback {
	public ViewGroup rootView;
	public InvoiceTypeRepository shortcutStore;
	public Long selectedShortcutId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(0, R.style.AppTheme_PickerDialog);
		
		// When recreated from saved state, the dialog dismisses itself instead of rebuilding.
		if (savedInstanceState != null) {
			dismiss();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ViewGroup view = (ViewGroup) inflater.inflate(
				R.layout.dialog_shortcuts, container);
		rootView = view;
		Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
		toolbar.setTitle("Shortcuts");

		shortcutStore = new InvoiceTypeRepository(MainActivity.session);

		TextView inType1Text = (TextView) view.findViewById(R.id.inType1Text);
		TextView inType2Text = (TextView) view.findViewById(R.id.inType2Text);
		TextView inType3Text = (TextView) view.findViewById(R.id.inType3Text);
		TextView inType4Text = (TextView) view.findViewById(R.id.inType4Text);
		// The names array needs at least three entries, and a fourth when the credit-note toggle
		// equals ROLE_ADMIN, or the indexing below throws.
		String titles[] = InvoiceUtils.userService.names();
		
		inType1Text.setText(titles[0]);
		inType2Text.setText(titles[1]);
		inType3Text.setText(titles[2]);

		// The fourth label and the button's visibility change only under this toggle value;
		// otherwise they keep whatever the layout gives them.
		if (InvoiceUtils.settings.creditNoteToggle == AppConstants.ROLE_ADMIN) {
			inType4Text.setText(titles[3]);
		}

		view.findViewById(R.id.createInType1Btn).setOnClickListener(this);
		view.findViewById(R.id.createInType2Btn).setOnClickListener(this);
		view.findViewById(R.id.createInType3Btn).setOnClickListener(this);
		view.findViewById(R.id.createInType4Btn).setOnClickListener(this);
		
		if (InvoiceUtils.settings.creditNoteToggle == AppConstants.ROLE_ADMIN) {
			view.findViewById(R.id.createInType4Btn).setVisibility(
					View.VISIBLE);
		}

		view.findViewById(R.id.manageClientsBtn).setOnClickListener(this);
		view.findViewById(R.id.manageProductsBtn).setOnClickListener(this);
		
		InvoiceUtils.setLayoutColor(android.R.color.white,
				(LinearLayout) view.findViewById(R.id.createOptionLl), getActivity());
		InvoiceUtils.setLayoutColor(R.color.colorBg,
				(LinearLayout) view.findViewById(R.id.topCreateLl), getActivity());
		InvoiceUtils.setLayoutColor(android.R.color.white,
				(LinearLayout) view.findViewById(R.id.manageOptionsLl), getActivity());
		InvoiceUtils.setLayoutColor(R.color.colorBg,
				(LinearLayout) view.findViewById(R.id.manageOptionsHeaderLl), getActivity());
		return view;
	}

	// Creates an invoice of the selected type and opens it
	@Override
	public void onResponse(Object response) {
		Invoice newInvoice = new Invoice();
		newInvoice.typeId = selectedShortcutId;
		// The invoice number comes from the response, and the object returned by insert replaces
		// the local one before it is opened.
		newInvoice.userInvoiceId = InvoiceUtils.parseUserId(response);
		newInvoice = new InvoiceStore(MainActivity.session).insert(newInvoice);

		InvoiceUtils.openInvoice(getContext(), newInvoice, false);

		// The response can arrive after the dialog is no longer visible, so it dismisses only
		// while visible.
		if (isVisible()) {
			dismiss();
		}
	}

	// Cancels a progress dialog that is still showing
	@Override
	public void onPause() {
		super.onPause();
		// progressDialog is a static field shared with PostRequestTask and stays null until one is
		// created, hence the check.
		if (PostRequestTask.progressDialog != null
				&& PostRequestTask.progressDialog.isShowing()) {
			PostRequestTask.progressDialog.cancel();
		}
	}

	@Override
	public void onClick(View view) {

		int id = view.getId();

		switch (id) {

		// Navigation buttons are handled and returned here, so the next switch only sees type
		// buttons. Menu items 1 and 4 are chosen by position.
		case R.id.manageClientsBtn:
			((MainActivity) getActivity()).onNavigationItemSelected(MainActivity.navigationView.getMenu()
					.getItem(1));
			dismiss();
			return;

		case R.id.manageProductsBtn:
			((MainActivity) getActivity()).onNavigationItemSelected(MainActivity.navigationView.getMenu()
					.getItem(4));
			dismiss();
			return;
		}

		// The starting value is never used: each type button overwrites it, and any other id
		// returns. For example, createInType3Btn gives index 2.
		int index = 1;

		switch (id) {
		case R.id.createInType1Btn:
			index = 0;
			break;

		case R.id.createInType2Btn:
			index = 1;
			break;

		case R.id.createInType3Btn:
			index = 2;
			break;

		case R.id.createInType4Btn:
			index = 3;
			break;

		default:
			return;
		}
		
		// The type list is read at the same position as the label row shown for that button.
		selectedShortcutId = InvoiceTypeRepository.types.get(index).id;
		
		InvoiceUtils.handlePlanAction(selectedShortcutId, this,getActivity(), "fragment_shortcuts");
	}

}
