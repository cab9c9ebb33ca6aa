/*
 * Rebuilds the series part of a home snapshot on Dispatchers.Default: it stores the series count,
 * fills latestSeries via topRecent over non-adult series keyed by lastModified, and sets
 * seriesReady.
 */
package com.calbeza.premium.data.repository

import com.calbeza.premium.data.models.Category
import com.calbeza.premium.data.models.SeriesItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun XtreamRepository.updateHomeSeriesSnapshot(
    snapshot: XtreamRepository.HomeSnapshot,
    categories: List<Category>,
    series: List<SeriesItem>
): XtreamRepository.HomeSnapshot = withContext(Dispatchers.Default) {
    // Series from adult categories are left out of the recent row
    val adultIds = categories.asSequence().filter { isAdultText(it.name) }.map { it.id }.toSet()
    // seriesCount counts every series, adult ones included; a null or non-numeric lastModified
    // such as "abc" gives key 0.
    snapshot.copy(
        seriesCount = series.size,
        latestSeries = topRecent(series.asSequence().filterNot { it.categoryId in adultIds }, 24) { it.lastModified.orEmpty().toLongOrNull() ?: 0L },
        seriesReady = true
    )
}
