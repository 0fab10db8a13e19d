/*
 * Serializable holder for OTP details, so it can be put in an Intent extra: type, mobile, token
 * and card number. OTPType can be set but has no getter here.
 */
package com.elnorio.model;

import java.io.Serializable;

public class OtpMatter implements Serializable {
    private String OTPType;
    private String mobile;
    private String token;
    private String cardNumber;

    public void setOTPType(String OTPType) { this.OTPType = OTPType; }
    public void setMobile(String mobile) { this.mobile = mobile; }
    public void setToken(String token) { this.token = token; }
    public void setCardNumber(String cardNumber) { this.cardNumber = cardNumber; }
    public String getMobile() { return mobile; }
    public String getToken() { return token; }
    public String getCardNumber() { return cardNumber; }
}
