/*
 * Holds series details and episodes keyed by season-number strings, with null-safe, integer-based
 * season access.
 */
package com.calbeza.premium.data.models

import com.google.gson.annotations.SerializedName

data class SeriesInfo(
    @SerializedName("info") val info: SeriesDetails? = null,
    @SerializedName("episodes") val episodes: Map<String, List<Episode>>? = null
) {
    val safeEpisodes: Map<String, List<Episode>>
        get() = episodes ?: emptyMap()

    /**
     * Non-numeric keys are dropped; sorting is numeric, so 10 follows 2.
     */
    val seasons: List<Int>
        get() = safeEpisodes.keys.mapNotNull { it.toIntOrNull() }.sorted()

    fun episodesForSeason(season: Int): List<Episode> =
        safeEpisodes[season.toString()] ?: emptyList()
}
