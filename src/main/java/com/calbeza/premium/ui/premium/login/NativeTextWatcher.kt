/*
 * Forwards each text edit in an Android view to the current Compose value callback as a plain
 * String; the before and after hooks do nothing.
 */
package com.calbeza.premium.ui.premium.login

import android.text.Editable
import android.text.TextWatcher
import androidx.compose.runtime.State

private class NativeTextWatcher(
    private val currentValueChanged: State<(String) -> Unit>,
) : TextWatcher {
    override fun beforeTextChanged(
        s: CharSequence?,
        start: Int,
        count: Int,
        after: Int,
    ) = Unit

    override fun onTextChanged(
        s: CharSequence?,
        start: Int,
        before: Int,
        count: Int,
    ) {
        // A null sequence is reported as an empty string, and the callback is read from the State
        // at every change.
        currentValueChanged.value.invoke(s?.toString().orEmpty())
    }

    override fun afterTextChanged(s: Editable?) = Unit
}
