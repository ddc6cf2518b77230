/*
 * Common base of the app's screens. onCreate applies the stored or device language, measures the
 * display, builds a VolumeControl and reads the ad switches from the starting Intent. createAds
 * attaches a bottom banner to the window's content frame. On request it also starts loading an
 * interstitial in the background. showInterstitialAndStartActivity later shows that interstitial,
 * if it has loaded, before starting the next screen. The toast helpers and setMuteButton serve the
 * subclasses' layouts; setMuteButton needs a view R.id.mute.
 */
package com.ixterio.fruitsandvegetables;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.medio.myutilities.Utilities;

import java.util.Locale;

public class BaseActivity extends AppCompatActivity {
    /**
     * Ad unit id passed to InterstitialAd.load.
     */
    private static final String INTERSTITIAL_ID = "transition";

    protected Context mContext;
    protected int mPosition;
    protected boolean lock;
    protected String mLang, mCountry;
    /**
     * Filled in onCreate with the default display's size and density.
     */
    protected DisplayMetrics metrics = new DisplayMetrics();
    protected VolumeControl mVolumeControl;
    protected AlertDialog mModelessDialog;
    // Purchase flag: nothing buys, so ads are never removed.
    protected boolean mRemoveAds = false;
    /**
     * Each is false when the starting Intent lacks its extra.
     */
    protected boolean mShowTransitionInterstitial, mShowBannerAds, mShowAdaptiveBanner;
    protected long mBannerIdChoice;
    protected InterstitialAd mInterstitial;
    protected FirebaseRemoteConfig remoteConfig;
    /**
     * The banner made by createAds. It is kept so it can be reused while still attached, and so it
     * can be hidden or shown.
     */
    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;

        // The language stored by the language dialog, else the device's; this also applies it.
        SharedPreferences prefs = getSharedPreferences(MainActivity.PREFERENCES_NAME, MODE_PRIVATE);
        // Resources.getSystem() reads the device's configuration rather than this activity's,
        // whose locale the app may already have changed.
        Locale device = Resources.getSystem().getConfiguration().locale;
        Utilities.LocaleHolder lh = Utilities.checkAndPrepareLanguage(this, new Languages(),
                prefs.getString("lang", device.getLanguage()),
                prefs.getString("country", device.getCountry()));
        // onConfigurationChanged reapplies this pair, so it must hold the language that was
        // actually set.
        mLang = lh.lang;
        mCountry = lh.country;

        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        mVolumeControl = new VolumeControl(this);

        // Ad settings handed on by the main screen.
        mShowTransitionInterstitial = getIntent().getBooleanExtra("showTransInterstitial", false);
        mShowBannerAds = getIntent().getBooleanExtra("showBannerAds", false);
        mShowAdaptiveBanner = getIntent().getBooleanExtra("showAdaptiveBanner", false);
        // 0 when the extra is absent.
        mBannerIdChoice = getIntent().getLongExtra("bannerIdChoice", 0);
    }

    // A new configuration brings the device's locale: the app's language goes back on before
    // the subclasses rebuild their views.
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Utilities.checkAndPrepareLanguage(this, new Languages(), mLang, mCountry);
    }

    private void toast(String text, byte seconds, int gravity) {
        // Only two toast lengths exist. Over 2 seconds gives LENGTH_LONG and anything less gives
        // LENGTH_SHORT; e.g. 3 gives long, 2 gives short.
        Toast toast = Toast.makeText(this, text, seconds > 2 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        // The caller's vertical gravity is combined with horizontal centring, and both offsets are
        // zero.
        toast.setGravity(gravity | Gravity.CENTER_HORIZONTAL, 0, 0);
        toast.show();
    }

    public void toastTop(int resId, byte seconds) {
        toast(getString(resId), seconds, Gravity.TOP);
    }

    public void toastTop(String text, byte seconds) {
        toast(text, seconds, Gravity.TOP);
    }

    public void toastBottom(int resId, byte seconds) {
        toast(getString(resId), seconds, Gravity.BOTTOM);
    }

    public void toastBottom(String text, byte seconds) {
        toast(text, seconds, Gravity.BOTTOM);
    }

    public void setMuteButton() {
        AudioManager am = (AudioManager) getSystemService(AUDIO_SERVICE);
        // A zero volume counts as muted just like a muted stream, so the icon matches what the
        // user hears.
        boolean muted = am.isStreamMute(AudioManager.STREAM_MUSIC)
                || am.getStreamVolume(AudioManager.STREAM_MUSIC) == 0;
        findViewById(R.id.mute).setBackgroundResource(
                muted ? R.drawable.button_mute_off : R.drawable.button_mute_on);
    }

    /**
     * Both loads are asynchronous. The banner fills in later, and mInterstitial stays null until a
     * load succeeds.
     */
    public void createAds(boolean withInterstitial) {
        if (mRemoveAds)
            return;
        if (mShowBannerAds) {
            // A new content view drops the old banner.
            if (mAdView == null || mAdView.getParent() == null) {
                // A banner that is still attached is reused and only reloaded, so repeated calls
                // do not stack banners.
                mAdView = new AdView(this);
                ((ViewGroup) findViewById(android.R.id.content)).addView(mAdView,
                        new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
            }
            mAdView.loadAd(new AdRequest.Builder().build());
        }
        if (withInterstitial) {
            InterstitialAd.load(this, INTERSTITIAL_ID, new AdRequest.Builder().build(),
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(InterstitialAd interstitialAd) {
                            mInterstitial = interstitialAd;
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            // After a failed load there is no interstitial, so the next screen
                            // opens without one.
                            mInterstitial = null;
                        }
                    });
        }
    }

    /**
     * Hides the banner without releasing it, so restoreAdMobBanner can bring the same one back.
     * Both do nothing until createAds has made a banner.
     */
    public void hideAdMobBanner() {
        if (mAdView != null)
            mAdView.setVisibility(View.GONE);
    }

    public void restoreAdMobBanner() {
        if (mAdView != null)
            mAdView.setVisibility(View.VISIBLE);
    }

    public void showInterstitialAndStartActivity(Intent intent, int requestCode) {
        if (mInterstitial != null) {
            // An interstitial shows once.
            mInterstitial.show(this);
            mInterstitial = null;
        }
        // The start does not wait for the interstitial to close; it runs right after show is
        // called, with or without an ad.
        startActivityForResult(intent, requestCode);
    }
}
