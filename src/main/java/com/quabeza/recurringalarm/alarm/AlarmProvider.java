/*
 * Schedules and cancels the repeating RTC_WAKEUP alarm that broadcasts to AlarmNotification.
 * Scheduling also sets PREF_ALARM_IS_RUNNING, which the fragment reads to choose between its Start
 * and Stop buttons.
 */
package com.quabeza.recurringalarm.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.quabeza.recurringalarm.App;
import com.quabeza.recurringalarm.PreferencesManager;

import java.util.Calendar;

/**
 * This class exposes the two methods available for alarm receivers, crearAlarm and cancelAlarm
 */
public class AlarmProvider {

    /**
     * Creates an alarm that wakes up the device every X milliseconds from now.
     */
    public static void crearAlarm(long interval) {
        Calendar cal = Calendar.getInstance();
        // Because fromStart is false, the first firing comes one interval after now.
        crearAlarm(cal.getTimeInMillis(), interval, false);
    }

    /**
     * When fromStart is true, the alarm first fires at from; when false, it fires one interval
     * later. For example, from = now with an interval of 3,600,000 fires first an hour from now.
     */
    public static void crearAlarm(long from, long interval, boolean fromStart) {

        try {
            Context ctx = App.getContext();
            AlarmManager alarmMgr = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
            Intent intent = new Intent(ctx, AlarmNotification.class);
            // ALARM_ID and an intent for the same class are what cancelAlarm rebuilds, which lets
            // AlarmManager match this alarm.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(ctx, AlarmNotification.ALARM_ID, intent, 0);

            long startTime = fromStart ? from : from + interval;
            PreferencesManager.persist("PREF_ALARM_IS_RUNNING", true);
            alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, startTime, interval, pendingIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds a PendingIntent equal to the scheduled one, from the same class and request code,
     * so AlarmManager.cancel removes that alarm. No preferences are changed here.
     */
    public static void cancelAlarm(Class<?> clazz, int alarmID){
        try {
            Context context = App.getContext();
            Intent intent = new Intent(context, clazz);

            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, alarmID, intent, 0);

            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(pendingIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
