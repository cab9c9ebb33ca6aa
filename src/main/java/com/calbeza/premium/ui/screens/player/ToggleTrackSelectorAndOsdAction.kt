/*
 * Click callback that negates the track-selector visibility flag, then shows the on-screen
 * controls and restarts their hide timer through showOsdAndResetTimer.
 */
package com.calbeza.premium.ui.screens.player

import androidx.compose.runtime.MutableState

internal class ToggleTrackSelectorAndOsdAction(
    private val showTrackSelectorState: MutableState<Boolean>,
    private val showPlayerControls: Boolean,
    private val showControlsState: MutableState<Boolean>,
    private val controlsEpochState: MutableState<Int>
) : Function0<Unit> {
    override fun invoke() {
                                                            showTrackSelectorState.value = !showTrackSelectorState.value
                                                            // The OSD step runs on both opening and closing the
                                                            // selector, so either click keeps the controls
                                                            // visible and restarts their timer.
                                                            showOsdAndResetTimer(showPlayerControls, showControlsState, controlsEpochState)
    }
}
