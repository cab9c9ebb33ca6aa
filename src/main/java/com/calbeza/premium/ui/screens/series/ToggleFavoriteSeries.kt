/*
 * Flips a series' favorite flag in the store, keyed by its id as a string.
 */
package com.calbeza.premium.ui.screens.series

import com.calbeza.premium.utils.DataStore

internal suspend fun toggleFavoriteSeries(watchStore: DataStore, seriesId: Int) {
    watchStore.toggleFavSeries(seriesId.toString())
}
