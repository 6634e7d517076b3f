/*
 * Shows the logged-in user's name, email, phone and a plan summary, all refreshed from
 * InvoiceUtils.currentUser on every resume; with no user the activity finishes. The two password
 * buttons open URLs from string resources in a browser. The delete-account row passes the plan
 * text and expiry text currently on screen to DeleteAccountDialog, so it relies on onResume having
 * filled them.
 */
package app.ui.profile;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.chart.InvoiceUtils;
import app.database.BaseRecord2;
import app.invoice.edit.DeleteAccountDialog;

import com.vegantaram.android.invoice_free.R;

import java.text.SimpleDateFormat;

public class UserProfileFragment extends Fragment implements View.OnClickListener {
    public View rootView;

    public TextView firstNameText, lastNameText, emailText, phoneText;
    public Button forgotPasswordButton, changePasswordButton;

    public TextView userPlanText, userPlanExpText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_content_user_profile, container, false);

        userPlanText = rootView.findViewById(R.id.userPlanDetails);
        userPlanExpText = rootView.findViewById(R.id.userPlanExpDate);

        firstNameText = rootView.findViewById(R.id.first_name);
        lastNameText = rootView.findViewById(R.id.last_name);
        emailText = rootView.findViewById(R.id.email);
        phoneText = rootView.findViewById(R.id.phone);

        LinearLayout deleteAccountButton = rootView.findViewById(R.id.deleteAccountBtnLl);
        deleteAccountButton.setOnClickListener(this);

        forgotPasswordButton = rootView.findViewById(R.id.forgotPasswordBtn);
        forgotPasswordButton.setOnClickListener(this);

        changePasswordButton = rootView.findViewById(R.id.changePasswordBtn);
        changePasswordButton.setOnClickListener(this);

        InvoiceUtils.setLayoutColor(android.R.color.white, (LinearLayout)rootView.findViewById(R.id.userPlanDetailsLl), getActivity());
        InvoiceUtils.setLayoutColor(R.color.colorPaidInvoices, (LinearLayout)rootView.findViewById(R.id.userPlanLl), getActivity());
        InvoiceUtils.setLayoutColor(android.R.color.white, (LinearLayout)rootView.findViewById(R.id.editUserTopLl), getActivity());
        InvoiceUtils.setLayoutColor(R.color.colorBg, (LinearLayout)rootView.findViewById(R.id.editUserTitleLl), getActivity());

        // Needed so onOptionsItemSelected receives the home item.
        setHasOptionsMenu(true);
        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The home (up) item acts like back.
        if (menuItem.getItemId() == android.R.id.home) {
            getActivity().onBackPressed();
            return true;
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();

        BaseRecord2 user = InvoiceUtils.currentUser;
        // With no user nothing is bound, because the screen is closing.
        if (user == null) getActivity().finish();
        else {
            SimpleDateFormat sdf = new SimpleDateFormat("d MMM ''yy");
            // Plan type 1 is shown as read-only instead of by its name.
            userPlanText.setText(user.company.planType == 1 ? "Read-only mode" : user.company.planName);
            // With an end date the text reads "(Expires on :" plus the formatted date and ")";
            // without one a dash takes the place of the date.
            if (user.company.periodEnd != null) {
                userPlanExpText.setText(new StringBuilder("(Expires on :").append(sdf.format(user.company.periodEnd)).append(")").toString());
            } else {
                userPlanExpText.setText("(Expires on : - )");
            }
            firstNameText.setText(user.firstName);
            lastNameText.setText(user.lastName);
            emailText.setText(user.email);
            phoneText.setText(user.phone);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.forgotPasswordBtn:
                // Both password actions open a URL from string resources with ACTION_VIEW, leaving
                // the page to whichever app handles it.
                Intent browser = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(getString(R.string.forgot_password_url)));
                startActivity(browser);
                break;
            case R.id.changePasswordBtn:
                Intent changePasswordIntent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(getString(R.string.change_account_password_url)));
                startActivity(changePasswordIntent);
                break;
            case R.id.deleteAccountBtnLl:
                // The dialog gets the strings shown on screen rather than the plan object, so it
                // sees whatever onResume wrote.
                if (getActivity() != null) {
                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    String planDetails = userPlanText.getText().toString();
                    String planExpiryDate = userPlanExpText.getText().toString();
                    DeleteAccountDialog deleteAccountDialog = new DeleteAccountDialog();
                    deleteAccountDialog.planDetails = planDetails;
                    deleteAccountDialog.planExpiryDate = planExpiryDate;
                    deleteAccountDialog.show(fragmentManager, "fragment_shortcuts");
                }
                break;
        }
    }
}
