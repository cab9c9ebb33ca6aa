/*
 * Builds a key from start, stop and title, for example 100-200-News; entries equal in all three
 * share a key.
 */
package com.calbeza.premium.ui.screens.catchup

import com.calbeza.premium.data.models.EpgEntry

private data object ProgramKeyMapper : (EpgEntry) -> String {
    override operator fun invoke(it: EpgEntry): String =
        "${it.startTimestamp}-${it.stopTimestamp}-${it.title}"
}
