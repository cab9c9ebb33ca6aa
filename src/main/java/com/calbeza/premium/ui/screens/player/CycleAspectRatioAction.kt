/*
 * Click callback that hands its captured mode list, player manager, controls flag and three state
 * holders unchanged to cycleAspectRatio. Because it captures the state holders themselves, each
 * click sees their current values rather than the values at construction.
 */
package com.calbeza.premium.ui.screens.player

import androidx.compose.runtime.MutableState
import com.calbeza.premium.ui.screens.livetv.SharedPlayerManager

internal class CycleAspectRatioAction(
    private val aspectModes: List<String>,
    private val activeMgr: SharedPlayerManager,
    private val showPlayerControls: Boolean,
    private val aspectRatioModeState: MutableState<String>,
    private val showControlsState: MutableState<Boolean>,
    private val controlsEpochState: MutableState<Int>
) : Function0<Unit> {
    override fun invoke() {
                cycleAspectRatio(aspectModes, activeMgr, showPlayerControls, aspectRatioModeState, showControlsState, controlsEpochState)
    }
}
