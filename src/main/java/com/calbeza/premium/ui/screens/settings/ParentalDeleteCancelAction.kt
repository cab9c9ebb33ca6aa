/*
 * Leaves the parental control removal form without submitting, switching delete mode off and
 * clearing the typed PIN so the form starts empty when reopened.
 */
package com.calbeza.premium.ui.screens.settings

import androidx.compose.runtime.MutableState

internal class ParentalDeleteCancelAction(
    private val deleteModeState: MutableState<Boolean>,
    private val deletePinState: MutableState<String>
) : Function0<Unit> {
    override operator fun invoke() {
        run {
            deleteModeState.value = false
            deletePinState.value = ""
        }
    }
}
