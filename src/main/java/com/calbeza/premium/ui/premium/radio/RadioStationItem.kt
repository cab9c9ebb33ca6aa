/*
 * Renders the station row at a lazy-list index from a shared list, a selection and a set of
 * favorite ids. Selection and favorite state are both decided by station id. Both click handlers
 * are remembered, so they persist across recompositions until the callback or the station changes.
 */
package com.calbeza.premium.ui.premium.radio

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.calbeza.premium.data.models.LiveStream

class RadioStationItem(
    private val items: List<LiveStream>,
    private val selected: LiveStream?,
    private val favoriteIds: Set<Int>,
    private val compact: Boolean,
    private val onPlay: (LiveStream) -> Unit,
    private val onFavorite: (Int) -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val radio = items[index]
        // Click handlers are remembered per callback and station
        val onClick = remember(onPlay, radio) { { onPlay(radio) } }
        val onFavoriteClick = remember(onFavorite, radio) { RadioStationFavoriteClick(onFavorite, radio) }
        RadioStationRow(
            radio = radio,
            isSelected = selected?.id == radio.id,
            isFavorite = favoriteIds.contains(radio.id),
            compact = compact,
            onClick = onClick,
            onFavorite = onFavoriteClick
        )
    }
}
