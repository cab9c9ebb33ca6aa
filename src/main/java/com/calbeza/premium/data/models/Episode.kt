/*
 * Holds one series episode parsed by Gson, exposing its loosely typed episode number as an Int and
 * a stream URL built from id and extension (default mp4).
 */
package com.calbeza.premium.data.models

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

data class Episode(
    @SerializedName("id")                 val id: String,
    @SerializedName("episode_num")        val numberRaw: JsonElement? = null,
    @SerializedName("title")              val title: String? = null,
    @SerializedName("container_extension") val ext: String = "mp4",
    @SerializedName("info")               val info: EpisodeInfo? = null
) {
    val number: Int get() = runCatching {
        val raw = numberRaw
        when {
            // Null, objects, arrays, booleans and unparsable strings give 0 ("5" gives 5, "5a"
            // gives 0); getOrDefault turns any accessor exception into 0.
            raw == null || !raw.isJsonPrimitive -> 0
            raw.asJsonPrimitive.isNumber        -> raw.asJsonPrimitive.asInt
            raw.asJsonPrimitive.isString        -> raw.asJsonPrimitive.asString.toIntOrNull() ?: 0
            else                                -> 0
        }
    }.getOrDefault(0)

    /**
     * Builds server/series/username/password/id.ext; server needs no trailing slash or the path
     * gets "//".
     */
    fun streamUrl(server: String, username: String, password: String): String =
        "$server/series/$username/$password/$id.$ext"
}
