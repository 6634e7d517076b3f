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

import a.b.f.a.d_2;
import app.chart.InvoiceUtils;
import app.chart.ResponseListener;
import c.b.a.h.b_2;
import i.a.a.n;

/**
 * Dialog that picks the date range and invoice status for a report.
 */
public class ReportFilterFragment extends d_2 implements View.OnClickListener,
        b_2.e_2, AdapterView.OnItemClickListener {

    /**
     * This SimpleDateFormat is static and not thread-safe, so keep every use of it on one thread.
     * Both newInstance and the report parameters rely on this yyyy-MM-dd pattern.
     */
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * savedInStat survives between dialogs in the same process. pendingInStat holds the radio
     * choice until Generate copies it across. Codes: 1 rbInDue, 2 rbPpaid, 3 rbInPaid, 4 rbError,
     * 5 rbInDueAndPpaid, 6 rbInStatAll.
     */
    public static byte savedInStat = 6, pendingInStat = savedInStat;
    public ImageView datePickerButton;
    public Button generateButton, cancelButton;
    public AutoCompleteTextView datePickerView;
    public LinearLayout sortInStatLayout;
    public ResponseListener reportCallback;
    public String[] dateRangeOptions;
    /**
     * Both fields start as the same Date instance. They are only ever replaced, never changed in
     * place.
     */
    public Date fromDate, toDate = fromDate = new Date();
    public byte reportType;
    public RadioGroup inStatGroup;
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
        // A non-null dateRange needs at least two entries. If dateRange[0] fails to parse, both
        // dates stay at now. If only dateRange[1] fails, just toDate stays at now.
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
    public void R(Bundle savedInstanceState) {
        super.R(savedInstanceState);

        P0(0, com.vegantaram.android.invoice_free.R.style.AppTheme_PickerDialog);

        // a recreated filter dialog is closed right away
        if (savedInstanceState != null) {
            M0(false);
        }

    }

    /**
     * The label uses ReportFragment.dateFormat, so what is shown can differ from the yyyy-MM-dd
     * values sent in the parameters.
     */
    public final void updateDateLabel(Date fromIn, Date toIn) {

        String dateText = String.format("%s %s %s %s",
                i().getResources().getString(com.vegantaram.android.invoice_free.R.string.fromColonText),
                ReportFragment.dateFormat.format(fromIn),
                i().getResources().getString(com.vegantaram.android.invoice_free.R.string.toColonText),
                ReportFragment.dateFormat.format(toIn));

        datePickerView.setText(dateText);
    }

    @Override
    public View V(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ViewGroup v = (ViewGroup) inflater.inflate(
                com.vegantaram.android.invoice_free.R.layout.content_report_filter, null);

        cancelButton = v.findViewById(com.vegantaram.android.invoice_free.R.id.cancelBtn);
        cancelButton.setVisibility(View.GONE);

        // Generate reuses the saveBtn id, and onClick matches on that id.
        generateButton = v.findViewById(com.vegantaram.android.invoice_free.R.id.saveBtn);

        generateButton.setText(com.vegantaram.android.invoice_free.R.string.generateReportText);
        // A null transformation method drops any all-caps styling, so the text shows exactly as
        // written.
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
        updateDateLabel(fromDate, toDate);
        // The order here must match the position cases in onItemClick, from 0 for today to 10 for
        // custom.
        dateRangeOptions = new String[]{
                C(com.vegantaram.android.invoice_free.R.string.todayText),
                C(com.vegantaram.android.invoice_free.R.string.yesterdayText),
                C(com.vegantaram.android.invoice_free.R.string.thisWeekText),
                C(com.vegantaram.android.invoice_free.R.string.thisMonthText),
                C(com.vegantaram.android.invoice_free.R.string.thisYearText),
                C(com.vegantaram.android.invoice_free.R.string.thisQuarterText),
                C(com.vegantaram.android.invoice_free.R.string.previousWeekText),
                C(com.vegantaram.android.invoice_free.R.string.previousMonthText),
                C(com.vegantaram.android.invoice_free.R.string.previousYearText),
                C(com.vegantaram.android.invoice_free.R.string.previousQuarterText),
                C(com.vegantaram.android.invoice_free.R.string.customText)
        };

        inStatGroup = v.findViewById(com.vegantaram.android.invoice_free.R.id.rgInStat);
        sortInStatLayout = v.findViewById(com.vegantaram.android.invoice_free.R.id.sortInStatLinearLayout);
        // The status group appears only for report types 24 and 22. For any other type, onClick
        // sends inStat 6.
        if (this.reportType == 24 || reportType ==
                22) {
            sortInStatLayout.setVisibility(View.VISIBLE);
        }

        // The saved choice is checked before the listener is attached, so restoring it does not
        // change pendingInStat.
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
        inStatGroup.setOnCheckedChangeListener(inStatListener);
        return v;
    }

    @Override
    public void onClick(View v) {


        switch (v.getId()) {
            case com.vegantaram.android.invoice_free.R.id.datePickerBtn:
            case com.vegantaram.android.invoice_free.R.id.datePickerTv:
                ArrayAdapter<String> adapter = new ArrayAdapter<>(p(),
                        android.R.layout.simple_spinner_dropdown_item, dateRangeOptions);
                datePickerView.setAdapter(adapter);
                datePickerView.showDropDown();
                break;
            case com.vegantaram.android.invoice_free.R.id.saveBtn:
                // The status choice is committed only here; closing the dialog any other way keeps
                // the previous savedInStat.
                savedInStat = pendingInStat;

                HashMap<String, Object> params = new HashMap<>();
                params.put("inDateFrom", dateFormat.format(fromDate));
                params.put("inDateTo", dateFormat.format(toDate));
                if (sortInStatLayout.getVisibility() == View.GONE) {
                    params.put("inStat", (byte) 6);
                } else {
                    params.put("inStat", savedInStat);
                }
                HashMap<String, Object> result = new HashMap<>();
                result.put("key_sort_filter_data", params);
                // The same map goes into both the result and InvoiceUtils.extras, so a change
                // through either one shows in the other.
                InvoiceUtils.extras.put("params", params);
                reportCallback.onResponse2(result);
                M0(false);

                break;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long idIn) {

        Calendar c = Calendar.getInstance();
        // position indexes dateRangeOptions. Every case except 10 replaces both dates.
        switch (position) {
            case 0:

                fromDate = new n().v();
                toDate = new n().v();
                break;
            case 1:
                fromDate = new n().o(1).v();
                toDate = new n().o(1).v();
                break;
            case 2:
                fromDate = new n().x(1).o(1).v();
                toDate = new n().x(7).o(1).v();
                break;
            case 3:
                fromDate = new n().w(1).v();
                toDate = new n().t(1).w(1).o(1).v();
                break;
            case 4:
                fromDate = new n().y(1).v();
                toDate = new n().u(1).y(1).o(1).v();
                break;
            case 5:
                // This is the current quarter's first month. Example: MONTH 7 gives (7 / 3) * 3 =
                // 6, so July 1, and the end month is 6 + 2 = 8, so September 30. The time of day
                // is kept from now.
                int month2 = (c.get(Calendar.MONTH) / 3) * 3;
                c.set(Calendar.MONTH, month2);
                // The day is set to 1 before the time is read, so a current day of 31 cannot roll
                // over into the next month.
                c.set(Calendar.DAY_OF_MONTH, 1);
                fromDate = c.getTime();
                c.set(Calendar.MONTH, (month2 / 3) * 3 + 2);
                c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
                toDate = c.getTime();
                break;
            case 6:
                fromDate = new n().q(1).x(1).o(1).v();
                toDate = new n().q(1).x(7).o(1).v();
                break;
            case 7:
                fromDate = new n().p(1).w(1).v();
                toDate = new n().p(1).t(1).w(1).o(1).v();
                break;
            case 8:
                fromDate = new n().r(1).y(1).v();
                toDate = new n().r(1).u(1).y(1).o(1).v();
                break;
            case 9:
                // In the first quarter this gives -3, and the lenient Calendar turns it into
                // October of the previous year. Example: February (1) gives 0 - 3 = -3, so October
                // 1; reading back 9 gives an end month of 11, so December 31.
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
                // The custom picker is seeded with fromDate. fromDate and toDate are not changed
                // here, so the label below repeats the current range.
                c.setTime(fromDate);
                int fromYear = c.get(Calendar.YEAR);
                int fromMonth = c.get(Calendar.MONTH);
                int fromDay = c.get(Calendar.DAY_OF_MONTH);
                b_2 dialog = new b_2();
                dialog.d = this;
                dialog.b.set(Calendar.YEAR, fromYear);
                dialog.b.set(Calendar.MONTH, fromMonth);
                dialog.b.set(Calendar.DAY_OF_MONTH, fromDay);

                dialog.c_4.set(Calendar.YEAR, fromYear);
                dialog.c_4.set(Calendar.MONTH, fromMonth);
                dialog.c_4.set(Calendar.DAY_OF_MONTH, fromDay);
                dialog.C = false;
                dialog.D = -1;
                dialog.E = true;
                dialog.F = false;

                dialog.show(i().getFragmentManager(), "fragment_edit_in_date_picker");
                break;
            default:
                break;
        }
        // The label is refreshed for every position, including ones that change nothing.
        updateDateLabel(fromDate, toDate);
    }
}
