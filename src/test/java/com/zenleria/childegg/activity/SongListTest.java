/*
 * Checks the programme categories and their song lists under Robolectric. Each test opens the
 * request-programme screen from home, then a category's NormalActivity, and reads its list view,
 * side bar and popups along with the application's playingSort, playList and playIndex. Song
 * entries are comma-separated strings of a name, an initial and two command numbers, turned into
 * sorted SongItems by Utils.parseListDate. Timed steps such as the first-visit prompt and the
 * four-second countdown are driven by moving the paused main looper.
 */
package com.zenleria.childegg.activity;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenleria.childegg.R;
import com.zenleria.childegg.adapter.NormalListAdapter;
import com.zenleria.childegg.bean.SongItem;
import com.zenleria.childegg.view.SideBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static com.zenleria.childegg.activity.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 4 and 5: the programme categories and their song lists. */
@RunWith(RobolectricTestRunner.class)
public class SongListTest {

    /**
     * Keeps the list order, so the result can be compared with an ordered expected list.
     */
    private static List<String> names(List<SongItem> songs) {
        List<String> names = new ArrayList<>();
        songs.forEach(song -> names.add(song.name));
        return names;
    }

    /**
     * Touches the middle of the letter's slot: with a bar of height H and n letters, index k gives
     * y = H × (k + 0.5) / n, so a 260 px bar of 26 letters puts index 12 at 125 px; only
     * ACTION_DOWN is sent, so the finger stays down.
     */
    private static void touch(SideBar bar, String letter) {
        float y = bar.getHeight() * (List.of(SideBar.LETTERS).indexOf(letter) + 0.5f) / SideBar.LETTERS.length;
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, y, 0));
    }

    @Test
    public void eachCategoryOpensItsListAndSetsPlayingSort() {
        RequestProgrammeActivity programmes = open(home(), R.id.btn_requestprogram, RequestProgrammeActivity.class);
        int[] buttons = {R.id.btn_baike, R.id.btn_story, R.id.btn_songsort, R.id.btn_joke};
        String[] sorts = {"趣味百科", "故事大王", "少儿音乐", "习惯养成"};
        String[] firsts = {"彩虹", "白雪公主", "拔萝卜", "爱吃蔬菜"};
        for (int i = 0; i < 4; i++) {
            NormalActivity list = open(programmes, buttons[i], NormalActivity.class);
            // Categories are numbered from 1 in button order, so button i sets playingSort to i +
            // 1.
            assertEquals(i + 1, app().playingSort);
            assertEquals(sorts[i], ((TextView) list.findViewById(R.id.tv_center)).getText().toString());
            ListView songs = list.findViewById(R.id.lv_list);
            assertEquals(firsts[i], ((SongItem) songs.getItemAtPosition(0)).name);
        }
    }

    @Test
    public void listIsSortedByInitialAndTheSideBarJumpsToALetter() {
        RequestProgrammeActivity programmes = open(home(), R.id.btn_requestprogram, RequestProgrammeActivity.class);
        NormalActivity list = open(programmes, R.id.btn_baike, NormalActivity.class);
        ListView songs = list.findViewById(R.id.lv_list);
        List<SongItem> items = new ArrayList<>();
        for (int i = 0; i < songs.getCount(); i++) {
            items.add((SongItem) songs.getItemAtPosition(i));
        }
        // Rows follow the initial letters, and the entry that begins with a digit comes after all
        // lettered ones.
        assertEquals(List.of("彩虹", "海洋动物", "恐龙的秘密", "蜜蜂", "太阳和月亮", "100个为什么"), names(items));

        SideBar bar = list.findViewById(R.id.sidrbar);
        TextView dialog = list.findViewById(R.id.tv_dialog);
        touch(bar, "M");
        // M is the initial of the fourth row, so the list selects position 3 and the letter dialog
        // shows M.
        assertEquals(3, songs.getSelectedItemPosition());
        assertTrue(dialog.isShown());
        assertEquals("M", dialog.getText().toString());
        // no song starts with A: the list stays where it was
        touch(bar, "A");
        assertEquals(3, songs.getSelectedItemPosition());
        long now = SystemClock.uptimeMillis();
        // Lifting the finger, anywhere on the bar, must hide the letter dialog.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
        assertFalse(dialog.isShown());
    }

    @Test
    public void tappingASongPlaysItsCommandsUnderTheCountdown() {
        RequestProgrammeActivity programmes = open(home(), R.id.btn_requestprogram, RequestProgrammeActivity.class);
        NormalActivity list = open(programmes, R.id.btn_story, NormalActivity.class);
        // the first visit shows the prompt, and its button closes it
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        PopupWindow prompt = shadowOf(app()).getLatestPopupWindow();
        assertTrue(prompt.isShowing());
        prompt.getContentView().findViewById(R.id.yes_btn).performClick();
        assertFalse(prompt.isShowing());

        ListView songs = list.findViewById(R.id.lv_list);
        // 三只小猪,S,2,2 is the fourth row
        songs.performItemClick(songs.getChildAt(3), 3, 3);
        PopupWindow countdown = shadowOf(app()).getLatestPopupWindow();
        assertTrue(countdown.isShowing());
        awaitPlayed(2, 2);
        // The application's current command must become 2 and its play index must point at the
        // tapped song in playList.
        await(() -> app().getCurrentCommend() == 2);
        assertEquals("三只小猪", app().playList.get(app().playIndex).name);
        // 4000 ms runs out the countdown, which closes its popup.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(4000));
        assertFalse(countdown.isShowing());
        // one prompt a run
        open(programmes, R.id.btn_story, NormalActivity.class);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        // The latest popup is still the countdown, so the second visit in the same run showed no
        // new prompt.
        assertEquals(countdown, shadowOf(app()).getLatestPopupWindow());
    }

    @Test
    public void leavingDuringTheCountdownClosesItsPopup() {
        RequestProgrammeActivity programmes = open(home(), R.id.btn_requestprogram, RequestProgrammeActivity.class);
        assertTrue(programmes.findViewById(R.id.btn_songsort).performClick());
        // Built through an ActivityController from the intent the button started, so the test can
        // drive pause, stop and destroy itself.
        ActivityController<NormalActivity> screen =
                Robolectric.buildActivity(NormalActivity.class, shadowOf(programmes).getNextStartedActivity()).setup();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        ListView songs = screen.get().findViewById(R.id.lv_list);
        songs.performItemClick(songs.getChildAt(0), 0, 0);
        PopupWindow countdown = shadowOf(app()).getLatestPopupWindow();
        // Waits until the tapped song's two commands have been played, so the countdown is running
        // when the test leaves.
        await(() -> played().size() == 2);
        // back within the four seconds
        screen.get().onBackPressed();
        // Taking the activity through to destroyed must close the countdown popup it opened.
        screen.pause().stop().destroy();
        assertFalse(countdown.isShowing());
        // Lets the rest of the countdown run after the activity is gone; an exception from its
        // posted work would fail the test.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(4000));
    }

    @Test
    public void changePlayListLoadsTheCategoryList() {
        // Category 3 loads its list at once: its first song carries command 3 as cmd1.
        app().changePlayList(3);
        assertEquals(3, app().playingSort);
        assertEquals("拔萝卜", app().playList.get(0).name);
        assertEquals(3, app().playList.get(0).cmd1);
        List<SongItem> before = app().playList;
        // A category number outside the known ones leaves playList equal to the list loaded
        // before.
        app().changePlayList(7);
        assertEquals(before, app().playList);
    }

    @Test
    public void positionForSectionIsTheFirstRowOfThatInitialOrMinusOne() {
        // Sorted, these entries are a1 (A), b1 (B), b2 (lower-case b counts as B) and x (initial 9
        // becomes #), so B starts at row 1, # at row 3, and C, which has no rows, gives -1.
        List<SongItem> songs = com.zenleria.childegg.utils.Utils.parseListDate(
                new String[]{"b1,B,1,1", "a1,A,1,2", "b2,b,1,3", "x,9,1,4"});
        NormalListAdapter adapter = new NormalListAdapter(app(), songs);
        assertEquals(1, adapter.getPositionForSection('B'));
        assertEquals(3, adapter.getPositionForSection('#'));
        assertEquals(-1, adapter.getPositionForSection('C'));
    }
}
