/*
 * Text-change callback that stores each new string in teamInput as typed, with no trimming.
 */
package com.calbeza.premium.ui.screens.settings


internal class TeamInputChange(
    val teamInput: androidx.compose.runtime.MutableState<String>,
) : Function1<String, Unit> {
    override fun invoke(it: String) {
        teamInput.value = it
    }
}
