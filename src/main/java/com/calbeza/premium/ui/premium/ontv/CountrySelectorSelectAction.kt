/*
 * Click action for one country entry: it passes the country to onSelect, then sets expanded to
 * false so the selector collapses.
 */
package com.calbeza.premium.ui.premium.ontv

import androidx.compose.runtime.MutableState

private class CountrySelectorSelectAction(
    private val onSelect: (TvCountry) -> Unit,
    private val country: TvCountry,
    private val expanded: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        onSelect(country)
        expanded.value = false
    }
}
