/*
 * Receives the success flag from a parental control removal attempt and writes an English or
 * French outcome message to the shared message state.
 */
package com.calbeza.premium.ui.screens.settings

import androidx.compose.runtime.MutableState

internal class ParentalDeleteResult(
    private val english: Boolean,
    private val messageState: MutableState<String>,
    private val deleteModeState: MutableState<Boolean>,
    private val deletePinState: MutableState<String>
) : Function1<Boolean, Unit> {
    override operator fun invoke(success: Boolean) {
        run {
            messageState.value =
                if (success) {
                    if (english) {
                        "Parental control removed"
                    } else {
                        "Contrôle parental supprimé"
                    }
                } else {
                    if (english) {
                        "Incorrect PIN"
                    } else {
                        "PIN incorrect"
                    }
                }
            // Only a success closes delete mode and clears the PIN; after a wrong PIN the form
            // stays open with its input.
            if (success) {
                deleteModeState.value = false
                deletePinState.value = ""
            }
        }
    }
}
