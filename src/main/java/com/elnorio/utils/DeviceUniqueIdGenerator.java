/*
 * Returns a per-device id: ANDROID_ID when it has at least four characters, otherwise a
 * 16-character hex id made once and kept in the "device_id" preferences.
 */
package com.elnorio.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.util.UUID;

/** ANDROID_ID, or a random id kept in prefs when the device gives none. */
public class DeviceUniqueIdGenerator {

    public static String getUniqueDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (id != null && id.length() >= 4) return id;
        SharedPreferences prefs = context.getSharedPreferences("device_id", Context.MODE_PRIVATE);
        id = prefs.getString("id", null);
        if (id == null) {
            // A UUID without dashes is 32 hex characters, and the first 16 are kept.
            id = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
            prefs.edit().putString("id", id).apply();
        }
        return id;
    }
}
