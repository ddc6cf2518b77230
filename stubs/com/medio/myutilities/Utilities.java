// Stand-in for the maker's utilities (not served): device and language helpers.
package com.medio.myutilities;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Vibrator;

import com.ixterio.fruitsandvegetables.Languages;

import java.util.Locale;

public class Utilities {
    public static class LocaleHolder {
        public String lang, country;
    }

    public static void vibrate(Context context) {
        ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(50);
    }

    public static boolean checkNetworkConnection(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isDebugable(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static LocaleHolder checkAndPrepareLanguage(Context context, Languages languages, String lang, String country) {
        int position = languages.checkLanguagePosition(lang, country);
        languages.selectedItem = position == -1 ? 0 : position;
        Locale locale = languages.langList.get(languages.selectedItem).langListLocale;

        Locale.setDefault(locale);
        Resources res = context.getResources();
        Configuration config = new Configuration(res.getConfiguration());
        config.setLocale(locale);
        res.updateConfiguration(config, res.getDisplayMetrics());

        LocaleHolder lh = new LocaleHolder();
        lh.lang = locale.getLanguage();
        lh.country = locale.getCountry();
        return lh;
    }
}
