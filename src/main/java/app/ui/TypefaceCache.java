/*
 * Loads each named font from the app's assets once and keeps it in a shared static map for reuse.
 */
package app.ui;

import android.support.v4.util.SimpleArrayMap;

import android.content.Context;
import android.graphics.Typeface;

public class TypefaceCache {

  public static final SimpleArrayMap<String, Typeface> typefaceCache = new SimpleArrayMap<>();

  public static Typeface getTypeface(Context context, String typefaceName) {
    // Locking the map makes the check and the create one step, so a new name is loaded only once
    // across threads.
    synchronized (typefaceCache) {
      if (!typefaceCache.containsKey(typefaceName)) {
        Typeface t = Typeface.createFromAsset(context.getAssets(), String.format("fonts/%s.ttf", typefaceName));
        typefaceCache.put(typefaceName, t);
        return t;
      }
      else {
        return typefaceCache.get(typefaceName);
      }
    }
  }
  
}
