// Stand-in for the transit SDK's unlink code request (com.snowballtech.transit.rta.module.payment).
package com.snowballtech.transit.rta.module.payment;

import com.google.gson.annotations.SerializedName;

public class TransitUnlinkPaymentCardOTPRequest {
    final String mobile;
    @SerializedName("region_code")
    final String regionCode;
    @SerializedName("card_number")
    final String cardNumber;

    TransitUnlinkPaymentCardOTPRequest(String mobile, String regionCode, String cardNumber) {
        this.mobile = mobile;
        this.regionCode = regionCode;
        this.cardNumber = cardNumber;
    }

    public static class Builder {
        private String mobile;
        private String regionCode;
        private String cardNumber;

        public Builder setMobile(String mobile) {
            this.mobile = mobile;
            return this;
        }

        public Builder setRegionCode(String regionCode) {
            this.regionCode = regionCode;
            return this;
        }

        public Builder setCardNumber(String cardNumber) {
            this.cardNumber = cardNumber;
            return this;
        }

        public TransitUnlinkPaymentCardOTPRequest build_2() {
            return new TransitUnlinkPaymentCardOTPRequest(mobile, regionCode, cardNumber);
        }
    }
}
