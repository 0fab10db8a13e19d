// Stand-in for the transit SDK's unlink code answer (com.snowballtech.transit.rta.module.payment).
package com.snowballtech.transit.rta.module.payment;

public class TransitUnlinkPaymentCardOTPResponse {
    private String unlinkToken;
    private String cardNumber;

    public String getUnlinkToken() {
        return unlinkToken;
    }

    public String getCardNumber() {
        return cardNumber;
    }
}
