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

import a.b.f.a.f_2;
import a.b.f.a.k;
import a.b.f.a.s;
import a.b.f.j.e_2;
import app.data.util.ViewUtils;
import app.adapter.BaseInvoiceAdapter;
import app.chart.AppConstants;
import app.chart.BooleanListener;
import app.chart.InvoiceUtils;
import app.database.InvoiceTypeRepository;
import app.database.SubscriptionPlan;
import app.invoice.callback.ResponseCallback;

/**
 * Hosts a tabbed list chosen by the tabViewType argument. Type 1 gives Customers and Suppliers,
 * types 3 and 7 give one tab per invoice type, and any other value gives no tabs. tabLayout and
 * viewPager are static and replaced each time the view is built.
 */
public class TabsFragment extends f_2 implements ResponseCallback, BooleanListener {

    public static TabLayout tabLayout;
    public static CustomViewPager viewPager;
    public MenuItem addMenuItem;
    public Byte tabViewType;
    public SearchView searchView;
    /**
     * Typing filters only the current page's adapter. Other pages stay unfiltered.
     */
    public SearchView.m queryTextListener = new SearchView.m() {
        @Override
        public boolean onQueryTextChange(String s) {
            TabsPagerAdapter tabsPagerAdapter = (TabsPagerAdapter) viewPager.getAdapter();
            TabListFragment tabListFragment = (TabListFragment) tabsPagerAdapter.currentFragment;
            ((BaseInvoiceAdapter) tabListFragment.adapter).itemFilter.filter(s);
            tabListFragment.listView.c();
            return true;
        }

        @Override
        public boolean onQueryTextSubmit(String query) {
            // Returning false leaves submit to the SearchView's default handling.
            return false;
        }
    };

