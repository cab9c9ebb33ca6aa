/*
 * Formats one byte as two lowercase hex digits, so -1 becomes "ff".
 */
package com.calbeza.premium.viewmodels

object HashPinByteFormatter : (Byte) -> CharSequence {
    override fun invoke(byte: Byte): CharSequence {
        return "%02x".format(byte)
    }
}
