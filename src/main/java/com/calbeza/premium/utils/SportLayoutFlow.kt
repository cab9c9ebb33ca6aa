/*
 * Maps each upstream preferences value to a sport layout name, and SportLayoutFlowCollector
 * supplies DETAILED_LIST when none is stored.
 */
package com.calbeza.premium.utils

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class SportLayoutFlow(private val upstream: Flow<Preferences>, private val ds: DataStore) : Flow<String> {
    override suspend fun collect(collector: FlowCollector<String>) {
        upstream.collect(SportLayoutFlowCollector(collector, ds))
    }
}
