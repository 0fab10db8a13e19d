/*
 * Callback that Session.acceptAgreement fires on its one registered listener.
 */
package com.elnorio.utils.Interface;

public interface OnAgreementAccept {
    void acceptAgreement();
}
