/*
 * Holds four fixed integer constants; dataBinding has the same value as BindingIds.dataBinding.
 */
package app.databinding.widget;

public final class WidgetIds {
    public static final int dataBinding = 2131296601;
    public static final int onAttachStateChangeListener = 2131297119;
    public static final int onDateChanged = 2131297120;
    public static final int textWatcher = 2131297545;
}
