package com.calbeza.premium.data.api

import com.calbeza.premium.data.models.TmdbSearchResponse
import com.calbeza.premium.data.models.TmdbSeasonDetails

import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * TMDB's v3 API; the absolute URLs ignore the Retrofit base URL.
 */
interface TmdbApi {
    @GET("https://api.themoviedb.org/3/search/movie")
    suspend fun searchMovie(
        @Query("api_key") apiKey: String,
        @Query("query") query: String,
        @Query("language") language: String
    ): TmdbSearchResponse

    @GET("https://api.themoviedb.org/3/search/tv")
    suspend fun searchTv(
        @Query("api_key") apiKey: String,
        @Query("query") query: String,
        @Query("language") language: String
    ): TmdbSearchResponse

    @GET("https://api.themoviedb.org/3/search/multi")
    suspend fun searchMulti(
        @Query("api_key") apiKey: String,
        @Query("query") query: String,
        @Query("language") language: String
    ): TmdbSearchResponse

    @GET("https://api.themoviedb.org/3/tv/{tvId}/season/{season}")
    suspend fun tvSeasonDetails(
        @Path("tvId") tvId: Int,
        @Path("season") season: Int,
        @Query("api_key") apiKey: String,
        @Query("language") language: String
    ): TmdbSeasonDetails
}
