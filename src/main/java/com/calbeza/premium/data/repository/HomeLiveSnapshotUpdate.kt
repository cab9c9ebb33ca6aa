/*
 * Runs the live snapshot build on the Default dispatcher, which keeps the counting and filtering
 * over large stream lists off the caller's thread, and then returns the new snapshot.
 */
package com.calbeza.premium.data.repository

import com.calbeza.premium.data.models.Category
import com.calbeza.premium.data.models.LiveStream
import com.calbeza.premium.data.repository.XtreamRepository.HomeSnapshot
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun XtreamRepository.updateHomeLiveSnapshot(
    cats: List<Category>,
    streams: List<LiveStream>,
    snapshot: HomeSnapshot,
): HomeSnapshot = withContext(Dispatchers.Default) { buildHomeLiveSnapshot(cats, streams, snapshot) }
