// Stand-in for Google's remote config SDK, no config server here: answers from <defaultsMap> XML.
package com.google.firebase.remoteconfig;

import android.app.ActivityThread;
import android.content.res.XmlResourceParser;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.xmlpull.v1.XmlPullParser;

import java.io.IOException;
import java.util.HashMap;

public class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig sInstance = new FirebaseRemoteConfig();
    private final HashMap<String, String> mDefaults = new HashMap<>();

    public static FirebaseRemoteConfig getInstance() {
        return sInstance;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        return Tasks.forResult(null);
    }

    public Task<Void> setDefaultsAsync(int resId) {
        try (XmlResourceParser parser = ActivityThread.currentApplication().getResources().getXml(resId)) {
            String tag = null, key = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                } else if (event == XmlPullParser.END_TAG) {
                    tag = null;
                } else if (event == XmlPullParser.TEXT && "key".equals(tag)) {
                    key = parser.getText();
                } else if (event == XmlPullParser.TEXT && "value".equals(tag)) {
                    mDefaults.put(key, parser.getText());
                }
            }
            return Tasks.forResult(null);
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }

    public boolean getBoolean(String key) {
        // Only the text true, in any case, gives true here; Firebase also reads values such as 1,
        // yes or on as true.
        return Boolean.parseBoolean(mDefaults.get(key));
    }

    public long getLong(String key) {
        String value = mDefaults.get(key);
        // A value that is not a whole number throws here, where Firebase gives 0.
        return value == null ? 0 : Long.parseLong(value);
    }

    public Task<Boolean> fetchAndActivate() {
        return Tasks.forException(new IOException("no config server"));
    }
}
