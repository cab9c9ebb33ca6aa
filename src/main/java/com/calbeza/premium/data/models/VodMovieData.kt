/*
 * Maps a movie's stream id, icon and container extension from renamed JSON keys; missing keys stay
 * null.
 */
package com.calbeza.premium.data.models

import com.google.gson.annotations.SerializedName

data class VodMovieData(
    @SerializedName("stream_id") val id: Int? = null,
    @SerializedName("name") val name: String? = null,
    @SerializedName("stream_icon") val cover: String? = null,
    @SerializedName("container_extension") val ext: String? = null
)
