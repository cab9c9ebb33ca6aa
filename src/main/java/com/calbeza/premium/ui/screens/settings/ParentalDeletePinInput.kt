/*
 * Stores every edit of the removal PIN field exactly as typed, with no length or digit filter.
 */
package com.calbeza.premium.ui.screens.settings

import androidx.compose.runtime.MutableState

internal class ParentalDeletePinInput(
    private val deletePinState: MutableState<String>
) : Function1<String, Unit> {
    override operator fun invoke(it: String) {
        run {
            deletePinState.value = it
        }
    }
}
