/*
 * Returns the first looked-up league's badge, falling back to its logo when the badge is blank.
 */
package com.calbeza.premium.data.repository

internal suspend fun SportRepository.resolveLeagueArtwork(mappedId: String): String? {
    val league = artworkApi.lookupLeague("123", mappedId).leagues.orEmpty().firstOrNull()
    return league?.badge?.takeIf { it.isNotBlank() } ?: league?.logo?.takeIf { it.isNotBlank() }
}
