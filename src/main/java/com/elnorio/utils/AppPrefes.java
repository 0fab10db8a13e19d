/*
 * Wraps the private preferences file "AppPrefes" with string and boolean reads and writes plus a
 * full wipe, which LMTBaseActivity.removeUser uses on sign-out.
 */
package com.elnorio.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** The app's key/value store behind LMTBaseActivity.appPrefes and LMTBaseFragment.appPrefes. */
public class AppPrefes {
    private final SharedPreferences prefs;

    public AppPrefes(Context context) {
        prefs = context.getSharedPreferences("AppPrefes", Context.MODE_PRIVATE);
    }

    public String getData(String key) {
        // A missing key reads as the empty string, not null.
        return prefs.getString(key, "");
    }

    public void SaveData(String key, String value) {
        // apply writes to disk in the background, but the next read already sees the new value.
        prefs.edit().putString(key, value).apply();
    }

    public boolean getFirstUserBoolean(String key) {
        return prefs.getBoolean(key, false);
    }

    public void SaveDataBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public void clearData() {
        prefs.edit().clear().apply();
    }
}
