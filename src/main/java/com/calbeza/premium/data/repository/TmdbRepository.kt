/*
 * Matches free-text titles against the TMDB API, picks one result by score, and collects episode
 * still images for a series. `search` cleans the title and tries up to three queries in turn: the
 * preferred type, then multi, then the title before a subtitle separator. Each candidate list goes
 * through `selectBest`, which scores entries with `titleSimilarity` and `normalize`.
 * `episodeImages` finds the series through `search`, fetches its seasons in batches and memoizes
 * the merged map. Separately, a map of search results is persisted as JSON in the app files
 * directory; saving writes a temp file and then renames it.
 */
package com.calbeza.premium.data.repository

import android.content.Context
import com.calbeza.premium.data.api.TmdbApi
import com.calbeza.premium.data.models.TmdbSearchResult
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import java.text.Normalizer
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout

@Singleton
class TmdbRepository @Inject constructor(
    private val api: TmdbApi,
    @ApplicationContext private val context: Context,
    private val gson: Gson
) {
    /**
     * Keys combine the normalized title, the language and the sorted distinct seasons; values map
     * "season:episode" to a still URL. Empty results are stored too, so a miss is not retried
     * while the instance lives. Two callers missing the same key may both fetch, and the last
     * write wins.
     */
    private val episodeImageCache = ConcurrentHashMap<String, Map<String, String>>()
    private val cacheFile: File
        get() = File(context.filesDir, "on_tv_tmdb_cache.json")

    /**
     * Missing, empty, unreadable or unparsable files all yield an empty map instead of an
     * exception, as does a null returned by Gson.
     */
    suspend fun loadPersistentCache(): Map<String, TmdbSearchResult> = withContext(Dispatchers.IO) {
        runCatching {
            if (!cacheFile.exists() || cacheFile.length() == 0L) return@runCatching emptyMap()
            val type = object : TypeToken<Map<String, TmdbSearchResult>>() {}.type
            cacheFile.reader(Charsets.UTF_8).buffered().use { reader ->
                gson.fromJson<Map<String, TmdbSearchResult>>(reader, type) ?: emptyMap()
            }
        }.getOrDefault(emptyMap())
    }

    suspend fun savePersistentCache(entries: Map<String, TmdbSearchResult>): Result<Unit> = withContext(Dispatchers.IO) {
        // Keeps only the last 400 entries in the map's iteration order, so 450 entries drop the
        // first 50.
        val bounded = entries.entries.toList().takeLast(400).associate { it.key to it.value }
        val tmp = File(cacheFile.parentFile, "${cacheFile.name}.tmp")
        runCatching {
            tmp.writer(Charsets.UTF_8).buffered().use { writer ->
                gson.toJson(bounded, writer)
            }
            // If the rename fails, the temp content is copied over the target and the temp file is
            // removed.
            if (!tmp.renameTo(cacheFile)) {
                tmp.copyTo(cacheFile, overwrite = true)
                tmp.delete()
            }
        }.onFailure {
            // Any failure removes the temp file and is reported through the returned Result.
            tmp.delete()
        }
    }

    suspend fun search(
        title: String,
        preferredMediaType: String = "multi",
        language: String = ""
    ): TmdbSearchResult? {
        if ("".isBlank() || title.isBlank()) return null
        val query = cleanTitle(title)
        // Cleaning can strip a title to nothing, for example one that is only "Season 2".
        if (query.isBlank()) return null

        // Errors become an empty list so the fallback queries still run. Typed endpoints tag each
        // result with the queried type, so the type filter and bonus in `selectBest` apply.
        val primary = runCatching {
            when (preferredMediaType) {
                "movie" -> api.searchMovie("", query, language).results.map { it.copy(mediaType = "movie") }
                "" -> api.searchTv("", query, language).results.map { it.copy(mediaType = "") }
                else -> api.searchMulti("", query, language).results
            }
        }.getOrDefault(emptyList())
        selectBest(query, primary, preferredMediaType)?.let { return it }
        // Multi is tried as a fallback only when a specific type was asked for, since otherwise
        // the primary query already was multi.
        if (preferredMediaType != "multi") {
            val multi = runCatching { api.searchMulti("", query, language).results }.getOrDefault(emptyList())
            selectBest(query, multi, preferredMediaType)?.let { return it }
        }

        // Retry with the part of the title before a subtitle separator
        val shortTitle = query
            .substringBefore(" - ")
            .substringBefore(" : ")
            .trim()
        // The retry runs only if a separator really cut the title, for example "Dune - Part Two"
        // becomes "Dune". Scoring then uses the short title.
        if (shortTitle.isBlank() || shortTitle == query) return null
        val shortResults = runCatching {
            when (preferredMediaType) {
                "movie" -> api.searchMovie("", shortTitle, language).results.map { it.copy(mediaType = "movie") }
                "" -> api.searchTv("", shortTitle, language).results.map { it.copy(mediaType = "") }
                else -> api.searchMulti("", shortTitle, language).results
            }
        }.getOrDefault(emptyList())
        return selectBest(shortTitle, shortResults, preferredMediaType)
    }

    suspend fun episodeImages(
        seriesTitle: String,
        seasons: List<Int>,
        language: String = ""
    ): Map<String, String> {
        if (seriesTitle.isBlank() || seasons.isEmpty()) return emptyMap()
        val cleanLanguage = language.ifBlank { "" }
        val key = normalize(cleanTitle(seriesTitle)) + "|" + cleanLanguage + "|" + seasons.distinct().sorted().joinToString(",")
        episodeImageCache[key]?.let { return it }
        val tv = search(seriesTitle, "", cleanLanguage) ?: return emptyMap<String, String>().also { episodeImageCache[key] = it }
        val result = linkedMapOf<String, String>()
        // Chunks run one after another, with up to five season requests in parallel inside each.
        // Negative seasons are dropped, and coroutineScope returns only after every chunk is done.
        coroutineScope {
            // Seasons are fetched concurrently in batches of five
            seasons.distinct().filter { it >= 0 }.sorted().chunked(5).forEach { seasonChunk ->
                seasonChunk.map { season ->
                    async {
                        // A timeout after 10 s or any error gives null, and that season adds
                        // nothing. Keys look like "1:3".
                        season to runCatching {
                            withTimeout(10_000) { api.tvSeasonDetails(tv.id, season, "", cleanLanguage) }
                        }.getOrNull()
                    }
                }.awaitAll().forEach { (season, details) ->
                    details?.episodes.orEmpty().forEach { episode ->
                        episode.stillUrl?.let { result["$season:${episode.episodeNumber}"] = it }
                    }
                }
            }
        }
        return result.toMap().also { episodeImageCache[key] = it }
    }

    /**
     * Candidates need artwork and a total of at least 48. An exact title (100) plus poster (8),
     * backdrop (5) and popularity 35 (3) scores 116. Half token overlap (35) plus both images (13)
     * just reaches 48. On ties the first candidate wins.
     */
    private fun selectBest(query: String, candidates: List<TmdbSearchResult>, preferredMediaType: String): TmdbSearchResult? {
        return candidates
            .filter { it.mediaType == null || it.mediaType == "movie" || it.mediaType == "" }
            .filter { !(it.posterPath.isNullOrBlank() && it.backdropPath.isNullOrBlank()) }
            .map { item ->
                val title = item.displayTitle
                val titleScore = titleSimilarity(query, title)
                val mediaScore = if (preferredMediaType != "multi" && item.mediaType == preferredMediaType) 20 else 0
                val artworkScore = if (item.posterPath.isNullOrBlank()) 0 else 8
                val backdropScore = if (item.backdropPath.isNullOrBlank()) 0 else 5
                // Popularity is capped at 100 and gives at most 10 points; 57.9 gives 5.
                val popularityScore = minOf(item.popularity ?: 0.0, 100.0).div(10.0).toInt()
                item to (titleScore + mediaScore + artworkScore + backdropScore + popularityScore)
            }
            .filter { it.second >= 48 }
            .maxByOrNull { it.second }
            ?.first
    }

    private fun cleanTitle(value: String): String {
        return value
            .replace('_', ' ')
            .replace(Regex(""), "")
            .replace(Regex(""), "")
            .replace(Regex("""(?i)\b(saison|season)\s*\d+\b"""), "")
            .replace(Regex("""(?i)\b(épisode|episode|ep\.?)\s*\d+.*$"""), "")
            .replace(Regex("""(?i)\b(inédit|inedit|nouvel épisode|new episode)\b"""), "")
            .replace(Regex("""(?i)\b(VF|VOSTFR|VOST|FRENCH|MULTI|TRUEFRENCH|HD|FHD|4K)\b"""), "")
            .replace(Regex(""), "")
            .replace(Regex(""), " ")
            .trim(*charArrayOf())
    }

    /**
     * Tiers are: equal 100, prefix 88, substring 78. Otherwise the score is the overlap of token
     * sets without one-character tokens, scaled to at most 70 and truncated: 2 shared of 5
     * distinct gives 28.
     */
    private fun titleSimilarity(a: String, b: String): Int {
        val left = normalize(a)
        val right = normalize(b)
        if (left.isBlank() || right.isBlank()) return 0
        if (left == right) return 100
        if (left.startsWith(right) || right.startsWith(left)) return 88
        if (left.contains(right) || right.contains(left)) return 78
        val leftWords = left.split(*charArrayOf()).filter { it.length > 1 }.toSet()
        val rightWords = right.split(*charArrayOf()).filter { it.length > 1 }.toSet()
        if (leftWords.isEmpty() || rightWords.isEmpty()) return 0
        val intersection = leftWords.intersect(rightWords).size
        val union = leftWords.union(rightWords).size
        return ((intersection.toDouble() / union.toDouble()) * 70).toInt()
    }

    private fun normalize(value: String): String {
        // Lowercases with the root locale, then NFD splits accented letters into a base letter and
        // a combining mark before the replacements run.
        return Normalizer.normalize(value.lowercase(Locale.ROOT), Normalizer.Form.NFD)
            .replace(Regex(""), "")
            .replace(Regex(""), " ")
            .replace(Regex(""), " ")
            .trim()
    }
}
