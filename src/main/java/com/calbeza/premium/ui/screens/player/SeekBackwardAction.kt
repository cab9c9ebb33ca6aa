/*
 * Click callback that seeks the active player back by 10,000 ms through seekBy.
 */
package com.calbeza.premium.ui.screens.player

import com.calbeza.premium.ui.screens.livetv.SharedPlayerManager

internal class SeekBackwardAction(
    private val activeMgr: SharedPlayerManager
) : Function0<Unit> {
    override fun invoke() {
                seekBy(activeMgr, -10_000L)
    }
}
