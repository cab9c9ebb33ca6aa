/*
 * Draws one row of a lazy libVLC track list as an audio-track choice that is marked selected when
 * its id matches the player's current audio track.
 */
package com.calbeza.premium.ui.screens.player

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import com.calbeza.premium.ui.theme.primary
import org.videolan.libvlc.MediaPlayer

@Composable
internal fun LazyItemScope.TrackSelectorItemContent(
    index: Int,
    items: List<MediaPlayer.TrackDescription>,
    mp: MediaPlayer,
    disabledLabel: String,
    modernStyle: Boolean,
    audioTracks: List<MediaPlayer.TrackDescription>,
    preferredAudioIndex: Int,
    initialTrackFocusRequester: FocusRequester
) {
    val track = items[index]
    // The current-track object is fetched only for the playing row. Other rows pass null.
    TvTrackRow(
        label = prettyTrackLabel(track, if (mp.audioTrack == track.id) currentTrackObject(mp, "audio") else null, "audio", disabledLabel),
        isSelected = mp.audioTrack == track.id,
        accentColor = if (modernStyle) primary else Color(0xFF00BCD4),
        modernStyle = modernStyle,
        modifier = if (track.id == audioTracks[preferredAudioIndex].id) Modifier.focusRequester(initialTrackFocusRequester) else Modifier,
        onClick = { mp.setAudioTrack(track.id) }
    )
}
