/*
 * Holds fixture id, date, timestamp and status, with venue kept as raw, nullable JSON.
 */
package com.calbeza.premium.data.models

import com.google.gson.JsonElement

data class SportFixtureInfo(
    val id: Long = 0L,
    val date: String = "",
    val timestamp: Long = 0L,
    val status: SportStatus = SportStatus(),
    val venue: JsonElement? = null
)
