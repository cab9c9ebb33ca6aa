/*
 * Turns fullscreen off by writing false to the shared Compose flag.
 */
package com.calbeza.premium.ui.premium.livetv

import androidx.compose.runtime.MutableState

internal class ExitFullscreenAction(
    private val fullscreen: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        fullscreen.value = false
    }
}
