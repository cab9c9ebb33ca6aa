/*
 * Filters edits of the confirmation field: input such as "12a" or "12345" is dropped, and
 * confirmState keeps its previous value.
 */
package com.calbeza.premium.ui.screens.settings

import androidx.compose.runtime.MutableState

internal class ParentalConfirmPinInput(
    private val confirmState: MutableState<String>
) : Function1<String, Unit> {
    override operator fun invoke(it: String) {
        run {
            // Only accept up to four digits
            if (it.length <= 4 && it.all { char -> char.isDigit() }) {
                confirmState.value = it
            }
        }
    }
}
