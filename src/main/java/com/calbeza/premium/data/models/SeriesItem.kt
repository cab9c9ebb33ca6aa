package com.calbeza.premium.data.models

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

data class SeriesItem(
    @SerializedName("series_id") val id: Int,
    @SerializedName("name") val name: String,
    @SerializedName("cover") val cover: String? = null,
    @SerializedName("category_id") val categoryId: String = "",
    @SerializedName("rating") val rating: String? = null,
    @SerializedName("last_modified") val lastModified: String? = null,
    @SerializedName("backdrop_path") val backdropRaw: JsonElement? = null
) {
    /**
     * Resolve o backdrop do backdropRaw (pode ser String, JsonArray ou null).
     * Sem array nem primitivo, usa cover se não estiver em branco.
     */
    val backdrop: String?
        get() = runCatching {
            // A JSON null is a JsonNull, which is neither array nor primitive, so it falls back to
            // cover.
            when {
                backdropRaw?.isJsonArray == true ->
                    backdropRaw.asJsonArray.takeIf { it.size() > 0 }?.get(0)?.asString
                backdropRaw?.isJsonPrimitive == true ->
                    backdropRaw.asString
                else -> cover.takeIf { !it.isNullOrBlank() }
            }
        }.getOrNull()
}
