/*
 * gameOver measures a game's time from the start time the game saved. saveScore merges that time
 * into a comma list in the shared preferences. loadScores parses the list back, and onCreate
 * prints it as numbered lines under a title built from the game and difficulty arrays. The other
 * helpers turn item slots into pictures and build the board of image views inside R.id.game_box.
 */
package com.ixterio.fruitsandvegetables;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Shows the best scores (seconds, fewest first) of "gameType" at "gameDifficulty". It also keeps
 * the helpers the three games share: the item list, the card/tile grid and the score storage.
 */
public class GameHighscoreActivity extends BaseActivity {
    /**
     * Stored lists are cut to this length; a shorter list is kept whole.
     */
    public static final int MAX_SCORES = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_highscore);
        // Both values index string arrays, so they must lie within R.array.games and
        // R.array.difficulties. Absent extras give entry 0.
        int game = getIntent().getIntExtra("gameType", 0);
        int difficulty = getIntent().getIntExtra("gameDifficulty", 0);
        ((TextView) findViewById(R.id.highscore_title)).setText(
                getResources().getStringArray(R.array.games)[game] + " - "
                        + getResources().getStringArray(R.array.difficulties)[difficulty]);
        ArrayList<Integer> scores = loadScores(this, game, difficulty);
        // With no scores the text is just the no-scores message, and the loop adds nothing.
        StringBuilder text = new StringBuilder(scores.isEmpty() ? getString(R.string.no_scores) : "");
        for (int i = 0; i < scores.size(); i++) {
            // highscore_line takes the rank, counted from 1, and the seconds; e.g. scores [12, 15]
            // give rank 1 with 12 and rank 2 with 15.
            text.append(getString(R.string.highscore_line, i + 1, scores.get(i))).append('\n');
        }
        ((TextView) findViewById(R.id.highscore_list)).setText(text.toString().trim());
    }

    public static ArrayList<Integer> loadScores(Context context, int game, int difficulty) {
        ArrayList<Integer> scores = new ArrayList<>();
        String stored = context.getSharedPreferences(MainActivity.PREFERENCES_NAME, MODE_PRIVATE)
                .getString("highscore_" + game + "_" + difficulty, "");
        // An empty or missing entry splits into one empty piece, and split drops the trailing
        // comma that saveScore writes. The length check therefore keeps only numbers; e.g.
        // "12,15," gives [12, 15].
        for (String s : stored.split(",")) {
            if (s.length() > 0)
                scores.add(Integer.valueOf(s));
        }
        return scores;
    }

    /**
     * Adds a score and keeps the best MAX_SCORES, stored as "12,15,30" under
     * "highscore_<game>_<difficulty>".
     */
    public static void saveScore(Context context, int game, int difficulty, int seconds) {
        ArrayList<Integer> scores = loadScores(context, game, difficulty);
        scores.add(seconds);
        // Ascending order puts the shortest time first, so the cut below keeps the best. E.g. a
        // full list of ten with 14 added sorts 14 into place and drops the longest.
        Collections.sort(scores);
        StringBuilder stored = new StringBuilder();
        for (int i = 0; i < scores.size() && i < MAX_SCORES; i++) {
            // Every entry, the last one too, is followed by a comma, which loadScores tolerates.
            stored.append(scores.get(i)).append(',');
        }
        context.getSharedPreferences(MainActivity.PREFERENCES_NAME, MODE_PRIVATE).edit()
                .putString("highscore_" + game + "_" + difficulty, stored.toString()).apply();
    }

    /** A finished game: stores the seconds since start and shows them under the game. */
    public static void gameOver(BaseActivity activity, int game, int difficulty, long start) {
        // start must be a SystemClock.elapsedRealtime value. The division truncates, so 59.9 s is
        // saved as 59.
        int seconds = (int) ((SystemClock.elapsedRealtime() - start) / 1000);
        saveScore(activity, game, difficulty, seconds);
        TextView result = (TextView) activity.findViewById(R.id.game_result);
        // Adds a line break when the view already has text, so earlier text stays above.
        result.append((result.length() > 0 ? "\n" : "") + activity.getString(R.string.game_over, seconds));
    }

    /** The slots of arrays objects / objects_files that hold an item ("--" is none), shuffled. */
    public static ArrayList<Integer> items(Context context) {
        String[] names = context.getResources().getStringArray(R.array.objects);
        ArrayList<Integer> items = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            if (!names[i].contentEquals("--"))
                items.add(i);
        }
        // Each slot keeps its array index so picture can look up the matching file name; the
        // shuffle lets each game pick different items.
        Collections.shuffle(items);
        return items;
    }

    public static int picture(Context context, int item) {
        // getIdentifier returns 0 when no drawable has that name.
        return context.getResources().getIdentifier(
                context.getResources().getStringArray(R.array.objects_files)[item],
                "drawable", context.getPackageName());
    }

    /** Fills R.id.game_box with rows x cols image views, row by row. */
    public static ImageView[] grid(BaseActivity activity, int rows, int cols, View.OnClickListener listener) {
        LinearLayout grid = new LinearLayout(activity);
        grid.setOrientation(LinearLayout.VERTICAL);
        ((FrameLayout) activity.findViewById(R.id.game_box)).addView(grid,
                new FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT));
        // Cells are in row order, so cell i sits in row i / cols, column i % cols; e.g. with 4
        // columns, cell 6 is in row 1, column 2.
        ImageView[] cells = new ImageView[rows * cols];
        for (int i = 0; i < cells.length; i++) {
            // A new row starts at each multiple of cols; with height 0 and weight 1, the rows
            // share the height equally.
            if (i % cols == 0)
                grid.addView(new LinearLayout(activity), new LinearLayout.LayoutParams(MATCH_PARENT, 0, 1f));
            // Width 0 with weight 1 gives each cell an equal share of its row.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, MATCH_PARENT, 1f);
            lp.setMargins(2, 2, 2, 2);
            cells[i] = new ImageView(activity);
            cells[i].setOnClickListener(listener);
            ((LinearLayout) grid.getChildAt(i / cols)).addView(cells[i], lp);
        }
        return cells;
    }
}
