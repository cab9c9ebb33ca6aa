/*
 * Decodes the recent-live preference of each upstream value and forwards the resulting list
 * downstream.
 */
package com.calbeza.premium.utils

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class RecentLiveFlowCollector(private val collector: FlowCollector<List<String>>, private val ds: DataStore) : FlowCollector<Preferences> {
    /**
     * When the key is absent, null is passed to the decoder.
     */
    override suspend fun emit(value: Preferences) = collector.emit(ds.decodeRecentLive(value[ds.KEY_RECENT_LIVE]))
}
