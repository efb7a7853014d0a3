/*
 * Robolectric tests of the energy page, the "more" screen and its pages, and the back control that
 * each sub page shares. They check the page titles, the customer-service popup and its CALL_PHONE
 * rule, the volume levels and their stored value, the help list, and the back control's tap, hold
 * and pressed look. SPUtils is checked for each value type it stores. Pages are reached through
 * AppTestSupport's open and home, or built directly with Robolectric when only the back control is
 * under test.
 */
package com.zenleria.childegg.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenleria.childegg.R;
import com.zenleria.childegg.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static com.zenleria.childegg.activity.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 2 (energy), 8 to 11: the "more" screen, its pages and the back controls. */
@RunWith(RobolectricTestRunner.class)
public class MoreTest {

    private static String title(Activity activity) {
        // Each page writes its title into the shared header TextView tv_center.
        return ((TextView) activity.findViewById(R.id.tv_center)).getText().toString();
    }

    @Test
    public void moreRowsOpenTheirPages() {
        assertEquals("智投币", title(open(home(), R.id.btn_energy, EnergyActivity.class)));
        MoreActivity more = open(home(), R.id.btn_more, MoreActivity.class);
        assertEquals("帮助", title(open(more, R.id.help_layout, HelpActivity.class)));
        assertEquals("隐私政策", title(open(more, R.id.privacy_layout, PrivacyActivity.class)));
        AboutActivity about = open(more, R.id.about_layout, AboutActivity.class);
        assertEquals("关于我们", title(about));
        // Only that the link text is not empty is checked, not its content.
        assertTrue(((TextView) about.findViewById(R.id.weblink)).getText().length() > 0);
        assertEquals("意见反馈", title(open(more, R.id.feedback_layout, FeedbackActivity.class)));
    }

    @Test
    public void customerPopupCallsOnlyWithCallPhone() {
        MoreActivity more = open(home(), R.id.btn_more, MoreActivity.class);
        // First round without CALL_PHONE: "yes" must keep the popup open and start nothing.
        more.findViewById(R.id.customer_layout).performClick();
        // The latest popup window is the one the tap on customer_layout showed.
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.yes_btn).performClick();
        assertTrue(popup.isShowing());
        assertNull(shadowOf(more).getNextStartedActivity());
        popup.getContentView().findViewById(R.id.cancle_btn).performClick();
        assertFalse(popup.isShowing());

