/*
 * Keeps per-account copies of the live, VOD, series and EPG lists as gzip-compressed JSON files in
 * app-private storage, builds a small home-screen summary from those lists, wraps the Xtream
 * player API calls and forwards preference reads and writes to DataStore. Cache file names start
 * with a hash of the normalized server and username, so each account has its own set of files, and
 * clearing the cache deletes every file in the folder. The list getters and savers move to the IO
 * dispatcher, and the getters return null instead of throwing when a file is missing, empty or
 * unreadable. The home summary is updated by read-modify-write under one mutex. Every API call
 * returns a Result instead of throwing.
 */
package com.calbeza.premium.data.repository

import android.content.Context
import com.calbeza.premium.data.api.XtreamApi
import com.calbeza.premium.data.models.AuthResponse
import com.calbeza.premium.data.models.Category
import com.calbeza.premium.data.models.EpgEntry
import com.calbeza.premium.data.models.EpgResponse
import com.calbeza.premium.data.models.LiveStream
import com.calbeza.premium.data.models.SeriesInfo
import com.calbeza.premium.data.models.SeriesItem
import com.calbeza.premium.data.models.VodInfo
import com.calbeza.premium.data.models.VodStream
import com.calbeza.premium.data.models.XtreamCredentials
import com.calbeza.premium.utils.DataStore
import com.google.gson.Gson
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.net.URLEncoder
import java.security.MessageDigest
import java.util.PriorityQueue
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/**
 * Central data layer.
 *
 * Les listes sont stockées dans un fichier par compte (hash SHA‑256 de serveur+user)
 * dans le dossier privé xtream_list_cache/. Chaque liste est du JSON gzippé en streaming.
 * Les préférences et métadonnées légères passent par DataStore.
 */
