/*
 * Maps one Gson-decoded video-on-demand entry and derives a playback URL and backdrop image URLs
 * from its fields. The backdrop_path value can arrive as a JSON array or as a single primitive, so
 * both backdrop getters check the shape of backdropRaw first. Any parsing failure makes them
 * return null.
 */
package com.calbeza.premium.data.models

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

data class VodStream(
    @SerializedName("stream_id") val id: Int,
    @SerializedName("name") val name: String,
    @SerializedName("stream_icon") val cover: String? = null,
    @SerializedName("category_id") val categoryId: String = "",
    @SerializedName("rating") val rating: String? = null,
    @SerializedName("year") val year: String? = null,
    @SerializedName("added") val added: String? = null,
    @SerializedName("container_extension") val ext: String = "mp4",
    @SerializedName("backdrop_path") val backdropRaw: JsonElement? = null,
    @SerializedName("movie_image") val movieImage: String? = null,
    @SerializedName("cover_big") val coverBig: String? = null
) {
    /**
     * Example: server S, username u, password p, id 42 and ext mkv give S/movie/u/p/42.mkv.
     * Nothing is trimmed, so a trailing slash on server stays in the result.
     */
    fun streamUrl(server: String, username: String, password: String): String =
        "$server/movie/$username/$password/$id.$ext"

    val landscapeBackdrop: String?
        get() = try {
            // Only the first array element is read, and blank text becomes null. Gson's asString
            // throws when that element is an object, an array or JSON null, and the catch below
            // turns this into null.
            when {
                backdropRaw?.isJsonArray == true -> {
                    val arr = backdropRaw.asJsonArray
                    if (arr.size() > 0) arr[0].asString.takeIf { it.isNotBlank() } else null
                }
                backdropRaw?.isJsonPrimitive == true -> backdropRaw.asString.takeIf { it.isNotBlank() }
                else -> null
            }
        } catch (e: Throwable) {
            null
        }

    // Com fallback para movieImage, coverBig e cover
    val backdrop: String?
        get() = try {
            // A backdropRaw that is present always wins here, even when it is blank, so "" is
            // returned as is. An empty array gives null without falling through to movieImage,
            // coverBig or cover.
            when {
                backdropRaw?.isJsonArray == true -> {
                    val arr = backdropRaw.asJsonArray
                    if (arr.size() > 0) arr[0].asString else null
                }
                backdropRaw?.isJsonPrimitive == true -> backdropRaw.asString
                movieImage.isNullOrBlank().not() -> movieImage
                coverBig.isNullOrBlank().not() -> coverBig
                cover.isNullOrBlank().not() -> cover
                else -> null
            }
        } catch (e: Throwable) {
            null
        }
}
