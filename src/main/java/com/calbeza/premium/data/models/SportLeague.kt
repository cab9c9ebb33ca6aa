/*
 * Describes a fixture's league and round; every field has a default, with logo defaulting to null.
 */
package com.calbeza.premium.data.models

data class SportLeague(
    val id: Long = 0,
    val name: String = "",
    val country: String = "",
    val logo: String? = null,
    val round: String = ""
)
