/*
 * Wraps calls to the listed signed endpoints in an encrypted session, and passes any other URL
 * through untouched. For a matching request it may clear the session keys, and it runs a
 * certificate exchange whenever either key is missing. It then encrypts the body and adds a MAC
 * header before sending. After the call it puts the plaintext back into the request, then checks
 * and decrypts the response. The fields cmCert, sessionKeyEnc and sessionKeyMac hold state that
 * later calls reuse, so keys must exist before any encrypt, MAC or decrypt step runs.
 */
package unnamed

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.snowballtech.charles.http.intercept.IInterceptChain
import com.snowballtech.charles.http.intercept.IInterceptor
import com.snowballtech.charles.http.warp.Request
import com.snowballtech.charles.http.warp.Response
import com.snowballtech.logan.Logan
import com.snowballtech.transit.rta.TransitErrorCode
import com.snowballtech.transit.rta.TransitException
import com.snowballtech.transit.rta.api.Apis
import com.snowballtech.transit.rta.api.ExchangeCert
import com.snowballtech.transit.rta.api.SignedCert
import com.snowballtech.transit.rta.utils.AppUtils
import java.io.IOException
import java.security.cert.X509Certificate
import java.util.Locale

class CmSessionInterceptor(val gson: Gson) : IInterceptor {


    companion object {
        /**
         * Paths are matched as substrings of the request URL, and the first entry found wins.
         */
        val signedPaths = arrayOf(
            "/v2/command/execute",
            "/v2/cardPay/sendOtp",
            "/v2/cardPay/linkCard",
            "/v2/cardPay/unlinkCard",
            "/v2/cardPay/getLinkToken",
            "/v2/cardPay/queryLinkCards"
        )
    }

    /**
     * Holds the certificate last fetched from the network, and resolveCmCert checks it before the
     * copy on disk.
     */
    var cmCert: SignedCert? = null
    /**
     * Session keys are hex strings, and null or blank means the next signed call must run
     * exchangeKeys.
     */
    var sessionKeyEnc: String? = null
    var sessionKeyMac: String? = null

    fun clearSessionKeys() {
        Logan.debug("Clean up the key")
        sessionKeyEnc = null
        sessionKeyMac = null
    }

    /**
     * Any keystore exception, or an entry that is not an X509Certificate, gives null, which makes
     * resolveCmCert fall back to the network.
     */
    fun loadSignedCert(): SignedCert? {
        val cmCert = try {
            CryptoUtil.getCertificate("SnbCMCert")
        } catch (e: Exception) {
            null
        }
        if (cmCert !is X509Certificate) return null
        return SignedCert(
            Base64Util.encodeToString(CryptoUtil.exportCertificate("SnbCMCert").toByteArray()),
            TimestampFormatter.format(cmCert.notAfter)
        )
    }

    /**
     * For /v2/command/execute, keys are renewed only when the JSON body's currentStep equals "1".
     * For every other path the check is always true, because intercept only passes a path taken
     * from signedPaths, so those requests get fresh keys on each call.
     */
    fun needsNewKeys(signedPath: String, requestBody: String): Boolean {
        return if (signedPath == "/v2/command/execute") {
            val bodyMap: Map<String, Any> = gson.fromJson(requestBody, object : TypeToken<Map<String, Any>>() {}.type)
            (bodyMap["currentStep"] as String) == "1"
        } else {
            signedPaths.contains(signedPath)
        }
    }

    /**
     * Repeats the computeMac scheme over the Base64-decoded response bytes and compares the Base64
     * results as strings, so sessionKeyMac must already be set.
     */
    fun verifyMac(data: String, cmac: String): Boolean {
        val dataBytes = Base64Util.decode(data)
        val digest = HexUtil.toHex(DigestUtil.digest(dataBytes)!!).lowercase(Locale.ENGLISH)
        val mac = CryptoUtil.mac(HexUtil.fromHex(sessionKeyMac!!), digest.toByteArray())
        return Base64Util.encodeToString(mac) == cmac
    }

