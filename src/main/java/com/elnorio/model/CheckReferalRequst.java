/*
 * Request body with one referral_code string, set through its only setter.
 */
package com.elnorio.model;

public class CheckReferalRequst {
    private String referral_code;

    public void setReferral_code(String referral_code) { this.referral_code = referral_code; }
}
