/*
 * Loads a day's sport fixtures from the sport API, narrows football results to the selected
 * leagues and visible stages, and caches the outcome in memory and in JSON files under the app's
 * files directory. `cachedFixtures` reads only those caches, while `fixtures` fetches, filters,
 * caches and then adds league badges from a second API. Both derive the same cache key from the
 * stored league ids and favorite teams, so a change to either setting leads to a different cache
 * entry.
 */
package com.calbeza.premium.data.repository

import android.content.Context
import com.calbeza.premium.data.api.SportApi
import com.calbeza.premium.data.api.TheSportsDbApi
import com.calbeza.premium.data.models.SportFixture
import com.calbeza.premium.data.models.SportResponse
import com.calbeza.premium.utils.DataStore
import com.calbeza.premium.utils.FeaturedSportsRules
import com.calbeza.premium.utils.SportCompetitionCatalog
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import java.text.Normalizer
import java.util.concurrent.ConcurrentHashMap
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import org.json.JSONObject
import retrofit2.HttpException

private const val SPORT_API_KEY = "YOUR_SPORT_API_KEY"

@Singleton
class SportRepository @Inject constructor(
    private val api: SportApi,
    internal val artworkApi: TheSportsDbApi,
    private val dataStore: DataStore,
    internal val gson: Gson,
    @ApplicationContext private val context: Context
) {
    /**
     * Checks memory first, then the JSON file on the IO dispatcher. A missing, unreadable or empty
     * file gives an empty list, and only non-empty results are kept in memory.
     */
    suspend fun cachedFixtures(date: String, sport: String = "football"): List<SportFixture> {
        val scheduleLeagueIds = dataStore.sportLeagueIds.first()
            .mapNotNull { it.toLongOrNull() }
            .toSet()
        val favoritesScope = dataStore.sportTeams.first()
        val key = fixtureCacheKey(date, sport, scheduleLeagueIds, favoritesScope)
        // An empty list cached in memory does not count as a hit, so the file is still read.
        fixtureMemoryCache[key]?.takeIf { it.isNotEmpty() }?.let { return it }
        return withContext(Dispatchers.IO) {
            runCatching {
                val file = fixtureCacheFile(key)
                if (file.isFile) {
                    val type = object : TypeToken<List<SportFixture>>() {}.type
                    // `orEmpty` covers a file whose JSON is the literal null.
                    gson.fromJson<List<SportFixture>>(file.readText(), type).orEmpty()
                } else {
                    emptyList()
                }
            }.getOrDefault(emptyList()).also { cached ->
                if (cached.isNotEmpty()) fixtureMemoryCache[key] = cached
            }
        }
    }

    /**
     * Any failure is returned as a failed Result, including a timeout, a failed response or an
     * HTTP error. `onFixturesReady` receives the filtered list before artwork lookups start, and
     * the returned value may carry updated league logos.
     */
    suspend fun fixtures(
        date: String,
        sport: String = "football",
        onFixturesReady: (List<SportFixture>) -> Unit = {}
    ): Result<List<SportFixture>> {
        return runCatching {
            val scheduleLeagueIds = dataStore.sportLeagueIds.first()
            val scheduleLeagueIdSet = scheduleLeagueIds
                .mapNotNull { it.toLongOrNull() }
                .toSet()
            val favoritesScope = dataStore.sportTeams.first()
            val cacheKey = fixtureCacheKey(date, sport, scheduleLeagueIdSet, favoritesScope)
            // The default competition names are extended for each selected league. Its alias list
            // is used if present, otherwise its single name, and unknown ids add nothing:
            // selecting 62 and 88 adds "Ligue 2", "Ligue 2 BKT", "France Ligue 2" and
            // "Eredivisie".
            val requestedCompetitions = downloadedCompetitions +
                scheduleLeagueIdSet.flatMap { leagueId ->
                    optionalCompetitionAliases[leagueId] ?: optionalCompetitionNames[leagueId]?.let(::listOf) ?: emptyList()
                }
            // League ids are sent sorted, so {88, 62} becomes "62,88". They are only sent for
            // football when at least one league is selected.
            val requestedLeagueIds = scheduleLeagueIdSet.sorted().joinToString(",").takeIf { sport == "football" && scheduleLeagueIdSet.isNotEmpty() }
            val requestedCompetitionsForBackend = if (sport == "football") requestedCompetitions.distinct().joinToString(",") else null
            var response = fetchFixtures(sport, date, requestedCompetitionsForBackend, requestedLeagueIds)
            if (!response.success) {
                throw IllegalStateException(response.message ?: "Erreur API Sport")
            }
            // Selected leagues missing from the first answer are requested once more on their own.
            if (sport == "football" && scheduleLeagueIdSet.isNotEmpty()) {
                val foundLeagueIds = response.fixtures.mapTo(mutableSetOf()) { it.league.id }
                val missingLeagueIds = scheduleLeagueIdSet - foundLeagueIds
                if (missingLeagueIds.isNotEmpty()) {
                    // The extra request is best effort. Any error or timeout gives null, and the
                    // first response is kept unchanged.
                    val supplemental = runCatching {
                        val supplementalCompetitions = missingLeagueIds
                            .flatMap { leagueId -> optionalCompetitionAliases[leagueId] ?: optionalCompetitionNames[leagueId]?.let(::listOf) ?: emptyList() }
                            .distinct()
                            .joinToString(",")
                            .takeIf { it.isNotBlank() }
                        withTimeout(15_000) {
                            api.fixtures(
                                SPORT_API_KEY,
                                sport,
                                date,
                                supplementalCompetitions,
                                missingLeagueIds.sorted().joinToString(",")
                            )
                        }
                    }.getOrNull()
                    if (supplemental?.success == true) {
                        val missingFixtures = supplemental.fixtures.filter { it.league.id in missingLeagueIds }
                        if (missingFixtures.isNotEmpty()) {
                            // A fixture returned by both requests is kept only once, matched by
                            // its fixture id.
                            response = response.copy(fixtures = (response.fixtures + missingFixtures).distinctBy { it.fixture.id })
                        }
                    }
                }
            }
            // When football still has no fixtures, it waits 800 ms and asks again without a
            // competition list, keeping the league ids.
            if (sport == "football" && response.fixtures.isEmpty()) {
                delay(800)
                response = fetchFixtures(sport, date, null, requestedLeagueIds)
                if (!response.success) {
                    throw IllegalStateException(response.message ?: "Erreur API Sport")
                }
            }
            val filtered = if (sport != "football") {
                response.fixtures.sortedBy { it.fixture.timestamp }
            } else {
                // A football fixture stays if no league is selected, if it belongs to a selected
                // league, or if it involves a featured or favorite team. Champions League games
                // must also pass the stage check.
                response.fixtures
                    .filter { fixture ->
                        scheduleLeagueIdSet.isEmpty() ||
                            fixture.league.id in scheduleLeagueIdSet ||
                            FeaturedSportsRules.involvesFeaturedOrFavorite(fixture, favoritesScope)
                    }
                    .filter { fixture -> isVisibleCompetitionStage(fixture, favoritesScope) }
                    .sortedBy { it.fixture.timestamp }
            }
            // The unenriched list is cached first, so the cache has data even if artwork
            // enrichment is slow or fails.
            publishBaseFixtures(cacheKey, filtered, onFixturesReady)
            if (sport != "football") {
                filtered
            } else {
                // The cache is written again only when enrichment changed some fixture, compared
                // by equality.
                enrichCompetitionArtwork(filtered).also { complete ->
                    if (complete != filtered) persistFixtureCache(cacheKey, complete)
                }
            }
        }
    }

    private suspend fun fetchFixtures(
        sport: String,
        date: String,
        competitions: String?,
        leagueIds: String?
    ): SportResponse {
        // Converts HTTP errors into an IllegalStateException carrying a readable message. Other
        // exceptions, such as a timeout after 15 s, pass through unchanged.
        return try {
            withTimeout(15_000) {
                api.fixtures(
                    SPORT_API_KEY,
                    sport,
                    date,
                    competitions,
                    leagueIds
                )
            }
        } catch (error: HttpException) {
            throw IllegalStateException(httpErrorMessage(error))
        }
    }

    private fun httpErrorMessage(error: HttpException): String {
        // The error body is expected to be a JSON object. A non-JSON or empty body, or one without
        // "message", falls back to the text that includes the status code.
        val body = runCatching {
            val raw = error.response()?.errorBody()?.string().orEmpty()
            JSONObject(raw).optString("message")
        }.getOrNull().orEmpty()
        return body.takeIf { it.isNotBlank() } ?: "Erreur serveur Sport (${error.code()})"
    }

    private suspend fun publishBaseFixtures(
        cacheKey: String,
        list: List<SportFixture>,
        onFixturesReady: (List<SportFixture>) -> Unit
    ) {
        // An exception thrown by the caller's callback is ignored, so caching still happens.
        runCatching { onFixturesReady(list) }
        persistFixtureCache(cacheKey, list)
    }

    /**
     * The key joins the sport, the date and a hex hash of the sorted league ids plus the
     * normalized, sorted favorites. Because of the sorting, the same settings in a different order
     * give the same key.
     */
    private fun fixtureCacheKey(date: String, sport: String, scheduleLeagueIds: Set<Long>, favoritesScope: Set<String>): String {
        val scheduleScope = scheduleLeagueIds.sorted().joinToString(",")
        val normalizedFavorites = favoritesScope.map(::normalize).sorted().joinToString(",")
        val scopeHash = "$scheduleScope|$normalizedFavorites".hashCode().toUInt().toString(16)
        // Characters outside letters, digits, '_', '.' and '-' become '_', so a date containing
        // '/' still gives a plain file name.
        return "${sport}_${date}_$scopeHash".replace(Regex("[^a-zA-Z0-9_.-]"), "_")
    }

    internal fun fixtureCacheFile(key: String): File = File(File(context.filesDir, "sport-fixtures-cache"), "$key.json")

    /**
     * Empty lists are never stored. Memory is updated before the disk write, and disk errors are
     * ignored.
     */
    private suspend fun persistFixtureCache(key: String, list: List<SportFixture>) {
        if (list.isEmpty()) return
        fixtureMemoryCache[key] = list
        withContext(Dispatchers.IO) {
            runCatching {
                val file = fixtureCacheFile(key)
                file.parentFile?.mkdirs()
                // Writing to a ".tmp" file and renaming it means a reader should not see a
                // half-written cache file. If the rename fails, the content is copied over
                // instead.
                val temp = File(file.parentFile, "${file.name}.tmp")
                temp.writeText(gson.toJson(list))
                if (!temp.renameTo(file)) {
                    file.writeText(temp.readText())
                    temp.delete()
                }
                // Keep only the eight most recent cache files.
                file.parentFile?.listFiles()?.filter { it.isFile && it.extension == "json" }?.sortedByDescending { it.lastModified() }?.drop(8)?.forEach(File::delete)
            }
        }
    }

    /**
     * Badges are looked up concurrently, and only for leagues in `artworkLeagueIds` that are not
     * yet in `artworkCache`. A failed or blank lookup is not cached, so it is tried again on the
     * next call.
     */
    private suspend fun enrichCompetitionArtwork(list: List<SportFixture>): List<SportFixture> = coroutineScope {
        val pending = list.map { it.league.id }
            .distinct()
            .filter { it in artworkLeagueIds && !artworkCache.containsKey(it) }
        pending.map { leagueId ->
            async {
                runCatching {
                    artworkApi.lookupLeague("123", artworkLeagueIds.getValue(leagueId)).leagues?.firstOrNull()?.badge
                }.getOrNull()?.takeIf { it.isNotBlank() }?.let { artworkCache[leagueId] = it }
            }
        }.awaitAll()
        list.map { fixture ->
            val badge = artworkCache[fixture.league.id]
            // The fixture's league logo is replaced with the badge whenever one is cached, and
            // fixtures without a badge are returned unchanged.
            if (badge == null) fixture else fixture.copy(league = fixture.league.copy(logo = badge))
        }
    }

    // Champions League fixtures are only shown for the main stages unless a featured or favorite team plays.
    private fun isVisibleCompetitionStage(fixture: SportFixture, favoritesScope: Set<String>): Boolean {
        // A league counts as the Champions League when its id is 2 or its normalized name matches
        // one of the two listed names.
        val leagueName = normalize(fixture.league.name)
        val championsLeague = fixture.league.id == 2L || leagueName in setOf("uefa champions league", "champions league")
        if (!championsLeague) return true
        if (FeaturedSportsRules.involvesFeaturedOrFavorite(fixture, favoritesScope)) return true
        val round = normalize(fixture.league.round)
        // Rounds are compared after normalizing, so "Quarter-finals" becomes "quarter finals" and
        // matches "quarter final". "final" must match exactly, so that other rounds ending in
        // "final" are not caught by it.
        return round.contains("league stage") || round.contains("group stage") || round.contains("knockout round play off") || round.contains("round of 16") || round.contains("8th finals") || round.contains("quarter final") || round.contains("semi final") || round == "final"
    }

    private fun normalize(value: String): String {
        // Accents are stripped and the text is lowercased, and each run of other characters
        // becomes one space: "Étoile-du Sahel" becomes "etoile du sahel".
        return Normalizer.normalize(value, Normalizer.Form.NFD)
            .replace("\\p{Mn}+".toRegex(), "")
            .lowercase()
            .replace("[^a-z0-9]+".toRegex(), " ")
            .trim()
    }

    /**
     * These are the competitions always requested for football, whatever leagues are selected.
     */
    private val downloadedCompetitions = SportCompetitionCatalog.defaultApiNames + listOf("Friendlies Clubs", "Club Friendlies")
    private val optionalCompetitionNames = mapOf(202L to "Ligue 1 Tunisia", 186L to "Ligue 1 Algeria", 200L to "Botola Pro", 233L to "Premier League Egypt", 307L to "Saudi Pro League", 301L to "UAE Pro League", 305L to "Qatar Stars League", 203L to "Super Lig", 94L to "Primeira Liga", 88L to "Eredivisie", 144L to "Jupiler Pro League", 179L to "Premiership Scotland", 62L to "Ligue 2", 253L to "Major League Soccer", 71L to "Serie A Brazil", 128L to "Liga Profesional Argentina")
    private val optionalCompetitionAliases = mapOf(62L to listOf("Ligue 2", "Ligue 2 BKT", "France Ligue 2"))
    /**
     * Maps a league id to the id passed to `lookupLeague`. Only these leagues ever get a badge.
     */
    internal val artworkLeagueIds = mapOf(1L to "4429", 2L to "4480", 3L to "4481", 39L to "4328", 61L to "4334", 78L to "4331", 135L to "4332", 140L to "4335")
    /**
     * Shared by all calls of this singleton and never cleared, so each badge is fetched at most
     * once per process unless lookups fail.
     */
    internal val artworkCache = ConcurrentHashMap<Long, String>()
    /**
     * Lists are keyed like the cache files, and this map is filled by both reads and writes.
     * Unlike the file directory, which keeps only the eight newest files, it is never trimmed.
     */
    internal val fixtureMemoryCache = ConcurrentHashMap<String, List<SportFixture>>()
}
