/*
 * Offers a choice between adding a single tax and adding a group tax, and both choices require
 * InvoiceUtils.userMode to be 1. A single tax opens EditTaxFragment at once, with the static
 * callback as its target. A group tax first sets InvoiceUtils.isLoading, starts a database sync
 * and shows a progress dialog; onResponse opens the tax dialog only while isLoading is set. When
 * recreated from saved state, the dialog clears its listener and closes.
 */
package app.invoice.tax;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;

import app.chart.AppConstants;
import app.chart.InvoiceUtils;
import app.chart.ResponseListener;
import app.invoice.callback.LoadingDialog;
import app.invoice.callback.ResponseCallback;

import com.meltadex.android.MainActivity;
import com.vegantaram.android.invoice_free.R;

public class TaxOptionsFragment extends DialogFragment implements View.OnClickListener, ResponseCallback {

    /**
     * Set from outside. It is also cast to Fragment and used as the edit dialog's target, so it
     * must be a Fragment.
     */
    public static ResponseListener callback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(0, R.style.AppTheme_PickerDialog);
        // A recreated options dialog drops the listener and dismisses itself instead of showing
        // again.
        if (savedInstanceState != null) {
            callback = null;
            dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.dialog_options_add_tax, container);

        LinearLayout addTaxButton = (LinearLayout) root.findViewById(R.id.addTaxBtn);
        LinearLayout addGroupTaxButton = (LinearLayout) root.findViewById(R.id.addGroupTaxBtn);

        LinearLayout taxOptionsLayout = (LinearLayout) root.findViewById(R.id.addTaxMainLl);
        taxOptionsLayout.setVisibility(View.VISIBLE);
        addTaxButton.setOnClickListener(this);
        addGroupTaxButton.setOnClickListener(this);

        Toolbar mToolbar = (Toolbar) root.findViewById(R.id.toolbar);
        mToolbar.setTitle(getContext().getString(R.string.OptionsText));

        Button cancelBtn = (Button) root.findViewById(R.id.cancelBtn);
        cancelBtn.setOnClickListener(this);

        return root;
    }

    @Override
    public void onResponse(Object result) {
        if (InvoiceUtils.isLoading) {
            InvoiceUtils.showTaxDialog(getActivity(), null, (Fragment) callback, false);
            dismiss();
        }
    }

    @Override
    public void onClick(View view) {
        // Every button except cancel shows the plan limit dialog and closes this one when userMode
        // is not 1.
        if (InvoiceUtils.userMode != 1 && view.getId() != R.id.cancelBtn) {
            InvoiceUtils.showPlanLimitDialog(getActivity(), AppConstants.MODE_FULL);
            dismiss();
        } else {
            switch (view.getId()) {
                case R.id.cancelBtn:
                    dismiss();
                    break;

                case R.id.addTaxBtn:
                    // Opens the editor in add mode for a single tax: no record and no group mode.
                    EditTaxFragment editTaxFragment = EditTaxFragment.newInstance(null,
                            MainActivity.session,
                            callback,
                            false,
                            false
                    );
                    editTaxFragment.setTargetFragment((Fragment) callback, 0);
                    editTaxFragment.show(getActivity().getSupportFragmentManager(), "fragment_edit_tax");
                    dismiss();

                    break;

                case R.id.addGroupTaxBtn:
                    // This dialog stays open during the sync; onResponse closes it.
                    InvoiceUtils.isLoading = true;
                    InvoiceUtils.database.sync();
                    InvoiceUtils.progressDialog = LoadingDialog.create(getActivity(), "Syncing...");
                    InvoiceUtils.progressDialog.show();
                    break;
            }
        }
    }
}
