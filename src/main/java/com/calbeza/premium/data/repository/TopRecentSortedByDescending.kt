/*
 * Orders items by timestamp in descending order by swapping the arguments, so null timestamps sort
 * last.
 */
package com.calbeza.premium.data.repository

import kotlin.comparisons.compareValues

private class TopRecentSortedByDescending<T>(private val selector: (T) -> Long?) : Comparator<T> {
    override fun compare(a: T, b: T): Int = compareValues(selector(b), selector(a))
}
