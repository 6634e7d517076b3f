/*
 * Drives a tree of settings menus with one ListFragment class, where the byte argument
 * contentSettingsListType picks which of seven menus, 1 to 7, an instance shows. onCreate copies
 * that argument into a static field, onCreateView turns it into a MenuAdapter over the matching
 * title and icon arrays, and onListItemClick uses the same value plus the tapped position to
 * replace the R.id.viewHolder container. A tap opens another SettingsFragment2 with a new list
 * type (2 leads to 4 and 5, 3 leads to 6 and 7), a SettingsFragment with a contentSettings byte,
 * or a profile, preferences or plan screen. The action bar title is set before each replacement.
 */
package app.invoice.edit;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.meltadex.android.MainActivity;
import com.vegantaram.android.invoice_free.R;

import app.adapter.MenuAdapter;
import app.chart.AlertDialogFragment;
import app.chart.AppConstants;
import app.chart.ClientAssignListener;
import app.chart.InvoiceUtils;
import app.ui.profile.PlanDetailsFragment;
import app.ui.profile.UserProfileFragment;

public class SettingsFragment2 extends android.support.v4.app.ListFragment implements ClientAssignListener {
    /**
     * Each title array is paired with an icon array of equal length, matched by index. MenuAdapter
     * receives both, and onListItemClick relies on the title order for its positions.
     */
    public static final String[] companyTitles = {
            "Company Profile",
    };
    public static final int[] companyIcons = {
            R.drawable.menu_fa_building_black,
    };

    /**
     * In onListItemClick, positions 0 to 3 lead to a dialog, the preferences screen, list type 4
     * and list type 5, in that order.
     */
    public static final String[] customizationTitles = {
            "PDF Customization (Website Only)",
            "Preferences",
            "PDF Options",
            "General Settings",
    };
    public static final int[] customizationIcons = {
            R.drawable.menu_fa_swatchbook,
            R.drawable.menu_fa_sliders,
            R.drawable.menu_fa_heading,
            R.drawable.menu_fa_superscript,
    };

    public static final String[] accountTitles = {
            "Account Management",
            "Subscription",
    };
    public static final int[] accountIcons = {
            R.drawable.menu_fa_wrench,
            R.drawable.menu_fa_hand_holding_usd,
    };

    /**
     * Positions 0 to 3 open SettingsFragment with contentSettings 1, 2, 3 and 4, in this order.
     */
    public static final String[] pdfTitles = {
            "Footer / Disclaimer",
            "Custom IDs",
            "Payment Details",
            "PDF Headers"
    };
    public static final int[] pdfIcons = {
            R.drawable.menu_fa_exclamation_triangle,
            R.drawable.menu_fa_edit,
            R.drawable.menu_fa_credit_card,
            R.drawable.menu_fa_heading
    };

    public static final String[] planTitles = {
            "Plan Details",
    };
    public static final int[] planIcons = {
            R.drawable.menu_fa_tasks,
    };

    /**
     * These are instance fields, evaluated when the fragment object is constructed. When
     * resetCount equals ROLE_ADMIN the list has only User Profile. Otherwise it also offers
     * Account Reset at position 1, which list type 6 opens as SettingsFragment with
     * contentSettings 6. Only new instances see a later change to resetCount.
     */
    public String[] userTitles = InvoiceUtils.settings.resetCount == AppConstants.ROLE_ADMIN ? new String[]{"User Profile"} :  new String[]{"User Profile", "Account Reset"};
    public int[] userIcons = InvoiceUtils.settings.resetCount == AppConstants.ROLE_ADMIN ? new int[]{R.drawable.menu_fa_user_circle_black} : new int[]{R.drawable.menu_fa_user_circle_black, R.drawable.menu_fa_redo_black};

    /**
     * Because the field is static, every instance shares it. onCreate overwrites it, so a read in
     * any instance sees the value from whichever instance ran onCreate last.
     */
    public static byte settingsListType;

