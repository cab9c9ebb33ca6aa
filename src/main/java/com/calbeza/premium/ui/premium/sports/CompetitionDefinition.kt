/*
 * Holds a competition's key, label, group, aliases and accepted countries, which are empty by
 * default.
 */
package com.calbeza.premium.ui.premium.sports

internal data class CompetitionDefinition(
    val key: String,
    val label: String,
    val group: CompetitionGroupType,
    val aliases: List<String>,
    val acceptedCountries: Set<String> = emptySet(),
)
