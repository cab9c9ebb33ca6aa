/*
 * Orders items ascending by a nullable timestamp; compareValues puts null before any value.
 */
package com.calbeza.premium.data.repository

import kotlin.comparisons.compareValues

private class TopRecentCompareBy<T>(private val timestamp: (T) -> Long?) : Comparator<T> {
    override fun compare(a: T, b: T): Int = compareValues(timestamp(a), timestamp(b))
}
