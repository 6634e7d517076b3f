package com.meltadex.android.services;

import a.b.f.b.b_2;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.PowerManager;

import com.meltadex.android.MainActivity;

/**
 * Starts SyncService on boot, only below Android O, where background service starts are still
 * allowed.
 */
public class BootBroadcastReceiver extends b_2 {
    @Override public void onReceive(Context context, Intent intent) {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            Intent _intent = new Intent(context, SyncService.class);
            // start the service while holding a wake lock
            synchronized (b_2.a_5) {
                // Uses the value before the increment. After the counter overflows it restarts at
                // 1, so ids stay positive. For example, a counter at Integer.MAX_VALUE gives that
                // id, then resets to 1.
                int wakeLockId = b_2.b;
                if (++b_2.b <= 0) {
                    b_2.b = 1;
                }
                _intent.putExtra("android.support.content.wakelockid", wakeLockId);
                ComponentName component = context.startService(_intent);
                // A lock is taken only when the service actually started. Non-reference-counted
                // means one release frees it, and it frees itself after 60 seconds at the latest.
                if (component != null) {
                    PowerManager.WakeLock wakeLock = ((PowerManager) context.getSystemService(Context.POWER_SERVICE))
                            .newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "androidx.core:wake:" + component.flattenToShortString());
                    wakeLock.setReferenceCounted(false);
                    wakeLock.acquire(60000L);
                    // Stored under the same id the intent carries. SyncService passes that intent
                    // back to b_2.a.
                    b_2.a_5.put(wakeLockId, wakeLock);
                }
            }
            // Runs after the service start, whether or not the service started.
            MainActivity.scheduleSyncAlarm(context);
        }
    }
}
