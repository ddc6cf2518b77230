/*
 * Runs a scratch-card game. onCreate sizes a square box, stacks an ImageView and a Cover view in
 * it and shows the first picture. Cover's touch handler marks cells in the shared mScratched grid
 * and counts them in mCleared, and onDraw paints a gray square over every unmarked cell. When
 * mCleared reaches REVEAL, reveal shows the item's name. It then either hands the start time to
 * GameHighscoreActivity.gameOver or posts nextPicture two seconds later, which resets the grid for
 * the next round.
 */
package com.ixterio.fruitsandvegetables;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Scratch: an item picture under a cover of CELLS x CELLS squares that the finger scratches away.
 * Once REVEAL of them are gone the picture and its name show; 3, 5 or 7 pictures a game.
 */
public class ScratchActivity extends BaseActivity {
    private static final int CELLS = 10, REVEAL = 70;

    /**
     * A cell's index is row * CELLS + column, and a true cell is no longer painted.
     */
    private final boolean[] mScratched = new boolean[CELLS * CELLS];
    private final Paint mPaint = new Paint();
    private int mCleared, mRound, mRounds, mGameType, mDifficulty;
    private ArrayList<Integer> mItems;
    private ImageView mImage;
    private TextView mName;
    private View mCover;
    private long mStartTime;

    private class Cover extends View {
        Cover() {
            super(ScratchActivity.this);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // These are the cell sizes in pixels. On a 500-pixel cover each cell is 50 pixels, so
            // cell 23 is drawn from (150, 100) to (200, 150).
            float w = getWidth() / (float) CELLS, h = getHeight() / (float) CELLS;
            for (int i = 0; i < mScratched.length; i++) {
                if (!mScratched[i])
                    canvas.drawRect(i % CELLS * w, i / CELLS * h, (i % CELLS + 1) * w, (i / CELLS + 1) * h, mPaint);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // After the reveal mCleared stays at or above REVEAL until nextPicture resets it, so
            // without this return every touch in the two-second pause would call reveal again.
            if (mCleared >= REVEAL)
                return true;
            // This maps the touch to a cell, so x = 260 on a 500-wide cover gives column 5.
            int x = (int) (event.getX() * CELLS / getWidth()), y = (int) (event.getY() * CELLS / getHeight());
            // the finger clears its square and the ones around it
            for (int i = 0; i < 9; i++) {
                // i % 3 - 1 and i / 3 - 1 each run from -1 to 1, so i = 0 is the upper-left
                // neighbour and i = 4 is the touched cell itself.
                int cx = x + i % 3 - 1, cy = y + i / 3 - 1;
                // The bounds check drops neighbours past the edges, and the unscratched test makes
                // each cell count once, so mCleared equals the number of distinct cleared squares.
                if (cx >= 0 && cx < CELLS && cy >= 0 && cy < CELLS && !mScratched[cy * CELLS + cx]) {
                    mScratched[cy * CELLS + cx] = true;
                    mCleared++;
                }
            }
            if (mCleared >= REVEAL)
                reveal();
            invalidate();
            return true;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game);
        mGameType = getIntent().getIntExtra("gameType", 0);
        mDifficulty = getIntent().getIntExtra("gameDifficulty", 0);
        mRounds = 3 + 2 * mDifficulty;
        mItems = GameHighscoreActivity.items(this);
        mPaint.setColor(Color.GRAY);

        // On a 1080 by 1920 screen this gives an 864-pixel square.
        int side = Math.min(metrics.widthPixels, metrics.heightPixels) * 4 / 5;
        FrameLayout box = (FrameLayout) findViewById(R.id.game_box);
        box.setLayoutParams(new LinearLayout.LayoutParams(side, side));
        mImage = new ImageView(this);
        box.addView(mImage);
        mCover = new Cover();
        // The cover is added after the image, so it draws on top and gets the touches.
        box.addView(mCover);
        mName = (TextView) findViewById(R.id.game_result);
        nextPicture();
        mStartTime = SystemClock.elapsedRealtime();
    }

    private void nextPicture() {
        Arrays.fill(mScratched, false);
        mCleared = 0;
        mName.setText("");
        // The picture is chosen by mRound, which only reveal advances.
        mImage.setImageResource(GameHighscoreActivity.picture(this, mItems.get(mRound)));
        mCover.invalidate();
    }

    private void reveal() {
        // Marking every cell leaves onDraw nothing to paint, exposing the whole picture.
        Arrays.fill(mScratched, true);
        mName.setText(getResources().getStringArray(R.array.objects)[mItems.get(mRound)]);
        // The name above is read before this increment. After the last round no further picture is
        // posted.
        if (++mRound == mRounds)
            GameHighscoreActivity.gameOver(this, mGameType, mDifficulty, mStartTime);
        else
            mCover.postDelayed(this::nextPicture, 2000);
    }
}
