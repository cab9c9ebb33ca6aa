package com.calbeza.premium.ui.screens.livetv

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf

/**
 * Global composition local holding the SharedPlayerManager instance.
 */
val LocalSharedPlayer = staticCompositionLocalOf<SharedPlayerManager> {
    // Reading this outside SharedPlayerProvider throws IllegalStateException.
    error("No SharedPlayerManager provided")
}

/**
 * Provider composable that creates a SharedPlayerManager and provides it
 * to the composition tree through LocalSharedPlayer.
 */
@Composable
fun SharedPlayerProvider(
    context: Context,
    content: @Composable () -> Unit
) {
    // Created once per composition entry with no key, so a later context argument is ignored until
    // the provider leaves and re-enters.
    val manager = remember { SharedPlayerManager(context) }

    // Release the manager when this provider leaves the composition
    DisposableEffect(Unit) {
        onDispose { manager.release() }
    }

    CompositionLocalProvider(LocalSharedPlayer provides manager) {
        content()
    }
}
