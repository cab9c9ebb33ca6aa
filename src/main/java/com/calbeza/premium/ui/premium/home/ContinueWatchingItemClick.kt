/*
 * Wraps one continue-watching item and a click handler so that invoking it with no arguments
 * passes that item to the handler.
 */
package com.calbeza.premium.ui.premium.home

import com.calbeza.premium.utils.DataStore

private class ContinueWatchingItemClick(
    private val onItemClick: (DataStore.ContinueWatchingItem) -> Unit,
    private val item: DataStore.ContinueWatchingItem,
) : () -> Unit {
    override fun invoke() {
        onItemClick(item)
    }
}
