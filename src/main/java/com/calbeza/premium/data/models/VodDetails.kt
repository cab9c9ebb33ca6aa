/*
 * Holds movie detail fields read by Gson, all nullable, and derives one backdrop image and a
 * duration from fields that may arrive in differing JSON shapes.
 */
package com.calbeza.premium.data.models

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

data class VodDetails(
    @SerializedName("plot") val plot: String? = null,
    @SerializedName("cast") val cast: String? = null,
    @SerializedName("director") val director: String? = null,
    @SerializedName("genre") val genre: String? = null,
    @SerializedName("releasedate") val releaseDate: String? = null,
    @SerializedName("rating") val rating: String? = null,
    @SerializedName("duration_secs") val durationSecs: Long? = null,
    @SerializedName("duration") val durationStr: String? = null,
    @SerializedName("movie_image") val movieImage: String? = null,
    @SerializedName("backdrop_path") val backdropRaw: JsonElement? = null,
    @SerializedName("cover_big") val coverBig: String? = null,
    @SerializedName("cover") val cover: String? = null
) {
    // Backdrop may be an array or a single value; otherwise falls back to the first non-blank image field.
    val backdrop: String?
        get() = runCatching {
            // runCatching turns a failing asString conversion, such as an object inside the array,
            // into null.
            when {
                backdropRaw != null && backdropRaw.isJsonArray -> {
                    val arr = backdropRaw.asJsonArray
                    // An empty array yields null here and does not fall through to the image
                    // fields.
                    if (arr.size() > 0) arr[0].asString else null
                }

                // A numeric primitive is returned as its string form.
                backdropRaw != null && backdropRaw.isJsonPrimitive -> backdropRaw.asString
                !movieImage.isNullOrBlank() -> movieImage
                !coverBig.isNullOrBlank() -> coverBig
                !cover.isNullOrBlank() -> cover
                else -> null
            }
        }.getOrNull()

    /**
     * The numeric field wins; otherwise the text is parsed, so " 5400 " gives 5400 and "01:30:00"
     * gives null.
     */
    val durationSeconds: Long?
        get() = durationSecs ?: durationStr
            ?.trim()
            ?.toLongOrNull()

    /**
     * Zero or negative seconds give null; division truncates, so 5400 gives 90 and 119 gives 1.
     */
    val durationMinutes: Long?
        get() = durationSeconds
            ?.takeIf { it > 0 }
            ?.div(60)
}
