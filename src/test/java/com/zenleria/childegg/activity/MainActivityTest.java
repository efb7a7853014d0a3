/*
 * Robolectric tests of the app's start and home screen: the manifest's launcher is MainActivity,
 * MyApplication sets up fonts, the superEgg folder and the baike table, and the home buttons start
 * their four screens. Further tests cover how RECORD_AUDIO wires the encoder, the permission
 * request and its answers, a single back press and the music volume. Played commands are read back
 * from the encoder's log lines through AppTestSupport.played, and results from worker threads are
 * waited for with await.
 */
package com.zenleria.childegg.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioManager;
import android.os.Environment;
import android.os.SystemClock;

import com.zenleria.childegg.R;
import com.zenleria.childegg.db.DatabaseContext;
import com.zenleria.childegg.db.SdCardDBHelper;
import com.zenleria.childegg.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import generalplus.com.GPLib.ComAir5Wrapper;

import static com.zenleria.childegg.activity.AppTestSupport.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 1, 2 and 12: the start, the home screen and the music volume. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startLoadsTheAppAndHomeOpensItsFourScreens() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app().getPackageName());
        assertEquals(MainActivity.class.getName(), app().getPackageManager().resolveActivity(launcher, 0).activityInfo.name);
        MainActivity home = home();
        assertNotNull(MyApplication.fontTypeface);
        assertNotNull(MyApplication.fangzhengfont);
        // DatabaseContext places the database in this folder, so it has to exist before the table
        // is read below.
        File folder = new File(Environment.getExternalStorageDirectory(), "superEgg");
        assertTrue(folder.isDirectory());
        // Going through DatabaseContext opens the database file inside the superEgg folder rather
        // than the app's private database directory.
        SQLiteDatabase db = new SdCardDBHelper(new DatabaseContext(app())).getReadableDatabase();
        try (Cursor c = db.rawQuery("select count(*) from baike", null)) {
            c.moveToFirst();
            // dbTest's rows go only into a debuggable build's table, not this one
            assertEquals(0, c.getInt(0));
        }
        // Each open taps a home button, checks which activity was asked for and builds it with
        // that intent.
        open(home, R.id.btn_requestprogram, RequestProgrammeActivity.class);
        open(home, R.id.btn_smartgame, GameActivity.class);
        open(home, R.id.btn_energy, EnergyActivity.class);
        open(home, R.id.btn_more, MoreActivity.class);
        // The pending enter animation is the one left by the last tap, the one on btn_more.
        assertEquals(R.anim.slide_left, shadowOf(home).getPendingTransitionEnterAnimationResourceId());
    }

    @Test
    public void withRecordAudioTheEncoderIsWiredAtOnce() {
        home();
        // Values go to the encoder in array order, which awaitPlayed checks as 3 then 4.
        app().sendCommand(new int[]{3, 4});
        // played on the encoder's own thread: nothing waits on the UI thread
        assertTrue(shadowOf(android.os.Looper.getMainLooper()).isIdle());
        awaitPlayed(3, 4);
        // After the commands the current command is the last value sent, 4.
        await(() -> app().getCurrentCommend() == 4);
    }

    @Test
    public void withoutRecordAudioPermissionsAreAskedAndTheAnswerWiresTheEncoder() {
        // Built without granting RECORD_AUDIO, unlike home(), so the activity has to ask.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(home);
        // The request may be made from posted work, so the looper is run until it shows up.
        await(() -> shadow.getLastRequestedPermission() != null);
        assertEquals(2, shadow.getLastRequestedPermission().requestCode);
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.CALL_PHONE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, shadow.getLastRequestedPermission().requestedPermissions);
        app().sendCommand(new int[]{3, 4});
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Nothing is played before an answer arrives, since the encoder is not wired yet.
        assertTrue(played().isEmpty());

        String[] asked = shadow.getLastRequestedPermission().requestedPermissions;
        // the microphone denied: not stored as granted, and no decoding
        answer(home, 2, asked, -1, -1, -1);
        // Reading with a default of true and getting false shows that false was stored under this
        // key.
        assertEquals(false, SPUtils.get(home, "Audio_permission", true));
        // Granting in the shadow as well keeps any later permission check in line with the grant
        // answered below.
        shadowOf(app()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        answer(home, 2, asked, 0, -1, -1);
        // CALL_PHONE is still missing, so it is asked for next under code 1
        assertEquals(1, shadow.getLastRequestedPermission().requestCode);
        app().sendCommand(new int[]{5, 6});
        awaitPlayed(5, 6);
        // The encoder plays, yet decoding has not begun while CALL_PHONE is still missing.
        assertFalse(decodeStarted());
        // its answer starts decoding
        answer(home, 1, new String[]{Manifest.permission.CALL_PHONE}, -1);
        assertTrue(decodeStarted());
    }

    /** Answers the open permission request as the system does, which first closes it. */
    private static void answer(MainActivity home, int requestCode, String[] asked, int... results) {
        // The platform Activity refuses a new permission request while this flag is set, and the
        // system clears it before delivering a result; without it the follow-up request under code
        // 1 would not be made.
        ReflectionHelpers.setField(home, "mHasCurrentPermissionsRequest", false);
        home.onRequestPermissionsResult(requestCode, asked, results);
    }

    private static boolean decodeStarted() {
        // Decoding is detected by the "decode started" line the wrapper logs under its tag.
        return ShadowLog.getLogsForTag(ComAir5Wrapper.TAG).stream().anyMatch(item -> item.msg.startsWith("decode started"));
    }

    @Test
    public void oneBackPressShowsTheToastAndStays() {
        MainActivity home = home();
        // the sandbox clock starts near 0, a device's wall clock far from it
        SystemClock.setCurrentTimeMillis(1_700_000_000_000L);
        home.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        // A single press only shows the toast; the activity does not start finishing.
        assertFalse(home.isFinishing());
    }

    @Test
    public void resetMaxVolumRaisesToTheMaximumAndRestoresTheSavedVolume() {
        AudioManager audio = (AudioManager) app().getSystemService(Context.AUDIO_SERVICE);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
        // true raises STREAM_MUSIC to its maximum; the volume set just before, 3, is what false is
        // expected to restore.
        app().resetMaxVolum(true);
        assertEquals(max, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        app().resetMaxVolum(false);
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }
}
