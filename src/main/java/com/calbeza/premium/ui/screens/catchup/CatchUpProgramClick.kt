/*
 * Adapts onPlay into a no-argument click callback that passes the captured program.
 */
package com.calbeza.premium.ui.screens.catchup

import com.calbeza.premium.data.models.EpgEntry

internal class CatchUpProgramClick(
    private val onPlay: (EpgEntry) -> Unit,
    private val program: EpgEntry,
) : Function0<Unit> {
    override fun invoke() = onPlay(program)
}
