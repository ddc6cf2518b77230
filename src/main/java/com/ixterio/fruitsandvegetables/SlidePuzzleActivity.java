package com.ixterio.fruitsandvegetables;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.Arrays;
import java.util.Random;

/**
 * Slide puzzle: an item picture cut into 3x3, 4x4 or 5x5 tiles by difficulty, the last one left
 * out as the gap, shuffled by legal moves. A tap on a tile beside the gap moves it there.
 */
public class SlidePuzzleActivity extends BaseActivity implements View.OnClickListener {
    // the tile at each place; tile i belongs at place i, tile mSize * mSize - 1 is the gap
    int[] mBoard;
    private int mSize, mGameType, mDifficulty;
    ImageView[] mViews;
    private Bitmap[] mTiles;
    private boolean mSolved;
    private long mStartTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game);
        mGameType = getIntent().getIntExtra("gameType", 0);
        mDifficulty = getIntent().getIntExtra("gameDifficulty", 0);
        mSize = 3 + mDifficulty;

        int side = Math.min(metrics.widthPixels, metrics.heightPixels) * 4 / 5;
        findViewById(R.id.game_box).setLayoutParams(new LinearLayout.LayoutParams(side, side));
        Bitmap picture = BitmapFactory.decodeResource(getResources(),
                GameHighscoreActivity.picture(this, GameHighscoreActivity.items(this).get(0)));
        int w = picture.getWidth() / mSize, h = picture.getHeight() / mSize;
        mBoard = new int[mSize * mSize];
        mTiles = new Bitmap[mBoard.length];
        for (int i = 0; i < mBoard.length; i++) {
            mBoard[i] = i;
            mTiles[i] = Bitmap.createBitmap(picture, i % mSize * w, i / mSize * h, w, h);
        }
        mViews = GameHighscoreActivity.grid(this, mSize, mSize, this);

        Random random = new Random();
        int[] steps = {-1, 1, -mSize, mSize};
        for (int i = 0; i < 100 * mSize || isSolved(); i++) {
            move(gap() + steps[random.nextInt(4)]);
        }
        showTiles();
        mStartTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void onClick(View v) {
        if (!mSolved && move(Arrays.asList(mViews).indexOf(v))) {
            showTiles();
            if (isSolved()) {
                mSolved = true;
                mViews[gap()].setImageBitmap(mTiles[gap()]);
                GameHighscoreActivity.gameOver(this, mGameType, mDifficulty, mStartTime);
            }
        }
    }

    private int gap() {
        int i = 0;
        while (mBoard[i] != mBoard.length - 1)
            i++;
        return i;
    }

    /** Moves the tile at place p into the gap when p is beside it. */
    private boolean move(int p) {
        int gap = gap();
        if (p < 0 || p >= mBoard.length
                || Math.abs(p - gap) != mSize && (Math.abs(p - gap) != 1 || p / mSize != gap / mSize))
            return false;
        mBoard[gap] = mBoard[p];
        mBoard[p] = mBoard.length - 1;
        return true;
    }

    private boolean isSolved() {
        for (int i = 0; i < mBoard.length; i++) {
            if (mBoard[i] != i)
                return false;
        }
        return true;
    }

    private void showTiles() {
        for (int i = 0; i < mBoard.length; i++) {
            mViews[i].setImageBitmap(mBoard[i] == mBoard.length - 1 ? null : mTiles[mBoard[i]]);
        }
    }
}
