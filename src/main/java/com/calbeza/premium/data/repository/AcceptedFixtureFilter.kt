/*
 * Acts as a fixture predicate that returns true at the first of three checks to pass, trying them
 * in order.
 */
package com.calbeza.premium.data.repository

import com.calbeza.premium.data.models.SportFixture
import com.calbeza.premium.utils.FeaturedSportsRules
import com.calbeza.premium.utils.SportCompetitionCatalog

private class AcceptedFixtureFilter(
    private val selectedLeagueIds: Set<Long>,
    private val favoriteTeams: Set<String>,
) : Function1<SportFixture, Boolean> {
    override fun invoke(fixture: SportFixture): Boolean {
        // A selected league wins before the catalog or friendly rules are consulted.
        if (fixture.league.id in selectedLeagueIds) return true
        if (SportCompetitionCatalog.isDefault(fixture)) return true
        return FeaturedSportsRules.isFeaturedClubFriendly(fixture, favoriteTeams)
    }
}
