/*
 * Turns a server reply into an optional update prompt: onResponse parses the reply as JSON and,
 * when it reports an update, shows a dialog whose store button closes MainActivity and opens the
 * app's store listing. The context field must be set beforehand, since it hosts the dialog and is
 * cast to MainActivity.
 */
package app.invoice.callback;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;

import com.meltadex.android.MainActivity;
import com.vegantaram.android.invoice_free.R;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateChecker implements ResponseCallback {

	public static boolean enabled = true;
	public Context context;
	public PostRequestTask updateTask = null;
	
	
	@Override
	public void onResponse(Object result) {
		if(result != null) {			
			String whatIsNew = "";
			boolean isForced = false;
			boolean updateAvailable = false;
			try {
				JSONObject object = new JSONObject((String)result);
				// The fields are read in this order, so a reply lacking whatIsNew throws before
				// update is read, leaving updateAvailable false and no dialog.
				if(object.has("update") && object.has("isForced")) {
					isForced = object.getBoolean("isForced");
					whatIsNew = object.getString("whatIsNew");
					updateAvailable = object.getBoolean("update");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			if(updateAvailable) {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				// For a forced update there is no Dismiss button, so the store button is the only
				// way out.
				builder.setCancelable(false);
				builder.setTitle(R.string.title_new_version_available);
				builder.setMessage(Html.fromHtml(context.getString(R.string.msg_application_update) + whatIsNew));
				if(!isForced) {
					builder.setNegativeButton("Dismiss", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();								
						}
					});						
				}				
				builder.setPositiveButton("Go to Play Store", new DialogInterface.OnClickListener() {			
					@Override
					public void onClick(DialogInterface dialog, int which) {
						((MainActivity)context).finish();	
						Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getString(R.string.packageName)));
						context.startActivity(i);
					}
				});
				builder.show();
			}
		}		
	}
	
}
