/*
 * Callback that Session.updateWallet fires on its one registered listener.
 */
package com.elnorio.utils.Interface;

public interface OnUpdateWallet {
    void updateWallet();
}
