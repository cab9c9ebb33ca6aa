/*
 * A no-argument callback that empties the app's cache directory off the main thread, then writes
 * the value directorySize returns for that directory into a Compose state the caller holds.
 */
package com.calbeza.premium.ui.screens.settings

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class ApplicationPanelClearCache(
    private val settingsScope: CoroutineScope,
    private val context: Context,
    private val cacheSizeBytes: MutableState<Long>
) : () -> Unit {
    override fun invoke() {
        // The coroutine belongs to settingsScope, so cancelling that scope before the IO work
        // returns leaves the state unwritten.
        settingsScope.launch {
            // Delete everything inside the cache directory, then store what is left of its size.
            cacheSizeBytes.value = withContext(Dispatchers.IO) {
                // listFiles can return null, and the safe call then skips deletion; the Boolean
                // each deleteRecursively returns is ignored.
                context.cacheDir.listFiles()?.forEach { it.deleteRecursively() }
                directorySize(context.cacheDir)
            }
        }
    }
}
