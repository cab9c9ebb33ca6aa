/*
 * Rebuilds the movie part of a home snapshot on Dispatchers.Default: it stores the stream count,
 * fills latestMovies via topRecent over non-adult streams keyed by added, and sets vodReady.
 */
package com.calbeza.premium.data.repository

import com.calbeza.premium.data.models.Category
import com.calbeza.premium.data.models.VodStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun XtreamRepository.updateHomeVodSnapshot(
    current: XtreamRepository.HomeSnapshot,
    categories: List<Category>,
    streams: List<VodStream>
): XtreamRepository.HomeSnapshot = withContext(Dispatchers.Default) {
    // Streams from adult categories are left out of the recent row
    val adultIds = categories.asSequence().filter { isAdultText(it.name) }.map { it.id }.toSet()
    // vodCount counts every stream, adult ones included; a null or non-numeric added value such as
    // "abc" gives key 0.
    current.copy(
        vodCount = streams.size,
        latestMovies = topRecent(streams.asSequence().filterNot { it.categoryId in adultIds }, 24) { it.added.orEmpty().toLongOrNull() ?: 0L },
        vodReady = true
    )
}
