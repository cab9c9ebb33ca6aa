/*
 * Describes a live channel parsed by Gson and builds its live (.ts) and timeshift URLs; catch-up
 * counts as available when tv_archive is 1 or the archive duration string parses to a positive day
 * count.
 */
package com.calbeza.premium.data.models

import com.google.gson.annotations.SerializedName
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

data class LiveStream(
    @SerializedName("stream_id")             val id: Int,
    @SerializedName("name")                  val name: String,
    @SerializedName("stream_icon")           val logo: String? = null,
    @SerializedName("category_id")           val categoryId: String = "",
    @SerializedName("epg_channel_id")        val epgId: String? = null,
    @SerializedName("tv_archive")            val tvArchive: Int = 0,
    @SerializedName("tv_archive_duration")   val tvArchiveDurationRaw: String? = null
) {
    fun streamUrl(server: String, username: String, password: String): String =
        "$server/live/$username/$password/$id.ts"

    // Archive length in days; 0 when missing or not a number
    val archiveDurationDays: Int
        get() = tvArchiveDurationRaw?.trim()?.toIntOrNull() ?: 0

    val hasCatchUp: Boolean
        get() = tvArchive == 1 || archiveDurationDays > 0

    fun catchupUrl(server: String, username: String, password: String, startTimestamp: Long, stopTimestamp: Long): String {
        // Spans under 60 seconds, including stop before start, are raised to 60, so the minimum is
        // 1 minute; 5400 seconds gives 90.
        val durationMin = (stopTimestamp - startTimestamp).coerceAtLeast(60L) / 60
        // Start is in Unix seconds, scaled to milliseconds for Date, and is formatted in the
        // device's default time zone.
        val dateStr = SimpleDateFormat("yyyy-MM-dd:HH-mm", Locale.getDefault())
            .format(Date(startTimestamp * 1000))
        return "$server/timeshift/$username/$password/$durationMin/$dateStr/$id.ts"
    }
}
