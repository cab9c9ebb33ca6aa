/*
 * Wraps a league lookup reply; leagues is null when the reply has no such list.
 */
package com.calbeza.premium.data.api

data class TheSportsDbLeagueResponse(
    val leagues: List<TheSportsDbLeague>? = null
)
