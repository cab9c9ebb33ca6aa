/*
 * Click callback that only calls togglePlayPause on the active player manager and changes no
 * Compose state.
 */
package com.calbeza.premium.ui.screens.player

import com.calbeza.premium.ui.screens.livetv.SharedPlayerManager

internal class TogglePlayPauseAction(
    private val activeMgr: SharedPlayerManager
) : Function0<Unit> {
    override fun invoke() {
                activeMgr.togglePlayPause()
    }
}
