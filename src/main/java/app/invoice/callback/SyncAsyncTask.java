/*
 * Runs one background sync between the local SQLite database and the sync server and reports the
 * result by broadcast. doInBackground first calls prepareStatements, which creates the Database,
 * the RecordBinder and the per-table SQL that later steps share. It then loops: buildFormParams2
 * posts locally changed rows, handleResponse parses the reply, and applyRemoteData writes the
 * returned rows and images in one transaction. The loop ends on a synced reply, on any failure, or
 * after 60 rounds. The static running flag and SocketConnector.synced are set in onPreExecute and
 * cleared in onPostExecute.
 */
package app.invoice.callback;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;
import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;

import app.chart.InvoiceUtils;
import app.chart.SocketConnector;
import app.chart.AppConstants;
import app.data.util.ViewUtils;
import app.database.BaseRecord;
import app.database.CompanyProfile;
import app.database.Database;
import app.database.Invoice;
import app.database.RecordBinder;
import app.database.Receipt;

import com.meltadex.android.services.SyncService;
import com.vegantaram.android.invoice_free.R;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Results are Integers: 2 means no network and 3 means no stored email or a server error.
 * Otherwise the result is the status of the last parsed reply: 1 on success, 0 when nothing was
 * parsed or the reply was not recognised.
 */
public class SyncAsyncTask extends AsyncTask{
	
	/**
	 * Maps a table name to the insert-or-replace SQL for rows of that table arriving from the
	 * server. prepareStatements fills it and applyRemoteData walks it.
	 */
	public Map<String,String> statements = new HashMap<String, String>();
	/**
	 * Both this and dataAccess are created by prepareStatements, so they stay null until
	 * doInBackground has called it.
	 */
	public Database database;
	public RecordBinder dataAccess;
	public Context context;
	/**
	 * Counts the rounds in the current run. doInBackground resets it and stops at 60.
	 */
	public int retryCount;
	/**
	 * Static, so it is shared by all instances. It is true from onPreExecute until onPostExecute.
	 */
	public static boolean running;
	/**
	 * handleResponse sets this when the reply carries a synced key, which ends the request loop.
	 */
	public boolean synced = false;

	
	
	public SyncAsyncTask(Context context){
		this.context = context;
	}

	@Override
	public void onPreExecute() {
		running = true;
		// Status 1 under syncServiceStatus announces that a run has started; onPostExecute later
		// sends 0.
		broadcastStatus(new String[]{"syncServiceStatus"}, new Object[] {1});		
		SocketConnector.synced = true;
	}

	@Override
	public Object doInBackground(Object... arg0) {
			
		// These early returns come before the try block, so the database is not opened and no
		// retry alarm is scheduled.
		if(!InvoiceUtils.isNetworkAvailable(this.context)){
			return 2; // No Network
		}
		
	
		
		// Must run first, because it creates database and dataAccess, which every later step
		// dereferences.
		prepareStatements();
		if(database.settings.getUserEmail() == null) return 3; // No Valid Login 
		// Returns 0 without contacting the server when the settings report a sync error.
		if(database.settings.hasSyncError()) return 0;				// has Sync Error
		
		Resources resources = context.getResources(); 	// Server Url
		// The endpoint is the base server URL with the sync path appended, both taken from string
		// resources.
		final String serverUrl = resources.getString(R.string.server_url) + 
				resources.getString(R.string.server_sync_url);
		
		
			
		int status = 0;
		try {
			
		
			retryCount = 0;   // Number of Retries
			database.open();
			// Each pass sends local changes and applies one reply. Because it repeats until
			// handleResponse sets synced, the server can deliver its data over several rounds.
			while (synced == false) {
				// After 60 rounds without a synced reply, pending SyncService handler messages are
				// dropped and sync_error is saved. The run then returns the last round's status,
				// normally 1.
				if (retryCount >= 60) {
					SyncService.handler.removeCallbacksAndMessages(null);
					database.settings.saveBoolean("sync_error", true);
					return status;
				}
				
				// The form is rebuilt every round, so the settings are read again after the
				// previous reply was applied.
				OkHttpClient client = InvoiceUtils.createHttpClient();   //Prepare Client 
				FormBody.Builder formEncodingBuilder = buildFormParams2();
				// Build the POST request
				Request.Builder postBuilder = new Request.Builder();
				postBuilder.url(serverUrl);
				postBuilder.method("POST",formEncodingBuilder.build());
				Call call = client.newCall(postBuilder.build());
						// execute blocks, which is acceptable because doInBackground runs off the
						// main thread. An IOException is caught further down.
						Response response = call.execute(); 		// get the response
						int code = response.code();

					if (code >= 200 && code < 300) {
						try {
							String responseStr = response.body().string(); 
							status = handleResponse(responseStr);
							// Any reply other than success ends the run: 0 for an unknown reply or
							// a missing users row, 3 for a server error.
							if (status != 1) return status; // error, login failure or unknown reply
							if(!(database.settings.getDeviceLastSync().equals(database.settings.getCmpLastSync()))){
								database.updateDeviceLastSync();
							}
						} catch (Exception e) {
							 
							// Reading or parsing failures return the status from earlier rounds.
							// For example, a failure in the first round returns 0, and one after a
							// successful round returns 1.
							e.toString();
							return status;
						} 
	
					} else {
						// A non-2xx body is read and discarded, and the previous status is
						// returned; a failed first request gives 0.
						response.body().string();
						
						return status;
					}
	
					// Reached only after a success reply. A synced reply also increments the count
					// before the loop test stops it.
					retryCount++;
					
				}
			} catch (IOException e) {
				e.printStackTrace();
						return status;
	
			} catch (JSONException e) {
				e.printStackTrace();
				return status;
				
				
	
			} catch (Exception e) {
				e.printStackTrace();
				return status;
			}finally{
				// This finally block runs for every return inside the try, including the
				// retry-limit and error returns. Each of them therefore closes the database and
				// sets the next alarm.
				database.sqlite.close();
				scheduleRetry();
			}
	
		
		
		return status;
	}
	
