/*
 * Callback that writes the chosen country into the selectedCountry state, so composables reading
 * that state recompose with the new choice.
 */
package com.calbeza.premium.ui.premium.ontv

import androidx.compose.runtime.MutableState

private class SelectedCountryUpdater(
    private val selectedCountry: MutableState<TvCountry>,
) : (TvCountry) -> Unit {
    override fun invoke(country: TvCountry) {
        selectedCountry.value = country
    }
}
