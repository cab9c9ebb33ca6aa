/*
 * Forwards the KEY_NETWORK_COOLDOWN_UNTIL value from each preferences snapshot downstream, and
 * emits 0 when the key is absent.
 */
package com.calbeza.premium.utils

import androidx.datastore.preferences.core.Preferences

import kotlinx.coroutines.flow.FlowCollector

internal class NetworkCooldownUntilCollector(
    private val collector: FlowCollector<Long>,
    private val store: DataStore
) : FlowCollector<Preferences> {


    override suspend fun emit(value: Preferences) {
        collector.emit(value[store.KEY_NETWORK_COOLDOWN_UNTIL] ?: 0L)
    }
}
