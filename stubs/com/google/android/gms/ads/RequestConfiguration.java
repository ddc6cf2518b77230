// Stand-in for Google's ads SDK, no ad server here: ad rating and child tag.
package com.google.android.gms.ads;

public class RequestConfiguration {
    public static final String MAX_AD_CONTENT_RATING_G = "G";
    public static final String MAX_AD_CONTENT_RATING_PG = "PG";
    public static final String MAX_AD_CONTENT_RATING_T = "T";
    public static final String MAX_AD_CONTENT_RATING_MA = "MA";
    public static final int TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE = 1;
    public static final int TAG_FOR_CHILD_DIRECTED_TREATMENT_FALSE = 0;

    private String mMaxAdContentRating = "";
    private int mTagForChildDirectedTreatment = -1;

    public String getMaxAdContentRating() {
        return mMaxAdContentRating;
    }

    public int getTagForChildDirectedTreatment() {
        return mTagForChildDirectedTreatment;
    }

    public Builder toBuilder() {
        return new Builder().setMaxAdContentRating(mMaxAdContentRating)
                .setTagForChildDirectedTreatment(mTagForChildDirectedTreatment);
    }

    public static class Builder {
        private final RequestConfiguration mConfiguration = new RequestConfiguration();

        public Builder setMaxAdContentRating(String rating) {
            // Stores any string as given; Google's builder ignores ratings other than the four
            // constants or empty.
            mConfiguration.mMaxAdContentRating = rating;
            return this;
        }

        public Builder setTagForChildDirectedTreatment(int tag) {
            mConfiguration.mTagForChildDirectedTreatment = tag;
            return this;
        }

        public RequestConfiguration build() {
            return mConfiguration;
        }
    }
}
