/*
 * Declares one suspend Retrofit call that fetches fixtures for a sport and date from an absolute
 * URL, authenticated by a header token.
 */
package com.calbeza.premium.data.api

import com.calbeza.premium.data.models.SportResponse

import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Query

interface SportApi {
    /**
     * Retrofit leaves out query parameters whose value is null, so unset competitions or leagueIds
     * are not sent.
     */
    @GET("https://sports-api.example/api/fixtures.php")
    suspend fun fixtures(
        @Header("X-App-Token") token: String,
        @Query("sport") sport: String,
        @Query("date") date: String,
        @Query("competitions") competitions: String? = null,
        @Query("league_ids") leagueIds: String? = null
    ): SportResponse
}
