package com.calbeza.premium.data.models

import com.google.gson.annotations.SerializedName

data class SeriesDetails(
    @SerializedName("plot") val plot: String? = null,
    @SerializedName("cast") val cast: String? = null,
    @SerializedName("genre") val genre: String? = null,
    @SerializedName("cover") val cover: String? = null,
    @SerializedName("rating") val rating: String? = null,
    @SerializedName("backdrop_path") val backdrop: List<String>? = null
) {
    /**
     * Only the first backdrop entry is used; null when the list is missing or empty.
     */
    val safeBackdrop: String?
        get() = backdrop?.firstOrNull()
}
