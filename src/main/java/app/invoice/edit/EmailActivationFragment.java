/*
 * Builds the email-activation screen from its layout. It turns the save button into a blue
 * go-to-login button with white text and no icons, and hides the cancel button. Pressing it opens
 * the login activity and closes the host activity.
 */
package app.invoice.edit;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.meltadex.android.loginActivity;
import com.vegantaram.android.invoice_free.R;

import android.support.v4.app.Fragment;

public class EmailActivationFragment extends Fragment implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(
                R.layout.content_sign_up_email_activation_tab, null);
        Button saveButton = rootView.findViewById(R.id.saveBtn);
        Button cancelButton = rootView.findViewById(R.id.cancelBtn);
        saveButton.setOnClickListener(this);
        saveButton.setText(getString(R.string.goToLoginText));
        saveButton.setTextColor(Color.WHITE);
        saveButton.setBackgroundResource(R.drawable.btn_blue);
        // Zero for all four sides removes any drawables the layout put on the save button.
        saveButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

        cancelButton.setVisibility(View.GONE);

        return rootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.saveBtn:
                // The host is finished after login starts, so the back button does not return to
                // this screen.
                Intent loginActivity = new Intent(getActivity(), loginActivity.class);
                getActivity().startActivity(loginActivity);
                getActivity().finish();
                break;
        }
    }
}
