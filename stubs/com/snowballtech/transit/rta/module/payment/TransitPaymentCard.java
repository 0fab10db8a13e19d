// Stand-in for the transit SDK's linked nol card (com.snowballtech.transit.rta.module.payment).
package com.snowballtech.transit.rta.module.payment;

public class TransitPaymentCard {
    private String cardNumber;
    private String cardToken;

    public String getCardNumber() {
        return cardNumber;
    }

    public String getCardToken() {
        return cardToken;
    }
}
