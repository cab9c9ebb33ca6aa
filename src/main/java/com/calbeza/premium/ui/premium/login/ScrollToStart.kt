package com.calbeza.premium.ui.premium.login

import androidx.compose.foundation.ScrollState

/**
 * Suspends while the scroll state animates back to its top position.
 */
private suspend fun scrollToStart(scrollState: ScrollState) {
    scrollState.animateScrollTo(0)
}
