/*
 * Runs the save step of the PIN change form. It first checks the new code, then hands the current
 * and new PIN to onChangePin together with a ParentalChangePinResult. That result is built from
 * the same shared MutableState fields, so the outcome can update the message and reset the form.
 */
package com.calbeza.premium.ui.screens.settings

import androidx.compose.runtime.MutableState

internal class ParentalChangePinAction(
    private val english: Boolean,
    private val onChangePin: (String, String, (Boolean) -> Unit) -> Unit,
    private val newPinState: MutableState<String>,
    private val confirmNewPinState: MutableState<String>,
    private val messageState: MutableState<String>,
    private val currentPinState: MutableState<String>,
    private val editModeState: MutableState<Boolean>
) : Function0<Unit> {
    override operator fun invoke() {
        run {
            // Both conditions must hold: "1234" with a confirmation of "1243", or "123" typed
            // twice, skips onChangePin and shows the mismatch message instead.
            if (newPinState.value.length == 4 && newPinState.value == confirmNewPinState.value) {
                onChangePin.invoke(
                    currentPinState.value, newPinState.value,
                    ParentalChangePinResult(
                        english, messageState,
                        editModeState, currentPinState,
                        newPinState, confirmNewPinState
                    )
                )
        } else {
                messageState.value =
                    if (english) {
                        "The two new 4-digit codes must match"
                    } else {
                        "Les deux nouveaux codes à 4 chiffres doivent être identiques"
                    }
            }
        }
    }
}
