package com.quabeza.recurringalarm;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launchShowsDefaults() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertEquals("Now", text(activity, R.id.tvStart));
        assertEquals("1h", text(activity, R.id.tvRepeat));
        assertEquals("0", text(activity, R.id.etCount));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnStart).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.btnStop).getVisibility());
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
