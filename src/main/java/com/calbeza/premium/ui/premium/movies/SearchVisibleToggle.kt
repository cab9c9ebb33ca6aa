/*
 * Flips the shared visibility flag on each call, so two calls restore the original value.
 */
package com.calbeza.premium.ui.premium.movies

import androidx.compose.runtime.MutableState

internal class SearchVisibleToggle(private val searchVisibleState: MutableState<Boolean>) : () -> Unit {
    override fun invoke() { searchVisibleState.value = !searchVisibleState.value }
}
