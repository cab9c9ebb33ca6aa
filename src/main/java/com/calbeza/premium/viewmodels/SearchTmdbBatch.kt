/*
 * Runs one TMDB search per batch entry concurrently in the caller's scope, then returns the
 * results in batch order with the completion time in milliseconds.
 */
package com.calbeza.premium.viewmodels

import com.calbeza.premium.data.models.TmdbProgrammeRequest
import com.calbeza.premium.data.models.TmdbSearchResult

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

internal suspend fun CoroutineScope.searchTmdbBatch(
    batch: List<Pair<String, TmdbProgrammeRequest>>,
    viewModel: MainViewModel,
    language: String,
): List<Triple<String, TmdbSearchResult?, Long>> =
    batch.map { (rawTitle, request) ->
        async {
            // Any exception from the search, cancellation included, becomes a null result rather
            // than failing the batch.
            val result = runCatching {
                viewModel.tmdbRepo.search(request.title, request.preferredMediaType, language)
            }.getOrNull()
            Triple(rawTitle, result, System.currentTimeMillis())
        }
    }.awaitAll()
