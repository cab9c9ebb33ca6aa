/*
 * Returns directorySize of the app's cache directory; the function suspends, so call it from a
 * coroutine.
 */
package com.calbeza.premium.ui.screens.settings

import android.content.Context

internal suspend fun cacheSize(context: Context): Long = directorySize(context.cacheDir)
