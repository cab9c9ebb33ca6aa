/*
 * Draws one subtitle track row from a libVLC track list. The row is shown as current when the
 * player's spu track id equals the track's id, and clicking it sets that id on the player.
 */
package com.calbeza.premium.ui.screens.player

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

import com.calbeza.premium.ui.theme.primary

import org.videolan.libvlc.MediaPlayer

// Row for one subtitle track of the track selector.
internal class TrackItemsSpuRow(
    private val items: List<MediaPlayer.TrackDescription>,
    private val mp: MediaPlayer,
    private val disabledLabel: String,
    private val modernStyle: Boolean
) {
    @Composable
    operator fun invoke(
        itemScope: LazyItemScope,
        index: Int,
    ) {

            val description = items[index]
            // The current-track object is looked up only for the selected row. The accent is the
            // theme primary in modern style and a fixed color constant otherwise.
            TvTrackRow(prettyTrackLabel(description, if (mp.spuTrack == description.id) currentTrackObject(mp, "spu") else null, "spu", disabledLabel), mp.spuTrack == description.id, if (modernStyle) primary else Color(0xFFFF9800), modernStyle) { mp.setSpuTrack(description.id) }

    }
}
