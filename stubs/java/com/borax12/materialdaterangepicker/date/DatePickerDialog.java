/*
 * Stand-in for DatePickerDialog of the MaterialDateRangePicker library
 * (com.borax12.materialdaterangepicker), which no registry serves. Written from the app's calls
 * (ReportFilterFragment): newInstance(listener, year, monthOfYear, dayOfMonth), show(FragmentManager,
 * tag) and the OnDateSetListener callback that receives the start and end dates. The dialog shows
 * two framework DatePickers, one for each end of the range.
 */
package com.borax12.materialdaterangepicker.date;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.Calendar;

public class DatePickerDialog extends DialogFragment {

    /**
     * Receives the picked range. Months count from 0, as in Calendar.
     */
    public interface OnDateSetListener {
        void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth,
                       int yearEnd, int monthOfYearEnd, int dayOfMonthEnd);
    }

    public OnDateSetListener callBack;
    public final Calendar calendar = Calendar.getInstance();
    public final Calendar calendarEnd = Calendar.getInstance();
    public DatePicker startPicker, endPicker;

    /**
     * Both the start and the end of the range start at the given date.
     */
    public static DatePickerDialog newInstance(OnDateSetListener callBack, int year, int monthOfYear,
                                               int dayOfMonth) {
        DatePickerDialog dialog = new DatePickerDialog();
        dialog.callBack = callBack;
        dialog.calendar.set(year, monthOfYear, dayOfMonth);
        dialog.calendarEnd.set(year, monthOfYear, dayOfMonth);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // a dialog recreated by the system has lost its listener, so it is closed
        if (savedInstanceState != null && callBack == null) {
            dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = getActivity();
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        startPicker = addPicker(content, "FROM", calendar);
        endPicker = addPicker(content, "TO", calendarEnd);
        ScrollView scrollView = new ScrollView(context);
        scrollView.addView(content);

        return new AlertDialog.Builder(context)
                .setView(scrollView)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        notifyOnDateSet();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    public DatePicker addPicker(LinearLayout content, String title, Calendar date) {
        TextView titleView = new TextView(content.getContext());
        titleView.setText(title);
        titleView.setPadding(32, 24, 32, 0);
        content.addView(titleView);
        DatePicker picker = new DatePicker(content.getContext());
        picker.init(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH), null);
        content.addView(picker);
        return picker;
    }

    public void notifyOnDateSet() {
        calendar.set(startPicker.getYear(), startPicker.getMonth(), startPicker.getDayOfMonth());
        calendarEnd.set(endPicker.getYear(), endPicker.getMonth(), endPicker.getDayOfMonth());
        if (callBack != null) {
            callBack.onDateSet(this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH), calendarEnd.get(Calendar.YEAR),
                    calendarEnd.get(Calendar.MONTH), calendarEnd.get(Calendar.DAY_OF_MONTH));
        }
    }
}
