/*
 * Click callback for the channels button that runs the supplied channels handler when one exists,
 * and otherwise shows the on-screen controls through showOsdAndResetTimer.
 */
package com.calbeza.premium.ui.screens.player

import androidx.compose.runtime.MutableState

internal class ChannelsClickAction(
    private val onChannelsClick: (() -> Unit)?,
    private val showPlayerControls: Boolean,
    private val showControlsState: MutableState<Boolean>,
    private val controlsEpochState: MutableState<Int>
) : Function0<Unit> {
    override fun invoke() {
                                                                                        // Only one branch runs, so when a handler is present
                                                                                        // the OSD state and its epoch counter are left
                                                                                        // untouched.
                                                                                        if (onChannelsClick != null) onChannelsClick.invoke()
                            // Without a channels handler, just show the OSD and restart its hide timer.
                            else showOsdAndResetTimer(showPlayerControls, showControlsState, controlsEpochState)
    }
}
