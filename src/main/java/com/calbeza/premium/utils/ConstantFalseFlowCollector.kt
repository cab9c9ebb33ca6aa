package com.calbeza.premium.utils

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

/**
 * It takes no DataStore because it never reads any key.
 */
class ConstantFalseFlowCollector(private val collector: FlowCollector<Boolean>) : FlowCollector<Preferences> {
    // Ignores the stored preferences and always emits false.
    override suspend fun emit(value: Preferences) = collector.emit(false)
}
