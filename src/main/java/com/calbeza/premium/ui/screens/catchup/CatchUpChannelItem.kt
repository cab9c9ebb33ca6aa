/*
 * Builds one channel-list row from its index. The row is marked selected when its id matches
 * selectedId, and clicks go to onSelect through a remembered CatchUpChannelClick.
 */
package com.calbeza.premium.ui.screens.catchup

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.calbeza.premium.data.models.LiveStream

/**
 * Lista del medio (canales). Las filas no reciben un FocusRequester propio.
 */
internal class CatchUpChannelItem(
    private val items: List<LiveStream>,
    private val selectedId: Int?,
    private val compact: Boolean,
    private val onSelect: (LiveStream) -> Unit,
) {
    @Composable
    fun invoke(receiver: LazyItemScope, index: Int) {
        val channel = items[index]
        // The explicit null check leaves every row unselected while no channel is selected.
        val isSelected = selectedId != null && channel.id == selectedId
        FocusRow(
            selected = isSelected,
            compact = compact,
            onClick = remember(onSelect, channel) { CatchUpChannelClick(onSelect, channel) },
            content = { CatchUpChannelRowContent(compact, channel).invoke(this) }
        )
    }
}
