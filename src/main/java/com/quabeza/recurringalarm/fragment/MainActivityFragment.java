/*
 * Screen where the user sets a repeat interval, an optional start (now, after a delay or at a
 * clock time) and an optional repetition count, then starts or stops the alarm. Choices travel
 * through preferences and view tags. The delay dialog writes PREF_TIME, the clock dialog writes
 * PREF_HHMM, and the interval dialog sets only tvRepeat's tag. startCountDown reads all of these,
 * schedules through AlarmProvider and saves the interval, target and count. onResume restores the
 * saved state and shows either Start or Stop based on PREF_ALARM_IS_RUNNING.
 */
package com.quabeza.recurringalarm.fragment;

import android.app.AlarmManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.doomonafireball.betterpickers.hmspicker.HmsPickerBuilder;
import com.doomonafireball.betterpickers.hmspicker.HmsPickerDialogFragment;
import com.doomonafireball.betterpickers.radialtimepicker.RadialTimePickerDialog;
import com.quabeza.recurringalarm.PreferencesManager;
import com.quabeza.recurringalarm.R;
import com.quabeza.recurringalarm.Utils;
import com.quabeza.recurringalarm.alarm.AlarmNotification;
import com.quabeza.recurringalarm.alarm.AlarmProvider;

import java.util.Calendar;

public class MainActivityFragment extends BaseFragment implements View.OnClickListener {

    private static final String FRAG_TAG_TIME_PICKER = "timePickerDialogFragment";
    private static final long DURATION = 300;

    @Bind(R.id.btnNow)
    ImageView btnNow;
    @Bind(R.id.btnStart)
    ImageView btnStart;
    @Bind(R.id.btnSet)
    ImageView btnSet;
    @Bind(R.id.btnTime)
    ImageView btnTime;
    @Bind(R.id.btnHHMM)
    ImageView btnHHMM;
    @Bind(R.id.btnStop)
    ImageView btnStop;
    @Bind(R.id.tvRepeat)
    TextView tvRepeat;
    @Bind(R.id.tvStart)
    TextView tvStart;
    @Bind(R.id.etCount)
    EditText etCount;

    int from = 0, to = 9;

