/*
 * Requests a lookup by title; the preferred media type defaults to "multi".
 */
package com.calbeza.premium.data.models

data class TmdbProgrammeRequest(
    val title: String,
    val preferredMediaType: String = "multi"
)
