/*
 * Search text callback that writes each new query straight into the shared MutableState, replacing
 * the previous text.
 */
package com.calbeza.premium.ui.premium.sports

import androidx.compose.runtime.MutableState

@Suppress("FunctionName", "ktlint:standard:function-naming")
internal class SportsScreenSearchQueryChange(private val searchQuery: MutableState<String>) : (String) -> Unit {
    override fun invoke(it: String) {
        searchQuery.value = it
    }
}
