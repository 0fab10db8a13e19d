/*
 * Callback that Session.nolDataUpdate fires on its registered side-menu listener.
 */
package com.elnorio.utils.Interface;

public interface NolSideMenuDataUpdate {
    void nolDataUpdate();
}
