/*
 * Lets the user mark an invoice as sent from inside the tabs dialog, or back out. The parent tab
 * adapter supplies the invoice and listener before the view is built. On save, the invoice is
 * changed, stored and reported to the listener, and then the parent dialog is dismissed; cancel
 * only dismisses.
 */
package app.invoice.edit;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.meltadex.android.MainActivity;

import java.sql.Timestamp;

import android.support.v4.app.Fragment;
import app.chart.ResponseListener;
import app.database.Invoice;
import app.database.InvoiceStore;

public class MarkAsSentFragment extends Fragment implements View.OnClickListener {

    public Invoice invoice;
    public ResponseListener listener;
    public Button saveButton;
    public Button cancelButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(com.vegantaram.android.invoice_free.R.layout.content_mark_as_sent_tab, null);

        saveButton = (Button) rootView.findViewById(com.vegantaram.android.invoice_free.R.id.saveBtn);
        cancelButton = (Button) rootView.findViewById(com.vegantaram.android.invoice_free.R.id.cancelBtn);

        //setting listener to the views
        saveButton.setOnClickListener(this);
        saveButton.setText(getString(com.vegantaram.android.invoice_free.R.string.markAsSentText));
        saveButton.setCompoundDrawablesWithIntrinsicBounds(com.vegantaram.android.invoice_free.R.drawable.ic_fa_paper_plane_black, 0, 0, 0);
        cancelButton.setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onClick(View view) {
        InvoiceSendTabsFragment emailFrag;
        switch (view.getId()) {
            case com.vegantaram.android.invoice_free.R.id.saveBtn:
                // Saving sets emailStatus to 2, stamps paidDate with the current time and hides
                // the invoice before writing it through InvoiceStore. The listener receives the
                // object returned by update, not the edited one.
                invoice.emailStatus = 2;
                invoice.paidDate = new Timestamp(new java.util.Date().getTime());
                invoice.setVisible(false);
                InvoiceStore invoiceDao = new InvoiceStore(MainActivity.session);
                invoice = invoiceDao.update(invoice);
                listener.onResponse2(invoice);
                // falls through: the tabs dialog is dismissed after saving as well
            case com.vegantaram.android.invoice_free.R.id.cancelBtn:
                // The parent is the tabs dialog because the dialog's child fragment manager
                // creates this fragment; without a parent, nothing is dismissed.
                emailFrag = (InvoiceSendTabsFragment) getParentFragment();
                if (emailFrag != null)
                    emailFrag.dismiss();
                break;
        }

    }

}
