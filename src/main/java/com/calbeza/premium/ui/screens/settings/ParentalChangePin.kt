/*
 * Forwards the old PIN, the new PIN and the result callback to changeParentalPin, so the view
 * model decides when onResult runs and with which Boolean.
 */
package com.calbeza.premium.ui.screens.settings

import com.calbeza.premium.viewmodels.MainViewModel

internal class ParentalChangePin(
    private val vm: MainViewModel
) : (String, String, (Boolean) -> Unit) -> Unit {
    override fun invoke(oldPin: String, newPin: String, onResult: (Boolean) -> Unit) {
        vm.changeParentalPin(oldPin, newPin, onResult)
    }
}
