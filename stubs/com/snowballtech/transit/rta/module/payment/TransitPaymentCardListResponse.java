// Stand-in for the transit SDK's card list answer (com.snowballtech.transit.rta.module.payment).
package com.snowballtech.transit.rta.module.payment;

import java.util.ArrayList;

public class TransitPaymentCardListResponse {
    private ArrayList<TransitPaymentCard> cardList;

    public ArrayList<TransitPaymentCard> getCardList() {
        return cardList;
    }
}
