/*
 * Filters edits of the new PIN field: "0123" is stored, while "01234" or "01a" is ignored and
 * pinState keeps its old value.
 */
package com.calbeza.premium.ui.screens.settings

import androidx.compose.runtime.MutableState

internal class ParentalNewPinInput(
    private val pinState: MutableState<String>
) : Function1<String, Unit> {
    override operator fun invoke(it: String) {
        run {
            // Only accept up to four digits
            if (it.length <= 4 && it.all { char -> char.isDigit() }) {
                pinState.value = it
            }
        }
    }
}