    private static final String LOG_TAG = MainActivityFragment.class.getSimpleName();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main, container, false);
        // Fills the @Bind fields through the generated ViewBinder; loadViews must come after this
        // or every field is null.
        ButterKnife.bind(this, view);
        loadViews();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // PREF_ALARM_IS_RUNNING may have been cleared by a receiver while the screen was away, so
        // visibility is recomputed on each resume.
        toggleStartButton();
        toggleStopButton();
        fillIntervalText();
    }

    private void fillIntervalText() {
        // Defaults to one hour.
        long interval = PreferencesManager.retrieve("PREF_INTERVAL", AlarmManager.INTERVAL_HOUR);
        // The tag holds the interval in milliseconds as a Long, and startCountDown casts it back.
        // Setting it here on resume means Start has a value even if the interval dialog was never
        // used.
        tvRepeat.setTag(interval);
        tvRepeat.setText(Utils.formatToHHMM(interval));
        int targetCount = PreferencesManager.retrieve("PREF_TARGET_COUNT", 0);
        // 0 is shown when no target was saved, meaning unlimited.
        etCount.setText(targetCount+"");
        String hhmm = PreferencesManager.retrieve("PREF_HHMM", "");
        long time = PreferencesManager.retrieve("PREF_TIME", 0L);
        String start = getString(R.string.now);
        // A saved clock time wins over a saved delay. A delay is shown formatted, so 90,000 ms
        // reads "1m 30s"; with neither saved, "now" is shown.
        if ( !hhmm.isEmpty() ) {
            start = hhmm;
        } else if ( time != 0 ) {
            start = Utils.formatToHHMM(time);
        }
        tvStart.setText(start);
    }

    private void loadViews() {
        btnStart.setOnClickListener(this);
        btnTime.setOnClickListener(this);
        btnSet.setOnClickListener(this);
        btnNow.setOnClickListener(this);
        btnHHMM.setOnClickListener(this);
        btnStop.setOnClickListener(this);

        etCount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String newInput = editable.toString();
                // Non-numeric text, including a value past int range, is replaced with "0". Empty
                // text is left so the field can be cleared, and startCountDown stores empty as 0.
                // The setText call re-enters this watcher, but "0" parses, so it stops there.
                if (!Utils.isNumber(newInput) && !newInput.isEmpty()) {
                    etCount.setText("0");
                }
            }
        });
    }

    /**
     * Tints the field's background white with SRC_ATOP. Before Jelly Bean, setBackground does not
     * exist, so the tinted drawable goes into the end compound slot instead.
     */
    public static void changeEditTextUnderlineColor(EditText editText) {
        int color  = Color.parseColor("#FFFFFF");

        Drawable drawable = editText.getBackground();
        drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
            editText.setBackground(drawable);
        } else {
            editText.setCompoundDrawables(null,null, drawable,null);
        }
    }

    public void startCountDownTimely() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnNow :
                // Removing both start preferences sends startCountDown to its "now" branch.
                resetStartPreference();
                tvStart.setText(getString(R.string.now));
                break;
            case R.id.btnTime :
                showTimeDialog();
                break;
            case R.id.btnHHMM :
                showHHMMDialog();
                break;
            case R.id.btnSet :
                showRecurrenceDialog();
                break;
            case R.id.btnStart :
                startCountDown();
                break;
            case R.id.btnStop :
                stopCountDown();
                break;
        }
    }

    private void showTimeDialog() {
        HmsPickerBuilder hpb = new HmsPickerBuilder()
                .setFragmentManager(getActivity().getSupportFragmentManager())
                .setStyleResId(R.style.BetterPickersDialogFragment_Light);

        hpb.addHmsPickerDialogHandler(new HmsPickerDialogFragment.HmsPickerDialogHandler() {
            @Override
            public void onDialogHmsSet(int reference, int hours, int minutes, int seconds) {
                // Clears PREF_HHMM so this delay is the start that startCountDown uses.
                resetStartPreference();
                // The 60L forces long arithmetic for the hours product; the minute and second
                // products are computed as int.
                long hoursMS = hours * 60L * 60 * 1000;
                long minutesMS = minutes * 60 * 1000;
                long secondsMS = seconds * 1000;

                String intervalText = "";
                if ( hours > 0 )
                    intervalText += hours + "h";
                if ( minutes > 0 ) {
                    intervalText += intervalText.isEmpty() ? "" : " ";
                    intervalText += minutes + "m";
                }
                if ( seconds > 0 ) {
                    intervalText += intervalText.isEmpty() ? "" : " ";
                    intervalText += seconds + "s";
                }
                // The delay is stored in milliseconds; for example, 1h 30m stores 5,400,000. An
                // all-zero pick stores 0, which startCountDown treats as no delay.
                PreferencesManager.persist("PREF_TIME", (hoursMS + minutesMS + secondsMS));

                tvStart.setText(intervalText);
                tvStart.setTag(hoursMS + minutesMS + secondsMS);
            }
        });
        hpb.show();
    }

    private void resetStartPreference() {
        PreferencesManager.remove("PREF_TIME");
        PreferencesManager.remove("PREF_HHMM");
    }

    private void showHHMMDialog() {
        Calendar calendar = Calendar.getInstance();
        int minute = calendar.get(Calendar.MINUTE);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);

        RadialTimePickerDialog timePickerDialog = RadialTimePickerDialog
                .newInstance(onTimeSetListener, hour, minute, true);
        timePickerDialog.show(getActivity().getSupportFragmentManager(), FRAG_TAG_TIME_PICKER);
    }

    RadialTimePickerDialog.OnTimeSetListener onTimeSetListener = new RadialTimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(RadialTimePickerDialog dialog, int hourOfDay, int minute) {
            resetStartPreference();
            // The minute is not zero-padded, so 9:05 is stored as "9:5"; startCountDown parses
            // each part with parseInt, so either form works.
            String time = hourOfDay + ":" + minute;
            PreferencesManager.persist("PREF_HHMM", time);
            tvStart.setText(time);
        }
    };

    private void stopCountDown() {
        // cancel clears PREF_ALARM_IS_RUNNING before the toggles read it, so Start shows again and
        // Stop hides.
        AlarmNotification.cancel();
        toggleStartButton();
        toggleStopButton();
    }

    private void toggleStopButton() {
        boolean alarmIsRunning = PreferencesManager.retrieve("PREF_ALARM_IS_RUNNING", false);
        btnStop.setVisibility(alarmIsRunning ? View.VISIBLE : View.GONE);
    }

    private void toggleStartButton() {
        boolean alarmIsRunning = PreferencesManager.retrieve("PREF_ALARM_IS_RUNNING", false);
        btnStart.setVisibility(alarmIsRunning ? View.GONE : View.VISIBLE);
    }

    /**
     * Changes only the view; the interval is persisted only when Start is pressed.
     */
    private void showRecurrenceDialog() {

        HmsPickerBuilder hpb = new HmsPickerBuilder()
                .setFragmentManager(getActivity().getSupportFragmentManager())
                .setStyleResId(R.style.BetterPickersDialogFragment_Light);

        hpb.addHmsPickerDialogHandler(new HmsPickerDialogFragment.HmsPickerDialogHandler() {
            @Override
            public void onDialogHmsSet(int reference, int hours, int minutes, int seconds) {
                long hoursMS = hours * 60L * 60 * 1000;
                long minutesMS = minutes * 60 * 1000;
                long secondsMS = seconds * 1000;

                String intervalText = "";
                if ( hours > 0 )
                    intervalText += hours + "h";
                if ( minutes > 0 ) {
                    intervalText += intervalText.isEmpty() ? "" : " ";
                    intervalText += minutes + "m";
                }
                if ( seconds > 0 ) {
                    intervalText += intervalText.isEmpty() ? "" : " ";
                    intervalText += seconds + "s";
                }
                tvRepeat.setText(intervalText);
                // An all-zero pick leaves the text empty and the tag 0L.
                tvRepeat.setTag(hoursMS + minutesMS + secondsMS);

            }
        });
        hpb.show();
    }

    private void startCountDown() {
        // A String tag of "0" is replaced with one hour before the Long cast below.
        if ( tvRepeat.getTag() instanceof String && tvRepeat.getTag().equals("0")) {
            tvRepeat.setTag(AlarmManager.INTERVAL_HOUR);
        }
        long interval = (Long) tvRepeat.getTag();

        String hhmm = PreferencesManager.retrieve("PREF_HHMM", "");
        long time = PreferencesManager.retrieve("PREF_TIME", 0L);

        Calendar cal = Calendar.getInstance();
        // Uses today's date at the chosen hour and minute, with the current seconds. A time
        // already passed today moves to tomorrow.
        if ( !hhmm.isEmpty() ) {
            cal.setTimeInMillis(System.currentTimeMillis());
            int hour = Integer.parseInt(hhmm.split(":")[0]), minute = Integer.parseInt(hhmm.split(":")[1]);
            // Compares minutes of the day, and a time in the current minute stays today. For
            // example, at 14:30 picking 9:15 gives 555 < 870, so the alarm moves to tomorrow at
            // 9:15.
            if ( hour * 60 + minute < cal.get(Calendar.HOUR_OF_DAY) * 60 + cal.get(Calendar.MINUTE) )
                cal.add(Calendar.DAY_OF_MONTH, 1);
            cal.set(Calendar.HOUR_OF_DAY, hour);
            cal.set(Calendar.MINUTE, minute);
            // fromStart is true, so the first firing is exactly at the chosen time, then once per
            // interval.
            AlarmProvider.crearAlarm(cal.getTimeInMillis(), interval, true);

        } else if ( time != 0 ) {
            // The delay is measured from the moment Start is pressed.
            AlarmProvider.crearAlarm(System.currentTimeMillis() + time, interval, true);
        } else {
            // With no start chosen, the first firing is one interval from now.
            AlarmProvider.crearAlarm(interval);
        }

        // crearAlarm has just set PREF_ALARM_IS_RUNNING, so Start hides and Stop shows.
        toggleStartButton();
        toggleStopButton();

        // Saved so fillIntervalText restores it on the next resume.
        PreferencesManager.persist("PREF_INTERVAL", interval);
        // An empty count field means no repetition limit
        String countText = etCount.getText().toString();
        PreferencesManager.persist("PREF_TARGET_COUNT", Utils.isNumber(countText) ? Integer.parseInt(countText) : 0);
        // The count restarts at 1; AlarmNotification compares it with the target after each
        // notification.
        PreferencesManager.persist("PREF_COUNT", 1);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound fields through the ViewBinder's unbind.
        ButterKnife.unbind(this);
    }
}
