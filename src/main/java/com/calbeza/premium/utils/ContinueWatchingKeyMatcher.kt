/*
 * Predicate accepting a continue-watching item only when its key equals the captured item's key.
 */
package com.calbeza.premium.utils

private class ContinueWatchingKeyMatcher(
    private val item: DataStore.ContinueWatchingItem
) : Function1<DataStore.ContinueWatchingItem, Boolean> {

    override fun invoke(it: DataStore.ContinueWatchingItem): Boolean = it.key == item.key

}
