/*
 * Looks up one league by ID on TheSportsDB; the API key goes into the URL path, not the query.
 */
package com.calbeza.premium.data.api

import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface TheSportsDbApi {
    @GET("https://www.thesportsdb.com/api/v1/json/{key}/lookupleague.php")
    suspend fun lookupLeague(
        @Path("key") key: String,
        @Query("id") leagueId: String
    ): TheSportsDbLeagueResponse
}
