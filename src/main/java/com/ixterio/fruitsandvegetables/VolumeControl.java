package com.ixterio.fruitsandvegetables;

import android.content.Context;
import android.media.AudioManager;

public class VolumeControl {
    private final BaseActivity mActivity;

    public VolumeControl(BaseActivity activity) {
        mActivity = activity;
    }

    /**
     * Adjusts the music stream by direction (AudioManager.ADJUST_*), or toggles its mute, then
     * shows the new state on the mute button.
     */
    public void controlSysVolume(int direction, boolean showUi, boolean toggleMute) {
        AudioManager am = (AudioManager) mActivity.getSystemService(Context.AUDIO_SERVICE);
        if (toggleMute) {
            direction = am.isStreamMute(AudioManager.STREAM_MUSIC)
                    ? AudioManager.ADJUST_UNMUTE : AudioManager.ADJUST_MUTE;
        }
        am.adjustStreamVolume(AudioManager.STREAM_MUSIC, direction,
                showUi ? AudioManager.FLAG_SHOW_UI : 0);
        mActivity.setMuteButton();
    }
}
