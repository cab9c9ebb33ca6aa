/*
 * Publishes the chosen program, paired with the channel captured at construction, as the item to
 * play.
 */
package com.calbeza.premium.ui.screens.catchup

import androidx.compose.runtime.MutableState
import com.calbeza.premium.data.models.EpgEntry
import com.calbeza.premium.data.models.LiveStream

private class ProgramSelectHandler(
    private val selectedChannel: LiveStream?,
    private val playingState: MutableState<Pair<LiveStream, EpgEntry>?>
) : (EpgEntry) -> Unit {
    override operator fun invoke(program: EpgEntry) {
        val stream = selectedChannel
        // With no selected channel, the tap is ignored and the playing state stays as it was.
        if (stream != null) {
            playingState.value = stream to program
        }
    }
}
