/*
 * Flips search visibility; hiding the search also empties the query, while showing it keeps the
 * query as is.
 */
package com.calbeza.premium.ui.premium.sports

import androidx.compose.runtime.MutableState

@Suppress("FunctionName", "ktlint:standard:function-naming")
internal class SportsScreenToggleSearch(
    private val searchVisible: MutableState<Boolean>,
    private val searchQuery: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        searchVisible.value = !searchVisible.value
        if (!searchVisible.value) searchQuery.value = ""
    }
}
