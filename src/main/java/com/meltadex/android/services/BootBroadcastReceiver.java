/*
 * On any intent it receives, and only below Android O, starts SyncService while holding a wake
 * lock that SyncService releases, then schedules the sync alarm. On O and later it does nothing.
 */
package com.meltadex.android.services;

import android.support.v4.content.WakefulBroadcastReceiver;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.PowerManager;

import com.meltadex.android.MainActivity;

public class BootBroadcastReceiver extends WakefulBroadcastReceiver {
    @Override public void onReceive(Context context, Intent intent) {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            Intent _intent = new Intent(context, SyncService.class);
            // start the service while holding a wake lock
            WakefulBroadcastReceiver.startWakefulService(context, _intent);
            MainActivity.scheduleSyncAlarm(context);
        }
    }
}
