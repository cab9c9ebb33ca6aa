/*
 * Adapts playRadio into a (LiveStream) -> Unit callback, binding the player, view model,
 * credentials and selected radio once at construction.
 */
package com.calbeza.premium.ui.premium.radio

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.media3.exoplayer.ExoPlayer

import com.calbeza.premium.data.models.LiveStream
import com.calbeza.premium.data.models.XtreamCredentials
import com.calbeza.premium.viewmodels.MainViewModel

internal class PlayRadioHandler(private val player: ExoPlayer, private val vm: MainViewModel, private val credentials: State<XtreamCredentials>, private val selectedRadio: MutableState<LiveStream?>) : (LiveStream) -> Unit {
    /**
     * Hands over the State holders themselves rather than their current values, so reading and
     * updating them is left to playRadio.
     */
    override fun invoke(stream: LiveStream) { playRadio(player, vm, credentials, selectedRadio, stream) }
}
