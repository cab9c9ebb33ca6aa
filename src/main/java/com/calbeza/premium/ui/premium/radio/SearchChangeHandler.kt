/*
 * Writes each new search text into shared state as a callback.
 */
package com.calbeza.premium.ui.premium.radio

import androidx.compose.runtime.MutableState

internal class SearchChangeHandler(private val search: MutableState<String>) : (String) -> Unit {
    override fun invoke(it: String) { search.value = it }
}
