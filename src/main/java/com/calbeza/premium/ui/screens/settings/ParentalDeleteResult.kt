package com.calbeza.premium.ui.screens.settings

import androidx.compose.runtime.MutableState

/**
 * Receives the outcome of removing parental control. The message is always replaced, while delete
 * mode and its PIN field reset only on success.
 */
internal class ParentalDeleteResult(
    private val english: Boolean,
    private val messageState: MutableState<String>,
    private val deleteModeState: MutableState<Boolean>,
    private val deletePinState: MutableState<String>
) : Function1<Boolean, Unit> {
    override operator fun invoke(success: Boolean) {
        val _self = this
        run {
            _self.messageState.value =
                if (success) {
                    if (_self.english) {
                        "Parental control removed"
                    } else {
                        "Contrôle parental supprimé"
                    }
                } else {
                    if (_self.english) {
                        "Incorrect PIN"
                    } else {
                        "PIN incorrect"
                    }
                }
            // A wrong PIN keeps delete mode open with the entered PIN.
            if (success) {
                _self.deleteModeState.value = false
                _self.deletePinState.value = ""
            }
        }
    }
}
