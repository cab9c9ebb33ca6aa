/*
 * Callback with no arguments that toggles the favorite status of the series held in the shared
 * featured state, through the view model.
 */
package com.calbeza.premium.ui.premium.series

import androidx.compose.runtime.MutableState

import com.calbeza.premium.data.models.SeriesItem
import com.calbeza.premium.viewmodels.MainViewModel

internal class ToggleFeaturedFavorite(
    private val featured: MutableState<SeriesItem?>,
    private val vm: MainViewModel
) : () -> Unit {
    override fun invoke() {
        // The state is read at call time, so the call is skipped when nothing is featured, and
        // only the series id reaches the view model.
        featured.value?.let { vm.toggleFavoriteSeries(it.id) }
    }
}
