/*
 * Holds a fixed list of major football competitions and maps a fixture to the first entry that
 * matches. A fixture matches by numeric league id, or by normalised league name together with a
 * listed country where the entry lists any. isDefault and availableDefaultKeys build on that
 * lookup, and the second returns the set of competition keys found in a fixture list. The derived
 * label and name collections expose the catalogue to callers.
 */
package com.calbeza.premium.utils

import com.calbeza.premium.data.models.SportFixture
import java.text.Normalizer
import java.util.Locale

object SportCompetitionCatalog {
    /**
     * key is the identifier returned by availableDefaultKeys. apiNames and countries are compared
     * only after normalisation, and an empty countries set lets a name match from any country.
     */
    data class Definition(
        val key: String,
        val settingLabel: String,
        val apiNames: Set<String>,
        val leagueIds: Set<Long> = emptySet(),
        val countries: Set<String> = emptySet()
    )

    /**
     * Order matters because definitionFor returns the first entry that matches, so a league name
     * shared by two entries resolves to the earlier one.
     */
    val defaults: List<Definition> = listOf(
        Definition(
            key = "ucl",
            settingLabel = "Champions League",
            apiNames = setOf("UEFA Champions League", "Champions League"),
            leagueIds = setOf(2L)
        ),
        Definition(
            key = "europa",
            settingLabel = "Europa League",
            apiNames = setOf("UEFA Europa League", "Europa League"),
            leagueIds = setOf(3L)
        ),
        Definition(
            key = "premier_league",
            settingLabel = "Premier League",
            apiNames = setOf("English Premier League", "Premier League"),
            leagueIds = setOf(39L),
            countries = setOf("England", "English", "United Kingdom", "UK", "Great Britain")
        ),
        Definition(
            key = "laliga",
            settingLabel = "La Liga",
            apiNames = setOf("La Liga", "Laliga", "Primera Division"),
            leagueIds = setOf(140L),
            countries = setOf("Spain", "Espagne")
        ),
        Definition(
            key = "serie_a",
            settingLabel = "Serie A",
            apiNames = setOf("Serie A"),
            leagueIds = setOf(135L),
            countries = setOf("Italy", "Italie")
        ),
        Definition(
            key = "bundesliga",
            settingLabel = "Bundesliga",
            apiNames = setOf("Bundesliga"),
            leagueIds = setOf(78L),
            countries = setOf("Germany", "Allemagne")
        ),
        Definition(
            key = "ligue_1",
            settingLabel = "Ligue 1",
            apiNames = setOf("Ligue 1"),
            leagueIds = setOf(61L),
            countries = setOf("France")
        ),
        Definition(
            key = "world_cup",
            settingLabel = "Coupe du monde",
            apiNames = setOf("FIFA World Cup", "World Cup", "Coupe du monde"),
            leagueIds = setOf(1L)
        ),
        Definition(
            key = "euro",
            settingLabel = "Euro",
            apiNames = setOf("UEFA European Championship", "Euro Championship", "Euro"),
            leagueIds = setOf(4L)
        ),
        Definition(
            key = "afcon",
            settingLabel = "CAN",
            apiNames = setOf("Africa Cup of Nations", "AFCON", "Coupe d Afrique des Nations"),
            leagueIds = setOf(6L)
        ),
        Definition(
            key = "caf_cl",
            settingLabel = "CAF Champions League",
            apiNames = setOf("CAF Champions League", "CAF Champion League", "Ligue des champions CAF", "CAF Champions Cup"),
            leagueIds = setOf(12L)
        )
    )

    val defaultSettingLabels: Set<String> = defaults.map { it.settingLabel }.toSet()
    /**
     * Flattened across all definitions with duplicates removed, keeping first-seen order.
     */
    val defaultApiNames: List<String> = defaults.flatMap { it.apiNames }.distinct()

    fun definitionFor(fixture: SportFixture): Definition? {
        val leagueName = normalize(fixture.league.name)
        val country = normalize(fixture.league.country)
        return defaults.firstOrNull { definition ->
            val leagueMatch = fixture.league.id != 0L && definition.leagueIds.contains(fixture.league.id)
            val nameMatch = definition.apiNames.any { normalize(it) == leagueName }
            val countryMatch = definition.countries.isEmpty() || definition.countries.any { normalize(it) == country }
            // A name alone is not enough for leagues tied to a country. "Serie A" with country
            // "Brazil" gives a true nameMatch but a false countryMatch, so it maps to nothing
            // unless its id is 135.
            leagueMatch || (nameMatch && countryMatch)
        }
    }

    fun isDefault(fixture: SportFixture): Boolean = definitionFor(fixture) != null

    fun availableDefaultKeys(fixtures: List<SportFixture>): Set<String> {
        // Fixtures with no matching definition are dropped, and repeated keys collapse in the set.
        return fixtures.mapNotNull { definitionFor(it)?.key }.toSet()
    }

    /**
     * Example: "Coupe d'Afrique des Nations" becomes "coupe d afrique des nations", which equals
     * the normalised apiName "Coupe d Afrique des Nations".
     */
    private fun normalize(value: String): String {
        return Normalizer.normalize(value, Normalizer.Form.NFD)
            .replace(Regex("\\p{Mn}+"), "")
            .lowercase(Locale.ROOT)
            .replace(Regex("[^a-z0-9]+"), " ")
            .trim()
    }
}
