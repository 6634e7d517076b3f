/*
 * Tracks the system haptic feedback setting through the observer built in the constructor.
 * hapticEnabled stays false until that observer's onChange first runs.
 */
package app.ui;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Vibrator;
import android.provider.Settings;

public class HapticSettings {

   public boolean hapticEnabled;

   public Vibrator vibrator;

   public final ContentObserver settingsObserver;

   public long lastChangeTime;

   public final Context context;

   public HapticSettings(Context context) {
      this.context = context;
      settingsObserver = new ContentObserver(null) {
         @Override
         public void onChange(boolean selfChange) {
            // A missing setting reads as 0, so only a stored 1 counts as enabled.
            hapticEnabled = Settings.System.getInt(
                  HapticSettings.this.context.getContentResolver(),
                  Settings.System.HAPTIC_FEEDBACK_ENABLED, 0) == 1;
         }
      };
   }
}
