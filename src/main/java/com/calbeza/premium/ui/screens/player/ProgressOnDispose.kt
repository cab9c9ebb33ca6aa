/*
 * On dispose, reports the manager's current position and duration in milliseconds to onProgress,
 * but only for non-live content and only when a callback is set.
 */
package com.calbeza.premium.ui.screens.player

import androidx.compose.runtime.DisposableEffectResult

import com.calbeza.premium.ui.screens.livetv.SharedPlayerManager

internal class ProgressOnDispose(
    private val isLive: Boolean,
    private val onProgress: ((Long, Long) -> Unit)?,
    private val activeMgr: SharedPlayerManager,
) : DisposableEffectResult {
    override fun dispose() {
        if (!isLive) {
            onProgress?.invoke(activeMgr.currentPositionMs(), activeMgr.currentDurationMs())
        }
    }
}
