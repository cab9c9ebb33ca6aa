/*
 * Formats one byte as two lowercase hex digits; the 0xFF mask makes -1 give ff.
 */
package com.calbeza.premium.data.repository

private object AccountHashByteFormatter : (Byte) -> CharSequence {
    override fun invoke(it: Byte): CharSequence = "%02x".format(it.toInt() and 0xFF)
}
