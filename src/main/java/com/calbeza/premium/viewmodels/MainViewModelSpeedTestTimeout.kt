/*
 * Bounds the whole speed test to 35 seconds, throwing TimeoutCancellationException when exceeded.
 */
package com.calbeza.premium.viewmodels

import kotlinx.coroutines.withTimeout
import okhttp3.OkHttpClient

internal suspend fun MainViewModel.runSpeedTestWithTimeout(
    client: OkHttpClient,
): ConnectionTestState.Success = withTimeout(35_000) {
    runSpeedTest(client)
}
