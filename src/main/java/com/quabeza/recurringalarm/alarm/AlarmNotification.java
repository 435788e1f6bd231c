/*
 * Receives the repeating alarm broadcast, posts the status-bar notification and counts repetitions
 * in preferences. It cancels the alarm once PREF_COUNT reaches a non-zero PREF_TARGET_COUNT. The
 * notification's stop action broadcasts to CancelAlarmReceiver, and tapping it opens MainActivity.
 * cancel() is the shared shutdown path used by both receivers and the fragment: it resets the
 * running flag and count, cancels the alarm through AlarmProvider and removes the notification.
 */
package com.quabeza.recurringalarm.alarm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.quabeza.recurringalarm.App;
import com.quabeza.recurringalarm.MainActivity;
import com.quabeza.recurringalarm.PreferencesManager;
import com.quabeza.recurringalarm.R;

/**
 * This broadcast receiver receives the alarm intent and shows a notification in the status bar.
 */
public class AlarmNotification extends BroadcastReceiver {

    private static final String LOG_TAG = AlarmNotification.class.getSimpleName();

    /**
     * Request code of the alarm PendingIntent; AlarmProvider uses it both to create and to cancel,
     * and the two must match for cancel to find the alarm.
     */
    public static final int ALARM_ID = 5512678;
    /**
     * Fixed id, so each alarm replaces the previous notification instead of adding another.
     */
    private static final int NOTIFICATION_ID = 51251267;

    /**
     * Upon receiving the alarm intent, show the notification and count the repetition,
     * cancelling the alarm once the target count is reached.
     */
    public void onReceive(Context context, Intent intent) {

        // The notification is posted before the count check, so the firing that reaches the target
        // still shows one.
        showNotification();
        int currentCount = PreferencesManager.retrieve("PREF_COUNT", 0);
        int targetCount = PreferencesManager.retrieve("PREF_TARGET_COUNT", 0);

        // Target 0 means unlimited. The count starts at 1, so with target 3: the first firing
        // stores 2, the second stores 3, and the third matches, so three notifications appear
        // before the stop.
        if ( targetCount != 0 && currentCount == targetCount) {
            resetPreference();
            AlarmProvider.cancelAlarm(AlarmNotification.class, ALARM_ID);
        } else {
            // The pre-increment stores the new value, not the old one.
            PreferencesManager.persist("PREF_COUNT", ++currentCount);
        }
    }

    public static void showNotification() {
        Context context = App.getContext();
        NotificationCompat.Builder mBuilder = getDefaultNotificationBuilder(R.string.notification_message);

        Intent deleteIntent = new Intent(context, CancelAlarmReceiver.class);
        // Tapping the action broadcasts to CancelAlarmReceiver, which runs cancel().
        PendingIntent stopPendingIntent = PendingIntent.getBroadcast(context, 0, deleteIntent, 0);

        String stop = context.getString(R.string.stop);
        mBuilder.addAction(R.drawable.icon_remove, stop, stopPendingIntent);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(NOTIFICATION_ID, mBuilder.build());
        Log.d(LOG_TAG, "showNotification");
    }

    public static NotificationCompat.Builder getDefaultNotificationBuilder(int stringID) {
        // Resolves the string resource, then delegates to the String overload.
        return getDefaultNotificationBuilder(App.getContext().getString(stringID));
    }

    public static NotificationCompat.Builder getDefaultNotificationBuilder(String msg) {
        Context context = App.getContext();
        String title = context.getApplicationContext().getString(R.string.app_name);
        int icon = R.drawable.ic_stat_name;
        Intent contentIntent = new Intent(context, MainActivity.class);
        // CLEAR_TOP with SINGLE_TOP brings an existing MainActivity to the front instead of
        // stacking a new one.
        contentIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent theappIntent = PendingIntent.getActivity(context, 0, contentIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context)
                        .setSmallIcon(icon)
                        .setContentTitle(title)
                        .setContentText(msg)
                        .setContentIntent(theappIntent)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(msg));
        // Tapping the notification also dismisses it.
        mBuilder.setAutoCancel(true);
        // Uses the system default sound, vibration and lights on each alarm.
        mBuilder.setDefaults(Notification.DEFAULT_ALL);
        return mBuilder;
    }

    /**
     * Clears the preferences, then the scheduled alarm, then the visible notification.
     */
    public static void cancel() {
        resetPreference();
        AlarmProvider.cancelAlarm(AlarmNotification.class, ALARM_ID);
        cancelNotification();
    }

    public static void cancelNotification() {
        NotificationManager nMgr = (NotificationManager) App.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        nMgr.cancel(NOTIFICATION_ID);
    }

    public static void resetPreference() {
        PreferencesManager.persist("PREF_ALARM_IS_RUNNING", false);
        // 1 is the same starting value that startCountDown writes.
        PreferencesManager.persist("PREF_COUNT", 1);
    }
}
