// Stand-in for the maker's timer (not served): ticks on the main looper.
package com.medio.timer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public abstract class MyTimer {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final long mTickMs;
    private final int mTicks;
    private int mCounter;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            mCounter++;
            onTick((int) ((mTicks - mCounter) * mTickMs));
            if (mCounter < mTicks) {
                mHandler.postDelayed(this, mTickMs);
            } else {
                // Stops unless onFinish resets.
                onFinish();
            }
        }
    };

    public MyTimer(Context context, long totalMs, long tickMs) {
        mTickMs = tickMs;
        mTicks = (int) (totalMs / tickMs);
    }

    public abstract void onTick(int millisUntilFinished);

    public abstract void onFinish();

    public void start() {
        mCounter = 0;
        mHandler.removeCallbacks(mTick);
        mHandler.postDelayed(mTick, mTickMs);
    }

    public void stop() {
        mHandler.removeCallbacks(mTick);
    }

    public void resetCounter() {
        start();
    }
}
