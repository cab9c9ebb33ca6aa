/*
 * Forwards the stored sport layout string, falling back to DETAILED_LIST only when the key is
 * absent, not when it is empty.
 */
package com.calbeza.premium.utils

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class SportLayoutFlowCollector(private val collector: FlowCollector<String>, private val ds: DataStore) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) = collector.emit(value[ds.KEY_SPORT_LAYOUT] ?: "DETAILED_LIST")
}
