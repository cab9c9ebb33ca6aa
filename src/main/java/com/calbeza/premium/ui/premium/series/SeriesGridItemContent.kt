/*
 * Renders the series poster for one grid index, flags it as favorite when its id is in
 * favoriteIds, and passes the open, featured and favorite callbacks through unchanged.
 */
package com.calbeza.premium.ui.premium.series

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import com.calbeza.premium.data.models.SeriesItem

private class SeriesGridItemContent(
    private val items: List<SeriesItem>,
    private val favoriteIds: Set<Int>,
    private val compact: Boolean,
    private val onOpen: (SeriesItem) -> Unit,
    private val onFeatured: (SeriesItem) -> Unit,
    private val onFavorite: (Int) -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyGridItemScope, index: Int) {
        // index must be within items, so the grid's item count has to match this list.
        val series = items[index]
        SeriesPoster(
            series, series.id in favoriteIds, compact = compact,
            onOpen = onOpen, onFeatured = onFeatured, onFavorite = onFavorite
        )
    }
}
