// Stand-in for Google's ads SDK, no ad server here: an ad load error (nothing reads its details).
package com.google.android.gms.ads;

public class LoadAdError {
    public LoadAdError(int code, String message) {
    }
}
