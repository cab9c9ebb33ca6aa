/*
 * Feeds XmltvParser.parse one small XMLTV document and checks its two results: a map from channel
 * id to display name, and a map from channel id to that channel's programmes. The document holds
 * the cases the parser must handle. These are repeated and blank display names, a duplicate
 * programme, out-of-order starts, unix timestamp attributes beside a bad start string, a stop
 * before its start, an unparsable start, and a programme with no channel.
 */
package com.calbeza.premium.data.xmltv

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class XmltvParserTest {
    /**
     * trimIndent strips the common indent, so the XML declaration is the first thing in the
     * stream, as XML requires.
     */
    private val doc = """
        <?xml version="1.0" encoding="UTF-8"?>
        <tv>
          <channel id="fr.one"><display-name>One HD</display-name><display-name>One</display-name></channel>
          <channel id="fr.two"><display-name>  Two  </display-name></channel>
          <channel id="fr.empty"><display-name></display-name></channel>
          <programme start="20240101120000 +0000" stop="20240101130000 +0000" channel="fr.one">
            <title>Noon News</title><desc>  Headlines  </desc>
          </programme>
          <programme start="20240101100000 +0000" stop="20240101110000 +0000" channel="fr.one">
            <title>Morning</title>
          </programme>
          <programme start="20240101100000 +0000" stop="20240101110000 +0000" channel="fr.one">
            <title>Morning</title>
          </programme>
          <programme start_timestamp="1704110400" stop_timestamp="1704114000" start="garbage" channel="fr.two">
            <title>By timestamp</title><desc></desc>
          </programme>
          <programme start="20240101140000 +0000" stop="20240101130000 +0000" channel="fr.two"><title>Backwards</title></programme>
          <programme start="not a date" stop="20240101130000 +0000" channel="fr.two"><title>No start</title></programme>
          <programme start="20240101140000 +0000" stop="20240101150000 +0000"><title>No channel</title></programme>
        </tv>
    """.trimIndent()

    @Test
    fun parsesChannelsAndProgrammesDroppingInvalidOnes() {
        // The parser reads from an InputStream, here the document's UTF-8 bytes.
        val result = XmltvParser.parse(doc.byteInputStream())

        // first usable display-name wins, trimmed; an empty one names nothing
        assertEquals(mapOf("fr.one" to "One HD", "fr.two" to "Two"), result.idToName)

        val one = result.programmes.getValue("fr.one")
        // duplicates removed and sorted by start
        assertEquals(listOf("Morning", "Noon News"), one.map { it.titleRaw })
        // Start and stop attributes are read with their offset into unix seconds; the two asserted
        // values are 3600 apart, the hour between the attributes.
        assertEquals(1704103200L, one[0].startTimestamp)
        assertEquals(1704106800L, one[0].stopTimestamp)
        assertEquals("Headlines", one[1].descriptionRaw)
        assertNull(one[0].descriptionRaw)

        // unix attributes win over start/stop; backwards and unparsable entries are dropped
        val two = result.programmes.getValue("fr.two")
        assertEquals(listOf("By timestamp"), two.map { it.titleRaw })
        assertEquals(1704110400L, two[0].startTimestamp)
        // An empty desc becomes null, the same as a missing one.
        assertNull(two[0].descriptionRaw)

        // fr.empty has no programmes and so no key, and the programme without a channel attribute
        // is stored under no key.
        assertFalse(result.programmes.containsKey("fr.empty"))
        assertEquals(setOf("fr.one", "fr.two"), result.programmes.keys)
    }
}
