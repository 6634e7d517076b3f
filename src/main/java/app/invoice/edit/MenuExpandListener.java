package app.invoice.edit;

import android.view.MenuItem;

import android.support.v4.view.MenuItemCompat;

/*
 * Hides the sort menu item and sets the picker's flag while the action view is expanded.
 */
public class MenuExpandListener implements MenuItemCompat.OnActionExpandListener {

    /**
     * sortMenuItem must already exist when the action view first expands.
     */
    public final ListValuePickerFragment fragment;

    public MenuExpandListener(ListValuePickerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem item) {
        fragment.sortMenuItem.setVisible(false);
        // emptyHintEnabled is true only from an expand until the next collapse.
        fragment.emptyHintEnabled = true;
        return true;
    }

    @Override
    public boolean onMenuItemActionCollapse(MenuItem item) {
        fragment.sortMenuItem.setVisible(true);
        fragment.emptyHintEnabled = false;
        return true;
    }

}
