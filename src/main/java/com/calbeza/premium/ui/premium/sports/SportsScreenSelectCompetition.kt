/*
 * Competition selection callback that stores the chosen key in shared state; passing null clears
 * the selection.
 */
package com.calbeza.premium.ui.premium.sports

import androidx.compose.runtime.MutableState

@Suppress("FunctionName", "ktlint:standard:function-naming")
internal class SportsScreenSelectCompetition(
    private val selectedCompetitionKey: MutableState<String?>,
) : (String?) -> Unit {
    override fun invoke(it: String?) {
        selectedCompetitionKey.value = it
    }
}
