/*
 * Exposes KEY_NETWORK_COOLDOWN_UNTIL as a Flow<Long>, and each collect call collects upstream
 * through a new NetworkCooldownUntilCollector.
 */
package com.calbeza.premium.utils

import androidx.datastore.preferences.core.Preferences

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

private class NetworkCooldownUntilFlow(
    private val upstream: Flow<Preferences>,
    private val store: DataStore
) : Flow<Long> {


    override suspend fun collect(collector: FlowCollector<Long>) {
        upstream.collect(NetworkCooldownUntilCollector(collector, store))
    }
}
