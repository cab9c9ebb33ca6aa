/*
 * Turns Enter, numpad Enter and, outside password fields, Tab into the Compose IME callback for a
 * view, and returns false for every other key.
 */
package com.calbeza.premium.ui.premium.login

import android.view.KeyEvent
import android.view.View
import androidx.compose.runtime.State

private class NativeKeyListener(
    private val password: Boolean,
    private val currentImeAction: State<() -> Unit>,
) : View.OnKeyListener {
    override fun onKey(
        view: View?,
        keyCode: Int,
        event: KeyEvent,
    ): Boolean {
        // Tab only triggers the IME action outside password fields.
        val isImeKey = keyCode == KeyEvent.KEYCODE_ENTER ||
            keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER ||
            (!password && keyCode == KeyEvent.KEYCODE_TAB)
        if (!isImeKey) return false
        // Down and up events are both consumed so the view never acts on the key, but the callback
        // runs once, on release.
        if (event.action == KeyEvent.ACTION_UP) {
            currentImeAction.value.invoke()
        }
        return true
    }
}
