/*
 * Copies the player's playing flag into Compose state so the UI recomposes when playback starts or
 * stops.
 */
package com.calbeza.premium.ui.premium.radio

import androidx.compose.runtime.MutableState
import androidx.media3.common.Player

internal class RadioPlayerListener(
    private val isPlaying: MutableState<Boolean>,
) : Player.Listener {
    override fun onIsPlayingChanged(playing: Boolean) {
        isPlaying.value = playing
    }

    override fun onPlaybackStateChanged(playbackState: Int) {
        // Reaching the end also clears the flag, so a finished stream shows as not playing.
        if (playbackState == Player.STATE_ENDED) isPlaying.value = false
    }
}
