/*
 * Callback that Session.finishBackStackScreen fires on its one registered listener.
 */
package com.elnorio.utils.Interface;

public interface OnPreviousScreenFinish {
    void finishBackStackScreen();
}
