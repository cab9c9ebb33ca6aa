/*
 * Applies a chosen filter id to shared Compose state as a (String) -> Unit callback.
 */
package com.calbeza.premium.ui.premium.radio

import androidx.compose.runtime.MutableState

internal class FilterSelectedHandler(private val search: MutableState<String>, private val selectedFilter: MutableState<String>, private val categoryAutoPlayPending: MutableState<String>) : (String) -> Unit {
    override fun invoke(fid: String) {
        // The search text is cleared first, and the same id is also stored as the pending category
        // auto-play.
        search.value = ""; selectedFilter.value = fid; categoryAutoPlayPending.value = fid
    }
}
