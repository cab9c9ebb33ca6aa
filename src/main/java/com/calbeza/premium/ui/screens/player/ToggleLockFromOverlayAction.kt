/*
 * Click callback with the same body as ToggleLockAction: it negates the shared lock flag, so two
 * calls restore its original value.
 */
package com.calbeza.premium.ui.screens.player

import androidx.compose.runtime.MutableState

internal class ToggleLockFromOverlayAction(
    private val isLockedState: MutableState<Boolean>
) : Function0<Unit> {
    override fun invoke() {
                                                            isLockedState.value = !isLockedState.value
    }
}
