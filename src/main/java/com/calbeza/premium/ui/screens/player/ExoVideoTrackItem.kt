package com.calbeza.premium.ui.screens.player

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.media3.common.Player

import com.calbeza.premium.ui.theme.primary

/**
 * Draws one track row and passes a click on it, with the option, player and refreshEpoch, to
 * ExoVideoTrackClick.
 */
internal class ExoVideoTrackItem(
    private val items: List<ExoTrackOption>,
    private val audioTracks: List<ExoTrackOption>,
    private val videoTracks: List<ExoTrackOption>,
    private val preferredVideoIndex: Int,
    private val initialTrackFocusRequester: FocusRequester,
    private val player: Player,
    private val refreshEpoch: MutableState<Int>,
) {
    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
        // An index outside items throws.
        val option = items[index]
        TvTrackRow(
            label = option.label,
            isSelected = option.selected,
            accentColor = primary,
            true,
            onClick = ExoVideoTrackClick(option, player, refreshEpoch),
            // The preferred video track takes the initial focus only when there are no audio tracks
            modifier = if (audioTracks.isEmpty() && option == videoTracks[preferredVideoIndex]) {
                // videoTracks[preferredVideoIndex] is read only while audioTracks is empty, so the
                // index must then be valid for videoTracks.
                Modifier.focusRequester(initialTrackFocusRequester)
            } else {
                Modifier
            },
        )
    }
}
