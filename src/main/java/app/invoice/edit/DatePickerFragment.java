package app.invoice.edit;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.DatePicker;

import android.support.v4.app.DialogFragment;

import app.chart.InvoiceUtils;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    /**
     * Static fields are shared by every instance, and each newInstance call overwrites them, so
     * only the latest caller's listener and dates apply.
     */
    public static DateChosenListener listener;
    public static String initialDate, minDate;
    public static byte pickerMode = 2;

    public static DatePickerFragment newInstance(DateChosenListener controller, String initialDate0, String minDate0){
        //setting the parameters
        initialDate = initialDate0;
        minDate = minDate0;
        DatePickerFragment fragment = new DatePickerFragment();
        listener = controller;
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A picker that the system restores would report to the listener of the destroyed
        // screen, or to none after a process restart: it closes, and the user opens it again.
        if (savedInstanceState != null) {
            dismiss();
            return super.onCreateDialog(savedInstanceState);
        }

            int year, month, day;

        //using the initial date if one is given, else the current date
        Calendar now = Calendar.getInstance();
        // initialDate must not be null, and an empty string means today; a date that fails to
        // parse also leaves today in place.
        if(!initialDate.isEmpty()) {
            try{
                now.setTime(InvoiceUtils.shortDateFormat.parse(initialDate));
            }catch (ParseException e){
                e.printStackTrace();
            }
        }
        year = now.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based (January is 0), the same scale DatePickerDialog takes.
        month = now.get(Calendar.MONTH);
        day = now.get(Calendar.DAY_OF_MONTH);

        // Create a new instance of DatePickerDialog and return it
        DatePickerDialog datePicker = new DatePickerDialog(getActivity(), this, year, month, day);
        //if we have a start date for enddate picker, then we have to disable all the dates before it
        if(minDate != null) {
            try {
                // This reuses now; year, month and day were already read, so overwriting it here
                // is harmless.
                now.setTime(InvoiceUtils.shortDateFormat.parse(minDate));
                datePicker.getDatePicker().setMinDate(now.getTimeInMillis());
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        datePicker.setCanceledOnTouchOutside(false);
        return datePicker;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {

            //passing the chosen date to the listener
            Calendar cal = Calendar.getInstance();
            // Only the date is replaced; the time of day stays the current one from getInstance.
            cal.set(year, month, day);
            Date date = cal.getTime();
            listener.onDateChosen(date);
    }

    //for the start and end date picker
    public interface DateChosenListener{
        public void onDateChosen(Date date);
    }
}
