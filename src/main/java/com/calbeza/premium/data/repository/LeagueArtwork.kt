package com.calbeza.premium.data.repository

import com.calbeza.premium.data.models.SportLeague
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withTimeout

internal suspend fun SportRepository.leagueArtwork(league: SportLeague): Pair<Long, String?> {
    // Leagues without a mapped id keep their own logo and skip the lookup.
    val mappedId = artworkLeagueIds[league.id] ?: return league.id to league.logo
    if (artworkCache.containsKey(league.id)) return league.id to (artworkCache[league.id] ?: league.logo)

    val resolved = runCatching {
        // A failure or a lookup over six seconds falls back to the league's own logo.
        withTimeout(6_000) { resolveLeagueArtwork(mappedId) }
    }.getOrNull()
    // The catch above also takes the caller's own cancellation; that one still ends the caller.
    currentCoroutineContext().ensureActive()

    // Only non-blank artwork is cached
    if (!resolved.isNullOrBlank()) artworkCache[league.id] = resolved
    return league.id to (resolved ?: league.logo)
}
