package app.invoice.edit;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import app.chart.InvoiceUtils;
import app.invoice.callback.PostRequestTask;
import app.invoice.callback.ResponseCallback;

import com.meltadex.android.MainActivity;
import com.vegantaram.android.invoice_free.R;

import org.json.JSONException;
import org.json.JSONObject;

public class DeleteAccountDialog extends DialogFragment implements View.OnClickListener, ResponseCallback {

    public String planDetails, planExpiryDate;
    public EditText issuesInput, suggestionsInput;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(0, R.style.AppTheme_PickerDialog);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_content_delete_user_account, container);
        ((Toolbar)view.findViewById(R.id.toolbar)).setTitle("Delete User Account");
        view.findViewById(R.id.dismissBtn).setOnClickListener(this);
        // These keys must match the ones written in onSaveInstanceState, or the plan text is lost when the dialog
        // is recreated.
        if(savedInstanceState != null) {
            planDetails = savedInstanceState.getString("userPlanDetails");
            planExpiryDate = savedInstanceState.getString("userPlanExpDate");
        }

        ((TextView)view.findViewById(R.id.userPlanDetails)).setText(planDetails);
        ((TextView)view.findViewById(R.id.userPlanExpDate)).setText(planExpiryDate);

        //getting references to the edit text fields for the issues and suggestions
        issuesInput = (EditText) view.findViewById(R.id.issues);
        suggestionsInput = (EditText) view.findViewById(R.id.suggestions);

        LinearLayout deleteAccountBtn = (LinearLayout) view.findViewById(R.id.deleteAccountBtnLl);
        deleteAccountBtn.setOnClickListener(this);
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState){
        super.onSaveInstanceState(outState);
        outState.putString("userPlanDetails", planDetails);
        outState.putString("userPlanExpDate", planExpiryDate);
    }

    //on success the server's message is shown and the user is logged out, otherwise the error is shown
    @Override
    public void onResponse(Object result) {
        //it can be successful or unsuccessful
        String resultMessage = (String) result;
        // This starts true so that every path not returning early shows the message dialog, a JSON
        // parse failure included.
        boolean showError = true;

        try{
            JSONObject jsonObject = new JSONObject(resultMessage);
            // A false "success" falls through to reading "message" below.
            if(jsonObject.has("success")){
                if(jsonObject.getBoolean("success")){
                    showError = false;
                    //show a toast and log the user out
                    Toast.makeText(getContext(), jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                    InvoiceUtils.logout(getActivity());
                    return;
                }
            }
            else if(jsonObject.has("error")){
                // A "Login Failed" error logs the user out and shows no error dialog.
                if(jsonObject.getString("error").contains("Login Failed")){
                    //logging the user out from the device
                    InvoiceUtils.logout(getActivity());
                    return; }
            }
            //else this might just be an error message
            resultMessage = jsonObject.getString("message");
        }catch (JSONException e){
            e.printStackTrace();
        }

        if(showError){
            AlertDialog.Builder messageDialog = PostRequestTask.messageDialog;
            messageDialog.setTitle("Error!");
            // The message is rendered as HTML, so markup in the response is formatted, not shown
            // literally.
            messageDialog.setMessage(Html.fromHtml(resultMessage));
            messageDialog.show();
        }
    }

    @Override
    public void onPause(){
        super.onPause();
        if(PostRequestTask.progressDialog != null && PostRequestTask.progressDialog.isShowing()){
            // Unlike dismiss, cancel also runs the dialog's cancel listener before closing it.
            PostRequestTask.progressDialog.cancel();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if(id == R.id.dismissBtn){
            dismiss();
            return;
        }

        if(id == R.id.deleteAccountBtnLl) {
            //should send a delete request
            //the user's credentials are sent along with the issues and suggestions he filled in
            String baseUrl = getContext().getResources().getString(R.string.server_url);
            String deleteStoreUrl = getContext().getResources().getString(R.string.server_delete_user_url);
            // Plain concatenation adds no separator, so one of the two strings must supply the
            // slash.
            String finalUrl = baseUrl+deleteStoreUrl;
            // Names and values alternate: even indexes hold names, and the next odd index holds
            // the value, for example "issues" at 4 and its text at 5.
            String[] fullParams = {"identity", MainActivity.session.settings.getUserEmail(),
                    "idtyPass", MainActivity.session.settings.getUserPassword(), "issues", issuesInput.getText().toString(), "suggestions", suggestionsInput.getText().toString()};
            boolean alertUser = true;

            //making the net request
            PostRequestTask postRequestTask = new PostRequestTask(getContext(), this, finalUrl, alertUser);
            postRequestTask.execute(fullParams);
        }
    }
}
