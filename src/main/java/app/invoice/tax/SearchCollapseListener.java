/*
 * Keeps the picker's sort menu item hidden while the search action view is expanded and shows it
 * again on collapse; returning true lets each expand or collapse go ahead.
 */
package app.invoice.tax;

import android.support.v4.view.MenuItemCompat;

import android.view.MenuItem;

public class SearchCollapseListener implements MenuItemCompat.OnActionExpandListener {
    public final TaxPickerFragment fragment;

    public SearchCollapseListener(TaxPickerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onMenuItemActionCollapse(MenuItem item) {
        fragment.sortItem.setVisible(true);
        return true;
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem item) {
        fragment.sortItem.setVisible(false);
        return true;
    }
}
