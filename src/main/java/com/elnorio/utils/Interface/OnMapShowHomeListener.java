/*
 * Callback that Session.showHomeMapView fires on its one registered listener.
 */
package com.elnorio.utils.Interface;

public interface OnMapShowHomeListener {
    void showHomeMapView();
}
