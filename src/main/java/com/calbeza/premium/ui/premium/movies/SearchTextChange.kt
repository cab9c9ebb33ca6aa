/*
 * Copies each new text into the shared search state, replacing the previous string.
 */
package com.calbeza.premium.ui.premium.movies

import androidx.compose.runtime.MutableState

internal class SearchTextChange(private val searchState: MutableState<String>) : (String) -> Unit {
    override fun invoke(text: String) { searchState.value = text }
}
