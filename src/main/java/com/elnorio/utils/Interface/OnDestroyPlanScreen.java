/*
 * Callback that Session.destroyPlanScreen fires on its one registered listener.
 */
package com.elnorio.utils.Interface;

public interface OnDestroyPlanScreen {
    void destroyPlanScreen();
}
