/*
 * Gson model of one programme-guide entry whose display values are worked out on each read. Title
 * and description go through a Base64 decode attempt. Times come from Unix-second fields, or from
 * date strings when those are missing. The formatted times and the airing check build on the
 * resulting millisecond values, and since nothing is cached, every getter call decodes or parses
 * again.
 */
package com.calbeza.premium.data.models

import android.util.Base64

import com.google.gson.annotations.SerializedName

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

data class EpgEntry(
    @SerializedName("title") val titleRaw: String? = null,
    @SerializedName("description") val descriptionRaw: String? = null,
    @SerializedName("start") val start: String? = null,
    @SerializedName("end") val end: String? = null,
    @SerializedName("start_timestamp") val startTimestamp: Long = 0L,
    @SerializedName("stop_timestamp") val stopTimestamp: Long = 0L
) {
    companion object {
        /**
         * A new formatter per call avoids sharing SimpleDateFormat, which is not thread-safe. It
         * parses in the device's default time zone.
         */
        private fun epgDateFormat() = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        private fun epgTimeFormat() = SimpleDateFormat("HH:mm", Locale.getDefault())

        // EPG text may be Base64-encoded; falls back to the raw text when decoding fails or yields garbage.
        private fun decodeEpgText(raw: String?): String {
            val value = raw.orEmpty()
            if (value.isBlank()) return value
            return runCatching {
                val bytes = Base64.decode(value, Base64.DEFAULT)
                // U+FFFD appears when the decoded bytes are not valid UTF-8; that case is treated
                // as text that was never Base64.
                String(bytes, Charsets.UTF_8).takeIf { it.isNotBlank() && !it.contains('\uFFFD') } ?: value
            }.getOrDefault(value)
        }
    }

    val title: String
        get() = decodeEpgText(titleRaw).ifBlank { "Programme inconnu" }

    val description: String?
        get() = decodeEpgText(descriptionRaw).ifBlank { null }

    val startMillisValue: Long?
        get() {
            // A timestamp of zero or less counts as absent. Seconds become milliseconds, so 90
            // gives 90000.
            if (startTimestamp > 0) return startTimestamp * 1000
            // Gives null when the string is null, blank or cannot be parsed.
            return runCatching { start?.takeIf { it.isNotBlank() }?.let { epgDateFormat().parse(it)?.time } }.getOrNull()
        }

    val stopMillisValue: Long?
        get() {
            if (stopTimestamp > 0) return stopTimestamp * 1000
            return runCatching { end?.takeIf { it.isNotBlank() }?.let { epgDateFormat().parse(it)?.time } }.getOrNull()
        }

    /**
     * Gives an empty string when the time is unknown.
     */
    val startTimeFormatted: String get() = startMillisValue?.let { epgTimeFormat().format(Date(it)) }.orEmpty()
    val endTimeFormatted: String get() = stopMillisValue?.let { epgTimeFormat().format(Date(it)) }.orEmpty()

    val isCurrentlyAiring: Boolean
        get() {
            val s = startMillisValue
            val e = stopMillisValue
            val now = System.currentTimeMillis()
            // The interval is half-open, so a programme ending exactly now is not airing, and
            // back-to-back entries never both match. A missing start or end always gives false.
            return s != null && e != null && now >= s && now < e
        }
}