@Singleton
class XtreamRepository @Inject constructor(
    private val api: XtreamApi,
    private val dataStore: DataStore,
    @ApplicationContext private val context: Context,
    internal val gson: Gson
) {
    /**
     * Each list group has its own lock, so the categories call and the streams call of one group
     * run one at a time while different groups can run in parallel. Detail calls such as
     * getVodInfo take no lock at all.
     */
    private val liveMutex = Mutex()
    private val vodMutex = Mutex()
    private val seriesMutex = Mutex()
    /**
     * Guards the read-modify-write of the home file. Mutex is not reentrant, so code that runs
     * under it must not call getCachedHomeSnapshot or updateHomeSnapshot.
     */
    private val homeSnapshotMutex = Mutex()

    /**
     * Recomputed on every access and mkdirs runs each time, so the folder is recreated even after
     * something removed it. The result of mkdirs is ignored.
     */
    private val listCacheDir: File
        get() = File(context.filesDir, "xtream_list_cache").also { it.mkdirs() }

    /**
     * Builds the file-name prefix. Server and username are trimmed, lowercased, joined with a bar
     * and hashed with SHA-256, and the first 10 of the 32 digest bytes become 20 hex characters.
     * The password is not part of the key, so changing it keeps the same cache files.
     */
    private fun accountHash(creds: XtreamCredentials): String {
        val key = "${cleanServer(creds.server).lowercase()}|${creds.username.trim().lowercase()}"
        val digest = MessageDigest.getInstance("SHA-256").digest(key.toByteArray(Charsets.UTF_8))
        // %02x prints a negative Byte in its unsigned form, so each byte gives exactly two
        // characters; for example -1 becomes ff.
        return digest.take(10).joinToString("") { "%02x".format(it) }
    }

    /**
     * For kind live the name is the 20-character prefix followed by _live.json.gz. Callers that
     * pass the same kind for the same account read and write one shared file.
     */
    internal fun cacheFile(creds: XtreamCredentials, kind: String) =
        File(listCacheDir, "${accountHash(creds)}_${kind}.json.gz")

    /**
     * Any failure yields null instead of an exception, including corrupt gzip data or JSON that
     * does not match T. Reified T is what lets T::class.java name the runtime class. This is
     * blocking I/O, so callers wrap it in Dispatchers.IO.
     */
    private inline fun <reified T> readCache(file: File): T? = runCatching {
        // A zero-length file would throw inside GZIPInputStream; checking first returns null
        // directly.
        if (!file.exists() || file.length() == 0L) return@runCatching null
        file.inputStream().buffered(8192).use { fis ->
            GZIPInputStream(fis).bufferedReader(Charsets.UTF_8).use { reader ->
                gson.fromJson(reader, T::class.java)
            }
        }
    }.getOrNull()

    // Écrit dans un fichier temporaire puis le renomme ; le .tmp est supprimé en cas d'échec.
    internal fun writeCache(file: File, data: Any) {
        // The temp file sits next to the target, so the rename stays inside one directory.
        val tmp = File(file.parentFile, "${file.name}.tmp")
        try {
            // Closing the writer completes the gzip trailer before the rename. Renaming an
            // unfinished stream would leave a file that readCache cannot decode.
            tmp.outputStream().buffered(8192).use { fos ->
                GZIPOutputStream(fos).bufferedWriter(Charsets.UTF_8).use { writer ->
                    gson.toJson(data, writer)
                }
            }
            // The target is removed first because File.renameTo can fail on some platforms when
            // the destination already exists.
            if (file.exists()) file.delete()
            // If the rename still fails, the bytes are copied over the target and the temp file is
            // removed.
            if (!tmp.renameTo(file)) {
                tmp.copyTo(file, overwrite = true)
                tmp.delete()
            }
        } catch (_: Throwable) {
            // The error is not rethrown, so saveCached callers cannot tell that a write failed;
            // only the temp file is cleaned up.
            tmp.delete()
        }
    }

    // ---------- Cache Live ----------
    data class LiveListCache(val categories: List<Category>, val streams: List<LiveStream>)

    /**
     * Follows the same null-on-failure rule as readCache. A bufferedReader with no argument also
     * decodes as UTF-8.
     */
    suspend fun getCachedLive(creds: XtreamCredentials): LiveListCache? = withContext(Dispatchers.IO) {
        val file = cacheFile(creds, "live")
        runCatching {
            if (!file.exists() || file.length() == 0L) return@runCatching null
            file.inputStream().buffered(8192).use { input ->
                GZIPInputStream(input).bufferedReader().use { reader ->
                    gson.fromJson(reader, LiveListCache::class.java)
                }
            }
        }.getOrNull()
    }

    /**
     * Categories and streams are written together as one object, so a later read returns both or
     * neither.
     */
    suspend fun saveCachedLive(creds: XtreamCredentials, categories: List<Category>, streams: List<LiveStream>) = withContext(Dispatchers.IO) {
        writeCache(cacheFile(creds, "live"), LiveListCache(categories, streams))
    }

    // ---------- Cache VOD ----------
    data class VodListCache(val categories: List<Category>, val streams: List<VodStream>)

    /**
     * Same read pattern as getCachedLive, decoding into VodListCache.
     */
    suspend fun getCachedVod(creds: XtreamCredentials): VodListCache? = withContext(Dispatchers.IO) {
        val file = cacheFile(creds, "")
        runCatching {
            if (!file.exists() || file.length() == 0L) return@runCatching null
            file.inputStream().buffered(8192).use { input ->
                GZIPInputStream(input).bufferedReader().use { reader ->
                    gson.fromJson(reader, VodListCache::class.java)
                }
            }
        }.getOrNull()
    }

    suspend fun saveCachedVod(creds: XtreamCredentials, categories: List<Category>, streams: List<VodStream>) = withContext(Dispatchers.IO) {
        writeCache(cacheFile(creds, ""), VodListCache(categories, streams))
    }

    // ---------- Cache Series ----------
    data class SeriesListCache(val categories: List<Category>, val series: List<SeriesItem>)

    /**
     * Same read pattern as getCachedLive, decoding into SeriesListCache.
     */
    suspend fun getCachedSeries(creds: XtreamCredentials): SeriesListCache? = withContext(Dispatchers.IO) {
        val file = cacheFile(creds, "series")
        runCatching {
            if (!file.exists() || file.length() == 0L) return@runCatching null
            file.inputStream().buffered(8192).use { input ->
                GZIPInputStream(input).bufferedReader().use { reader ->
                    gson.fromJson(reader, SeriesListCache::class.java)
                }
            }
        }.getOrNull()
    }

    suspend fun saveCachedSeries(creds: XtreamCredentials, categories: List<Category>, series: List<SeriesItem>) = withContext(Dispatchers.IO) {
        writeCache(cacheFile(creds, "series"), SeriesListCache(categories, series))
    }

    // ---------- Cache EPG ----------
    data class EpgListCache(val entries: Map<Int, List<EpgEntry>>)

    /**
     * Decodes into EpgListCache. Gson stores the map keys as JSON object names and turns them back
     * into Int keys from the declared field type.
     */
    suspend fun getCachedEpg(creds: XtreamCredentials): EpgListCache? = withContext(Dispatchers.IO) {
        val file = cacheFile(creds, "")
        runCatching {
            if (!file.exists() || file.length() == 0L) return@runCatching null
            file.inputStream().buffered(8192).use { input ->
                GZIPInputStream(input).bufferedReader().use { reader ->
                    gson.fromJson(reader, EpgListCache::class.java)
                }
            }
        }.getOrNull()
    }

    suspend fun saveCachedEpg(creds: XtreamCredentials, entries: Map<Int, List<EpgEntry>>) = withContext(Dispatchers.IO) {
        writeCache(cacheFile(creds, ""), EpgListCache(entries))
    }


    // ---------- Home snapshot ----------
    data class HomeSnapshot(
        val liveReady: Boolean = false,
        val vodReady: Boolean = false,
        val seriesReady: Boolean = false,
        val liveCount: Int = 0,
        val vodCount: Int = 0,
        val seriesCount: Int = 0,
        val radioCount: Int = 0,
        val liveArtwork: String? = null,
        val radioArtwork: String? = null,
        val latestMovies: List<VodStream> = emptyList(),
        val latestSeries: List<SeriesItem> = emptyList(),
        val sportChannels: List<LiveStream> = emptyList()
    )

    /**
     * Taking the lock orders this read with updateHomeSnapshot's read-modify-write. Returns null
     * when there is no home file or it cannot be decoded.
     */
    suspend fun getCachedHomeSnapshot(creds: XtreamCredentials): HomeSnapshot? = homeSnapshotMutex.withLock {
        withContext(Dispatchers.IO) { readCache<HomeSnapshot>(cacheFile(creds, "home")) }
    }

    /**
     * Loads the stored snapshot, or a default one with every flag false and every count zero,
     * applies transform, then saves and returns the result. All of this runs under the lock, so
     * two section updates cannot overwrite each other's fields. Because writeCache hides errors,
     * the returned value can differ from what is on disk.
     */
    private suspend fun updateHomeSnapshot(
        creds: XtreamCredentials,
        transform: suspend (HomeSnapshot) -> HomeSnapshot
    ): HomeSnapshot = homeSnapshotMutex.withLock {
        val current = withContext(Dispatchers.IO) { readCache<HomeSnapshot>(cacheFile(creds, "home")) } ?: HomeSnapshot()
        // transform runs while the lock is held, so it must not call back into the home snapshot
        // methods.
        val next = transform(current)
        withContext(Dispatchers.IO) { writeCache(cacheFile(creds, "home"), next) }
        next
    }

    /**
     * Sets only the live and radio fields and liveReady, keeping the VOD and series fields already
     * stored.
     */
    suspend fun updateHomeLiveSnapshot(
        creds: XtreamCredentials,
        categories: List<Category>,
        streams: List<LiveStream>
    ): HomeSnapshot = updateHomeSnapshot(creds) { current ->
        val categoryNames = categories.associate { it.id to it.name }
        // The radio and sport checks look at the category name and the stream name together. A
        // stream whose category id is not in categories gets an empty prefix: stream Foot 1 gives
        // the label " Foot 1", which still matches " foot".
        fun label(stream: LiveStream) =
            "${categoryNames[stream.categoryId].orEmpty()} ${stream.name}"
        // partition keeps list order. The first list holds the streams the radio check accepts and
        // the second holds all others. Sport channels are then drawn only from the second list.
        val (radio, live) = streams.partition { isRadioText(label(it)) }
        // Each artwork value is the logo of the first stream in list order with a non-blank logo,
        // or null when there is none.
        current.copy(
            liveReady = true,
            liveCount = live.size,
            radioCount = radio.size,
            liveArtwork = live.firstOrNull { !it.logo.isNullOrBlank() }?.logo,
            radioArtwork = radio.firstOrNull { !it.logo.isNullOrBlank() }?.logo,
            sportChannels = live.filter { isSportText(label(it)) }
        )
    }

    /**
     * vodCount counts every stream, but streams in adult-named categories are kept out of
     * latestMovies. The filter compares category ids, so a stream whose category id matches no
     * category is kept.
     */
    suspend fun updateHomeVodSnapshot(
        creds: XtreamCredentials,
        categories: List<Category>,
        streams: List<VodStream>
    ): HomeSnapshot = updateHomeSnapshot(creds) { current ->
        val adultCategoryIds = categories
            .filter { isAdultText(it.name) }
            .mapTo(HashSet()) { it.id }
        // The sort key is added parsed as a Long. A value that is not a plain number, such as 12a,
        // becomes 0 and sorts last.
        current.copy(
            vodReady = true,
            vodCount = streams.size,
            latestMovies = topRecent(
                streams.asSequence().filterNot { it.categoryId in adultCategoryIds },
                20
            ) { it.added.toString().toLongOrNull() ?: 0L }
        )
    }

    suspend fun updateHomeSeriesSnapshot(
        creds: XtreamCredentials,
        categories: List<Category>,
        series: List<SeriesItem>
    ): HomeSnapshot = updateHomeSnapshot(creds) { current ->
        val adultCategoryIds = categories
            .filter { isAdultText(it.name) }
            .mapTo(HashSet()) { it.id }
        // Same rule as the VOD update, with lastModified as the key; series with an unparsable
        // value get 0 and rank last.
        current.copy(
            seriesReady = true,
            seriesCount = series.size,
            latestSeries = topRecent(
                series.asSequence().filterNot { it.categoryId in adultCategoryIds },
                20
            ) { it.lastModified.toString().toLongOrNull() ?: 0L }
        )
    }

    /**
     * Fills in the missing sections of the home summary from the list cache files, without using
     * the network. When all three flags are already set, the stored snapshot is returned
     * unchanged. Each section that is not ready is rebuilt from its list file when that file can
     * be read, and a section whose file is absent stays unready.
     */
    suspend fun buildHomeSnapshotFromListCaches(creds: XtreamCredentials): HomeSnapshot? {
        val current = getCachedHomeSnapshot(creds)
        if (current?.liveReady == true && current.vodReady && current.seriesReady) return current
        // touched starts true when a snapshot exists, so a stored partial snapshot is still
        // returned even if no list file helps. The result is null only when neither the snapshot
        // nor any of the three list files can be read.
        var touched = current != null
        if (current?.liveReady != true) {
            getCachedLive(creds)?.let { cache ->
                touched = true
                // Each update takes and releases the lock on its own; this method holds no lock
                // between the steps.
                updateHomeLiveSnapshot(creds, cache.categories, cache.streams)
            }
        }
        if (current?.vodReady != true) {
            getCachedVod(creds)?.let { cache ->
                touched = true
                updateHomeVodSnapshot(creds, cache.categories, cache.streams)
            }
        }
        if (current?.seriesReady != true) {
            getCachedSeries(creds)?.let { cache ->
                touched = true
                updateHomeSeriesSnapshot(creds, cache.categories, cache.series)
            }
        }
        // Reads from disk again instead of keeping the last update's return value, so the result
        // includes every section written above.
        return if (touched) getCachedHomeSnapshot(creds) else null
    }

    /**
     * Lowercases the text before matching, so the checks ignore case.
     */
    internal fun isRadioText(value: String): Boolean {
        val v = value.lowercase()
        return v.contains("radio") || v.contains("") || v.startsWith("") || v.contains("") || v.contains("musique") || v.contains("")
    }

    internal fun isSportText(value: String): Boolean {
        val v = value.lowercase()
        // Substring match against a fixed list. " foot" has a leading space, so it matches only
        // where a word starts with foot; "football" is listed on its own.
        return listOf("sport", "bein", "canal+", "espn", "football", " foot", "premier league", "laliga", "serie a").any { v.contains(it) }
    }

    internal fun isAdultText(value: String): Boolean {
        val v = value.lowercase()
        // Lowercased substring match; the home updates apply it to category names only, to build
        // the set of adult category ids.
        return listOf("adult", "adulte", "xxx", "18+", "+18", "porn", "playboy", "hot", "", "erot").any { v.contains(it) }
    }

    /**
     * Keeps the limit items with the largest keys in a min-heap whose head is the smallest item
     * kept. A new item replaces the head only when its key is strictly greater, so on a tie the
     * earlier item stays. With limit 2 and keys 5, 3, 8, the heap holds 3 and 5; 8 beats 3, the
     * heap holds 5 and 8, and the result is 8, 5. The home updates pass a limit of 20.
     */
    internal fun <T> topRecent(values: Sequence<T>, limit: Int, added: (T) -> Long): List<T> {
        val queue = PriorityQueue<T>(compareBy(added))
        values.forEach { item ->
            when {
                queue.size < limit -> queue.add(item)
                // added is called again at every comparison, both here and inside the heap, so the
                // key function should be cheap.
                added(item) > added(queue.peek()) -> {
                    queue.poll()
                    queue.add(item)
                }
            }
        }
        // Iterating a PriorityQueue gives no sorted order, so the final sort puts the newest item
        // first.
        return queue.toList().sortedByDescending(added)
    }

    /**
     * Deletes every file in the folder, covering all accounts and any leftover .tmp files.
     * Subfolders are not entered.
     */
    suspend fun clearLocalListCache() = withContext(Dispatchers.IO) {
        listCacheDir.listFiles()?.forEach { it.delete() }
    }

    // ---------- Helpers URL ----------
    private fun enc(v: String): String = URLEncoder.encode(v, "UTF-8")
    private fun cleanServer(s: String): String = s.trim().trimEnd(*charArrayOf())
    /**
     * Username and password are URL-encoded, with spaces becoming +, and the caller appends its
     * own action parameter.
     */
    private fun base(s: String, u: String, p: String): String =
        "${cleanServer(s)}/player_api.php?username=${enc(u)}&password=${enc(p)}"

    // ---------- API Calls ----------
    suspend fun auth(server: String, username: String, password: String): Result<AuthResponse> =
        runCatching { api.auth("${base(server, username, password)}&action=get_account_info") }

    /**
     * Any exception from the call ends up in the Result. The lock is held for the whole request,
     * so a second live call waits for this one to finish.
     */
    suspend fun getLiveCategories(creds: XtreamCredentials): Result<List<Category>> = liveMutex.withLock {
        runCatching { api.getLiveCategories("${base(creds.server, creds.username, creds.password)}&action=get_live_categories") }
    }
    suspend fun getLiveStreams(creds: XtreamCredentials): Result<List<LiveStream>> = liveMutex.withLock {
        runCatching { api.getLiveStreams("${base(creds.server, creds.username, creds.password)}&action=get_live_streams") }
    }

    suspend fun getVodCategories(creds: XtreamCredentials): Result<List<Category>> = vodMutex.withLock {
        runCatching { api.getVodCategories("${base(creds.server, creds.username, creds.password)}&action=get_vod_categories") }
    }
    suspend fun getVodStreams(creds: XtreamCredentials): Result<List<VodStream>> = vodMutex.withLock {
        runCatching { api.getVodStreams("${base(creds.server, creds.username, creds.password)}&action=get_vod_streams") }
    }
    /**
     * Takes no lock, so detail requests can run while the list requests are in progress.
     */
    suspend fun getVodInfo(creds: XtreamCredentials, vodId: Int): Result<VodInfo> = runCatching {
        api.getVodInfo("${base(creds.server, creds.username, creds.password)}&action=get_vod_info&vod_id=$vodId")
    }

    suspend fun getSeriesCategories(creds: XtreamCredentials): Result<List<Category>> = seriesMutex.withLock {
        runCatching { api.getSeriesCategories("${base(creds.server, creds.username, creds.password)}&action=get_series_categories") }
    }
    suspend fun getSeriesList(creds: XtreamCredentials): Result<List<SeriesItem>> = seriesMutex.withLock {
        runCatching { api.getSeriesList("${base(creds.server, creds.username, creds.password)}&action=get_series") }
    }
    suspend fun getSeriesInfo(creds: XtreamCredentials, seriesId: Int): Result<SeriesInfo> = runCatching {
        api.getSeriesInfo("${base(creds.server, creds.username, creds.password)}&action=get_series_info&series_id=$seriesId")
    }

    /**
     * limit defaults to 10 and is placed in the query unchanged.
     */
    suspend fun getEpg(creds: XtreamCredentials, streamId: Int, limit: Int = 10): Result<EpgResponse> =
        runCatching { api.getEpg("${base(creds.server, creds.username, creds.password)}&action=get_short_epg&stream_id=$streamId&limit=$limit") }

    suspend fun getCatchupEpg(creds: XtreamCredentials, streamId: Int): Result<EpgResponse> =
        runCatching { api.getCatchupEpg("${base(creds.server, creds.username, creds.password)}&action=get_simple_data_table&stream_id=$streamId") }

    /**
     * Unlike the other calls, this one checks the HTTP status: a non-success code becomes an
     * IOException inside the Result. On success the caller owns the returned stream and must close
     * it to release the response.
     */
    suspend fun getXmltv(creds: XtreamCredentials): Result<InputStream> = runCatching {
        val url = cleanServer(creds.server) + "" + enc(creds.username) + "&password=" + enc(creds.password)
        val response = api.getXmltv(url)
        if (!response.isSuccessful) throw IOException("" + response.code())
        response.body()?.byteStream() ?: throw IOException("Empty xmltv body")
    }

    // ---------- Preferences ----------
    suspend fun saveCredentials(creds: XtreamCredentials) = dataStore.saveCredentials(creds)
    /**
     * Clears the stored login, the EPG metadata and the network cooldown, then deletes the list
     * cache files of every account.
     */
    suspend fun clearCredentials() {
        dataStore.clearCredentials()
        dataStore.clearEpgMetadata()
        dataStore.clearNetworkCooldown()
        clearLocalListCache()
    }
    /**
     * Each property is a getter, so every access reads it from dataStore again; nothing is held
     * here.
     */
    val credentials: Flow<XtreamCredentials?> get() = dataStore.credentials
    val language: Flow<String> get() = dataStore.language
    val accentColor: Flow<String> get() = dataStore.accentColor
    val resumePlayback: Flow<Boolean> get() = dataStore.resumePlayback
    val autoNextEpisode: Flow<Boolean> get() = dataStore.autoNextEpisode
    val displayDensity: Flow<String> get() = dataStore.displayDensity
    val favoriteLive: Flow<Set<String>> get() = dataStore.favoriteLive
    val favoriteVod: Flow<Set<String>> get() = dataStore.favoriteVod
    val favoriteSeries: Flow<Set<String>> get() = dataStore.favoriteSeries
    val recentLive: Flow<List<String>> get() = dataStore.recentLive
    /**
     * getContinueWatching is called on every access of this property.
     */
    val continueWatching: Flow<List<DataStore.ContinueWatchingItem>> get() = dataStore.getContinueWatching()

    val sportMajorOnly: Flow<Boolean> get() = dataStore.sportMajorOnly
    val sportFavorites: Flow<Set<String>> get() = dataStore.sportFavorites
    val sportCompetitions: Flow<Set<String>> get() = dataStore.sportCompetitions
    val sportLeagueIds: Flow<Set<String>> get() = dataStore.sportLeagueIds
    val sportTeams: Flow<Set<String>> get() = dataStore.sportTeams
    val parentalEnabled: Flow<Boolean> get() = dataStore.parentalEnabled
    val parentalPinHash: Flow<String?> get() = dataStore.parentalPinHash

    /**
     * Thin pass-throughs; the toggling and list rules are applied by DataStore.
     */
    suspend fun toggleFavoriteLive(id: String) = dataStore.toggleFavLive(id)
    suspend fun toggleFavoriteVod(id: String) = dataStore.toggleFavVod(id)
    suspend fun toggleFavoriteSeries(id: String) = dataStore.toggleFavSeries(id)
    suspend fun addRecentLive(id: String) = dataStore.addRecentLive(id)
    suspend fun setLanguage(lang: String) = dataStore.setLanguage(lang)
    suspend fun setAccentColor(color: String) = dataStore.setAccentColor(color)
    suspend fun setResumePlayback(enabled: Boolean) = dataStore.setResumePlayback(enabled)
    suspend fun setAutoNextEpisode(enabled: Boolean) = dataStore.setAutoNextEpisode(enabled)
    suspend fun setDisplayDensity(value: String) = dataStore.setDisplayDensity(value)
    suspend fun setSportMajorOnly(enabled: Boolean) = dataStore.setSportMajorOnly(enabled)
    suspend fun setSportFavorites(values: Set<String>) = dataStore.setSportFavorites(values)
    suspend fun setSportCompetitions(values: Set<String>) = dataStore.setSportCompetitions(values)
    suspend fun setSportLeagueIds(values: Set<String>) = dataStore.setSportLeagueIds(values)
    suspend fun setSportTeams(values: Set<String>) = dataStore.setSportTeams(values)
    suspend fun setParentalPinHash(hash: String) = dataStore.setParentalPinHash(hash)
    suspend fun setParentalEnabled(enabled: Boolean) = dataStore.setParentalEnabled(enabled)
    suspend fun clearParentalPin() = dataStore.clearParentalPin()

    /**
     * These fetch timestamps and the cooldown take no account key, unlike the EPG metadata below.
     */
    suspend fun getLastLiveFetch() = dataStore.getLastLiveFetch()
    suspend fun setLastLiveFetch(ts: Long) = dataStore.setLastLiveFetch(ts)
    suspend fun getLastVodFetch() = dataStore.getLastVodFetch()
    suspend fun setLastVodFetch(ts: Long) = dataStore.setLastVodFetch(ts)
    suspend fun getLastSeriesFetch() = dataStore.getLastSeriesFetch()
    suspend fun setLastSeriesFetch(ts: Long) = dataStore.setLastSeriesFetch(ts)
    suspend fun getNetworkCooldownUntil() = dataStore.getNetworkCooldownUntil()
    suspend fun setNetworkCooldownUntil(ts: Long) = dataStore.setNetworkCooldownUntil(ts)
    suspend fun clearNetworkCooldown() = dataStore.clearNetworkCooldown()

    /**
     * Builds the same server and username text that accountHash hashes, since both apply identical
     * trimming and lowercasing, but keeps it unhashed as the DataStore key.
     */
    private fun epgAccountKey(creds: XtreamCredentials): String =
        "${creds.server.trim().trimEnd(*charArrayOf()).lowercase()}|${creds.username.trim().lowercase()}"

    suspend fun getEpgMetadata(creds: XtreamCredentials): DataStore.EpgMetadata? =
        dataStore.getEpgMetadata(epgAccountKey(creds))

    /**
     * Keyed per account, so switching accounts does not reuse another account's EPG timestamp or
     * channel count.
     */
    suspend fun saveEpgMetadata(creds: XtreamCredentials, lastUpdated: Long, channelCount: Int) =
        dataStore.saveEpgMetadata(epgAccountKey(creds), lastUpdated, channelCount)
}
