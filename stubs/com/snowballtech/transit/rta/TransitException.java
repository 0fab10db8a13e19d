// Stand-in for the transit SDK's error (com.snowballtech.transit.rta).
package com.snowballtech.transit.rta;

public class TransitException extends RuntimeException {
    private final TransitErrorCode errorCode;

    public TransitException(TransitErrorCode errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public TransitErrorCode getErrorCode() {
        return errorCode;
    }
}
