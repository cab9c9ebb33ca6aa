/*
 * Carries optional episode metadata; Gson fills thumb from movie_image or any of the listed
 * alternate keys.
 */
package com.calbeza.premium.data.models

import com.google.gson.annotations.SerializedName

data class EpisodeInfo(
    @SerializedName("plot")          val plot: String? = null,
    @SerializedName("duration_secs") val durationSecs: Long? = null,
    @SerializedName("duration")      val durationStr: String? = null,
    @SerializedName(value = "movie_image", alternate = ["cover_big", "cover", "thumbnail", "thumb"])
    val thumb: String? = null
) {
    val durationMinutes: Long? get() {
        // Seconds come from durationSecs, else from parsed durationStr; 150 gives 2 minutes, while
        // zero, negative or unparsable input gives null.
        val secs = durationSecs ?: durationStr?.toLongOrNull()
        return if (secs != null && secs > 0) secs / 60 else null
    }
}
