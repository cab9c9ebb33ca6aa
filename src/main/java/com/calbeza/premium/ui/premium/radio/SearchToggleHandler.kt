/*
 * Flips the searchVisible flag on every call, as a no-argument callback.
 */
package com.calbeza.premium.ui.premium.radio

import androidx.compose.runtime.MutableState

internal class SearchToggleHandler(private val searchVisible: MutableState<Boolean>) : () -> Unit {
    override fun invoke() { searchVisible.value = !searchVisible.value }
}
