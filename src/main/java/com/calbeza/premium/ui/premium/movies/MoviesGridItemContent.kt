/*
 * Draws the poster for one grid cell. The index picks the stream, favoriteIds sets its favorite
 * mark, and the three callbacks are passed through unchanged.
 */
package com.calbeza.premium.ui.premium.movies

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable

import com.calbeza.premium.data.models.VodStream

internal class MoviesGridItemContent(
    private val items: List<VodStream>,
    private val favoriteIds: Set<Any>,
    private val compact: Boolean,
    private val onOpen: (VodStream) -> Unit,
    private val onFeatured: (VodStream) -> Unit,
    private val onFavorite: (VodStream) -> Unit,
) {
    /**
     * The index must lie within items, or items[index] throws.
     */
    @Composable
    operator fun invoke(scope: LazyGridItemScope, index: Int) = MoviePoster(
        stream = items[index],
        isFavorite = items[index].id in favoriteIds,
        compact = compact,
        onOpen = onOpen,
        onFeatured = onFeatured,
        onFavorite = onFavorite,
    )
}
