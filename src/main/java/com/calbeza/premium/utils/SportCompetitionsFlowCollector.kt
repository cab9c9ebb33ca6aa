package com.calbeza.premium.utils

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

/**
 * Emits the stored sport competitions, always merged with the default competitions.
 */
class SportCompetitionsFlowCollector(private val collector: FlowCollector<Set<String>>, private val ds: DataStore) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // Fall back to the defaults when nothing or an empty set is stored.
        val stored = value[ds.KEY_SPORT_COMPETITIONS]
        val resolved = if (stored.isNullOrEmpty()) DataStore.DEFAULT_SPORT_COMPETITIONS else stored
        // Normalize "World Cup" → "Coupe du monde".
        val normalized = if ("World Cup" in resolved) resolved - "World Cup" + "Coupe du monde" else resolved
        // The union runs after the rename, so a stored "World Cup" comes back only if the defaults
        // contain it.
        collector.emit(normalized + DataStore.DEFAULT_SPORT_COMPETITIONS)
    }
}
