/*
 * Bundles fixture info, league, teams and goals, each defaulting to an empty instance.
 */
package com.calbeza.premium.data.models

data class SportFixture(
    val fixture: SportFixtureInfo = SportFixtureInfo(),
    val league: SportLeague = SportLeague(),
    val teams: SportTeams = SportTeams(),
    val goals: SportGoals = SportGoals()
)
