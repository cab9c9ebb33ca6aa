/*
 * Click handler that toggles one league in the draft league id set, then sets savedMessage to
 * false.
 */
package com.calbeza.premium.ui.screens.settings

import kotlin.collections.toMutableSet

internal class SportLeagueToggleClick(
    val draftLeagueIds: androidx.compose.runtime.MutableState<Set<String>>,
    val league: CountryLeagueSetting,
    val savedMessage: androidx.compose.runtime.MutableState<Boolean>,
) : Function0<Unit> {
    override fun invoke() {
        draftLeagueIds.value =
            draftLeagueIds.value.toMutableSet().apply {
                val id = league.id.toString()
                // add returns false when the id is already present, and that case removes it. The
                // id is league.id turned into a string.
                if (!add(id)) remove(id)
            }
        savedMessage.value = false
    }
}
