/*
 * Holds a competition's key, label and group together with the set of league IDs available to it.
 */
package com.calbeza.premium.ui.premium.sports

internal data class CompetitionOption(
    val key: String,
    val label: String,
    val group: CompetitionGroupType,
    val availableLeagueIds: Set<Long>,
)
