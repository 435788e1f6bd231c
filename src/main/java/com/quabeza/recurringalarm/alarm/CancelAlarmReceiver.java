/*
 * Handles the notification's stop action by running the full AlarmNotification.cancel: reset
 * preferences, cancel the alarm and remove the notification.
 */
package com.quabeza.recurringalarm.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class CancelAlarmReceiver extends BroadcastReceiver {

    private static final String LOG_TAG = CancelAlarmReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        AlarmNotification.cancel();
        Log.d(LOG_TAG, "onReceive");
    }
}
