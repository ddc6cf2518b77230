// Stand-in for Google's ads SDK, no ad server here: an empty status.
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
