package com.calbeza.premium.data.repository

import com.calbeza.premium.data.models.Category
import com.calbeza.premium.data.models.VodStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Runs the snapshot build on Dispatchers.Default, so the caller's dispatcher is not tied up while
 * categories and streams are processed.
 */
internal suspend fun XtreamRepository.updateHomeVodSnapshot(
    snapshot: XtreamRepository.HomeSnapshot,
    categories: List<Category>,
    streams: List<VodStream>,
): XtreamRepository.HomeSnapshot = withContext(Dispatchers.Default) {
    val updatedSnapshot =
        buildHomeVodSnapshot(categories, snapshot, streams, repository = this@updateHomeVodSnapshot)

    return@withContext updatedSnapshot
}
