/*
 * Click callback that hands its captured speed list, player manager, controls flag and three state
 * holders unchanged to cyclePlaybackSpeed. Because it captures the state holders themselves, each
 * click sees their current speed and OSD values.
 */
package com.calbeza.premium.ui.screens.player

import androidx.compose.runtime.MutableState
import com.calbeza.premium.ui.screens.livetv.SharedPlayerManager

internal class CyclePlaybackSpeedAction(
    private val playbackSpeeds: List<Float>,
    private val activeMgr: SharedPlayerManager,
    private val showPlayerControls: Boolean,
    private val playbackSpeedState: MutableState<Float>,
    private val showControlsState: MutableState<Boolean>,
    private val controlsEpochState: MutableState<Int>
) : Function0<Unit> {
    override fun invoke() {
                cyclePlaybackSpeed(playbackSpeeds, activeMgr, showPlayerControls, playbackSpeedState, showControlsState, controlsEpochState)
    }
}
