/*
 * Pairs a movie's detail block with its stream record; either may be null.
 */
package com.calbeza.premium.data.models

import com.google.gson.annotations.SerializedName

data class VodInfo(
    @SerializedName("info") val info: VodDetails? = null,
    @SerializedName("movie_data") val movieData: VodMovieData? = null
)
