/*
 * Gson wrapper for guide listings; safeListings gives an empty list when absent and drops null
 * elements.
 */
package com.calbeza.premium.data.models

import com.google.gson.annotations.SerializedName

data class EpgResponse(
    @SerializedName("epg_listings") val listings: List<EpgEntry>? = null
) {
    val safeListings: List<EpgEntry> get() = listings.orEmpty().filterNotNull()
}
