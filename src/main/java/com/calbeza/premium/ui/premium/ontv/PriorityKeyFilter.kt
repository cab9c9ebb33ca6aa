/*
 * Keeps programmes whose trimmed, Locale.ROOT lower-cased EPG title is absent from priorityKeys,
 * so the keys must be stored in that form to match.
 */
package com.calbeza.premium.ui.premium.ontv

import java.util.Locale

private class PriorityKeyFilter(private val priorityKeys: Set<String>) : (TvProgramme) -> Boolean {
    override fun invoke(p: TvProgramme): Boolean =
        p.epg.title.trim().lowercase(Locale.ROOT) !in priorityKeys
}
