/*
 * Body of ScooterService.getSavedCards: a list of cards, each a number string and brand; cards has
 * no initializer, so it stays null when absent.
 */
package com.elnorio.model;

import java.util.List;

public class SavedCardsResponse {
    private List<Card> cards;

    public List<Card> getCards() { return cards; }

    public static class Card {
        private String card_number;
        private String brand;

        public String getCard_number() { return card_number; }
        public String getBrand() { return brand; }
    }
}