	/**
	 * attributes and objects are paired by index, so objects needs at least as many entries as
	 * attributes. Null entries are skipped; any other value must be an Integer or the cast throws
	 * ClassCastException.
	 */
	public final void broadcastStatus(String[] attributes,Object[] objects) {
		Intent intent = new Intent("com.meltadex.android.services.receiver");
		for(int counter = 0;counter < attributes.length;counter++){
			 if(objects[counter] != null)
				 intent.putExtra(attributes[counter], (Integer) objects[counter]);
		}
		
		context.sendBroadcast(intent);
	}

	
 
	@Override
	public void onPostExecute(Object status) {
		 // Sends stopped status 0 together with the doInBackground result under syncResult.
		 broadcastStatus(new String[]{"syncServiceStatus","syncResult"},
				new Object[]{0,(Integer) status});
		
		running = false;
		
		{ // whatever the result, so that the next reqSync is not ignored
			SocketConnector.synced = false;
		}

	}

	
	/**
	 * Builds the POST body from five parts: identity, both sync stamps, every local row changed
	 * since the company stamp (as JSON keyed by table) and the stored password. It throws
	 * NullPointerException when no email is stored.
	 */
	public final FormBody.Builder buildFormParams2() throws JSONException {
		FormBody.Builder form = new FormBody.Builder();
		final String email = database.settings.getUserEmail(); 
		if(email == null){
			throw new NullPointerException("SyncServiceAsyncTask -> buildFormParams() -> User Email is Null");
		}else
			form.add("identity",email);
		
		final String companyLastSync = database.settings.getCmpLastSync(); //sent last cmp sync date time to server;
		form.add("lastSync",companyLastSync);
		// Falls back to the fixed zero timestamp when no device_lastSync preference exists.
		form.add("deviceLastSync",database.settings.prefs.getString("device_lastSync", "0000-00-00 00:00:00"));
		
		// Collect the rows of every table changed since the last company sync
		final JSONObject payload = new JSONObject();
		for (String table : AppConstants.syncTableNames) {
			Cursor cursor;
			// Tables listed in offSyncTableNames additionally require syncId IS NULL, so only
			// their rows without a syncId are sent.
			if (Arrays.asList(AppConstants.offSyncTableNames).contains(table)) {
				// The table name comes from AppConstants and is concatenated into the SQL; only
				// the timestamp is bound.
				cursor = dataAccess.db.sqlite.rawQuery("select * from " + table
						+ " where updated_on > ? AND syncId IS NULL", new String[]{String.valueOf(companyLastSync)});
			} else {
				cursor = dataAccess.db.sqlite.rawQuery("select * from " + table + " where updated_on > ?",
						new String[]{String.valueOf(companyLastSync)});
			}
			// Picks the serializer per table: CompanyProfile for company_details, Receipt for
			// receipts and off_receipts, Invoice for invoices and off_invoices, and BaseRecord for
			// every other table.
			payload.put(table,
					table == "company_details" ? new CompanyProfile(dataAccess.db.context).toJsonArray(cursor)
					: table != "receipts" && table != "off_receipts"
					? table != "invoices" && table != "off_invoices" ? new BaseRecord().toJsonArray(cursor) : new Invoice(dataAccess.db.context).toJsonArray(cursor)
					: new Receipt(dataAccess.db.context).toJsonArray(cursor));
			cursor.close();
		}
		payload.toString();
		form.add("data",payload.toString());
		form.add("idtyPass",database.settings.getUserPassword()); //Additional Security from Web
		
		return form;
	}
	
	
	/**
	 * Splits at the last slash and keeps the slash on the folder part. "/a/b/c.png" gives
	 * {"/a/b/", "c.png"}, and a path without a slash gives {"", path}.
	 */
	public static String[] splitPath(String filePath){
		String uploadsFolder =  filePath.substring(0,filePath.lastIndexOf("/")+1);
		String fileName = filePath.substring(filePath.lastIndexOf("/")+1);
		return new String[]{uploadsFolder,fileName};
	}
	
