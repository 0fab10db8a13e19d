// Stand-in for the transit SDK's RTA API client (com.snowballtech.transit.rta.api). It answers in-process
// as the server would: a stand-in CA signs the client's CSR, exchangeCert sends a server random encrypted
// with the client's certificate key, reportRandomClient derives the session keys
// (SHA-256(ts + alias + randomService + randomClient): AES-128/ECB enc key, HMAC-SHA256 MAC key), and
// serve() checks the x-snbps-mac header, decrypts the call and encrypts and MACs the answer.
package com.snowballtech.transit.rta.api;

import com.snowballtech.charles.http.warp.Request;
import com.snowballtech.charles.http.warp.Response;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaContentVerifierProviderBuilder;
import org.bouncycastle.pkcs.PKCS10CertificationRequest;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.concurrent.Callable;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class Apis {
    private static final Service SERVICE = new Service();

    public static Service getService() {
        return SERVICE;
    }

    public interface Result<T> {
        T getResult();
    }

    public static final class Call<T> {
        private final Callable<T> task;

        Call(Callable<T> task) {
            this.task = task;
        }

        public Result<T> execute() throws IOException {
            try {
                T result = task.call();
                return () -> result;
            } catch (Exception e) {
                throw new IOException(e.getMessage(), e);
            }
        }
    }

    public static final class Service {
        private final KeyPair ca = rsaKeyPair();
        private final KeyPair server = rsaKeyPair();
        private String alias;
        private String randomService;
        private byte[] keyEnc;
        private byte[] keyMac;

        public Call<SignedCert> getSignedCert(String csrBase64) {
            return new Call<>(() -> {
                PKCS10CertificationRequest csr = new PKCS10CertificationRequest(pemToDer(new String(decode(csrBase64), StandardCharsets.UTF_8)));
                if (!csr.isSignatureValid(new JcaContentVerifierProviderBuilder().build(csr.getSubjectPublicKeyInfo()))) {
                    throw new IOException("Bad CSR signature");
                }
                Date now = new Date();
                Date until = new Date(now.getTime() + 365L * 24 * 3600 * 1000);
                X509CertificateHolder cert = new X509v3CertificateBuilder(new X500Name("CN=Stand-in CA"), BigInteger.valueOf(now.getTime()),
                        now, until, csr.getSubject(), csr.getSubjectPublicKeyInfo())
                        .build(new JcaContentSignerBuilder("SHA256withRSA").build(ca.getPrivate()));
                String pem = "-----BEGIN CERTIFICATE-----\n" + Base64.getMimeEncoder().encodeToString(cert.getEncoded()) + "\n-----END CERTIFICATE-----\n";
                return new SignedCert(encode(pem.getBytes(StandardCharsets.UTF_8)), SignedCert.timestampFormat().format(until));
            });
        }

        public Call<ExchangeCert> exchangeCert(String cmCertBase64, String apiPath) {
            return new Call<>(() -> {
                X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509")
                        .generateCertificate(new ByteArrayInputStream(decode(cmCertBase64)));
                cert.verify(ca.getPublic());
                cert.checkValidity();
                alias = cert.getSubjectX500Principal().getName().replaceFirst("^CN=", "");
                randomService = encode(random(12));
                byte[] encrypted = rsa(Cipher.ENCRYPT_MODE, cert.getPublicKey(), randomService.getBytes(StandardCharsets.UTF_8));
                return new ExchangeCert(encode(server.getPublic().getEncoded()), encode(encrypted));
            });
        }

        public Call<Boolean> reportRandomClient(String randomClientBase64, String apiPath) {
            return new Call<>(() -> {
                if (randomService == null) throw new IOException("No key exchange");
                String clientAndTime = new String(rsa(Cipher.DECRYPT_MODE, server.getPrivate(), decode(randomClientBase64)), StandardCharsets.UTF_8);
                String payload = clientAndTime.substring(16) + alias + randomService + clientAndTime.substring(0, 16);
                byte[] digest = MessageDigest.getInstance("SHA-256").digest(payload.getBytes(StandardCharsets.UTF_8));
                keyEnc = Arrays.copyOfRange(digest, 0, 16);
                keyMac = Arrays.copyOfRange(digest, 16, 32);
                return true;
            });
        }

        public Response serve(Request request) throws IOException {
            String mac = request.getHeaders().get("x-snbps-mac");
            if (mac == null) return new Response(answer(request.getBody()).getBytes(StandardCharsets.UTF_8), Collections.emptyMap());
            try {
                byte[] cipher = decode(request.getBody());
                if (keyMac == null || !mac(cipher).equals(mac)) throw new IOException("Bad request MAC");
                String plain = new String(aes(Cipher.DECRYPT_MODE, cipher), StandardCharsets.UTF_8);
                byte[] answer = aes(Cipher.ENCRYPT_MODE, answer(plain).getBytes(StandardCharsets.UTF_8));
                return new Response(("\"" + encode(answer) + "\"").getBytes(StandardCharsets.UTF_8),
                        Collections.singletonMap("x-snbps-mac", Collections.singletonList(mac(answer))));
            } catch (GeneralSecurityException | IllegalArgumentException e) {
                throw new IOException(e.getMessage(), e);
            }
        }

        private static String answer(String request) {
            return "{\"respCode\":\"00000\",\"echo\":" + request + "}";
        }

        private String mac(byte[] cipher) throws GeneralSecurityException {
            String digestHex = String.format("%064x", new BigInteger(1, MessageDigest.getInstance("SHA-256").digest(cipher)));
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(keyMac, "HmacSHA256"));
            return encode(mac.doFinal(digestHex.getBytes(StandardCharsets.UTF_8)));
        }

        private byte[] aes(int mode, byte[] data) throws GeneralSecurityException {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(keyEnc, "AES"));
            return cipher.doFinal(data);
        }
    }

    private static byte[] rsa(int mode, Key key, byte[] data) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(mode, key);
        return cipher.doFinal(data);
    }

    private static KeyPair rsaKeyPair() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            return generator.generateKeyPair();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] random(int size) {
        byte[] bytes = new byte[size];
        new SecureRandom().nextBytes(bytes);
        return bytes;
    }

    private static byte[] pemToDer(String pem) {
        return Base64.getMimeDecoder().decode(pem.replaceAll("-----[^-]+-----", ""));
    }

    private static String encode(byte[] data) {
        return Base64.getEncoder().encodeToString(data);
    }

    private static byte[] decode(String data) {
        return Base64.getDecoder().decode(data);
    }
}
