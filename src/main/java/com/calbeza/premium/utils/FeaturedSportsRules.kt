/*
 * Decides whether a fixture is a club friendly and whether either team matches a built-in list of
 * prominent clubs or the caller's favourite teams. All league and team strings go through the same
 * normalisation, which strips accents, lowercases and turns runs of other characters into single
 * spaces. Comparisons therefore ignore case, diacritics and punctuation. isFeaturedClubFriendly
 * requires both tests to pass.
 */
package com.calbeza.premium.utils

import com.calbeza.premium.data.models.SportFixture
import java.text.Normalizer
import java.util.Locale

object FeaturedSportsRules {
    /**
     * Aliases are normalised once when the object is initialised, so they compare directly with
     * normalised team names. For example, "Bayern München" becomes "bayern munchen" and matches
     * that alias.
     */
    private val featuredTeamAliases = setOf(
        "olympique lyonnais", "lyon", "rc strasbourg", "strasbourg",
        "paris saint germain", "psg", "olympique marseille", "marseille",
        "as monaco", "monaco", "lille", "ogc nice", "nice",
        "rennes", "lens",
        "arsenal", "chelsea", "liverpool", "manchester city", "manchester united",
        "tottenham", "newcastle united", "aston villa",
        "real madrid", "barcelona", "fc barcelona", "atletico madrid", "athletic bilbao",
        "bayern munich", "bayern munchen", "borussia dortmund", "bayer leverkusen", "rb leipzig",
        "juventus", "inter", "inter milan", "ac milan", "napoli", "roma", "atalanta", "benfica",
        "sporting cp", "fc porto", "ajax", "psv", "feyenoord",
        "galatasaray", "fenerbahce", "besiktas", "celtic", "rangers"
    ).map { normalize(it) }.toSet()

    /**
     * Kept in normalised form, because isClubFriendly tests membership against the normalised
     * league name.
     */
    private val friendlyLeagueAliases = setOf(
        "friendlies clubs",
        "club friendlies",
        "club friendly",
        "friendly clubs",
        "club friendly games",
        "matches amicaux clubs",
        "matchs amicaux clubs"
    )

    fun isClubFriendly(fixture: SportFixture): Boolean {
        val league = normalize(fixture.league.name)
        return league in friendlyLeagueAliases ||
            (league.contains("friend") && league.contains("club")) ||
            (league.contains("amical") && league.contains("club"))
    }

    fun involvesFeaturedOrFavorite(
        fixture: SportFixture,
        favoriteTeams: Set<String>
    ): Boolean {
        // Favourite names are normalised on each call, so callers may pass them in any case or
        // accent form.
        val aliases = featuredTeamAliases + favoriteTeams.map { normalize(it) }
        return teamMatches(fixture.teams.home.name, aliases) || teamMatches(fixture.teams.away.name, aliases)
    }

    fun isFeaturedClubFriendly(
        fixture: SportFixture,
        favoriteTeams: Set<String>
    ): Boolean = isClubFriendly(fixture) && involvesFeaturedOrFavorite(fixture, favoriteTeams)

    private fun teamMatches(teamName: String, aliases: Set<String>): Boolean {
        val name = normalize(teamName)
        if (name.isBlank()) return false
        // Matching works as a substring test in both directions. "Internacional" matches the alias
        // "inter", and a short name like "Nice" matches any alias containing it. Blank aliases are
        // skipped because an empty alias would be contained in every name.
        return aliases.any { alias ->
            alias.isNotBlank() && (name == alias || name.contains(alias) || alias.contains(name))
        }
    }

    /**
     * Example: "Paris Saint-Germain" is decomposed, loses its combining marks and is lowercased,
     * then the hyphen becomes a space, giving "paris saint germain".
     */
    private fun normalize(value: String): String {
        val stripped = Normalizer.normalize(value, Normalizer.Form.NFD)
            .replace(Regex("\\p{Mn}+"), "")
            .lowercase(Locale.ROOT)
        return stripped
            .replace(Regex("[^a-z0-9]+"), " ")
            .replace(Regex("\\s+"), " ")
            .trim()
    }
}
