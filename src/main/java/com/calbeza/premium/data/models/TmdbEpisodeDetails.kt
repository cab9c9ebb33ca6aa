/*
 * Reads an episode's number and still path from JSON, then derives a full image URL.
 */
package com.calbeza.premium.data.models

import com.google.gson.annotations.SerializedName

data class TmdbEpisodeDetails(
    @SerializedName("episode_number")
    val episodeNumber: Int = 0,
    @SerializedName("still_path")
    val stillPath: String? = null
) {
    /**
     * Null when the path is null or blank; "/a.jpg" becomes the w500 URL ending "/a.jpg".
     */
    val stillUrl: String?
        get() = stillPath?.takeIf { it.isNotBlank() }?.let { "https://image.tmdb.org/t/p/w500$it" }
}
