// Stand-in for the transit SDK's entry point (com.snowballtech.transit.rta).
package com.snowballtech.transit.rta;

import com.snowballtech.transit.rta.module.payment.TransitPayment;

public final class Transit {
    private static final TransitPayment PAYMENT = new TransitPayment();

    public static TransitPayment getPaymentInstance() {
        return PAYMENT;
    }
}
