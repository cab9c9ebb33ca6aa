/*
 * Starts the first listed channel once after a category was picked: the pending marker must equal
 * the selected category, and it is cleared before playing so later runs skip.
 */
package com.calbeza.premium.ui.premium.livetv

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import com.calbeza.premium.data.models.LiveStream
import com.calbeza.premium.data.models.XtreamCredentials
import com.calbeza.premium.ui.screens.livetv.SharedPlayerManager
import com.calbeza.premium.viewmodels.MainViewModel

internal class AutoPlayFirstChannel(
    private val filteredChannels: List<LiveStream>,
    private val categoryPendingAutoPlay: MutableState<String?>,
    private val selectedCategory: MutableState<String>,
    private val vm: MainViewModel,
    private val credentials: State<XtreamCredentials>,
    private val selectedChannel: MutableState<LiveStream?>,
    private val playingChannelId: MutableState<Int?>,
    private val player: SharedPlayerManager,
) {
    fun run() {
        // A null or stale marker means no category click is waiting, so nothing plays.
        if (categoryPendingAutoPlay.value != selectedCategory.value) {
            return
        }
        // An empty list returns before clearing the marker, so a later run with channels can still
        // play.
        val first = filteredChannels.firstOrNull() ?: return
        categoryPendingAutoPlay.value = null
        playChannel(vm, credentials, selectedChannel, playingChannelId, player, first)
    }
}
