/*
 * Passes a new PIN and its result callback to configureParentalPin on the view model, which
 * decides when onResult runs.
 */
package com.calbeza.premium.ui.screens.settings

import com.calbeza.premium.viewmodels.MainViewModel

internal class ParentalSaveNewPin(
    private val vm: MainViewModel
) : (String, (Boolean) -> Unit) -> Unit {
    override fun invoke(pin: String, onResult: (Boolean) -> Unit) {
        vm.configureParentalPin(pin, onResult)
    }
}
