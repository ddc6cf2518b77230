/*
 * Robolectric tests that drive MainActivity the way a user would and check what it starts, shows
 * and stores. start builds and sets up the activity, offline unless asked. Each click, dialog
 * button or list row is followed by idling the main looper, so posted work runs before the
 * asserts. Started activities are read back one at a time with next(), and picker answers are fed
 * back with result() as the reply to the request that next() returned. Tests share
 * SharedPreferences, the shown-dialog record and static fields of ConsentInformation and
 * MobileAds, so preferences that startup must see are written before start, and changed statics
 * are restored in finally.
 */
package com.ixterio.fruitsandvegetables;

import static android.content.DialogInterface.BUTTON_NEUTRAL;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.FormError;
import com.ixterio.fruitsandvegetables.util.Utilities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Kept so tests can drive the lifecycle later with pause/resume or configurationChange; a
     * holds the activity it built and is re-read from here when the instance may have changed.
     */
    private ActivityController<MainActivity> c;
    private MainActivity a;

    /**
     * With network false the active network info is cleared before the activity is built, so it
     * starts offline; with true the default network of Robolectric's ConnectivityManager shadow
     * stays. Calling it again in one test builds a second activity over the same stored
     * preferences.
     */
    private void start(boolean network) {
        if (!network)
            shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                    .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // setup drives the activity through create, start and resume and makes it visible.
        c = Robolectric.buildActivity(MainActivity.class).setup();
        a = c.get();
        // past the tap debounce, which counts from boot
        idle(5000);
    }

    /**
     * Moves the paused main looper's clock forward by ms and runs every task due by then; idle(0)
     * runs only tasks already due.
     */
    private static void idle(long ms) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private void click(int id) {
        a.findViewById(id).performClick();
        // Lets work posted by the click handler run before the caller asserts on its effects.
        idle(0);
    }

    /**
     * Removes the intent from the started-activity queue, so each start is returned once and a
     * second call gives the next one or null.
     */
    private Intent next() {
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * The cast fails for dialogs that are not androidx AlertDialogs, which is why the quit dialog
     * is read as a plain Dialog.
     */
    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void press(int button) {
        dialog().getButton(button).performClick();
        idle(0);
    }

    private static void pick(int row) {
        // No view is passed; row is used as both position and id.
        dialog().getListView().performItemClick(null, row, row);
        idle(0);
    }

    private SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication()
                .getSharedPreferences(MainActivity.PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Registers an activity answering VIEW intents with the market scheme in the default category,
     * so a market link started by the app resolves to a handler; tests that check rating or store
     * links call it after start.
     */
    private void store() throws Exception {
        ComponentName store = new ComponentName("store", "store.Main");
        ShadowPackageManager pm = shadowOf(a.getPackageManager());
        pm.addActivityIfNotPresent(store);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("market");
        pm.addIntentFilterForActivity(store, filter);
    }

    /**
     * Reads the byte extra type of the next started activity, or -1 when it is absent; it consumes
     * that intent and needs one to have been started.
     */
    private byte type() {
        return next().getByteExtra("type", (byte) -1);
    }

    /**
     * Replies with RESULT_OK to request, putting type and choice as int extras, unlike the byte
     * extra that type() reads.
     */
    private void result(Intent request, int type, int choice) {
        shadowOf(a).receiveResult(request, Activity.RESULT_OK,
                new Intent().putExtra("type", type).putExtra("choice", choice));
    }

    @Test
    public void startShowsPicturesAndAsksTheAgeOnce() {
        start(false);
        assertNotNull(((ImageView) a.findViewById(R.id.bkg)).getDrawable());
        assertNotNull(((ImageView) a.findViewById(R.id.title)).getDrawable());
        assertNotNull(((ImageView) a.findViewById(R.id.flaming)).getDrawable());
        ((NumberPicker) ((ViewGroup) dialog().findViewById(androidx.appcompat.R.id.custom))
                .getChildAt(0)).setValue(15);
        press(BUTTON_POSITIVE);
        // A second start in the same test: the shown-dialog count staying at 1 means the stored
        // age kept the question from coming back.
        start(false);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        click(R.id.elefant);
        ImagesActivity images = Robolectric.buildActivity(ImagesActivity.class, next()).setup().get();
        // The images screen opened from the second start is expected to show the T rating badge
        // for age 15.
        assertEquals(R.drawable.rating_t, shadowOf(images.findViewById(R.id.ageCategoryView)
                .getBackground()).getCreatedFromResId());
    }

    @Test
    public void ageSetRunsConsentAdsAndRemoteConfigOnlyWithConsent() throws Exception {
        // Saved so the finally block can put back the default failing update.
        FormError noServer = ConsentInformation.sUpdateError;
        try {
            // no consent: the form fails after an update, then the update itself fails
            for (FormError update : new FormError[]{null, noServer}) {
                ConsentInformation.sUpdateError = update;
                // A fresh configuration each pass, so a rating left by an earlier pass cannot
                // satisfy the check.
                MobileAds.setRequestConfiguration(new RequestConfiguration());
                start(true);
                if (update == null)
                    press(BUTTON_POSITIVE);
                // An empty rating means that without consent no ad rating was set.
                assertEquals("", MobileAds.getRequestConfiguration().getMaxAdContentRating());
            }
            // consent kept from an earlier run
            ConsentInformation.sCanRequestAds = true;
            start(true);
            // Waits up to 100 passes of a 10 ms real sleep plus a looper idle, stopping once
            // remoteConfig is set; sleeping gives other threads time, and idling runs what they
            // post to the main thread.
            for (int i = 0; i < 100 && a.remoteConfig == null; i++) {
                Thread.sleep(10);
                idle(0);
            }
            // FirebaseRemoteConfig here answers only from the defaults XML because
            // fetchAndActivate fails, so both flags come from those defaults; InterstitialAd.load
            // always reports a failure, so no interstitial is held.
            assertTrue(a.mShowBannerAds && a.mShowTransitionInterstitial);
            assertNull(a.mInterstitial);
            click(R.id.button_play_all);
            assertEquals(View.VISIBLE, a.findViewById(R.id.initializationWaitBox).getVisibility());
            // With ads allowed, 4 s after the tap the wait box gives way and play-all opens with
            // type 0, even though no ad loaded.
            idle(4000);
            assertEquals(0, type());
        } finally {
            // Puts back the static defaults so later tests start without consent and with failing
            // updates.
            ConsentInformation.sUpdateError = noServer;
            ConsentInformation.sCanRequestAds = false;
        }
    }

    @Test
    public void categoriesOpenTheImagesScreen() {
        start(false);
        int[][] taps = {{R.id.button_zwierzeta, 1}, {R.id.elefant, 1}, {R.id.button_ptaki, 2},
                {R.id.flaming, 2}, {R.id.button_play_all, 0}};
        for (int[] tap : taps) {
            click(tap[0]);
            assertEquals(tap[1], type());
            // Two seconds between taps, so each tap falls outside the wait of the previous one and
            // is not ignored.
            idle(2000);
        }
    }

    @Test
    public void likeOpensOnlyWithARealLikedItem() {
        start(false);
        // slot 5 is "--", 50 is past the items
        prefs().edit().putInt("Like_size", 2).putInt("Like_0", 5).putInt("Like_1", 50).commit();
        // Pausing and resuming makes the activity pick up the edited list before the tap.
        c.pause().resume();
        click(R.id.button_like);
        // With no real liked item nothing starts, and a toast says the list is empty.
        assertNull(next());
        assertEquals(a.getString(R.string.like_list_empty), ShadowToast.getTextOfLatestToast());
        // Adds a third entry pointing at a real item, after which the like button opens the images
        // screen with type 99.
        prefs().edit().putInt("Like_size", 3).putInt("Like_2", 3).commit();
        c.pause().resume();
        click(R.id.button_like);
        assertEquals(99, type());
    }

    @Test
    public void tapsInsideTheWaitAreIgnoredAndTheFirstTimeoutWithoutAdsAborts() {
        start(true);
        // With network the elefant tap shows the wait box, and the flaming tap during it is
        // ignored.
        click(R.id.elefant);
        click(R.id.flaming);
        // When the first wait times out without ads the box hides and nothing is started.
        idle(4000);
        assertEquals(View.GONE, a.findViewById(R.id.initializationWaitBox).getVisibility());
        assertNull(next());
        // A second tap after the abort waits again and then opens the flaming screen with type 2,
        // once only: the ignored earlier tap leaves no extra start.
        click(R.id.flaming);
        idle(4000);
        assertEquals(2, type());
        assertNull(next());
    }

    @Test
    public void languageChoiceChangesTheLanguageAndFlag() {
        start(false);
        click(R.id.button_flag);
        // Row 1 of the language list, once confirmed, is expected to switch to Polish.
        pick(1);
        press(BUTTON_POSITIVE);
        // Re-read from the controller so the asserts see whichever instance it now holds.
        a = c.get();
        assertEquals("pl", a.mLang);
        assertEquals("Polski", ((TextView) a.findViewById(R.id.text_language)).getText());
        assertEquals(R.drawable.flag_pl, shadowOf(((ImageView) a.findViewById(R.id.button_flag))
                .getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, a.findViewById(R.id.mute).getVisibility());
    }

    @Test
    public void menuRowsDoTheirJobs() throws Exception {
        start(false);
        // Registered so the market links from rows 1 and 5 have a handler to resolve to.
        store();
        click(R.id.button_menu);
        pick(1);
        assertEquals("market://details?id=" + a.getPackageName(), next().getDataString());
        // Opening the rating link is expected to mark the app as rated in the stored review data.
        assertTrue(Utilities.getAppReviewData(a).rated);
        click(R.id.button_menu);
        pick(2);
        assertEquals(Intent.ACTION_CHOOSER, next().getAction());
        click(R.id.button_menu);
        pick(3);
        assertEquals(a.getString(R.string.terms_text),
                ((TextView) dialog().findViewById(android.R.id.message)).getText().toString());
        // The terms dialog from the menu hides its neutral button, while showTermsOfUseDialog with
        // true shows it.
        assertEquals(View.GONE, dialog().getButton(BUTTON_NEUTRAL).getVisibility());
        Utilities.showTermsOfUseDialog(a, true);
        assertEquals(View.VISIBLE, dialog().getButton(BUTTON_NEUTRAL).getVisibility());
        click(R.id.button_menu);
        pick(4);
        assertEquals("mailto", next().getData().getScheme());
        click(R.id.button_menu);
        pick(5);
        assertTrue(next().getDataString().startsWith("market://search"));
        click(R.id.button_menu);
        pick(0);
        // Row 0 opens another list dialog with two rows.
        assertEquals(2, dialog().getListView().getCount());
    }

    @Test
    public void shareSendsTheAppTextAndLink() {
        start(false);
        click(R.id.button_share);
        // Share starts a chooser; the SEND intent it wraps sits in EXTRA_INTENT, and its text is
        // expected to end with the store id link.
        Intent send = next().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("?id=" + a.getPackageName()));
    }

    @Test
    public void muteTogglesTheMusicStream() {
        start(false);
        AudioManager am = (AudioManager) a.getSystemService(Context.AUDIO_SERVICE);
        am.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        View mute = a.findViewById(R.id.mute);
        // The first click mutes and the second unmutes; while muted the background is
        // button_mute_off, otherwise button_mute_on.
        for (boolean muted : new boolean[]{true, false}) {
            mute.performClick();
            assertEquals(muted, am.isStreamMute(AudioManager.STREAM_MUSIC));
            assertEquals(muted ? R.drawable.button_mute_off : R.drawable.button_mute_on,
                    shadowOf(mute.getBackground()).getCreatedFromResId());
        }
    }

    @Test
    public void gamePickThenDifficultyStartsTheGameThenOffersRating() throws Exception {
        // A run counter of 1 before start makes this a later run, when the rating offer is
        // expected after a game.
        prefs().edit().putInt("runCounter", 1).commit();
        start(false);
        store();
        click(R.id.button_games);
        Intent request = next();
        // Game pick reply: choice 1 leads to a second picker request with type 1, for the
        // difficulty.
        result(request, 0, 1);
        request = next();
        assertEquals(1, request.getIntExtra("type", -1));
        result(request, 1, 2);
        // Difficulty 2 for game 1 starts ScratchActivity with both values as extras.
        Intent game = next();
        assertEquals(ScratchActivity.class.getName(), game.getComponent().getClassName());
        assertEquals(1, game.getIntExtra("gameType", -1));
        assertEquals(2, game.getIntExtra("gameDifficulty", -1));
        // Coming back from the game brings up the rating dialog; its positive button marks the app
        // rated and opens the store.
        shadowOf(a).receiveResult(game, Activity.RESULT_CANCELED, null);
        press(BUTTON_POSITIVE);
        assertTrue(Utilities.getAppReviewData(a).rated);
        assertNotNull(next());
    }

    @Test
    public void resultsThatPickNothingStartNothing() {
        start(false);
        click(R.id.button_games);
        Intent request = next();
        // A cancelled picker reply starts nothing, and a game pick followed by difficulty choice 0
        // starts nothing either.
        shadowOf(a).receiveResult(request, Activity.RESULT_CANCELED, null);
        assertNull(next());
        result(request, 0, 3);
        result(next(), 1, 0);
        assertNull(next());
    }

    @Test
    public void highscoresOpenForTheChosenGameAndDifficulty() {
        start(true);
        // Highscore picks follow the same two-step reply chain but end in GameHighscoreActivity.
        click(R.id.button_highscore);
        result(next(), 0, 2);
        result(next(), 1, 1);
        Intent scores = next();
        assertEquals(GameHighscoreActivity.class.getName(), scores.getComponent().getClassName());
        assertEquals(2, scores.getIntExtra("gameType", -1));
        assertEquals(1, scores.getIntExtra("gameDifficulty", -1));
    }

    @Test
    public void backAsksToQuit() {
        start(false);
        a.onBackPressed();
        Dialog quit = ShadowDialog.getLatestDialog();
        // On a first run the rating line is hidden and the rate button carries the other-apps
        // title.
        assertEquals(View.GONE, quit.findViewById(R.id.quit_dlg_text1).getVisibility());
        assertEquals(a.getString(R.string.otherAppsTitle),
                ((Button) quit.findViewById(R.id.quitDlgButtonRate)).getText().toString());
        quit.findViewById(R.id.quitDlgButtonNo).performClick();
        // No closes the dialog and keeps the activity; Yes then finishes it.
        assertFalse(quit.isShowing() || a.isFinishing());
        a.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.quitDlgButtonYes).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void quitDialogOffersRatingFromTheSecondRunUntilRated() throws Exception {
        prefs().edit().putInt("runCounter", 1).commit();
        start(false);
        store();
        a.onBackPressed();
        Dialog quit = ShadowDialog.getLatestDialog();
        // From the second run on, the rating line shows.
        assertEquals(View.VISIBLE, quit.findViewById(R.id.quit_dlg_text1).getVisibility());
        quit.findViewById(R.id.quitDlgButtonRate).performClick();
        assertTrue(next().getDataString().startsWith("market://details"));
        // The icon opens a market search.
        quit.findViewById(R.id.icon).performClick();
        assertTrue(next().getDataString().startsWith("market://search"));
        a.onBackPressed();
        // Once the app is rated, the line is hidden again.
        assertEquals(View.GONE, ShadowDialog.getLatestDialog()
                .findViewById(R.id.quit_dlg_text1).getVisibility());
    }

    @Test
    public void rotationRebuildsTheScreenAndTheSecondLanguageGoesOn() {
        prefs().edit().putString("lang", "pl").commit();
        start(false);
        // Switches to landscape and applies it through the controller.
        RuntimeEnvironment.setQualifiers("+land");
        c.configurationChange();
        assertEquals("Polski", ((TextView) a.findViewById(R.id.text_language)).getText());
        // In landscape the games bar is hidden, and the games button sits at the top and opens
        // GameTypeActivity.
        assertEquals(View.GONE, a.findViewById(R.id.games_bar).getVisibility());
        click(R.id.button_games_top);
        assertEquals(GameTypeActivity.class.getName(), next().getComponent().getClassName());
        idle(2000);
        click(R.id.elefant);
        // The images screen's reply turns on the second language, and the next play-all carries it
        // in its extras.
        shadowOf(a).receiveResult(next(), Activity.RESULT_OK, new Intent()
                .putExtra("is_second_language", true).putExtra("second_language", "pl"));
        idle(2000);
        click(R.id.button_play_all);
        Intent images = next();
        assertTrue(images.getBooleanExtra("is_second_language", false));
        assertEquals("pl", images.getStringExtra("second_language"));
    }
}
