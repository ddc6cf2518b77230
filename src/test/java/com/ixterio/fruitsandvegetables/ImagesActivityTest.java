/*
 * Robolectric tests of ImagesActivity's browsing screen: buttons, swipes, gallery, slideshow,
 * shuffle, likes, lock, second-language bar, sounds, mute and rotation. Each test starts the
 * activity with type, is_second_language and second_language extras, and reads text from the
 * visible child of a TextSwitcher. Sounds are counted through a media-info provider called for
 * each source given to a player. Settings that must survive, such as shuffle, likes or the app
 * language, are checked by starting the activity again or by writing preferences before a start.
 */
package com.ixterio.fruitsandvegetables;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewAnimator;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewGroup;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ImagesActivityTest.RealViewAnimator.class)
public class ImagesActivityTest {
    // Robolectric's own ViewAnimator shadow keeps the shown child apart from the one that
    // TextSwitcher.setText fills; this one lets the real ViewAnimator run.
    @Implements(ViewAnimator.class)
    public static class RealViewAnimator extends ShadowViewGroup {
    }

    /**
     * JUnit makes a new test instance for each test, so this count starts at 0 every time.
     */
    private int sounds;
    private ActivityController<ImagesActivity> controller;

    @Before
    public void countSounds() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            sounds++;
            // Each source is reported as lasting 300 ms with no preparation delay.
            return new ShadowMediaPlayer.MediaInfo(300, 0);
        });
    }

    // Started as MainActivity starts it.
    private ImagesActivity start(int type, boolean secondLanguage) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImagesActivity.class)
                .putExtra("type", (byte) type).putExtra("is_second_language", secondLanguage)
                .putExtra("second_language", "pl");
        // The controller is kept so that the rotation test can change configuration and recreate
        // the same activity.
        controller = Robolectric.buildActivity(ImagesActivity.class, intent).setup();
        return controller.get();
    }

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(MainActivity.PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    private static String text(Activity a, int id) {
        // getCurrentView is the child the switcher shows, so the text read is the one on screen.
        return ((TextView) ((TextSwitcher) a.findViewById(id)).getCurrentView()).getText().toString();
    }

    private static String title(Activity a) {
        return text(a, R.id.textSwitcher);
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    private static boolean checked(Activity a, int id) {
        return ((Checkable) a.findViewById(id)).isChecked();
    }

    private static boolean key(Activity a, int code) {
        // onKeyDown is called directly, and true means the activity consumed the key.
        return a.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
    }

    private static void swipe(View v, float fromX, float toX) {
        // The finger goes down at fromX and up at toX 50 ms later on the same height. Going from
        // 250 to 50 shows the next item, and from 50 to 250 the previous one.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, 50, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, toX, 50, 0));
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void browseWithButtonsAndSwipesThenBackToMain() {
        // The age is stored before the start, so the badge must be the one Utilities picks for age
        // 10.
        prefs().edit().putLong("userAge", 10).commit();
        ImagesActivity a = start(1, false);
        assertEquals(com.ixterio.fruitsandvegetables.util.Utilities.getAppContentRatingIndicator(10),
                shadowOf(a.findViewById(R.id.ageCategoryView).getBackground()).getCreatedFromResId());
        assertEquals("Apple", title(a));
        click(a, R.id.buttonNext);
        assertEquals("Banana", title(a));
        View image = a.findViewById(R.id.imageSwitcher);
        swipe(image, 250, 50);
        assertEquals("Cherry", title(a));
        swipe(image, 50, 250);
        click(a, R.id.buttonBack);
        assertEquals("Apple", title(a));
        // Five sounds match the five items shown: Apple, Banana, Cherry, Banana, Apple.
        assertEquals(5, sounds);
        assertTrue(key(a, KeyEvent.KEYCODE_BACK));
        assertTrue(a.isFinishing());
        // Back finishes the screen with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }

    @Test
    public void browseSkipsEmptyAndDisabledSlotsAndWraps() {
        ImagesActivity a = start(0, false);
        // Back from the first item of type 0 wraps to Onion.
        click(a, R.id.buttonBack);
        assertEquals("Onion", title(a));
        for (int i = 0; i < 6; i++) {
            click(a, R.id.buttonNext);
        }
        // Six presses of Next from Onion must end on Carrot, and one Back from there on Pear,
        // which holds only if slots without a shown item are stepped over.
        assertEquals("Carrot", title(a));
        click(a, R.id.buttonBack);
        assertEquals("Pear", title(a));
        a = start(1, false);
        click(a, R.id.buttonBack);
        assertEquals("Pear", title(a));
        a = start(2, false);
        // Type 2 opens on Carrot and wraps back to Onion.
        assertEquals("Carrot", title(a));
        click(a, R.id.buttonBack);
        assertEquals("Onion", title(a));
    }

    @Test
    public void galleryTapShowsItsItem() {
        ImagesActivity a = start(2, false);
        click(a, R.id.buttonNext);
        click(a, R.id.buttonShowHideGallery);
        View list = a.findViewById(R.id.gallery_list);
        ViewGroup row = (ViewGroup) ((ViewGroup) list).getChildAt(0);
        assertTrue(list.isShown());
        // The gallery row holds five thumbnails, and after one Next the second one is selected.
        assertEquals(5, row.getChildCount());
        assertTrue(row.getChildAt(1).isSelected());
        // Tapping the fourth thumbnail shows Cucumber and moves the selection to it.
        row.getChildAt(3).performClick();
        assertEquals("Cucumber", title(a));
        assertTrue(row.getChildAt(3).isSelected());
        assertFalse(row.getChildAt(1).isSelected());
        click(a, R.id.buttonShowHideGallery);
        assertFalse(list.isShown());
        click(a, R.id.buttonShowHideGallery);
        // Back while the gallery is open closes the gallery instead of finishing the screen.
        assertTrue(key(a, KeyEvent.KEYCODE_BACK));
        assertFalse(list.isShown());
        assertFalse(a.isFinishing());
    }

    @Test
    public void slideshowFillsDonutAndMovesOnEveryFiveSeconds() {
        ImagesActivity a = start(1, false);
        click(a, R.id.slideshow);
        assertTrue(checked(a, R.id.slideshow));
        idle(2500);
        // Halfway through the five-second interval the donut reads 25, and at 5000 ms the title
        // moves on.
        assertEquals(25, ((DonutProgress) a.findViewById(R.id.donut_progress)).getProgress());
        idle(2500);
        assertEquals("Banana", title(a));
        idle(5000);
        assertEquals("Cherry", title(a));
        click(a, R.id.slideshow);
        assertFalse(checked(a, R.id.slideshow));
        // After unchecking, ten seconds pass with no change, so the timer has stopped.
        idle(10000);
        assertEquals("Cherry", title(a));
    }

    @Test
    public void shuffleIsKeptAndNextBackFollowOneShuffledCycle() {
        ImagesActivity a = start(1, false);
        click(a, R.id.shuffle);
        ArrayList<String> seen = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            click(a, R.id.buttonNext);
            seen.add(title(a));
        }
        // Five Next presses give five distinct titles, one full shuffled cycle.
        assertEquals(5, new HashSet<>(seen).size());
        // For i from 3 down to -1 the expected titles are seen[3], [2], [1], [0] and then [4], so
        // Back past the first shuffled item wraps to the last.
        for (int i = 3; i >= -1; i--) {
            click(a, R.id.buttonBack);
            assertEquals(seen.get((i + 5) % 5), title(a));
        }
        // A fresh start still has shuffle checked, so the choice is kept between starts.
        assertTrue(checked(start(1, false), R.id.shuffle));
    }

    @Test
    public void likeListRoundTripsThroughPreferences() {
        ImagesActivity a = start(1, false);
        click(a, R.id.buttonNext);
        click(a, R.id.like);
        assertTrue(a.findViewById(R.id.like).isSelected());
        // Type 99 opens the liked list, which here holds only Banana, so Next stays on Banana.
        ImagesActivity liked = start(99, false);
        assertEquals("Banana", title(liked));
        click(liked, R.id.buttonNext);
        assertEquals("Banana", title(liked));
        assertTrue(liked.findViewById(R.id.like).isSelected());
        click(liked, R.id.like);
        assertFalse(liked.findViewById(R.id.like).isSelected());
        // After the unlike, the stored like count is 0.
        assertEquals(0, prefs().getInt("Like_size", -1));
    }

    @Test
    public void lockRefusesButtonsAndKeysUntilUnlocked() {
        ImagesActivity a = start(1, false);
        View lock = a.findViewById(R.id.lock);
        // A short click only shows a toast, and only a long click toggles the lock.
        lock.performClick();
        assertEquals(a.getString(R.string.unlocked_long_info), ShadowToast.getTextOfLatestToast());
        assertFalse(checked(a, R.id.lock));
        lock.performLongClick();
        assertTrue(checked(a, R.id.lock));
        // Locking sets the flag that hides the navigation bar.
        assertNotEquals(0, a.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        // While locked the slideshow refuses to start.
        click(a, R.id.slideshow);
        assertFalse(checked(a, R.id.slideshow));
        click(a, R.id.buttonShowHideGallery);
        assertTrue(key(a, KeyEvent.KEYCODE_BACK));
        assertFalse(a.findViewById(R.id.gallery_list).isShown());
        for (int code : new int[] {KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_HOME, KeyEvent.KEYCODE_APP_SWITCH}) {
            // The toast record is reset before each key, so each assertion sees the toast from
            // that key.
            ShadowToast.reset();
            assertTrue(key(a, code));
            assertEquals(a.getString(R.string.locked_info), ShadowToast.getTextOfLatestToast());
        }
        assertFalse(a.isFinishing());
        lock.performLongClick();
        assertFalse(checked(a, R.id.lock));
        // Once unlocked, Back finishes the screen again.
        key(a, KeyEvent.KEYCODE_BACK);
        assertTrue(a.isFinishing());
    }

    @Test
    public void secondLanguageBarShowsTranslatedNamesUntilClosed() {
        ImagesActivity a = start(1, false);
        click(a, R.id.secondBarButtonOpen);
        AlertDialog dialog = a.mModelessDialog;
        // Choosing item 1 and pressing OK must give Polish names. idle(0) runs the tasks that OK
        // posts.
        dialog.getListView().performItemClick(null, 1, 1);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertTrue(a.findViewById(R.id.textSwitcherBottomBar).isShown());
        assertEquals("Jabłko", text(a, R.id.textSwitcherBottom));
        assertTrue(a.findViewById(R.id.flagButton).getBackground() != null);
        click(a, R.id.buttonNext);
        assertEquals("Banana", title(a));
        assertEquals("Banan", text(a, R.id.textSwitcherBottom));
        click(a, R.id.secondBarButtonClose);
        assertFalse(a.findViewById(R.id.textSwitcherBottomBar).isShown());
        assertTrue(a.findViewById(R.id.secondBarButtonOpen).isShown());
    }

    @Test
    public void titleTapShakeAndMuteInEnglishNoSoundInPolish() {
        ImagesActivity a = start(1, false);
        // Opening the screen plays one sound and the title tap plays a second.
        click(a, R.id.textSwitcher);
        assertEquals(2, sounds);
        shadowOf((SensorManager) a.getSystemService(Context.SENSOR_SERVICE)).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
                        .setValues(new float[] {30, 0, 0}).build());
        assertEquals(3, sounds);
        click(a, R.id.mute);
        assertTrue(((AudioManager) a.getSystemService(Context.AUDIO_SERVICE)).isStreamMute(AudioManager.STREAM_MUSIC));
        // With Polish stored as the app language, neither the new start nor the title tap adds a
        // sound, and the mute button is hidden.
        prefs().edit().putString("lang", "pl").putString("country", "PL").commit();
        a = start(1, false);
        assertEquals("Jabłko", title(a));
        click(a, R.id.textSwitcher);
        assertEquals(3, sounds);
        assertFalse(a.findViewById(R.id.mute).isShown());
    }

    @Test
    public void rotationKeepsItemAndSecondLanguageWhichGoesBackToMain() {
        ImagesActivity a = start(1, true);
        assertEquals("Jabłko", text(a, R.id.textSwitcherBottom));
        click(a, R.id.buttonNext);
        Configuration land = new Configuration(a.getResources().getConfiguration());
        land.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(land);
        assertEquals("Banana", title(a));
        assertEquals("Banan", text(a, R.id.textSwitcherBottom));
        click(a, R.id.buttonNext);
        // recreate builds a new instance, so Cherry and its Polish name must come back through the
        // saved state.
        a = controller.recreate().get();
        assertEquals("Cherry", title(a));
        assertEquals("Wiśnia", text(a, R.id.textSwitcherBottom));
        key(a, KeyEvent.KEYCODE_BACK);
        Intent result = shadowOf(a).getResultIntent();
        // Back returns the second-language flag and its code in the result intent.
        assertTrue(result.getBooleanExtra("is_second_language", false));
        assertEquals("pl", result.getStringExtra("second_language"));
    }
}
