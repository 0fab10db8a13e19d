// Stand-in for the transit SDK's error codes (com.snowballtech.transit.rta).
package com.snowballtech.transit.rta;

public enum TransitErrorCode {
    ERROR_NET
}
