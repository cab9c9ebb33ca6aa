/*
 * Reads an XMLTV stream and builds, for each channel id, a list of programme entries, plus a map
 * from channel id to its first display name. One pull-parser loop handles every event: START_TAG
 * sets flags and resets state for the element, TEXT appends to the buffer chosen by the flags and
 * currentTag, and END_TAG commits a display name or an EpgEntry. After the loop, each channel's
 * entries are filtered, deduplicated and sorted by start time.
 */
package com.calbeza.premium.data.xmltv

import com.calbeza.premium.data.models.EpgEntry
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserFactory
import java.io.InputStream
import java.text.SimpleDateFormat
import java.util.Locale

object XmltvParser {
    /**
     * Full form is fourteen digits, a space and a numeric offset such as +0000, so the zone in the
     * text sets the instant.
     */
    private val xmltvFormat = SimpleDateFormat("yyyyMMddHHmmss Z", Locale.US)
    /**
     * Fallback with no offset, so the fourteen digits are read in the formatter's own time zone,
     * which is the JVM default.
     */
    private val xmltvFormatNoTz = SimpleDateFormat("yyyyMMddHHmmss", Locale.US)

    private fun parseXmltvDate(raw: String): Long {
        val trimmed = raw.trim()
        // The full format is tried first; if it throws or gives null, only the first 14 characters
        // are parsed, dropping any zone suffix; if both fail the result is 0L, which the final
        // filter discards.
        return (runCatching { xmltvFormat.parse(trimmed)?.time }.getOrNull())
            ?: (runCatching { xmltvFormatNoTz.parse(trimmed.take(14))?.time }.getOrNull())
            ?: 0L
    }

    data class ParseResult(
        val programmes: Map<String, List<EpgEntry>>,
        val idToName: Map<String, String>,
    )

    fun parse(input: InputStream): ParseResult {
        val result = mutableMapOf<String, MutableList<EpgEntry>>()
        val idToName = mutableMapOf<String, String>()

        val factory = XmlPullParserFactory.newInstance()
        factory.isNamespaceAware = false
        val parser = factory.newPullParser()
        /**
         * The stream is decoded as UTF-8 whatever the document's own declaration says.
         */
        parser.setInput(input, "UTF-8")

        var eventType = parser.eventType
        var currentChannel: String? = null
        var currentTitle = ""
        var currentDesc: String? = null
        var currentStart: Long = 0
        var currentStop: Long = 0
        var inProgram = false
        var inChannel = false
        var displayNameBuffer = ""
        var inDisplayName = false
        var currentId: String? = null
        var currentTag: String? = null

        while (eventType != XmlPullParser.END_DOCUMENT) {
            when (eventType) {
                XmlPullParser.START_TAG -> {
                    // currentTag records the latest opened element so TEXT events know where to
                    // append; END_TAG handlers clear it so text after a closing tag is not picked
                    // up.
                    currentTag = parser.name
                    when (currentTag) {
                        "channel" -> {
                            // A channel tag that opens inside a programme is ignored, so programme
                            // state is not disturbed.
                            if (!inProgram) {
                                currentId = parser.getAttributeValue(null, "id")?.trim()
                                displayNameBuffer = ""
                                currentTag = null
                                inChannel = true
                                inDisplayName = false
                            }
                        }
                        "display-name" -> {
                            if (inChannel) {
                                // Only the first usable display-name per channel id is kept
                                val id = currentId
                                // Once an id has a name in idToName, later display-names for that
                                // id are not collected, even under a repeated channel element.
                                inDisplayName = id != null && !idToName.containsKey(id)
                                if (inDisplayName) displayNameBuffer = ""
                            }
                        }
                        "programme" -> {
                            inProgram = true
                            currentChannel = parser.getAttributeValue(null, "channel")
                            // Suporta atributos Unix start_timestamp/stop_timestamp quando presentes
                            val uStart = parser.getAttributeValue(null, "start_timestamp")
                            val uStop = parser.getAttributeValue(null, "stop_timestamp")
                            // The Unix attributes are in seconds and are scaled to milliseconds to
                            // match parseXmltvDate, e.g. "1700000000" becomes 1700000000000;
                            // non-numeric text gives 0 and the entry is later dropped.
                            currentStart = if (!uStart.isNullOrBlank()) {
                                (uStart.trim().toLongOrNull() ?: 0L) * 1000L
                            } else {
                                parseXmltvDate(parser.getAttributeValue(null, "start") ?: "")
                            }
                            currentStop = if (!uStop.isNullOrBlank()) {
                                (uStop.trim().toLongOrNull() ?: 0L) * 1000L
                            } else {
                                parseXmltvDate(parser.getAttributeValue(null, "stop") ?: "")
                            }
                            // Title and description are reset here so text from the previous
                            // programme cannot leak into this one.
                            currentTag = null
                            currentDesc = null
                            currentTitle = ""
                        }
                    }
                }
                XmlPullParser.TEXT -> {
                    val text = parser.text ?: ""
                    when {
                        // A text node can arrive as several TEXT events, so the buffers are
                        // appended to rather than replaced.
                        inChannel && inDisplayName && currentTag == "display-name" -> { displayNameBuffer += text }
                        inProgram -> {
                            when (currentTag) {
                                "title" -> currentTitle += text
                                "desc" -> currentDesc = (currentDesc ?: "") + text
                            }
                        }
                    }
                }
                XmlPullParser.END_TAG -> {
                    when (parser.name) {
                        "channel" -> {
                            displayNameBuffer = ""
                            currentTag = null
                            inChannel = false
                            inDisplayName = false
                            currentId = null
                        }
                        "display-name" -> {
                            val name = displayNameBuffer.trim()
                            val id = currentId
                            // A blank name is not stored, which leaves the id open for a later
                            // display-name in the same channel.
                            if (inDisplayName && id != null && name.isNotEmpty()) {
                                if (!idToName.containsKey(id)) idToName[id] = name
                            }
                            currentTag = null
                            inDisplayName = false
                        }
                        "programme" -> {
                            val channelId = currentChannel
                            if (inProgram && channelId != null) {
                                // Times are divided back to seconds for EpgEntry; a description
                                // that trims to empty becomes null. A programme without a channel
                                // attribute is dropped.
                                result.getOrPut(channelId) { mutableListOf() }.add(
                                    EpgEntry(
                                        currentTitle.trim(),
                                        currentDesc?.trim()?.takeIf { it.isNotEmpty() },
                                        "",
                                        "",
                                        currentStart / 1000,
                                        currentStop / 1000,
                                    )
                                )
                            }
                            currentTag = null
                            inProgram = false
                        }
                        else -> {
                            // Closing any other tag inside a programme or channel clears
                            // currentTag, so whitespace between, say, the title close and the desc
                            // open is not added to the title.
                            if (inProgram || inChannel) currentTag = null
                        }
                    }
                }
            }
            eventType = parser.next()
        }

        // Descarta entradas inválidas, remove duplicados e ordena por startTimestamp
        val sorted = result.mapValues { (_, entries) ->
            entries
                .asSequence()
                .filter { it.startTimestamp > 0 && it.stopTimestamp > it.startTimestamp }
                .distinctBy { Triple(it.startTimestamp, it.stopTimestamp, it.titleRaw) }
                .sortedBy { it.startTimestamp }
                .toList()
        }.filterValues { it.isNotEmpty() }
        /**
         * A channel whose entries all fail the filter is left out of programmes, but its id can
         * still appear in idToName.
         */
        return ParseResult(programmes = sorted, idToName = idToName)
    }
}
