/*
 * Shows a read-only legend of the colours and labels used for invoice type, payment status and
 * email status in the invoice list. Its inputs are the static currentInvoice and statusMode fields
 * and the static filter values in SortFilterDialog. All of the work happens in onCreateView, which
 * colours the swatches, picks the type text and wording, and makes status and email rows visible
 * to match the active filters. Only the Cancel button is wired, and an instance recreated from
 * saved state dismisses itself in onCreate.
 */
package app.invoice.edit;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vegantaram.android.invoice_free.R;

import android.support.v4.app.DialogFragment;
import app.chart.InvoiceUtils;
import app.database.Invoice;
import app.database.InvoiceType;
import app.database.InvoiceTypeRepository;

public class InvoiceLegendFragment extends DialogFragment implements View.OnClickListener {
    /**
     * Must be set before the dialog is shown, because onCreateView reads
     * currentInvoice.invoiceType without a null check.
     */
    public static Invoice currentInvoice;
    /**
     * A value of 10 makes the legend describe the invoice type chosen in
     * SortFilterDialog.invoiceTypeSort instead of the current invoice's type.
     */
    public static byte statusMode;

    public TextView unpaidText;
    public TextView partiallyPaidText;

    public TextView unpaidLabel;
    public TextView partiallyPaidLabel;

    public RelativeLayout emailSentUpdatedRow;
    public RelativeLayout emailUnsentRow;
    public RelativeLayout emailSentRow;

    public RelativeLayout unpaidRow;
    public RelativeLayout partiallyPaidRow;

    public RelativeLayout paidRow;
    public RelativeLayout errorRow;

    public TextView typeIdText;
    public TextView typeText;
    public TextView paidText;
    public TextView errorText;

    public Button saveButton;
    public Button cancelButton;

    public TextView paidLabel;

    public LinearLayout statusTopLayout;

