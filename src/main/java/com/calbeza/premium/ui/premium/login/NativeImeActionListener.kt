/*
 * Runs the current Compose action callback when a TextView reports its configured editor action or
 * IME_NULL, and consumes that event; any other action returns false so the view handles it.
 */
package com.calbeza.premium.ui.premium.login

import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.compose.runtime.State

private class NativeImeActionListener(
    private val imeAction: Int,
    private val currentImeAction: State<() -> Unit>,
) : TextView.OnEditorActionListener {
    override fun onEditorAction(
        view: TextView?,
        actionId: Int,
        event: KeyEvent?,
    ): Boolean {
        val isImeAction = actionId == imeAction || actionId == EditorInfo.IME_NULL
        // Only calls with no KeyEvent count, so an Enter that arrives with a key event is left
        // unconsumed here.
        return if (event == null && isImeAction) {
            currentImeAction.value.invoke()
            true
        } else {
            false
        }
    }
}
