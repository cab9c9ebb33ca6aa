/*
 * Composable lambda object that renders the text of one entry in a country selector, from that
 * entry's country and the detected country.
 */
package com.calbeza.premium.ui.premium.ontv

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.calbeza.premium.ui.i18n.tr

private class CountrySelectorItemText(
    private val country: TvCountry,
    private val detected: TvCountry,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Text(
            if (country == TvCountry.AUTO) {
                tr(
                    "Automatique (${tvCountryLabel(detected)})",
                    "Automatic (${tvCountryLabel(detected)})",
                )
            } else {
                tvCountryLabel(country)
            },
        )
    }
}
