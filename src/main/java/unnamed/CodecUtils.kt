/*
 * Stateless helpers that convert bytes to Base64 or to uppercase hex and back, hash with SHA-256,
 * and format dates as 14-digit UTC timestamps.
 */
package unnamed

import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.Base64
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/** Standard Base64 without line breaks. */
object Base64Util {
    fun encode(data: ByteArray): ByteArray = Base64.getEncoder().encode(data)

    fun encodeToString(data: ByteArray): String = Base64.getEncoder().encodeToString(data)

    fun decode(data: String): ByteArray = Base64.getDecoder().decode(data)
}

object HexUtil {
    /**
     * Each byte becomes two digits, so 10 gives 0A and -1 gives FF.
     */
    fun toHex(data: ByteArray): String = data.joinToString("") { "%02X".format(it) }

    /**
     * The length is halved rounding down, so "ABC" reads only "AB" and yields one byte; a pair
     * that is not hex throws NumberFormatException.
     */
    fun fromHex(hex: String): ByteArray = ByteArray(hex.length / 2) { hex.substring(it * 2, it * 2 + 2).toInt(16).toByte() }
}

object DigestUtil {
    fun digest(data: ByteArray): ByteArray? = MessageDigest.getInstance("SHA-256").digest(data)
}

/** yyyyMMddHHmmss in UTC, the form the transit server reads. */
object TimestampFormatter {
    /**
     * A new formatter is built on each call because SimpleDateFormat is not thread-safe; the epoch
     * formats as 19700101000000.
     */
    fun format(date: Date): String =
        SimpleDateFormat("yyyyMMddHHmmss", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }.format(date)

    fun now(): String = format(Date())
}
