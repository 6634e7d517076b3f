/*
 * Lets the user pick a report date range, from presets or a custom range picker, and for report
 * types 24 and 22 an invoice status. On Generate it passes both to a ResponseListener, with the
 * dates as yyyy-MM-dd strings. fromDate and toDate hold the range; each preset in onItemClick and
 * each custom range in onDateSet replaces them and refreshes the label. Radio clicks change only
 * the static pendingInStat, which Generate copies to the static savedInStat, so the last generated
 * status preselects the next dialog opened in the same process.
 */
package app.invoice.edit;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import android.support.v4.app.DialogFragment;
import app.chart.InvoiceUtils;
import app.chart.ResponseListener;
import com.borax12.materialdaterangepicker.date.DatePickerDialog;
import org.joda.time.LocalDate;

/**
 * Dialog that picks the date range and invoice status for a report.
 */
public class ReportFilterFragment extends DialogFragment implements View.OnClickListener,
        DatePickerDialog.OnDateSetListener, AdapterView.OnItemClickListener {

    /**
     * Parses the dates given to newInstance and formats the range sent on Generate, so only the
     * day, not the time, leaves this dialog. It is static and shared by all instances.
     */
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Static, so the status survives between dialogs in the same process. savedInStat is the last
     * status sent on Generate and preselects the radio button; pendingInStat holds the current,
     * unsent choice. Both start at 6, the value the rbInStatAll button sets.
     */
    public static byte savedInStat = 6, pendingInStat = savedInStat;
    public ImageView datePickerButton;
    public Button generateButton, cancelButton;
    public AutoCompleteTextView datePickerView;
    public LinearLayout sortInStatLayout;
    public ResponseListener reportCallback;
    public String[] dateRangeOptions;
    /**
     * Both fields start as the same Date, taken when the fragment is created, so an untouched
     * dialog reports a one-day range for today. Later code only replaces the fields and never
     * changes that shared object.
     */
    public Date fromDate, toDate = fromDate = new Date();
    /**
     * Only 24 and 22 show the status section; for any other value status 6 is sent.
     */
    public byte reportType;
    public RadioGroup inStatGroup;
    /**
     * Maps each radio button to a status code in pendingInStat; an unlisted id leaves it as it
     * was. Nothing is sent until Generate.
     */
    public RadioGroup.OnCheckedChangeListener inStatListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {

            switch (checkedId) {
                case com.vegantaram.android.invoice_free.R.id.rbPpaid:
                    pendingInStat = 2;
                    break;
                case com.vegantaram.android.invoice_free.R.id.rbInPaid:
                    pendingInStat = 3;
                    break;
                case com.vegantaram.android.invoice_free.R.id.rbInDue:
                    pendingInStat = 1;
                    break;
                case com.vegantaram.android.invoice_free.R.id.rbInDueAndPpaid:
                    pendingInStat = 5;
                    break;
                case com.vegantaram.android.invoice_free.R.id.rbError:
                    pendingInStat = 4;
                    break;
                case com.vegantaram.android.invoice_free.R.id.rbInStatAll:
                    pendingInStat = 6;
                    break;
            }
        }
    };

    /**
     * @param callback  - receives the chosen filter parameters
     * @param type      - report type
     * @param dateRange - from and to dates as yyyy-MM-dd, or null
     */
    public static ReportFilterFragment newInstance(ResponseListener callback, Byte type, String[]
            dateRange) {
        // The callback, type and dates are set as fields, not arguments, so a recreated instance
        // would have none of them. dateRange needs at least two entries. If parsing fails, the
        // dates keep their defaults; if only the second entry fails, fromDate holds the parsed day
        // and toDate stays at the creation time.
        ReportFilterFragment fragment = new ReportFilterFragment();
        fragment.reportCallback = callback;
        fragment.reportType = (byte) type;
        if (dateRange != null) {
            try {
                fragment.fromDate = dateFormat.parse(dateRange[0]);
                fragment.toDate = dateFormat.parse(dateRange[1]);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(0, com.vegantaram.android.invoice_free.R.style.AppTheme_PickerDialog);

        // a recreated filter dialog is closed right away
        if (savedInstanceState != null) {
            dismiss();
        }

    }

    /**
     * Both dates are shown in ReportFragment's format, not the yyyy-MM-dd one above. The resource
     * strings need an attached activity.
     */
    public final void updateDateLabel(Date fromIn, Date toIn) {

        String dateText = String.format("%s %s %s %s",
                getActivity().getResources().getString(com.vegantaram.android.invoice_free.R.string.fromColonText),
                ReportFragment.dateFormat.format(fromIn),
                getActivity().getResources().getString(com.vegantaram.android.invoice_free.R.string.toColonText),
                ReportFragment.dateFormat.format(toIn));

        datePickerView.setText(dateText);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ViewGroup v = (ViewGroup) inflater.inflate(
                com.vegantaram.android.invoice_free.R.layout.content_report_filter, null);

        cancelButton = v.findViewById(com.vegantaram.android.invoice_free.R.id.cancelBtn);
        // There is no cancel button; the dialog closes on Generate or through DialogFragment's
        // default cancel actions.
        cancelButton.setVisibility(View.GONE);

        // The save button is turned into the Generate button and is handled in onClick under
        // saveBtn.
        generateButton = v.findViewById(com.vegantaram.android.invoice_free.R.id.saveBtn);

        generateButton.setText(com.vegantaram.android.invoice_free.R.string.generateReportText);
        generateButton.setTransformationMethod(null);
        generateButton.setTextColor(Color.WHITE);
        generateButton.setBackgroundResource(com.vegantaram.android.invoice_free.R.drawable.btn_green);
        generateButton.setCompoundDrawablesWithIntrinsicBounds(
                com.vegantaram.android.invoice_free.R.drawable.ic_fa_tv, 0, 0, 0);

        generateButton.setOnClickListener(this);
        datePickerButton = v.findViewById(com.vegantaram.android.invoice_free.R.id.datePickerBtn);
        datePickerButton.setOnClickListener(this);
        datePickerView = v.findViewById(com.vegantaram.android.invoice_free.R.id.datePickerTv);
        datePickerView.setOnClickListener(this);
        datePickerView.setOnItemClickListener(this);
        // The label is filled from the newInstance dates, or today for both if none were given.
        updateDateLabel(fromDate, toDate);
        // The order must match the cases in onItemClick: position 0 is today, and position 10
        // opens the custom range picker.
        dateRangeOptions = new String[]{
                getString(com.vegantaram.android.invoice_free.R.string.todayText),
                getString(com.vegantaram.android.invoice_free.R.string.yesterdayText),
                getString(com.vegantaram.android.invoice_free.R.string.thisWeekText),
                getString(com.vegantaram.android.invoice_free.R.string.thisMonthText),
                getString(com.vegantaram.android.invoice_free.R.string.thisYearText),
                getString(com.vegantaram.android.invoice_free.R.string.thisQuarterText),
                getString(com.vegantaram.android.invoice_free.R.string.previousWeekText),
                getString(com.vegantaram.android.invoice_free.R.string.previousMonthText),
                getString(com.vegantaram.android.invoice_free.R.string.previousYearText),
                getString(com.vegantaram.android.invoice_free.R.string.previousQuarterText),
                getString(com.vegantaram.android.invoice_free.R.string.customText)
        };

        inStatGroup = v.findViewById(com.vegantaram.android.invoice_free.R.id.rgInStat);
        sortInStatLayout = v.findViewById(com.vegantaram.android.invoice_free.R.id.sortInStatLinearLayout);
        // Only report types 24 and 22 make the status section visible; for all others the
        // visibility from the layout is kept.
        if (this.reportType == 24 || reportType ==
                22) {
            sortInStatLayout.setVisibility(View.VISIBLE);
        }

        // Preselects the button for the last generated status; an unknown value checks nothing.
        switch (savedInStat) {
            case 2:
                ((RadioButton) inStatGroup.findViewById(com.vegantaram.android.invoice_free.R.id
                        .rbPpaid)).setChecked(true);
                break;
            case 3:
                ((RadioButton) inStatGroup.findViewById(com.vegantaram.android.invoice_free.R.id
                        .rbInPaid)).setChecked(true);
                break;
            case 1:
                ((RadioButton) inStatGroup.findViewById(com.vegantaram.android.invoice_free.R.id
                        .rbInDue)).setChecked(true);
                break;
            case 5:
                ((RadioButton) inStatGroup.findViewById(com.vegantaram.android.invoice_free.R.id
                        .rbInDueAndPpaid)).setChecked(true);
                break;
            case 4:
                ((RadioButton) inStatGroup.findViewById(com.vegantaram.android.invoice_free.R.id
                        .rbError)).setChecked(true);
                break;
            case 6:
                ((RadioButton) inStatGroup.findViewById(com.vegantaram.android.invoice_free.R.id
                        .rbInStatAll)).setChecked(true);
                break;
            default:
                break;
        }
        // Discards any choice left in pendingInStat by an earlier dialog closed without Generate.
        // The listener is attached only after the preselection, so setChecked above does not go
        // through it.
        pendingInStat = savedInStat;
        inStatGroup.setOnCheckedChangeListener(inStatListener);
        return v;
    }

    @Override
    public void onClick(View v) {


        // Tapping the arrow button or the text field both rebuild the adapter and open the preset
        // list.
        switch (v.getId()) {
            case com.vegantaram.android.invoice_free.R.id.datePickerBtn:
            case com.vegantaram.android.invoice_free.R.id.datePickerTv:
                ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(),
                        android.R.layout.simple_spinner_dropdown_item, dateRangeOptions);
                datePickerView.setAdapter(adapter);
                datePickerView.showDropDown();
                break;
            case com.vegantaram.android.invoice_free.R.id.saveBtn:
                // Only here does the pending status become the saved one, so a dialog closed
                // without Generate leaves savedInStat unchanged.
                savedInStat = pendingInStat;

                HashMap<String, Object> params = new HashMap<>();
                params.put("inDateFrom", dateFormat.format(fromDate));
                params.put("inDateTo", dateFormat.format(toDate));
                // When the status section is GONE, status 6 is sent regardless of the saved
                // choice, though savedInStat still takes the pending value.
                if (sortInStatLayout.getVisibility() == View.GONE) {
                    params.put("inStat", (byte) 6);
                } else {
                    params.put("inStat", savedInStat);
                }
                HashMap<String, Object> result = new HashMap<>();
                result.put("key_sort_filter_data", params);
                // The same params map is sent to the callback under key_sort_filter_data and kept
                // in InvoiceUtils.extras under params.
                InvoiceUtils.extras.put("params", params);
                reportCallback.onResponse2(result);
                dismiss();

                break;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long idIn) {

        // The Calendar starts at the current date and time, while the Joda LocalDate cases give
        // midnight. Either way only the day part is formatted on Generate.
        Calendar c = Calendar.getInstance();
        switch (position) {
            case 0:

                fromDate = new LocalDate().toDate();
                toDate = new LocalDate().toDate();
                break;
            case 1:
                fromDate = new LocalDate().minusDays(1).toDate();
                toDate = new LocalDate().minusDays(1).toDate();
                break;
            case 2:
                // Weeks run Sunday to Saturday: step a day ahead, take that ISO week's Monday (1)
                // or Sunday (7), then step a day back. From a Wednesday this gives the Sunday
                // before and the Saturday after; on a Sunday it gives that Sunday through the next
                // Saturday.
                fromDate = new LocalDate().plusDays(1).withDayOfWeek(1).minusDays(1).toDate();
                toDate = new LocalDate().plusDays(1).withDayOfWeek(7).minusDays(1).toDate();
                break;
            case 3:
                fromDate = new LocalDate().withDayOfMonth(1).toDate();
                // The last day of the month is the first of the next month minus one day, which
                // covers months of 28 to 31 days.
                toDate = new LocalDate().plusMonths(1).withDayOfMonth(1).minusDays(1).toDate();
                break;
            case 4:
                fromDate = new LocalDate().withDayOfYear(1).toDate();
                toDate = new LocalDate().plusYears(1).withDayOfYear(1).minusDays(1).toDate();
                break;
            case 5:
                // Rounds the zero-based month down to the first month of its quarter. For example,
                // MONTH 7 gives 6, so the range runs from day 1 of month 6 to the last day (30) of
                // month 8.
                int month2 = (c.get(Calendar.MONTH) / 3) * 3;
                c.set(Calendar.MONTH, month2);
                c.set(Calendar.DAY_OF_MONTH, 1);
                fromDate = c.getTime();
                // (month2 / 3) * 3 equals month2, so this is the quarter's third month.
                // DAY_OF_MONTH is still 1, so the month cannot roll over before getActualMaximum
                // is read.
                c.set(Calendar.MONTH, (month2 / 3) * 3 + 2);
                c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
                toDate = c.getTime();
                break;
            case 6:
                // Same Sunday-to-Saturday rule as case 2, applied one week earlier.
                fromDate = new LocalDate().plusDays(1).minusWeeks(1).withDayOfWeek(1).minusDays(1).toDate();
                toDate = new LocalDate().plusDays(1).minusWeeks(1).withDayOfWeek(7).minusDays(1).toDate();
                break;
            case 7:
                fromDate = new LocalDate().minusMonths(1).withDayOfMonth(1).toDate();
                // minusMonths(1).plusMonths(1) returns to the current month, so this is the day
                // before the first of this month, the last day of the previous month.
                toDate = new LocalDate().minusMonths(1).plusMonths(1).withDayOfMonth(1).minusDays(1).toDate();
                break;
            case 8:
                fromDate = new LocalDate().minusYears(1).withDayOfYear(1).toDate();
                // Likewise, this is the day before the first day of this year.
                toDate = new LocalDate().minusYears(1).plusYears(1).withDayOfYear(1).minusDays(1).toDate();
                break;
            case 9:
                // Example in MONTH 1: 0 - 3 gives -3, which the lenient Calendar rolls to month 9
                // of the previous year. Reading that back gives 9 + 2 = 11, so the range is day 1
                // of month 9 to day 31 of month 11, last year.
                month2 = (c.get(Calendar.MONTH) / 3) * 3 - 3;
                c.set(Calendar.MONTH, month2);
                c.set(Calendar.DAY_OF_MONTH, 1);
                fromDate = c.getTime();
                // the month is read back so a quarter of the previous year is handled
                c.set(Calendar.MONTH, (c.get(Calendar.MONTH) / 3) * 3 + 2);
                c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
                toDate = c.getTime();
                break;
            case 10:
                // The custom picker opens on the current fromDate, and its result arrives in
                // onDateSet.
                c.setTime(fromDate);
                int fromYear = c.get(Calendar.YEAR);
                int fromMonth = c.get(Calendar.MONTH);
                int fromDay = c.get(Calendar.DAY_OF_MONTH);
                DatePickerDialog dialog = DatePickerDialog.newInstance(this, fromYear, fromMonth, fromDay);

                dialog.show(getActivity().getFragmentManager(), "fragment_edit_in_date_picker");
                break;
            default:
                break;
        }
        // Also runs for the custom case before any range is picked, so the label then shows the
        // unchanged dates.
        updateDateLabel(fromDate, toDate);
    }

    /**
     * The custom range picked in the date-range dialog becomes the filter's range; Generate sends
     * it like the preset ones.
     */
    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth,
                          int yearEnd, int monthOfYearEnd, int dayOfMonthEnd) {
        // Calendar.set keeps the current time of day, and the months are zero-based as the picker
        // passes them. Only the fields and the label change here.
        Calendar c = Calendar.getInstance();
        c.set(year, monthOfYear, dayOfMonth);
        fromDate = c.getTime();
        c.set(yearEnd, monthOfYearEnd, dayOfMonthEnd);
        toDate = c.getTime();
        updateDateLabel(fromDate, toDate);
    }
}
