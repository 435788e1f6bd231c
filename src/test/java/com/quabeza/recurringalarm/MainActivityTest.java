/*
 * Robolectric tests that drive MainActivity through its buttons, count field and picker dialogs.
 * They then check the screen text, the keys written to the default SharedPreferences, and the
 * alarms and notifications recorded by the shadow AlarmManager and NotificationManager.
 * Preferences written before launch() are what the activity reads at creation. click() and fire()
 * idle the main looper after acting, so that posted work, dialogs and broadcast receivers finish
 * before the asserts. Each test sets the shared activity field through launch(), directly or via
 * launchAndFire().
 */
package com.quabeza.recurringalarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.doomonafireball.betterpickers.hmspicker.HmsPicker;
import com.doomonafireball.betterpickers.radialtimepicker.RadialPickerLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Set by launch(); view(), text() and click() read it, so they must not run before launch().
     */
    private MainActivity activity;

    @Test
    public void launchShowsDefaults() {
        launch();
        assertEquals("Now", text(R.id.tvStart));
        assertEquals("1h", text(R.id.tvRepeat));
        assertEquals("0", text(R.id.etCount));
        assertEquals(View.VISIBLE, view(R.id.btnStart).getVisibility());
        assertEquals(View.GONE, view(R.id.btnStop).getVisibility());
    }

    @Test
    public void launchReadsSavedChoicesBack() {
        // 5400000 ms is shown as "1h 30m" and 90000 ms as "1m 30s"; a stored running flag must
        // show Stop in place of Start.
        prefs().edit().putLong("PREF_INTERVAL", 5400000L).putInt("PREF_TARGET_COUNT", 3)
                .putLong("PREF_TIME", 90000L).putBoolean("PREF_ALARM_IS_RUNNING", true).commit();
        launch();
        assertEquals("1m 30s", text(R.id.tvStart));
        assertEquals("1h 30m", text(R.id.tvRepeat));
        assertEquals("3", text(R.id.etCount));
        assertEquals(View.GONE, view(R.id.btnStart).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.btnStop).getVisibility());
    }

    @Test
    public void nowClearsBothStartChoices() {
        prefs().edit().putString("PREF_HHMM", "7:5").putLong("PREF_TIME", 90000L).commit();
        launch();
        // A clock time takes precedence over a delay.
        assertEquals("7:5", text(R.id.tvStart));
        click(R.id.btnNow);
        assertEquals("Now", text(R.id.tvStart));
        // Now removes both keys rather than storing empty values.
        assertFalse(prefs().contains("PREF_HHMM"));
        assertFalse(prefs().contains("PREF_TIME"));
    }

    @Test
    public void delayPickerStoresTheDelay() {
        prefs().edit().putString("PREF_HHMM", "7:5").commit();
        launch();
        click(R.id.btnTime);
        // A picked 1h 30m is stored as 5400000 ms, and choosing a delay removes the stored clock
        // time.
        setHmsPicker(1, 30, 0);
        assertEquals(5400000L, prefs().getLong("PREF_TIME", 0));
        assertFalse(prefs().contains("PREF_HHMM"));
        assertEquals("1h 30m", text(R.id.tvStart));
    }

    @Test
    public void clockTimePickerStoresHourAndMinute() {
        prefs().edit().putLong("PREF_TIME", 90000L).commit();
        launch();
        click(R.id.btnHHMM);
        View picker = activity.getSupportFragmentManager().findFragmentByTag("timePickerDialogFragment").getView();
        ((RadialPickerLayout) picker.findViewById(com.doomonafireball.betterpickers.R.id.time_picker)).setTime(9, 5);
        // Hour 9 and minute 5 are stored and shown as "9:5", with no zero padding.
        picker.findViewById(com.doomonafireball.betterpickers.R.id.done_button).performClick();
        assertEquals("9:5", prefs().getString("PREF_HHMM", ""));
        assertFalse(prefs().contains("PREF_TIME"));
        assertEquals("9:5", text(R.id.tvStart));
    }

    @Test
    public void intervalPickerSetsTheRepeatThatStartUses() {
        launch();
        click(R.id.btnSet);
        setHmsPicker(0, 0, 45);
        assertEquals("45s", text(R.id.tvRepeat));
        click(R.id.btnStart);
        // The 45 s picked becomes a 45000 ms repeat interval, and it is saved only when Start is
        // pressed.
        assertEquals(45000L, alarm().interval);
        assertEquals(45000L, prefs().getLong("PREF_INTERVAL", 0));
    }

    @Test
    public void countTextThatIsNoNumberBecomesZeroAndEmptyMeansNoLimit() {
        launch();
        TextView count = (TextView) view(R.id.etCount);
        count.setText("abc");
        // Text that is not a number is replaced by "0" at once, while empty text is left as is;
        // Start then stores a target of 0.
        assertEquals("0", text(R.id.etCount));
        count.setText("");
        assertEquals("", text(R.id.etCount));
        click(R.id.btnStart);
        assertEquals(0, prefs().getInt("PREF_TARGET_COUNT", -1));
    }

    @Test
    public void startSchedulesARepeatingAlarmOneIntervalFromNow() {
        launch();
        ((TextView) view(R.id.etCount)).setText("2");
        // Taken before the click so that the expected trigger time is at least this late; the 5000
        // ms tolerance absorbs time spent in the click.
        long before = System.currentTimeMillis();
        click(R.id.btnStart);
        ScheduledAlarm alarm = alarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        // With nothing picked, the interval is the default 1h, 3600000 ms.
        assertEquals(3600000L, alarm.interval);
        assertEquals(before + 3600000L, alarm.triggerAtTime, 5000);
        assertEquals(3600000L, prefs().getLong("PREF_INTERVAL", 0));
        assertEquals(2, prefs().getInt("PREF_TARGET_COUNT", 0));
        // Start itself sets the count to 1, before any firing.
        assertEquals(1, prefs().getInt("PREF_COUNT", 0));
        assertTrue(prefs().getBoolean("PREF_ALARM_IS_RUNNING", false));
        assertEquals(View.GONE, view(R.id.btnStart).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.btnStop).getVisibility());
    }

    @Test
    public void startFiresFirstAfterTheDelayOrAtTheClockTime() {
        // A stored 60000 ms delay makes the first trigger one minute from now instead of one
        // interval from now.
        prefs().edit().putLong("PREF_TIME", 60000L).commit();
        launch();
        long before = System.currentTimeMillis();
        click(R.id.btnStart);
        assertEquals(before + 60000L, alarm().triggerAtTime, 5000);

        // Written after launch, yet still used because Start reads the preferences; the clock time
        // wins over the delay that is still stored.
        prefs().edit().putString("PREF_HHMM", "23:59").commit();
        click(R.id.btnStart);
        Calendar first = Calendar.getInstance();
        first.setTimeInMillis(alarm().triggerAtTime);
        Calendar today = Calendar.getInstance();
        assertEquals(today.get(Calendar.DAY_OF_YEAR), first.get(Calendar.DAY_OF_YEAR));
        assertEquals(23, first.get(Calendar.HOUR_OF_DAY));
        assertEquals(59, first.get(Calendar.MINUTE));

        // A clock time already passed today first fires at that time tomorrow.
        prefs().edit().putString("PREF_HHMM", "0:0").commit();
        before = System.currentTimeMillis();
        click(R.id.btnStart);
        first.setTimeInMillis(alarm().triggerAtTime);
        // 0:0 has already passed today, so the trigger must not lie before the click and must
        // still fall at 0:00.
        assertTrue(first.getTimeInMillis() >= before);
        assertEquals(0, first.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, first.get(Calendar.MINUTE));
    }

    @Test
    public void stopCancelsTheAlarmAndResetsTheScreen() {
        // Uses a target of "0", so the single firing cannot end the alarm before Stop is pressed.
        launchAndFire("0");
        click(R.id.btnStop);
        assertStopped();
        assertEquals(View.VISIBLE, view(R.id.btnStart).getVisibility());
        assertEquals(View.GONE, view(R.id.btnStop).getVisibility());
    }

    @Test
    public void eachFiringNotifiesAndTheTargetCountEndsTheAlarm() throws Exception {
        // With a target of 2, Start sets the count to 1 and the first firing raises it to 2.
        launchAndFire("2");
        Notification notification = notification();
        assertEquals("Recurring Alarm", shadowOf(notification).getContentTitle());
        assertEquals(activity.getString(R.string.notification_message), shadowOf(notification).getContentText());
        assertEquals("Stop", notification.actions[0].title);
        assertEquals(2, prefs().getInt("PREF_COUNT", 0));

        // The second firing reaches the target: the alarm is cancelled, the flag is cleared and
        // the count is reset to 1. Unlike Stop, this firing's notification stays posted.
        fire();
        assertNull(alarm());
        assertFalse(prefs().getBoolean("PREF_ALARM_IS_RUNNING", true));
        assertEquals(1, prefs().getInt("PREF_COUNT", 0));
        assertNotNull(notification());
    }

    @Test
    public void aTargetOfZeroNeverEndsTheAlarm() throws Exception {
        launchAndFire("0");
        // Start's 1 plus three firings gives 4, and the alarm is still scheduled.
        fire();
        fire();
        assertNotNull(alarm());
        assertEquals(4, prefs().getInt("PREF_COUNT", 0));
    }

    @Test
    public void theNotificationsStopActionStopsTheAlarm() throws Exception {
        launchAndFire("0");
        // Sends the notification's Stop PendingIntent, then idles so that its receiver runs.
        notification().actions[0].actionIntent.send();
        idle();
        assertStopped();
    }

    @Test
    public void shutdownStopsTheAlarm() {
        launchAndFire("0");
        app().sendBroadcast(new Intent(Intent.ACTION_SHUTDOWN));
        idle();
        assertStopped();
    }

    @Test
    public void tappingTheNotificationOpensMainActivity() throws Exception {
        launchAndFire("0");
        notification().contentIntent.send();
        idle();
        Intent started = shadowOf(app()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void backWithNoAdLoadedFinishes() {
        launch();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    private void launch() {
        // setup() takes the activity through creation to resumed and visible, so the views exist
        // and the saved preferences have been read.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private void launchAndFire(String count) {
        launch();
        ((TextView) view(R.id.etCount)).setText(count);
        click(R.id.btnStart);
        fire();
    }

    private void fire() {
        try {
            // operation is the PendingIntent the app scheduled; send() delivering it stands in for
            // the alarm going off.
            alarm().operation.send();
        } catch (Exception e) {
            // Wraps the checked exception so that callers need no throws clause.
            throw new AssertionError(e);
        }
        idle();
    }

    private void setHmsPicker(int hours, int minutes, int seconds) {
        View picker = activity.getSupportFragmentManager().findFragmentByTag("hms_dialog").getView();
        ((HmsPicker) picker.findViewById(com.doomonafireball.betterpickers.R.id.hms_picker)).setTime(hours, minutes, seconds);
        picker.findViewById(com.doomonafireball.betterpickers.R.id.set_button).performClick();
    }

    /**
     * The state expected after Stop, the notification's Stop action or shutdown: no alarm, flag
     * false, count reset to 1 and no notification left.
     */
    private void assertStopped() {
        assertNull(alarm());
        assertFalse(prefs().getBoolean("PREF_ALARM_IS_RUNNING", true));
        assertEquals(1, prefs().getInt("PREF_COUNT", 0));
        assertNull(notification());
    }

    private ScheduledAlarm alarm() {
        // Returns null when no alarm is scheduled, which is what the asserts rely on after a stop.
        return shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
    }

    private Notification notification() {
        List<Notification> all = shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // Only the first posted notification is checked; null stands for none.
        return all.isEmpty() ? null : all.get(0);
    }

    private void click(int id) {
        view(id).performClick();
        // Idling lets the dialog fragment opened by a picker button be added, so that
        // findFragmentByTag can find it afterwards.
        idle();
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private static void idle() {
        // Runs every task queued on the main looper, which Robolectric otherwise leaves pending.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static SharedPreferences prefs() {
        // The default preferences of the test application, the same store that PreferencesManager
        // reads and writes.
        return PreferenceManager.getDefaultSharedPreferences(app());
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }
}
