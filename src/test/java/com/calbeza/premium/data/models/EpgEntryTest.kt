/*
 * Checks how EpgEntry turns raw guide fields into display values. Title and description given as
 * Base64 are decoded when the bytes are UTF-8 text and kept raw otherwise. A blank title gets a
 * placeholder and a blank description becomes null. Start and stop come from unix-second
 * timestamps or from date strings. Each assertion builds its own entry, so no state is shared
 * between cases.
 */
package com.calbeza.premium.data.models

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Base64

@RunWith(RobolectricTestRunner::class)
class EpgEntryTest {
    /**
     * Encodes the UTF-8 bytes of s with the standard Base64 alphabet, the form the entry's raw
     * fields may carry.
     */
    private fun b64(s: String) = Base64.getEncoder().encodeToString(s.toByteArray())

    @Test
    fun decodesBase64TextAndKeepsPlainText() {
        val entry = EpgEntry(titleRaw = b64("Journal de 20h"), descriptionRaw = b64("Les titres — édition"))
        assertEquals("Journal de 20h", entry.title)
        assertEquals("Les titres — édition", entry.description)

        // not Base64, or bytes that are not UTF-8: the raw text stays
        assertEquals("Hello world!", EpgEntry(titleRaw = "Hello world!").title)
        // These two bytes give a valid Base64 string whose decoded bytes are not valid UTF-8, so
        // the entry must fall back to the encoded text itself.
        val notUtf8 = Base64.getEncoder().encodeToString(byteArrayOf(0xC3.toByte(), 0x28))
        assertEquals(notUtf8, EpgEntry(titleRaw = notUtf8).title)

        // blank title and description
        assertEquals("Programme inconnu", EpgEntry(titleRaw = "  ").title)
        assertNull(EpgEntry(descriptionRaw = "").description)
    }

    @Test
    fun timesComeFromTimestampsOrTheStringsAndAiringIsHalfOpen() {
        val nowSec = System.currentTimeMillis() / 1000
        // Seconds one minute either side of now: start is scaled by 1000 to millis, and now lies
        // inside the interval.
        val airing = EpgEntry(startTimestamp = nowSec - 60, stopTimestamp = nowSec + 60)
        assertEquals((nowSec - 60) * 1000, airing.startMillisValue)
        assertTrue(airing.isCurrentlyAiring)
        // A stop one second in the past ends the interval before now, so the entry is not airing.
        assertFalse(EpgEntry(startTimestamp = nowSec - 120, stopTimestamp = nowSec - 1).isCurrentlyAiring)

        // Without timestamps the times are parsed from the strings; 20:15 to 21:00 is 45 minutes,
        // or 2 700 000 ms.
        val fromStrings = EpgEntry(start = "2024-01-01 20:15:00", end = "2024-01-01 21:00:00")
        assertEquals("20:15", fromStrings.startTimeFormatted)
        assertEquals("21:00", fromStrings.endTimeFormatted)
        assertEquals(45 * 60 * 1000L, fromStrings.stopMillisValue!! - fromStrings.startMillisValue!!)

        val unknown = EpgEntry(start = "soon")
        assertNull(unknown.startMillisValue)
        assertEquals("", unknown.startTimeFormatted)
        assertFalse(unknown.isCurrentlyAiring)
    }
}
