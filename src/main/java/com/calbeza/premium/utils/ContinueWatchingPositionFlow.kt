/*
 * Exposes one key's playback position as a Flow<Long> built on a preferences flow, handing each
 * upstream snapshot to ContinueWatchingPositionCollector.
 */
package com.calbeza.premium.utils

import androidx.datastore.preferences.core.Preferences

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

private class ContinueWatchingPositionFlow(
    private val upstream: Flow<Preferences>,
    private val store: DataStore,
    private val key: String
) : Flow<Long> {


    override suspend fun collect(collector: FlowCollector<Long>) {
        // Each collect call starts its own upstream collection with a new collector.
        upstream.collect(
            ContinueWatchingPositionCollector(
                collector,
                store,
                key
            )
        )
    }
}
