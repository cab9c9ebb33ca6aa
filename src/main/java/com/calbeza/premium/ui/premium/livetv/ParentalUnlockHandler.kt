/*
 * Checks a parental PIN for one fixed pending category by passing it to vm.unlockParental along
 * with an UnlockResultHandler, which applies the outcome and then calls the caller's result.
 */
package com.calbeza.premium.ui.premium.livetv

import androidx.compose.runtime.MutableState

import com.calbeza.premium.viewmodels.MainViewModel

internal class ParentalUnlockHandler(
    private val vm: MainViewModel,
    private val pending: String,
    private val selectedCategory: MutableState<String>,
    private val categoryPendingAutoPlay: MutableState<String?>,
) : (String, (Boolean) -> Unit) -> Unit {
    override fun invoke(pin: String, result: (Boolean) -> Unit) {
        // A new UnlockResultHandler is built for each attempt and bound to this handler's pending
        // category.
        vm.unlockParental(
            pin,
            UnlockResultHandler(
                pending = pending,
                vm = vm,
                result = result,
                selectedCategory = selectedCategory,
                categoryPendingAutoPlay = categoryPendingAutoPlay,
            ),
        )
    }
}
