/*
 * Turns a preferences flow into a Boolean flow that emits false once per upstream value, ignoring
 * what the preferences hold.
 */
package com.calbeza.premium.utils

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ConstantFalseFlow(private val upstream: Flow<Preferences>) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect(ConstantFalseFlowCollector(collector))
    }
}
