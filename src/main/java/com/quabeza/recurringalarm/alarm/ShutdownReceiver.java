/*
 * On any broadcast it receives, runs the same full AlarmNotification.cancel as the stop action.
 */
package com.quabeza.recurringalarm.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ShutdownReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        AlarmNotification.cancel();
    }
}
