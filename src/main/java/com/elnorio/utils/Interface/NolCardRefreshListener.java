/*
 * Callback through which Session.nolCardRefresh passes a refresh string to its listener.
 */
package com.elnorio.utils.Interface;

public interface NolCardRefreshListener {
    void nolCardRefresh(String refresh);
}
