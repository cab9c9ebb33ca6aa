package com.calbeza.premium.viewmodels

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calbeza.premium.data.models.AuthResponse
import com.calbeza.premium.data.models.Category
import com.calbeza.premium.data.models.EpgEntry
import com.calbeza.premium.data.models.LiveStream
import com.calbeza.premium.data.models.SeriesItem
import com.calbeza.premium.data.models.TmdbProgrammeRequest
import com.calbeza.premium.data.models.TmdbSearchResult
import com.calbeza.premium.data.models.UserInfo
import com.calbeza.premium.data.models.VodStream
import com.calbeza.premium.data.repository.TmdbRepository
import com.calbeza.premium.data.repository.XtreamRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import okhttp3.Call

@HiltViewModel
class MainViewModel @Inject constructor(
    private val repo: XtreamRepository,
    private val tmdbRepo: TmdbRepository
) : ViewModel() {

    companion object {
        /**
         * 24 × 60 × 60 × 1000 = 86,400,000 ms, one day.
         */
        const val CACHE_TTL_MS = 24 * 60 * 60 * 1000L
        /**
         * 5 × 60 × 1000 = 300,000 ms, five minutes.
         */
        const val RETRY_COOLDOWN_MS = 5 * 60 * 1000L
    }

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
     * A null or blank hash counts as no PIN configured.
     */
    private val parentalPinConfigured: Flow<Boolean> = repo.parentalPinHash
        .map { !it.isNullOrBlank() }
    /**
     * Starts locked each time the ViewModel is created, because the unlocked state is held only in
     * memory.
     */
    private val _parentalUnlocked = MutableStateFlow(false)
    private val parentalUnlocked = _parentalUnlocked.asStateFlow()
    private var parentalRelockJob: Job? = null
    private var channelChangeJob: Job? = null
    val favoriteLive = repo.favoriteLive
    val favoriteVod = repo.favoriteVod
    val favoriteSeries = repo.favoriteSeries
    val recentLive = repo.recentLive
    val continueWatching = repo.continueWatching

    // TMDB posters, keyed by title.
    private val _tmdbByTitle = MutableStateFlow<Map<String, TmdbSearchResult?>>(emptyMap())
    val tmdbByTitle = _tmdbByTitle.asStateFlow()
    private val _tmdbEnrichmentLoading = MutableStateFlow(false)
    val tmdbEnrichmentLoading = _tmdbEnrichmentLoading.asStateFlow()
    private val tmdbRequested = mutableSetOf<String>()
    private val tmdbFailedAt = mutableMapOf<String, Long>()
    /**
     * A LinkedHashMap keeps insertion order; putting an existing key again replaces its request
     * but keeps its original position.
     */
    private val tmdbPending = linkedMapOf<String, TmdbProgrammeRequest>()
    private val tmdbPendingLock = Any()
    private var tmdbEnrichmentJob: Job? = null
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
     * A plain field, not observable state, so the UI is not redrawn when it changes.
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
    private var accountCheckedThisSession = false
    private val _connectionTest = MutableStateFlow<ConnectionTestState>(ConnectionTestState.Idle)
    val connectionTest = _connectionTest.asStateFlow()
    /**
     * Volatile so a call stored by one thread is seen by another without taking a lock.
     */
    @Volatile private var activeSpeedTestCall: Call? = null
    private var speedTestJob: Job? = null

    private var activePlayer: Any? = null

    var lastMovieCatId   by mutableStateOf("__NEW__")
    var lastSeriesCatId  by mutableStateOf("__NEW__")
    var lastLiveCatId    by mutableStateOf("")
    var lastRadioCatId   by mutableStateOf("__ALL_RADIOS__")
    var lastLiveStreamId by mutableStateOf<Int?>(null)
    var pendingOnTvDirectOpen by mutableStateOf(false)
    /**
     * A plain field, not Compose state, so changing it never triggers recomposition, unlike the
     * fields above it.
     */
    var lastRadioStreamId: Int? = null

    var lastHomeFocusIndex by mutableStateOf(0)

    private var lastLiveAttempt = 0L
    private var lastVodAttempt = 0L
    private var lastSeriesAttempt = 0L

    // Serialise loading of each content type.
    private val liveLoadMutex = Mutex()
    private val vodLoadMutex = Mutex()
    private val seriesLoadMutex = Mutex()

    // One-time startup sync for the signed-in home screen.
    private var homeInitialSyncCompleted = false
    private var homeInitialSyncJob: Job? = null
    private var homeSyncGeneration = 0
    private val _isHomeInitialSyncBlocking = MutableStateFlow(false)
    val isHomeInitialSyncBlocking = _isHomeInitialSyncBlocking.asStateFlow()

    /**
     * Holds a default HomeSnapshot until a real one is assigned.
     */
    private val _homeSnapshot = MutableStateFlow(XtreamRepository.HomeSnapshot())
    val homeSnapshot = _homeSnapshot.asStateFlow()

    private val _isHomeContentRefreshing = MutableStateFlow(false)
    val isHomeContentRefreshing = _isHomeContentRefreshing.asStateFlow()

    // EPG
    private val _epgByChannel = MutableStateFlow<Map<Int, List<EpgEntry>>>(emptyMap())
    val epgByChannel = _epgByChannel.asStateFlow()

    private val _epgStatus = MutableStateFlow<EpgStatus>(EpgStatus.Unknown)
    val epgStatus = _epgStatus.asStateFlow()
    private val _epgLastUpdated = MutableStateFlow<Long?>(null)
    val epgLastUpdated = _epgLastUpdated.asStateFlow()
    private var epgLoadJob: Job? = null

    init {
        viewModelScope.launch {
            // Suspends until credentials are first non-null, then reads the cache only once; later
            // credential changes do not reload it here.
            val creds = credentials.filterNotNull().first()
            // Show the cached EPG before any network call.
            repo.getCachedEpg(creds)?.entries
                ?.takeIf { it.isNotEmpty() }
                ?.let { _epgByChannel.value = it }
            repo.getEpgMetadata(creds)?.let { meta ->
                _epgLastUpdated.value = meta.lastUpdated
                // Both counts come from meta.channelCount, so a status built from cached metadata
                // reports every channel as sampled.
                _epgStatus.value = EpgStatus.Working(
                    totalChannels = meta.channelCount,
                    sampledChannels = meta.channelCount
                )
            }
        }
    }

    /**
     * BUFFERED gives the default capacity of 64, so send does not suspend until that many signals
     * are waiting; each signal goes to only one receiver.
     */
    private val logoutChannel = Channel<Unit>(Channel.BUFFERED)
    /**
     * Same one-day value as CACHE_TTL_MS but a separate constant, so changing one leaves the other
     * as it is.
     */
    private val EPG_REFRESH_INTERVAL_MS = 24 * 60 * 60 * 1000L

    // Catch-up
    private val _catchupPrograms = MutableStateFlow<Map<Int, List<EpgEntry>>>(emptyMap())
    private val catchupPrograms = _catchupPrograms.asStateFlow()
    private val _isLoadingCatchup = MutableStateFlow(false)
    private val isLoadingCatchup = _isLoadingCatchup.asStateFlow()
    private val catchupRequestsInFlight = mutableSetOf<Int>()
    private var catchupPreloadJob: Job? = null

    // Cancels the pending channel change and runs only the latest one.
    fun debounceChannelChange(action: () -> Unit) {
        channelChangeJob?.cancel()
        channelChangeJob = viewModelScope.launch {
            // Each call cancels the previous job while it is still in this delay, so presses 100
            // ms apart run only the last action, 300 ms after that press.
            delay(300L)
            action()
        }
    }
}
