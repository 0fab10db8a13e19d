/*
 * Callback that Session.nolScreenUpdate fires on its registered side-menu listener.
 */
package com.elnorio.utils.Interface;

public interface NolSideMenuRedirectScreen {
    void nolScreenUpdate();
}
