/*
 * Keeps RSA key pairs and X.509 certificates in two in-memory maps keyed by alias, next to
 * stateless AES, RSA and HMAC-SHA256 helpers. generateKeyPair must run for an alias before
 * decryptWithPrivateKey can use it, and createCsr signs a PEM request with such a pair.
 * importCertificate must come before exportCertificate for the same alias.
 */
package unnamed

import org.bouncycastle.asn1.x500.X500Name
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder
import org.bouncycastle.pkcs.jcajce.JcaPKCS10CertificationRequestBuilder
import java.security.Key
import java.security.KeyFactory
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.SecureRandom
import java.security.cert.Certificate
import java.security.cert.CertificateFactory
import java.security.spec.X509EncodedKeySpec
import java.util.Base64
import javax.crypto.Cipher
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/** Key material for CmSessionInterceptor, held in memory by alias: RSA key pairs, certificates. */
object CryptoUtil {
    private val keyPairs = HashMap<String, KeyPair>()
    private val certificates = HashMap<String, Certificate>()
    private val random = SecureRandom()
    private const val CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789"

    fun getCertificate(alias: String): Certificate? = certificates[alias]

    fun importCertificate(alias: String, pem: String) {
        certificates[alias] = CertificateFactory.getInstance("X.509").generateCertificate(pem.byteInputStream())
    }

    /**
     * getValue throws NoSuchElementException for an alias that was never imported, whereas
     * getCertificate returns null for it.
     */
    fun exportCertificate(alias: String): String = pem("CERTIFICATE", certificates.getValue(alias).encoded)

    /**
     * A later call with the same alias replaces the stored pair.
     */
    fun generateKeyPair(alias: String): KeyPair =
        KeyPairGenerator.getInstance("RSA").apply { initialize(2048) }.generateKeyPair().also { keyPairs[alias] = it }

    fun createCsr(keyPair: KeyPair, alias: String): String = pem(
        "CERTIFICATE REQUEST",
        JcaPKCS10CertificationRequestBuilder(X500Name("CN=$alias"), keyPair.public)
            .build(JcaContentSignerBuilder("SHA256withRSA").build(keyPair.private)).encoded
    )

    fun decryptWithPrivateKey(alias: String, data: ByteArray): ByteArray =
        rsa(Cipher.DECRYPT_MODE, keyPairs.getValue(alias).private, data)

    /**
     * publicKey must be Base64 of a DER SubjectPublicKeyInfo with no PEM lines, since the basic
     * decoder rejects line breaks. With PKCS#1 padding, a 2048-bit key accepts at most 256 - 11 =
     * 245 bytes of UTF-8 data.
     */
    fun encryptWithPublicKey(publicKey: String, data: String): ByteArray = rsa(
        Cipher.ENCRYPT_MODE,
        KeyFactory.getInstance("RSA").generatePublic(X509EncodedKeySpec(Base64Util.decode(publicKey))),
        data.toByteArray()
    )

    /**
     * Each character is drawn uniformly from the 62 in CHARS.
     */
    fun randomString(length: Int): String = String(CharArray(length) { CHARS[random.nextInt(CHARS.length)] })

    fun encrypt(keyHex: String, plaintext: String): ByteArray = aes(Cipher.ENCRYPT_MODE, keyHex, plaintext.toByteArray())

    fun decrypt(keyHex: String, cipher: ByteArray): String = String(aes(Cipher.DECRYPT_MODE, keyHex, cipher))

    fun mac(key: ByteArray, data: ByteArray): ByteArray =
        Mac.getInstance("HmacSHA256").apply { init(SecretKeySpec(key, "HmacSHA256")) }.doFinal(data)

    /**
     * The hex key must decode to 16, 24 or 32 bytes, that is 32, 48 or 64 hex digits. PKCS5
     * padding always adds at least one byte, so a 16-byte plaintext encrypts to 32 bytes and a
     * 20-byte one also to 32.
     */
    private fun aes(mode: Int, keyHex: String, data: ByteArray): ByteArray =
        Cipher.getInstance("AES/ECB/PKCS5Padding").apply { init(mode, SecretKeySpec(HexUtil.fromHex(keyHex), "AES")) }.doFinal(data)

    private fun rsa(mode: Int, key: Key, data: ByteArray): ByteArray =
        Cipher.getInstance("RSA/ECB/PKCS1Padding").apply { init(mode, key) }.doFinal(data)

    /**
     * The MIME encoder wraps the body at 76 characters with CRLF, while the BEGIN and END lines
     * end in a bare newline.
     */
    private fun pem(type: String, der: ByteArray): String =
        "-----BEGIN $type-----\n" + Base64.getMimeEncoder().encodeToString(der) + "\n-----END $type-----\n"
}
