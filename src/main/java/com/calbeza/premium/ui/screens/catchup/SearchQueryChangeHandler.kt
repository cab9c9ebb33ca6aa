/*
 * Writes each new search text straight into shared state, with no trimming or filtering.
 */
package com.calbeza.premium.ui.screens.catchup

import androidx.compose.runtime.MutableState

private class SearchQueryChangeHandler(
    private val searchState: MutableState<String>
) : (String) -> Unit {
    override operator fun invoke(it: String) {
        searchState.value = it
    }
}
