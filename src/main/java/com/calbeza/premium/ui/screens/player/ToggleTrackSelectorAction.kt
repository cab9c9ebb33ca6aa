/*
 * Click callback that negates the shared track-selector visibility flag and does not touch the OSD
 * state.
 */
package com.calbeza.premium.ui.screens.player

import androidx.compose.runtime.MutableState

internal class ToggleTrackSelectorAction(
    private val showTrackSelectorState: MutableState<Boolean>
) : Function0<Unit> {
    override fun invoke() {
                showTrackSelectorState.value = !showTrackSelectorState.value
    }
}
