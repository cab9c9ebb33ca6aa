/*
 * Click action that toggles the favorite flag of the currently selected channel by its id, doing
 * nothing when none is selected.
 */
package com.calbeza.premium.ui.premium.livetv

import androidx.compose.runtime.MutableState

import com.calbeza.premium.data.models.LiveStream
import com.calbeza.premium.viewmodels.MainViewModel

internal class ToggleFavoriteChannel(
    private val selectedChannel: MutableState<LiveStream?>,
    private val vm: MainViewModel,
) : () -> Unit {
    override fun invoke() {
        val ch = selectedChannel.value ?: return
        vm.toggleFavoriteLive(ch.id)
    }
}
