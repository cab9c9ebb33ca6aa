/*
 * Gson model of one league record; every field is nullable, so keys missing from the JSON read as
 * null.
 */
package com.calbeza.premium.data.api

import com.google.gson.annotations.SerializedName

data class TheSportsDbLeague(
    @SerializedName("idLeague") val id: String? = null,
    @SerializedName("strLeague") val name: String? = null,
    @SerializedName("strBadge") val badge: String? = null,
    @SerializedName("strLogo") val logo: String? = null
)
