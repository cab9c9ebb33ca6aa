/*
 * Sport selection callback that stores the new sport and resets the competition key to null.
 */
package com.calbeza.premium.ui.premium.sports

import androidx.compose.runtime.MutableState

@Suppress("FunctionName", "ktlint:standard:function-naming")
internal class SportsScreenSelectSport(
    private val selectedSport: MutableState<String>,
    private val selectedCompetitionKey: MutableState<String?>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        selectedSport.value = it
        // Also happens when the same sport is chosen again.
        selectedCompetitionKey.value = null
    }
}
