package com.calbeza.premium.ui.screens.settings

import androidx.compose.runtime.MutableState

internal class ParentalDeletePinInput(
    private val deletePinState: MutableState<String>
) : Function1<String, Unit> {
    override operator fun invoke(it: String) {
        val _self = this
        run {
            // Unlike the new-PIN fields, every edit is stored as typed.
            _self.deletePinState.value = it
        }
    }
}
