/*
 * Shows or hides search; when hiding, the query is cleared before the flip, so search reopens with
 * empty text.
 */
package com.calbeza.premium.ui.screens.catchup

import androidx.compose.runtime.MutableState

private class SearchToggleHandler(
    private val searchVisibleState: MutableState<Boolean>,
    private val searchState: MutableState<String>
) : () -> Unit {
    override operator fun invoke() {
        if (searchVisibleState.value) {
            searchState.value = ""
        }
        searchVisibleState.value = !searchVisibleState.value
    }
}
