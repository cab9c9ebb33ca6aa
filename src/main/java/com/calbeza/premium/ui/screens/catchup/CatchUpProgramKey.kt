/*
 * Builds a program row key by joining start, stop and title with dashes, for example 100-200-News.
 */
package com.calbeza.premium.ui.screens.catchup

import com.calbeza.premium.data.models.EpgEntry

internal object CatchUpProgramKey : Function1<EpgEntry, Any> {
    override fun invoke(program: EpgEntry): Any = "${program.startTimestamp}-${program.stopTimestamp}-${program.title}"
}
