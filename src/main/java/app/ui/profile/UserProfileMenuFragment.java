/*
 * Menu list for the profile screen. Tapping position 0 or 1 swaps the profile or plan-details
 * fragment into userProfileViewHolder. Position 2 shows a logout confirmation that takes this
 * fragment as its callback, and onClientAssigned then logs out through InvoiceUtils.
 */
package app.ui.profile;

import android.support.v4.app.ListFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import app.adapter.MenuAdapter;
import app.chart.AlertDialogFragment;
import app.chart.ClientAssignListener;
import app.chart.InvoiceUtils;

import com.vegantaram.android.invoice_free.R;

public class UserProfileMenuFragment extends ListFragment implements ClientAssignListener {

    /**
     * Titles and icons are parallel arrays, and their positions match the cases in
     * onListItemClick.
     */
    public static final String[] menuTitles = {"User Profile", "Plan Details", "Logout"};
    public static final int[] menuIcons = {R.drawable.menu_fa_user_circle_black, R.drawable.menu_fa_tasks, R.drawable.menu_fa_sign_out_alt};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_user_profile_menu, container, false);
        setListAdapter(new MenuAdapter(getContext(), menuTitles, menuIcons));
        setHasOptionsMenu(true);
        return rootView;
    }

    @Override
    public void onListItemClick(ListView listView, View v, int position, long id) {
        FragmentManager fMan = getActivity().getSupportFragmentManager();
        // A transaction is begun for every click and committed at the end; for logout nothing is
        // added, so the commit changes nothing.
        FragmentTransaction fTran = fMan.beginTransaction();
        switch (position) {
            case 0:
                fTran.replace(R.id.userProfileViewHolder, Fragment.instantiate(getContext(), UserProfileFragment.class.getCanonicalName()), "fragment_user_profile");
                break;
            case 1:
                fTran.replace(R.id.userProfileViewHolder, Fragment.instantiate(getContext(), PlanDetailsFragment.class.getCanonicalName()), "fragment_user_profile_plan_details");
                break;
            case 2:
                AlertDialogFragment confirmationFrag = new AlertDialogFragment();
                confirmationFrag = AlertDialogFragment.newInstanceWithCallback(R.string.title_logout_confirmation,
                        getActivity().getResources().getString(R.string.msg_application_logout_app_reset),
                        this, 2, false, true);
                // showNow runs the transaction at once, so the dialog exists before its message
                // view is looked up on the next line.
                confirmationFrag.showNow(getActivity().getSupportFragmentManager(), "fragment_simple_alert_dialog");

                TextView alertText = confirmationFrag.dialog.findViewById(android.R.id.message);
                // Makes links inside the logout message clickable.
                alertText.setMovementMethod(LinkMovementMethod.getInstance());
                break;
        }
        fTran.commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            getActivity().onBackPressed();
            return true;
        }
        return false;
    }

    @Override
    public void onClientAssigned() {
        InvoiceUtils.logout(getActivity());
    }
}
