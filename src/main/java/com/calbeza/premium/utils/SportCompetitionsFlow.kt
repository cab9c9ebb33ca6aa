/*
 * For every upstream preferences value, emits the stored sport competitions with World Cup renamed
 * and the defaults merged in, via SportCompetitionsFlowCollector.
 */
package com.calbeza.premium.utils

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class SportCompetitionsFlow(private val upstream: Flow<Preferences>, private val ds: DataStore) : Flow<Set<String>> {
    override suspend fun collect(collector: FlowCollector<Set<String>>) {
        upstream.collect(SportCompetitionsFlowCollector(collector, ds))
    }
}
