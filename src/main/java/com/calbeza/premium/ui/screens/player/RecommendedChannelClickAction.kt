/*
 * Click callback for a recommended channel that passes the captured channel to the optional
 * handler, then always shows the OSD and restarts its hide timer.
 */
package com.calbeza.premium.ui.screens.player

import androidx.compose.runtime.MutableState
import com.calbeza.premium.data.models.LiveStream

internal class RecommendedChannelClickAction(
    private val onRecommendedChannelClick: ((LiveStream) -> Unit)?,
    private val channel: LiveStream,
    private val showPlayerControls: Boolean,
    private val showControlsState: MutableState<Boolean>,
    private val controlsEpochState: MutableState<Int>
) : Function0<Unit> {
    override fun invoke() {
                                            if (onRecommendedChannelClick != null) onRecommendedChannelClick.invoke(channel)
                                            // This runs whether or not a handler exists, unlike
                                            // ChannelsClickAction, which shows the OSD only when
                                            // it has no handler.
                                            showOsdAndResetTimer(showPlayerControls, showControlsState, controlsEpochState)
    }
}
