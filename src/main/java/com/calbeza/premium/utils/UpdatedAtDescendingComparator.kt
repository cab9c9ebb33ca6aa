/*
 * Orders continue-watching items by updatedAt descending by comparing b to a, so an item with 9
 * sorts before one with 5.
 */
package com.calbeza.premium.utils

import kotlin.comparisons.compareValues

private class UpdatedAtDescendingComparator : Comparator<DataStore.ContinueWatchingItem> {

    override fun compare(
        a: DataStore.ContinueWatchingItem,
        b: DataStore.ContinueWatchingItem
    ): Int = compareValues(b.updatedAt, a.updatedAt)

}
