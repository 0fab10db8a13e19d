// Stand-in for the transit SDK's app helpers (com.snowballtech.transit.rta.utils).
package com.snowballtech.transit.rta.utils;

public final class AppUtils {
    public static String getKeyAlias() {
        return "SnbDeviceKey";
    }
}
