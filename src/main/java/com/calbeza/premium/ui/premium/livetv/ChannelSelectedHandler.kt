/*
 * Bundles the live TV screen's view model, credentials, selection state and player, so a tapped
 * channel can be handed to playChannel with one argument.
 */
package com.calbeza.premium.ui.premium.livetv

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import com.calbeza.premium.data.models.LiveStream
import com.calbeza.premium.data.models.XtreamCredentials
import com.calbeza.premium.ui.screens.livetv.SharedPlayerManager
import com.calbeza.premium.viewmodels.MainViewModel

internal class ChannelSelectedHandler(
    private val vm: MainViewModel,
    private val credentials: State<XtreamCredentials?>,
    private val selectedChannel: MutableState<LiveStream?>,
    private val playingChannelId: MutableState<Int?>,
    private val player: SharedPlayerManager,
) : (LiveStream) -> Unit {
    /**
     * The State holders are passed as they are, not their values, so playChannel reads credentials
     * and selection as they stand when it is called.
     */
    override fun invoke(channel: LiveStream) {
        playChannel(
            vm = vm,
            credentials = credentials,
            selectedChannel = selectedChannel,
            playingChannelId = playingChannelId,
            player = player,
            channel = channel,
        )
    }
}
