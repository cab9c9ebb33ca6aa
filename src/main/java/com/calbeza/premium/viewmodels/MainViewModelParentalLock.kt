/*
 * Resets parental unlock after five minutes, unless the coroutine is cancelled while waiting.
 */
package com.calbeza.premium.viewmodels

import kotlinx.coroutines.delay

internal suspend fun MainViewModel.lockParentalAfterDelay() {
    delay(5 * 60 * 1000L)
    _parentalUnlocked.value = false
}
