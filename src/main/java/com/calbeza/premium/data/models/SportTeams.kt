/*
 * Pairs home and away teams, each defaulting to an empty SportTeam.
 */
package com.calbeza.premium.data.models

data class SportTeams(
    val home: SportTeam = SportTeam(),
    val away: SportTeam = SportTeam()
)
