/*
 * Forwards an entered PIN to the view model's unlockParental, with a result handler that selects
 * the pending category on success and then reports the outcome.
 */
package com.calbeza.premium.ui.premium.movies

import androidx.compose.runtime.MutableState
import com.calbeza.premium.viewmodels.MainViewModel

internal class UnlockRequestHandler(
    private val vm: MainViewModel,
    private val pending: String,
    private val selectedCategory: MutableState<String>
) : Function2<String, Function1<Boolean, Unit>, Unit> {
    override fun invoke(pin: String, result: Function1<Boolean, Unit>) {
        vm.unlockParental(pin, UnlockResultHandler(pending, result, selectedCategory))
    }
}
