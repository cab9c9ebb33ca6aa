/*
 * Clears the keep-screen-on flag from the window on dispose; when the window is null, nothing
 * happens.
 */
package com.calbeza.premium.ui.screens.player

import android.view.Window
import android.view.WindowManager

import androidx.compose.runtime.DisposableEffectResult

internal class WindowFlagOnDispose(private val window: Window?) : DisposableEffectResult {
    override fun dispose() {
        window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }
}
