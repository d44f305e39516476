/*
 * Encodes byte arrays as standard Base64 text through java.util.Base64.
 */
package app.encoding

import java.util.Base64

enum class ByteEncoding(private val encoder: Base64.Encoder) {
    BASE64(Base64.getEncoder());

    fun encode(bytes: ByteArray): String = encoder.encodeToString(bytes)
}
