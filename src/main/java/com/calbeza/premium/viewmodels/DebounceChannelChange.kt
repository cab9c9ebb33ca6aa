/*
 * Suspends for 400 ms, then runs the action, unless cancelled while waiting.
 */
package com.calbeza.premium.viewmodels

import kotlinx.coroutines.delay

suspend fun debounceChannelChange(action: () -> Unit) {
    delay(400)
    action()
}
