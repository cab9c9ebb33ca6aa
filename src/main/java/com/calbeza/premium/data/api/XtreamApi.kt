/*
 * Declares the suspend Retrofit calls for an Xtream Codes panel: authentication, live channels,
 * programme guide, XMLTV, films and series. Because each method takes its address through @Url,
 * the caller builds the whole URL, including any action and query parameters, and Retrofit ignores
 * its base URL when given an absolute one. Live, film and series categories all parse into the
 * shared Category model, while stream lists and detail calls use models specific to each section.
 * The XMLTV call returns a raw Response, so the caller checks the status and reads the unparsed
 * body.
 */
package com.calbeza.premium.data.api

import com.calbeza.premium.data.models.AuthResponse
import com.calbeza.premium.data.models.Category
import com.calbeza.premium.data.models.EpgResponse
import com.calbeza.premium.data.models.LiveStream
import com.calbeza.premium.data.models.SeriesInfo
import com.calbeza.premium.data.models.SeriesItem
import com.calbeza.premium.data.models.VodInfo
import com.calbeza.premium.data.models.VodStream

import okhttp3.ResponseBody

import retrofit2.http.GET

/**
 * Xtream Codes API; every endpoint takes the full request URL.
 */
interface XtreamApi {
    // ── Auth ──────────────────────────────────────────────
    @GET
    suspend fun auth(@retrofit2.http.Url url: String): AuthResponse

    // ── Live TV ──────────────────────────────────────────
    @GET
    suspend fun getLiveCategories(@retrofit2.http.Url url: String): List<Category>

    @GET
    suspend fun getLiveStreams(@retrofit2.http.Url url: String): List<LiveStream>

    // ── EPG ───────────────────────────────────────────────
    @GET
    suspend fun getEpg(@retrofit2.http.Url url: String): EpgResponse

    /**
     * Parses into the same EpgResponse shape as getEpg; only the URL the caller passes selects
     * catch-up data instead.
     */
    @GET
    suspend fun getCatchupEpg(@retrofit2.http.Url url: String): EpgResponse

    // ── XMLTV ─────────────────────────────────────────────
    @GET
    suspend fun getXmltv(@retrofit2.http.Url url: String): retrofit2.Response<ResponseBody>

    // ── VOD (Films) ───────────────────────────────────────
    @GET
    suspend fun getVodCategories(@retrofit2.http.Url url: String): List<Category>

    @GET
    suspend fun getVodStreams(@retrofit2.http.Url url: String): List<VodStream>

    /**
     * Returns details for a single film, whereas getVodStreams returns the list for a section.
     */
    @GET
    suspend fun getVodInfo(@retrofit2.http.Url url: String): VodInfo

    // ── Séries ────────────────────────────────────────────
    @GET
    suspend fun getSeriesCategories(@retrofit2.http.Url url: String): List<Category>

    @GET
    suspend fun getSeriesList(@retrofit2.http.Url url: String): List<SeriesItem>

    /**
     * Returns details for a single series, whereas getSeriesList returns the list for a section.
     */
    @GET
    suspend fun getSeriesInfo(@retrofit2.http.Url url: String): SeriesInfo
}
