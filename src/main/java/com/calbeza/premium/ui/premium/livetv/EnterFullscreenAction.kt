/*
 * Turns fullscreen on by writing true to the shared Compose flag.
 */
package com.calbeza.premium.ui.premium.livetv

import androidx.compose.runtime.MutableState

internal class EnterFullscreenAction(
    private val fullscreen: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        fullscreen.value = true
    }
}
