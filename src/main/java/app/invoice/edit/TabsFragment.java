/*
 * Shows a tab strip and pager of TabListFragment pages chosen by the tabViewType argument. A value
 * of 3 or 7 gives one tab per invoice type, 1 gives Customers and Suppliers, and any other value
 * gives no tabs. The pager adapter tracks the page on screen in currentFragment. Search text,
 * activity results, sort-dialog results and responses are all forwarded to that page. Opening the
 * search view hides the tabs and locks paging until it is collapsed. tabLayout and viewPager are
 * static and are replaced each time the view is built.
 */
package app.invoice.edit;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.meltadex.android.MainActivity;
import com.meltadex.android.general.CustomViewPager;
import com.vegantaram.android.invoice_free.R;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.MenuItemCompat;
import app.data.util.ViewUtils;
import app.adapter.BaseInvoiceAdapter;
import app.chart.AppConstants;
import app.chart.BooleanListener;
import app.chart.InvoiceUtils;
import app.database.InvoiceTypeRepository;
import app.database.SubscriptionPlan;
import app.invoice.callback.ResponseCallback;

public class TabsFragment extends Fragment implements ResponseCallback, BooleanListener {

    /**
     * Static and reset in onCreateView, so the search listeners always reach the most recently
     * built view.
     */
    public static TabLayout tabLayout;
    public static CustomViewPager viewPager;
    /**
     * Set only in onPrepareOptionsMenu when tabViewType is 1; otherwise it stays null and the null
     * checks skip it.
     */
    public MenuItem addMenuItem;
    public Byte tabViewType;
    public SearchView searchView;
    public SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextChange(String s) {
            // Filters the current page's adapter on every keystroke and shows that page's progress
            // indicator.
            TabsPagerAdapter tabsPagerAdapter = (TabsPagerAdapter) viewPager.getAdapter();
            TabListFragment tabListFragment = (TabListFragment) tabsPagerAdapter.currentFragment;
            ((BaseInvoiceAdapter) tabListFragment.adapter).filter.filter(s);
            tabListFragment.listView.showProgress();
            return true;
        }

