/*
 * Single-method listener that Session keeps in a static slot set through setOnUpdateHomeApi.
 */
package com.elnorio.utils.Interface;

public interface OnUpdateHomeApi {
    void updateApicall();
}
