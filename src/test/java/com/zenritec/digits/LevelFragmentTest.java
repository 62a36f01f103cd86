/*
 * Checks the level screen through MainActivity: the fragment and tag the container holds, how
 * choosing a level moves the highlighted background between the three buttons, and that play does
 * nothing until a level is chosen. Each click is followed by idling the main looper, so committed
 * transactions and toasts take effect before the assertions run.
 */
package com.zenritec.digits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LevelFragmentTest {
    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

    private void tap(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Fragment shown() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * A button counts as marked only when its background is a GradientDrawable whose colour list
     * defaults to the highlight value; any other background counts as unmarked.
     */
    private static boolean marked(View button) {
        return button.getBackground() instanceof GradientDrawable
                && ((GradientDrawable) button.getBackground()).getColor().getDefaultColor() == 0xFFFFC107;
    }

    private static boolean transparent(View button) {
        // The cast requires an unmarked button to have a plain colour background, and colour 0 is
        // fully transparent.
        return ((ColorDrawable) button.getBackground()).getColor() == 0;
    }

    @Test
    public void startShowsLevelScreen() {
        assertTrue(shown() instanceof LevelFragment);
        assertEquals("Level", shown().getTag());
        assertTrue(activity.findViewById(R.id.play_button).isShown());
    }

    @Test
    public void choosingLevelMovesTheMark() {
        tap(R.id.medium_button);
        assertTrue(marked(activity.findViewById(R.id.medium_button)));
        assertTrue(transparent(activity.findViewById(R.id.low_button)));
        assertTrue(transparent(activity.findViewById(R.id.high_button)));

        tap(R.id.high_button);
        assertTrue(marked(activity.findViewById(R.id.high_button)));
        assertTrue(transparent(activity.findViewById(R.id.medium_button)));
        assertTrue(transparent(activity.findViewById(R.id.low_button)));
    }

    @Test
    public void playNeedsALevelThenOpensGame() {
        // With no level chosen, play shows a toast and the level screen stays.
        tap(R.id.play_button);
        assertEquals("Choose your level", ShadowToast.getTextOfLatestToast());
        assertTrue(shown() instanceof LevelFragment);

        tap(R.id.low_button);
        tap(R.id.play_button);
        assertTrue(shown() instanceof GameFragment);
        assertEquals("Game", shown().getTag());
        // Choosing the low button passes level 1 in the game fragment's arguments under the key
        // "level".
        assertEquals(1, shown().getArguments().getInt("level"));
    }
}
