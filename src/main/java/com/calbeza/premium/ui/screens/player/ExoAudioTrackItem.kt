/*
 * Renders one audio track row inside a lazy list. The constructor captures the shared option list,
 * the player and a refresh counter, and the invoke extension looks up the option by index and
 * hands its label and selected flag to TvTrackRow.
 */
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
 * Draws one track row, and a click on it goes to ExoAudioTrackClick.
 */
internal class ExoAudioTrackItem(
    private val items: List<ExoTrackOption>,
    private val audioTracks: List<ExoTrackOption>,
    private val preferredAudioIndex: Int,
    private val initialTrackFocusRequester: FocusRequester,
    private val player: Player,
    private val refreshEpoch: MutableState<Int>,
) {
    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
        // The index must lie within items, or this lookup throws.
        val option = items[index]
        TvTrackRow(
            label = option.label,
            isSelected = option.selected,
            accentColor = primary,
            true,
            onClick = ExoAudioTrackClick(option, player, refreshEpoch),
            // The preferred audio track takes the initial focus
            modifier = if (option == audioTracks[preferredAudioIndex]) {
                // Matching is by equality, and preferredAudioIndex must be a valid index into
                // audioTracks, since every row reads it.
                Modifier.focusRequester(initialTrackFocusRequester)
            } else {
                Modifier
            },
        )
    }
}
