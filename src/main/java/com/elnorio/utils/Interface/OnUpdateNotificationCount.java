/*
 * Single-method listener that Session keeps in a static slot set through
 * setOnUpdateNotificationCount.
 */
package com.elnorio.utils.Interface;

public interface OnUpdateNotificationCount {
    void updateNotificationCount();
}