    /**
     * While search is open, the tab strip is hidden and paging is off, so the filtered page stays
     * in front.
     */
    public View.OnClickListener searchClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            tabLayout.setVisibility(View.GONE);
            if (tabViewType.byteValue() != 7 && addMenuItem != null) {
                addMenuItem.setVisible(false);
            }
            viewPager.setPagingEnabled(false);
        }
    };

    @Override
    public void M(int requestCode, int resultCode, Intent data) {
        // Results go to the current page. currentFragment is null until the pager has set a
        // primary page.
        TabsPagerAdapter tabsPagerAdapter = (TabsPagerAdapter) viewPager.getAdapter();
        TabListFragment tabListFragment = (TabListFragment) tabsPagerAdapter.currentFragment;
        tabListFragment.M(requestCode, resultCode, data);
    }

    @Override
    public void R(Bundle savedInstanceState) {
        super.R(savedInstanceState);
        // The arguments must hold tabViewType. A missing key reads as 0, which gives an empty
        // pager.
        Bundle args = this.h;
        tabViewType = args.getByte("tabViewType");
    }

    @Override
    public void U(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.main, menu);
        MenuItem searchItem = menu.findItem(R.id.menuSearch);

        searchView = (SearchView) searchItem.getActionView();
        searchView.setOnQueryTextListener(queryTextListener);

        searchView.setOnSearchClickListener(searchClickListener);
    }

    @Override
    public View V(final LayoutInflater inflater, final ViewGroup container,
                  Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.content_tabs, null);

        tabLayout = rootView.findViewById(R.id.tabs);

        viewPager = (CustomViewPager) rootView.findViewById(R.id.viewpager);
        viewPager.setAdapter(new TabsPagerAdapter(n()));

        tabLayout.setupWithViewPager(viewPager);

        C0(true);
        return rootView;
    }

    /**
     * Callback from SortFilterDialog
     */
    @Override
    public void onResult(boolean value) {
        TabsPagerAdapter tabsPagerAdapter = (TabsPagerAdapter) viewPager.getAdapter();
        TabListFragment tabListFragment = (TabListFragment) tabsPagerAdapter.currentFragment;
        tabListFragment.onResult(value);
    }

    @Override
    public boolean e0(MenuItem item) {
        int id = item.getItemId();

        k fragmentManager = i().u();

        if (id == R.id.menuAdd) {
            // Add opens the create dialog for type 3. For type 1 it checks the plan limit before
            // opening the client editor. Other types do nothing but still consume the event.
            if (tabViewType == 3) {
                CreateItemDialog invoiceTypeDialog = new CreateItemDialog();
                invoiceTypeDialog.Q0(fragmentManager, "fragment_create_dialog");
            } else if (tabViewType == 1) {
                if (SubscriptionPlan.canCreate((byte) 2, null)) {
                    // Records the screen to restore before the client editor opens.
                    ViewUtils.putStringPref(InvoiceUtils.database.settings.prefs, "current_fragment_to_restore",
                            "fragment_clients");
                    ClientEditFragment clientEditFragment =
                            ClientEditFragment.newInstance(null, 0, MainActivity.session);
                    clientEditFragment.I0(this, 0);
                    clientEditFragment.Q0(fragmentManager, "fragment_edit_client");
                } else {
                    // userMode 1 gets the full-mode limit dialog; any other mode gets the
                    // read-only one.
                    if (InvoiceUtils.userMode != 1) {
                        InvoiceUtils.showPlanLimitDialog(i(), AppConstants.MODE_READ_ONLY);
                    } else {
                        InvoiceUtils.showPlanLimitDialog(i(), AppConstants.MODE_FULL);
                    }
                }
            }

            return true;
        } else if (id == R.id.menuSort) {
            SortFilterDialog sortFilterDialog =
                    SortFilterDialog.newInstance(tabViewType,
                            this, null);
            sortFilterDialog.Q0(fragmentManager, "fragment_sort_filter_dialog");
        }

        return false;
    }

    @Override
    public void onResponse(Object response) {
        TabsPagerAdapter tabsPagerAdapter = (TabsPagerAdapter) viewPager.getAdapter();
        TabListFragment tabListFragment = (TabListFragment) tabsPagerAdapter.currentFragment;
        // The server response is not passed on; the current page gets null.
        tabListFragment.onResponse(null);
    }

    @Override
    public void i0(Menu menu) {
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

        // Collapsing search brings back the tab strip and paging that searchClickListener turned
        // off.
        a.b.f.j.f_2 expandListener = new a.b.f.j.f_2() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                // Returning true lets the search view expand.
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                tabLayout.setVisibility(View.VISIBLE);

                if (tabViewType.byteValue() != 7 && addMenuItem != null) {
                    addMenuItem.setVisible(false);
                }
                viewPager.setPagingEnabled(true);
                return true;
            }
        };
        searchMenuItem.setOnActionExpandListener(new e_2(expandListener));
    }

    public class TabsPagerAdapter extends s {
        public f_2 currentFragment;

        public TabsPagerAdapter(k fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int c() {
            // ROLE_USER gets one tab fewer, so the last invoice type is never shown. With 5 types,
            // positions 0–3 appear and index 4 is skipped.
            if (tabViewType == 3 || tabViewType == 7) {
                if (InvoiceUtils.settings.role == AppConstants.ROLE_USER) {
                    return InvoiceTypeRepository.types.size() - 1;
                }
                return InvoiceTypeRepository.types.size();
            } else if (tabViewType.byteValue() == 1) {
                return 2;
            }
            // Any unsupported tabViewType leaves the pager empty.
            return 0;
        }

        @Override
        public CharSequence e(int position) {
            if (tabViewType == 3 || tabViewType == 7) {
                return InvoiceTypeRepository.types.get(position).name;
            } else if (tabViewType.byteValue() == 1) {
                if (position == 0) {
                    return "Customers";
                } else if (position == 1) {
                    return "Suppliers";
                }
            }

            return "Error";
        }

        @Override
        public void g(ViewGroup container, int position, Object object) {
            // Tracks the primary page. Every forwarding method in this fragment reads this field.
            if (currentFragment != object) {
                currentFragment = (f_2) object;
            }
            super.g(container, position, object);
        }

        @Override
        public f_2 i(int position) {
            TabListFragment tabListFragment = new TabListFragment();
            Bundle args = new Bundle();
            if (tabViewType == 3 || tabViewType == 7) {
                args.putByte("tabType", tabViewType);
                // For types 3 and 7 the tab id is the invoice type's id. For type 1 it is position
                // + 1, so Customers is 1 and Suppliers is 2.
                args.putLong("tabTypeId", InvoiceTypeRepository.types.get(position).id);
            } else if (tabViewType.byteValue() == 1) {
                args.putByte("tabType", (byte) 1);
                args.putLong("tabTypeId", position + 1);
            }
            tabListFragment.B0(args);
            return tabListFragment;
        }

        /**
         * -2 is PagerAdapter.POSITION_NONE. Returning it for every page rebuilds them all on a
         * data change, not just the moved ones.
         */
        @Override
        public int d(Object object) {
            // always recreate pages when the data changes
            return -2;
        }
    }
}
