/*
 * Fills a lazy list with one row per channel by building a single shared row renderer and handing
 * it each index that the list asks for.
 */
package com.calbeza.premium.ui.premium.livetv

import androidx.compose.foundation.lazy.LazyListScope
import com.calbeza.premium.data.models.EpgEntry
import com.calbeza.premium.data.models.LiveStream

private class ChannelListContent(
    private val channels: List<LiveStream>,
    private val epgMap: Map<Int, List<EpgEntry>>,
    private val compact: Boolean,
    private val selectedId: Int?,
    private val onSelected: (LiveStream) -> Unit,
    private val dirty: Int,
    private val onFavorite: (Int) -> Unit,
    private val favoriteIds: Set<Int>,
) : (LazyListScope) -> Unit {
    override fun invoke(listScope: LazyListScope) {
        // Built once per call and reused by every row, since all rows take the same values.
        val itemContent = ChannelItemContent(
            channels, epgMap, compact, selectedId, onSelected, dirty, onFavorite, favoriteIds
        )
        // Keying by channel id keeps each row's remembered state with its channel when the list
        // changes order; duplicate ids would make the lazy list throw.
        listScope.items(
            count = channels.size,
            key = { channels[it].id },
            contentType = { null },
        ) {
            itemContent(this, it)
        }
    }
}
