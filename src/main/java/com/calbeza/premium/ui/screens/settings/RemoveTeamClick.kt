/*
 * Click handler that removes one team from the draft set and sets savedMessage to false. Removing
 * an absent name leaves the set unchanged.
 */
package com.calbeza.premium.ui.screens.settings


internal class RemoveTeamClick(
    val team: String,
    val draftTeams: androidx.compose.runtime.MutableState<Set<String>>,
    val savedMessage: androidx.compose.runtime.MutableState<Boolean>,
) : Function0<Unit> {
    override fun invoke() {
        draftTeams.value = draftTeams.value - team
        savedMessage.value = false
    }
}
