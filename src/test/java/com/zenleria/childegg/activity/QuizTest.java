/*
 * Drives the quiz screens and the decoding of the toy's commands under Robolectric, starting each
 * test from the home activity built in setUp. Tiles on the game screen open a QuestionActivity,
 * whose title, level label, answer images, speaking animation and answer sounds are checked after
 * clicks and after the main looper's clock is moved on. Commands from the toy are fed straight
 * into the home activity's displayHelper.getCommand with rising counts. The tests then count the
 * question-over broadcasts the application sent and read the pair it keeps in receiveCmd. Played
 * sounds are checked through awaitPlayed and played from the shared test support.
 */
package com.zenleria.childegg.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenleria.childegg.R;
import com.zenleria.childegg.utils.Iconst;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import generalplus.com.GPLib.ComAir5Wrapper;

import static android.os.Looper.getMainLooper;
import static com.zenleria.childegg.activity.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 3, 6 and 7: the toy's commands in, the quiz menu and the quiz. */
@RunWith(RobolectricTestRunner.class)
public class QuizTest {

    /**
     * The activity every test starts from; its displayHelper is the decoder callback that the
     * command tests call directly, on the main thread or on a thread of their own.
     */
    private MainActivity home;

    /**
     * Runs before each test: every media source gets a 250 ms duration and no preparation delay,
     * so sounds can finish while the test moves the paused looper by hand, and a fresh home
     * activity is built.
     */
    @Before
    public void setUp() {
        // the sound file is there, as on a device
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(250, 0));
        home = home();
    }

    /**
     * Opens the game screen from home's smart-game button, then the given tile on it, and returns
     * the quiz activity that tile started.
     */
    private QuestionActivity subject(int tile) {
        GameActivity game = open(home, R.id.btn_smartgame, GameActivity.class);
        return open(game, tile, QuestionActivity.class);
    }

    /**
     * Compares pixels with sameAs rather than drawable identity, because the view holds its own
     * drawable instance; both casts expect bitmap drawables, and any other drawable fails the test
     * with a ClassCastException.
     */
    private static void assertSameImage(int image, ImageView view) {
        BitmapDrawable expected = (BitmapDrawable) view.getContext().getDrawable(image);
        assertTrue(expected.getBitmap().sameAs(((BitmapDrawable) view.getDrawable()).getBitmap()));
    }

    private static void assertAnswers(QuestionActivity quiz, int... images) {
        for (int i = 0; i < 3; i++) {
            // Builds each answer id as btn_answer1 + i, so the three answer ids must be
            // consecutive; images needs at least three entries or the loop throws.
            assertSameImage(images[i], quiz.findViewById(R.id.btn_answer1 + i));
        }
    }

    /**
     * The shadow application keeps every broadcast sent during the test, so this is a running
     * total since setUp; intents with another action add zero.
     */
    private static int questionOverBroadcasts() {
        int n = 0;
        for (Intent intent : shadowOf(app()).getBroadcastIntents()) {
            n += Iconst.ACTION_QUESTION_OVER.equals(intent.getAction()) ? 1 : 0;
        }
        return n;
    }

    /**
     * The three arrays are index-aligned: tile i must show subject title i and egg image i, and
     * each pass opens a new game and quiz screen from the same home.
     */
    @Test
    public void eachTileOpensItsSubject() {
        int[] tiles = {R.id.rl_english, R.id.rl_baike, R.id.rl_math, R.id.rl_shizi};
        String[] subjects = {"英语", "百科", "数学", "识字"};
        int[] eggs = {R.mipmap.english_egg, R.mipmap.baike_egg, R.mipmap.math_egg, R.mipmap.shizi_egg};
        for (int i = 0; i < 4; i++) {
            QuestionActivity quiz = subject(tiles[i]);
            assertEquals(subjects[i], ((TextView) quiz.findViewById(R.id.tv_center)).getText().toString());
            assertSameImage(eggs[i], quiz.findViewById(R.id.iv_bogo));
        }
    }

    @Test
    public void quizShowsLevelsAndWrapsAround() {
        // The math quiz has ten levels: the previous button on level 1 wraps to 10 and the next
        // button on 10 wraps back to 1, with the answers redrawn each time.
        QuestionActivity quiz = subject(R.id.rl_math);
        TextView level = quiz.findViewById(R.id.tv_level);
        assertEquals("1/10", level.getText().toString());
        // math_questions: the first entry is 7,8,9 and the tenth 8,9,7
        assertAnswers(quiz, R.mipmap.answer_7, R.mipmap.answer_8, R.mipmap.answer_9);
        quiz.findViewById(R.id.btn_pre).performClick();
        assertEquals("10/10", level.getText().toString());
        assertAnswers(quiz, R.mipmap.answer_8, R.mipmap.answer_9, R.mipmap.answer_7);
        // Exactly three children after paging shows that changing level replaces the answer views
        // instead of adding to them.
        assertEquals(3, ((FrameLayout) quiz.findViewById(R.id.ll_answer)).getChildCount());
        quiz.findViewById(R.id.btn_next).performClick();
        assertEquals("1/10", level.getText().toString());
        assertAnswers(quiz, R.mipmap.answer_7, R.mipmap.answer_8, R.mipmap.answer_9);
    }

    @Test
    public void tappingTheQuestionSpeaksUntilTheToySaysItIsOver() {
        // Moves to the second question before tapping it; the voice animation must start, the
        // prompt hide and the command pair 0x2b, 2 be played.
        QuestionActivity quiz = subject(R.id.rl_baike);
        quiz.findViewById(R.id.btn_next).performClick();
        quiz.findViewById(R.id.rl_question).performClick();
        AnimationDrawable speaking = (AnimationDrawable) ((ImageView) quiz.findViewById(R.id.iv_voice)).getDrawable();
        assertTrue(speaking.isRunning());
        assertFalse(quiz.findViewById(R.id.tv_voice_prompt).isShown());
        awaitPlayed(0x2b, 2);

        // the toy answers [47, 1] through the decoder
        home.displayHelper.getCommand(1, 47, 0);
        home.displayHelper.getCommand(2, 1, 0);
        // Running the main looper's queue lets the posted reaction to the pair take place: the
        // animation stops and the prompt is shown again.
        shadowOf(getMainLooper()).idle();
        assertFalse(speaking.isRunning());
        assertTrue(quiz.findViewById(R.id.tv_voice_prompt).isShown());
    }

    @Test
    public void answersAreJudgedAfterTheSoundAndComeBackAfterTwoSeconds() {
        QuestionActivity quiz = subject(R.id.rl_english);
        // english_questions: the first entry's right answer is 1
        quiz.findViewById(R.id.btn_answer1).performClick();
        // 600 ms covers the 250 ms sound from setUp, after which the judgement 0x2e, 1 is played
        // for the right answer.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600));
        awaitPlayed(0x2e, 1);
        // still enlarged: another tap is ignored
        quiz.findViewById(R.id.btn_answer2).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2000));
        // The tap on answer 2 inside the two seconds added nothing, so the played list is still
        // the one judgement.
        assertEquals(List.of(0x2e, 1), played());

        // By now 2600 ms have passed since the first tap, past the two seconds, so this wrong
        // answer counts and 0x2e, 2 follows the first judgement.
        quiz.findViewById(R.id.btn_answer3).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600));
        awaitPlayed(0x2e, 1, 0x2e, 2);
    }

    @Test
    public void commandsPairWithinTwoSecondsAndSlide() {
        // a lone 47 and a 1 more than 2 s later make no pair
        home.displayHelper.getCommand(1, 47, 0);
        // 2500 ms is more than the two-second window, so the 47 from count 1 has expired before
        // the 1 at count 2 arrives.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2500));
        home.displayHelper.getCommand(2, 1, 0);
        shadowOf(getMainLooper()).idle();
        assertEquals(0, questionOverBroadcasts());
        // [1, 47] is a pair, and the next 1 slides it to [47, 1]
        home.displayHelper.getCommand(3, 47, 0);
        shadowOf(getMainLooper()).idle();
        // [1, 47] forms a pair but not the one that ends a question, so still no broadcast.
        assertEquals(0, questionOverBroadcasts());
        home.displayHelper.getCommand(4, 1, 0);
        shadowOf(getMainLooper()).idle();
        assertEquals(1, questionOverBroadcasts());
        // The application keeps the latest pair in receiveCmd, oldest command first.
        assertEquals(List.of(47, 1), List.of(app().receiveCmd[0], app().receiveCmd[1]));
    }

    @Test
    public void calibrationStatusesAreNoCommands() throws InterruptedException {
        home.displayHelper.getCommand(1, 47, 0);
        // Counts 2 to 4 carry command 0 with a calibration status value, which must not enter the
        // pairing.
        home.displayHelper.getCommand(2, 0, ComAir5Wrapper.eComAir5Status.eComAir5Status_CalibrationProcessSuccess.getVal());
        home.displayHelper.getCommand(3, 0, ComAir5Wrapper.eComAir5Status.eComAir5Status_CalibrationTypeFailed.getVal());
        home.displayHelper.getCommand(4, 0, ComAir5Wrapper.eComAir5Status.eComAir5Status_CalibrationProcessFailed.getVal());
        // the decoder reports from its own thread
        Thread decoder = new Thread(() -> home.displayHelper.getCommand(5, 0,
                ComAir5Wrapper.eComAir5Status.eComAir5Status_RecorderInitializationFailed.getVal()));
        // Starting and joining the thread makes sure its call has returned before the looper runs
        // the toast it posted to the main thread.
        decoder.start();
        decoder.join();
        shadowOf(getMainLooper()).idle();
        assertEquals("麦克风初始化失败", ShadowToast.getTextOfLatestToast());
        assertEquals(4, ShadowLog.getLogsForTag("mainActivity").size());
        // No clock has moved and none of the statuses counted as a command, so the 47 from count 1
        // is still waiting; this 1 completes [47, 1] and gives exactly one broadcast.
        home.displayHelper.getCommand(6, 1, 0);
        shadowOf(getMainLooper()).idle();
        assertEquals(1, questionOverBroadcasts());
    }
}
