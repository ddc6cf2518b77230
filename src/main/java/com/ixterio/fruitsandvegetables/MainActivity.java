/*
 * Runs the app's home screen, where each button leads to image browsing, the liked list, the
 * two-step game picker, highscores, the language picker, the menu, sharing or quitting. On startup
 * an age dialog comes first, then the User Messaging Platform consent flow, and only then, once
 * ads may be requested, the Mobile Ads SDK is set up and Firebase Remote Config is fetched to
 * choose banner and interstitial settings. Taps that open image or game screens are throttled by
 * one shared timestamp, and they may wait behind a Lottie countdown of up to four seconds for an
 * interstitial to load. Game selection travels through onActivityResult: the first
 * GameTypeActivity result stores the game in gameType, and the second result supplies the
 * difficulty and starts either the game or its highscore screen, depending on isHighscoreMode.
 * Large images are decoded in onStart, released in onStop, and rebuilt in onConfigurationChanged.
 */
package com.ixterio.fruitsandvegetables;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.medio.catchexception.CatchException;
import com.medio.locale.LocaleManager;
import com.medio.myutilities.BitmapLoaderFromResource;
import com.ixterio.fruitsandvegetables.util.Utilities;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class MainActivity extends BaseActivity {
    /**
     * 1024 × 1024 × 3 = 3,145,728 bytes.
     */
    public static final long MIN_SPACE_VALUE = 1024L * 1024 * 3;
    /**
     * Request code checked in onActivityResult to read the second-language state returned by
     * ImagesActivity.
     */
    public static final int IMAGES_ACTIVITY = 1;
    /**
     * showQuitDialog shows the rating prompt only when the stored run count is at least this value
     * and the app is not yet marked as rated.
     */
    public static final int RATE_TRIGGER = 2;
    /**
     * Name of the private preferences file holding the like list;
     * loadLikeListFromSharedPreferences reads it under the same name.
     */
    public static final String PREFERENCES_NAME = "OSAPpreferences";

    /**
     * Request codes used as case labels in onActivityResult, so all of them and IMAGES_ACTIVITY
     * must stay distinct; SCRATCH_ACTIVITY shares the value 2 with RATE_TRIGGER, but the two are
     * never compared.
     */
    public static final int SCRATCH_ACTIVITY = 2;
    public static final int SLIDEPUZZLE_ACTIVITY = 3;
    public static final int MEMORY_ACTIVITY = 4;
    public static final int GAME_TYPE_ACTIVITY = 5;
    public static final int GAME_HIGHSCORE_ACTIVITY = 6;

    private SharedPreferences prefs;

    /**
     * Holds the language list and the selected index that setupButtons reads to pick the flag and
     * to decide whether the mute button is visible.
     */
    public final Languages mLanguages = new Languages();
    /**
     * Filled from an ImagesActivity result and passed back on the next startImagesActivity call,
     * so the choice carries over between visits.
     */
    private boolean hasSecondLanguage = false;
    private String secondLanguage = "";
    /**
     * Indices into R.array.objects, replaced from preferences on every onResume.
     */
    private ArrayList<Integer> likedItems = new ArrayList<>();
    /**
     * Created lazily on the first delayed navigation and reused after that; hideWaitAnimation
     * null-checks them because they may not exist yet.
     */
    private Handler imagesWaitHandler, gameTypeWaitHandler;
    private Runnable imagesWaitTask, gameTypeWaitTask;
    /**
     * Serves as both the countdown length in seconds and the throttle window: 4 × 1000 = 4000 ms
     * when ads can load.
     */
    private static int waitSeconds = 4;
    /**
     * Shared by both wait tasks and reset to waitSeconds each time a delayed navigation starts.
     */
    private int waitCountdown;
    /**
     * The pending values are read by the wait tasks when the countdown ends; gameType keeps the
     * game chosen in the first picker step until the difficulty arrives.
     */
    private int pendingImageType, pendingGameType, gameType = 0;
    /**
     * Set by the games or highscore button before the picker opens; read only when the difficulty
     * result comes back.
     */
    private boolean isHighscoreMode = false;
    /**
     * getAndSet in initAds lets initialization run once, even though several consent callbacks may
     * call it.
     */
    private final AtomicBoolean adsInitStarted = new AtomicBoolean(false);
    /**
     * Set when the consent information reports that privacy options are required, and passed to
     * the terms-of-use dialog.
     */
    private boolean privacyOptionsRequired = false;
    /**
     * Counts expired countdowns seen while ads have not started; the first one cancels the
     * navigation and later ones let it proceed. Both wait tasks share it, and it is never reset
     * here.
     */
    private int consentRetries = 0;
    /**
     * Shared by both navigate methods, so a tap on images also blocks a games tap inside the same
     * window.
     */
    private long lastNavigationTime = 0;

    /**
     * Opens an email app through a mailto URI with a formatted subject and the given body; if
     * package info cannot be read, the subject carries an empty version name and version code 0.
     */
    public static void sendErrorReport(BaseActivity context, String body) {
        int verCode = 0;
        String verName = "";
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            verName = pInfo.versionName;
            verCode = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The formatted title string must have placeholders in this order: app name, version name, version code, country, OS release,
        // manufacturer, model.
        intent.setData(Uri.parse("mailto:" + "?subject=" +
                        String.format(context.getString(R.string.sendErrorTitle),
                                context.getString(R.string.app_name),
                                verName, verCode,
                                LocaleManager.getSystemCountry(context),
                                Build.VERSION.RELEASE, Build.MANUFACTURER, Build.MODEL) +
                        "&body=" + body + "&to=" + context.getString(R.string.sendErrorEmail))
        );
        // ActivityNotFoundException means no app handles mailto, and the user gets a toast
        // instead.
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            context.toastBottom(R.string.emailClientNotInstalledTxt, (byte) 1);
        }
    }

    /**
     * Tries the store URI first and then the web URI, each with the package name appended;
     * resolveActivity returning null means nothing can open it, and if neither resolves only a
     * toast is shown.
     */
    public static void startMarketPage(BaseActivity context, String name) {
        Intent marketPage = new Intent(Intent.ACTION_VIEW,
                Uri.parse(context.getString(R.string.playAppStore) + name));
        try {
            if (marketPage.resolveActivity(context.getPackageManager()) == null) {
                marketPage = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(context.getString(R.string.playAppUri) + name));
                if (marketPage.resolveActivity(context.getPackageManager()) == null) {
                    context.toastBottom(context.getString(R.string.otherIntentException), (byte) 1);
                    return;
                }
            }
            context.startActivity(marketPage);
        } catch (Exception e) {
            CatchException.logException(e);
            context.toastBottom(context.getString(R.string.otherIntentException), (byte) 1);
        }
    }

    //Set all the UI buttons
    private void setupButtons() {
        // Refreshes metrics here because onStart and onConfigurationChanged decode the background
        // at metrics.widthPixels × heightPixels; after a rotation this runs before the new decode,
        // so the new size is used.
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        ImageButton langButton = findViewById(R.id.button_flag);
        // The flag is chosen from the language and country of the selected entry's locale.
        langButton.setImageResource(mLanguages.getLanguagePictureResId(
                mLanguages.langList.get(mLanguages.selectedItem).langListLocale.getLanguage(),
                mLanguages.langList.get(mLanguages.selectedItem).langListLocale.getCountry()));
        LinearLayout language = findViewById(R.id.language_bar_1);
        language.setOnClickListener(buttonClickListener);
        AppCompatButton mute = findViewById(R.id.mute);
        mute.setOnClickListener(buttonClickListener);
        // Mute is shown only when the selected language has sound.
        if (mLanguages.langList.get(mLanguages.selectedItem).langSound)
            mute.setVisibility(View.VISIBLE);
        else
            mute.setVisibility(View.GONE);
        //fruits and vegetables
        Button buttonFruits = findViewById(R.id.button_zwierzeta);
        buttonFruits.setOnClickListener(buttonClickListener);
        ImageView buttonFruitsImage = findViewById(R.id.elefant);
        buttonFruitsImage.setOnClickListener(buttonClickListener);
        Button buttonVegetables = findViewById(R.id.button_ptaki);
        buttonVegetables.setOnClickListener(buttonClickListener);

        ImageView buttonVegetablesImage = findViewById(R.id.flaming);
        buttonVegetablesImage.setOnClickListener(buttonClickListener);

        langButton.setOnClickListener(buttonClickListener);
        TextView text = findViewById(R.id.text_language);
        text.setOnClickListener(buttonClickListener);

        AppCompatImageView menu = findViewById(R.id.button_menu);
        menu.setOnClickListener(buttonClickListener);
        AppCompatImageView playAll = findViewById(R.id.button_play_all);
        playAll.setOnClickListener(buttonClickListener);
        AppCompatImageView like = findViewById(R.id.button_like);
        like.setOnClickListener(buttonClickListener);
        ImageButton share = findViewById(R.id.button_share);
        share.setOnClickListener(buttonClickListener);
        AppCompatImageView games = findViewById(R.id.button_games);
        games.setOnClickListener(buttonClickListener);
        // The same local variable is reused for the top-bar copy; both ids fall into the same case
        // of buttonClickListener.
        games = findViewById(R.id.button_games_top);
        games.setOnClickListener(buttonClickListener);
        //highscore
        AppCompatImageView highscore = findViewById(R.id.button_highscore);
        highscore.setOnClickListener(buttonClickListener);
        highscore = findViewById(R.id.button_highscore_top);
        highscore.setOnClickListener(buttonClickListener);

        // Portrait shows the bottom games bar, and landscape hides it and shows the top-bar copies
        // instead, so the games and highscore actions stay available in both orientations.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            findViewById(R.id.games_bar).setVisibility(View.VISIBLE);
            findViewById(R.id.button_games_top).setVisibility(View.GONE);
            findViewById(R.id.button_highscore_top).setVisibility(View.GONE);
        } else {
            findViewById(R.id.games_bar).setVisibility(View.GONE);
            findViewById(R.id.button_games_top).setVisibility(View.VISIBLE);
            findViewById(R.id.button_highscore_top).setVisibility(View.VISIBLE);
        }
        // In onCreate the like list is still empty at this point, so the button starts in its off
        // state until onResume loads the list and calls this again.
        updateLikeButton();
        setMuteButton();
    }

    /**
     * Configures the ad request for the user's age before initializing: age 11 is tagged as
     * child-directed (TRUE), and age 12 or more is not (FALSE); the maximum content rating also
     * comes from the age.
     */
    private void initAds(long userAge) {
        // Consent callbacks and userAgeSet may each reach this method; only the first call passes.
        if (adsInitStarted.getAndSet(true)) {
            return;
        }

        RequestConfiguration.Builder requestConfiguration =
                MobileAds.getRequestConfiguration().toBuilder();
        requestConfiguration.setMaxAdContentRating(Utilities.getAppContentRating(userAge));
        requestConfiguration.setTagForChildDirectedTreatment(
                userAge >= 12 ? RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_FALSE
                        : RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE);
        MobileAds.setRequestConfiguration(requestConfiguration.build());
        // Initialization runs on a worker thread, and initMobileAds hands control back to the UI
        // thread for loadRemoteConfig.
        new Thread(this::initMobileAds).start();
    }

    private static void onAdsInitialized(InitializationStatus initializationStatus) {
    }

    private void initMobileAds() {
        MobileAds.initialize(this, MainActivity::onAdsInitialized);
        // Remote config is queued right after initialize is called, without waiting for its
        // completion callback.
        runOnUiThread(this::loadRemoteConfig);
    }

    //Checks like list and updates the like button accordingly
    private boolean updateLikeButton() {
        // Returns true as soon as one liked index lies inside R.array.objects and its entry is not
        // "--". Indices at or past the array length are skipped: with likedItems [50] and an array
        // of length 40, the result is false and the off background is set.
        TypedArray names = getResources().obtainTypedArray(R.array.objects);
        AppCompatImageView button = findViewById(R.id.button_like);
        boolean hasLikedImage = false;

        for (int i = 0; i < likedItems.size(); i++) {
            int index = likedItems.get(i);
            if (index < names.length()) {
                String name = names.getString(index);
                if (!name.contentEquals("--")) {
                    hasLikedImage = true;
                    break;
                }
            }
        }
        // The TypedArray must be recycled after use, so this comes after the loop, which is its
        // last reader.
        names.recycle();

        if (hasLikedImage) {
            button.setBackgroundResource(R.drawable.button_main_bkg);
        } else {
            button.setBackgroundResource(R.drawable.button_main_bkg_off);
        }
        return hasLikedImage;
    }

    //main menu dialog
    private void showMenuDialog() {
        final AlertDialog.Builder builder = Utilities.createThemedAlertDialog(mContext);
        final ListMenu listMenu = new ListMenu(mContext);
        // Passing -1 leaves no item preselected.
        builder.setSingleChoiceItems(
                new MenuListAdapter(mContext, R.layout.menu_list_item, listMenu)
                , -1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Actions are picked by the item's drawable, not by its position, so
                        // reordering ListMenu does not change what each entry does.
                        switch (listMenu.menuListArray.get(which).listItemImage) {
                            case R.drawable.menu_buttons_flag:
                                Utilities.showLanguageDialog(mContext, mLanguages);
                                break;

                            case R.drawable.menu_buttons_hand:
                                Utilities.storeRated(mContext);
                                startMarketPage(MainActivity.this, getPackageName());
                                break;

                            case R.drawable.menu_buttons_share:
                                shareApp();
                                break;

                            case R.drawable.menu_buttons_termofuse:
                                Utilities.showTermsOfUseDialog((Activity) mContext, privacyOptionsRequired);
                                break;

                            case R.drawable.menu_buttons_message:
                                sendErrorReport(MainActivity.this, "");
                                break;

                            case R.drawable.menu_buttons_more:
                                showOtherAppDialog();
                                break;
                        }
                        // The dialog closes after every click, including items whose drawable
                        // matches no case.
                        dialog.dismiss();
                    }
                });

        final Dialog dlg = builder.create();

        // The mute button is refreshed whenever the menu closes, for example after the language
        // dialog.
        dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                setMuteButton();
            }
        });

        dlg.setOwnerActivity((Activity) mContext);
        dlg.show();
    }

    /**
     * Passes the game and difficulty from the picker; all ad extras are forced false for this
     * screen. onActivityResult has no case for GAME_HIGHSCORE_ACTIVITY, so its result is ignored.
     */
    private void startGameHighscore(int type, int difficulty) {
        Intent intent = new Intent(getApplicationContext(), GameHighscoreActivity.class);
        intent.putExtra("gameType", type);
        intent.putExtra("gameDifficulty", difficulty);
        intent.putExtra("paid", mRemoveAds);
        intent.putExtra("lang", mLang);
        intent.putExtra("country", mCountry);

        intent.putExtra("showTransInterstitial", false);
        intent.putExtra("showBannerAds", false);
        intent.putExtra("showAdaptiveBanner", false);
        intent.putExtra("bannerIdChoice", false);

        //check for the activity result lifecycle
        startActivityForResult(intent, GAME_HIGHSCORE_ACTIVITY);
    }

    /**
     * onActivityResult reads "type" back from the result as the picker step: 0 means a game was
     * picked and 1 means a difficulty was picked. Like the highscore screen, this screen gets all
     * ad extras set false.
     */
    private void startGameType(int type) {
        Intent intent = new Intent(getApplicationContext(), GameTypeActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("paid", mRemoveAds);
        intent.putExtra("lang", mLang);
        intent.putExtra("country", mCountry);
        intent.putExtra("showTransInterstitial", false);
        intent.putExtra("showBannerAds", false);
        intent.putExtra("showAdaptiveBanner", false);
        intent.putExtra("bannerIdChoice", false);

        //check for the activity result lifecycle
        startActivityForResult(intent, GAME_TYPE_ACTIVITY);
    }

    /**
     * Unlike the picker screens, this passes the remote-config banner settings and goes through
     * showInterstitialAndStartActivity instead of startActivityForResult.
     */
    private void startImagesActivity(int imageType) {
        Intent intent = new Intent(getApplicationContext(), ImagesActivity.class);

        // Sent as a byte; the values used here, 0, 1, 2 and 99, all fit in -128 to 127.
        intent.putExtra("type", (byte) imageType);
        //second language display support
        intent.putExtra("is_second_language", hasSecondLanguage);
        intent.putExtra("second_language", secondLanguage);

        intent.putExtra("showTransInterstitial", false);
        intent.putExtra("showBannerAds", mShowBannerAds);
        intent.putExtra("showAdaptiveBanner", mShowAdaptiveBanner);
        intent.putExtra("bannerIdChoice", mBannerIdChoice);


        showInterstitialAndStartActivity(intent, IMAGES_ACTIVITY);
    }

    /**
     * Its result only triggers the rating dialog check in onActivityResult; the scratch and slide
     * puzzle starters below work the same way.
     */
    private void startMemoryActivity(int type, int difficulty) {
        Intent intent = new Intent(getApplicationContext(), MemoryActivity.class);
        intent.putExtra("gameType", type);
        intent.putExtra("gameDifficulty", difficulty);
        intent.putExtra("paid", mRemoveAds);
        intent.putExtra("lang", mLang);
        intent.putExtra("country", mCountry);
        intent.putExtra("showTransInterstitial", false);
        intent.putExtra("showBannerAds", mShowBannerAds);
        intent.putExtra("showAdaptiveBanner", mShowAdaptiveBanner);
        intent.putExtra("bannerIdChoice", mBannerIdChoice);
        showInterstitialAndStartActivity(intent, MEMORY_ACTIVITY);
    }

    private void startScratchActivity(int type, int difficulty) {
        Intent intent = new Intent(getApplicationContext(), ScratchActivity.class);
        intent.putExtra("gameType", type);
        intent.putExtra("gameDifficulty", difficulty);
        intent.putExtra("paid", mRemoveAds);
        intent.putExtra("lang", mLang);
        intent.putExtra("country", mCountry);
        intent.putExtra("showTransInterstitial", false);
        intent.putExtra("showBannerAds", mShowBannerAds);
        intent.putExtra("showAdaptiveBanner", mShowAdaptiveBanner);
        intent.putExtra("bannerIdChoice", mBannerIdChoice);

        showInterstitialAndStartActivity(intent, SCRATCH_ACTIVITY);
    }

    private void startSlidePuzzleActivity(int type, int difficulty) {
        Intent intent = new Intent(getApplicationContext(), SlidePuzzleActivity.class);
        intent.putExtra("gameType", type);
        intent.putExtra("gameDifficulty", difficulty);
        intent.putExtra("paid", mRemoveAds);
        intent.putExtra("lang", mLang);
        intent.putExtra("country", mCountry);
        intent.putExtra("showTransInterstitial", false);
        intent.putExtra("showBannerAds", mShowBannerAds);
        intent.putExtra("showAdaptiveBanner", mShowAdaptiveBanner);
        intent.putExtra("bannerIdChoice", mBannerIdChoice);
        showInterstitialAndStartActivity(intent, SLIDEPUZZLE_ACTIVITY);
    }

    /**
     * One listener serves every button on the screen. Image types are 1 and 2 for the two category
     * buttons, 0 for play-all and 99 for the liked list.
     */
    private View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.button_zwierzeta:
                case R.id.elefant:
                    navigateToImagesWithAd(1);
                    break;
                case R.id.button_ptaki:
                case R.id.flaming:
                    navigateToImagesWithAd(2);
                    break;

                case R.id.button_flag:
                case R.id.language_bar_1:
                case R.id.text_language:
                    Utilities.showLanguageDialog(mContext, mLanguages);
                    break;

                case R.id.button_menu:
                    showMenuDialog();
                    break;

                case R.id.mute:
                    mVolumeControl.controlSysVolume(0, false, true);
                    break;

                case R.id.button_play_all:
                    navigateToImagesWithAd(0);
                    break;
                // updateLikeButton both refreshes the background and reports whether any liked
                // entry can be shown; if none can, a toast appears and the screen is not opened.
                case R.id.button_like:
                    if (updateLikeButton()) {
                        navigateToImagesWithAd(99);
                    } else {
                        toastBottom(R.string.like_list_empty, (byte) 3);
                    }
                    break;
                case R.id.button_share:
                    shareApp();
                    break;

                // The games button goes through the throttle and ad wait, while the highscore
                // button opens the picker directly with no wait. Both start at step 0, and
                // isHighscoreMode is set first so the later difficulty result is routed correctly.
                case R.id.button_games:
                case R.id.button_games_top:
                    isHighscoreMode = false;
                    navigateToGameTypeWithAd(0);
                    break;

                case R.id.button_highscore:
                case R.id.button_highscore_top:
                    isHighscoreMode = true;
                    startGameType(0);
                    break;
            }
        }
    };

    /**
     * Cancels any queued wait task, which drops the pending navigation, and hides the overlay.
     * onPause, onBackPressed and onConfigurationChanged call it so a countdown cannot open a
     * screen after the user leaves or rotates.
     */
    private void hideWaitAnimation() {
        if (imagesWaitHandler != null)
            imagesWaitHandler.removeCallbacks(imagesWaitTask);
        if (gameTypeWaitHandler != null)
            gameTypeWaitHandler.removeCallbacks(gameTypeWaitTask);
        LottieAnimationView wait = findViewById(R.id.initializationWait);
        View waitBox = findViewById(R.id.initializationWaitBox);
        waitBox.setVisibility(View.GONE);
        wait.pauseAnimation();
    }

    /**
     * This method never changes the gameType field, which holds the game picked in the first step.
     */
    private void navigateToGameTypeWithAd(int type) {
        // The throttle window is 4000 ms when ads may load and the network is up, and 2000 ms
        // otherwise. With ads, a tap at 10,000 ms followed by one at 12,500 ms is ignored (2,500 <
        // 4,000). lastNavigationTime starts at 0, so the first tap passes unless the device booted
        // within the window.
        long elapsedRealtime = SystemClock.elapsedRealtime();
        int thisWaitTime;
        if (!mRemoveAds && com.medio.myutilities.Utilities.checkNetworkConnection(mContext)) {
            thisWaitTime = waitSeconds * 1000;
        } else {
            thisWaitTime = 2000;
        }
        if (elapsedRealtime - lastNavigationTime < thisWaitTime) {
            return;
        }
        // The timestamp is recorded before deciding whether to wait, so taps during the countdown
        // are also ignored.
        lastNavigationTime = elapsedRealtime;
        pendingGameType = type;
        LottieAnimationView wait = findViewById(R.id.initializationWait);
        View waitBox = findViewById(R.id.initializationWaitBox);
        // Waits only when no interstitial is loaded yet, ads are not removed and a network is
        // present.
        boolean shouldDelay = mInterstitial == null && !mRemoveAds
                && com.medio.myutilities.Utilities.checkNetworkConnection(mContext);
        if (shouldDelay) {
            // The runnable is built once and reads pendingGameType when it runs, so a later call's
            // type applies. On repeat calls, removeCallbacks drops any queued run, so only one
            // countdown chain exists.
            if (gameTypeWaitHandler == null) {
                gameTypeWaitHandler = new Handler();
                // polls every second until the interstitial is loaded or the countdown runs out
                gameTypeWaitTask = new Runnable() {
                    @Override
                    public void run() {
                        boolean showInterstitial = false;
                        // Starting from 4, the runs at 1 s, 2 s, 3 s and 4 s leave 3, 2, 1 and 0,
                        // so the wait lasts at most about four seconds; it ends early once
                        // mInterstitial becomes non-null.
                        waitCountdown--;
                        if (mInterstitial != null || waitCountdown <= 0) {
                            showInterstitial = true;
                        }
                        if (!showInterstitial) {
                            // If postDelayed returns false, the message was not queued, and the
                            // code falls through to navigate at once instead of hanging.
                            boolean postAgain = gameTypeWaitHandler.postDelayed(gameTypeWaitTask, 1000);
                            if (postAgain) {
                                return;
                            }
                        } else if (!adsInitStarted.get() && consentRetries++ < 1) {
                            hideWaitAnimation();
                            return;
                        }
                        hideWaitAnimation();
                        startGameType(pendingGameType);
                    }
                };
            } else {
                gameTypeWaitHandler.removeCallbacks(gameTypeWaitTask);
            }
            // Each new delayed navigation gets a full countdown.
            waitCountdown = waitSeconds;
            wait.clearAnimation();
            wait.playAnimation();
            waitBox.setVisibility(View.VISIBLE);
            // If the first post cannot be queued, the code falls through to the immediate start
            // below.
            if (gameTypeWaitHandler.postDelayed(gameTypeWaitTask, 1000)) {
                return;
            }
        }
        // Clears any overlay left from an earlier wait before starting directly.
        hideWaitAnimation();
        startGameType(type);
    }

    /**
     * Follows the same throttle, wait and countdown rules as navigateToGameTypeWithAd, with its
     * own handler, but it shares the timestamp, waitCountdown and consentRetries.
     */
    private void navigateToImagesWithAd(int imageType) {
        long elapsedRealtime = SystemClock.elapsedRealtime();
        int thisWaitTime = (!mRemoveAds && com.medio.myutilities.Utilities.checkNetworkConnection(mContext))
                ? waitSeconds * 1000 : 2000;
        if (elapsedRealtime - lastNavigationTime < thisWaitTime) {
            return;
        }
        lastNavigationTime = elapsedRealtime;
        pendingImageType = imageType;
        LottieAnimationView wait = findViewById(R.id.initializationWait);
        View waitBox = findViewById(R.id.initializationWaitBox);
        boolean shouldDelay = mInterstitial == null && !mRemoveAds
                && com.medio.myutilities.Utilities.checkNetworkConnection(mContext);
        if (shouldDelay) {
            if (imagesWaitHandler == null) {
                imagesWaitHandler = new Handler();
                // polls every second until the interstitial is loaded or the countdown runs out
                imagesWaitTask = new Runnable() {
                    @Override
                    public void run() {
                        boolean showInterstitial = false;
                        waitCountdown--;
                        if (mInterstitial != null || waitCountdown <= 0) {
                            showInterstitial = true;
                        }
                        if (!showInterstitial) {
                            boolean postAgain = imagesWaitHandler.postDelayed(imagesWaitTask, 1000);
                            if (postAgain) {
                                return;
                            }
                        } else if (!adsInitStarted.get() && consentRetries++ < 1) {
                            hideWaitAnimation();
                            return;
                        }
                        hideWaitAnimation();
                        // Reads the field rather than the argument, because the runnable is
                        // created only once.
                        startImagesActivity(pendingImageType);
                    }
                };
            } else {
                imagesWaitHandler.removeCallbacks(imagesWaitTask);
            }
            waitCountdown = waitSeconds;
            wait.clearAnimation();
            wait.playAnimation();
            waitBox.setVisibility(View.VISIBLE);
            if (imagesWaitHandler.postDelayed(imagesWaitTask, 1000)) {
                return;
            }
        }
        hideWaitAnimation();
        startImagesActivity(imageType);
    }

    /**
     * Sets the minimum fetch interval to 0 in debuggable builds and to 10800 s otherwise. The
     * flags are read once before fetching, so they hold values even if the fetch never succeeds.
     */
    void loadRemoteConfig() {
        try {
            remoteConfig = FirebaseRemoteConfig.getInstance();
            long cacheExpiration = com.medio.myutilities.Utilities.isDebugable(mContext) ? 0 : 10800; // 3 hours in seconds.
            FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                    .setMinimumFetchIntervalInSeconds(cacheExpiration)
                    .build();
            remoteConfig.setConfigSettingsAsync(configSettings);
            remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
            mShowTransitionInterstitial = remoteConfig.getBoolean("transition_interstitial_enable");
            mShowBannerAds = remoteConfig.getBoolean("lower_banner_enable");
            mShowAdaptiveBanner = remoteConfig.getBoolean("show_adaptive_banner");
            mBannerIdChoice = remoteConfig.getLong("lower_banner_id_choice");
            // On success, onComplete re-reads the flags and creates ads; on failure, onComplete
            // does nothing and onFailure creates ads with the earlier values. Either way,
            // createAds runs once per fetch. Binding to the activity removes both listeners when
            // it stops.
            remoteConfig.fetchAndActivate().addOnCompleteListener(this, new OnCompleteListener() {
                @Override
                public void onComplete(Task task) {
                    if (task.isSuccessful()) {
                        mShowTransitionInterstitial = remoteConfig.getBoolean("transition_interstitial_enable");
                        mShowBannerAds = remoteConfig.getBoolean("lower_banner_enable");
                        mShowAdaptiveBanner = remoteConfig.getBoolean("show_adaptive_banner");
                        mBannerIdChoice = remoteConfig.getLong("lower_banner_id_choice");
                        createAds(mShowTransitionInterstitial);
                    }
                }
            }).addOnFailureListener(this, new OnFailureListener() {
                @Override
                public void onFailure(Exception ex) {
                    createAds(mShowTransitionInterstitial);
                }
            });
        } catch (Exception ex) {
            // A synchronous failure still creates ads from whatever flags were read before it.
            CatchException.logException(ex);
            createAds(mShowTransitionInterstitial);
        }
    }

    /**
     * Sets the title and the two category images. It runs from onStart and onConfigurationChanged
     * after the views exist, and releaseImages clears the same views.
     */
    @SuppressWarnings("ConstantConditions")
    protected void loadImages() {
        //only on UI thread

        ((RecyclingImageView) findViewById(R.id.title)).setImageDrawable(
                getResources().getDrawable(R.drawable.title));
        //fruits
        ((RecyclingImageView) findViewById(R.id.elefant)).setImageDrawable(
                getResources().getDrawable(R.drawable.fruits));
        //vegetables
        ((RecyclingImageView) findViewById(R.id.flaming)).setImageDrawable(
                getResources().getDrawable(R.drawable.vegetables));
    }

    /**
     * Reads Like_size and then Like_0 through Like_{size-1}; with a size of 3 it reads Like_0,
     * Like_1 and Like_2, and a missing entry becomes index 0. The list is cleared first so
     * repeated resumes do not add duplicates.
     */
    public void loadLikeListFromSharedPreferences() {
        final SharedPreferences prefs = getSharedPreferences(PREFERENCES_NAME, MODE_PRIVATE);
        likedItems.clear();
        int likeSize = prefs.getInt("Like_size", 0);
        for (int i = 0; i < likeSize; i++) {
            likedItems.add(prefs.getInt("Like_" + i, 0));
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        switch (requestCode) {
            case IMAGES_ACTIVITY:
                // Keeps the second-language choice so the next startImagesActivity passes it back.
                if (resultCode == Activity.RESULT_OK) {
                    final Bundle b = intent.getExtras();
                    hasSecondLanguage = b.getBoolean("is_second_language", false);
                    secondLanguage = b.getString("second_language");
                }
                break;

            case SCRATCH_ACTIVITY:
            case SLIDEPUZZLE_ACTIVITY:
            case MEMORY_ACTIVITY:
                // All three game screens share this case: returning from any of them only checks
                // whether to show the rating dialog.
                MyRatingDialog.showRatingDialogIfNeeded(this, false);
                break;

            // Example of the two steps: the games button opens step 0; a result with type 0 and
            // choice 2 stores gameType = 2 and opens step 1; a result with type 1 and choice d
            // then starts the slide puzzle with difficulty d, or its highscore screen if
            // isHighscoreMode is set.
            case GAME_TYPE_ACTIVITY:
                if (resultCode == Activity.RESULT_OK) {
                    final Bundle b = intent.getExtras();
                    final int choice = b.getInt("choice");
                    final int state = b.getInt("type");
                    //0 --> game picked, 1 --> difficulty picked
                    switch (state) {
                        case 0:
                            gameType = choice;
                            // The second picker step opens directly, without the throttle or ad
                            // wait.
                            startGameType(1);
                            break;
                        case 1:
                            if (isHighscoreMode) {
                                startGameHighscore(gameType, choice);
                            } else {
                                switch (gameType) {
                                    case 0:
                                        startMemoryActivity(gameType, choice);
                                        break;
                                    case 1:
                                        startScratchActivity(gameType, choice);
                                        break;
                                    case 2:
                                        startSlidePuzzleActivity(gameType, choice);
                                        break;
                                    // A gameType outside 0 to 2 starts nothing.
                                    default:
                                        break;
                                }
                            }
                            break;
                    }
                }
                break;
        }
    }

    /**
     * super is not called, so Back never closes the screen directly; only the quit dialog's Yes
     * button calls finish.
     */
    @Override
    public void onBackPressed() {
        hideWaitAnimation();
        showQuitDialog();
    }

    /**
     * Runs for configuration changes the activity handles itself. setContentView replaces every
     * view, so the buttons must be rebound and the images reloaded, and setupButtons runs first so
     * metrics match the new orientation.
     */
    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        hideWaitAnimation();
        // release current images so that they do not consume memory
        // on UI thread
        releaseImages();
        setContentView(R.layout.activity_main);
        setupButtons();
        // The background drawable is looked up by name; getIdentifier returns 0 if no such
        // resource exists.
        int resId = getResources().getIdentifier("main_background", "drawable", getPackageName());
        CustomImageView bkg = findViewById(R.id.bkg);
        RecyclingBitmapDrawable bd = new RecyclingBitmapDrawable(getResources(),
                BitmapLoaderFromResource.decodeSampledBitmapFromResourceMemOpt(
                        mContext, getResources(), resId, metrics.widthPixels, metrics.heightPixels,
                        Bitmap.Config.ARGB_8888
                )
        );
        bkg.setImageDrawable(bd);
        loadImages();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The feature must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        prefs = getSharedPreferences(PREFERENCES_NAME, MODE_PRIVATE);
        // mLang and mCountry are replaced with the values from checkAndPrepareLanguage before the
        // layout is inflated.
        com.medio.myutilities.Utilities.LocaleHolder lh = com.medio.myutilities.Utilities.checkAndPrepareLanguage(mContext,
                mLanguages, mLang, mCountry);
        mLang = lh.lang;
        mCountry = lh.country;
        setContentView(R.layout.activity_main);

        //keep the screen on
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // showQuitDialog later compares the run count from Utilities.getAppReviewData with
        // RATE_TRIGGER.
        Utilities.storeAppVersionCodeAndRunCounter(mContext);

        setupButtons();

        // The consent and ads flow starts only after the age dialog reports an age through
        // userAgeSet.
        AgeVerificationDialogListener ageVerificationDialogListener = new AgeVerificationDialogListener(this);
        ageVerificationDialogListener.setOnUserSetListener(new UserAgeSetListener() {
            // Logs any form error, records whether privacy options are required, and starts ads if
            // consent now allows it.
            private void onConsentFormDone(ConsentInformation consentInformation,
                                           AgeVerificationDialogListener dlgListener,
                                           FormError loadAndShowError) {
                if (loadAndShowError != null) {
                    // Consent gathering failed.
                    Log.w(MainActivity.class.getSimpleName(),
                            String.format("%s: %s",
                                    loadAndShowError.getErrorCode(),
                                    loadAndShowError.getMessage()));
                }

                if (consentInformation.getPrivacyOptionsRequirementStatus() ==
                        ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED) {
                    privacyOptionsRequired = true;
                }

                // Ads start only with consent, whether or not the form reported an error. The
                // adsInitStarted flag keeps this from running twice.
                if (consentInformation.canRequestAds()) {
                    initAds(dlgListener.getUserAge());
                }
            }

            // The form is loaded and shown only when consent is required; the dismissed callback
            // still reaches onConsentFormDone when it is not.
            private void showConsentForm(
                    ConsentInformation consentInformation,
                    AgeVerificationDialogListener dlgListener) {
                UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                        MainActivity.this, new ConsentForm.OnConsentFormDismissedListener() {
                            @Override
                            public void onConsentFormDismissed(FormError formError) {
                                onConsentFormDone(consentInformation,
                                        dlgListener, formError);
                            }
                        }
                );
            }

            // Even when the update fails, consent stored from an earlier session may still allow
            // ads.
            private void onConsentInfoFailed(AgeVerificationDialogListener dlgListener, FormError formError) {
                // Consent information failed to update.
                Log.w(MainActivity.class.getSimpleName(),
                        String.format("%s: %s",
                                formError.getErrorCode(),
                                formError.getMessage()));

                if (UserMessagingPlatform.getConsentInformation(mContext).canRequestAds()) {
                    initAds(dlgListener.getUserAge());
                }
            }

            @Override
            public void userAgeSet() {
                // With ads removed, consent is never requested and ads are never initialized.
                if (!mRemoveAds) {
                    ConsentRequestParameters params = new ConsentRequestParameters.Builder()
                            .setTagForUnderAgeOfConsent(ageVerificationDialogListener.isChildUser())
                            .build();

                    ConsentInformation consentInformation =
                            UserMessagingPlatform.getConsentInformation(mContext);
                    consentInformation.requestConsentInfoUpdate(MainActivity.this, params,
                            new ConsentInformation.OnConsentInfoUpdateSuccessListener() {
                                @Override
                                public void onConsentInfoUpdateSuccess() {
                                    // The consent information state was updated.
                                    showConsentForm(consentInformation,
                                            ageVerificationDialogListener);
                                }
                            },
                            new ConsentInformation.OnConsentInfoUpdateFailureListener() {
                                @Override
                                public void onConsentInfoUpdateFailure(FormError formError) {
                                    // Handle the error.
                                    onConsentInfoFailed(ageVerificationDialogListener, formError);
                                }
                            });

                    // This is checked right after the update request, using consent stored from a
                    // previous session, so returning users start ads without waiting. Later
                    // callbacks may call initAds again, but adsInitStarted makes those calls do
                    // nothing.
                    if (consentInformation.canRequestAds()) {
                        initAds(ageVerificationDialogListener.getUserAge());
                        // Consent has been gathered. Initialize the Mobile Ads SDK.
                    }
                }
            }
        });
        // Shows the age dialog.
        ageVerificationDialogListener.show();
    }

    /**
     * The menu key opens the custom menu dialog instead; returning false keeps the system options
     * menu from showing.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        showMenuDialog();
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Cancels any pending countdown so no screen opens while the activity is paused.
     */
    @Override
    protected void onPause() {
        super.onPause();

        hideWaitAnimation();
    }

    /**
     * Reloads the like list from preferences on every resume, so the like button reflects whatever
     * is stored at that moment.
     */
    @Override
    protected void onResume() {
        super.onResume();
        setMuteButton();
        loadLikeListFromSharedPreferences();
        updateLikeButton();
    }

    /**
     * Decodes the background sampled to the screen size in metrics, which setupButtons filled
     * during onCreate, and then loads the smaller images.
     */
    @Override
    protected void onStart() {
        super.onStart();
        int resId = getResources().getIdentifier("main_background", "drawable", getPackageName());
        CustomImageView bkg = findViewById(R.id.bkg);
        bkg.setImageDrawable(new RecyclingBitmapDrawable(getResources(),
                BitmapLoaderFromResource.decodeSampledBitmapFromResourceMemOpt(
                        mContext, getResources(), resId, metrics.widthPixels, metrics.heightPixels,
                        Bitmap.Config.ARGB_8888
                )
        ));
        loadImages();
        // make hardware volume control affect "Music" stream
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    /**
     * Images are dropped while the screen is not visible and decoded again in onStart.
     */
    @Override
    protected void onStop() {
        super.onStop();
        releaseImages();
    }

    /**
     * Clears the four image views that onStart, onConfigurationChanged and loadImages fill.
     */
    protected void releaseImages() {
        ((CustomImageView) findViewById(R.id.bkg)).setImageDrawable(null);
        ((RecyclingImageView) findViewById(R.id.title)).setImageDrawable(null);
        ((RecyclingImageView) findViewById(R.id.elefant)).setImageDrawable(null);
        ((RecyclingImageView) findViewById(R.id.flaming)).setImageDrawable(null);
    }

    public void shareApp() {
        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        share.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
        // The text is the short description, then ".\n\n", then the web store URI with the package
        // name appended.
        share.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_short_description)
                + ".\n\n" + getString(R.string.playAppUri)
                + getPackageName()
        );
        share.setType("text/plain");

        // A chooser is shown so the user picks which app sends the text.
        startActivity(Intent.createChooser(share, getString(R.string.shareUsing)));
    }

    /**
     * Opens the store listing directly, without a dialog, using the same fallback order as
     * startMarketPage: the store URI, then the web URI, then a toast.
     */
    public void showOtherAppDialog() {
        Intent marketPage = new Intent(Intent.ACTION_VIEW,
                Uri.parse(getString(R.string.otherAppStore)));
        try {
            if (marketPage.resolveActivity(getPackageManager()) == null) {
                marketPage = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(getString(R.string.otherAppUri)));
                if (marketPage.resolveActivity(getPackageManager()) == null) {
                    toastBottom(getString(R.string.otherIntentException), (byte) 1);
                    return;
                }
            }
            startActivity(marketPage);
        } catch (Exception e) {
            CatchException.logException(e);
            toastBottom(getString(R.string.otherIntentException), (byte) 1);
        }
    }

    public void showQuitDialog() {
        final Dialog quitDlg = new Dialog(mContext, R.style.quitDialogTheme);
        quitDlg.setContentView(((Activity) mContext).getLayoutInflater().inflate(R.layout.quit_dlg, null));
        boolean notRated;

        // The compact layout is used when the app is already rated or the run count is below 2.
        // For example, run count 1 and not rated gives compact mode, while run count 3 and not
        // rated shows the rating prompt.
        Utilities.ReviewHolder rh = Utilities.getAppReviewData(mContext);
        notRated = !rh.rated;

        if (!notRated || rh.runCnt < RATE_TRIGGER) {
            quitDlg.findViewById(R.id.quit_dlg_text1).setVisibility(View.GONE);
            quitDlg.findViewById(R.id.quit_dlg_image).setVisibility(View.GONE);
            TextView text = quitDlg.findViewById(R.id.quit_dlg_text2);
            text.setPadding(20, 20, 20, 20);
        }

        Button quitDlgYesButton = quitDlg.findViewById(R.id.quitDlgButtonYes);
        quitDlgYesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before finish so it does not outlive the activity.
                quitDlg.dismiss();

                finish();
            }
        });

        //Set the listener to the No Button
        Button quitDlgNoButton = quitDlg.findViewById(R.id.quitDlgButtonNo);
        quitDlgNoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel also fires the dismiss listener below, which refreshes the mute button.
                quitDlg.cancel();
            }
        });

        Button quitDlgRateButton = quitDlg.findViewById(R.id.quitDlgButtonRate);
        // Compact mode turns the rate button into a link to other apps. Otherwise both the button
        // and the image mark the app as rated before opening its store page.
        if (!notRated || rh.runCnt < RATE_TRIGGER) {
            quitDlgRateButton.setText(R.string.otherAppsTitle);
            quitDlgRateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showOtherAppDialog();
                }
            });
        } else {
            quitDlgRateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utilities.storeRated(mContext);
                    startMarketPage(MainActivity.this, getPackageName());
                }
            });

            ImageView rate = quitDlg.findViewById(R.id.quit_dlg_image);
            rate.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Utilities.storeRated(mContext);
                    startMarketPage(MainActivity.this, getPackageName());
                }
            });
        }

        //app icon opens other apps
        ImageView icon = quitDlg.findViewById(R.id.icon);
        icon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showOtherAppDialog();
            }
        });

        quitDlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                setMuteButton();
            }
        });

        // Only the buttons close the dialog; a touch outside it does not.
        quitDlg.setCanceledOnTouchOutside(false);

        quitDlg.setOwnerActivity((Activity) mContext);
        try {
            // A finishing activity cannot show the dialog, so the show is skipped, and any
            // exception from show is logged instead of crashing.
            if (!((Activity) mContext).isFinishing())
                quitDlg.show();
        } catch (Exception e) {
            CatchException.logException(e);
        }

    }
}
