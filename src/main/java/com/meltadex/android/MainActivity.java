/*
 * Hosts the app's main drawer screen and routes between its content fragments. On create it first
 * sends the user to another activity when local data has not been sent or no user email is stored.
 * Otherwise it builds the toolbar, drawer and menu counters, connects the socket loader, opens the
 * database, and either shows a menu item at once or waits for the first sync. Drawer selections
 * and back presses swap fragments in the viewHolder container. The syncReceiver, registered in
 * onResume and unregistered in onPause, reacts to sync broadcasts by refreshing the user, the
 * drawer menu and the visible fragments. Other classes share the static toolbar, navigationView,
 * selectedMenuItem and session.
 */
package com.meltadex.android;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.data.util.ViewUtils;
import app.invoice.core.UserProfileClickListener;
import app.invoice.callback.AppSettings;
import app.invoice.callback.CacheCleaner;
import app.invoice.callback.ImportResponseHandler;
import app.invoice.callback.LoadingDialog;
import app.invoice.callback.PostRequestTask;
import app.invoice.callback.ResponseCallback;
import app.invoice.callback.SyncAsyncTask;
import app.invoice.callback.UpdateChecker;
import app.chart.AlertDialogFragment;
import app.chart.AppConstants;
import app.chart.ClientAssignListener;
import app.chart.FinishOnClickListener;
import app.chart.InvoiceUtils;
import app.chart.SocketConnector;
import app.database.CompanyDao;
import app.database.CompanyProfile;
import app.database.Database;
import app.database.Invoice;
import app.database.InvoiceTypeRepository;
import app.invoice.edit.CompanyProfileFragment;
import app.invoice.edit.CreateInvoiceDialog;
import app.invoice.edit.DashboardFragment;
import app.invoice.edit.ReportFragment;
import app.invoice.edit.ReportsFragment;
import app.invoice.edit.SettingsFragment2;
import app.invoice.edit.SupportFragment;
import app.invoice.edit.TabListFragment;
import app.invoice.edit.TabsFragment;
import app.invoice.tax.TaxListFragment;

import com.meltadex.android.services.SyncServiceStart;
import com.vegantaram.android.invoice_free.R;

import java.net.URISyntaxException;

