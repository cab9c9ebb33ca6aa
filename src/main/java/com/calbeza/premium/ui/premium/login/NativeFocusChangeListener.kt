/*
 * Passes an Android view's focus changes into Compose by updating the focused state first, then
 * calling the callback the State holds at that moment.
 */
package com.calbeza.premium.ui.premium.login

import android.view.View
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

private class NativeFocusChangeListener(
    private val focused: MutableState<Boolean>,
    private val currentFocusChanged: State<(Boolean) -> Unit>,
) : View.OnFocusChangeListener {
    override fun onFocusChange(view: View?, hasFocus: Boolean) {
        focused.value = hasFocus
        currentFocusChanged.value.invoke(hasFocus)
    }
}
