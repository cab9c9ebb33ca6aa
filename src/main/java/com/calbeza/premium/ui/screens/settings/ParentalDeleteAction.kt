/*
 * Submits the PIN typed in the removal form to onClear along with a ParentalDeleteResult. That
 * result shares the same message, delete mode and PIN states, so the reported success or failure
 * updates the form.
 */
package com.calbeza.premium.ui.screens.settings

import androidx.compose.runtime.MutableState

internal class ParentalDeleteAction(
    private val onClear: (String, (Boolean) -> Unit) -> Unit,
    private val deletePinState: MutableState<String>,
    private val english: Boolean,
    private val messageState: MutableState<String>,
    private val deleteModeState: MutableState<Boolean>
) : Function0<Unit> {
    override operator fun invoke() {
        run {
            onClear.invoke(
                deletePinState.value,
                ParentalDeleteResult(
                    english, messageState,
                    deleteModeState, deletePinState
                )
            )
        }
    }
}
