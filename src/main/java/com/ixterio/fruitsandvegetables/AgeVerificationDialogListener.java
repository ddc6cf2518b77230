/*
 * Reads a stored age from the shared preferences in show. If that age is above zero, show reports
 * through the listener at once. Otherwise it opens a dialog that cannot be cancelled, with a
 * picker from 1 to 99. Its OK button stores the pick under USER_AGE and then reports. getUserAge
 * and isChildUser give the age from the last show. A listener must be set before show, since both
 * paths call it.
 */
package com.ixterio.fruitsandvegetables;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.NumberPicker;

import com.ixterio.fruitsandvegetables.util.Utilities;

/**
 * Asks the user's age once and stores it; later starts read the stored age.
 */
public class AgeVerificationDialogListener {
    private static final String USER_AGE = "userAge";

    private final Activity mActivity;
    private UserAgeSetListener mListener;
    /**
     * Stays 0 until show runs; after that it holds the stored or the picked age.
     */
    private long mUserAge;

    public AgeVerificationDialogListener(Activity activity) {
        mActivity = activity;
    }

    /**
     * The default 0 stands for no stored age. The picker never stores less than 1, so a positive
     * value means the question was answered.
     */
    public static long readUserAge(Context context) {
        return context.getSharedPreferences(MainActivity.PREFERENCES_NAME, Context.MODE_PRIVATE)
                .getLong(USER_AGE, 0);
    }

    public void setOnUserSetListener(UserAgeSetListener listener) {
        mListener = listener;
    }

    public long getUserAge() {
        return mUserAge;
    }

    // Children under 12, as MainActivity.initAds counts them.
    public boolean isChildUser() {
        // An age of 0, before show has run, also counts as a child here.
        return mUserAge < 12;
    }

    public void show() {
        mUserAge = readUserAge(mActivity);
        if (mUserAge > 0) {
            mListener.userAgeSet();
            return;
        }
        final NumberPicker picker = new NumberPicker(mActivity);
        picker.setMinValue(1);
        picker.setMaxValue(99);
        Utilities.createThemedAlertDialog(mActivity)
                .setTitle(R.string.age_title)
                .setView(picker)
                .setCancelable(false)
                .setPositiveButton(R.string.buttonOK, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mUserAge = picker.getValue();
                        // The age is stored before the callback, so a readUserAge call made from
                        // the listener already sees it.
                        mActivity.getSharedPreferences(MainActivity.PREFERENCES_NAME, Context.MODE_PRIVATE)
                                .edit().putLong(USER_AGE, mUserAge).apply();
                        mListener.userAgeSet();
                    }
                })
                .show();
    }
}
