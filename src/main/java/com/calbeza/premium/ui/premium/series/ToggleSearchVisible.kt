/*
 * Callback that flips the shared search-visible flag, so two calls in a row restore its earlier
 * value.
 */
package com.calbeza.premium.ui.premium.series

import androidx.compose.runtime.MutableState

private class ToggleSearchVisible(private val searchVisible: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        searchVisible.value = !searchVisible.value
    }
}
