// Stand-in for the transit SDK's logger (com.snowballtech.logan): logs nothing.
package com.snowballtech.logan;

public final class Logan {
    public static void debug(String message) {
    }

    public static void error(String message) {
    }

    public static void error(Throwable error) {
    }
}
