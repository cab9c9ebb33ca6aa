/*
 * Toggles play and pause, and starts the selected station when nothing is loaded yet.
 */
package com.calbeza.premium.ui.premium.radio

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.media3.exoplayer.ExoPlayer
import com.calbeza.premium.data.models.LiveStream
import com.calbeza.premium.data.models.XtreamCredentials
import com.calbeza.premium.viewmodels.MainViewModel

internal class RadioPlayToggle(
    private val player: ExoPlayer,
    private val selectedRadio: MutableState<LiveStream?>,
    private val vm: MainViewModel,
    private val credentials: State<XtreamCredentials?>,
) : () -> Unit {
    override fun invoke() {
        when {
            // An empty player has no stream to resume, so the current selection goes to playRadio
            // instead. selectedRadio.value may be null at this point.
            player.mediaItemCount == 0 -> playRadio(player, vm, credentials, selectedRadio, selectedRadio.value)
            // Once media is loaded, isPlaying alone decides between pause and play.
            player.isPlaying -> player.pause()
            else -> player.play()
        }
    }
}
