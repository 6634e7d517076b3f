/*
 * Starts SyncService without a wake lock, only below Android O, and ignores the contents of the
 * received intent.
 */
package com.meltadex.android.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public class SyncServiceStart extends BroadcastReceiver {
    @Override public void onReceive(Context context, Intent intent) {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            context.startService(new Intent(context, SyncService.class));
        }
    }
}
