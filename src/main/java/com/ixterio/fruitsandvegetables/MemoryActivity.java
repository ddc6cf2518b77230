/*
 * onCreate takes the first PAIRS[difficulty] of the shuffled items and puts each picture on two
 * cards. It shuffles the cards, lays them in a grid of COLUMNS columns and starts the clock.
 * onClick treats a view with a drawable as face up and tracks turned cards in mFirst and mSecond.
 * When every card is open, gameOver records the time.
 */
package com.ixterio.fruitsandvegetables;

import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/**
 * Memory: pairs of item pictures face down, 4, 6 or 8 pairs by difficulty. Two turned cards that
 * match stay open, two that don't turn back after a second.
 */
public class MemoryActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Each count times two is a multiple of COLUMNS, so the grid has 2, 3 or 4 full rows.
     */
    private static final int[] PAIRS = {4, 6, 8};
    private static final int COLUMNS = 4;

    // the picture (drawable id) of each card
    int[] mCards;
    ImageView[] mViews;
    /**
     * mFirst is the face-up card awaiting its partner, and mSecond the mismatched one waiting to
     * close; each is -1 when none. mOpened counts matched cards.
     */
    private int mFirst = -1, mSecond = -1, mOpened, mGameType, mDifficulty;
    private long mStartTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game);
        mGameType = getIntent().getIntExtra("gameType", 0);
        mDifficulty = getIntent().getIntExtra("gameDifficulty", 0);

        ArrayList<Integer> items = GameHighscoreActivity.items(this);
        ArrayList<Integer> cards = new ArrayList<>();
        for (int i = 0; i < PAIRS[mDifficulty] * 2; i++) {
            // i / 2 gives each item two cards; e.g. i = 0 and 1 both take items[0].
            cards.add(GameHighscoreActivity.picture(this, items.get(i / 2)));
        }
        Collections.shuffle(cards);
        mCards = new int[cards.size()];
        for (int i = 0; i < mCards.length; i++) {
            mCards[i] = cards.get(i);
        }
        mViews = GameHighscoreActivity.grid(this, mCards.length / COLUMNS, COLUMNS, this);
        for (ImageView card : mViews) {
            card.setBackgroundColor(Color.rgb(25, 118, 210));
        }
        mStartTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void onClick(View v) {
        ImageView card = (ImageView) v;
        // ignore open cards and taps while a mismatched pair is still showing
        if (mSecond != -1 || card.getDrawable() != null)
            return;
        // A card's index in mViews is also its index in mCards.
        int i = Arrays.asList(mViews).indexOf(card);
        card.setImageResource(mCards[i]);
        if (mFirst == -1) {
            mFirst = i;
        } else if (mCards[i] == mCards[mFirst]) {
            // A match leaves both cards showing, so later taps on them are ignored.
            mFirst = -1;
            mOpened += 2;
            if (mOpened == mCards.length)
                GameHighscoreActivity.gameOver(this, mGameType, mDifficulty, mStartTime);
        } else {
            // Setting mSecond blocks every tap until the delayed reset clears both indices a
            // second later.
            mSecond = i;
            card.postDelayed(() -> {
                mViews[mFirst].setImageDrawable(null);
                mViews[mSecond].setImageDrawable(null);
                mFirst = mSecond = -1;
            }, 1000);
        }
    }
}
