/*
 * Holds search results read from the JSON "results" key, defaulting to an empty list.
 */
package com.calbeza.premium.data.models

import com.google.gson.annotations.SerializedName

data class TmdbSearchResponse(
    @SerializedName("results")
    val results: List<TmdbSearchResult> = emptyList()
)
