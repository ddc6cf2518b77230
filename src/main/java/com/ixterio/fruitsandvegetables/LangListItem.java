/*
 * One entry of the language list: its locale, whether it has sounds, and its flag drawable.
 * toString gives the label an ArrayAdapter shows.
 */
package com.ixterio.fruitsandvegetables;

import java.util.Locale;

public class LangListItem {
    public Locale langListLocale;
    public boolean langSound;
    public int langFlag;

    public LangListItem(Locale locale, boolean sound, int flag) {
        langListLocale = locale;
        langSound = sound;
        langFlag = flag;
    }

    // The language by its own name, e.g. "Polski".
    @Override
    public String toString() {
        String name = langListLocale.getDisplayLanguage(langListLocale);
        return name.substring(0, 1).toUpperCase(langListLocale) + name.substring(1);
    }
}
