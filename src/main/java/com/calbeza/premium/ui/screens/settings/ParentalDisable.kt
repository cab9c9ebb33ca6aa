/*
 * Passes a PIN and a result callback to clearParentalPin, leaving any PIN check and the onResult
 * call to the view model.
 */
package com.calbeza.premium.ui.screens.settings

import com.calbeza.premium.viewmodels.MainViewModel

internal class ParentalDisable(
    private val vm: MainViewModel
) : (String, (Boolean) -> Unit) -> Unit {
    override fun invoke(pin: String, onResult: (Boolean) -> Unit) {
        vm.clearParentalPin(pin, onResult)
    }
}
