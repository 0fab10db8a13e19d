// Stand-in for the transit SDK's signed client certificate (com.snowballtech.transit.rta.api).
// expiry uses the form yyyyMMddHHmmss (UTC), as the app's TimestampFormatter writes it.
package com.snowballtech.transit.rta.api;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class SignedCert {
    private final String certCMBase64;
    private final String expiry;

    public SignedCert(String certCMBase64, String expiry) {
        this.certCMBase64 = certCMBase64;
        this.expiry = expiry;
    }

    public String getCertCMBase64() {
        return certCMBase64;
    }

    public String getAvailableCert() {
        try {
            return timestampFormat().parse(expiry).after(new Date()) ? certCMBase64 : null;
        } catch (ParseException | NullPointerException e) {
            return null;
        }
    }

    static SimpleDateFormat timestampFormat() {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }

    @Override
    public String toString() {
        return "SignedCert{expiry=" + expiry + "}";
    }
}