	/**
	 * getCanonicalPath resolves "." and ".." segments, so a name such as "../x.png" falls outside
	 * the base and is rejected. The trailing separator stops a sibling folder whose name starts
	 * with the base name from matching. An IOException counts as outside.
	 */
	private static boolean isInsideFolder(String baseFolder, String filePath) {
		try {
			String base = new File(baseFolder).getCanonicalPath() + File.separator;
			return new File(filePath).getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}
	
	/**
	 * When inSign is non-null, inSignBase64 must be present, or get throws JSONException. That
	 * exception aborts the whole transaction in applyRemoteData.
	 */
	public final void saveInSignature(JSONObject data)throws JSONException{
		
		if(!data.isNull("inSign")){
			 
			String inSign = (String) data.get("inSign");
			String inSignBase64 = (String) data.get("inSignBase64");
			// Flag 0 is Base64.DEFAULT. Decoding happens before the folder check, so bad Base64
			// throws even for a rejected name.
			byte[] inSignBytes = Base64.decode(inSignBase64, 0);
			String baseFolder = context.getFilesDir()+"/Professional Invoicing/uploads/signatures/";
			String path = baseFolder+inSign;
			// A name that would land outside the folder is skipped without any error.
			if (isInsideFolder(baseFolder, path)) {
				String[] directory = splitPath(path);
				InvoiceUtils.saveFile(directory[1], directory[0], inSignBytes);
			}
		}		
	}
	
	
	/**
	 * Treats the logo and the company signature separately: either may be null, and each needs its
	 * Base64 partner key when present.
	 */
	public final void saveCompanyLogos(JSONObject data) throws JSONException{ 
		if(!data.isNull("cmpLogo")){
			String cmpLogo = (String) data.get("cmpLogo");
			String cmpLogoBase64 = (String) data.get("cmpLogoBase64");
			byte[] cmpLogoBytes = Base64.decode(cmpLogoBase64, 0);
			String baseFolder = context.getFilesDir()+"/Professional Invoicing/uploads/cmpLogo/";
			String path = baseFolder+cmpLogo;
			if (isInsideFolder(baseFolder, path)) {
				String[] directory = splitPath(path);
				InvoiceUtils.saveFile(directory[1], directory[0], cmpLogoBytes);
			}
		}

		if(!data.isNull("cmpSign")){
			String cmpSign = (String) data.get("cmpSign");
			String cmpSignBase64 = (String) data.get("cmpSignBase64");
			byte[] cmpSignBytes = Base64.decode(cmpSignBase64, 0);
			String baseFolder = context.getFilesDir()+"/Professional Invoicing/uploads/signatures/";
			String path = baseFolder+cmpSign;
			if (isInsideFolder(baseFolder, path)) {
				String[] directory = splitPath(path);
				InvoiceUtils.saveFile(directory[1], directory[0], cmpSignBytes);
			}
		}
	}
	
	/**
	 * Writes the full image and its thumbnail under the same file name into the large and thumb
	 * folders. Each path is checked on its own.
	 */
	public final void saveReceiptImages(JSONObject data)throws JSONException {
		if(!data.isNull("rImg")){

			String receptImg = (String) data.get("rImg");
			String rImgBase64 = (String) data.get("rImgBase64");

			byte[] rImgBase64Bytes = Base64.decode(rImgBase64, 0);
			String baseFolder = context.getFilesDir()+"/Professional Invoicing/uploads/receipts/large/";
			String path = baseFolder+receptImg;
			if (isInsideFolder(baseFolder, path)) {
				String[] directory = splitPath(path);
				InvoiceUtils.saveFile(directory[1], directory[0], rImgBase64Bytes);
			}
			
			
			// The thumbnail is decoded even if the large image was skipped, so rImgBase64_thumb
			// must exist whenever rImg is non-null.
			String rImgBase64Thumb = (String) data.get("rImgBase64_thumb");
			byte[] rImgBase64Thumbbytes = Base64.decode(rImgBase64Thumb, 0);
						
			String baseFolderThumb = context.getFilesDir()+"/Professional Invoicing/uploads/receipts/thumb/";
			String pathThumb = baseFolderThumb+receptImg;
			if (isInsideFolder(baseFolderThumb, pathThumb)) {
				String[] rImgBase64ThumbDirectory = splitPath(pathThumb);
				
				InvoiceUtils.saveFile(rImgBase64ThumbDirectory[1], rImgBase64ThumbDirectory[0], rImgBase64Thumbbytes);
			}
		}
		
		
	}
	
	/**
	 * Writes every table of one reply in a single transaction. Any exception is logged and
	 * setTransactionSuccessful is skipped, so endTransaction rolls back all rows from the reply.
	 * Image files already written stay on disk.
	 */
	public void applyRemoteData(JSONObject response)  {
		try {
			

						
			database.sqlite.beginTransactionNonExclusive(); // Lock Table

			// Iterates a HashMap, so the order in which tables are written is unspecified.
			for (HashMap.Entry<String, String> record : statements.entrySet()) {
				String key = (String) record.getKey();
				String stmnt = (String) record.getValue();
				SQLiteStatement insert = database.sqlite
						.compileStatement(stmnt); // Prepare Binding
				
				// A statement is compiled for every key, even one the reply lacks. Missing or null
				// keys just skip to close.
				if (!response.isNull(key)) {
					JSONArray entity = (JSONArray) response.get(key);
					// Bind Records
					for (int cnt = 0; cnt < entity.length(); cnt++) {
						JSONObject record1 = entity.getJSONObject(cnt);
						// Rows for which isRemoteNewer returns false are skipped before anything
						// is bound.
						if(!dataAccess.isRemoteNewer(key, record1))continue;
						// Clearing stops values from the previous row staying in positions that
						// the binder leaves unset.
						insert.clearBindings();
						if(key == "clients"){
							// The boolean selects the off_ variant, whose statement has one more
							// placeholder than its plain counterpart.
							dataAccess.bindClient(insert,record1,false);
						}else if(key == "off_clients"){
							dataAccess.bindClient(insert,record1,true);
						}else if (key == "products") {
							dataAccess.bindProduct(insert, record1,false);
						} else if (key == "off_products") {
							dataAccess.bindProduct(insert, record1,true);
						} else if (key == "settings") {
							dataAccess.bindSettings(insert, record1);
						} else if (key == "users") {
							dataAccess.bindUser(insert, record1);
						} else if (key == "company_details") {
							dataAccess.bindCompany(insert, record1);
							saveCompanyLogos(record1); //Device Logos
						} else if (key == "invoices") {
							dataAccess.bindInvoice(insert, record1,false);
							saveInSignature(record1); // Device Sign
						}else if (key == "off_invoices") {
							dataAccess.bindInvoice(insert, record1,true);
							saveInSignature(record1); // Device Sign
						}else if (key == "invoice_types") {
							dataAccess.bindInvoiceType(insert, record1);
						} else if (key == "taxes") {
							dataAccess.bindTax(insert, record1,false);
						} else if (key == "off_taxes") {
							dataAccess.bindTax(insert, record1,true);	
						} else if (key == "items") {
							dataAccess.bindItem(insert, record1,false);
						}else if (key == "off_items") {
							dataAccess.bindItem(insert, record1,true);	
						} else if (key == "taxes_group") {
							dataAccess.bindTaxGroup(insert, record1);
						} else if (key == "payments") {
							dataAccess.bindPayment(insert, record1,false);
						}else if (key == "off_payments") {
							dataAccess.bindPayment(insert, record1,true);
						} else if (key == "receipts") {
							dataAccess.bindReceipt(insert, record1,false);
							saveReceiptImages(record1);
						} 
						else if(key == "off_receipts"){
							dataAccess.bindReceipt(insert, record1,true);
							saveReceiptImages(record1);
						}
						else if (key == "credit_transactions") {
							dataAccess.bindCreditTransaction(insert, record1,false);
						}else if (key == "off_credit_transactions") {
							dataAccess.bindCreditTransaction(insert, record1,true);	
						} else if (key == "late_fees") {
							dataAccess.bindLateFee(insert, record1,false);
						}else if (key == "off_late_fees") {
							dataAccess.bindLateFee(insert, record1,true);	
						}
						else if (key == "pdf_options") {
							dataAccess.bindPdfOptions(insert, record1);
						}
						
						// Insert or Replace overwrites an existing row with the same key instead
						// of failing.
						insert.execute(); // Insert or Replace
						
					}
				}
				insert.close();
			}
			// Reached only when every table was written without an exception.
			database.sqlite.setTransactionSuccessful();

		} catch (Exception e) {
			e.toString();
			Log.e("DBOperations", "exception", e);
		} finally {

			database.sqlite.endTransaction(); // Release Lock
		}
	}
	
	
	/**
	 * 
	 * @param response JSON result set from the server
	 * @return Integer 1 on success, 3 on error, otherwise 0
	 * @throws JSONException
	 */
	public final Integer handleResponse(String response) throws JSONException {
		
		// A body that is not JSON throws JSONException here; doInBackground catches it and returns
		// the earlier status.
		JSONObject jObject = new JSONObject(response); // Root Object
		JSONObject entity;
		String key1 = "success";
		String key2 = "error";
		String lastSync = null;
		
		if (jObject.has(key1)) {

			// A success reply without synced carries a data batch. A reply with synced only sets
			// the flag that ends the loop.
			if(!jObject.has("synced")){
				entity = ((JSONObject) jObject.get("data")); // Get the DataSet Object
				applyRemoteData((JSONObject) jObject.get("data"));
				
				AppSettings appSettings = database.settings;
				BigInteger cmpId = null;

				// Get cmpId of user
				final String SELECT_USERS_QUERY = "select cmpId from users where email = ?";
				// The company id comes from the local users row that matches the stored email.
				Cursor cursor = dataAccess.db.query(SELECT_USERS_QUERY, new String[]{database.settings.getUserEmail()});
				if (cursor.getCount() != 0) {
					cursor.moveToFirst();
					// Parsed as BigInteger, so ids beyond the range of long still parse.
					cmpId = new BigInteger(cursor.getString(cursor
							.getColumnIndex("cmpId")));
				}
				cursor.close();
				if (cmpId == null) return 0; // no users row for this email
				ViewUtils.putStringPref(appSettings.prefs, "user_cmpId", cmpId.toString()); // Save to Preferences

				// Get the last sync date time of the company
				Cursor settingsCursor = ViewUtils.rawQuery("select lastSync from settings where cmpId = ", cmpId,
						dataAccess.db, null);
				// With no settings row for the company, lastSync stays null and null is stored
				// under cmp_lastSync.
				if (settingsCursor.getCount() != 0) {
					settingsCursor.moveToFirst();
					lastSync = settingsCursor.getString(settingsCursor.getColumnIndex("lastSync"));
				}
				settingsCursor.close();
				ViewUtils.putStringPref(appSettings.prefs, "cmp_lastSync", lastSync);
			}else{
				this.synced = true;
			}

			
			// Both the data branch and the synced branch count as success.
			return 1;

		} else if (jObject.has(key2)) {
			// A login failure also clears the stored user_email preference.
			if(jObject.get(key2).toString().contains("Login Failed")){
				ViewUtils.putStringPref(database.settings.prefs, "user_email", null);
			}

			return 3;
		}

		return 0;

	}
	
	/**
	 * The delay in milliseconds is 30 * 60 * 1000 = 1,800,000.
	 */
	static final int SYNC_IN_MINUTES = 30;
	/**
	 * Schedules synchronization
	 */
	public final void  scheduleRetry(){
	
		// Cancel any pending sync alarm

		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
	 
		// Both this lookup and the later one use request code 0 for SyncService. Cancelling the
		// PendingIntent and the alarm drops any sync already scheduled before a new one is set.
		PendingIntent pintent = PendingIntent.getService(context, 0, new Intent(context, SyncService.class),
				PendingIntent.FLAG_UPDATE_CURRENT);

		pintent.cancel();

		alarmManager.cancel(pintent);

		// how many minutes after now synchronizing will take place
		int firstLaunch = SYNC_IN_MINUTES * 60 * 1000;

		// Recreated after the cancel so that the new alarm holds a live PendingIntent.
		PendingIntent pIntent = PendingIntent.getService(context, 0, new Intent(context,SyncService.class),0);

		// A one-shot RTC_WAKEUP alarm at the current wall-clock time plus 30 minutes, which wakes
		// the device. The scheduleRetry call in doInBackground's finally block sets it again on
		// each networked run.
		alarmManager.set(AlarmManager.RTC_WAKEUP,
				System.currentTimeMillis() + firstLaunch
					, pIntent); 
	
	}
	
	/**
	 * VALUES has no column list, so each placeholder count must equal its table's column count and
	 * match the positions the binder uses. For example, products takes 10 values and off_products
	 * takes 11. Repeated calls overwrite the same keys.
	 */
	public void prepareStatements() {

		// Insert and Replace Clients
		statements
				.put("clients",
						"Insert or Replace into clients VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);");
		statements
				.put("off_clients",
						"Insert or Replace into off_clients VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);");
		
		statements
				.put("settings",
						"Insert or Replace into settings VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);");
		
		statements
				.put("users",
						"Insert or Replace into users VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?);");

		statements
				.put("company_details",
						"Insert or Replace into company_details VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);");

		statements
				.put("invoices",
						"Insert or Replace into invoices VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);");
		
		statements
		 		.put("off_invoices",
				 		"Insert or Replace into off_invoices VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);");
		
				
		statements.put("products",
				"Insert or Replace into products VALUES (?,?,?,?,?,?,?,?,?,?);");
		
		statements.put("off_products",
				"Insert or Replace into off_products VALUES (?,?,?,?,?,?,?,?,?,?,?);");
		
		statements.put("invoice_types",
				"Insert or Replace into invoice_types VALUES (?,?,?,?,?,?);");

		statements.put("taxes",
				"Insert or Replace into taxes VALUES (?,?,?,?,?,?,?,?);");
		
		statements.put("off_taxes",
				"Insert or Replace into off_taxes VALUES (?,?,?,?,?,?,?,?,?);");

		statements.put("taxes_group",
				"Insert or Replace into taxes_group VALUES (?,?,?,?,?,?);");

		statements.put("items",
				"Insert or Replace into items VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);");
		
		statements.put("off_items",
				"Insert or Replace into off_items VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);");

		statements.put("payments",
				"Insert or Replace into payments VALUES (?,?,?,?,?,?,?,?,?);");
		
		statements.put("off_payments",
				"Insert or Replace into off_payments VALUES (?,?,?,?,?,?,?,?,?,?);");

		statements.put("receipts",
				"Insert or Replace into receipts VALUES (?,?,?,?,?,?,?,?,?,?);");
		
		statements.put("off_receipts",
				"Insert or Replace into off_receipts VALUES (?,?,?,?,?,?,?,?,?,?,?);");

		statements
				.put("credit_transactions",
						"Insert or Replace into credit_transactions VALUES (?,?,?,?,?,?,?,?);");
		
		statements
				.put("off_credit_transactions",
						"Insert or Replace into off_credit_transactions VALUES (?,?,?,?,?,?,?,?,?);");

		statements.put("late_fees",
				"Insert or Replace into late_fees VALUES (?,?,?,?,?,?,?,?,?);");
		
		statements.put("off_late_fees",
				"Insert or Replace into off_late_fees VALUES (?,?,?,?,?,?,?,?,?,?);");
		
		statements.put("pdf_options",
				"Insert or Replace into pdf_options VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);");
		
		
		// Created anew on every call, so a second call replaces the objects made by the first.
		database = new Database(context);
		dataAccess = new RecordBinder(database);

	}

}
