/*
 * Holds shared app state and static helpers for the invoicing screens. The constructor wires the
 * DAOs to one Database and stores them in static fields, so it must run before the loaders and the
 * helpers that query. loadCurrentUser loads the company settings, currency symbol, invoice types
 * and signed-in user, then sets userMode. The money and number helpers read the static settings
 * those loaders fill. The rest builds Android intents and dialogs for PDFs, images, URLs, logout
 * and plan checks. Several dialog helpers first dismiss the shared progressDialog and clear
 * isLoading.
 */
package app.chart;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.webkit.MimeTypeMap;
import android.widget.LinearLayout;

import app.data.util.ViewUtils;
import app.database.BaseDao;
import app.database.CompanyDao;
import app.database.CompanyProfile;
import app.database.Currency;
import app.database.Database;
import app.database.Invoice;
import app.database.InvoiceSettings;
import app.database.InvoiceTypeRepository;
import app.database.PdfOption;
import app.database.PdfOptionDao;
import app.database.SettingsDao;
import app.database.SubscriptionPlan;
import app.database.Tax;
import app.database.BaseRecord2;
import app.invoice.callback.PostRequestTask;
import app.invoice.callback.ResponseCallback;
import app.invoice.edit.CreateInvoiceDialog;
import app.invoice.edit.IntroJsFragment;
import app.invoice.edit.OptionsDialogFragment;
import app.invoice.edit.PlanLimitDialogFragment;
import app.invoice.edit.ShortcutsDialog;
import app.invoice.tax.EditTaxFragment;

