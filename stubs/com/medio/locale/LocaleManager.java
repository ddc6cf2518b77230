// Stand-in for the maker's locale helper (not served): the system locale.
package com.medio.locale;

import android.content.Context;
import android.content.res.Resources;

public class LocaleManager {
    public static String getSystemCountry(Context context) {
        return Resources.getSystem().getConfiguration().getLocales().get(0).getCountry();
    }
}
