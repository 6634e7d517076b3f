package app.invoice.edit;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;

import android.support.v4.app.DialogFragment;

import app.chart.InvoiceUtils;
import app.chart.AppConstants;
import app.database.Invoice;
import app.database.InvoiceStore;
import app.database.InvoiceTypeRepository;
import app.invoice.callback.PostRequestTask;
import app.invoice.callback.ResponseCallback;

import com.meltadex.android.MainActivity;
import com.meltadex.android.general.NonScrollListView;
import com.vegantaram.android.invoice_free.R;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;

/*Dialog that lists the invoice types the user can create*/
public class CreateInvoiceDialog extends DialogFragment implements View.OnClickListener, ResponseCallback {
    /**
     * Set on each list click and read in onResponse, so the saved invoice takes the type clicked
     * most recently; it is still null if a response arrives before any click.
     */
    public Long selectedItemId;
    public Button cancelButton;

    //data
    public InvoiceTypeRepository itemRepository;
    public NonScrollListView itemListView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //setting the style for the dialog
        setStyle(0, R.style.AppTheme_PickerDialog);
        //a dialog that is being recreated from a saved state is dismissed
        if (savedInstanceState != null) {
            dismiss();
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle bundle) {

        //inflating the view and getting references to its components
        final View view = inflater.inflate(R.layout.create_dialog, container);

        ((Toolbar)view.findViewById(R.id.toolbar)).setTitle(R.string.createText);
        cancelButton = (Button)view.findViewById(R.id.cancelBtn);
        cancelButton.setOnClickListener(this);
        //we don't need the save button here
        view.findViewById(R.id.saveBtn).setVisibility(View.GONE);

        //the invoice types are loaded from the database when the dialog resumes
        itemRepository = new InvoiceTypeRepository(MainActivity.session);
        itemListView = (NonScrollListView)view.findViewById(R.id.list);
        itemListView.setOnItemClickListener(itemClickListener);
        return view;
    }

    public AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The row position is used directly as an index into the static types list filled in
            // k0.
            selectedItemId = InvoiceTypeRepository.types.get(position).id;
            InvoiceUtils.handlePlanAction(selectedItemId, CreateInvoiceDialog.this,  getActivity(),
                    "fragment_create_dialog");

        }
    };

    /*Saves an invoice of the chosen type and opens it*/
    @Override
    public void onResponse(Object message) {
        Invoice invoice = new Invoice();
        invoice.typeId = selectedItemId;
        BigInteger invoiceId = InvoiceUtils.parseUserId(message);
        invoice.userInvoiceId = invoiceId;

        InvoiceStore invoiceStore = new InvoiceStore(MainActivity.session);
        // The invoice returned by insert is the one opened, not the local object built above.
        Invoice invoice0 = invoiceStore.insert(invoice);

        InvoiceUtils.openInvoice(getContext(), invoice0, false);

        // Closing is tried only when K() returns true; if it throws IllegalStateException, the
        // activity is finished instead.
        if(this.isVisible()){
            try{
                dismiss(); //closing this dialog so the user does not see it when he returns from the invoice screen
            }catch(IllegalStateException ex){
                //the dialog could not be dismissed, so the activity is closed instead
                ((MainActivity)getContext()).finish();
            }
        }
    }

    @Override
    public void onResume(){
        super.onResume();
        //loading the invoice types and their names for the list
        InvoiceTypeRepository.types = itemRepository.loadAll();
        // Copied into an ArrayList because the list from Arrays.asList has a fixed size, and
        // remove on it would throw UnsupportedOperationException.
        ArrayList<String> names = new ArrayList<>(Arrays.asList(itemRepository.names()));
        // The int argument removes by index, so the fourth name goes; fewer than four names would
        // throw IndexOutOfBoundsException.
        if(InvoiceUtils.settings.creditNoteToggle == AppConstants.ROLE_USER) {
            //the fourth type is not offered for this role
            names.remove(3);
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, android.R.id.text1, names);

        itemListView.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if(id == R.id.cancelBtn){
            dismiss();
        }
    }

    /*When the dialog is being closed, the progress dialog of the request is hidden if it is still showing*/
    @Override
    public void onPause(){
        super.onPause();

        // The progress dialog is a shared static field; the null check covers the case where no
        // request has been started.
        if(PostRequestTask.progressDialog != null && PostRequestTask.progressDialog.isShowing()){
            PostRequestTask.progressDialog.dismiss();
        }
    }
}
