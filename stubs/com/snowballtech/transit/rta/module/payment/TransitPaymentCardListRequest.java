// Stand-in for the transit SDK's card list request (com.snowballtech.transit.rta.module.payment).
package com.snowballtech.transit.rta.module.payment;

public class TransitPaymentCardListRequest {
    final String mobile;
    final String regionCode;

    TransitPaymentCardListRequest(String mobile, String regionCode) {
        this.mobile = mobile;
        this.regionCode = regionCode;
    }

    public static class Builder {
        private String mobile;
        private String regionCode;

        public Builder setMobile(String mobile) {
            this.mobile = mobile;
            return this;
        }

        public Builder setRegionCode(String regionCode) {
            this.regionCode = regionCode;
            return this;
        }

        public TransitPaymentCardListRequest build_2() {
            return new TransitPaymentCardListRequest(mobile, regionCode);
        }
    }
}
