package com.calbeza.premium.ui.premium.login

import androidx.compose.foundation.ScrollState
import kotlinx.coroutines.delay

/**
 * Waits 100 ms, then animates to the bottom, so maxValue is read only after the pause.
 */
private suspend fun scrollToEnd(scrollState: ScrollState) {
    delay(100)
    scrollState.animateScrollTo(scrollState.maxValue)
}
