/*
 * Callback that Session.updateProfileNavMenu fires on its one registered listener.
 */
package com.elnorio.utils.Interface;

public interface OnUpdateProfileMenuListener {
    void updateProfileNavMenu();
}
