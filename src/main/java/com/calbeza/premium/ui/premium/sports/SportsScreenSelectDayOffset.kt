/*
 * Stores the chosen day offset and resets the competition key to null.
 */
package com.calbeza.premium.ui.premium.sports

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

@Suppress("FunctionName", "ktlint:standard:function-naming")
internal class SportsScreenSelectDayOffset(
    private val selectedDayOffset: MutableIntState,
    private val selectedCompetitionKey: MutableState<String?>,
) : (Int) -> Unit {
    override fun invoke(it: Int) {
        selectedDayOffset.intValue = it
        // Runs on every call, so re-picking the same day still drops the competition selection.
        selectedCompetitionKey.value = null
    }
}