    public static String[] fragmentTags, sectionTitles, sectionIds, sectionFragmentTags;
    /**
     * Holds four parallel arrays of twelve entries each, assigned to the static fields while the
     * table is built, and one index describes one screen across all four. Index 4, for example,
     * gives tag fragment_settings_number_formatter, section title General Settings, section id "5"
     * and section tag fragment_settings_general. Each section id equals the settingsListType of
     * the menu that lists that screen.
     */
    public static String[][] settingsTable = {

            fragmentTags = new String[]{
                    "fragment_company_profile",

                    "fragment_preferences",

                    "fragment_settings_account_management",
                    "fragment_settings_subscription",

                    "fragment_settings_number_formatter",

                    "fragment_settings_footer_disclaimer",
                    "fragment_settings_custom_ids",
                    "fragment_settings_payment_details",
                    "fragment_settings_pdf_headers",

                    "fragment_user_profile",
                    "fragment_account_reset",
                    "fragment_user_profile_plan_details",
            },

            sectionTitles = new String[]{
                    "Company",
                    "Customization",
                    "Account",
                    "Account",
                    "General Settings",
                    "PDF Options",
                    "PDF Options",
                    "PDF Options",
                    "PDF Options",
                    "Account Management",
                    "Account Management",
                    "Subscription",
            },

            sectionIds = new String[]{
                    String.valueOf(1),
                    String.valueOf(2),
                    String.valueOf(3),
                    String.valueOf(3),
                    String.valueOf(5),
                    String.valueOf(4),
                    String.valueOf(4),
                    String.valueOf(4),
                    String.valueOf(4),
                    String.valueOf(6),
                    String.valueOf(6),
                    String.valueOf(7),
            },

            sectionFragmentTags = new String[]{
                    "fragment_settings_list",
                    "fragment_settings_list",
                    "fragment_settings_list",
                    "fragment_settings_list",
                    "fragment_settings_general",
                    "fragment_settings_pdf",
                    "fragment_settings_pdf",
                    "fragment_settings_pdf",
                    "fragment_settings_pdf",
                    "fragment_settings_account_management",
                    "fragment_settings_account_management",
                    "fragment_settings_subscription",
            },
    };



