/*
 * Holds the screen state of a streaming client signed in to an Xtream-style server, and routes
 * every load, setting and account action through XtreamRepository and TmdbRepository. The live,
 * VOD and series loaders follow the same path: read the disk cache, skip the network while the
 * data is under a day old, honour the repository-wide network cooldown, fetch, then save and
 * update the home snapshot. The EPG, catch-up and TMDB poster loaders feed their own map flows.
 * The home screen clears the large catalogue lists and keeps only the snapshot. Logout bumps a
 * generation counter so that a home sync still running cannot mark the new session as synced.
 */
package com.calbeza.premium.viewmodels

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavController
import com.calbeza.premium.data.models.AuthResponse
import com.calbeza.premium.data.models.Category
import com.calbeza.premium.data.models.EpgEntry
import com.calbeza.premium.data.models.LiveStream
import com.calbeza.premium.data.models.SeriesItem
import com.calbeza.premium.data.models.TmdbProgrammeRequest
import com.calbeza.premium.data.models.TmdbSearchResult
import com.calbeza.premium.data.models.UserInfo
import com.calbeza.premium.data.models.VodStream
import com.calbeza.premium.data.models.XtreamCredentials
import com.calbeza.premium.data.repository.TmdbRepository
import com.calbeza.premium.data.repository.XtreamRepository
import com.calbeza.premium.data.xmltv.XmltvParser
import com.calbeza.premium.di.AppModule
import com.calbeza.premium.ui.navigation.Screen
import com.calbeza.premium.ui.screens.livetv.SharedPlayerManager
import dagger.hilt.android.lifecycle.HiltViewModel
import java.net.URLDecoder
import java.security.MessageDigest
import java.text.Normalizer
import java.util.Locale
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import okhttp3.Call
import okhttp3.OkHttpClient

/**
 * One instance is shared by the screens. Most methods launch in viewModelScope and return at once,
 * and the ones that return a Job let callers such as loadHome wait with join().
 */
