// Stand-in for the transit SDK's key exchange answer (com.snowballtech.transit.rta.api):
// the server's RSA public key (Base64 X.509) and the server random encrypted for the client.
package com.snowballtech.transit.rta.api;

public class ExchangeCert {
    private final String publicKey;
    private final String randomEncryptedBase64;

    public ExchangeCert(String publicKey, String randomEncryptedBase64) {
        this.publicKey = publicKey;
        this.randomEncryptedBase64 = randomEncryptedBase64;
    }

    public String getPublicKey() {
        return publicKey;
    }

    public String getRandomEncryptedBase64() {
        return randomEncryptedBase64;
    }
}
