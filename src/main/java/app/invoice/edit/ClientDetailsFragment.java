/*
 * Shows a read-only dialog of a client's billing, shipping and contact details, taken either from
 * a Client directly or from the client attached to an Invoice. newInstance stores the record and
 * its kind in static fields. onCreateView then looks up the views, shows or hides the rows that
 * depend on the kind, and calls populateFields. onResponse reloads the record from
 * TabListFragment.repository and fills the views again. Because target and targetType are static,
 * every instance reads whatever was set last, so newInstance must run before the dialog's view is
 * created; absent values are shown as "-".
 */
package app.invoice.edit;

import android.support.v4.app.DialogFragment;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import app.chart.InvoiceUtils;
import app.database.BaseRecord;
import app.database.Client;
import app.database.ClientDao;
import app.database.Invoice;
import app.database.InvoiceStore;
import app.invoice.callback.ResponseCallback;
import com.vegantaram.android.invoice_free.R;

public class ClientDetailsFragment
	extends DialogFragment
	implements View.OnClickListener, ResponseCallback {

	/**
	 * Static, so it is shared by all instances of this fragment and replaced on each newInstance
	 * call or onResponse reload.
	 */
	public static Object target; //Invoice or Client instance. Decide based on the targetType
	public static byte targetType; // 1: client, 2: invoice
	/**
	 * Each view is assigned in onCreateView and written by populateFields, so all of them stay
	 * null until onCreateView has run.
	 */
	public TextView billingAddress, shippingAddress, email1, email3,
		customField1Title, customField1Value,
		customField2Title, customField2Value,
		customField3Title, customField3Value,
		customField4Title, customField4Value,
		contactNo1, contactNo2, primaryContact, companyName, comment, bank,
		poNumber, poNumberTitle, billName, shipName;
	public LinearLayout bankLayout;
	public Button saveButton, cancelButton, okButton;

	/**
	 * Fragments are re-created by the framework through a public no-argument constructor, so this
	 * one must remain.
	 */
	public ClientDetailsFragment() {
	}

	/**
	 * Stores the record in the static fields rather than in fragment arguments, so the returned
	 * fragment carries no state of its own. The byte must be 1 for a Client or 2 for an Invoice;
	 * any other value makes populateFields take its final branch, which writes "-" into the main
	 * views.
	 */
	public static ClientDetailsFragment newInstance(BaseRecord targetObject, byte target) {
		ClientDetailsFragment fragment = new ClientDetailsFragment();
		ClientDetailsFragment.target = targetObject;
		ClientDetailsFragment.targetType = target;
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Style 0 is DialogFragment.STYLE_NORMAL; the picker-dialog theme gives the dialog its
		// look.
		this.setStyle(0, R.style.AppTheme_PickerDialog);
	}

	/**
	 * Writes the current target into the views. It must run after onCreateView has looked up every view,
	 * because it calls setText on those fields.
	 */
	private void populateFields() {
		// Stays null when targetType is neither 1 nor 2, or when an Invoice has no client, which
		// sends control to the final else branch.
		Client data = null;
		if (ClientDetailsFragment.targetType == 1) {
			data = (Client) ClientDetailsFragment.target;
		}
		else if (ClientDetailsFragment.targetType == 2) {
			Invoice invData = ((Invoice) ClientDetailsFragment.target);
			data = invData.client;
			// The PO text is written for every invoice, but onCreateView makes its row visible
			// only for certain invoice type codes.
			if (invData.poNumber != null) {
				this.poNumber.setText(invData.poNumber);
			}
			else {
				this.poNumber.setText("-");
			}
		}
		if (null != data) {
			//Bill to section
			if (data.clientName != null) {
				this.billName.setText(data.clientName);
			}
			else {
				this.billName.setText("-");
			}
			// When every part is set, the result has a street line followed by a "city, state
			// -zip" line. For example, street1 "12 Main St", city "Springfield", state "IL" and
			// zip "62701" give "12 Main St\nSpringfield, IL -62701".
			if (data.billingStreet1 == null && data.billingStreet2 == null &&
				data.billingCity == null && data.billingState == null && data.billingZip == null) {
				this.billingAddress.setText("-");
			}
			else {
				StringBuilder builder = new StringBuilder();
				// A street line ends with a newline only when street2, city or state follows it,
				// so the text never ends in a line break. With only street1 and zip set, the
				// result stays on one line: "12 Main St -62701".
				if (data.billingStreet1 != null) {
					if (data.billingStreet2 != null || data.billingCity != null ||
						data.billingState != null) {
						builder.append(data.billingStreet1).append("\n");
					}
					else {
						builder.append(data.billingStreet1);
					}
				}
				// Street2 gets a newline only when a city or state line follows it.
				if (data.billingStreet2 != null) {
					builder.append(data.billingCity == null && data.billingState == null ? data.billingStreet2 :
						data.billingStreet2 + "\n");
				}
				// The comma is added only when a state follows, so a city alone shows as
				// "Springfield" with no trailing separator.
				if (data.billingCity != null) {
					StringBuilder appendBuilder = new StringBuilder(data.billingCity);
					if (data.billingState != null) {
						appendBuilder.append(", ");
					}
					builder.append(appendBuilder);
				}
				builder.append(data.billingState == null ? "" : data.billingState);
				// The zip code is separated by " -" only when some other address part is present
				String strToAppend = "";
				if (data.billingStreet2 != null || data.billingCity != null ||
					data.billingState != null || data.billingStreet1 != null) {
					if (data.billingZip != null) {
						strToAppend = " -" + data.billingZip;
					}
				}
				else {
					// With no other address part present, the zip is shown bare, for example
					// "62701", without the " -" prefix.
					strToAppend = data.billingZip == null ? "" : data.billingZip;
				}
				builder.append(strToAppend);
				this.billingAddress.setText(builder.toString());
			}

			// Two addresses are joined by a comma with no space, while the phone pairs below use
			// ", ". Either address alone is shown by itself.
			if (data.email1 != null && data.email2 != null) {
				this.email1.setText(data.email1 + "," + data.email2);
			}
			else if (data.email1 != null) {
				this.email1.setText(data.email1);
			}
			else if (data.email2 != null) {
				this.email1.setText(data.email2);
			}
			else {
				this.email1.setText("-");
			}

			if (data.contactNo1 != null && data.contactNo2 != null) {
				this.contactNo1.setText(data.contactNo1 + ", " + data.contactNo2);
			}
			else if (data.contactNo1 != null) {
				this.contactNo1.setText(data.contactNo1);
			}
			else if (data.contactNo2 != null) {
				this.contactNo1.setText(data.contactNo2);
			}
			else {
				this.contactNo1.setText("-");
			}

			// The views held in primaryContact and companyName receive the fax and website values
			// respectively.
			if (data.clientFax != null) {
				this.primaryContact.setText(data.clientFax);
			}
			else {
				this.primaryContact.setText("-");
			}
			if (data.clientWebsite != null) {
				this.companyName.setText(data.clientWebsite);
			}
			else {
				this.companyName.setText("-");
			}
			if (data.comments != null) {
				this.comment.setText(data.comments);
			}
			else {
				this.comment.setText("-");
			}
			if (data.bankAccountNo != null) {
				this.bank.setText(data.bankAccountNo);
			}
			else {
				this.bank.setText("-");
			}

			if (data.shipToName != null) {
				this.shipName.setText(data.shipToName);
			}
			else {
				this.shipName.setText("-");
			}
			// Shipping lines follow the same rules as billing, including the newline, comma and
			// zip-prefix cases.
			if (data.shipStreet1 == null && data.shipStreet2 == null &&
				data.shipCity == null && data.shipState == null && data.shipZip == null) {
				this.shippingAddress.setText("-");
			}
			else {
				StringBuilder builder = new StringBuilder();
				if (data.shipStreet1 != null) {
					if (data.shipStreet2 != null || data.shipCity != null || data.shipState != null) {
						builder.append(data.shipStreet1).append("\n");
					}
					else {
						builder.append(data.shipStreet1);
					}
				}
				if (data.shipStreet2 != null) {
					builder.append(data.shipCity == null && data.shipState == null ? data.shipStreet2 :
						data.shipStreet2 + "\n");
				}
				// An absent city gives an empty builder here instead of being skipped, which
				// produces the same text as the billing branch.
				StringBuilder appendBuilder = new StringBuilder(data.shipCity == null ? "" : data.shipCity);
				if (data.shipCity != null && data.shipState != null) {
					appendBuilder.append(", ");
				}
				builder.append(appendBuilder).
					append(data.shipState == null ? "" : data.shipState);

				String strToAppend = "";
				if (data.shipStreet1 != null || data.shipStreet2 != null ||
					data.shipState != null || data.shipCity != null) {
					if (data.shipZip != null) {
						strToAppend = " -" + data.shipZip;
					}
				}
				else {
					strToAppend = data.shipZip == null ? "" : data.shipZip;
				}
				builder.append(strToAppend);
				this.shippingAddress.setText(builder.toString());
			}

			if (data.shipEmail1 != null && data.shipEmail2 != null) {
				this.email3.setText(data.shipEmail1 + ", " + data.shipEmail2);
			}
			else if (data.shipEmail1 != null) {
				this.email3.setText(data.shipEmail1);
			}
			else if (data.shipEmail2 != null) {
				this.email3.setText(data.shipEmail2);
			}
			else {
				this.email3.setText("-");
			}

			// A custom field row appears only when its label is set. Without a label, both the
			// title and value views are hidden; a labelled field with no value shows "-".
			if (data.billingCustomField1Label != null) {
				this.customField1Title.setText(data.billingCustomField1Label);
				this.customField1Value.setText(data.billingCustomField1Value == null ?
					"-" : data.billingCustomField1Value);
			}
			else {
				this.customField1Title.setVisibility(View.GONE);
				this.customField1Value.setVisibility(View.GONE);
			}

			if (data.billingCustomField2Label != null) {
				this.customField2Title.setText(data.billingCustomField2Label);
				this.customField2Value.setText(data.billingCustomField2Value == null ?
					"-" : data.billingCustomField2Value);
			}
			else {
				this.customField2Title.setVisibility(View.GONE);
				this.customField2Value.setVisibility(View.GONE);
			}

			// Views 3 and 4 carry the shipping-side custom fields, while views 1 and 2 carry the
			// billing-side ones.
			if (data.shipCustomField1Label != null) {
				this.customField3Title.setText(data.shipCustomField1Label);
				this.customField3Value.setText(data.shipCustomField1Value == null ?
					"-" : data.shipCustomField1Value);
			}
			else {
				this.customField3Title.setVisibility(View.GONE);
				this.customField3Value.setVisibility(View.GONE);
			}

			if (data.shipCustomField2Label != null) {
				this.customField4Title.setText(data.shipCustomField2Label);
				this.customField4Value.setText(data.shipCustomField2Value == null ?
					"-" : data.shipCustomField2Value);
			}
			else {
				this.customField4Title.setVisibility(View.GONE);
				this.customField4Value.setVisibility(View.GONE);
			}
			if (data.shipContactNo1 != null && data.shipContactNo2 != null) {
				this.contactNo2.setText(data.shipContactNo1 + ", " + data.shipContactNo2);
			}
			else if (data.shipContactNo1 != null) {
				this.contactNo2.setText(data.shipContactNo1);
			}
			else if (data.shipContactNo2 != null) {
				this.contactNo2.setText(data.shipContactNo2);
			}
			else {
				this.contactNo2.setText("-");
			}
		}
		else {
			// With no client, only these views are set to "-". The names, fax, website, bank and
			// custom-field titles keep whatever the layout or an earlier call left in them.
			this.billingAddress.setText("-");
			this.shippingAddress.setText("-");
			this.email1.setText("-");
			this.email3.setText("-");
			this.contactNo1.setText("-");
			this.contactNo2.setText("-");
			this.customField1Value.setText("-");
			this.customField2Value.setText("-");
			this.customField3Value.setText("-");
			this.customField4Value.setText("-");
			this.comment.setText("-");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Inflate the resource layout into a view and return it
		ViewGroup rootView = (ViewGroup)inflater.inflate(
			R.layout.details_view, container);
		this.billingAddress = (TextView) rootView.findViewById(R.id.billingAddress);
		this.shippingAddress = (TextView) rootView.findViewById(R.id.shippingAddress);
		this.email1 = (TextView) rootView.findViewById(R.id.cEmail1);
		this.email3 = (TextView) rootView.findViewById(R.id.cEmail3);
		this.customField1Title = (TextView) rootView.findViewById(R.id.cCustFld1Title);
		this.customField1Value = (TextView) rootView.findViewById(R.id.cCustFld1Value);
		this.customField2Title = (TextView) rootView.findViewById(R.id.cCustFld2Title);
		this.customField2Value = (TextView) rootView.findViewById(R.id.cCustFld2Value);
		this.customField3Title = (TextView) rootView.findViewById(R.id.cCustFld3Title);
		this.customField3Value = (TextView) rootView.findViewById(R.id.cCustFld3Value);
		this.customField4Title = (TextView) rootView.findViewById(R.id.cCustFld4Title);
		this.customField4Value = (TextView) rootView.findViewById(R.id.cCustFld4Value);
		this.contactNo1 = (TextView) rootView.findViewById(R.id.cContactNo1);
		this.contactNo2 = (TextView) rootView.findViewById(R.id.cContactNo2);
		this.bankLayout = (LinearLayout) rootView.findViewById(R.id.cmtBankLl);
		this.primaryContact = (TextView) rootView.findViewById(R.id.cPriContact);
		this.companyName = (TextView) rootView.findViewById(R.id.cCmpName);
		this.comment = (TextView) rootView.findViewById(R.id.cCmt);
		this.bank = (TextView) rootView.findViewById(R.id.cBank);
		this.poNumber = (TextView) rootView.findViewById(R.id.inPoNo);
		this.poNumberTitle = (TextView) rootView.findViewById(R.id.inPoNoText);
		this.billName = (TextView) rootView.findViewById(R.id.billName);
		this.shipName = (TextView) rootView.findViewById(R.id.shipName);
		this.saveButton = (Button) rootView.findViewById(R.id.saveBtn);
		// The layout also holds save and cancel buttons; here they are hidden and only OK is
		// shown, wired to onClick.
		this.saveButton.setVisibility(View.GONE);
		this.cancelButton = (Button) rootView.findViewById(R.id.cancelBtn);
		this.cancelButton.setVisibility(View.GONE);
		this.okButton = (Button) rootView.findViewById(R.id.okBtn);
		this.okButton.setVisibility(View.VISIBLE);
		this.okButton.setOnClickListener(this);
		// The bank row is made visible only when the target is a Client.
		if (ClientDetailsFragment.targetType == 1) {
			this.bankLayout.setVisibility(View.VISIBLE);
		}
		else if (ClientDetailsFragment.targetType == 2) {
			Invoice invData = (Invoice) ClientDetailsFragment.target;
			// The reference row is shown only for invoice type codes 1 and 4. For other invoices
			// the PO text is still written by populateFields, but its row keeps the visibility set
			// in the layout.
			if (invData.invoiceType.typeCode.intValue() == 1 ||
				invData.invoiceType.typeCode.intValue() == 4) {
				this.poNumberTitle.setVisibility(View.VISIBLE);
				this.poNumberTitle.setText(this.getString(R.string.referenceHashText));
				this.poNumber.setVisibility(View.VISIBLE);
			}
		}

		Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
		toolbar.setTitle("Client Details");
		// Each of the three sections gets white as its outer layout colour and colorBg as its
		// inner header colour, resolved against the activity.
		InvoiceUtils.setLayoutColor(android.R.color.white, (LinearLayout) rootView.
			findViewById(R.id.billToTopLayout), this.getActivity());
		InvoiceUtils.setLayoutColor(R.color.colorBg, (LinearLayout) rootView.
			findViewById(R.id.billToTopLl), this.getActivity());
		InvoiceUtils.setLayoutColor(android.R.color.white, (LinearLayout) rootView.
			findViewById(R.id.shipToTopLayout), this.getActivity());
		InvoiceUtils.setLayoutColor(R.color.colorBg, (LinearLayout) rootView.
			findViewById(R.id.shipToTopLl), this.getActivity());
		InvoiceUtils.setLayoutColor(android.R.color.white, (LinearLayout) rootView.
			findViewById(R.id.otherInfoTopLayout), this.getActivity());
		InvoiceUtils.setLayoutColor(R.color.colorBg, (LinearLayout) rootView.
			findViewById(R.id.otherInfoTopLl), this.getActivity());
		this.populateFields();
		return rootView;
	}

	/**
	 * Replaces the static target with a fresh copy from the shared repository and then redraws
	 * every view. The repository is cast to ClientDao or InvoiceStore according to targetType, so
	 * it must be of the matching kind or the cast throws. A targetType other than 1 or 2 skips the
	 * reload and just repaints.
	 */
	@Override
	public void onResponse(Object resultObj) {
		if (ClientDetailsFragment.targetType == 1) {
			ClientDetailsFragment.target = ((ClientDao) TabListFragment.repository).
				refreshClient(((Client) ClientDetailsFragment.target));
		}
		else if (ClientDetailsFragment.targetType == 2) {
			ClientDetailsFragment.target = ((InvoiceStore) TabListFragment.repository).
				findInvoice(((Invoice) ClientDetailsFragment.target));
		}
		this.populateFields();
	}

	@Override
	public void onClick(View view) {
		// Only the OK button is given this listener, so only its id needs handling; the click
		// closes the dialog.
		switch (view.getId()) {
			case R.id.okBtn:
				this.dismiss();
				break;
		}
	}
}
