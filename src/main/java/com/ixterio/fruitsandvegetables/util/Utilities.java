/*
 * Static helpers that share the app's private preferences file, map a user age to an ad content
 * rating and a matching badge drawable, and build the language and terms dialogs. Both rating
 * lookups index by ageGroup, so their arrays must keep the same order. The language dialog stores
 * "lang" and "country" and then recreates the activity. The store methods write the run counter
 * and rated flag, and getAppReviewData reads them back together.
 */
package com.ixterio.fruitsandvegetables.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.ump.UserMessagingPlatform;
import com.ixterio.fruitsandvegetables.LangListAdapter;
import com.ixterio.fruitsandvegetables.Languages;
import com.ixterio.fruitsandvegetables.MainActivity;
import com.ixterio.fruitsandvegetables.R;

import java.util.Locale;

public class Utilities {
    /**
     * This holds the two values that getAppReviewData reads.
     */
    public static class ReviewHolder {
        public boolean rated;
        public int runCnt;
    }

    /**
     * Every helper goes through this one file name, so all reads and writes share the same
     * preferences.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(MainActivity.PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static AlertDialog.Builder createThemedAlertDialog(Context context) {
        return new AlertDialog.Builder(context);
    }

    // Age groups: under 7, 7-12, 13-17, 18 and over.
    private static int ageGroup(long age) {
        // For example, age 12 gives 1, 13 gives 2, and any negative age gives 0.
        return age >= 18 ? 3 : age >= 13 ? 2 : age >= 7 ? 1 : 0;
    }

    public static String getAppContentRating(long age) {
        // The index comes from ageGroup: age 10 falls in group 1 and gets the PG rating.
        return new String[]{RequestConfiguration.MAX_AD_CONTENT_RATING_G,
                RequestConfiguration.MAX_AD_CONTENT_RATING_PG,
                RequestConfiguration.MAX_AD_CONTENT_RATING_T,
                RequestConfiguration.MAX_AD_CONTENT_RATING_MA}[ageGroup(age)];
    }

    public static int getAppContentRatingIndicator(long age) {
        return new int[]{R.drawable.rating_g, R.drawable.rating_pg, R.drawable.rating_t,
                R.drawable.rating_ma}[ageGroup(age)];
    }

    /**
     * Lists the languages; OK stores the choice, which BaseActivity applies when the rebuilt
     * screen starts.
     */
    public static void showLanguageDialog(final Context context, Languages languages) {
        // Taps change only this separate object, so Cancel leaves the caller's
        // languages.selectedItem as it was.
        final Languages selection = new Languages();
        selection.selectedItem = languages.selectedItem;
        final LangListAdapter adapter = new LangListAdapter(context, R.layout.lang_list_item, selection);
        createThemedAlertDialog(context)
                .setTitle(R.string.changeLangTitle)
                .setSingleChoiceItems(adapter, selection.selectedItem, (dialog, item) -> {
                    selection.selectedItem = item;
                    // The adapter was built on selection, so it is told to redraw its rows with
                    // the new choice.
                    adapter.notifyDataSetChanged();
                })
                .setPositiveButton(R.string.buttonOK, (dialog, which) -> {
                    Locale locale = selection.langList.get(selection.selectedItem).langListLocale;
                    // Language and country are stored separately; a Polish locale stores "pl" and
                    // "PL". apply writes to disk later, but the in-memory preferences already hold
                    // the values when recreate rebuilds the screen.
                    prefs(context).edit().putString("lang", locale.getLanguage())
                            .putString("country", locale.getCountry()).apply();
                    ((Activity) context).recreate();
                })
                .setNegativeButton(R.string.buttonCancel, null)
                .show();
    }

    public static void showTermsOfUseDialog(final Activity activity, boolean privacyOptionsRequired) {
        AlertDialog.Builder builder = createThemedAlertDialog(activity)
                .setTitle(R.string.menu_terms)
                .setMessage(R.string.terms_text)
                .setPositiveButton(R.string.buttonOK, null);
        // The neutral button is added only when the caller asks for privacy options, and the
        // form's error callback does nothing.
        if (privacyOptionsRequired) {
            builder.setNeutralButton(R.string.privacy_options, (dialog, which) ->
                    UserMessagingPlatform.showPrivacyOptionsForm(activity, formError -> {
                    }));
        }
        builder.show();
    }

    public static void storeRated(Context context) {
        prefs(context).edit().putBoolean("rated", true).apply();
    }

    public static void storeAppVersionCodeAndRunCounter(Context context) {
        SharedPreferences prefs = prefs(context);
        // If the package lookup fails, 0 is stored as the version code.
        int versionCode = 0;
        try {
            versionCode = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The counter starts from 0 when absent, so the first call stores 1 and each later call
        // adds one.
        prefs.edit().putInt("versionCode", versionCode)
                .putInt("runCounter", prefs.getInt("runCounter", 0) + 1).apply();
    }

    public static ReviewHolder getAppReviewData(Context context) {
        ReviewHolder rh = new ReviewHolder();
        // When nothing is stored these read false and 0.
        rh.rated = prefs(context).getBoolean("rated", false);
        rh.runCnt = prefs(context).getInt("runCounter", 0);
        return rh;
    }
}
