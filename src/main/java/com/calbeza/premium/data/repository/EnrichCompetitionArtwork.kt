/*
 * Fills in league logos for a fixture list: each distinct league's artwork is fetched once, all
 * lookups run concurrently, and fixtures are rebuilt only where a different usable logo came back.
 */
package com.calbeza.premium.data.repository

import com.calbeza.premium.data.models.SportFixture
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope

private suspend fun SportRepository.enrichCompetitionArtwork(fixtures: List<SportFixture>): List<SportFixture> {
    return coroutineScope {
        // Deduplicating by id means fixtures sharing one league cause a single artwork lookup.
        val leagues = fixtures.map { it.league }.distinctBy { it.id }
        val artworkByLeague =
            leagues.map { league -> async { leagueArtwork(league) } }
                .awaitAll()
                .toMap()

        fixtures.map { fixture ->
            val logo = artworkByLeague[fixture.league.id]
            // Blank or unchanged logos keep the original fixture object instead of copying it.
            if (logo.isNullOrBlank() || logo == fixture.league.logo) {
                fixture
            } else {
                fixture.copy(
                    league = fixture.league.copy(logo = logo),
                )
            }
        }
    }
}
