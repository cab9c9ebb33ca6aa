/*
 * Adapts the view model's live favorite toggle into an (Int) -> Unit callback.
 */
package com.calbeza.premium.ui.premium.radio

import com.calbeza.premium.viewmodels.MainViewModel

internal class FavoriteToggleHandler(private val viewModel: MainViewModel) : (Int) -> Unit {
    override fun invoke(id: Int) { viewModel.toggleFavoriteLive(id) }
}
