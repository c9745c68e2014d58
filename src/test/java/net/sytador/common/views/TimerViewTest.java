/*
 * Drives TimerView through its accepted end time formats and its countdown. The test reads the
 * result from the child timer_text view. It covers formatted and epoch end times, ticking after
 * startTimer, freezing through the global CommApplication.stopTimer flag, stopping at zero, and
 * clearing on unparsable input.
 */
package net.sytador.common.views;

import static org.junit.Assert.*;

import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import net.sytador.common.CommApplication;
import net.sytador.common.Looping;
import net.sytador.common.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TimerViewTest {

    /** The time sale countdown: end time formats, ticking, the stop flag, the end. */
    @Test
    public void countdown() throws Exception {
        TimerView timer = new TimerView(RuntimeEnvironment.getApplication());
        TextView text = timer.findViewById(R.id.timer_text);
        // 90061500 ms is 25 h, 1 min and 1.5 s ahead. Hours go past 24 instead of wrapping. The
        // seconds-only format drops the half second, so the text reads 25:01:01, or 25:01:00 once
        // a few milliseconds have passed.
        long end = System.currentTimeMillis() + 90061500L;
        timer.setEndTime(new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US).format(new Date(end)));
        assertTrue(text.getText().toString().matches("25:01:0[01]"));
        // Epoch milliseconds written as text are accepted as well.
        timer.setEndTime(String.valueOf(end));
        assertTrue(text.getText().toString().matches("25:01:0[01]"));
        timer.setEndTime(new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date(System.currentTimeMillis() + 3000)));
        String start = text.getText().toString();
        timer.startTimer();
        timer.startTimer();
        // Comparing text works here because the fixed-width HH:MM:SS string sorts like the time it
        // shows.
        Looping.until(() -> text.getText().toString().compareTo(start) < 0, 2.5);
        assertTrue(text.getText().toString().compareTo(start) < 0);
        // While the flag is set, the text must not change for 1.1 s.
        CommApplication.stopTimer = true;
        String held = text.getText().toString();
        Looping.run(1.1);
        assertEquals(held, text.getText().toString());
        CommApplication.stopTimer = false;
        // The end was only 3 s ahead, so after 3.5 s more the text rests at 00:00:00 rather than
        // going negative.
        Looping.run(3.5);
        assertEquals("00:00:00", text.getText().toString());
        // An unparsable end time empties the text.
        timer.setEndTime("soon");
        assertEquals("", text.getText().toString());
    }
}
