/*
 * Click callback with the same body as CycleAspectRatioAction: it forwards the same six captured
 * values to cycleAspectRatio. Since both classes share that function, any change to how aspect
 * modes cycle or how the OSD reacts belongs there.
 */
package com.calbeza.premium.ui.screens.player

import androidx.compose.runtime.MutableState
import com.calbeza.premium.ui.screens.livetv.SharedPlayerManager

internal class CycleAspectRatioFromListAction(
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
