/*
 * Holds a fixture's home and away goals; either may be null, which is the default.
 */
package com.calbeza.premium.data.models

data class SportGoals(
    val home: Int? = null,
    val away: Int? = null
)
