/*
 * Holds the app's language entries in a fixed order and finds the entry for a language and
 * country. selectedItem is a position in langList that callers set; LangListAdapter checks the row
 * at it.
 */
package com.ixterio.fruitsandvegetables;

import java.util.ArrayList;
import java.util.Locale;

public class Languages {
    public final ArrayList<LangListItem> langList = new ArrayList<>();
    public int selectedItem;

    public Languages() {
        // Only English has recorded sounds.
        langList.add(new LangListItem(new Locale("en", "US"), true, R.drawable.flag_en));
        langList.add(new LangListItem(new Locale("pl", "PL"), false, R.drawable.flag_pl));
    }

    /**
     * The entry of this language and country, else the first one of this language, else -1.
     */
    public int checkLanguagePosition(String lang, String country) {
        // E.g. ("en", "GB") finds no exact entry and returns 0, the first English one; ("de",
        // "DE") returns -1.
        int position = -1;
        for (int i = 0; i < langList.size(); i++) {
            Locale locale = langList.get(i).langListLocale;
            if (locale.getLanguage().equals(lang)) {
                if (locale.getCountry().equals(country))
                    return i;
                if (position < 0)
                    position = i;
            }
        }
        return position;
    }

    public int getLanguagePictureResId(String lang, String country) {
        return langList.get(checkLanguagePosition(lang, country)).langFlag;
    }
}