    /**
     * Fetched in onCreateView, so onListItemClick relies on the view having been created.
     * getSupportActionBar returns null when the host has no support action bar.
     */
    public android.support.v7.app.ActionBar titleHost;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getByte returns 0 when the key is absent, which matches no branch in onCreateView or
        // onListItemClick. The list then gets a null adapter, and a tap only commits an empty
        // transaction. getArguments() is dereferenced directly, so an arguments bundle must be
        // set.
        settingsListType = getArguments().getByte("contentSettingsListType");

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // Inflates the shared main menu, and onPrepareOptionsMenu then hides its add, search and
        // sync items.
        menuInflater.inflate(R.menu.main, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        titleHost = ((android.support.v7.app.AppCompatActivity)getActivity()).getSupportActionBar();

        // Stays null for any type outside 1 to 7.
        ListAdapter adapter = null;

        if (settingsListType == 1) {
            adapter = new MenuAdapter(getContext(), companyTitles, companyIcons);
        }
        else if (settingsListType == 2) {
            adapter = new MenuAdapter(getContext(), customizationTitles, customizationIcons);
        }
        else if (settingsListType == 3) {
            adapter = new MenuAdapter(getContext(), accountTitles, accountIcons);
        }
        else if (settingsListType == 4) {
            adapter = new MenuAdapter(getContext(), pdfTitles, pdfIcons);
        }
        else if (settingsListType == 5) {
            // Whatever resetCount is, type 5 lists one Number Formatter entry whose title comes
            // from a string resource.
            if (InvoiceUtils.settings.resetCount == 0) {
                String[] numberFormatterTitle = {getResources().getString(R.string.title_fragment_number_formatter)};
                int[] numberFormatterIcon = {R.drawable.menu_fa_superscript};
                adapter = new MenuAdapter(getContext(), numberFormatterTitle, numberFormatterIcon);
            }
            else {
                String[] numberFormatterTitle = {getResources().getString(R.string.title_fragment_number_formatter)};
                int[] numberFormatterIcon = {R.drawable.menu_fa_superscript};
                adapter = new MenuAdapter(getContext(), numberFormatterTitle, numberFormatterIcon);
            }
        }
        else if (settingsListType == 6) {
            adapter = new MenuAdapter(getContext(), userTitles, userIcons);
        }
        else if (settingsListType == 7) {
            adapter = new MenuAdapter(getContext(), planTitles, planIcons);
        }

        // ListFragment keeps the adapter and attaches it to the list that the super call creates
        // in its default layout.
        setListAdapter(adapter);
        setHasOptionsMenu(true);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onPrepareOptionsMenu(Menu menu)
    {
        // findItem returns null for an id that R.menu.main lacks, so these three calls need all
        // three ids present.
        menu.findItem(R.id.menuAdd).setVisible(false);
        menu.findItem(R.id.menuSearch).setVisible(false);
        menu.findItem(R.id.menuSync).setVisible(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Types 1, 2 and 3 leave navigation as it is. Every other type, including 4 to 7, which
        // types 2 and 3 open, calls enableBackNavigation. The cast requires the host activity to
        // be a MainActivity.
        if ((settingsListType != 1) && (settingsListType != 2) && (settingsListType != 3)) {
            ((MainActivity)getActivity()).enableBackNavigation();
        }
    }

    @Override
    public void onClientAssigned() {

    }
    @Override
    public void onListItemClick(ListView l, View v, int position, long id)
    {
        // One transaction serves the whole click and is committed at the end even when no branch
        // adds a replacement. Position 0 of type 2 is such a case, because it only shows a dialog.
        android.support.v4.app.FragmentManager fm = getActivity().getSupportFragmentManager();
        android.support.v4.app.FragmentTransaction ft = fm.beginTransaction();

        if (settingsListType == 1)
        {
            if (position == 0) {
                titleHost.setTitle(R.string.title_fragment_company_profile);
                // mode is a static field set on the class before the new fragment is instantiated,
                // since no arguments bundle carries it. InvoicePreferencesFragment.mode below is
                // handled the same way.
                CompanyProfileFragment.mode = 2;
                ft.replace(R.id.viewHolder, android.support.v4.app.Fragment.instantiate(getContext(), CompanyProfileFragment.class.getCanonicalName()), "fragment_company_profile");
            }
        }
        else if (settingsListType == 2)
        {
            if (position == 0)
            {
                AlertDialogFragment dialogFragment = new AlertDialogFragment();
                // showNow makes the dialog available through getDialog() at once, so its message
                // view can be set to follow links.
                dialogFragment = AlertDialogFragment.newInstanceWithCallback(R.string.title_pdf_customization, getActivity().getResources().getString(R.string.msg_pdf_customization), this, 1, false, true);
                dialogFragment.showNow(getActivity().getSupportFragmentManager(), "fragment_simple_alert_dialog");
                TextView messageText = (TextView)dialogFragment.getDialog().findViewById(android.R.id.message);
                messageText.setMovementMethod(LinkMovementMethod.getInstance());
            }
            else if (position == 1) {
                titleHost.setTitle(R.string.title_fragment_preferences);
                InvoicePreferencesFragment.mode = 3;
                ft.replace(R.id.viewHolder, android.support.v4.app.Fragment.instantiate(getContext(), InvoicePreferencesFragment.class.getCanonicalName()), "fragment_preferences");
            }
            else if (position == 2) {
                titleHost.setTitle(R.string.title_fragment_settings_pdf_options);
                Bundle settingsBundle2 = new Bundle();
                // Nested menus reuse this class under the contentSettingsListType key, while leaf
                // screens use SettingsFragment under the separate contentSettings key.
                settingsBundle2.putByte("contentSettingsListType", (byte) 4);
                ft.replace(R.id.viewHolder, android.support.v4.app.Fragment.instantiate(getContext(), SettingsFragment2.class.getCanonicalName(), settingsBundle2), "fragment_settings_pdf");
            }
            else if (position == 3) {
                titleHost.setTitle("General Settings");
                Bundle settingsBundle2 = new Bundle();
                settingsBundle2.putByte("contentSettingsListType", (byte) 5);
                ft.replace(R.id.viewHolder, android.support.v4.app.Fragment.instantiate(getContext(), SettingsFragment2.class.getCanonicalName(), settingsBundle2), "fragment_settings_general");
            }
        }
        else if (settingsListType == 3)
        {
            if (position == 0) {
                titleHost.setTitle(R.string.title_fragment_account_management);
                Bundle settingsBundle2 = new Bundle();
                settingsBundle2.putByte("contentSettingsListType", (byte) 6);
                ft.replace(R.id.viewHolder, android.support.v4.app.Fragment.instantiate(getContext(), SettingsFragment2.class.getCanonicalName(), settingsBundle2), "fragment_settings_account_management");
            }
            else if (position == 1) {
                titleHost.setTitle(R.string.title_fragment_subscription);
                Bundle settingsBundle2 = new Bundle();
                settingsBundle2.putByte("contentSettingsListType", (byte) 7);
                ft.replace(R.id.viewHolder, android.support.v4.app.Fragment.instantiate(getContext(), SettingsFragment2.class.getCanonicalName(), settingsBundle2), "fragment_settings_subscription");
            }
        }
        else if (settingsListType == 5)
        {
            if (position == 0)
            {
                titleHost.setTitle(R.string.title_fragment_number_formatter);
                Bundle settingsBundle2 = new Bundle();
                // In SettingsFragment, Number Formatter is contentSettings 5, between the PDF
                // values 1 to 4 and account reset 6.
                settingsBundle2.putByte("contentSettings", (byte) 5);
                ft.replace(R.id.viewHolder, android.support.v4.app.Fragment.instantiate(getContext(), SettingsFragment.class.getCanonicalName(), settingsBundle2), "fragment_settings_number_formatter");
            }
        }
        else if (settingsListType == 4)
        {
            if (position == 0) {
                titleHost.setTitle(R.string.title_fragment_footer_disclaimer);
                Bundle settingsBundle2 = new Bundle();
                settingsBundle2.putByte("contentSettings", (byte) 1);
                ft.replace(R.id.viewHolder, android.support.v4.app.Fragment.instantiate(getContext(), SettingsFragment.class.getCanonicalName(), settingsBundle2), "fragment_settings_footer_disclaimer");
            }
            else if (position == 1) {
                titleHost.setTitle(R.string.title_fragment_custom_ids);
                Bundle settingsBundle2 = new Bundle();
                settingsBundle2.putByte("contentSettings", (byte) 2);
                ft.replace(R.id.viewHolder, android.support.v4.app.Fragment.instantiate(getContext(), SettingsFragment.class.getCanonicalName(), settingsBundle2), "fragment_settings_custom_ids");
            }
            else if (position == 2) {
                titleHost.setTitle(R.string.title_fragment_payment_details);
                Bundle settingsBundle2 = new Bundle();
                settingsBundle2.putByte("contentSettings", (byte) 3);
                ft.replace(R.id.viewHolder, android.support.v4.app.Fragment.instantiate(getContext(), SettingsFragment.class.getCanonicalName(), settingsBundle2), "fragment_settings_payment_details");
            }
            else if (position == 3) {
                titleHost.setTitle(R.string.title_fragment_pdf_headers);
                Bundle settingsBundle2 = new Bundle();
                settingsBundle2.putByte("contentSettings", (byte) 4);
                ft.replace(R.id.viewHolder, android.support.v4.app.Fragment.instantiate(getContext(), SettingsFragment.class.getCanonicalName(), settingsBundle2), "fragment_settings_pdf_headers");
            }
        }
        else if (settingsListType == 6)
        {
            if (position == 0) {
                titleHost.setTitle(R.string.title_fragment_user_profile);
                ft.replace(R.id.viewHolder, android.support.v4.app.Fragment.instantiate(getContext(), UserProfileFragment.class.getCanonicalName()), "fragment_user_profile");
            }
            else if (position == 1) {
                // Reachable only when userTitles has two entries, that is, when resetCount is not
                // ROLE_ADMIN.
                titleHost.setTitle(R.string.title_fragment_settings_account_reset);
                Bundle settingsBundle2 = new Bundle();
                settingsBundle2.putByte("contentSettings", (byte) 6);
                ft.replace(R.id.viewHolder, android.support.v4.app.Fragment.instantiate(getContext(), SettingsFragment.class.getCanonicalName(), settingsBundle2), "fragment_account_reset");
            }
        }
        else if (settingsListType == 7)
        {
            if (position == 0) {
                titleHost.setTitle(R.string.title_fragment_plan_details);
                ft.replace(R.id.viewHolder, android.support.v4.app.Fragment.instantiate(getContext(), PlanDetailsFragment.class.getCanonicalName()), "fragment_user_profile_plan_details");
            }
        }
        // commit schedules the replacement rather than running it at once. The tags passed to
        // replace come from settingsTable: leaf screens use fragmentTags entries and nested menus
        // use sectionFragmentTags entries.
        ft.commit();
    }

}
