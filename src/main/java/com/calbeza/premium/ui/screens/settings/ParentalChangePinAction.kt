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
        val _self = this
        run {
            // The new PIN must be exactly four characters and equal its confirmation before the
            // change is requested. The callback's Boolean outcome is handled by
            // ParentalChangePinResult.
            if (_self.newPinState.value.length == 4 && _self.newPinState.value == _self.confirmNewPinState.value) {
                _self.onChangePin.invoke(
                    _self.currentPinState.value, _self.newPinState.value,
                    ParentalChangePinResult(
                        _self.english, _self.messageState,
                        _self.editModeState, _self.currentPinState,
                        _self.newPinState, _self.confirmNewPinState
                    )
                )
        } else {
                // A short or mismatched PIN leaves every field and edit mode untouched; only the
                // message changes.
                _self.messageState.value =
                    if (_self.english) {
                        "The two new 4-digit codes must match"
                    } else {
                        "Les deux nouveaux codes à 4 chiffres doivent être identiques"
                    }
            }
        }
    }
}