public class MainActivity extends AppCompatActivity
  implements NavigationView.OnNavigationItemSelectedListener, ActivityCompat.OnRequestPermissionsResultCallback, ClientAssignListener
{
  /**
   * Static so other classes can reach it; every navigation branch and back-press branch sets its
   * title before swapping a fragment.
   */
  public static Toolbar toolbar;
  /**
   * Static, so the last drawer choice outlives a recreated activity in the same process and
   * selectDefaultMenuItem restores it instead of the first item.
   */
  public static MenuItem selectedMenuItem;
  public ActionBarDrawerToggle drawerToggle;
  public DrawerLayout drawerLayout = null;
  public static NavigationView navigationView;
  public View navHeaderView;
  /**
   * Created in onCreate; the syncReceiver reads its settings through the static reference.
   */
  public static Database session;
  public CompanyDao dataManager;
  /**
   * The four counter views come from the action views of the folder menu items in onCreate, and
   * updateNavigationMenu writes into them.
   */
  public TextView invoicesCountText;
  public TextView estimatesCountText;
  public TextView purchaseOrdersCountText;
  public TextView creditNotesCountText;

  /**
   * Set when onCreate receives saved state; it skips the startup sync, alarm reset and cache
   * cleanup, which only a fresh launch needs.
   */
  public boolean restoredFromBundle = false;
  /**
   * True while the stored last sync time is still the zero timestamp; it holds back the default
   * screen, the update check and the onResume refresh until the first successful sync broadcast
   * clears it.
   */
  public boolean awaitingInitialSync = false;
  /**
   * Kept as a field so onPause can cancel its request while it is still running.
   */
  public UpdateChecker appUpdateTask;
  public ImportResponseHandler pdfOptionsTask;
  /**
   * After a successful sync each visible fragment found under one of these tags is cast to
   * ResponseCallback without a check, so any fragment added under these tags must implement it.
   */
  public static String[] fragmentTags = {
    "fragment_dashboard", "fragment_clients", "fragment_edit_client",
      "fragment_products", "fragment_edit_product", "fragment_invoices",
      "fragment_taxes", "fragment_edit_tax", "fragment_company_profile",
      "fragment_settings_footer_disclaimer", "fragment_settings_custom_ids",
      "fragment_settings_payment_details", "fragment_settings_pdf_headers",
      "fragment_settings_number_formatter", "fragment_invoices_client_folder",
      "fragment_invoice_edits", "fragment_late_fees", "fragment_edit_custom_field_name", "fragment_preferences", "fragment_company_logo"
      , "fragment_edit_late_fee"
  };

  public MainActivity() {
    super();
  }

  /**
   * Static loader created in onCreate; its socket connects right after construction.
   */
  public static SocketConnector initialLoader;

  // builds an intent for the destination activity, passing the invoice along when opening invoiceActivity
  public static Intent buildIntent(Context current, Class destination, String[] keys, Object[] values)
  {
    // Returns null when current is null. Only for invoiceActivity does it read values[0] as an
    // Invoice and store it under keys[0]; every other destination gets an empty bundle.
    Intent intent = null;
    if (current != null) {
      intent = new Intent(current, destination);
      Bundle bundle = new Bundle();
      if (destination == invoiceActivity.class) {
        bundle.putSerializable(keys[0], (Invoice)values[0]);
      }
      intent.putExtras(bundle);
    }
    return intent;
  }

  /**
   * Counterpart of enableBackNavigation: restores the hamburger and hides the up arrow. It does
   * nothing in a layout without a drawer, where drawerToggle stays null.
   */
  public void showDrawerIndicator() {
    if (drawerToggle != null) {
      ActionBar actionBarDrawerToggle = getSupportActionBar();
      // remove the back button.
      actionBarDrawerToggle.setHomeButtonEnabled(false);
      actionBarDrawerToggle.setDisplayHomeAsUpEnabled(false);
      // Show hamburger
      drawerToggle.setDrawerIndicatorEnabled(true);
    }
  }

  //scheduleSyncAlarm takes the context of the activity and schedules the task to be run or synchronized every hour
  public static void scheduleSyncAlarm(Context context)
  {
    // Request code 1 and FLAG_UPDATE_CURRENT match the PendingIntent that onCreate cancels, so the
    // cancel there removes this same alarm before it is set again rather than stacking a second
    // one.
    Intent alarmIntent = new Intent(context, SyncServiceStart.class);
    PendingIntent scheduledIntent = PendingIntent.getBroadcast(context, 1, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    // For a call at time T the first broadcast is due near T + 3600000 ms, then about hourly; the
    // system may shift inexact alarms to batch them.
    long START_TIME = System.currentTimeMillis() + 3600000; // 1hr
    long INTERVAL_TIME = 3600000; // 1hr
    AlarmManager scheduler = (AlarmManager) context.getSystemService(ALARM_SERVICE);
    scheduler.setInexactRepeating(AlarmManager.RTC_WAKEUP, START_TIME, INTERVAL_TIME, scheduledIntent);
  }

  /**
   * Called only once user data is loaded: from onCreate after an earlier sync, or from the
   * syncReceiver after the first sync succeeds.
   */
  public final void selectDefaultMenuItem() {
    if (selectedMenuItem != null) {
      onNavigationItemSelected(selectedMenuItem);
    }
    else {
      onNavigationItemSelected(navigationView.getMenu().getItem(0));
    }
  }

  /**
   * The create item only opens a dialog and never becomes the checked item, so the earlier choice
   * stays highlighted and selectDefaultMenuItem can never reopen the dialog. A transaction is
   * begun and committed for every item, even when no branch adds a fragment.
   */
  @Override
  public boolean onNavigationItemSelected(MenuItem item)
  {
    if (drawerLayout != null) {
      drawerLayout.closeDrawer(GravityCompat.START);
    }
    // Computed once because both the check-state update and the branch below depend on it.
    boolean isCreate = item.getItemId() == R.id.nav_create;

    if (selectedMenuItem != null && !isCreate) {
      selectedMenuItem.setChecked(false);
    }
    if (!isCreate) {
      selectedMenuItem = item;
      selectedMenuItem.setChecked(true);
    }

    // Each branch calls replace on this one transaction, so only the chosen fragment ends up in
    // viewHolder.
    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
    int destinationItemId = item.getItemId();
    if (destinationItemId == R.id.nav_dashboard) {
      toolbar.setTitle(R.string.title_fragment_dashboard);
      fragmentTransaction
        .replace(R.id.viewHolder, Fragment.instantiate(MainActivity.this, DashboardFragment.class.getCanonicalName()), "fragment_dashboard");
    }
    else if (destinationItemId == R.id.nav_clients) {
      toolbar.setTitle(R.string.title_fragment_clients);
      Bundle bundle = new Bundle();
      bundle.putByte("tabViewType", (byte) 1);
      fragmentTransaction
        .replace(R.id.viewHolder, Fragment.instantiate(MainActivity.this, TabsFragment.class.getCanonicalName(), bundle), "fragment_clients");
    }
    else {
      if (destinationItemId == R.id.nav_create) {
        FragmentManager fm = getSupportFragmentManager();
        CreateInvoiceDialog dialogFragment = new CreateInvoiceDialog();
        dialogFragment.show(fm, "fragment_create_dialog");
      }
      else if (destinationItemId == R.id.nav_fld_inv) {
        // The four folder items use entries 0 to 3 of InvoiceTypeRepository.types, so that list
        // needs at least four entries. Each passes tabType 3 with its type id, and all share the
        // "fragment_invoices" tag, so a lookup by that tag finds whichever folder is showing.
        toolbar.setTitle(InvoiceTypeRepository.types.get(0).name);
        Bundle bundle = new Bundle();
        bundle.putByte("tabType", (byte) 3);
        bundle.putLong("tabTypeId", InvoiceTypeRepository.types.get(0).id);
        fragmentTransaction
          .replace(R.id.viewHolder, Fragment.instantiate(MainActivity.this, TabListFragment.class.getCanonicalName(), bundle), "fragment_invoices");
      }
      else if (destinationItemId == R.id.nav_fld_est) {
        toolbar.setTitle(InvoiceTypeRepository.types.get(1).name);
        Bundle bundle = new Bundle();
        bundle.putByte("tabType", (byte) 3);
        bundle.putLong("tabTypeId", InvoiceTypeRepository.types.get(1).id);
        fragmentTransaction
          .replace(R.id.viewHolder, Fragment.instantiate(MainActivity.this, TabListFragment.class.getCanonicalName(), bundle), "fragment_invoices");
      }
      else if (destinationItemId == R.id.nav_fld_po) {
        toolbar.setTitle(InvoiceTypeRepository.types.get(2).name);
        Bundle bundle = new Bundle();
        bundle.putByte("tabType", (byte) 3);
        bundle.putLong("tabTypeId", InvoiceTypeRepository.types.get(2).id);
        fragmentTransaction
          .replace(R.id.viewHolder, Fragment.instantiate(MainActivity.this, TabListFragment.class.getCanonicalName(), bundle), "fragment_invoices");
      }
      else if (destinationItemId == R.id.nav_fld_cn) {
        toolbar.setTitle(InvoiceTypeRepository.types.get(3).name);
        Bundle bundle = new Bundle();
        bundle.putByte("tabType", (byte) 3);
        bundle.putLong("tabTypeId", InvoiceTypeRepository.types.get(3).id);
        fragmentTransaction
          .replace(R.id.viewHolder, Fragment.instantiate(MainActivity.this, TabListFragment.class.getCanonicalName(), bundle), "fragment_invoices");
      }
      else if (destinationItemId == R.id.nav_products) {
        // Products reuse TabListFragment with tabType 2 instead of a folder id.
        toolbar.setTitle(R.string.title_fragment_products);
        Bundle bundle = new Bundle();
        bundle.putByte("tabType", (byte) 2);
        fragmentTransaction
          .replace(R.id.viewHolder, Fragment.instantiate(MainActivity.this, TabListFragment.class.getCanonicalName(), bundle), "fragment_products");
      }
      else if (destinationItemId == R.id.nav_downloads) {
        // Its tag "fragment_downloads" is not in fragmentTags, so this screen is not refreshed
        // after a sync.
        toolbar.setTitle(R.string.title_fragment_downloads);
        Bundle bundle = new Bundle();
        bundle.putByte("tabViewType", (byte) 7);
        fragmentTransaction
          .replace(R.id.viewHolder, Fragment.instantiate(
            MainActivity.this, TabsFragment.class.getCanonicalName(), bundle), "fragment_downloads");
      }
      /* SETTINGS */
      else if (destinationItemId == R.id.nav_cmp) {
        // The company, customization and account items share SettingsFragment2 and the
        // "fragment_settings_list" tag, and differ only by contentSettingsListType 1, 2 or 3.
        toolbar.setTitle(R.string.title_fragment_company);
        Bundle bundle = new Bundle();
        bundle.putByte("contentSettingsListType", (byte) 1);
        fragmentTransaction
          .replace(R.id.viewHolder, Fragment.instantiate(
          MainActivity.this, SettingsFragment2.class.getCanonicalName(), bundle), "fragment_settings_list");
      }
      else if (destinationItemId == R.id.nav_customization) {
        toolbar.setTitle(R.string.title_fragment_customization);
        Bundle bundle = new Bundle();
        bundle.putByte("contentSettingsListType", (byte) 2);
        fragmentTransaction
          .replace(R.id.viewHolder, Fragment.instantiate(
            MainActivity.this, SettingsFragment2.class.getCanonicalName(), bundle), "fragment_settings_list");
      }
      else if (destinationItemId == R.id.nav_account) {
        toolbar.setTitle(R.string.title_fragment_account);
        Bundle bundle = new Bundle();
        bundle.putByte("contentSettingsListType", (byte) 3);
        fragmentTransaction
          .replace(R.id.viewHolder, Fragment.instantiate(
            MainActivity.this, SettingsFragment2.class.getCanonicalName(), bundle), "fragment_settings_list");
      }
      else if (destinationItemId == R.id.nav_taxes) {
        // Taxes use TaxListFragment with tabType 5; the item is shown or hidden by
        // updateNavigationMenu.
        toolbar.setTitle(R.string.title_fragment_taxes);
        Bundle bundle = new Bundle();
        bundle.putByte("tabType", (byte) 5);
        fragmentTransaction
          .replace(R.id.viewHolder, Fragment.instantiate(MainActivity.this,
            TaxListFragment.class.getCanonicalName(), bundle), "fragment_taxes");
      }
      else if (destinationItemId == R.id.nav_support) {
        toolbar.setTitle(R.string.title_fragment_support);
        fragmentTransaction
          .replace(R.id.viewHolder, Fragment.instantiate(MainActivity.this, SupportFragment.class.getCanonicalName()), "fragment_support");
      }
      else if (destinationItemId == R.id.nav_report) {
        toolbar.setTitle(R.string.title_fragment_reports);
        fragmentTransaction
          .replace(R.id.viewHolder, Fragment.instantiate(MainActivity.this, ReportsFragment.class.getCanonicalName()), "fragment_reports_list");
      }
      else if (destinationItemId == R.id.nav_late_fees) {
        // Late fees reuse TabListFragment with tabType 13.
        toolbar.setTitle(R.string.title_fragment_late_fees);
        Bundle bundle = new Bundle();
        bundle.putByte("tabType", (byte) 13);
        fragmentTransaction
          .replace(R.id.viewHolder, Fragment.instantiate(
            MainActivity.this,
            TabListFragment.class.getCanonicalName(), bundle), "fragment_late_fees");
      }
    }

    // commitAllowingStateLoss lets this run after the state is saved, as when the syncReceiver
    // calls selectDefaultMenuItem while the activity is going to the background.
    fragmentTransaction.commitAllowingStateLoss();
    return true;
  }

  public final void updateNavigationMenu()
  {
    // The header name, email and profile click listener are set only when a company profile loads;
    // the counters and titles below are updated either way.
    CompanyProfile cmp = dataManager.loadCompany();
    if (cmp != null) {
      String cmpName = cmp.companyName;
      String cmpEmail = session.settings.getUserEmail();
      ((TextView)navHeaderView.findViewById(R.id.nav_header_main_cmpName)).setText(cmpName);
      ((TextView)navHeaderView.findViewById(R.id.nav_header_main_cmpEmail)).setText(cmpEmail);
      LinearLayout userProfileButton = (LinearLayout)navHeaderView.findViewById(R.id.user_profile);
      userProfileButton.setOnClickListener(new UserProfileClickListener(this));
    }
    Menu navigationViewMenu = navigationView.getMenu();
    MenuItem invoicesMenuItem = navigationViewMenu.findItem(R.id.nav_fld_inv);
    MenuItem estimatesMenuItem = navigationViewMenu.findItem(R.id.nav_fld_est);
    MenuItem purchaseOrderMenuItem = navigationViewMenu.findItem(R.id.nav_fld_po);
    MenuItem creditNoteMenuItem = navigationViewMenu.findItem(R.id.nav_fld_cn);
    // Counters and titles are taken by position 0 to 3, in the same order as the folder branches
    // in onNavigationItemSelected.
    invoicesCountText.setText(InvoiceTypeRepository.types.get(0).count);
    estimatesCountText.setText(InvoiceTypeRepository.types.get(1).count);
    purchaseOrdersCountText.setText(InvoiceTypeRepository.types.get(2).count);
    creditNotesCountText.setText(InvoiceTypeRepository.types.get(3).count);
    invoicesMenuItem.setTitle(InvoiceTypeRepository.types.get(0).name);
    estimatesMenuItem.setTitle(InvoiceTypeRepository.types.get(1).name);
    purchaseOrderMenuItem.setTitle(InvoiceTypeRepository.types.get(2).name);
    creditNoteMenuItem.setTitle(InvoiceTypeRepository.types.get(3).name);

    // Credit notes access
    if (InvoiceUtils.settings.creditNoteToggle == AppConstants.ROLE_ADMIN) {
      ViewUtils.setMenuItemVisible(navigationView, R.id.nav_fld_cn, true);
    }
    else {
      ViewUtils.setMenuItemVisible(navigationView, R.id.nav_fld_cn, false);
    }

    // TAX Access
    byte taxAccessValue = InvoiceUtils.settings.taxInclusive;
    // A value of 0 or 1 shows the taxes item; any other value, such as 2, hides it.
    if (taxAccessValue == 0 || taxAccessValue == 1) {
      ViewUtils.setMenuItemVisible(navigationView, R.id.nav_taxes, true);
    }
    else {
      ViewUtils.setMenuItemVisible(navigationView, R.id.nav_taxes, false);
    }
    // LATE FEES Access

    if (InvoiceUtils.settings.lateFeeToggle == AppConstants.ROLE_ADMIN) {
      ViewUtils.setMenuItemVisible(navigationView, R.id.nav_late_fees, true);
    }
    else {
      ViewUtils.setMenuItemVisible(navigationView, R.id.nav_late_fees, false);
    }
  }

  /**
   * Static entry point the syncReceiver uses to redraw the drawer after a sync.
   */
  public static void refreshNavigation(MainActivity mainActivity) {
    mainActivity.updateNavigationMenu();
  }

  /**
   * Swaps the hamburger for an up arrow and sends its clicks to onBackPressed, which calls
   * showDrawerIndicator to restore the hamburger. Without a drawer it does nothing.
   */
  public void enableBackNavigation()
  {
    if (drawerToggle != null) {
      drawerToggle.setDrawerIndicatorEnabled(false);
      //show back button
      ActionBar actionBarDrawerToggle = getSupportActionBar();
      actionBarDrawerToggle.setHomeButtonEnabled(true);
      actionBarDrawerToggle.setDisplayHomeAsUpEnabled(true);
      drawerToggle.setToolbarNavigationClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view) {
          onBackPressed();
        }
      });
    }
  }

  /**
   * Assigning a client ends the session through InvoiceUtils.logout.
   */
  @Override
  public void onClientAssigned()
  {
    InvoiceUtils.logout(this);
  }

  /**
   * An open drawer is only closed. Otherwise super.onBackPressed is never called, so back changes
   * the screen only through the replacement chosen below, and an empty transaction leaves the
   * screen as it is.
   */
  @Override
  public void onBackPressed()
  {
    if ((drawerLayout != null) && (drawerLayout.isDrawerOpen(GravityCompat.START))) {
      drawerLayout.closeDrawer(GravityCompat.START);
    }
    else {
      showDrawerIndicator();
      FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
      boolean found = false;
      // The row index only bounds the search. Each lookup uses col into the parallel arrays
      // fragmentTags, sectionTitles, sectionIds and sectionFragmentTags, which must be at least as
      // long as every row. The break ends the inner loop and the found flag ends the outer one.
      for (int row = 0; !found && row < SettingsFragment2.settingsTable.length; row++) {
        for (int col = 0; col < SettingsFragment2.settingsTable[row].length; col++) {
          Fragment fragment = getSupportFragmentManager().findFragmentByTag(SettingsFragment2.fragmentTags[col]);
          if ((fragment != null) && (fragment.isVisible())) {
            toolbar.setTitle(SettingsFragment2.sectionTitles[col]);
            Bundle bundle = new Bundle();
            // sectionIds holds numbers as strings; each must parse as a byte, -128 to 127, or
            // parseByte throws.
            bundle.putByte("contentSettingsListType",
              Byte.parseByte(SettingsFragment2.sectionIds[col]));
            transaction.replace(R.id.viewHolder, Fragment.instantiate(
              MainActivity.this,
              SettingsFragment2.class.getCanonicalName(), bundle), SettingsFragment2.sectionFragmentTags[col]);
            found = true;
            break;
          }
        }
      }

      // When no settings detail screen is visible, the saved "state" in InvoiceUtils.extras picks
      // the parent screen. An absent state or a value outside 24, 1, 20, 21 and 22 adds nothing to
      // the transaction.
      if (!found) {
        Bundle bundle = new Bundle();
        Integer target;
        if (InvoiceUtils.extras.get("state") != null)
        {
          // The value is cast to Integer, so whatever stores "state" must store an Integer.
          target = (Integer)InvoiceUtils.extras.get("state");
          switch (target) {
          case 24:
            toolbar.setTitle(R.string.title_fragment_sales_all);
            bundle.putInt("typeKey", 24);
            transaction
              .replace(R.id.viewHolder, Fragment.instantiate(
                MainActivity.this, ReportFragment.class.getCanonicalName(),
                bundle), "fragment_view_report");
            break;
          case 1:
            toolbar.setTitle(R.string.title_fragment_clients);
            bundle.putByte("tabViewType", (byte) 1);
            transaction
              .replace(R.id.viewHolder, Fragment.instantiate(
                MainActivity.this, TabsFragment.class.getCanonicalName(),
                bundle), "fragment_clients");
            break;
          case 20:
            toolbar.setTitle(R.string.title_fragment_reports);
            transaction
              .replace(R.id.viewHolder, Fragment.instantiate(
                MainActivity.this, ReportsFragment.class.getCanonicalName()), "fragment_reports_list");
            break;
          case 21:
          // States 21 and 22 both return to the sales-by-customer report with typeKey 21.
          case 22:
            toolbar.setTitle(R.string.title_fragment_sales_by_customer);
            bundle.putInt("typeKey", 21);
            transaction
              .replace(R.id.viewHolder, Fragment.instantiate(
                MainActivity.this, ReportFragment.class.getCanonicalName(),
                bundle), "fragment_view_report");
          }
        }
      }

      // Committed with state loss allowed, as in onNavigationItemSelected.
      transaction.commitAllowingStateLoss();
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    // A non-null bundle means the activity is being recreated, for example after rotation.
    super.onCreate(savedInstanceState);
    if (savedInstanceState != null) {
      restoredFromBundle = true;
    }


    session = new Database(this);

    AppSettings settings = session.settings;
    // When the checkDataSent flag is off the check is skipped and the value is true. When it is
    // on, the stored preference is read, with the resource boolean as its default.
    boolean isDataSent = AppSettings.checkDataSent
      ? settings.prefs.getBoolean("invoicepdf_db_sent", settings.resources.getBoolean(R.bool.isDataSentToServer))
      : true;

    // only allow Dashboard access once the local data has been sent to the server
    if (!isDataSent) {
      startActivity(new Intent(this, theBigShiftActivity.class));
      finish();
      return;
    }

    // With no stored email the user goes to login, and nothing below runs.
    if (session.settings.getUserEmail() == null) {
      startActivity(new Intent(this, loginActivity.class));
      finish();
      return;
    }

    // Created only after both redirects, so it exists only while this activity stays open.
    dataManager = new CompanyDao(session);

    // The instance is not kept; the code below uses only static members of InvoiceUtils.
    new InvoiceUtils(session);

    setContentView(R.layout.activity_main);
    toolbar = (Toolbar) findViewById(R.id.toolbar);
    toolbar.setTitle(R.string.title_fragment_dashboard);
    setSupportActionBar(toolbar);
    // The drawer is optional in the layout; without it drawerToggle stays null and the drawer
    // methods do nothing.
    drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
    if (drawerLayout != null) {
      drawerToggle = new ActionBarDrawerToggle(
        this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
      drawerLayout.setDrawerListener(drawerToggle);
      drawerToggle.syncState();
    }
    navigationView = (NavigationView) findViewById(R.id.nav_view);
    navigationView.setNavigationItemSelectedListener(this);

    navHeaderView = navigationView.inflateHeaderView(R.layout.nav_header_main);
    // Each folder menu item needs an action view holding an inTypeIdText view, or these lookups
    // fail.
    invoicesCountText =
      ((TextView)navigationView.getMenu().findItem(R.id.nav_fld_inv).getActionView().
        findViewById(R.id.inTypeIdText));
    estimatesCountText =
      ((TextView)navigationView.getMenu().findItem(R.id.nav_fld_est).getActionView().
        findViewById(R.id.inTypeIdText));
    purchaseOrdersCountText =
      ((TextView)navigationView.getMenu().findItem(R.id.nav_fld_po).getActionView()
        .findViewById(R.id.inTypeIdText));
    creditNotesCountText =
      ((TextView)navigationView.getMenu().findItem(R.id.nav_fld_cn).getActionView()
        .findViewById(R.id.inTypeIdText));

    // Created hidden; it is shown by the syncReceiver on status 1 or below on recreation during a
    // running sync.
    InvoiceUtils.progressDialog = LoadingDialog.create(this, "Loading Initial Data. Please Wait...");
    try {
      // On a URISyntaxException the trace is printed and startup goes on without a connected
      // loader.
      initialLoader = new SocketConnector(this, session);
      initialLoader.socket.connect();
    }
    catch (URISyntaxException e) {
      e.printStackTrace();
    }

    // load user info only after sync adapter has been created on self referenced activity and sync service

    session.open();

    // Any value other than this zero timestamp loads the user and shows a menu item at once. The
    // zero timestamp defers both to the first successful sync broadcast.
    if (!"0000-00-00 00:00:00".equals(session.settings.getCmpLastSync())) {
      InvoiceUtils.loadCurrentUser();
      selectDefaultMenuItem();
    }
    else {
      // we don't want to display the dashboard interface until we have fetched the data request
      awaitingInitialSync = true;
    }

    // A fresh launch starts a sync, resets the hourly alarm and clears cached files; a recreated
    // activity skips all three.
    if (!restoredFromBundle) {
      session.sync();
      Context context = getApplicationContext();
      Intent intent = new Intent(context, SyncServiceStart.class);
      // Matches the PendingIntent in scheduleSyncAlarm by target, request code 1 and flags, so
      // cancel removes the alarm already set before it is set again.
      PendingIntent serviceKiller = PendingIntent.getBroadcast(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
      ((AlarmManager) context.getSystemService(ALARM_SERVICE)).cancel(serviceKiller);
      scheduleSyncAlarm(this.getApplicationContext());

      /* Clear cached PDFs */
      String cacheLocation = "/Professional Invoicing/uploads/temp/";
      CacheCleaner cacheCleaner = new CacheCleaner(this, cacheLocation);
      cacheCleaner.run();
    }
    else if (awaitingInitialSync) {
      // After recreation during the first sync the loading dialog is shown again only if the sync
      // task is still running.
      if (SyncAsyncTask.running)
        InvoiceUtils.progressDialog.show();
    }

    /* check if a newer version of the application is available for download */
    if (!awaitingInitialSync) {
      // The static flag is cleared after the first attempt, so the check runs at most once per
      // process, and only after data has been synced.
      if (UpdateChecker.enabled) {
        StringBuilder updateCheckEndpoint = new StringBuilder();
        updateCheckEndpoint.append(getResources().getString(R.string.server_url));
        updateCheckEndpoint.append(getResources().getString(R.string.server_app_update_url));
        appUpdateTask = new UpdateChecker();
        appUpdateTask.updateTask = new PostRequestTask(this, appUpdateTask, updateCheckEndpoint.toString(), false);
        appUpdateTask.context = this;
        try {
          // Parameters alternate key and value. The version name is cut at the first hyphen, so
          // "1.4.2-free" sends "1.4.2".
          String[] params = {"clientType", getResources().getString(R.string.appClientType), "clientVersion",
            appUpdateTask.context.getPackageManager().getPackageInfo(appUpdateTask.context.getPackageName(), 0).versionName.split("-")[0]};
          appUpdateTask.updateTask.execute(params);
        }
        catch (PackageManager.NameNotFoundException e) {
          e.printStackTrace();
        }
        UpdateChecker.enabled = false;
      }
    }

    /* fetch the pdf options and store */
    Boolean isExpectingPDFData = Boolean.valueOf(session.settings.prefs
      .getBoolean("after_update_1_2_8", false));
    if (isExpectingPDFData.booleanValue()) {
      StringBuilder serverEndPoint = new StringBuilder();
      serverEndPoint.append(getResources().getString(R.string.server_url));
      serverEndPoint.append(getResources().getString(R.string.server_pdf_options_data_url));
      pdfOptionsTask = new ImportResponseHandler();
      pdfOptionsTask.database = new PostRequestTask(this, pdfOptionsTask, serverEndPoint.toString(), false);
      pdfOptionsTask.context = this;
      // Sends the stored email and password as alternating key and value pairs.
      String[] params = {"identity", session.settings.getUserEmail(), "idtyPass", session.settings.getUserPassword()};
      pdfOptionsTask.database.execute(params);
    }
  }

  @Override
  public void onPause()
  {
    // The receiver registered in onResume is unregistered here; the two calls must stay paired,
    // because unregistering a receiver that is not registered throws IllegalArgumentException.
    super.onPause();
    unregisterReceiver(syncReceiver);
    if (appUpdateTask != null) {
      // A running update request is cancelled, and its shared progress dialog is cancelled first
      // so it does not stay on screen.
      if (appUpdateTask.updateTask.getStatus() == AsyncTask.Status.RUNNING) {
        if ((PostRequestTask.progressDialog != null) &&
          (PostRequestTask.progressDialog.isShowing())) {
          PostRequestTask.progressDialog.cancel();
        }
        appUpdateTask.updateTask.cancel(true);
      }
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int result[])
  {
    // A grant result of 0 is PackageManager.PERMISSION_GRANTED. The image picker opens only if the
    // fragment that asked for access is still visible.
    switch (requestCode) {
    case 120:
      if (result.length > 0 && result[0] == 0) {
        CompanyProfileFragment currentView = (CompanyProfileFragment)getSupportFragmentManager().findFragmentByTag("fragment_company_profile");
        if ((currentView != null) && (currentView.isVisible())) {
          InvoiceUtils.openImagePicker(currentView);
        }
      }
      else {
        // Duration 0 is Toast.LENGTH_SHORT; both codes report a denial the same way.
        Toast.makeText(this, "READ_EXTERNAL_STORAGE Denied", 0).show();
      }
      break;
    case 130:
      if (result.length > 0 && result[0] == 0) {
        Fragment signatureView = getSupportFragmentManager().findFragmentByTag("fragment_edit_signature");
        if ((signatureView != null) && (signatureView.isVisible())) {
          InvoiceUtils.openImagePicker(signatureView);
        }
      }
      else {
        Toast.makeText(this, "READ_EXTERNAL_STORAGE Denied", 0).show();
      }
      break;
    default:
      // Request codes other than 120 and 130 go to the default handler.
      super.onRequestPermissionsResult(requestCode, permissions, result);
    }
  }

  /**
   * The extra "syncServiceStatus" is 1 while a sync runs and 0 when it ends. "syncResult" 1 means
   * success, 3 logs out, and any other value is an error. Because getInt returns 0 for a missing
   * key, a bundle with neither extra is handled as a finished sync with result 0, the error
   * branch.
   */
  public BroadcastReceiver syncReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      Bundle bundle = intent.getExtras();
      if (bundle != null) {
        int serviceStatus = bundle.getInt("syncServiceStatus");
        if (serviceStatus == 1) {
          if (MainActivity.this.awaitingInitialSync) {
            InvoiceUtils.progressDialog.show();
          }
        }
        else if (serviceStatus == 0) {
          int syncResult = bundle.getInt("syncResult");
          if (syncResult == 1) { // success
            boolean showDefaultCmpDialog = false;
            // The dialog appears only when a user id is loaded and the stored company id differs
            // from its string form; its OK button uses FinishOnClickListener.
            if (InvoiceUtils.userId != null)
              showDefaultCmpDialog = !InvoiceUtils.database.settings.getStoredCompanyId().equals(InvoiceUtils.userId.toString());
            if (showDefaultCmpDialog) {
              AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
              builder.setTitle(MainActivity.this.getString(R.string.defaultCmpSwitchText));
              builder.setMessage(MainActivity.this.getString(R.string.msg_defaultCmpSwitchMsgText));
              builder.setPositiveButton("OK", new FinishOnClickListener(MainActivity.this));
              builder.show();
            }
            // The user and the drawer are reloaded first, so the default screen and the refreshed
            // fragments see the synced data.
            InvoiceUtils.loadCurrentUser();
            MainActivity.refreshNavigation(MainActivity.this);

            // The first successful sync clears the flag and opens the default screen; from then on
            // onResume also refreshes the user and the menu.
            if (MainActivity.this.awaitingInitialSync) {
              MainActivity.this.awaitingInitialSync = false;
              MainActivity.this.selectDefaultMenuItem();
            }
            /* Refresh the open fragments, their lists might be affected by the synced data */
            for (String tag : fragmentTags) {
              Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
              if ((fragment != null) && (fragment.isVisible())) {
                ((ResponseCallback)fragment).onResponse(null);
              }
            }
          } else if (syncResult == 3) {
            InvoiceUtils.logout(MainActivity.this);
          } else {
            // During the first sync a failure shows the reopen alert, because no screen has been
            // opened yet. While InvoiceUtils.isLoading is set, the result code also goes to the
            // error dialog.
            if (MainActivity.this.awaitingInitialSync) {
              AlertDialogFragment dialogFragment = new AlertDialogFragment();
              dialogFragment = AlertDialogFragment.newInstanceWithTitle(
                R.string.title_sync_error, R.string.msg_sync_error_soft_reopen, false, true);
              dialogFragment.show(MainActivity.this.getSupportFragmentManager(), "fragment_simple_alert_dialog");
            }
            if (InvoiceUtils.isLoading) {
              InvoiceUtils.showErrorDialog(syncResult, MainActivity.this.getSupportFragmentManager());
            }
          }
          // The loading dialog is dismissed after every finished sync, whatever its result.
          if (InvoiceUtils.progressDialog != null) {
            InvoiceUtils.progressDialog.dismiss();
          }
          // remove spinning icon after sync taking place
          Fragment fragment = getSupportFragmentManager().findFragmentByTag("fragment_dashboard");
          if (fragment != null) {
            DashboardFragment dashboard = (DashboardFragment)fragment;
            if (dashboard.syncMenuItem != null) {
              dashboard.syncMenuItem.collapseActionView();
              dashboard.syncMenuItem.setActionView(null);
            }
          }
          // A stored sync error is checked apart from syncResult, so it can show its alert even
          // after a successful sync.
          if (MainActivity.session.settings.hasSyncError()) {
            AlertDialogFragment dialogFragment = new AlertDialogFragment();
            dialogFragment = AlertDialogFragment.newInstanceWithCallback(R.string.title_sync_error,
              R.string.msg_sync_error_reinstall, MainActivity.this,
              1, true, true);
            dialogFragment.show(MainActivity.this.getSupportFragmentManager(), "fragment_simple_alert_dialog");
          }
        }
      }
    }
  };

  @Override
  public void onResume()
  {
    super.onResume();
    // Skipped during the first sync, when the user and the menu are loaded by the syncReceiver.
    if (!awaitingInitialSync) {
      InvoiceUtils.loadCurrentUser();
      updateNavigationMenu();
    }
    // Registered in onResume, so broadcasts reach this activity only while it is in the
    // foreground; the action must match the one the sync service sends.
    registerReceiver(syncReceiver,
      new IntentFilter("com.meltadex.android.services.receiver"));
  }
}
