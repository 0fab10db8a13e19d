/*
 * Callback that Session.doubleClickHandle fires on its one registered listener.
 */
package com.elnorio.utils.Interface;

public interface OnDoubleClick {
    void doubleClickHandle();
}
