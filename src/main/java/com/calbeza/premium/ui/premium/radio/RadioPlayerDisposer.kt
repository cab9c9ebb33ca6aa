/*
 * Cleanup for a DisposableEffect: detaches the listener, then releases the player.
 */
package com.calbeza.premium.ui.premium.radio

import androidx.compose.runtime.DisposableEffectResult
import androidx.media3.exoplayer.ExoPlayer

internal class RadioPlayerDisposer(
    private val player: ExoPlayer,
    private val listener: RadioPlayerListener,
) : DisposableEffectResult {
    override fun dispose() {
        player.removeListener(listener)
        // After release the player cannot be used again, so this must run last.
        player.release()
    }
}