        // Second round with CALL_PHONE granted: "yes" places the call and closes the popup.
        shadowOf(app()).grantPermissions(Manifest.permission.CALL_PHONE);
        more.findViewById(R.id.customer_layout).performClick();
        popup = shadowOf(app()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.yes_btn).performClick();
        Intent call = shadowOf(more).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:400-000-0000", call.getDataString());
        assertFalse(popup.isShowing());
    }

    @Test
    public void volumeLevelIsSentStoredAndShownAsCurrent() {
        MoreActivity more = open(home(), R.id.btn_more, MoreActivity.class);
        // no stored level: the middle one is current
        assertFalse(more.findViewById(R.id.midvol_iv).isEnabled());
        more.findViewById(R.id.maxvol_iv).performClick();
        // A short idle lets the posted work start the level animation before it is checked.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
        assertTrue(more.findViewById(R.id.maxvol_anim).isShown());
        assertFalse(more.findViewById(R.id.minvol_iv).isEnabled());
        // The maximum level is stored as 3 under "current_vol".
        assertEquals(3, SPUtils.get(more, "current_vol", -1));
        // The level change goes out as command 71 followed by the level, 3.
        awaitPlayed(71, 3);
        // After 4000 ms the animation has ended and the icons show the new state: max disabled as
        // current, the other two enabled.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(4000));
        assertFalse(more.findViewById(R.id.maxvol_anim).isShown());
        assertFalse(more.findViewById(R.id.maxvol_iv).isEnabled());
        assertTrue(more.findViewById(R.id.minvol_iv).isEnabled());
        assertTrue(more.findViewById(R.id.midvol_iv).isEnabled());
    }

    @Test
    public void helpListsEachQuestionWithItsAnswer() {
        HelpActivity help = open(open(home(), R.id.btn_more, MoreActivity.class), R.id.help_layout, HelpActivity.class);
        ListView list = help.findViewById(R.id.lv_help);
        String[] answers = help.getResources().getStringArray(R.array.help_answers);
        assertEquals(answers.length, list.getCount());
        // A null convertView makes the adapter inflate row 1 fresh, so its answer text comes
        // straight from the array.
        TextView answer = list.getAdapter().getView(1, null, list).findViewById(R.id.tv_answer);
        assertEquals(answers[1], answer.getText().toString());
    }

    @Test
    public void backTapLeavesEverySubPageAndAHoldOnlyRestoresTheLook() {
        List<Class<? extends Activity>> pages = List.of(RequestProgrammeActivity.class, NormalActivity.class,
                GameActivity.class, QuestionActivity.class, EnergyActivity.class, MoreActivity.class,
                HelpActivity.class, PrivacyActivity.class, AboutActivity.class, FeedbackActivity.class);
        for (Class<? extends Activity> page : pages) {
            // Each page gets a "sort" extra: NormalActivity the category 故事大王, every other page
            // 数学.
            Intent intent = new Intent(app(), page).putExtra("sort", page == NormalActivity.class ? "故事大王" : "数学");
            Activity activity = Robolectric.buildActivity(page, intent).setup().get();
            // press advances the sandbox clock by the hold, so the listener sees a 600 ms gap
            // above MyApplication.SHORT_CLICK and only restores the look; the 300 ms press below
            // is within the limit and leaves the page.
            press(backText(activity), 600);
            assertFalse(page.getSimpleName(), activity.isFinishing());
            // The back icon shares the text's touch listener, so a tap on either has the same
            // effect.
            press(activity.findViewById(R.id.iv_back), 300);
            assertTrue(page.getSimpleName(), activity.isFinishing());
            assertEquals(R.anim.slide_right, shadowOf(activity).getPendingTransitionExitAnimationResourceId());

            // A fresh activity is built because the first one is already finishing.
            activity = Robolectric.buildActivity(page, intent).setup().get();
            activity.onBackPressed();
            assertTrue(page.getSimpleName(), activity.isFinishing());
        }
    }

    @Test
    public void backPressShowsThePressedLookUntilRelease() {
        PrivacyActivity privacy = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        TextView back = (TextView) backText(privacy);
        int normal = back.getCurrentTextColor();
        long now = android.os.SystemClock.uptimeMillis();
        // Only a down event is sent here, so the pressed colour is still set when it is checked.
        back.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertEquals(privacy.getColor(R.color.pressed_color), back.getCurrentTextColor());
        // The 700 ms hold is too long to leave the page, yet its release still restores the colour
        // read before the press.
        press(back, 700);
        assertEquals(normal, back.getCurrentTextColor());
    }

    @Test
    public void spUtilsKeepsEachTypeAndFallsBackToTheDefault() {
        // One key per type: Integer, Boolean, String, Float and Long, each stored as itself.
        SPUtils.put(app(), "i", 7);
        SPUtils.put(app(), "b", true);
        SPUtils.put(app(), "s", "x");
        SPUtils.put(app(), "f", 1.5f);
        SPUtils.put(app(), "l", 9L);
        assertEquals(7, SPUtils.get(app(), "i", 0));
        assertEquals(true, SPUtils.get(app(), "b", false));
        assertEquals("x", SPUtils.get(app(), "s", ""));
        assertEquals(1.5f, SPUtils.get(app(), "f", 0f));
        assertEquals(9L, SPUtils.get(app(), "l", 0L));
        // A missing key returns the default, here -1.
        assertEquals(-1, SPUtils.get(app(), "missing", -1));
    }
}
