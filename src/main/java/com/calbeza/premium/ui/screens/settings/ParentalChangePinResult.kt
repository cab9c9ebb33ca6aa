/*
 * Receives the success flag from a PIN change attempt and reports it through the shared message
 * state, picking English or French text from the english flag.
 */
package com.calbeza.premium.ui.screens.settings

import androidx.compose.runtime.MutableState

internal class ParentalChangePinResult(
    private val english: Boolean,
    private val messageState: MutableState<String>,
    private val editModeState: MutableState<Boolean>,
    private val currentPinState: MutableState<String>,
    private val newPinState: MutableState<String>,
    private val confirmNewPinState: MutableState<String>
) : Function1<Boolean, Unit> {
    override operator fun invoke(success: Boolean) {
        run {
            messageState.value =
                if (success) {
                    if (english) {
                        "PIN code changed"
                    } else {
                        "Code PIN modifié"
                    }
                } else {
                    if (english) {
                        "Incorrect current PIN"
                    } else {
                        "PIN actuel incorrect"
                    }
                }
            // Only a success leaves edit mode and clears all three PIN fields; on failure the
            // typed values stay in place so the user can correct the current PIN.
            if (success) {
                editModeState.value = false
                currentPinState.value = ""
                newPinState.value = ""
                confirmNewPinState.value = ""
            }
        }
    }
}
