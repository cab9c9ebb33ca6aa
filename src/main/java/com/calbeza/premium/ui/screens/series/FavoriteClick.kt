/*
 * Click handler that toggles a series' favorite flag. Invoking it launches the toggle in the given
 * scope and returns without waiting.
 */
package com.calbeza.premium.ui.screens.series

import com.calbeza.premium.utils.DataStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class FavoriteClick(
    private val scope: CoroutineScope,
    private val watchStore: DataStore,
    private val seriesId: Int,
) : () -> Unit {
    override fun invoke() {
        scope.launch { toggleFavoriteSeries(watchStore, seriesId) }
    }
}
