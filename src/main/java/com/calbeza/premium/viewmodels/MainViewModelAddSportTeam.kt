/*
 * Trims a team name and appends it to the stored teams, ignoring blank input.
 */
package com.calbeza.premium.viewmodels

import kotlinx.coroutines.flow.first

suspend fun MainViewModel.addSportTeam(team: String) {
    val trimmed = team.trim()
    if (trimmed.isEmpty()) return
    repo.setSportTeams(sportTeams.first() + trimmed)
}
