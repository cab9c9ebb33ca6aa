/*
 * An effect result whose dispose step does nothing at all.
 */
package com.calbeza.premium.ui.screens.player

import androidx.compose.runtime.DisposableEffectResult

private class NoOpDispose : DisposableEffectResult {
    override fun dispose() {
    }
}
