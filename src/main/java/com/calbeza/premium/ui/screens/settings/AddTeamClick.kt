/*
 * Click handler that moves the trimmed team name from the input into the draft team set.
 */
package com.calbeza.premium.ui.screens.settings


internal class AddTeamClick(
    val teamInput: androidx.compose.runtime.MutableState<String>,
    val draftTeams: androidx.compose.runtime.MutableState<Set<String>>,
    val savedMessage: androidx.compose.runtime.MutableState<Boolean>,
) : Function0<Unit> {
    override fun invoke() {
        val team = teamInput.value.trim()
        // Input that is empty or only whitespace does nothing. A name already in the set leaves
        // the set unchanged, but the field is still cleared.
        if (team.isNotEmpty()) {
            draftTeams.value = draftTeams.value + team
            teamInput.value = ""
            savedMessage.value = false
        }
    }
}
