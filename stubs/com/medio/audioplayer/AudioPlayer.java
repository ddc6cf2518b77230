// Stand-in for the maker's audio player (not served): plays raw sounds by name.
package com.medio.audioplayer;

import android.content.Context;
import android.media.MediaPlayer;

public class AudioPlayer {
    private final Context mContext;
    private MediaPlayer mPlayer;

    public AudioPlayer(Context context) {
        mContext = context;
    }

    public void playByName(String rawName, MediaPlayer.OnCompletionListener listener) {
        release();
        int resId = mContext.getResources().getIdentifier(rawName, "raw", mContext.getPackageName());
        mPlayer = resId == 0 ? null : MediaPlayer.create(mContext, resId);
        if (mPlayer != null) {
            mPlayer.setOnCompletionListener(listener);
            mPlayer.start();
        }
    }

    public void stop() {
        if (mPlayer != null) {
            mPlayer.stop();
        }
    }

    public void release() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }
}
