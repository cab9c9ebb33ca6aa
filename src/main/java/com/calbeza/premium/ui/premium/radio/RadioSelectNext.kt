/*
 * Moves the selection one station forward by calling selectRelative with a step of +1. The player,
 * view model and credentials are passed through unchanged.
 */
package com.calbeza.premium.ui.premium.radio

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.media3.exoplayer.ExoPlayer
import com.calbeza.premium.data.models.LiveStream
import com.calbeza.premium.data.models.XtreamCredentials
import com.calbeza.premium.viewmodels.MainViewModel

/**
 * filtered is captured at construction, so when the list changes a new instance is needed to see
 * it.
 */
internal class RadioSelectNext(
    private val filtered: List<LiveStream>,
    private val selectedRadio: MutableState<LiveStream?>,
    private val player: ExoPlayer,
    private val vm: MainViewModel,
    private val credentials: State<XtreamCredentials?>,
) : () -> Unit {
    override fun invoke() {
        selectRelative(filtered, selectedRadio, player, vm, credentials, 1)
    }
}