    /**
     * Numeric type code of currentInvoice, or 0 when the invoice has no type.
     */
    public int invoiceType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(0, R.style.AppTheme_PickerDialog);
        // A restored instance closes itself, so the legend is only shown when opened fresh.
        if (savedInstanceState != null) {
            dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        final ViewGroup legendView = (ViewGroup) inflater.inflate(R.layout.content_legend, null);

        cancelButton = (Button) legendView.findViewById(R.id.cancelBtn);
        cancelButton.setOnClickListener(this);

        saveButton = (Button) legendView.findViewById(R.id.saveBtn);
        // The legend has nothing to save, so only Cancel is visible.
        saveButton.setVisibility(View.GONE);

        InvoiceType invoiceType = currentInvoice.invoiceType;
        this.invoiceType = invoiceType != null ? invoiceType.typeCode.intValue() : 0;
        typeIdText = (TextView) legendView.findViewById(R.id.inTypeIdText);
        typeText = (TextView) legendView.findViewById(R.id.inTypeText);
        paidText = (TextView) legendView.findViewById(R.id.inStatPaid);
        unpaidText = (TextView) legendView.findViewById(R.id.inStatUnpaid);
        partiallyPaidText = (TextView) legendView.findViewById(R.id.inStatPartiallyPaid);
        errorText = (TextView) legendView.findViewById(R.id.inErrorType);
        unpaidLabel = (TextView) legendView.findViewById(R.id.inStatUnpaidText);
        paidLabel = (TextView) legendView.findViewById(R.id.inStatPaidText);
        partiallyPaidLabel = (TextView) legendView.findViewById(R.id.inStatusPartiallyPaidText);
        statusTopLayout = (LinearLayout) legendView.findViewById(R.id.inStatTopLayout);

        paidRow = (RelativeLayout) legendView.findViewById(R.id.inStatPaidRl);
        unpaidRow = (RelativeLayout) legendView.findViewById(R.id.inStatUnpaidRl);
        partiallyPaidRow = (RelativeLayout) legendView.findViewById(R.id.inStatPartiallyPaidRl);
        emailUnsentRow = (RelativeLayout) legendView.findViewById(R.id.inEmailStatUnsendRl);
        emailSentRow = (RelativeLayout) legendView.findViewById(R.id.inEmailStatSendRl);
        emailSentUpdatedRow = (RelativeLayout) legendView.findViewById(R.id.inEmailStatSendButUpdatedRl);
        errorRow = (RelativeLayout) legendView.findViewById(R.id.inStatErrorRl);

        // Headers get white and background colours. The swatches reuse the invoice colours: unpaid
        // for unsent email, paid for sent email, and partially paid for email sent but then
        // updated.
        InvoiceUtils.setLayoutColor(android.R.color.white,
                (LinearLayout) legendView.findViewById(R.id.invoiceTypeTopLayout), getActivity());
        InvoiceUtils.setLayoutColor(R.color.colorBg,
                (LinearLayout) legendView.findViewById(R.id.invoiceTypeTopLl), getActivity());
        InvoiceUtils.setLayoutColor(android.R.color.white,
            (LinearLayout) legendView.findViewById(R.id.inStatTopLayout), getActivity());
        InvoiceUtils.setLayoutColor(R.color.colorBg,
            (LinearLayout) legendView.findViewById(R.id.inStatTopLl), getActivity());
        InvoiceUtils.setLayoutColor(android.R.color.white,
            (LinearLayout) legendView.findViewById(R.id.inEmailStatTopLayout), getActivity());
        InvoiceUtils.setLayoutColor(R.color.colorBg,
            (LinearLayout) legendView.findViewById(R.id.inEmailStatTopLl), getActivity());
        InvoiceUtils.setLayoutColor(R.color.colorUnpaidInvoices,
            (LinearLayout) legendView.findViewById(R.id.inStatUnpaidBackgroundsView), getActivity());
        InvoiceUtils.setLayoutColor(R.color.colorPpaidInvoices,
            (LinearLayout) legendView.findViewById(R.id.inStatPartiallyPaidBackgroundsView), getActivity());
        InvoiceUtils.setLayoutColor(R.color.colorPaidInvoices,
            (LinearLayout) legendView.findViewById(R.id.inStatPaidBackgroundsView), getActivity());
        InvoiceUtils.setLayoutColor(R.color.colorErrorInvoices,
            (LinearLayout) legendView.findViewById(R.id.inStatErrorBackgroundsView), getActivity());

        InvoiceUtils.setLayoutColor(R.color.colorUnpaidInvoices,
            (LinearLayout) legendView.findViewById(R.id.inEmailStatUnsendLl), getActivity());
        InvoiceUtils.setLayoutColor(R.color.colorPaidInvoices,
            (LinearLayout) legendView.findViewById(R.id.inEmailStatSendLl), getActivity());
        InvoiceUtils.setLayoutColor(R.color.colorPpaidInvoices,
            (LinearLayout) legendView.findViewById(R.id.inEmailStatSendButUpdatedLl), getActivity());

        // Filter values 1 to 4 pick InvoiceTypeRepository.types at index 0 to 3, which means types
        // must hold at least that many entries. Any other value leaves the type texts as laid out.
        if (statusMode == 10) {
            if (SortFilterDialog.invoiceTypeSort == 1) {
                typeIdText.setText(InvoiceTypeRepository.types.get(0).description);
                typeText.setText(InvoiceTypeRepository.types.get(0).name);
            } else if (SortFilterDialog.invoiceTypeSort == 2) {
                typeIdText.setText(InvoiceTypeRepository.types.get(1).description);
                typeText.setText(InvoiceTypeRepository.types.get(1).name);
            } else if (SortFilterDialog.invoiceTypeSort == 3) {
                typeIdText.setText(InvoiceTypeRepository.types.get(2).description);
                typeText.setText(InvoiceTypeRepository.types.get(2).name);
            } else if (SortFilterDialog.invoiceTypeSort == 4) {
                typeIdText.setText(InvoiceTypeRepository.types.get(3).description);
                typeText.setText(InvoiceTypeRepository.types.get(3).name);
            }

        } else {
            typeIdText.setText(currentInvoice.invoiceType != null ? currentInvoice.invoiceType.description : null);
            typeText.setText(currentInvoice.invoiceType != null ? currentInvoice.invoiceType.name : null);
        }

        // The effective type is the filter value when statusMode is 10, and the invoice's own code
        // otherwise. Type 2 hides the whole status section. Type 4 uses open, partially used and
        // closed wording. For example, statusMode 10 with invoiceTypeSort 4 shows "open" wording.
        if ((statusMode == 10 ? SortFilterDialog.invoiceTypeSort : this.invoiceType) == 2) {

            statusTopLayout.setVisibility(View.GONE);
        } else if ((statusMode == 10 ? SortFilterDialog.invoiceTypeSort : this.invoiceType) == 4) {

            unpaidText.setText(R.string.openText);
            partiallyPaidText.setText(R.string.pUsedText);
            paidText.setText(R.string.closedText);

            unpaidLabel.setText(getResources().getString(R.string.openTextColonText));
            paidLabel.setText(getResources().getString(R.string.closedColonText));
            partiallyPaidLabel.setText(getResources().getString(R.string.pPaidUsedColonText));
        } else {
            unpaidText.setText(R.string.unpaidText);
            partiallyPaidText.setText(R.string.pPaidText);
            paidText.setText(R.string.inPaidText);
        }

        errorText.setText(R.string.title_error);

        // Rows are only made visible here, never hidden. 5 shows unpaid and partially paid, 3
        // paid, 1 unpaid, 2 partially paid, 4 error, and 6 all four. Other values leave the
        // layout's default visibility.
        if (SortFilterDialog.invoiceStatusSort == 5) {
            unpaidRow.setVisibility(View.VISIBLE);
            partiallyPaidRow.setVisibility(View.VISIBLE);
        } else if (SortFilterDialog.invoiceStatusSort == 3) {
            paidRow.setVisibility(View.VISIBLE);
        } else if (SortFilterDialog.invoiceStatusSort == 1) {
            unpaidRow.setVisibility(View.VISIBLE);
        } else if (SortFilterDialog.invoiceStatusSort == 2) {
            partiallyPaidRow.setVisibility(View.VISIBLE);
        } else if (SortFilterDialog.invoiceStatusSort == 4) {
            errorRow.setVisibility(View.VISIBLE);
        } else if (SortFilterDialog.invoiceStatusSort == 6) {
            unpaidRow.setVisibility(View.VISIBLE);
            partiallyPaidRow.setVisibility(View.VISIBLE);
            paidRow.setVisibility(View.VISIBLE);
            errorRow.setVisibility(View.VISIBLE);
        }

        // Filter 1 shows unsent, 2 sent, 3 sent but updated, and 4 all three email rows.
        if (SortFilterDialog.emailStatusSort == 1) {
            emailUnsentRow.setVisibility(View.VISIBLE);
        } else if (SortFilterDialog.emailStatusSort == 2) {
            emailSentRow.setVisibility(View.VISIBLE);
        } else if (SortFilterDialog.emailStatusSort == 3) {
            emailSentUpdatedRow.setVisibility(View.VISIBLE);
        } else if (SortFilterDialog.emailStatusSort == 4) {
            emailUnsentRow.setVisibility(View.VISIBLE);
            emailSentRow.setVisibility(View.VISIBLE);
            emailSentUpdatedRow.setVisibility(View.VISIBLE);
        }

        return legendView;
    }

    @Override
    public void onClick(View view) {

        // Only Cancel has this listener, and it closes the legend.
        switch (view.getId()) {

            case R.id.cancelBtn:
                dismiss();
                break;
        }

    }
}