    override fun intercept(chain: IInterceptChain): Response {
        // Locking on the Unit singleton makes every call wait for the others, across all
        // instances, so the shared key fields cannot change halfway through a request.
        synchronized(Unit) {
            val request = chain.requestWrap
            val signedPath = signedPaths.firstOrNull { request.url.contains(it) } ?: return chain.proceed(request)

            if (needsNewKeys(signedPath, request.body)) clearSessionKeys()

            // Runs when the keys were just cleared or were never set; a failed exchange throws
            // before either field is assigned.
            if (sessionKeyEnc.isNullOrBlank() || sessionKeyMac.isNullOrBlank()) {
                val (enc, mac) = exchangeKeys(signedPath)
                sessionKeyEnc = enc
                sessionKeyMac = mac
            }

            // The order matters: the body is encrypted for sending, restored to plaintext for the
            // caller afterwards, and only then is the response checked and decrypted with the same
            // keys.
            encryptRequest(request)
            val response = chain.proceed(request)
            decryptRequest(request)
            return decryptResponse(response)
        }
    }

    /**
     * Resolves a certificate, asks the server for an exchange certificate, derives keys locally
     * and reports the encrypted client random. Any failure along the way becomes a
     * TransitException with ERROR_NET.
     */
    fun exchangeKeys(signedPath: String): Pair<String, String> {
        return try {
            val cmCertBase64 = resolveCmCert(cmCert)
            val exchangeCert = requestExchangeCert(cmCertBase64, signedPath)
            val (sessionKeyEnc, sessionKeyMac, randomClientWithTimestamp) = deriveSessionKeys(exchangeCert)
            reportClientRandom(randomClientWithTimestamp, signedPath)
            sessionKeyEnc to sessionKeyMac
        } catch (e: Exception) {
            Logan.error(e)
            throw TransitException(TransitErrorCode.ERROR_NET, e.message)
        }
    }

    /**
     * The Base64 payload is decoded to text before it is imported under the same alias that
     * loadSignedCert reads.
     */
    fun importCmCert(cert: SignedCert) {
        val bytes = Base64Util.decode(cert.certCMBase64)
        val certStr = String(bytes)
        Logan.error("importCertToKeyStore cmCert:\n$certStr")
        CryptoUtil.importCertificate("SnbCMCert", certStr)
        CryptoUtil.exportCertificate("SnbCMCert")
    }

    /**
     * Creates a key pair and CSR under the app key alias, then sends the Base64 CSR. The response
     * is cached and imported before availableCert is checked, and a null availableCert raises an
     * IOException.
     */
    fun fetchCmCertFromNet(): String {
        Logan.debug("getSignedCertFromNet")
        val csr = CryptoUtil.createCsr(CryptoUtil.generateKeyPair(AppUtils.getKeyAlias()), AppUtils.getKeyAlias())
        val cmCert = Apis.getService()
            .getSignedCert(String(Base64Util.encode(csr.toByteArray())))
            .execute()
            .getResult()

        val signedCert = cmCert.availableCert

        this.cmCert = cmCert
        importCmCert(cmCert)

        if (signedCert == null) {
            throw IOException("Failed to get cm cert")
        }
        return signedCert
    }

    /**
     * Tries the cached certificate first, then the keystore, and goes to the network only when
     * availableCert is null or blank.
     */
    fun resolveCmCert(signedCert: SignedCert?): String {
        val actualCmCert = signedCert?.also { cm ->
            Logan.debug("The SignedCert from flash\n$cm")
        } ?: loadSignedCert().also { cm ->
            Logan.debug("The SignedCert from disk\n$cm")
        }
        Logan.debug("cmCert:$actualCmCert")

        val availableCert = actualCmCert?.availableCert
        return if (availableCert.isNullOrBlank()) {
            fetchCmCertFromNet()
        } else {
            availableCert
        }
    }

    fun reportClientRandom(randomClient: String, signedPath: String) {
        Apis.getService().reportRandomClient(randomClient, signedPath)
            .execute()
            .getResult()
    }

    fun requestExchangeCert(cmCertBase64: String, signedPath: String): ExchangeCert {
        return Apis.getService().exchangeCert(cmCertBase64, signedPath)
            .execute()
            .getResult()
    }

