/*
 * Suspending step that starts the already selected channel when the screen opens, only after the
 * video frame is measured, auto-play is enabled and nothing is playing yet.
 */
package com.calbeza.premium.ui.premium.livetv

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.withFrameNanos

import com.calbeza.premium.data.models.LiveStream
import com.calbeza.premium.data.models.XtreamCredentials
import com.calbeza.premium.ui.screens.livetv.SharedPlayerManager
import com.calbeza.premium.viewmodels.MainViewModel

import kotlinx.coroutines.delay

internal class AutoPlayOnEntry(
    private val autoPlayOnEntry: Boolean,
    private val videoFrame: MutableState<VideoFrame?>,
    private val playingChannelId: MutableState<Int?>,
    private val selectedChannel: MutableState<LiveStream?>,
    private val vm: MainViewModel,
    private val credentials: State<XtreamCredentials>,
    private val player: SharedPlayerManager,
) {
    suspend fun run() {
        // Without measured frame bounds there is nowhere to show video, so it returns.
        if (videoFrame.value == null) return
        if (!autoPlayOnEntry || playingChannelId.value != null) return
        // Wait one frame plus a short delay before starting playback.
        withFrameNanos(FrameNanosCallback)
        delay(100)
        // The selection is read after the wait, so a change during the delay is used; null stops
        // here.
        val ch = selectedChannel.value ?: return
        playChannel(vm, credentials, selectedChannel, playingChannelId, player, ch)
    }
}
