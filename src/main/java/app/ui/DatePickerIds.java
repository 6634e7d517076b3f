/*
 * Holds fixed integer identifiers named for a date and time picker's header, selected date, view
 * animator, done button and labels, several with an _end twin, plus two range picker dialog
 * entries. The first nine values run consecutively from 2131492984 to 2131492992.
 */
package app.ui;

public final class DatePickerIds {
    public static final int mdtp_date_picker_header_view = 2131492984;
    public static final int mdtp_date_picker_selected_date = 2131492985;
    public static final int mdtp_date_picker_selected_date_end = 2131492986;
    public static final int mdtp_date_picker_view_animator = 2131492987;
    public static final int mdtp_date_picker_view_animator_end = 2131492988;
    public static final int mdtp_done_button = 2131492989;
    public static final int mdtp_time_header_label = 2131492990;
    public static final int mdtp_time_header_label_end = 2131492991;
    public static final int mdtp_year_label_text_view = 2131492992;
    public static final int range_date_picker_dialog = 2131493013;
    public static final int range_time_picker_dialog = 2131493014;
}
