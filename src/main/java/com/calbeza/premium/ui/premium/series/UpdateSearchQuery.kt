/*
 * Callback that stores each new query text in the shared search state, replacing the previous text
 * as given.
 */
package com.calbeza.premium.ui.premium.series

import androidx.compose.runtime.MutableState

private class UpdateSearchQuery(private val search: MutableState<String>) : (String) -> Unit {
    override fun invoke(it: String) {
        search.value = it
    }
}
