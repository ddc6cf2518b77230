/*
 * Shows the rating dialog built by Utilities. Its OK button records through storeRated that the
 * user rated, which stops later unforced offers, and then opens the app's store page; Cancel only
 * closes the dialog.
 */
package com.ixterio.fruitsandvegetables;

import android.app.Activity;
import android.content.DialogInterface;

import com.ixterio.fruitsandvegetables.util.Utilities;

public class MyRatingDialog {
    /**
     * Offers rating when forced, or once the app has run RATE_TRIGGER times and is not rated yet.
     */
    public static void showRatingDialogIfNeeded(final Activity activity, boolean force) {
        Utilities.ReviewHolder rh = Utilities.getAppReviewData(activity);
        if (!force && (rh.rated || rh.runCnt < MainActivity.RATE_TRIGGER))
            return;
        Utilities.createThemedAlertDialog(activity)
                .setTitle(R.string.rate_title)
                .setMessage(R.string.rate_text)
                .setPositiveButton(R.string.rate_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Utilities.storeRated(activity);
                        // The cast requires the activity passed in to be a BaseActivity.
                        MainActivity.startMarketPage((BaseActivity) activity, activity.getPackageName());
                    }
                })
                .setNegativeButton(R.string.buttonCancel, null)
                .show();
    }
}
