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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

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
        File folder = new File(Environment.getExternalStorageDirectory(), "superEgg");
        assertTrue(new File(folder, SdCardDBHelper.DATABASE_NAME).exists());
        SQLiteDatabase db = new SdCardDBHelper(new DatabaseContext(app())).getReadableDatabase();
        try (Cursor c = db.rawQuery("select count(*) from baike where name = ?", new String[]{"name999"})) {
            c.moveToFirst();
            // dbTest runs in onCreate of the application and again in onResume of the home screen
            assertEquals(2, c.getInt(0));
        }
        open(home, R.id.btn_requestprogram, RequestProgrammeActivity.class);
        open(home, R.id.btn_smartgame, GameActivity.class);
        open(home, R.id.btn_energy, EnergyActivity.class);
        open(home, R.id.btn_more, MoreActivity.class);
        assertEquals(R.anim.slide_left, shadowOf(home).getPendingTransitionEnterAnimationResourceId());
    }

    @Test
    public void withRecordAudioTheEncoderIsWiredAtOnce() {
        home();
        app().sendCommand(new int[]{3, 4});
        awaitPlayed(3, 4);
        assertEquals(4, app().getCurrentCommend());
    }

    @Test
    public void withoutRecordAudioPermissionsAreAskedAndTheAnswerWiresTheEncoder() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(home);
        await(() -> shadow.getLastRequestedPermission() != null);
        assertEquals(2, shadow.getLastRequestedPermission().requestCode);
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.CALL_PHONE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, shadow.getLastRequestedPermission().requestedPermissions);
        app().sendCommand(new int[]{3, 4});
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(played().isEmpty());

        shadowOf(app()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        home.onRequestPermissionsResult(2, shadow.getLastRequestedPermission().requestedPermissions, new int[]{0, -1, -1});
        // CALL_PHONE is still missing, so it is asked for next under code 1
        assertEquals(1, shadow.getLastRequestedPermission().requestCode);
        app().sendCommand(new int[]{5, 6});
        awaitPlayed(5, 6);
    }

    @Test
    public void oneBackPressShowsTheToastAndStays() {
        MainActivity home = home();
        // the sandbox clock starts near 0, a device's wall clock far from it
        SystemClock.setCurrentTimeMillis(1_700_000_000_000L);
        home.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
    }

    @Test
    public void resetMaxVolumRaisesToTheMaximumAndRestoresTheSavedVolume() {
        AudioManager audio = (AudioManager) app().getSystemService(Context.AUDIO_SERVICE);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
        app().resetMaxVolum(true);
        assertEquals(max, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        app().resetMaxVolum(false);
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }
}
