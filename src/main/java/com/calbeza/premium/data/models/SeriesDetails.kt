package com.calbeza.premium.data.models

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

data class SeriesDetails(
    @SerializedName("name") val name: String? = null,
    @SerializedName("plot") val plot: String? = null,
    @SerializedName("cast") val cast: String? = null,
    @SerializedName("genre") val genre: String? = null,
    @SerializedName("cover") val cover: String? = null,
    @SerializedName("rating") val rating: String? = null,
    @SerializedName("backdrop_path") val backdrop: JsonElement? = null
) {
    /**
     * backdrop_path arrives as either an array or a single string; only the first array entry is
     * used. Null when it is missing or empty.
     */
    val safeBackdrop: String?
        get() = runCatching {
            when {
                backdrop?.isJsonArray == true -> backdrop.asJsonArray.takeIf { it.size() > 0 }?.get(0)?.asString
                backdrop?.isJsonPrimitive == true -> backdrop.asString
                else -> null
            }
        }.getOrNull()
}
