// Stand-in for Google's consent SDK, no consent server here: updates fail and no consent is kept,
// unless a test sets the two fields below.
package com.google.android.ump;

import android.app.Activity;

public class ConsentInformation {
    public enum PrivacyOptionsRequirementStatus { UNKNOWN, NOT_REQUIRED, REQUIRED }

    public static FormError sUpdateError = new FormError(2, "no consent server");
    public static boolean sCanRequestAds = false;

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError formError);
    }

    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
            OnConsentInfoUpdateSuccessListener onSuccess, OnConsentInfoUpdateFailureListener onFailure) {
        if (sUpdateError == null)
            onSuccess.onConsentInfoUpdateSuccess();
        else
            onFailure.onConsentInfoUpdateFailure(sUpdateError);
    }

    public boolean canRequestAds() {
        return sCanRequestAds;
    }

    public PrivacyOptionsRequirementStatus getPrivacyOptionsRequirementStatus() {
        return PrivacyOptionsRequirementStatus.UNKNOWN;
    }
}
