/*
 * Robolectric tests that drive the game screens end to end: MainActivity's two-step pickers,
 * memory, scratch and slide-puzzle play, and the highscore list. The helpers start an activity
 * with gameType and gameDifficulty extras and answer a GameTypeActivity picker by handing its
 * result back to MainActivity. They also advance the main looper so that posted delays run. Once a
 * game ends, its score is checked through GameHighscoreActivity.loadScores.
 */
package com.ixterio.fruitsandvegetables;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class GamesTest {
    /**
     * idleFor runs every task posted on the main looper that falls due within the given time, such
     * as the scratch game's two-second nextPicture.
     */
    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static <T extends Activity> T start(Class<T> c, int type, int difficulty) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), c)
                .putExtra("gameType", type).putExtra("gameDifficulty", difficulty);
        return Robolectric.buildActivity(c, i).setup().get();
    }

    // answers MainActivity's next picker with a tap on item `choice`
    private static void pick(MainActivity main, int choice) {
        ShadowActivity sm = shadowOf(main);
        // The picker was started for a result, so its intent is taken from the started-for-result
        // queue and used to build a real GameTypeActivity.
        Intent i = sm.getNextStartedActivityForResult().intent;
        GameTypeActivity picker = Robolectric.buildActivity(GameTypeActivity.class, i).setup().get();
        ((ListView) picker.findViewById(R.id.game_type_list)).performItemClick(null, choice, choice);
        // This hands the picker's result code and intent back as if the picker had finished, so
        // MainActivity moves on to its next step.
        sm.receiveResult(i, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    private static Intent next(MainActivity main, Class<?> c) {
        Intent i = shadowOf(main).getNextStartedActivity();
        assertEquals(c.getName(), i.getComponent().getClassName());
        return i;
    }

    @Test
    public void gamePickerStartsChosenGame() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With no active network set, five seconds are idled so that work MainActivity posted at
        // startup has run before the button is pressed.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        idle(5);
        main.findViewById(R.id.button_games).performClick();
        // The first pick chooses type 2 and the second chooses difficulty 1, which must start the
        // slide puzzle with that difficulty.
        pick(main, 2);
        pick(main, 1);
        assertEquals(1, next(main, SlidePuzzleActivity.class).getIntExtra("gameDifficulty", -1));
    }

    @Test
    public void highscorePickerStartsHighscoreScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.button_highscore).performClick();
        // The highscore flow uses the same type-then-difficulty order, and both choices arrive as
        // extras.
        pick(main, 1);
        pick(main, 2);
        Intent i = next(main, GameHighscoreActivity.class);
        assertEquals(1, i.getIntExtra("gameType", -1));
        assertEquals(2, i.getIntExtra("gameDifficulty", -1));
    }

    @Test
    public void memoryPlayedToEndStoresScore() {
        MemoryActivity a = start(MemoryActivity.class, 0, 1);
        // Pairs are found by comparing card values, so every pair of clicks is a match. The game
        // ends with a stored score of 0.
        for (int i = 0; i < a.mCards.length; i++)
            for (int j = i + 1; j < a.mCards.length; j++)
                if (a.mCards[i] == a.mCards[j]) {
                    a.mViews[i].performClick();
                    a.mViews[j].performClick();
                }
        assertEquals(12, a.mCards.length);
        assertEquals(a.getString(R.string.game_over, 0), text(a, R.id.game_result));
        assertEquals(Collections.singletonList(0), GameHighscoreActivity.loadScores(a, 0, 1));
    }

    @Test
    public void memoryMismatchTurnsBack() {
        MemoryActivity a = start(MemoryActivity.class, 0, 0);
        // This finds the first card that differs from card 0, so the two clicks make a mismatch.
        int j = 1;
        while (a.mCards[j] == a.mCards[0])
            j++;
        a.mViews[0].performClick();
        a.mViews[j].performClick();
        // The second card is still face up here. idle(1) runs the delayed turn-back, after which
        // neither card shows a drawable.
        assertNotNull(a.mViews[j].getDrawable());
        idle(1);
        assertNull(a.mViews[0].getDrawable());
        assertNull(a.mViews[j].getDrawable());
    }

    @Test
    public void scratchShowsNamesAndEnds() {
        ScratchActivity a = start(ScratchActivity.class, 1, 0);
        // Child 1 is the Cover, which ScratchActivity adds after the image.
        View cover = ((ViewGroup) a.findViewById(R.id.game_box)).getChildAt(1);
        float w = cover.getWidth() / 10f, h = cover.getHeight() / 10f;
        for (int round = 0; round < 3; round++) {
            // Two seconds of idling run the posted nextPicture before the next round starts.
            if (round > 0)
                idle(2);
            // A touch at pixel (1, 1) falls in cell 0 and clears only cells 0, 1, 10 and 11, far
            // short of REVEAL, so no name may show yet.
            cover.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
            assertEquals("", text(a, R.id.game_result));
            // Moving through every cell centre crosses REVEAL at some point. The touches after
            // that are ignored.
            for (int i = 0; i < 100; i++)
                cover.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE,
                        (i % 10 + .5f) * w, (i / 10 + .5f) * h, 0));
            // Only the first line is compared, because after the third round the game-over text
            // follows the name.
            String name = text(a, R.id.game_result).split("\n")[0];
            assertTrue(name, Arrays.asList(a.getResources().getStringArray(R.array.objects)).contains(name));
        }
        assertEquals(Collections.singletonList(4), GameHighscoreActivity.loadScores(a, 1, 0));
        assertTrue(text(a, R.id.game_result).endsWith(a.getString(R.string.game_over, 4)));
    }

    @Test
    public void slidePuzzleEndsWhenInOrder() {
        SlidePuzzleActivity a = start(SlidePuzzleActivity.class, 2, 0);
        // Tiles 7 and 8 are swapped here, so the gap sits at place 7. Clicking place 8 moves tile
        // 7 into place 7 and solves the board.
        a.mBoard = new int[]{0, 1, 2, 3, 4, 5, 6, 8, 7};
        a.mViews[8].performClick();
        assertEquals(a.getString(R.string.game_over, 0), text(a, R.id.game_result));
        assertEquals(Collections.singletonList(0), GameHighscoreActivity.loadScores(a, 2, 0));
    }

    @Test
    public void slidePuzzleShuffleIsSolvableAndOnlyTilesBesideGapMove() {
        SlidePuzzleActivity a = start(SlidePuzzleActivity.class, 2, 2);
        // every legal move swaps two tiles and moves the gap by one: the parities stay equal
        int[] b = a.mBoard;
        int inversions = 0, gap = 0;
        for (int i = 0; i < b.length; i++) {
            if (b[i] == 24)
                gap = i;
            for (int j = i + 1; j < b.length; j++)
                if (b[i] > b[j])
                    inversions++;
        }
        assertEquals(25, b.length);
        // On the solved board there are no inversions and the gap is at row 4, column 4, so the
        // sum is 0. A shuffle made only of legal moves must keep it even.
        assertEquals(0, (inversions + 8 - gap / 5 - gap % 5) % 2);

        a.mBoard = new int[25];
        for (int i = 0; i < 25; i++)
            a.mBoard[i] = i == 5 ? 24 : i == 24 ? 5 : i;
        a.mViews[4].performClick(); // end of the row above: not beside
        a.mViews[11].performClick(); // diagonal
        // Neither click moved the gap.
        assertEquals(24, a.mBoard[5]);
        // Place 6 is on the gap's row and next to it, so tile 6 moves into place 5.
        a.mViews[6].performClick();
        assertEquals(24, a.mBoard[6]);
        assertEquals(6, a.mBoard[5]);
    }

    @Test
    public void highscoreListShowsBestTen() {
        GameHighscoreActivity a = start(GameHighscoreActivity.class, 2, 1);
        assertEquals(a.getString(R.string.no_scores), text(a, R.id.highscore_list));
        // Scores 11 down to 1 are saved. The first line is formatted from 1 and 1 and the tenth
        // from 10 and 10, so score 11 is left out.
        for (int s = 11; s > 0; s--)
            GameHighscoreActivity.saveScore(a, 2, 1, s);
        // A fresh start rebuilds the list from the stored scores.
        a = start(GameHighscoreActivity.class, 2, 1);
        String[] lines = text(a, R.id.highscore_list).split("\n");
        assertEquals(10, lines.length);
        assertEquals(a.getString(R.string.highscore_line, 1, 1), lines[0]);
        assertEquals(a.getString(R.string.highscore_line, 10, 10), lines[9]);
    }
}
