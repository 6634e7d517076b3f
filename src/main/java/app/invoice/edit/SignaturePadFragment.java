/*
 * Shows a dialog where the user draws a signature and, on save, passes the drawn bitmap to a
 * ResponseListener. The caller must set editFragment before save is pressed; after recreation,
 * onCreate recovers it by the tag "fragment_edit_signature". Clear wipes the pad, and cancel
 * closes the dialog without any callback.
 */
package app.invoice.edit;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import app.chart.ResponseListener;
import com.vegantaram.android.invoice_free.R;

import com.github.gcacace.signaturepad.views.SignaturePad;

public class SignaturePadFragment
	extends DialogFragment
	implements View.OnClickListener {

	/**
	 * Receives the signature through onResponse2 and is not written to the Bundle, so a recreated
	 * dialog depends on the lookup in onCreate.
	 */
	public ResponseListener editFragment;
	public SignaturePad signaturePad;
	public Button clearButton;
	public Button saveButton;
	public Button cancelButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setStyle(0, R.style.AppTheme_CaptureSignature);
		// A non-null Bundle means this is a re-created instance whose listener field starts empty,
		// so it is found again through the fragment manager.
		if (null != savedInstanceState) {
			Fragment fragment = this.getActivity().getSupportFragmentManager().findFragmentByTag("fragment_edit_signature");
			if (null != fragment) {
				this.editFragment = (ResponseListener) fragment;
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the resource layout into a view and return it
		ViewGroup rootView = (ViewGroup) inflater.inflate(
			R.layout.capture_signature_pad, container);
		Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
		toolbar.setTitle(this.getResources().getString(R.string.drawSignText));
		this.signaturePad = (SignaturePad) rootView.findViewById(R.id.signaturePad);
		this.saveButton = (Button) rootView.findViewById(R.id.saveBtn);
		this.saveButton.setOnClickListener(this);
		this.cancelButton = (Button) rootView.findViewById(R.id.cancelBtn);
		this.cancelButton.setOnClickListener(this);
		this.clearButton = (Button) rootView.findViewById(R.id.clearBtn);
		this.clearButton.setVisibility(View.VISIBLE);
		this.clearButton.setOnClickListener(this);
		return rootView;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.clearBtn: {
				this.signaturePad.clear();
			} break;
			case R.id.cancelBtn: {
				this.dismiss();
			} break;
			case R.id.saveBtn: {
				// The bitmap is handed to the listener before dismiss, while this dialog is still
				// attached.
				Bitmap bitmapSign = this.signaturePad.getSignatureBitmap();
				this.editFragment.onResponse2(bitmapSign);
				this.dismiss();
			}
			break;
		}
	}
}
