/*
 * Bounds the whole speed test to 35 seconds, throwing TimeoutCancellationException when exceeded.
 */
package com.calbeza.premium.viewmodels

import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout
import okhttp3.OkHttpClient

internal suspend fun MainViewModel.runSpeedTestWithTimeout(
    client: OkHttpClient,
): ConnectionTestState.Success = withTimeout(35_000) {
    // The blocking calls never suspend, so the timeout ends them by cancelling the call in
    // progress; the failure that follows is reported as the timeout.
    val onTimeout = launch { try { awaitCancellation() } finally { activeSpeedTestCall?.cancel() } }
    try { runSpeedTest(client) } catch (e: Throwable) { ensureActive(); throw e } finally { onTimeout.cancel() }
}
