/*
 * Callback that takes an Int and passes it unchanged to the view model's toggleFavoriteSeries,
 * which is given series ids elsewhere.
 */
package com.calbeza.premium.ui.premium.series

import com.calbeza.premium.viewmodels.MainViewModel

internal class ToggleFavoriteSeries(private val receiver: MainViewModel) : (Int) -> Unit {
    override fun invoke(i: Int) {
        receiver.toggleFavoriteSeries(i)
    }
}
