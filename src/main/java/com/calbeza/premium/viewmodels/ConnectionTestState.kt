/*
 * Models a connection speed test as idle, an in-progress phase with its live reading and partial
 * results, a final result, or a failure message.
 */
package com.calbeza.premium.viewmodels

sealed class ConnectionTestState {
    object Idle : ConnectionTestState()
    data class Testing(
        val phase: SpeedTestPhase,
        val liveValue: Double = 0.0,
        val pingMs: Long? = null,
        val downloadMbps: Double? = null
    ) : ConnectionTestState()
    data class Success(
        val pingMs: Long,
        val downloadMbps: Double,
        val uploadMbps: Double
    ) : ConnectionTestState()
    data class Failure(val message: String) : ConnectionTestState()
}
