package com.zenleria.childegg.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.zenleria.childegg.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import generalplus.com.GPLib.ComAir5Wrapper;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Runs the app as a user does: the launcher screen, then taps on what it shows. */
class AppTestSupport {

    static MyApplication app() {
        return (MyApplication) RuntimeEnvironment.getApplication();
    }

    /** The home screen with RECORD_AUDIO granted, so the decoder and encoder are wired. */
    static MainActivity home() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Taps the view and starts, as the system would, the activity that the tap asked for. */
    static <T extends Activity> T open(Activity from, int viewId, Class<T> expected) {
        assertTrue(from.findViewById(viewId).performClick());
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing was started", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** Runs the main looper, letting worker threads post to it, until the condition holds. */
    static void await(BooleanSupplier condition) {
        long end = System.nanoTime() + 5_000_000_000L;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.nanoTime() < end);
            shadowOf(getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The command values that the encoder has played, in order. */
    static List<Integer> played() {
        List<Integer> values = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(ComAir5Wrapper.TAG)) {
            if (item.msg.startsWith("play cmd ")) {
                values.add(Integer.parseInt(item.msg.split(" ")[2]));
            }
        }
        return values;
    }

    static void awaitPlayed(Integer... values) {
        await(() -> played().equals(List.of(values)));
    }

    /** Presses the view, holds it for the given time and releases it. */
    static void press(View view, long holdMillis) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 0, 0, 0));
        shadowOf(getMainLooper()).idleFor(java.time.Duration.ofMillis(holdMillis));
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + holdMillis, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    static View backText(Activity activity) {
        return activity.findViewById(R.id.tv_back);
    }
}
