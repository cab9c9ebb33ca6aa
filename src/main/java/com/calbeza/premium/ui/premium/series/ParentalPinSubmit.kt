/*
 * Sends an entered parental PIN to the view model to unlock. The caller's callback is wrapped so
 * that a successful unlock also selects the pending category.
 */
package com.calbeza.premium.ui.premium.series

import androidx.compose.runtime.MutableState

import com.calbeza.premium.viewmodels.MainViewModel

internal class ParentalPinSubmit(
    private val vm: MainViewModel,
    private val pending: String,
    private val selectedCategory: MutableState<String?>,
) : (String, (Boolean) -> Unit) -> Unit {
    override fun invoke(pin: String, result: (Boolean) -> Unit) {
        vm.unlockParental(
            pin = pin,
            onResult = ParentalUnlockResult(pending, result, selectedCategory)
        )
    }
}
