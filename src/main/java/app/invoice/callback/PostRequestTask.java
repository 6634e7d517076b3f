package app.invoice.callback;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import android.support.v7.app.AlertDialog;

import app.chart.InvoiceUtils;

import com.meltadex.android.MainActivity;
import com.vegantaram.android.invoice_free.R;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;

/**
 * Params alternate name, value, name, value and are posted as a form. The result string always
 * reaches the listener.
 */
public class PostRequestTask extends AsyncTask<String, Void, String> {

	public Context context;
	public String url;
	public OkHttpClient client;
	public ResponseCallback listener;
	public boolean showProgress;

	public PostRequestTask(Context context, ResponseCallback listener, String url, boolean showProgress) {
		this.context = context;
		this.url = url;
		this.client = InvoiceUtils.createHttpClient();
		this.listener = listener;
		this.showProgress = showProgress;
		// progressDialog is static, so each new task that shows progress replaces the dialog that
		// all tasks share. A task without progress leaves it alone, so a running task still hides
		// its own dialog.
		if (showProgress)
			progressDialog = LoadingDialog.create(context, context.getString(R.string.pleaseWait));

		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		};
		// positive button text and listener of the builder's parameters
		dialog.setPositiveButton("OK", okListener);
		messageDialog = dialog;
	}
	
	


	@Override
	public String doInBackground(String... params) {
		
		
		String responseStr;

		FormBody.Builder formBuilder = new FormBody.Builder();
		// A trailing unpaired name is ignored. For example, 5 params give 2 pairs.
		for (int i = 0; i < params.length - 1; i += 2)   // put key values
		{
			String name = params[i];
			String value = params[i+1];
			
			// A null name or value aborts the background work with an exception, so onPostExecute
			// never runs.
			// Names and values are encoded against the listed reserved characters before building
			// FormBody.
			formBuilder.add(name, value);

		}
							
		Request.Builder requestBuilder = new Request.Builder();
		requestBuilder.url(this.url);			
		
		requestBuilder.method("POST", formBuilder.build());
	
		Request request = requestBuilder.build();						
		
		if (InvoiceUtils.isNetworkAvailable(context)) {
			
			try {
				Call call = client.newCall(request);
								
				Response response = call.execute();

				// Only a 2xx code yields the body. Every other outcome returns a fixed message, so
				// the result is never null.
				boolean b = response.code() >= 200 && response.code() < 300 ;

				if(b)					
					responseStr = response.body().string();				
				else
					responseStr = "Server Error! Please Try Again..";
				response.close();
				
			
			} catch (IOException e) {
				e.printStackTrace();
				responseStr = "Connection Timeout! Please Try Again..";
			}
		} 
		else 
		{
			responseStr = "Internet connection is required to perform this action. Please try again.";			
		}						
		
		return responseStr;
		
	}


	@Override
	public void onPostExecute(String result) 
	{	
		// The listener runs before the progress dialog is hidden.
		listener.onResponse(result);
		
		if(this.showProgress) 
		{
			if(progressDialog != null && progressDialog.isShowing()) 
			{
				progressDialog.hide();
				try {						
					// If dismiss throws IllegalArgumentException, the activity is finished
					// instead, which requires a MainActivity context.
					progressDialog.dismiss();
				} 
				catch (IllegalArgumentException e) 
				{	
					((MainActivity)context).finish();									
				}									
			}
		}		
	}
	
	@Override
	public void onPreExecute() {
		if (this.showProgress) {
			if(progressDialog != null && !progressDialog.isShowing()) {
				progressDialog.show();
			}
		}
	}

	
	//======================== Class properties ===========================
	
	public static ProgressDialog progressDialog;
	public static AlertDialog.Builder messageDialog;
		    	

}
