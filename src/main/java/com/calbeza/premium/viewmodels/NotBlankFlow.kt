/*
 * Turns a string flow into a Boolean flow: each upstream string yields one not-blank flag, in
 * order.
 */
package com.calbeza.premium.viewmodels

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class NotBlankFlow(
    private val upstream: Flow<String>,
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect(NotBlankCollector(collector))
    }
}