        @Override
        public boolean onQueryTextSubmit(String query) {
            // Returning false leaves submit handling to SearchView's default action.
            return false;
        }
    };

    public View.OnClickListener searchClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // While the search is open, the tabs are hidden and swiping is turned off, so the
            // filter stays on one list; collapsing the search reverses this.
            tabLayout.setVisibility(View.GONE);
            if (tabViewType.byteValue() != 7 && addMenuItem != null) {
                addMenuItem.setVisible(false);
            }
            viewPager.setPagingEnabled(false);
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for any request code go to whichever tab is current.
        TabsPagerAdapter tabsPagerAdapter = (TabsPagerAdapter) viewPager.getAdapter();
        TabListFragment tabListFragment = (TabListFragment) tabsPagerAdapter.currentFragment;
        tabListFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = this.getArguments();
        // The fragment must be created with arguments that include the "tabViewType" byte.
        tabViewType = args.getByte("tabViewType");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.main, menu);
        MenuItem searchItem = menu.findItem(R.id.menuSearch);

        searchView = (SearchView) searchItem.getActionView();
        searchView.setOnQueryTextListener(queryTextListener);

        searchView.setOnSearchClickListener(searchClickListener);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                  Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.content_tabs, null);

        tabLayout = rootView.findViewById(R.id.tabs);

        viewPager = (CustomViewPager) rootView.findViewById(R.id.viewpager);
        // The child fragment manager owns the tab pages, so they are nested in this fragment.
        viewPager.setAdapter(new TabsPagerAdapter(getChildFragmentManager()));

        tabLayout.setupWithViewPager(viewPager);

        setHasOptionsMenu(true);
        return rootView;
    }

    /**
     * Callback from SortFilterDialog
     */
    @Override
    public void onResult(boolean value) {
        // Forwards to the current page, as SortFilterDialog is given this fragment as its
        // listener.
        TabsPagerAdapter tabsPagerAdapter = (TabsPagerAdapter) viewPager.getAdapter();
        TabListFragment tabListFragment = (TabListFragment) tabsPagerAdapter.currentFragment;
        tabListFragment.onResult(value);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();

        if (id == R.id.menuAdd) {
            // Add with type 3 opens the invoice-creation dialog; type 1 adds a client if the plan
            // allows it.
            if (tabViewType == 3) {
                CreateInvoiceDialog invoiceTypeDialog = new CreateInvoiceDialog();
                invoiceTypeDialog.show(fragmentManager, "fragment_create_dialog");
            } else if (tabViewType == 1) {
                if (SubscriptionPlan.canCreate((byte) 2, null)) {
                    // Records which screen to return to before the client editor opens.
                    ViewUtils.putStringPref(InvoiceUtils.database.settings.prefs, "current_fragment_to_restore",
                            "fragment_clients");
                    ClientEditFragment clientEditFragment =
                            ClientEditFragment.newInstance(null, 0, MainActivity.session);
                    // With this fragment as target (request code 0), any result reaches
                    // onActivityResult, which hands it to the current tab.
                    clientEditFragment.setTargetFragment(this, 0);
                    clientEditFragment.show(fragmentManager, "fragment_edit_client");
                } else {
                    // userMode 1 gets the read-only (limit) dialog; any other mode gets the
                    // full-mode (expired) one.
                    if (InvoiceUtils.userMode != 1) {
                        InvoiceUtils.showPlanLimitDialog(getActivity(), AppConstants.MODE_FULL);
                    } else {
                        InvoiceUtils.showPlanLimitDialog(getActivity(), AppConstants.MODE_READ_ONLY);
                    }
                }
            }

            return true;
        } else if (id == R.id.menuSort) {
            // Returns false after showing the dialog, so the selection can still be handled
            // elsewhere.
            SortFilterDialog sortFilterDialog =
                    SortFilterDialog.newInstance(tabViewType,
                            this, null);
            sortFilterDialog.show(fragmentManager, "fragment_sort_filter_dialog");
        }

        return false;
    }

    @Override
    public void onResponse(Object response) {
        TabsPagerAdapter tabsPagerAdapter = (TabsPagerAdapter) viewPager.getAdapter();
        TabListFragment tabListFragment = (TabListFragment) tabsPagerAdapter.currentFragment;
        // The response object is not passed on; the current page receives null.
        tabListFragment.onResponse(null);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // For type 1 the add item is kept and hidden; search and sort are shown, and sync and
        // getting-started are hidden.
        if (tabViewType.byteValue() == 1) {
            addMenuItem = menu.findItem(R.id.menuAdd);
            addMenuItem.setVisible(false);
        }
        MenuItem searchMenuItem = menu.findItem(R.id.menuSearch);
        searchMenuItem.setVisible(true);
        MenuItem sortMenuItem = menu.findItem(R.id.menuSort);
        sortMenuItem.setVisible(true);
        menu.findItem(R.id.menuSync).setVisible(false);
        menu.findItem(R.id.menuGettingStarted).setVisible(false);

        MenuItemCompat.OnActionExpandListener expandListener = new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                // Collapsing the search brings back the tab strip and swiping, and keeps the add
                // item hidden.
                tabLayout.setVisibility(View.VISIBLE);

                if (tabViewType.byteValue() != 7 && addMenuItem != null) {
                    addMenuItem.setVisible(false);
                }
                viewPager.setPagingEnabled(true);
                return true;
            }
        };
        MenuItemCompat.setOnActionExpandListener(searchMenuItem, expandListener);
    }

    public class TabsPagerAdapter extends FragmentPagerAdapter {
        /**
         * Updated by setPrimaryItem and read by every method that forwards to the visible tab; it
         * is null until the pager sets a primary item.
         */
        public Fragment currentFragment;

        public TabsPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            // When creditNoteToggle equals ROLE_USER there is one tab fewer than invoice types, so
            // the last type gets no tab. With 4 types, positions 0–2 show types 0–2.
            if (tabViewType == 3 || tabViewType == 7) {
                if (InvoiceUtils.settings.creditNoteToggle == AppConstants.ROLE_USER) {
                    return InvoiceTypeRepository.types.size() - 1;
                }
                return InvoiceTypeRepository.types.size();
            } else if (tabViewType.byteValue() == 1) {
                return 2;
            }
            return 0;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (tabViewType == 3 || tabViewType == 7) {
                return InvoiceTypeRepository.types.get(position).name;
            } else if (tabViewType.byteValue() == 1) {
                // Type 1 has exactly two tabs; any other position or view type returns the "Error"
                // title.
                if (position == 0) {
                    return "Customers";
                } else if (position == 1) {
                    return "Suppliers";
                }
            }

            return "Error";
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            if (currentFragment != object) {
                currentFragment = (Fragment) object;
            }
            super.setPrimaryItem(container, position, object);
        }

        @Override
        public Fragment getItem(int position) {
            TabListFragment tabListFragment = new TabListFragment();
            Bundle args = new Bundle();
            // Invoice pages carry the type id at that position; for type 1, tabTypeId is position
            // + 1, so Customers is 1 and Suppliers is 2. Other view types get no arguments.
            if (tabViewType == 3 || tabViewType == 7) {
                args.putByte("tabType", tabViewType);
                args.putLong("tabTypeId", InvoiceTypeRepository.types.get(position).id);
            } else if (tabViewType.byteValue() == 1) {
                args.putByte("tabType", (byte) 1);
                args.putLong("tabTypeId", position + 1);
            }
            tabListFragment.setArguments(args);
            return tabListFragment;
        }

        @Override
        public int getItemPosition(Object object) {
            // always recreate pages when the data changes
            return -2;
        }
    }
}
