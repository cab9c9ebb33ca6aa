/*
 * Turns a flow of preference snapshots into a flow of the favourite-series set, emitting an empty
 * set whenever that key is absent from a snapshot.
 */
package com.calbeza.premium.utils

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class FavoriteSeriesFlow(
    private val source: Flow<Preferences>,
    private val store: DataStore
) : Flow<Set<String>> {
    override suspend fun collect(collector: FlowCollector<Set<String>>) {
        source.collect { prefs ->
            collector.emit(prefs[store.KEY_FAV_SERIES] ?: emptySet())
        }
    }
}
