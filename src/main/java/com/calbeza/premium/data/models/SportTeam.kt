/*
 * Describes one team; winner stays null unless a value is supplied.
 */
package com.calbeza.premium.data.models

data class SportTeam(
    val id: Long = 0,
    val name: String = "",
    val logo: String? = null,
    val winner: Boolean? = null
)
