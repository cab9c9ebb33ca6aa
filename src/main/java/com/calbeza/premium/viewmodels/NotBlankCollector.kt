/*
 * Wraps a Boolean collector so each string it receives is passed on as a not-blank flag.
 */
package com.calbeza.premium.viewmodels

import kotlinx.coroutines.flow.FlowCollector

internal class NotBlankCollector(
    private val collector: FlowCollector<Boolean>,
) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        collector.emit(value.isNotBlank())
    }
}
