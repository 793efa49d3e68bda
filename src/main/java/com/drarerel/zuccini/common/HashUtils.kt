/*
 * Hashes a string with SHA-1, SHA-256 or SHA-512 into uppercase hex; each public function just
 * names the algorithm for one shared helper.
 */
package com.drarerel.zuccini.common

import java.security.MessageDigest

object HashUtils {

    fun sha1(input: String): String = hashString("SHA-1", input)

    fun sha256(input: String): String = hashString("SHA-256", input)

    fun sha512(input: String): String = hashString("SHA-512", input)

    private fun hashString(type: String, input: String): String {
        val HEX_CHARS = "0123456789ABCDEF"
        val bytes = MessageDigest
                .getInstance(type)
                .digest(input.toByteArray())
        val result = StringBuilder(2 * bytes.size)

        for (i in bytes.indices) {
            val b = bytes[i].toInt()
            // Masking drops sign bits: byte -85 (0xAB) shifted gives -6, and 0x0f keeps 0xA.
            result.append(HEX_CHARS[b shr 4 and 0x0f])
            result.append(HEX_CHARS[b and 0x0f])
        }

        return result.toString()
    }
}
