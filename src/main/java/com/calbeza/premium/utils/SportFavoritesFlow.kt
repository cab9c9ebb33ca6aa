/*
 * Maps each upstream preferences value to the set of favorite sports, and
 * SportFavoritesFlowCollector substitutes Football when nothing is stored.
 */
package com.calbeza.premium.utils

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class SportFavoritesFlow(private val upstream: Flow<Preferences>, private val ds: DataStore) : Flow<Set<String>> {
    override suspend fun collect(collector: FlowCollector<Set<String>>) {
        upstream.collect(SportFavoritesFlowCollector(collector, ds))
    }
}