@HiltViewModel
class MainViewModel @Inject constructor(
    internal val repo: XtreamRepository,
    internal val tmdbRepo: TmdbRepository
) : ViewModel() {

    companion object {
        /**
         * 24 × 60 × 60 × 1000 = 86,400,000 ms. A catalogue fetched less than this long ago is not
         * fetched again unless forced.
         */
        const val CACHE_TTL_MS = 24 * 60 * 60 * 1000L
        /**
         * 5 × 60 × 1000 = 300,000 ms. It is used both as the length of the repository network
         * cooldown written after a failure and as the minimum gap between two unforced attempts of
         * one catalogue.
         */
        const val RETRY_COOLDOWN_MS = 5 * 60 * 1000L
        const val IMG = "https://image.tmdb.org/t/p/w500"
        const val SLIDER_IMG = "https://image.tmdb.org/t/p/original"
        /**
         * Passed as the count argument of repo.getEpg in loadEpgFor.
         */
        private const val EPG_BATCH_SIZE  = 10
    }

    /**
     * These flows are exposed straight from the repository, so changes made through the setters
     * below reach collectors through the repository, not through this class.
     */
    val credentials = repo.credentials
    val language = repo.language
    val accentColor = repo.accentColor
    val resumePlayback = repo.resumePlayback
    val autoNextEpisode = repo.autoNextEpisode
    val displayDensity = repo.displayDensity
    val sportMajorOnly = repo.sportMajorOnly
    val sportFavorites = repo.sportFavorites
    val sportCompetitions = repo.sportCompetitions
    val sportLeagueIds = repo.sportLeagueIds
    val sportTeams = repo.sportTeams
    val parentalEnabled = repo.parentalEnabled
    /**
     * True as soon as any non-blank hash is stored, whether or not parental control is enabled.
     */
    val parentalPinConfigured: Flow<Boolean> = repo.parentalPinHash
        .map { !it.isNullOrBlank() }
    /**
     * Set only by unlockParental after a matching PIN, and reset by lockParental, by
     * configureParentalPin and by the ten-minute relock job.
     */
    internal val _parentalUnlocked = MutableStateFlow(false)
    val parentalUnlocked: StateFlow<Boolean> = _parentalUnlocked.asStateFlow()
    /**
     * At most one relock timer exists. A new unlock cancels the old one, so the ten minutes
     * restart from the latest unlock.
     */
    private var parentalRelockJob: Job? = null
    private var channelChangeJob: Job? = null
    val favoriteLive = repo.favoriteLive
    val favoriteVod = repo.favoriteVod
    val favoriteSeries = repo.favoriteSeries
    val recentLive = repo.recentLive
    val continueWatching = repo.continueWatching

    // TMDB posters, keyed by title.
    internal val _tmdbByTitle = MutableStateFlow<Map<String, TmdbSearchResult>>(emptyMap())
    /**
     * Keys are tmdbCacheKey forms of titles, so " Le Film" and "le film" share one entry.
     */
    val tmdbByTitle = _tmdbByTitle.asStateFlow()
    private val _tmdbEnrichmentLoading = MutableStateFlow(false)
    val tmdbEnrichmentLoading = _tmdbEnrichmentLoading.asStateFlow()
    /**
     * Keys whose lookup is part of the batch now in flight, so enrichTvProgrammes does not queue
     * them again.
     */
    private val tmdbRequested = mutableSetOf<String>()
    /**
     * Key to the time of its last failed lookup. A key is skipped for 120,000 ms after that time
     * and leaves the map when a later lookup succeeds.
     */
    internal val tmdbFailedAt = mutableMapOf<String, Long>()
    /**
     * Insertion-ordered, so the worker takes the oldest queued titles first. Guarded, together
     * with tmdbRequested and tmdbFailedAt, by tmdbPendingLock.
     */
    private val tmdbPending = linkedMapOf<String, TmdbProgrammeRequest>()
    private val tmdbPendingLock = Any()
    private var tmdbEnrichmentJob: Job? = null
    /**
     * Read and written only under tmdbCacheLoadMutex, so the persistent cache is merged in at most
     * once per instance.
     */
    private var tmdbCacheLoaded = false
    private val tmdbCacheLoadMutex = Mutex()

    private val _loginState = MutableStateFlow<UiState<AuthResponse>?>(null)
    val loginState = _loginState.asStateFlow()

    private val _liveCategories = MutableStateFlow<List<Category>>(emptyList())
    val liveCategories = _liveCategories.asStateFlow()

    private val _liveStreams = MutableStateFlow<List<LiveStream>>(emptyList())
    val liveStreams = _liveStreams.asStateFlow()

    private val _vodCategories = MutableStateFlow<List<Category>>(emptyList())
    val vodCategories = _vodCategories.asStateFlow()

    private val _vodStreams = MutableStateFlow<List<VodStream>>(emptyList())
    val vodStreams = _vodStreams.asStateFlow()

    private val _seriesCategories = MutableStateFlow<List<Category>>(emptyList())
    val seriesCategories = _seriesCategories.asStateFlow()

    private val _seriesList = MutableStateFlow<List<SeriesItem>>(emptyList())
    val seriesList = _seriesList.asStateFlow()

    private val _isLoadingLive = MutableStateFlow(false)
    val isLoadingLive = _isLoadingLive.asStateFlow()
    /**
     * Reset to false on login and logout.
     */
    var hasOpenedLiveTv = false

    private val _isLoadingVod = MutableStateFlow(false)
    val isLoadingVod = _isLoadingVod.asStateFlow()

    private val _isLoadingSeries = MutableStateFlow(false)
    val isLoadingSeries = _isLoadingSeries.asStateFlow()

    private val _liveLoadError = MutableStateFlow<String?>(null)
    val liveLoadError = _liveLoadError.asStateFlow()

    private val _vodLoadError = MutableStateFlow<String?>(null)
    val vodLoadError = _vodLoadError.asStateFlow()
    private val _seriesLoadError = MutableStateFlow<String?>(null)
    val seriesLoadError = _seriesLoadError.asStateFlow()

    private val _userInfo = MutableStateFlow<UserInfo?>(null)
    val userInfo = _userInfo.asStateFlow()
    /**
     * Makes loadHome trigger refreshUserInfo only on its first call after sign-in. Logout sets it
     * back to false.
     */
    private var accountCheckedThisSession = false
    internal val _connectionTest = MutableStateFlow<ConnectionTestState>(ConnectionTestState.Idle)
    val connectionTest = _connectionTest.asStateFlow()
    /**
     * Volatile because it is cleared from a coroutine and read by cancelInternetSpeedTest from the
     * caller's thread.
     */
    @Volatile internal var activeSpeedTestCall: Call? = null
    private var speedTestJob: Job? = null

    // Référence au SharedPlayerManager pour les opérations globales
    var activePlayer: SharedPlayerManager? = null

    /**
     * Compose state that remembers the last selection in each section while screens come and go.
     * These are the starting values.
     */
    var lastMovieCatId   by mutableStateOf("__NEW__")
    var lastSeriesCatId  by mutableStateOf("__NEW__")
    var lastLiveCatId    by mutableStateOf("")
    var lastRadioCatId   by mutableStateOf("__ALL_RADIOS__")
    var lastLiveStreamId by mutableStateOf<Int?>(null)
    /**
     * Set by openChannelFromOnTv just before it navigates to Live TV.
     */
    var pendingOnTvDirectOpen by mutableStateOf(false)
    /**
     * Plain field, not Compose state, so changing it causes no recomposition. Cleared on login and
     * logout.
     */
    var lastRadioStreamId: Int? = null

    var lastHomeFocusIndex by mutableStateOf(0)

    /**
     * Time of the last unforced-eligible attempt per catalogue. An attempt less than
     * RETRY_COOLDOWN_MS after it is skipped unless forced.
     */
    private var lastLiveAttempt = 0L
    private var lastVodAttempt = 0L
    private var lastSeriesAttempt = 0L

    // Serialise loading of each content type.
    private val liveLoadMutex = Mutex()
    /**
     * A second loadVod call waits for the first one to finish. It then usually sees fresh data and
     * returns without a network call.
     */
    private val vodLoadMutex = Mutex()
    private val seriesLoadMutex = Mutex()

    // One-time startup sync for the signed-in home screen.
    internal var homeInitialSyncCompleted = false
    /**
     * The running home sync. While it is active, further loadHome calls return at once.
     */
    private var homeInitialSyncJob: Job? = null
    /**
     * Increased by logout. A sync records the value when it starts and only marks the home as
     * synced if the value is still the same.
     */
    internal var homeSyncGeneration = 0
    /**
     * True while the home screen must wait for the first sync. It is cleared when a sync ends or
     * after the 45-second safety delay.
     */
    internal val _isHomeInitialSyncBlocking = MutableStateFlow(false)
    val isHomeInitialSyncBlocking = _isHomeInitialSyncBlocking.asStateFlow()

    private val _homeSnapshot = MutableStateFlow(XtreamRepository.HomeSnapshot())
    val homeSnapshot = _homeSnapshot.asStateFlow()

    private val _isHomeContentRefreshing = MutableStateFlow(false)
    val isHomeContentRefreshing = _isHomeContentRefreshing.asStateFlow()

    // EPG
    private val _epgByChannel = MutableStateFlow<Map<Int, List<EpgEntry>>>(emptyMap())
    /**
     * Stream id to programmes. Filled from disk at start, by loadEpgFor for one channel and by the
     * two XMLTV loaders for all channels.
     */
    val epgByChannel = _epgByChannel.asStateFlow()

    private val _epgStatus = MutableStateFlow<EpgStatus>(EpgStatus.Unknown)
    val epgStatus = _epgStatus.asStateFlow()
    private val _epgLastUpdated = MutableStateFlow<Long?>(null)
    val epgLastUpdated = _epgLastUpdated.asStateFlow()
    /**
     * Keeps loadAllEpg from running twice at once. releaseHeavyCataloguesForHome cancels it.
     */
    private var epgLoadJob: Job? = null

    init {
        // Waits for the first non-null credentials and then shows whatever EPG is stored on disk.
        // Empty cached entries are ignored, and no network request is made here.
        viewModelScope.launch {
            val creds = credentials.filterNotNull().first()
            // Show the cached EPG before any network call.
            repo.getCachedEpg(creds)?.entries
                ?.takeIf { it.isNotEmpty() }
                ?.let { _epgByChannel.value = it }
            repo.getEpgMetadata(creds)?.let { meta ->
                _epgLastUpdated.value = meta.lastUpdated
                // The metadata stores a single channel count, so it is used for both the checked
                // and the with-data figures.
                _epgStatus.value = EpgStatus.Working(
                    channelsChecked = meta.channelCount,
                    channelsWithData = meta.channelCount
                )
            }
        }
    }

    /**
     * Buffered, so the send in logout does not wait for a receiver unless the buffer is already
     * full.
     */
    val logoutChannel = Channel<Unit>(Channel.BUFFERED)
    private val EPG_REFRESH_INTERVAL_MS = 24 * 60 * 60 * 1000L

    // Catch-up
    private val _catchupPrograms = MutableStateFlow<Map<Int, List<EpgEntry>>>(emptyMap())
    val catchupPrograms = _catchupPrograms.asStateFlow()
    private val _isLoadingCatchup = MutableStateFlow(false)
    val isLoadingCatchup = _isLoadingCatchup.asStateFlow()
    /**
     * Stream ids whose catch-up request is running. The set is synchronized because the
     * single-channel loader and the preloader both claim ids in it with add.
     */
    private val catchupRequestsInFlight = java.util.Collections.synchronizedSet(mutableSetOf<Int>())
    private var catchupPreloadJob: Job? = null

    /** Runs [action] once the stored credentials are known, so a stream URL built in it uses them. */
    fun afterCredentialsKnown(action: () -> Unit) {
        // Suspends until credentials are non-null. If the scope is cleared first, action never
        // runs.
        viewModelScope.launch {
            credentials.filterNotNull().first()
            action()
        }
    }

    // Cancels the pending channel change and runs only the latest one.
    fun debounceChannelChange(action: () -> Unit) {
        // Each call cancels the previous timer. Three calls 100 ms apart therefore run only the
        // third action, 300 ms after it.
        channelChangeJob?.cancel()
        channelChangeJob = viewModelScope.launch {
            delay(300L)
            action()
        }
    }

    fun setLanguage(lang: String) = viewModelScope.launch { repo.setLanguage(lang) }
    fun setAccentColor(color: String) = viewModelScope.launch { repo.setAccentColor(color) }
    fun setResumePlayback(enabled: Boolean) = viewModelScope.launch { repo.setResumePlayback(enabled) }
    fun setAutoNextEpisode(enabled: Boolean) = viewModelScope.launch { repo.setAutoNextEpisode(enabled) }
    fun setDisplayDensity(value: String) = viewModelScope.launch { repo.setDisplayDensity(value) }

    fun setSportMajorOnly(enabled: Boolean) = viewModelScope.launch { repo.setSportMajorOnly(enabled) }
    // Never stores an empty favorites set; falls back to a single default sport.
    fun toggleSportFavorite(sport: String) = viewModelScope.launch {
        // Set.add returns false when the sport is already there, which switches the call to a
        // removal. Example: toggling "Football" in {"Football"} empties the set, so {"Football"}
        // is stored again.
        val set = sportFavorites.first().toMutableSet()
        if (!set.add(sport)) set.remove(sport)
        repo.setSportFavorites(if (set.isEmpty()) setOf("Football") else set)
    }
    fun toggleSportCompetition(competition: String) = viewModelScope.launch {
        // Same add-or-remove toggle as the sports. An empty set is stored as is.
        val set = sportCompetitions.first().toMutableSet()
        if (!set.add(competition)) set.remove(competition)
        repo.setSportCompetitions(set)
    }
    fun toggleSportLeague(leagueId: String) = viewModelScope.launch {
        val set = sportLeagueIds.first().toMutableSet()
        if (!set.add(leagueId)) set.remove(leagueId)
        repo.setSportLeagueIds(set)
    }
    fun addSportTeam(team: String) = viewModelScope.launch {
        // Whitespace around the name is dropped and blank input is ignored. Adding an existing
        // name changes nothing because the result is a set.
        val cleanTeam = team.trim()
        if (cleanTeam.isBlank()) return@launch
        val set = sportTeams.first().toMutableSet()
        repo.setSportTeams((set + cleanTeam).filter { it.isNotBlank() }.toSet())
    }

    fun removeSportTeam(team: String) = viewModelScope.launch {
        // Removes only an exact match, with no trimming.
        repo.setSportTeams(sportTeams.first() - team)
    }

    fun saveSportPreferences(
        majorOnly: Boolean,
        sports: Set<String>,
        competitions: Set<String>,
        leagueIds: Set<String>,
        teams: Set<String>
    ) = viewModelScope.launch {
        // Five separate repository writes, each awaited before the next one. Sports fall back to
        // "Football" when empty, and team names are trimmed with blanks dropped.
        repo.setSportMajorOnly(majorOnly)
        repo.setSportFavorites(sports.ifEmpty { setOf("Football") })
        repo.setSportCompetitions(competitions)
        repo.setSportLeagueIds(leagueIds)
        repo.setSportTeams(teams.map { it.trim() }.filter { it.isNotEmpty() }.toSet())
    }

    // ── Parental controls ────────────────────────────────────────────────────

    /**
     * Set or change parental-control PIN.
     * The stored representation is a salted SHA-256 hash and never the raw PIN.
     */
    fun configureParentalPin(pin: String, onResult: (Boolean) -> Unit = {}) = viewModelScope.launch {
        // Accepts exactly four digit characters and rejects anything else without changing the
        // stored hash. A successful set also enables the control and locks it.
        if (pin.length != 4 || !pin.all { it.isDigit() }) {
            onResult(false)
            return@launch
        }
        repo.setParentalPinHash(hashPin(pin))
        repo.setParentalEnabled(true)
        _parentalUnlocked.value = false
        onResult(true)
    }

    fun setParentalEnabled(enabled: Boolean) = viewModelScope.launch {
        repo.setParentalEnabled(enabled)
        if (!enabled) lockParental()
    }

    fun unlockParental(pin: String, onResult: (Boolean) -> Unit) = viewModelScope.launch {
        // A missing stored hash never equals the 64-character output of hashPin, so the call fails
        // whenever no PIN is configured.
        val stored = repo.parentalPinHash.first()
        val ok = stored == hashPin(pin)
        if (ok) {
            _parentalUnlocked.value = true
            parentalRelockJob?.cancel()
            parentalRelockJob = viewModelScope.launch {
                // Locks again 600,000 ms (ten minutes) after the last successful unlock.
                delay(10 * 60 * 1000L)
                _parentalUnlocked.value = false
            }
        }
        onResult(ok)
    }

    fun lockParental() {
        // Cancelling the timer first keeps an old timer from firing after a later unlock.
        parentalRelockJob?.cancel()
        parentalRelockJob = null
        _parentalUnlocked.value = false
    }

    /**
     * Changes the parental-control PIN after verifying the current PIN locally.
     * The new PIN is stored only as a salted SHA-256 hash.
     */
    fun changeParentalPin(
        currentPin: String,
        newPin: String,
        onResult: (Boolean) -> Unit
    ) = viewModelScope.launch {
        // Both checks must pass: the current PIN must match and the new one must be four digits.
        // Otherwise nothing is written and onResult(false) is called.
        val stored = repo.parentalPinHash.first()
        val current = stored == hashPin(currentPin)
        val valid = newPin.length == 4 && newPin.all { it.isDigit() }
        if (!current || !valid) {
            onResult(false)
            return@launch
        }
        repo.setParentalPinHash(hashPin(newPin))
        lockParental()
        onResult(true)
    }

    fun clearParentalPin(pin: String, onResult: (Boolean) -> Unit) = viewModelScope.launch {
        // The stored PIN is removed only when the given PIN matches. A failed attempt leaves both
        // the PIN and the lock state unchanged.
        val ok = repo.parentalPinHash.first() == hashPin(pin)
        if (ok) {
            repo.clearParentalPin()
            lockParental()
        }
        onResult(ok)
    }

    internal fun hashPin(pin: String): String {
        // SHA-256 of a fixed prefix followed by the PIN, in UTF-8, written as lowercase hex. Each
        // byte is masked to 0–255 and padded to two digits, so byte 10 becomes "0a" and byte -1
        // becomes "ff". The result is always 64 characters.
        val digest = MessageDigest.getInstance("SHA-256")
            .digest("fullbox-parental-v1:$pin".toByteArray(Charsets.UTF_8))
        return digest.joinToString(separator = "") { byte ->
            (byte.toInt() and 0xff).toString(16).padStart(2, '0')
        }
    }

    // Charge une seule fois le cache persistant ; les valeurs déjà en mémoire gardent la priorité.
    private suspend fun ensureTmdbCacheLoaded() {
        tmdbCacheLoadMutex.withLock {
            if (!tmdbCacheLoaded) {
                val cached = tmdbRepo.loadPersistentCache()
                if (cached.isNotEmpty()) {
                    // On a duplicate key the right-hand map wins, so titles already found in
                    // memory keep their values over the stored ones.
                    _tmdbByTitle.update { cached + it }
                }
                tmdbCacheLoaded = true
            }
        }
    }

    fun enrichTvProgrammes(requests: List<TmdbProgrammeRequest>, language: String = "fr-FR") {
        // Blank titles are dropped, and titles with the same cache key keep only their first
        // request.
        val unique = requests
            .filter { it.title.isNotBlank() }
            .distinctBy { tmdbCacheKey(it.title) }
        synchronized(tmdbPendingLock) {
            for (request in unique) {
                val key = tmdbCacheKey(request.title)
                // Un titre en échec n'est pas redemandé pendant 2 minutes.
                val recentlyFailed = (tmdbFailedAt[key] ?: 0L) > System.currentTimeMillis() - 120_000L
                if (key.isNotBlank() && !_tmdbByTitle.value.containsKey(key) &&
                    !tmdbRequested.contains(key) && !recentlyFailed
                ) {
                    // A key already queued keeps its first request. Keys that are loaded, in
                    // flight or recently failed are not queued at all.
                    tmdbPending.putIfAbsent(key, request)
                }
            }
        }
        // If a worker is already running this returns at once, and the worker goes on with the
        // language it was started with.
        startTmdbEnrichmentWorker(language)
    }

    private fun startTmdbEnrichmentWorker(language: String) {
        // At most one worker runs at a time. The loading flag stays true from here until a worker
        // ends with nothing left to do.
        if (tmdbEnrichmentJob?.isActive == true) return
        _tmdbEnrichmentLoading.value = true
        tmdbEnrichmentJob = viewModelScope.launch(Dispatchers.IO) {
            try {
                ensureTmdbCacheLoaded()
                while (true) {
                    // Prend au plus 5 titres en attente à la fois.
                    val batch = synchronized(tmdbPendingLock) {
                        val now = System.currentTimeMillis()
                        // Drops queued keys that were resolved or failed after they were queued,
                        // so they are not looked up twice.
                        tmdbPending.entries.removeAll { entry ->
                            _tmdbByTitle.value.containsKey(entry.key) ||
                                (tmdbFailedAt[entry.key] ?: 0L) > now - 120_000L
                        }
                        // At most five keys per round. Example: 12 queued titles go out as 5, 5
                        // and 2, and the fourth round finds the queue empty and leaves the loop.
                        val selected = tmdbPending.entries.asSequence()
                            .take(5)
                            .map { it.key to it.value }
                            .toList()
                        for ((key, _) in selected) {
                            tmdbPending.remove(key)
                            // Moving a key from pending to requested inside the lock keeps
                            // enrichTvProgrammes from queuing it again while its search runs.
                            tmdbRequested.add(key)
                        }
                        selected
                    }
                    if (batch.isEmpty()) break

                    // The batch's searches run in parallel, and the round waits for all of them.
                    // runCatching turns any thrown error into a null result, which counts as a
                    // failure.
                    val results = coroutineScope {
                        batch.map { (key, request) ->
                            async {
                                val result = runCatching { tmdbRepo.search(request.title, request.preferredMediaType, language) }.getOrNull()
                                Triple(key, result, System.currentTimeMillis())
                            }
                        }.awaitAll()
                    }

                    val found = results
                        .mapNotNull { (key, result, _) -> result?.let { key to it } }
                        .toMap()
                    if (found.isNotEmpty()) {
                        _tmdbByTitle.update { it + found }
                        // The whole merged map is written each time something new is found.
                        tmdbRepo.savePersistentCache(_tmdbByTitle.value)
                    }

                    synchronized(tmdbPendingLock) {
                        for ((key, result, failedAt) in results) {
                            if (result == null) {
                                // The time stored is when that lookup finished, so the 120-second
                                // skip starts from there.
                                tmdbFailedAt[key] = failedAt
                            } else {
                                tmdbFailedAt.remove(key)
                            }
                            tmdbRequested.remove(key)
                        }
                    }
                }
            } finally {
                // Clearing the job first lets the call below start a new worker. Titles queued
                // after the last empty check are picked up that way, not left waiting.
                tmdbEnrichmentJob = null
                val hasPending = synchronized(tmdbPendingLock) { tmdbPending.isNotEmpty() }
                if (hasPending) {
                    startTmdbEnrichmentWorker(language)
                } else {
                    _tmdbEnrichmentLoading.value = false
                }
            }
        }
    }

    /**
     * Example: "  Le Film " becomes "le film". Locale.ROOT keeps the result the same on every
     * device.
     */
    private fun tmdbCacheKey(title: String): String = title.trim().lowercase(Locale.ROOT)

    fun toggleFavoriteLive(id: Int): Job = viewModelScope.launch {
        repo.toggleFavoriteLive(id.toString())
    }

    fun toggleFavoriteVod(id: Int): Job = viewModelScope.launch {
        repo.toggleFavoriteVod(id.toString())
    }

    fun toggleFavoriteSeries(id: Int): Job = viewModelScope.launch {
        repo.toggleFavoriteSeries(id.toString())
    }

    fun addRecentLive(id: Int): Job = viewModelScope.launch {
        repo.addRecentLive(id.toString())
    }

    /** Opens Live TV on [channel], which plays it, and keeps it among the recent channels. */
    fun openChannelFromOnTv(channel: LiveStream, navController: NavController) {
        // The selection is stored before navigating so the Live TV screen can read which channel
        // to open.
        lastLiveCatId = channel.categoryId
        lastLiveStreamId = channel.id
        pendingOnTvDirectOpen = true
        addRecentLive(channel.id)
        // A single Live TV entry, started fresh
        navController.navigate(Screen.LiveTv.route) {
            // Avoids a second copy of Live TV on top of an existing one, and restoreState = false
            // starts it without saved state.
            launchSingleTop = true
            restoreState = false
        }
    }

    fun categoryNameById(id: String): String? =
        _liveCategories.value.firstOrNull { it.id == id }?.name

    // Radio categories: those named like radio, plus those whose streams mostly look like radio stations.
    val radioCategoryIds: Set<String>
        get() {
            // Recomputed on each read from the current lists. Keyword matching uses the
            // lower-cased category name, and the spaces in " fm" and "fm " keep the match to a
            // separate word.
            val keywords = listOf("radio", "radios", " fm", "fm ", "musique")
            val byName = _liveCategories.value
                .filter { category -> keywords.any { category.name.lowercase().contains(it) } }
                .map { it.id }
                .toSet()

            val totalByCategory = HashMap<String, Int>()
            val radioByCategory = HashMap<String, Int>()
            for (stream in _liveStreams.value) {
                val categoryId = stream.categoryId
                totalByCategory[categoryId] = (totalByCategory[categoryId] ?: 0) + 1
                // All four tests ignore case.
                if (stream.name.contains("-RD", ignoreCase = true) ||
                    stream.name.contains("radio", ignoreCase = true) ||
                    stream.name.contains(" FM", ignoreCase = true) ||
                    stream.name.contains(" AM", ignoreCase = true)
                ) {
                    radioByCategory[categoryId] = (radioByCategory[categoryId] ?: 0) + 1
                }
            }

            // A category counts by content when strictly more than half of its streams match.
            // Example: 6 of 10 gives 12 > 10 and is included, while 5 of 10 gives 10 > 10 and is
            // not. Categories already matched by name are skipped here.
            val byContent = totalByCategory.asSequence()
                .filter { (categoryId, total) ->
                    categoryId !in byName && (radioByCategory[categoryId] ?: 0) * 2 > total
                }
                .map { it.key }
                .toSet()

            return byName + byContent
        }

    fun testInternetSpeed() {
        // A test already running is not started again.
        if (speedTestJob?.isActive == true) return

        // A new client per test, with the app's server redirect interceptor, a connect timeout of
        // 8 s and read and write timeouts of 15 s.
        val client = OkHttpClient.Builder()
            .addInterceptor(AppModule.serverRedirect)
            .connectTimeout(8, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .writeTimeout(15, TimeUnit.SECONDS)
            .build()

        speedTestJob = viewModelScope.launch {
            try {
                val state = withContext(Dispatchers.IO) {
                    runSpeedTestWithTimeout(client)
                }
                _connectionTest.value = state
            } catch (e: TimeoutCancellationException) {
                _connectionTest.value = ConnectionTestState.Failure("Le Speed Test a dépassé le délai autorisé")
            } catch (e: CancellationException) {
                _connectionTest.value = ConnectionTestState.Idle
                // Rethrown so that cancelling the coroutine still works.
                throw e
            } catch (e: Throwable) {
                // An error thrown while the job was being cancelled resets to Idle and is not
                // reported as a failure.
                if (speedTestJob?.isCancelled == true) {
                    _connectionTest.value = ConnectionTestState.Idle
                } else {
                    _connectionTest.value = ConnectionTestState.Failure(
                        e.message?.takeIf { it.isNotBlank() } ?: "Connexion Internet indisponible",
                    )
                }
            } finally {
                activeSpeedTestCall = null
            }
        }
    }

    fun cancelInternetSpeedTest() {
        // The network call is cancelled first so that a blocking read on the IO thread stops now,
        // not when it times out.
        activeSpeedTestCall?.cancel()
        speedTestJob?.cancel()
        speedTestJob = null
        _connectionTest.value = ConnectionTestState.Idle
    }

    private fun epgKey(value: String?): String {
        // Empty string for null or blank input. Callers treat it as "no key".
        if (value.isNullOrBlank()) return ""
        val trimmed = value.trim()
        // Percent-escapes are decoded, and input that cannot be decoded is used trimmed as is. The
        // decoder also turns '+' into a space.
        val decoded = runCatching {
            URLDecoder.decode(trimmed, "UTF-8")
        }.getOrDefault(trimmed)

        // NFD splits accented letters so the marks can be removed: "Télé" becomes "tele".
        val normalized = Normalizer.normalize(decoded, Normalizer.Form.NFD)
            .replace(Regex("\\p{M}+"), "")
            .lowercase()

        // Only a–z and 0–9 are kept, so "TF1%20HD" becomes "tf1hd" and "Télé Sud.fr" becomes
        // "telesudfr".
        return normalized.replace(Regex("[^a-z0-9]"), "")
    }

    // ═══════════════════════════════════════════
    //  AUTH
    // ═══════════════════════════════════════════

    fun login(server: String, username: String, password: String) {
        viewModelScope.launch {
            _loginState.value = UiState.Loading
            val serverUrl = if (server.startsWith("http")) server else "http://$server"
            val creds = XtreamCredentials(serverUrl, username, password)
            repo.auth(serverUrl, username, password)
                .onSuccess { auth ->
                    val userInfo = auth.userInfo
                    // The checks run in order, and the first one that fails sets an error code and
                    // stops. auth == 0 also clears the user info, while an expired or inactive
                    // account keeps it so the screen can show the account details.
                    if (userInfo.auth == 0) {
                        _userInfo.value = null
                        _loginState.value = UiState.Error("COMPTE_INVALIDE_OU_DESACTIVE")
                        return@onSuccess
                    }
                    if (userInfo.isExpired) {
                        _userInfo.value = userInfo
                        _loginState.value = UiState.Error("ABONNEMENT_EXPIRE")
                        return@onSuccess
                    }
                    if (!userInfo.isActive) {
                        _userInfo.value = userInfo
                        _loginState.value = UiState.Error("COMPTE_NON_ACTIF: ${userInfo.status}")
                        return@onSuccess
                    }

                    // Sauvegarder les credentials directement d'ici
                    repo.saveCredentials(creds)
                    hasOpenedLiveTv = false
                    lastRadioStreamId = null
                    _userInfo.value = userInfo
                    _loginState.value = UiState.Success(auth)
                }
                .onFailure { e ->
                    _loginState.value = UiState.Error(e.message ?: "Erreur de connexion")
                }
        }
    }

    internal fun mapXmltvToStreams(
        channels: List<LiveStream>,
        parsed: XmltvParser.ParseResult
    ): Map<Int, List<EpgEntry>> {
        // Regroupe les chaînes par clé EPG normalisée, en ignorant les clés vides
        fun index(selector: (LiveStream) -> String): Map<String, List<LiveStream>> =
            channels
                .mapNotNull { stream ->
                    epgKey(selector(stream)).takeIf { it.isNotEmpty() }?.let { it to stream }
                }
                .groupBy({ it.first }, { it.second })

        // Index : epg_channel_id normalisé → liveStreams
        val byEpgId = index(LiveStreamEpgIdSelector)

        // Index : custom_name → liveStreams
        val byName = index(LiveStreamNameSelector)

        val result = mutableMapOf<Int, List<EpgEntry>>()

        parsed.programmes.forEach { (xmltvId, entries) ->
            val xmltvName = parsed.idToName[xmltvId]

            // Matches are tried in order: the XMLTV id against the streams' EPG ids, then the
            // XMLTV display name against stream names, then the XMLTV id against stream names. The
            // first index with a hit is used.
            val matchedStreams = byEpgId[epgKey(xmltvId)]     // 1. match epg_id exact
                ?: byName[epgKey(xmltvName)]                  // 2. match nom
                ?: byName[epgKey(xmltvId)]                    // 3. match nom sur xmltv_id
                ?: emptyList()

            // Every stream sharing the key gets the same list. If several XMLTV channels reach one
            // stream, the one handled last wins.
            matchedStreams.forEach { stream ->
                result[stream.id] = entries
            }
        }

        return result
    }

    // Pause tous les players
    fun pauseAllPlayers() {
        // Only the single registered player is paused. Nothing happens when none is set.
        activePlayer?.pause()
    }

    // Resume tous les players
    fun resumeAllPlayers() {
        activePlayer?.play()
    }

    fun logout() {
        // Everything in memory is cleared at once. Writing to the channel and clearing the stored
        // credentials happen afterwards in a coroutine.
        _userInfo.value = null
        _loginState.value = null

        _liveCategories.value = emptyList()
        _liveStreams.value = emptyList()
        _vodCategories.value = emptyList()
        _vodStreams.value = emptyList()
        _seriesCategories.value = emptyList()
        _seriesList.value = emptyList()

        _homeSnapshot.value = XtreamRepository.HomeSnapshot()

        _isHomeContentRefreshing.value = false
        _epgByChannel.value = emptyMap()
        _epgLastUpdated.value = null

        accountCheckedThisSession = false
        // Bumping the generation stops a sync still running from setting homeInitialSyncCompleted
        // or the blocking flag in its finally block.
        homeSyncGeneration++
        homeInitialSyncCompleted = false
        homeInitialSyncJob?.cancel()
        homeInitialSyncJob = null
        _isHomeInitialSyncBlocking.value = false

        hasOpenedLiveTv = false
        lastRadioStreamId = null

        viewModelScope.launch {
            // The logout signal is sent before the stored credentials are cleared.
            logoutChannel.send(Unit)
            repo.clearCredentials()
        }
    }

    // ═══════════════════════════════════════════
    //  REFRESH USER INFO — synchronise les infos du compte
    // ═══════════════════════════════════════════

    /**
     * Vérifie l'état de l'abonnement en arrière-plan.
     * N'affecte PAS les données en cours de visionnage (films, séries, Live TV).
     * Ne charge rien de nouveau : ne refait aucune requête catalogue/EPG.
     */
    /** Reloads the signed-in account's user info. */
    fun refreshSessionInfo() = viewModelScope.launch { credentials.first()?.let { refreshUserInfo(it) } }

    /**
     * Returns the launched Job. A failure leaves the current user info as it was.
     */
    fun refreshUserInfo(creds: XtreamCredentials) = viewModelScope.launch {

        val now = System.currentTimeMillis()

        // The cooldown is shared with the catalogue and EPG loaders, so a failure in any of them
        // also holds back this check.
        val cooldown = repo.getNetworkCooldownUntil()

        // si le réseau est bloqué → on ne fait rien
        if (now < cooldown) return@launch

        val result = repo.auth(creds.server, creds.username, creds.password)

        result.onSuccess { auth ->
            _userInfo.value = auth.userInfo
            // A successful sign-in check lifts the cooldown for every loader.
            repo.clearNetworkCooldown()
        }

        // After a failure the next check can run five minutes later at the earliest. The login state is left untouched.
        result.onFailure {

            // en cas d'erreur → bloquer le réseau pendant 5 minutes
            repo.setNetworkCooldownUntil(System.currentTimeMillis() + RETRY_COOLDOWN_MS)

        }
    }

    /**
     * Idle, Loading, Ready with a snapshot, or Error with a message.
     */
    sealed class HomeLoadState {
        object Idle : HomeLoadState()
        object Loading : HomeLoadState()
        data class Ready(val snapshot: XtreamRepository.HomeSnapshot) : HomeLoadState()
        data class Error(val message: String) : HomeLoadState()
    }

    fun loadHome(creds: XtreamCredentials) {
        // Only the first call after sign-in checks the account. Later calls rely on
        // refreshHomeContent or refreshSessionInfo.
        if (!accountCheckedThisSession) {
            accountCheckedThisSession = true
            refreshUserInfo(creds)
        }

        if (homeInitialSyncJob?.isActive == true) return

        // After the first sync, a return to home only republishes the cached snapshot and empties
        // the catalogue lists.
        if (homeInitialSyncCompleted) {
            homeInitialSyncJob = viewModelScope.launch {
                repo.getCachedHomeSnapshot(creds)?.let { _homeSnapshot.value = it }
                // Clear the heavy category/stream lists so they don't stay in memory while home is shown.
                releaseHeavyCataloguesForHome()
            }
            return
        }

        // Captured once, so the safety timer and the finally block can tell if logout happened
        // while this sync ran.
        val syncGeneration = homeSyncGeneration
        homeInitialSyncJob = viewModelScope.launch {
            // Unblocks the home screen if the sync takes too long.
            val safetyUnlock = launch {
                // After 45,000 ms the home screen is unblocked even if loads are still running.
                // The loads themselves continue.
                delay(45_000)
                if (homeInitialSyncCompleted || syncGeneration != homeSyncGeneration) return@launch
                homeInitialSyncCompleted = true
                _isHomeInitialSyncBlocking.value = false
            }

            try {
                // PRIMARY PATH: persisted home snapshot.
                val snapshot = repo.getCachedHomeSnapshot(creds)
                if (snapshot != null) _homeSnapshot.value = snapshot

                // Home is ready only when the live, VOD and series parts of the snapshot are all
                // ready. One missing part keeps the screen blocked and moves on to the next path.
                var isHomeReady = snapshot != null &&
                    snapshot.liveReady &&
                    snapshot.vodReady &&
                    snapshot.seriesReady

                _isHomeInitialSyncBlocking.value = !isHomeReady
                if (isHomeReady) {
                    releaseHeavyCataloguesForHome()
                    return@launch
                }

                // COMPATIBILITY PATH: build the snapshot from the cached category/stream lists.
                val listSnapshot = repo.buildHomeSnapshotFromListCaches(creds)
                if (listSnapshot != null) _homeSnapshot.value = listSnapshot

                isHomeReady = listSnapshot != null &&
                    listSnapshot.liveReady &&
                    listSnapshot.vodReady &&
                    listSnapshot.seriesReady

                _isHomeInitialSyncBlocking.value = !isHomeReady
                if (isHomeReady) {
                    releaseHeavyCataloguesForHome()
                    return@launch
                }

                // FALLBACK PATH: load the sources that are still missing, then re-read the cached snapshot.
                if (listSnapshot?.liveReady != true) loadLive(creds).join()
                if (listSnapshot?.vodReady != true) loadVod(creds).join()
                if (listSnapshot?.seriesReady != true) loadSeries(creds).join()

                // Each loader has already updated the stored snapshot through the repository, so
                // reading it again picks up all three.
                repo.getCachedHomeSnapshot(creds)?.let { _homeSnapshot.value = it }
                releaseHeavyCataloguesForHome()
            } finally {
                // The finally block also runs on the early returns above, so each path ends with
                // the screen unblocked unless a logout happened in the meantime.
                safetyUnlock.cancel()
                if (syncGeneration == homeSyncGeneration) {
                    homeInitialSyncCompleted = true
                    _isHomeInitialSyncBlocking.value = false
                }
            }
        }
    }

    private fun releaseHeavyCataloguesForHome() {
        // Apart from the lists, the EPG and catch-up jobs are cancelled and their maps emptied. A
        // later loadLive, loadVod or loadSeries then starts again from the disk cache.
        _liveCategories.value = emptyList()
        _liveStreams.value = emptyList()
        _vodCategories.value = emptyList()
        _vodStreams.value = emptyList()
        _seriesCategories.value = emptyList()
        _seriesList.value = emptyList()
        epgLoadJob?.cancel()
        epgLoadJob = null
        _epgByChannel.value = emptyMap()
        catchupPreloadJob?.cancel()
        catchupPreloadJob = null
        _catchupPrograms.value = emptyMap()
    }

    /** Reloads every catalogue, then publishes the cached home snapshot. */
    fun refreshHomeContent(creds: XtreamCredentials) {
        // Ignores calls while a refresh is running.
        if (_isHomeContentRefreshing.value) return
        viewModelScope.launch {
            _isHomeContentRefreshing.value = true
            try {
                // Launched without join(), so the account check runs alongside the catalogue
                // loads.
                refreshUserInfo(creds)
                // Each catalogue is dropped from memory right after it has been loaded
                loadLive(creds, force = true).join()
                _liveCategories.value = emptyList(); _liveStreams.value = emptyList()
                loadVod(creds, force = true).join()
                _vodCategories.value = emptyList(); _vodStreams.value = emptyList()
                loadSeries(creds, force = true).join()
                _seriesCategories.value = emptyList(); _seriesList.value = emptyList()
                repo.getCachedHomeSnapshot(creds)?.let { _homeSnapshot.value = it }
            } finally {
                releaseHeavyCataloguesForHome()
                _isHomeContentRefreshing.value = false
            }
        }
    }

    fun loadAll(creds: XtreamCredentials, force: Boolean = false) {
        // The three loads are launched without waiting and run in parallel, each under its own
        // mutex.
        if (force) refreshUserInfo(creds)
        loadLive(creds, force)
        loadVod(creds, force)
        loadSeries(creds, force)
    }

    fun loadLive(creds: XtreamCredentials, force: Boolean = false): Job = viewModelScope.launch {
        // Holding the mutex for the whole load keeps two calls from fetching at once.
        liveLoadMutex.withLock {
            // Read the cached lists first
            if (_liveStreams.value.isEmpty()) {
                repo.getCachedLive(creds)?.let { cached ->
                    _liveCategories.value = cached.categories
                    _liveStreams.value = cached.streams
                }
            }
            // Skip if data is already present, not forced, and fetched within the last day
            if (!force && _liveStreams.value.isNotEmpty()) {
                val now = System.currentTimeMillis()
                val lastFetch = repo.getLastLiveFetch()
                if (now - lastFetch < CACHE_TTL_MS) return@launch
            }
            val now = System.currentTimeMillis()
            if (!force) {
                val cooldownUntil = repo.getNetworkCooldownUntil()
                if (now < cooldownUntil) return@launch
                // The repository cooldown applies after a failure, and the per-type gap applies
                // after any attempt. Either one skips an unforced load.
                if (now - lastLiveAttempt < RETRY_COOLDOWN_MS) return@launch
            }
            lastLiveAttempt = now
            _isLoadingLive.value = true
            _liveLoadError.value = null
            try {
                // Load categories first, then streams
                repo.getLiveCategories(creds).onSuccess { _liveCategories.value = it }
                    .onFailure { e -> _liveLoadError.value = e.message ?: "Erreur catégories Live" }
                repo.getLiveStreams(creds).onSuccess {
                    _liveStreams.value = it
                    repo.setLastLiveFetch(System.currentTimeMillis())
                    repo.saveCachedLive(creds, _liveCategories.value, it)
                    _homeSnapshot.value = repo.updateHomeLiveSnapshot(creds, _liveCategories.value, it)
                    // A successful live load lifts the shared cooldown for the other loaders too.
                    repo.clearNetworkCooldown()
                }.onFailure { e ->
                    _liveLoadError.value = e.message ?: "Erreur chargement Live"
                    // A failed stream fetch keeps the cached lists in memory and blocks unforced
                    // network loads for five minutes.
                    repo.setNetworkCooldownUntil(System.currentTimeMillis() + RETRY_COOLDOWN_MS)
                }
            } finally {
                _isLoadingLive.value = false
            }
        }
    }

    // Loads VOD categories and streams, using the local cache, the 24h freshness
    // window and the network cooldown unless forced.
    fun loadVod(creds: XtreamCredentials, force: Boolean = false): Job =
        viewModelScope.launch {
            // Same steps as loadLive, under a separate mutex and with VOD timestamps.
            vodLoadMutex.withLock {
                if (_vodStreams.value.isEmpty()) {
                    repo.getCachedVod(creds)?.let { cached ->
                        // cache disponible → afficher pendant la mise à jour
                        _vodCategories.value = cached.categories
                        _vodStreams.value    = cached.streams
                    }
                }

                // Skip the network while the data is less than 24h old
                if (!force && _vodStreams.value.isNotEmpty()) {
                    val checkTime = System.currentTimeMillis()
                    val lastFetch = repo.getLastVodFetch()
                    val cacheAge  = checkTime - lastFetch
                    if (cacheAge < CACHE_TTL_MS) return@launch
                }

                val now = System.currentTimeMillis()
                if (!force) {
                    if (now < repo.getNetworkCooldownUntil()) {
                        return@launch
                    }
                    if (now - lastVodAttempt < RETRY_COOLDOWN_MS) {
                        return@launch
                    }
                }
                lastVodAttempt = now

                _isLoadingVod.value = true
                _vodLoadError.value = null
                
                try {
                    // Load from API
                    repo.getVodCategories(creds).onSuccess { _vodCategories.value = it }
                        .onFailure { e -> _vodLoadError.value = e.message ?: "Erreur catégories VOD" }
                    
                    repo.getVodStreams(creds).onSuccess {
                        _vodStreams.value = it
                        repo.setLastVodFetch(System.currentTimeMillis())
                        
                        // Save fresh VOD data to cache after successful load
                        repo.saveCachedVod(creds, _vodCategories.value, it)
                        
                        // Update HomeSnapshot after every successful VOD load
                        _homeSnapshot.value = repo.updateHomeVodSnapshot(creds, _vodCategories.value, it)
                        
                        repo.clearNetworkCooldown()
                    }.onFailure { e ->
                        _vodLoadError.value = e.message ?: "Erreur chargement VOD"
                        repo.setNetworkCooldownUntil(System.currentTimeMillis() + RETRY_COOLDOWN_MS)
                    }
                } finally {
                    _isLoadingVod.value = false
                }
            }
        }

    fun loadSeries(creds: XtreamCredentials, force: Boolean = false): Job {
        return viewModelScope.launch {
            // Same steps as loadLive. Here the skip conditions are combined into networkBlocked,
            // so a blocked load simply finishes without fetching.
            seriesLoadMutex.withLock {
                if (_seriesList.value.isEmpty()) {
                    repo.getCachedSeries(creds)?.let { cache ->
                        _seriesCategories.value = cache.categories
                        _seriesList.value = cache.series
                    }
                }
                // A non-empty list fetched less than a day ago is kept as is
                if (!force && _seriesList.value.isNotEmpty() && System.currentTimeMillis() - repo.getLastSeriesFetch() < CACHE_TTL_MS) return@launch

                val nowQueued = System.currentTimeMillis()
                // force overrides both the shared cooldown and the per-type retry gap.
                val networkBlocked = !force && (nowQueued < repo.getNetworkCooldownUntil() || nowQueued - lastSeriesAttempt < RETRY_COOLDOWN_MS)
                if (!networkBlocked) {
                    lastSeriesAttempt = nowQueued
                    _isLoadingSeries.value = true
                    _seriesLoadError.value = null

                    try {
                        repo.getSeriesCategories(creds).onSuccess { cats -> _seriesCategories.value = cats }
                            .onFailure { e -> _seriesLoadError.value = e.message ?: "Erreur catégories Séries" }

                        repo.getSeriesList(creds).onSuccess { series ->
                            _seriesList.value = series
                            repo.setLastSeriesFetch(System.currentTimeMillis())
                            repo.saveCachedSeries(creds, _seriesCategories.value, series)
                            _homeSnapshot.value = repo.updateHomeSeriesSnapshot(creds, _seriesCategories.value, series)
                            repo.clearNetworkCooldown()
                        }.onFailure { e ->
                            _seriesLoadError.value = e.message ?: "Erreur chargement Séries"
                            repo.setNetworkCooldownUntil(System.currentTimeMillis() + RETRY_COOLDOWN_MS)
                        }
                    } finally {
                        _isLoadingSeries.value = false
                    }
                }
            }
        }
    }

    fun loadEpgFor(creds: XtreamCredentials, streamId: Int) = viewModelScope.launch {
        // Programmes for one channel are merged into any already held. A failed request leaves the
        // map as it was.
        repo.getEpg(creds, streamId, EPG_BATCH_SIZE).onSuccess { resp ->
            if (resp.safeListings.isNotEmpty()) {
                val existing = _epgByChannel.value[streamId] ?: emptyList()
                // Entries with the same start, stop and raw title are kept once and sorted by
                // start. Example: holding 10:00 and 11:00 and receiving 11:00 and 12:00 gives
                // 10:00, 11:00, 12:00.
                val all      = (existing + resp.safeListings).distinctBy {
                    Triple(it.startTimestamp, it.stopTimestamp, it.titleRaw)
                }.sortedBy { it.startTimestamp }
                _epgByChannel.value = _epgByChannel.value + (streamId to all)
            }
        }
    }

    /**
     * Decide whether to fetch fresh XMLTV data.
     * Refresh if: cache is empty, or last update is more than 24h old.
     */
    private fun shouldRefreshXmltv(): Boolean {
        val hasCachedData   = _epgByChannel.value.isNotEmpty()
        val lastUpdated     = _epgLastUpdated.value
        if (!hasCachedData) return true
        if (lastUpdated == null) return true
        // True only when more than EPG_REFRESH_INTERVAL_MS (24 h) has passed since the last
        // update.
        return System.currentTimeMillis() - lastUpdated > EPG_REFRESH_INTERVAL_MS
    }

    /**
     * Primary EPG loader:
     * 1. Load from DiskCache instantly (shows content immediately)
     * 2. If cache is stale or empty → fetch fresh XMLTV in background
     * 3. Fresh data saves back to disk automatically
     */
    fun loadAllEpg(creds: XtreamCredentials, channels: List<LiveStream> = _liveStreams.value) {
        // The default argument is read when the call is made, but the code prefers the current
        // in-memory stream list and falls back to the argument only when that list is empty.
        if (epgLoadJob?.isActive == true) return
        epgLoadJob = viewModelScope.launch {
            val allChannels = _liveStreams.value.ifEmpty { channels }

            // ── Step 1: seed UI instantly from disk ──────────────────────
            // Load lastUpdated from metadata if not already set
            if (_epgLastUpdated.value == null) {
                repo.getEpgMetadata(creds)?.let { meta ->
                    _epgLastUpdated.value = meta.lastUpdated
                    _epgStatus.value = EpgStatus.Working(meta.channelCount, meta.channelCount)
                }
            }

            // Load from disk cache if in-memory is empty
            if (_epgByChannel.value.isEmpty()) {
                repo.getCachedEpg(creds)?.entries?.takeIf { it.isNotEmpty() }?.let { cached ->
                    // Filter to only current channel IDs in case list changed
                    val validIds = allChannels.mapTo(HashSet()) { it.id }
                    // Cached programmes for channels no longer in the list are dropped.
                    _epgByChannel.value = cached.filterKeys { it in validIds }
                }
            }

            // ── Step 2: decide if we need fresh data ────────────────────
            if (!shouldRefreshXmltv()) {
                epgLoadJob = null
                return@launch
            }

            // ── Step 3: cooldown check ───────────────────────────────────
            val now = System.currentTimeMillis()
            val cooldownUntil = repo.getNetworkCooldownUntil()
            // While the shared network cooldown runs, only the disk data is shown.
            if (now < cooldownUntil) {
                return@launch
            }

            // ── Step 4: fetch fresh XMLTV ────────────────────────────────
            repo.getXmltv(creds)
                .mapCatching { inputStream ->
                    withContext(Dispatchers.IO) { inputStream.use { XmltvParser.parse(it) } }
                }
                .onSuccess { result ->
                    if (result.programmes.isEmpty()) return@onSuccess

                    val grouped = withContext(Dispatchers.Default) {
                        refreshedEpgStreams(allChannels, result)
                    }
                    val nowMs   = System.currentTimeMillis()
                    val total   = allChannels.size
                    val loaded  = grouped.size

                    // Update in-memory state
                    _epgByChannel.value  = grouped
                    _epgLastUpdated.value = nowMs
                    _epgStatus.value     = EpgStatus.Working(total, loaded)

                    // ── Step 5: persist to disk ──────────────────────────
                    withContext(Dispatchers.IO) {
                        saveEpgResults(creds, nowMs, loaded, grouped)
                    }
                    return@launch
                }
                .onFailure {
                    // Set a 5-minute cooldown — won't retry until then
                    repo.setNetworkCooldownUntil(System.currentTimeMillis() + RETRY_COOLDOWN_MS)
                }

            epgLoadJob = null
        }
    }

    /**
     * A channel already loaded or already being fetched is not requested again. A failed fetch
     * stores nothing, so a later call tries again.
     */
    fun loadCatchupPrograms(creds: XtreamCredentials, streamId: Int) = viewModelScope.launch {
        if (_catchupPrograms.value.containsKey(streamId)) return@launch

        // Marca a requisição ANTES do primeiro await para o preload não disparar a mesma chamada
        if (!catchupRequestsInFlight.add(streamId)) return@launch

        _isLoadingCatchup.value = true
        try {
            repo.getCatchupEpg(creds, streamId).onSuccess { response ->
                _catchupPrograms.value = _catchupPrograms.value + (streamId to response.safeListings)
            }
        } finally {
            // The claim is released whether the request succeeds, fails or is cancelled.
            catchupRequestsInFlight.remove(streamId)
            _isLoadingCatchup.value = false
        }
    }

    // Pré-carregamento: pequeno delay entre canais e janela restrita de IDs.
    fun preloadCatchupPrograms(creds: XtreamCredentials, streamIds: List<Int>) {
        // take(4) runs before the filters, so only the first four distinct ids are ever
        // considered. Example: [5, 5, 7, 9, 11, 13] becomes [5, 7, 9, 11], and if 7 is already
        // loaded, 5, 9 and 11 are fetched.
        val disponiveis = _catchupPrograms.value
        val alvos = streamIds
            .distinct()
            .take(4)
            .filter { streamId -> !disponiveis.containsKey(streamId) }
            .filter { streamId -> !catchupRequestsInFlight.contains(streamId) }

        if (alvos.isEmpty()) return
        
        // A new preload replaces the previous one, so only the most recent channel window is
        // fetched.
        catchupPreloadJob?.cancel()
        catchupPreloadJob = viewModelScope.launch {
            _isLoadingCatchup.value = true
            try {
                for (streamId in alvos) {
                    // Recheca dentro do loop, caso tenha acabado de carregar
                    if (_catchupPrograms.value.containsKey(streamId)) continue
                    // Claim atomico: se outra coroutine ja requisitou este streamId, pula.
                    if (!catchupRequestsInFlight.add(streamId)) continue
                    try {
                        repo.getCatchupEpg(creds, streamId).onSuccess { response ->
                            _catchupPrograms.value = _catchupPrograms.value + (streamId to response.safeListings)
                        }
                    } finally {
                        catchupRequestsInFlight.remove(streamId)
                    }
                    
                    // Pausa de 140ms entre requisicoes prefetch
                    delay(140)
                }
            } finally {
                _isLoadingCatchup.value = false
            }
        }
    }


    fun reloadEpg(creds: XtreamCredentials) = viewModelScope.launch {
        // This is a forced full reload. Unlike loadAllEpg, it ignores cache age but still respects
        // the shared cooldown.
        _epgStatus.value = EpgStatus.Checking
        val requestStartedAt = System.currentTimeMillis()
        if (requestStartedAt < repo.getNetworkCooldownUntil()) {
            _epgStatus.value = EpgStatus.NotWorking
            return@launch
        }

        val liveChannels = _liveStreams.value
        // Channels are matched against the in-memory live list, so it ends as NotWorking when the
        // list has been released for the home screen.
        if (liveChannels.isEmpty()) {
            _epgStatus.value = EpgStatus.NotWorking
            return@launch
        }

        repo.getXmltv(creds)
            .mapCatching { stream -> withContext(Dispatchers.IO) { parseXmltvStream(stream) } }
            .onSuccess { parsed ->
                val mapped = if (parsed.programmes.isEmpty()) emptyMap() else mapXmltvToStreams(liveChannels, parsed)
                // The previous map is replaced only when at least one channel was matched. An
                // empty match reports NotWorking, keeps the old programmes and sets no cooldown.
                if (mapped.isNotEmpty()) {
                    _epgByChannel.value = mapped
                    val totalEntries = _epgByChannel.value.size
                    val finishedAt = System.currentTimeMillis()
                    _epgStatus.value = EpgStatus.Working(channelsChecked = liveChannels.size, channelsWithData = totalEntries)
                    _epgLastUpdated.value = finishedAt
                    repo.saveEpgMetadata(creds, finishedAt, totalEntries)
                    repo.saveCachedEpg(creds, mapped)
                    repo.clearNetworkCooldown()
                } else {
                    _epgStatus.value = EpgStatus.NotWorking
                }
            }
            .onFailure {
                // A failed download or parse blocks the network loaders for five minutes.
                repo.setNetworkCooldownUntil(System.currentTimeMillis() + RETRY_COOLDOWN_MS)
                _epgStatus.value = EpgStatus.NotWorking
            }
    }
}
