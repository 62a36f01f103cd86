/*
 * Drives a MainActivity from the level screen into the game the way a player would, advancing
 * Robolectric's main looper by hand so countdown ticks happen only when a test waits. The helpers
 * build on each other: tap clicks a view and runs ten milliseconds of queued work, play picks a
 * level and presses play, and values reads the visible cells that tapExtreme searches. Expected
 * totals come from the board itself, such as the sum of each round's maximum, so the assertions
 * hold whatever numbers a board holds.
 */
package com.zenritec.digits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Plays the game through MainActivity as a player would: the clock is Robolectric's, and native
 * graphics decode the result image so that its colour tells a win (green) from a loss (red).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameFragmentTest {
    /**
     * Full-alpha ARGB values that are compared with the pixel at (0, 0) of the result image.
     */
    private static final int WIN_COLOUR = 0xFF2E7D32, LOSE_COLOUR = 0xFFC62828;

    private MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

    /**
     * Runs every task posted to the paused main looper within the given span, so a one-second wait
     * moves the timer by one tick.
     */
    private void wait(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private void tap(int id) {
        activity.findViewById(id).performClick();
        // The short idle lets work posted by a click, such as a committed fragment transaction,
        // finish before the next view lookup.
        wait(10);
    }

    private void play(int levelButton) {
        tap(levelButton);
        tap(R.id.play_button);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Reads only the grid's attached children, so cells scrolled out of view are missing from the
     * list.
     */
    private List<Button> board() {
        GridView grid = activity.findViewById(R.id.digits_grid);
        List<Button> cells = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            cells.add((Button) grid.getChildAt(i).findViewById(R.id.digit));
        }
        return cells;
    }

    private List<Integer> values() {
        List<Integer> values = new ArrayList<>();
        for (Button cell : board()) {
            values.add(Integer.parseInt(cell.getText().toString()));
        }
        return values;
    }

    /** Taps the cell holding the board's largest (or smallest) value and returns that value. */
    private int tapExtreme(boolean largest) {
        List<Integer> values = values();
        // indexOf returns the first matching cell, so duplicates resolve to the earliest one; for
        // example, values [4, 9, 9] with largest true give index 1.
        int index = values.indexOf(largest ? Collections.max(values) : Collections.min(values));
        board().get(index).performClick();
        wait(10);
        return values.get(index);
    }

    private int resultColour() throws InterruptedException {
        ImageView gif = activity.findViewById(R.id.result_gif);
        // Glide delivers the image asynchronously, so the loop both sleeps in real time and idles
        // the looper, stopping after 300 tries.
        for (int i = 0; i < 300 && gif.getDrawable() == null; i++) {
            Thread.sleep(10);
            wait(1);
        }
        return ((GlideBitmapDrawable) gif.getDrawable()).getBitmap().getPixel(0, 0);
    }

    @Test
    public void playDrawsTheLevelsBoardAndCountsDown() {
        // Each row holds a level button, the expected cell count and the exclusive upper bound for
        // a value; for example, medium gives 16 cells, each from 0 to 999.
        int[][] levels = {{R.id.low_button, 12, 100}, {R.id.medium_button, 16, 1000}, {R.id.high_button, 20, 10000}};
        for (int[] level : levels) {
            // Each level gets a new activity, so every run starts from the level screen with
            // nothing selected.
            activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            play(level[0]);
            assertEquals(level[1], values().size());
            for (int value : values()) {
                assertTrue(value >= 0 && value < level[2]);
            }
            assertEquals("0", text(R.id.your_score_value));
            assertEquals("3", text(R.id.timer));
            wait(1000);
            assertEquals("2", text(R.id.timer));
        }
    }

    @Test
    public void tapScoresTheNumberAndDrawsANewBoard() {
        play(R.id.low_button);
        // Half the countdown passes first, so a timer reading 3 after the tap shows that the tap
        // restarted it.
        wait(1500);
        List<Integer> before = values();
        // Tapping the smallest value shows that the score adds the tapped number, not the board's
        // maximum.
        int picked = tapExtreme(false);
        assertEquals(picked + "", text(R.id.your_score_value));
        assertNotEquals(before, values());
        assertEquals("3", text(R.id.timer));
        // After a tap the action button reads "Re play"; a fresh game shows "Change level"
        // instead.
        assertEquals("Re play", text(R.id.action_btn));
    }

    @Test
    public void timeOutLosesTheRound() {
        play(R.id.low_button);
        List<Integer> before = values();
        // At 3400 ms the three-second limit has passed, so the round is lost with no score, the
        // timer is back at 3 and a new board is drawn.
        wait(3400);
        assertEquals("0", text(R.id.your_score_value));
        assertEquals("3", text(R.id.timer));
        assertNotEquals(before, values());

        // Four more timeouts, with the first one, make the five rounds after which the result view
        // appears.
        wait(4 * 3400);
        assertTrue(activity.findViewById(R.id.result_view).isShown());
        assertEquals("0", text(R.id.result_value));

        // The game is over: no countdown runs on the result screen.
        String timer = text(R.id.timer);
        for (int second = 0; second < 10; second++) {
            wait(1000);
            assertEquals(timer, text(R.id.timer));
        }
    }

    @Test
    public void perfectGameWinsAndSumsTheMaxima() throws InterruptedException {
        play(R.id.medium_button);
        int possible = 0;
        // A game has five rounds, so summing each tapped maximum gives the best score, which both
        // value fields must show.
        for (int round = 0; round < 5; round++) {
            possible += tapExtreme(true);
        }
        assertFalse(activity.findViewById(R.id.game_layout).isShown());
        assertTrue(activity.findViewById(R.id.result_view).isShown());
        assertEquals(possible + "", text(R.id.pos_max_value));
        assertEquals(possible + "", text(R.id.result_value));
        assertEquals(WIN_COLOUR, resultColour());
    }

    @Test
    public void eachBoardCountsItsMaximumOnceInLandscape() {
        // In landscape the high level's last row is below the grid's edge until the player scrolls.
        RuntimeEnvironment.setQualifiers("land");
        // The activity is rebuilt here because the field's activity was created before the
        // landscape qualifier was set.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        play(R.id.high_button);
        GridView grid = activity.findViewById(R.id.digits_grid);
        int possible = 0;
        for (int round = 0; round < 5; round++) {
            List<Integer> whole = new ArrayList<>();
            // Reads the adapter rather than the children, so cells below the visible edge still
            // count toward the maximum.
            for (int i = 0; i < grid.getCount(); i++) {
                whole.add((Integer) grid.getAdapter().getItem(i));
            }
            possible += Collections.max(whole);
            if (round == 0) {
                // Scrolling down, back up and down again makes the grid lay out rows more than
                // once, and pos_max_value must still add only one maximum per board.
                grid.scrollListBy(200);
                grid.scrollListBy(-200);
                grid.scrollListBy(200);
                wait(10);
            }
            // tapExtreme sees only attached cells, so the cell tapped may not hold the board's
            // maximum; the score is not checked here.
            tapExtreme(true);
        }
        assertEquals(possible + "", text(R.id.pos_max_value));
    }

    @Test
    public void replayStartsAFreshGame() throws InterruptedException {
        play(R.id.low_button);
        for (int round = 0; round < 5; round++) {
            tapExtreme(true);
        }
        // On the result screen this button starts a new game at the same level, which the 12-cell
        // check below confirms.
        tap(R.id.action_btn);
        assertTrue(activity.findViewById(R.id.game_layout).isShown());
        assertFalse(activity.findViewById(R.id.result_view).isShown());
        assertEquals("0", text(R.id.your_score_value));
        assertEquals("Change level", text(R.id.action_btn));
        assertEquals(12, values().size());
        wait(1000);
        assertEquals("2", text(R.id.timer));

        int possible = 0, score = 0;
        for (int round = 0; round < 5; round++) {
            possible += Collections.max(values());
            // Tapping minima while summing maxima leaves the score short; for example, maxima 90 +
            // 80 against taps 5 + 3, which gives a loss.
            score += tapExtreme(false);
        }
        assertEquals(possible + "", text(R.id.pos_max_value));
        assertEquals(score + "", text(R.id.result_value));
        assertEquals(LOSE_COLOUR, resultColour());
    }

    @Test
    public void changeLevelGoesBackAndStopsTheCountdown() {
        play(R.id.high_button);
        tap(R.id.action_btn);
        // Ten seconds covers several three-second rounds, so a countdown still running after
        // leaving the game would have fired by now.
        wait(10000);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof LevelFragment);
        assertEquals("Level", activity.getSupportFragmentManager().findFragmentById(R.id.container).getTag());
    }

    @Test
    public void adIsAskedAtStartAndOnATap() {
        play(R.id.low_button);
        assertEquals(1, ShadowLog.getLogsForTag("ADS").size());
        tapExtreme(true);
        assertEquals(2, ShadowLog.getLogsForTag("ADS").size());
        assertEquals("FAILEDTOLOAD  DSA 3", ShadowLog.getLogsForTag("ADS").get(1).msg);
    }
}
