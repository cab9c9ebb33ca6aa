/*
 * Forwards the stored sport favorites; only a missing key yields the Football default, while an
 * empty stored set passes through unchanged.
 */
package com.calbeza.premium.utils

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class SportFavoritesFlowCollector(private val collector: FlowCollector<Set<String>>, private val ds: DataStore) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) = collector.emit(value[ds.KEY_SPORT_FAVORITES] ?: setOf("Football"))
}
