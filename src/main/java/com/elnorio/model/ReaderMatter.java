/*
 * Serializable holder for reader details, so it can be passed as an Intent extra: reader type,
 * payment-amount id, recharge type, card number and transaction number. All five can be set, but
 * only recharge type, card number and transaction number can be read back here.
 */
package com.elnorio.model;

import java.io.Serializable;

public class ReaderMatter implements Serializable {
    private String readerType;
    private String forPayAmtID;
    private String typeOfRecharge;
    private String cardNumber;
    private String transactionNumber;

    public void setReaderType(String readerType) { this.readerType = readerType; }
    public void setForPayAmtID(String forPayAmtID) { this.forPayAmtID = forPayAmtID; }
    public void setTypeOfRecharge(String typeOfRecharge) { this.typeOfRecharge = typeOfRecharge; }
    public void setCardNumber(String cardNumber) { this.cardNumber = cardNumber; }
    public void setTransactionNumber(String transactionNumber) { this.transactionNumber = transactionNumber; }
    public String getTypeOfRecharge() { return typeOfRecharge; }
    public String getCardNumber() { return cardNumber; }
    public String getTransactionNumber() { return transactionNumber; }
}
