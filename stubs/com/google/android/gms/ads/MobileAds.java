// Stand-in for Google's ads SDK, no ad server here: keeps the request configuration.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    private static RequestConfiguration sConfiguration = new RequestConfiguration();

    public static RequestConfiguration getRequestConfiguration() {
        return sConfiguration;
    }

    public static void setRequestConfiguration(RequestConfiguration configuration) {
        sConfiguration = configuration;
    }

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        // Calls back at once, inside initialize; Google's SDK calls back later, after start-up.
        listener.onInitializationComplete(new InitializationStatus());
    }
}
