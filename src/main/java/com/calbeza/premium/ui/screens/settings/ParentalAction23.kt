package com.calbeza.premium.ui.screens.settings

import com.calbeza.premium.viewmodels.MainViewModel

internal class ParentalAction23(
    private val vm: MainViewModel
) : (String, (Boolean) -> Unit) -> Unit {
    /**
     * Clearing needs the pin; the result is reported through onResult, not returned.
     */
    override fun invoke(pin: String, onResult: (Boolean) -> Unit) {
        vm.clearParentalPin(pin, onResult)
    }
}
