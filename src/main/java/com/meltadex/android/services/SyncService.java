/*
 * Service that starts one SyncAsyncTask per start request unless one is already running, then
 * releases any wake lock taken by the boot receiver.
 */
package com.meltadex.android.services;

import android.support.v4.content.WakefulBroadcastReceiver;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import app.invoice.callback.SyncAsyncTask;

public class SyncService extends Service {
    public static final Handler handler;

    @Override public IBinder onBind(Intent intent) {
        return null;
    }

    static  {
        handler = new Handler();
    }

    @Override public int onStartCommand(Intent _intent, int _flags, int _startId) {
        // Exceptions are swallowed. The finally block still releases the wake lock and returns
        // START_NOT_STICKY, so a killed service is not restarted.
        try {
            if (!SyncAsyncTask.running)
                new SyncAsyncTask(this).execute();
        }
        catch (Exception ex) {
            ex.toString();
        } finally {
            WakefulBroadcastReceiver.completeWakefulIntent(_intent);
            return START_NOT_STICKY;
        }
    }
}