    /** Encrypts an outgoing request body and appends the MAC header. */
    fun encryptRequest(request: Request) {
        try {
            val body = request.body

            // The MAC is computed over the raw encrypted bytes, not over the Base64 text placed in
            // the body.
            val encryptBytes = CryptoUtil.encrypt(sessionKeyEnc!!, body)
            val requestBody = Base64Util.encodeToString(encryptBytes)
            Logan.debug("Request Body Encrypt >>>\n$requestBody")

            request.body = requestBody
            request.addHeader("x-snbps-mac", computeMac(encryptBytes))
        } catch (e: Exception) {
            Logan.error(e)
            throw IOException(e.message)
        }
    }

    /** Derives the session encryption key, MAC key and the encrypted client random for a session. */
    fun deriveSessionKeys(exchangeCert: ExchangeCert): Triple<String, String, String> {
        // randomService is decrypted with the private key under the app key alias, the one whose
        // CSR produced the certificate.
        val publicKey = exchangeCert.publicKey
        val randomService = String(
            CryptoUtil.decryptWithPrivateKey(AppUtils.getKeyAlias(), Base64Util.decode(exchangeCert.randomEncryptedBase64))
        )
        val randomClient = CryptoUtil.randomString(16)
        val timestamp = TimestampFormatter.now()
        // With a 32-byte digest, bytes 0–15 become the 32-hex-character encryption key and bytes
        // 16–31 become the MAC key.
        val keyMaterial = timestamp + AppUtils.getKeyAlias() + randomService + randomClient
        val keyDigest = DigestUtil.digest(keyMaterial.toByteArray())!!
        val sessionKeyEnc = HexUtil.toHex(keyDigest.copyOfRange(0, 16))
        val sessionKeyMac = HexUtil.toHex(keyDigest.copyOfRange(16, keyDigest.size))
        // The timestamp goes along with randomClient, so the receiver gets both values that feed
        // keyMaterial.
        val randomClientWithTimestamp = randomClient + timestamp

        Logan.debug(
            "+\n" + """
            publicKey:$publicKey
        """.trimIndent()
        )

        // Only the holder of the exchange certificate's private key can read the client random.
        val randomClientEncrypted = CryptoUtil.encryptWithPublicKey(publicKey, randomClientWithTimestamp)

        return Triple(sessionKeyEnc, sessionKeyMac, Base64Util.encodeToString(randomClientEncrypted))

    }

    /** MAC over the lowercase hex digest of [encryptedData], keyed by the current session MAC key. */
    fun computeMac(encryptedData: ByteArray): String {
        val digest = HexUtil.toHex(DigestUtil.digest(encryptedData)!!).lowercase(Locale.ENGLISH)
        return Base64Util.encodeToString(
            CryptoUtil.mac(HexUtil.fromHex(sessionKeyMac!!), digest.toByteArray())
        )
    }

    /** Verifies and decrypts the response body using the current session keys. */
    fun decryptResponse(response: Response): Response {
        try {
            // Every double quote is removed, so a body delivered as a JSON string literal reduces
            // to bare Base64.
            val data = response.data.replace("\"", "")
            Logan.debug("Response Body Encrypt >>>\n$data")

            // A missing header turns into the text "null", which fails the comparison.
            if (!verifyMac(data, response.headers["x-snbps-mac"]?.get(0).toString())) {
                throw IOException("Failed to verify mac")
            }

            val dataBytes = Base64Util.decode(data)
            val bodyStr = CryptoUtil.decrypt(sessionKeyEnc!!, dataBytes)

            // Only the body is replaced; the other fields come from copy.
            return response.copy(body = bodyStr.toByteArray())
        } catch (e: Exception) {
            Logan.error(e)
            throw IOException(e.message)
        }
    }

    /** Restores the plaintext body of [request] after it has been sent. */
    fun decryptRequest(request: Request) {
        try {
            // Reverses encryptRequest, and a decode or decrypt failure is rethrown as an
            // IOException.
            val originBody = Base64Util.decode(request.body)
            request.body = CryptoUtil.decrypt(sessionKeyEnc!!, originBody)
        } catch (e: Exception) {
            Logan.error(e)
            throw IOException(e.message)
        }
    }

}
