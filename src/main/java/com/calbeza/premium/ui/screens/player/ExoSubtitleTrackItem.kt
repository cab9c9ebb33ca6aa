/*
 * Renders one subtitle row in a lazy list from the option at the given index, and routes its
 * clicks to ExoSubtitleTrackClick with the player and refresh counter.
 */
package com.calbeza.premium.ui.screens.player

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.media3.common.Player

import com.calbeza.premium.ui.theme.primary

internal class ExoSubtitleTrackItem(
    private val items: List<ExoTrackOption>,
    private val player: Player,
    private val refreshEpoch: MutableState<Int>,
) {
    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
        val option = items[index]
        // Unlike the audio row, this row attaches no focus requester.
        TvTrackRow(
            label = option.label,
            isSelected = option.selected,
            accentColor = primary,
            true,
            onClick = ExoSubtitleTrackClick(option, player, refreshEpoch)
        )
    }
}
