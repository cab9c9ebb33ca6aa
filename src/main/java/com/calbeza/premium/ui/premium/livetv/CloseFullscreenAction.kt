/*
 * Leaves fullscreen by writing false to the shared flag, the same as ExitFullscreenAction.
 */
package com.calbeza.premium.ui.premium.livetv

import androidx.compose.runtime.MutableState

internal class CloseFullscreenAction(
    private val fullscreen: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        fullscreen.value = false
    }
}
