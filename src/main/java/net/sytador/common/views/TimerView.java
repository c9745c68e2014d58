package net.sytador.common.views;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import net.sytador.common.CommApplication;
import net.sytador.common.R;

/**
 * Time sale section header: the caption and the time left until the sale ends, as HH:MM:SS,
 * ticking once a second while started. Ticks are skipped while CommApplication.stopTimer is set.
 * At the end time it shows 00:00:00 and stops.
 */
public class TimerView extends LinearLayout {
    private static final String[] END_TIME_FORMATS = {"yyyy-MM-dd HH:mm:ss", "yyyy/MM/dd HH:mm:ss", "yyyyMMddHHmmss"};

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private TextView mTimeText;
    /** End of the sale in epoch milliseconds, 0 when unknown. */
    private long mEndTime = 0;
    private boolean mRunning = false;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            if (!mRunning) {
                return;
            }
            if (!CommApplication.stopTimer) {
                updateTime();
            }
            if (mRunning) {
                mHandler.postDelayed(this, 1000);
            }
        }
    };

    public TimerView(Context context) {
        super(context);
        init();
    }

    public TimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_timer, this, true);
        mTimeText = (TextView) findViewById(R.id.timer_text);
    }

    /**
     * Accepts "yyyy-MM-dd HH:mm:ss", "yyyy/MM/dd HH:mm:ss", "yyyyMMddHHmmss" or epoch
     * milliseconds. Anything else leaves the end time unknown and the time blank.
     */
    public void setEndTime(String endTime) {
        mEndTime = parseEndTime(endTime);
        updateTime();
    }

    static long parseEndTime(String endTime) {
        if (TextUtils.isEmpty(endTime)) {
            return 0;
        }
        String value = endTime.trim();
        if (value.length() != 14 && TextUtils.isDigitsOnly(value)) {
            return Long.parseLong(value);
        }
        for (String format : END_TIME_FORMATS) {
            try {
                SimpleDateFormat parser = new SimpleDateFormat(format, Locale.US);
                parser.setLenient(false);
                return parser.parse(value).getTime();
            } catch (ParseException ignored) {
                // next format
            }
        }
        return 0;
    }

    /**
     * Remaining time as HH:MM:SS; 90061 seconds gives "25:01:01", a past end gives "00:00:00".
     */
    static String formatRemaining(long remainingMillis) {
        long seconds = Math.max(0, remainingMillis / 1000);
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, (seconds / 60) % 60, seconds % 60);
    }

    private void updateTime() {
        if (mEndTime <= 0) {
            mTimeText.setText("");
            return;
        }
        long remaining = mEndTime - System.currentTimeMillis();
        mTimeText.setText(formatRemaining(remaining));
        if (remaining <= 0) {
            stopTimer();
        }
    }

    /**
     * Starting a started timer does nothing.
     */
    public void startTimer() {
        if (mRunning) {
            return;
        }
        mRunning = true;
        mHandler.post(mTick);
    }

    public void stopTimer() {
        mRunning = false;
        mHandler.removeCallbacks(mTick);
    }
}
