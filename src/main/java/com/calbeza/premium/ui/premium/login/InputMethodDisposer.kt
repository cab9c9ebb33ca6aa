/*
 * Cleans up when a Compose disposable effect ends by hiding the soft keyboard for the root view's
 * window, then clearing that view's focus.
 */
package com.calbeza.premium.ui.premium.login

import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.compose.runtime.DisposableEffectResult

private class InputMethodDisposer(
    private val inputMethodManager: InputMethodManager,
    private val rootView: View,
) : DisposableEffectResult {
    override fun dispose() {
        // A flags value of 0 adds no hide conditions.
        inputMethodManager.hideSoftInputFromWindow(rootView.windowToken, 0)
        rootView.clearFocus()
    }
}
