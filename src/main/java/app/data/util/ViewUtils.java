/*
 * Static helpers for strings, views, preferences and database calls. Most build text by
 * concatenation. Several append to a caller's StringBuilder or collection and return its whole
 * content. None keeps state of its own, and each call works only on the objects passed in.
 */
package app.data.util;

import android.support.v4.app.Fragment;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.design.widget.NavigationView;
import android.text.Html;
import android.view.Menu;
import android.widget.EditText;
import android.widget.TextView;

import app.database.Database;
import app.invoice.edit.IntroJsFragment;

import java.math.BigInteger;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

public class ViewUtils {
   public static void setHtmlText(IntroJsFragment introJsFragment, int textId, TextView textView) {
      textView.setText(Html.fromHtml(introJsFragment.getResources().getString(textId)));
   }


   /**
    * Maps a from a range starting at a1 by scaling with range and offsetting by a2. For a=5, a1=2,
    * range=0.5 and a2=10, the result is (5-2)*0.5+10 = 11.5.
    */
   public static float lerp(float a, float a1, float range, float a2) {
      return (a - a1) * range + a2;
   }


   /**
    * The id is appended as decimal text to the end of the query before it runs, so query must end
    * where the id belongs, as in "... WHERE id=" followed by 42. args still fill any ?
    * placeholders.
    */
   public static Cursor rawQuery(String query, BigInteger exemptId, Database dbHelper, String[] args) {
      String sqlQuery = query + exemptId;
      return dbHelper.query(sqlQuery, args);
   }

   public static String concat3(String a, String b, String c) {
      return a+b+c;
   }


   public static String concatNumber(String a, BigInteger b) {
      return a+b;
   }


   /**
    * Returns everything in the builder, not just a and c, and the builder keeps the appended text
    * for later calls.
    */
   public static String appendPair(StringBuilder b, String a, String c) {
      b.append(a);
      b.append(c);
      return b.toString();
   }

   public static String appendPosition(XmlPullParser parser, StringBuilder builder, String fieldName) {
      builder.append(parser.getPositionDescription());
      builder.append(fieldName);
      return builder.toString();
   }

   public static StringBuilder newBuilder(String a) {
      return new StringBuilder().append(a);
   }

   public static StringBuilder newBuilderWith(String a, String b) {
      return new StringBuilder().append(a).append(b);
   }

   public static boolean isValidEmail(String email) {
      return email != null && android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches();
   }

   public static Timestamp getTimestamp(Cursor c, String cursorIndex) {
      // NULL and the schema's all-zero default date have no Timestamp, so they read as null.
      String value = c.getString(c.getColumnIndex(cursorIndex));
      if (value == null || value.startsWith("0000-00-00")) return null;
      // Timestamp.valueOf throws IllegalArgumentException for text that is not in yyyy-mm-dd
      // hh:mm:ss[.f] form.
      return Timestamp.valueOf(c.getString(c.getColumnIndex(cursorIndex)));
   }

   /**
    * apply updates the in-memory preferences at once and writes to disk in the background without
    * reporting failure.
    */
   public static void putStringPref(SharedPreferences prefs, String key, String value) {
      SharedPreferences.Editor e = prefs.edit();
      e.putString(key, value);
      e.apply();
   }

   /**
    * The statements run one by one in argument order; if one throws, the later ones are not run.
    */
   public static void execAll(SQLiteDatabase db, String query1, String query2, String query3) {
      db.execSQL(query1);
      db.execSQL(query2);
      db.execSQL(query3);
   }

   public static void setMenuItemVisible(NavigationView navigationView, int id, boolean visible) {
      Menu menu = navigationView.getMenu();
      menu.findItem(id).setVisible(visible);
   }

   /**
    * micro is boxed as a Double into refs before the lookup. The result is null when no entry has
    * the key ref followed by currencyCode.
    */
   public static Object addAndLookup(double micro, ArrayList refs, String ref, String currencyCode, HashMap map) {
      refs.add(micro);
      String currencyKey = ref + currencyCode;
      return map.get(currencyKey);
   }

   public static void setFormattedHtml(String format, Object[] args, TextView out) {
      out.setText(Html.fromHtml(String.format(format, args)));
   }

   public static void appendChar(StringBuilder builder, String s, char c, String h) {
      builder.append(s);
      builder.append(c);
      builder.append(h);
   }

   public static Object lookup(String populatedStrings, String localeForCurrency, HashMap currencySymbols) {
      return currencySymbols.get(populatedStrings+localeForCurrency);
   }

   public static String concatInt(String charset, int contentLength) {
      return charset + contentLength;
   }

   public static String concatWith(String a, Fragment b, String c) {
      return a + b + c;
   }

   public static String concatPair(String a, String b) {
      return a + b;
   }

   public static String concatLong(String s1, long preview) {
      return s1 + preview;
   }

   /**
    * trim drops leading and trailing characters up to the space character, so whitespace-only
    * input gives an empty string.
    */
   public static String getTrimmedText(EditText editText) {
      return editText.getText().toString().trim();
   }
}
