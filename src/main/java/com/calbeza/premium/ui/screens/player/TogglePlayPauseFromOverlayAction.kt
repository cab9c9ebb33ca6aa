/*
 * Click callback with the same body as TogglePlayPauseAction: it only calls togglePlayPause on the
 * active manager and changes no Compose state.
 */
package com.calbeza.premium.ui.screens.player

import com.calbeza.premium.ui.screens.livetv.SharedPlayerManager

internal class TogglePlayPauseFromOverlayAction(
    private val activeMgr: SharedPlayerManager
) : Function0<Unit> {
    override fun invoke() {
                                                            activeMgr.togglePlayPause()
    }
}
