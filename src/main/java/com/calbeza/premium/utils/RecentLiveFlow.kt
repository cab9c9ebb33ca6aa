/*
 * Turns each upstream preferences value into a list of strings by handing the stored recent-live
 * entry to ds for decoding.
 */
package com.calbeza.premium.utils

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class RecentLiveFlow(private val upstream: Flow<Preferences>, private val ds: DataStore) : Flow<List<String>> {
    override suspend fun collect(collector: FlowCollector<List<String>>) {
        upstream.collect(RecentLiveFlowCollector(collector, ds))
    }
}
