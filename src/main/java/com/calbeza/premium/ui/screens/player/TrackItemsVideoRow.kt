/*
 * Draws one video track row from a libVLC track list. The row is shown as current when the
 * player's video track id matches, and clicking it sets that id on the player. The row can also
 * carry the focus requester that gives the selector its initial focus.
 */
package com.calbeza.premium.ui.screens.player

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester

import com.calbeza.premium.ui.theme.primary

import org.videolan.libvlc.MediaPlayer

// Row for one video track of the track selector.
internal class TrackItemsVideoRow(
    private val items: List<MediaPlayer.TrackDescription>,
    private val mp: MediaPlayer,
    private val disabledLabel: String,
    private val modernStyle: Boolean,
    private val audioTracks: List<MediaPlayer.TrackDescription>,
    private val videoTracks: List<MediaPlayer.TrackDescription>,
    private val preferredVideoIndex: Int,
    private val initialTrackFocusRequester: FocusRequester,
) {
    @Composable
    operator fun invoke(
        itemScope: LazyItemScope,
        index: Int,
    ) {

            // Whenever audioTracks is empty, videoTracks[preferredVideoIndex] is read, so the
            // index must then be valid for videoTracks or the row throws. With audio tracks
            // present, the && short-circuits and the index is never read.
            val description = items[index]
            // The preferred video track takes the initial focus when there are no audio tracks.
            TvTrackRow(prettyTrackLabel(description, if (mp.videoTrack == description.id) currentTrackObject(mp, "video") else null, "video", disabledLabel), mp.videoTrack == description.id, primary, modernStyle, if (audioTracks.isEmpty() && description.id == videoTracks[preferredVideoIndex].id) Modifier.focusRequester(initialTrackFocusRequester) else Modifier) { mp.setVideoTrack(description.id) }

    }
}
