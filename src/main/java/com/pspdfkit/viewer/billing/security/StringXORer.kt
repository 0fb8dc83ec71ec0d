/*
 * XORs a string's bytes with a repeating key and Base64-encodes the result; decode reverses both
 * steps with the same key, as XOR undoes itself.
 */
package com.pspdfkit.viewer.billing.security

import java.util.regex.Pattern
import kotlin.experimental.xor

class StringXORer {
    fun encode(source: String, key: String): String {
        return base64Encode(xorWithKey(source.toByteArray(), key.toByteArray()))
    }

    fun decode(source: String, key: String): String {
        return String(xorWithKey(base64Decode(source), key.toByteArray()))
    }

    private fun xorWithKey(source: ByteArray, key: ByteArray): ByteArray {
        val out = ByteArray(source.size)

        for (i in source.indices) {
            // Key bytes wrap around: with a 3-byte key, source byte 4 uses key byte 1 (4 % 3).
            out[i] = (source[i] xor key[i % key.size])
        }
        return out
    }

    private fun base64Encode(source: ByteArray): String {
        var base64 = android.util.Base64.encodeToString(source, android.util.Base64.DEFAULT)
        // DEFAULT output is line-wrapped, so all whitespace is removed to give one unbroken
        // string.
        base64 = Pattern.compile("\\s").matcher(base64).replaceAll("")
        return base64
    }

    private fun base64Decode(source: String): ByteArray {
        try {
            return android.util.Base64.decode(source, android.util.Base64.DEFAULT)
        } catch (e: IllegalArgumentException) {
            throw RuntimeException(e)
        }
    }
}