import com.meltadex.android.MainActivity;
import com.meltadex.android.invoiceActivity;
import com.vegantaram.android.invoice_free.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class InvoiceUtils {
    /**
     * The doubled quote in longDateFormat and shortDateFormat prints a literal apostrophe before
     * the two-digit year.
     */
    public static final SimpleDateFormat longDateFormat = new SimpleDateFormat("EEE, d MMM ''yy");
    public static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public static final SimpleDateFormat shortDateFormat = new SimpleDateFormat("d MMM ''yy");
    /**
     * These service fields are assigned by the constructor; static methods that use them throw
     * NullPointerException if no InvoiceUtils was built first.
     */
    public static Database database;
    public static SettingsDao itemService;
    public static InvoiceTypeRepository userService;
    /**
     * Filled by loadCompanySettings. groupThousands, formatMoney, roundAmount and
     * formatIdWithPadding read separators, decimal places and number lengths from it.
     */
    public static InvoiceSettings settings;
    public static CompanyDao clientService;
    public static BigInteger userId = null;
    /**
     * isLoading and progressDialog are reset together by showErrorDialog and showTaxDialog, which
     * call dismiss, so progressDialog must be set before either runs.
     */
    public static Boolean isLoading = false;
    public static ProgressDialog progressDialog;
    public static HashMap<String, Object> extras = new HashMap<>();
    /**
     * loadCurrentUser sets 2 for plan type 1 and 1 for any other plan, the same values as
     * AppConstants.MODE_READ_ONLY and MODE_FULL.
     */
    public static byte userMode = 1;

    public static boolean isFirstRun = true;
    // Cleared during a batch of tax updates (OptionsDialogFragment); nothing reads it yet.
    public static boolean notifyChanges = true;

    public static String currencySymbol;

    /**
     * Set by loadCurrentUser; null until then, and null when no users row matches the stored
     * email.
     */
    public static BaseRecord2 currentUser;
    public static PdfOption userPlan;

    public static BaseDao userRepository;

    public static PdfOptionDao accountService;

    public InvoiceUtils(Database database) {
        // Static fields assigned through the instance, so each construction replaces the database
        // and DAOs for the whole app.
        this.database = database;
        this.userService = new InvoiceTypeRepository(database);
        this.itemService = new SettingsDao(database);
        this.accountService = new PdfOptionDao(database);
        this.clientService = new CompanyDao(database);
        userRepository = new BaseDao(database);
    }

    // loads the settings / profile data and stores in data models
    public static void loadCompanySettings() {
        CompanyProfile cd = clientService.loadCompany();
        Currency currency = cd != null ? cd.currency : null;
        // The trimmed currency symbol. It is empty when there is no
        // company or no currency, and formatMoney uses it as the prefix.
        currencySymbol = currency == null ? "" : currency.currencySymbol.trim();

        settings = itemService.loadSettings();
    }

    // loads the current user data and stores in a data model
    public static void loadCurrentUser() {
        // Runs first so settings and currencySymbol are ready before amounts are formatted for the
        // loaded user.
        loadCompanySettings();
        InvoiceTypeRepository.types = userService.loadAll();
        // The company id comes from stored preferences, not from the users row read below.
        userId = database.settings.getCmpId();
        BaseDao dao = userRepository;
        Database userDatabase = dao.db;
        String query = "select * from users where email = ?";
        Timestamp planExpiry = null;
        BaseRecord2 user = null;
        // The user is looked up by the email saved in preferences, and only the first matching row
        // is read.
        Cursor cursor = userDatabase.query(query, new String[]{dao.db.settings.getUserEmail()});
        if (cursor.getCount() != 0) {
            cursor.moveToFirst();
            user = new BaseRecord2();
            new BigInteger(cursor.getString(cursor.getColumnIndex("id")));
            cursor.getString(cursor.getColumnIndex("username"));
            user.email = cursor.getString(cursor.getColumnIndex("email"));
            cursor.getString(cursor.getColumnIndex("active"));
            user.firstName = cursor.getString(cursor.getColumnIndex("first_name"));
            user.lastName = cursor.getString(cursor.getColumnIndex("last_name"));
            cursor.getString(cursor.getColumnIndex("company"));
            user.phone = cursor.getString(cursor.getColumnIndex("phone"));
            new BigInteger(cursor.getString(cursor.getColumnIndex("cmpId")));
            Byte.parseByte(cursor.getString(cursor.getColumnIndex("isActive")));
            // planType comes from the planId column. A null planExp leaves planExpiry null. Both
            // values also go into the SubscriptionPlan kept in user.company.
            user.planType = (byte) cursor.getInt(cursor.getColumnIndex("planId"));
            if (cursor.getString(cursor.getColumnIndex("planExp")) != null) {
                planExpiry = ViewUtils.getTimestamp(cursor, "planExp");
            }
            user.planExpiry = planExpiry;
            user.company = new SubscriptionPlan(user.planType, planExpiry);
        }
        cursor.close();
        currentUser = user;
        userPlan = accountService.findByClientId();
        // Example: planType 1 gives mode 2, any other plan type gives 1. currentUser must be
        // non-null here, so a missing users row throws NullPointerException.
        userMode = currentUser.company.planType == 1 ? (byte) 2 : (byte) 1; //user plan mode
    }

    // saves the bytes to a file in local storage
    public static void saveFile(String fileName, String directoryName, byte[] value) {
        new File(directoryName).mkdirs();
        File dir = new File(directoryName);
        dir.mkdirs();
        // createNewFile does nothing for an existing file, and FileOutputStream without append
        // truncates it, so the bytes replace any earlier content.
        File file = new File(dir, fileName);
        try {
            file.createNewFile();
            FileOutputStream out = new FileOutputStream(file);
            try {
                out.write(value);
            } finally {
                out.close();
            }

        } catch (FileNotFoundException e) {
            // I/O errors are only printed; the caller gets no signal that nothing was written.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // formats a number string as per the settings thousands separator
    // to be used with whole numbers only
    public static String groupThousands(String wholeNumberStr) {
        // Each recursive step peels off the last three digits. Example with thousandSymbol ',':
        // '1234567' becomes groupThousands('1234') + ',567', which gives '1,234,567'. Input must
        // be digits only; a sign would be grouped like a digit, so formatMoney passes the absolute
        // value.
        if (wholeNumberStr.length() <= 3) {
            return wholeNumberStr;
        }
        String first = groupThousands(wholeNumberStr.substring(0, wholeNumberStr.length() - 3));
        String second = wholeNumberStr.substring(wholeNumberStr.length() - 3, wholeNumberStr.length());
        return first + settings.thousandSymbol + second;
    }


    // Method to choose an image from gallery
    public static void openImagePicker(final android.support.v4.app.Fragment fragment) {

        // The pick result returns to the fragment's onActivityResult with request code 2.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        fragment.startActivityForResult(Intent.createChooser(intent, "Select File"), 2);

    }

    public static void logout(Activity activity) {
        // Clears local data and every stored preference. It then resets the menu selection and
        // restarts MainActivity with CLEAR_TOP while the calling activity finishes.
        database.clearData(true);
        SharedPreferences mPreferences = database.settings.prefs;
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.clear();
        editor.apply();
        editor.commit();
        MainActivity.selectedMenuItem = null;
        Intent intent = new Intent(activity, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        activity.finish();
    }

    // ellipsizes a text to fit within the given width.
    public static String truncateText(String text, int ems) {
        // The width check uses countNarrowChars, so ems is an estimated width, not a character
        // count. ems must be at least 3, because ems - 3 is used as an index.
        if (countNarrowChars(text) <= ems) {
            return text;
        }
        int lastSpaceIndex = text.lastIndexOf(' ', ems - 3);
        // no space found: the word is too long, so chop it.
        if (lastSpaceIndex == -1) {
            return text.substring(0, ems - 3) + "...";
        }

        // Extends word by word while the prefix plus '...' stays under ems, then cuts at the last
        // space that fit. Example, ems 12, 'Hello big wide world': the start space is 9. 'Hello
        // big wide...' rates 15, which is at least 12, so the result is 'Hello big...'. The loop
        // always ends: once currentSpace reaches the text length, the whole text rates above ems.
        while (true) {
            int currentSpace = text.indexOf(' ', lastSpaceIndex + 1);
            if (currentSpace == -1) {
                currentSpace = text.length();
            }

            if (countNarrowChars(text.substring(0, currentSpace) + "...") >= ems) {
                return text.substring(0, lastSpaceIndex) + "...";
            } else {
                lastSpaceIndex = currentSpace;
            }
        }
    }

    /**
     * Both branches cast callback according to tag, and an unmatched tag skips that step. When the
     * plan check passes, callback must be a ResponseCallback; otherwise the dashboard opens when activity is a
     * MainActivity.
     */
    public static void handlePlanAction(long planId, Object callback, android.support.v4.app.FragmentActivity activity, String tag) {
        if (SubscriptionPlan.canCreate((byte) 1, planId)) {
            ResponseCallback responseCallback = (ResponseCallback) callback;
            String url = activity.getResources().getString(R.string.server_url) + activity.getResources().getString(R.string.server_inIdUser_url);
            // Posts the email and password from MainActivity.session's settings, with planId as
            // 'inTypeId', to server_url plus server_inIdUser_url; the reply goes to callback's
            // onResponse.
            new PostRequestTask(activity, responseCallback, url, true).execute("identity", MainActivity.session.settings.getUserEmail(), "idtyPass", MainActivity.session.settings.getUserPassword(), "inTypeId", ((Long) planId).toString());
            // On this path the dialog is hidden, not dismissed; 'fragment_options_dialog' is not
            // handled here.
            if (tag.equals("fragment_shortcuts")) {
                ((ShortcutsDialog) callback).getDialog().hide();
            } else if (tag.equals("fragment_create_dialog")) {
                ((CreateInvoiceDialog) callback).getDialog().hide();
            }
        } else {
            // The dashboard opens only when the host is a MainActivity; any other host just gets
            // the dialog closed.
            MainActivity main = activity instanceof MainActivity ? (MainActivity) activity : null;
            if (main != null) main.onNavigationItemSelected(MainActivity.navigationView.getMenu().findItem(R.id.nav_dashboard));
            if (tag.equals("fragment_options_dialog")) {
                ((OptionsDialogFragment) callback).dismiss();

            } else if (tag.equals("fragment_create_dialog")) {
                ((CreateInvoiceDialog) callback).dismiss();

            } else if (tag.equals("fragment_shortcuts")) {
                ((ShortcutsDialog) callback).getDialog().dismiss();
            }
        }
    }

    // parses the response into user id
//@param result response string of get user by id
    public static BigInteger parseUserId(Object result) {
        BigInteger userId;
        // Only the presence of both 'success' and 'inIdUser' is checked, not the value of
        // 'success'. A missing key or unparsable JSON gives 0. A non-numeric inIdUser makes the
        // BigInteger constructor throw NumberFormatException.
        String responseStr = "0";
        try {
            JSONObject jObject = new JSONObject((String) result);
            if (jObject.has("success") && jObject.has("inIdUser")) {
                responseStr = jObject.getString("inIdUser");
            } else {
                responseStr = "0";
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        userId = new BigInteger(responseStr);
        return userId;
    }

    // formats the given id based on type and invoice settings
    public static String formatIdWithPadding(int docType, BigInteger id) {
        InvoiceSettings invoiceSettings = settings;
        // Doc types are 1 invoice, 2 estimate, 3 purchase order, and anything else credit note. A
        // length of 0 becomes 1. Example: length 5 and id 42 give format '%05d' and the result
        // '00042'. The width is a minimum, so longer ids are not cut.
        int paddingLength = docType == 1 ? invoiceSettings.invoiceNumberLength
                : docType == 2 ? invoiceSettings.estimateNumberLength
                : docType == 3 ? invoiceSettings.purchaseOrderNumberLength : invoiceSettings.creditNoteNumberLength;
        int padding = paddingLength == 0 ? 1 : paddingLength;
        String format = "%0" + padding + "d";
        return String.format(format, id);
    }

    public static String getMimeType(Uri uri, Context context) {
        String mimeType;
        // content: URIs ask the ContentResolver. Every other scheme looks up the extension taken
        // from the URI string, lower-cased first.
        if (uri.getScheme().equals(ContentResolver.SCHEME_CONTENT)) {
            //If scheme is a content
            mimeType = context.getContentResolver().getType(uri);
        } else {
            //other schemes: look up the type by the file extension
            mimeType = MimeTypeMap.getFileExtensionFromUrl(uri.toString());

            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(mimeType.toLowerCase());

        }

        return mimeType;
    }

    public static okhttp3.OkHttpClient createHttpClient() {
        // The builder copies the default client, then sets a 10 s connect timeout, a 30 s write
        // timeout and a 10 s read timeout.
        okhttp3.OkHttpClient client = new okhttp3.OkHttpClient();
        okhttp3.OkHttpClient.Builder builder = client.newBuilder();
        builder.connectTimeout(10L, TimeUnit.SECONDS);
        builder.writeTimeout(30L, TimeUnit.SECONDS);
        builder.readTimeout(10L, TimeUnit.SECONDS);
        client = builder.build();
        return client;
    }

    public static long randomInt(int lowerBound, int upperBound) {
        // The range includes both bounds. Example (1, 6): Math.random() * 6 lies in [0, 6), the
        // int cast gives 0 to 5, and adding 1 gives 1 to 6.
        return lowerBound + (int) (Math.random() * ((upperBound - lowerBound) + 1));
    }

    public static void requestImageAction(int option, android.support.v4.app.Fragment fragment, final Context context, int permissionRequest) {
        // Option 100 starts the camera with request code 1, and option 101 opens the gallery. Any
        // other value does nothing.
        if (option == 100) {
            Intent cameraIntent = new Intent(
                    MediaStore.ACTION_IMAGE_CAPTURE);
            fragment.startActivityForResult(cameraIntent, 1);
        } else if (option == 101) {
            // Without read permission, on API 23 and above, a rationale dialog asks before the
            // permission request when the system wants one; otherwise the request goes out
            // directly. Its outcome arrives under permissionRequest. With permission granted, the
            // picker opens at once.
            if (android.support.v4.content.ContextCompat.checkSelfPermission(fragment.getActivity(), android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                if (Build.VERSION.SDK_INT >= 23) {
                    if (fragment.shouldShowRequestPermissionRationale(android.Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
                        alertBuilder.setMessage("You need to Allow access to Images to set an Image");
                        DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                android.support.v4.app.ActivityCompat.requestPermissions(fragment.getActivity(), new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, permissionRequest);

                            }
                        };
                        alertBuilder.setPositiveButton("OK", onClickListener);

                        alertBuilder.show();

                    } else {
                        android.support.v4.app.ActivityCompat.requestPermissions(fragment.getActivity(), new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, permissionRequest);
                    }
                }
            } else {
                InvoiceUtils.openImagePicker(fragment);
            }
        }
    }
    // displays an error dialog based on errorType
    public static void showErrorDialog(int errorType, android.support.v4.app.FragmentManager host) {
        // Only error types 0 and 2 show a dialog; any other type just clears loading and dismisses
        // the progress dialog.
        isLoading = false;
        progressDialog.dismiss();
        Integer title = R.string.title_error;
        switch (errorType) {
            case 0:
                new AlertDialogFragment();
                AlertDialogFragment.newInstanceWithCallback(title, "An Error Occurred. Please Try Again!", null, 1, false, false).show(host, "fragment_simple_alert_dialog");
                break;
            case 2:
                new AlertDialogFragment();
                AlertDialogFragment.newInstanceWithCallback(title, "Internet connection is required to perform this action. Please try again.", null, 1, false, false).show(host, "fragment_simple_alert_dialog");
                break;
        }
    }
    // check internet connectivity.
//To determine the current network connectivity status.
    public static boolean isNetworkAvailable(Context context) {
        // A network that is still connecting counts as available; a missing active network returns
        // false.
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    /* formats a number into local currency based on the currently set settings.
     *@param amount amount to be displayed
     *@param includeCurrencySymbol - prefixes the currency symbol
     *@param forcePlaces - sets the amount to the number of decimal places in the settings.
     *@param round - set this to true to round the amount with roundAmount.
     *@param includeNegativeSignIfAny - shows a negative amount with a leading "- ".
     *
     */

    public static String formatMoney(BigDecimal amount, boolean includeCurrencySymbol, boolean forcePlaces, boolean round, boolean includeNegativeSignIfAny) {
        // A null amount formats as zero. Rounding runs before forcePlaces, so forcePlaces has the
        // final say on the scale.
        if (amount == null) {
            amount = new BigDecimal(0);
        }

        if (round) {
            amount = roundAmount(amount);
        }

        if (forcePlaces) {
            amount = amount.setScale(settings.decimalPlaces, BigDecimal.ROUND_HALF_UP);
        }

        String amountStr = "";
        String negative = "";
        String amountStrFormatted;

        // With the flag set, a negative amount gets the prefix '- ' and is formatted as positive
        // from here on.
        if (includeNegativeSignIfAny && amount.compareTo(BigDecimal.ZERO) < 0) {
            negative = "- ";
            amount = amount.negate();
        }

        BigInteger wholePart = amount.toBigInteger();

        // Without that flag, a negative whole part keeps a '-' and its absolute value is grouped,
        // since groupThousands expects digits only.
        amountStrFormatted = wholePart.compareTo(BigInteger.ZERO) == -1 ? ("-" + groupThousands(wholePart.negate().toString())) : groupThousands(wholePart.toString());

        // Takes the digits after the point from the remainder, so a negative remainder such as
        // -0.25 still yields '25'. With scale 0 there is no point, and the whole remainder string,
        // such as '0', is kept.
        String wholeStr = amount.remainder(BigDecimal.ONE).toPlainString();
        String decimalPart = wholeStr.substring(wholeStr.indexOf(".") + 1, wholeStr.length());

        // currencySymbol is set by loadCompanySettings.
        String currencyPart = includeCurrencySymbol ? currencySymbol + " " : "";
        // With 0 decimal places no fraction is shown, because amountStr stays empty. Otherwise the
        // decimal symbol and digits go through ViewUtils.appendPair.
        String amountPart = settings.decimalPlaces == 0 ? amountStr : (ViewUtils.appendPair(new StringBuilder(), settings.decimalSymbol, decimalPart)).toString();

        // Parts are joined in this order: sign, currency, whole part, fraction. Example with 2
        // places, ',' and '$': -1234.5 with the currency, forcePlaces and negative flags gives the
        // parts '- ', '$ ', '1,234' and fraction digits '50'.
        return ViewUtils.newBuilder(negative).append(currencyPart).append(amountStrFormatted).append(amountPart).toString();
    }

    // shares a pdf file through other apps
    public static void sharePdf(Context context, File file, HashMap<String, Object> values) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        Uri fileUri = FileProvider.getUriForFile(context, "com.meltadex.android.fileprovider", file);
        shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);

        // The values map may hold EXTRA_EMAIL as a String[] and the subject and text as Strings.
        // The text is parsed as HTML into both EXTRA_TEXT and EXTRA_HTML_TEXT, and missing keys
        // give empty values.
        shareIntent.putExtra(Intent.EXTRA_EMAIL, values.containsKey(Intent.EXTRA_EMAIL) ? (String[]) values.get(Intent.EXTRA_EMAIL) : new String[0]);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, values.containsKey(Intent.EXTRA_SUBJECT) ? (String) values.get(Intent.EXTRA_SUBJECT) : "");
        shareIntent.putExtra(Intent.EXTRA_TEXT, values.containsKey(Intent.EXTRA_TEXT) ? (CharSequence) Html.fromHtml((String) values.get(Intent.EXTRA_TEXT)) : "");
        shareIntent.putExtra(Intent.EXTRA_HTML_TEXT, values.containsKey(Intent.EXTRA_TEXT) ? (CharSequence) (Html.fromHtml((String) values.get(Intent.EXTRA_TEXT))) : "");
        // setFlags replaces every flag, so NEW_TASK must be added after it. context must be an
        // Activity for the cast below, and the chooser result uses request code 3.
        shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.setType("application/pdf");
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ((Activity) context).startActivityForResult(Intent.createChooser(shareIntent, context.getResources().getText(R.string.pdfShareText)), 3);
    }

    //Open pdf file using any third party pdf viewer app
    public static void openPdf(Context context, String fileName, String directory) {
        File outputFile = null;
        String subFolder = directory;
        // The directory is appended to the files path as plain text, so it needs a leading
        // separator. For example, '/pdfs' gives <filesDir>/pdfs.
        outputFile = new File(context.getFilesDir() + subFolder);
        Uri uri = FileProvider.getUriForFile(context, "com.meltadex.android.fileprovider", new File(outputFile, fileName));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/pdf");
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent chooserIntent = Intent.createChooser(intent, "Open File");
        try {
            context.startActivity(chooserIntent);
        } catch (ActivityNotFoundException e) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context, R.style.AppTheme_AlertDialog);
            String message = "No PDF Reader / Viewer App Installed";
            DialogInterface.OnClickListener okListener = null;
            String title = "Error!";
            alertDialogBuilder.setTitle(title);
            alertDialogBuilder.setMessage(message);
            alertDialogBuilder.setPositiveButton("OK", okListener);
            alertDialogBuilder.show();
        }
    }

    //Opens the url with a matching app
    public static void openUrl(Context context, String url) {
        // There is no catch here, so a URL that no app can open throws ActivityNotFoundException
        // to the caller.
        Uri webpage = Uri.parse(url);
        context.startActivity(new Intent(Intent.ACTION_VIEW, webpage));
    }

    //Opens invoice activity for the given invoice
    public static void openInvoice(Context context, Invoice invoice, boolean clear) {
        // The invoice travels under the extra 'invoiceData'. With clear set, NEW_TASK is added to
        // the intent.
        Intent intent = MainActivity.buildIntent(context, invoiceActivity.class, new String[]{"invoiceData"}, new Object[]{invoice});

        if (clear) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (intent != null)
            context.startActivity(intent);
    }

    //Links the given fragment to the fragment with the given tag
    public static void showFragmentByTag(android.support.v4.app.Fragment fragment, android.support.v4.app.FragmentActivity activity, String tag) {
        // The target is the fragment found by tag, or null when the tag is null or matches
        // nothing; request code -1 is passed.
        android.support.v4.app.Fragment prev = null;
        if (tag != null) {
            prev = activity.getSupportFragmentManager().findFragmentByTag(tag);
        }
        fragment.setTargetFragment(prev, -1);
    }

    public static void setLayoutColor(int colorResId, LinearLayout layout, Activity activity) {
        // The background is reset before tinting, so the GradientDrawable cast depends only on
        // bg_rounded_fill_white.
        layout.setBackgroundResource(R.drawable.bg_rounded_fill_white); //set default as white
        GradientDrawable bgShape = (GradientDrawable) layout.getBackground().getCurrent();
        bgShape.setColor(android.support.v4.content.ContextCompat.getColor(activity, colorResId));
    }

    public static void showTaxDialog(Activity activity, Tax tax, android.support.v4.app.Fragment fragment, Boolean hideRate) {
        // The fragment must implement ResponseListener and is set as target so the edit dialog can
        // report back; progressDialog must be non-null.
        progressDialog.dismiss();
        isLoading = false;
        EditTaxFragment editTaxFragment = EditTaxFragment.newInstance(tax, MainActivity.session, (ResponseListener) fragment, true, hideRate);
        editTaxFragment.setTargetFragment(fragment, 0);
        editTaxFragment.show(((android.support.v4.app.FragmentActivity) activity).getSupportFragmentManager(), "fragment_edit_tax");
    }

    public static void showPlanLimitDialog(Activity activity, int planType) {
        android.support.v4.app.DialogFragment planLimitDialogFragment = new PlanLimitDialogFragment();
        // limitType is static, so it must be set before show, and the most recent call decides
        // what every instance reads.
        PlanLimitDialogFragment.limitType = planType;
        planLimitDialogFragment.show(((android.support.v4.app.FragmentActivity) activity).getSupportFragmentManager(), "fragment_plan_limit_and_app_mode_read_only_dialog");
    }

    public static void showIntroDialog(Activity activity, byte autoAdvanceEnable) {
        android.support.v4.app.DialogFragment introJsFragment = new IntroJsFragment();
        // Same static pattern as showPlanLimitDialog: the value is set before show, and the latest
        // call wins.
        IntroJsFragment.autoAdvanceEnabled = autoAdvanceEnable;
        introJsFragment.show(((android.support.v4.app.FragmentActivity) activity).getSupportFragmentManager(), "fragment_intro_js");
    }

    public static void showAssignClientDialog(Activity activity, ClientAssignListener listener) {
        String confirmationText = "Client is not added/assigned. Please add/assign a client to this document.";
        // The listener is handed to the alert as its callback; InvoiceEmailHandler uses this path
        // to resume sending.
        AlertDialogFragment.newInstanceWithCallback("Assign Client", confirmationText, listener, 1, false, false).show(((android.support.v4.app.FragmentActivity) activity).getSupportFragmentManager(), "fragment_simple_alert_dialog");
    }

    // sets the decimal places of an amount as per the invoice settings:
    // zero and whole numbers get the number of places set in the settings,
    // amounts with a fraction keep their own places, padded up to the settings' places;
    // fractions with more than 4 places are rounded to at most 12 places.
    //example for settings.places = 2 (default):
    // roundAmount(new BigDecimal("1.000")) results in 1.00
    // roundAmount(new BigDecimal("1.100")) results in 1.10
    // roundAmount(new BigDecimal("1011")) results in 1011.00
    public static BigDecimal roundAmount(BigDecimal amount) {
        if (amount == null) {
            // With 2 places, null returns 0.00.
            return BigDecimal.ZERO.setScale(settings.decimalPlaces, BigDecimal.ROUND_HALF_UP);
        }
        if (amount.compareTo(BigDecimal.ZERO) == 0 || amount.remainder(BigDecimal.ONE).compareTo(BigDecimal.ZERO) == 0) {
            return amount.setScale(settings.decimalPlaces, BigDecimal.ROUND_HALF_UP);
        } else {
            amount = amount.stripTrailingZeros(); //1.100 becomes 1.1
            int scale = amount.scale();
            // Example: 1.123456789012345 has scale 15 and becomes 1.123456789012, because the 13th
            // digit is 3 and rounds down. Trailing zeros are then stripped.
            if (scale > 4) {
                // long fractions are limited to 12 places
                return amount.setScale(12, BigDecimal.ROUND_HALF_UP).stripTrailingZeros();
            }
            // With 2 places, 1.1 is padded to 1.10. Scales from the setting up to 4 pass through
            // unrounded, so 1.125 stays 1.125.
            if (scale < settings.decimalPlaces) {
                return amount.setScale(settings.decimalPlaces, BigDecimal.ROUND_HALF_UP);
            }
            return amount;
        }
    }

    // estimates the display width of a string: narrow characters count as half a character
    public static int countNarrowChars(String string) {
        // Example: 'Illinois' has 8 characters, 5 of them narrow (I, l, l, i, i). 5 / 2 rounds
        // down to 2 in integer division, so the result is 6.
        int value = string.length();
        // removing every character that is not narrow leaves only the narrow ones
        Pattern p = Pattern.compile("[^iIl1\\.,']");

        value -= p.matcher(string).replaceAll("").length() / 2;

        return value;

    }

}
