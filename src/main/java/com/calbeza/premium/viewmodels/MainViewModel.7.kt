package com.calbeza.premium.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calbeza.premium.data.models.Category
import com.calbeza.premium.data.models.EpgEntry
import com.calbeza.premium.data.models.LiveStream
import com.calbeza.premium.data.models.SeriesItem
import com.calbeza.premium.data.models.VodStream
import com.calbeza.premium.data.models.XtreamCredentials
import com.calbeza.premium.data.repository.XtreamRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex

/**
 * Holds catalogue, EPG and home state for the UI. loadHome runs the first home sync and keeps the
 * home screen blocked until it completes or times out.
 */
@HiltViewModel
class MainViewModel @Inject constructor(
    private val repo: XtreamRepository,
    private val favoritesRepo: FavoritesRepository,
    private val playlistRepo: PlaylistRepository,
    private val tmdbRepo: TmdbRepository,
    private val appUpdateRepository: AppUpdateRepository,
    private val dataStore: AppDataStore
) : ViewModel() {

    val credentials: Flow<XtreamCredentials> = dataStore.credentials
    val tmdbApiKey  = dataStore.tmdbApiKey

    private val _homeSnapshot = MutableStateFlow<XtreamRepository.HomeSnapshot?>(null)
    val homeSnapshot: StateFlow<XtreamRepository.HomeSnapshot?> = _homeSnapshot.asStateFlow()

    sealed class HomeLoadState {
        object Idle : HomeLoadState()
        object Loading : HomeLoadState()
        data class Ready(val snapshot: XtreamRepository.HomeSnapshot) : HomeLoadState()
        data class Error(val message: String) : HomeLoadState()
    }

    /** Extended content vault ID. */
    val extendedVaultId = dataStore.extendedVaultId

    /**
     * Saves in the background and does not wait for the write to finish.
     */
    fun saveExtendedVaultId(id: String) {
        viewModelScope.launch { dataStore.saveExtendedVaultId(id) }
    }

    // TMDB match cache
    private val tmdbCache = HashMap<String, TmdbResult?>()
    // Series ID → TmdbResult cache
    private val seriesTmdbMatch = HashMap<Int, TmdbResult?>()
    // Guards tmdbCache and seriesTmdbMatch
    private val tmdbMutex = Mutex()

    private val _liveCategories = MutableStateFlow<List<Category>>(emptyList())
    val liveCategories: StateFlow<List<Category>> = _liveCategories.asStateFlow()

    private val _liveStreams = MutableStateFlow<List<LiveStream>>(emptyList())
    val liveStreams: StateFlow<List<LiveStream>> = _liveStreams.asStateFlow()

    private val _vodCategories = MutableStateFlow<List<Category>>(emptyList())
    val vodCategories: StateFlow<List<Category>> = _vodCategories.asStateFlow()

    private val _vodStreams = MutableStateFlow<List<VodStream>>(emptyList())
    val vodStreams: StateFlow<List<VodStream>> = _vodStreams.asStateFlow()

    private val _seriesCategories = MutableStateFlow<List<Category>>(emptyList())
    val seriesCategories: StateFlow<List<Category>> = _seriesCategories.asStateFlow()

    private val _seriesList = MutableStateFlow<List<SeriesItem>>(emptyList())
    val seriesList: StateFlow<List<SeriesItem>> = _seriesList.asStateFlow()

    // EPG entries keyed by channel id
    private val _epgByChannel = MutableStateFlow<Map<Int, List<EpgEntry>>>(emptyMap())
    val epgByChannel: StateFlow<Map<Int, List<EpgEntry>>> = _epgByChannel.asStateFlow()

    // Catch-up programs, kept apart from the live EPG map.
    private val _catchupPrograms = MutableStateFlow<Map<Int, List<EpgEntry>>>(emptyMap())
    val catchupPrograms: StateFlow<Map<Int, List<EpgEntry>>> = _catchupPrograms.asStateFlow()

    private val _userInfo = MutableStateFlow<UserInfo?>(null)
    val userInfo: StateFlow<UserInfo?> = _userInfo.asStateFlow()

    // Available app update, or null.
    private val _pendingUpdate = MutableStateFlow<UpdateInfo?>(null)
    val pendingUpdate: StateFlow<UpdateInfo?> = _pendingUpdate.asStateFlow()

    /**
     * True while the initial home sync blocks the home screen.
     */
    private val _isHomeInitialSyncBlocking = MutableStateFlow(true)
    val isHomeInitialSyncBlocking: StateFlow<Boolean> = _isHomeInitialSyncBlocking.asStateFlow()

    // M3U-mode state
    private val _m3uCategories = MutableStateFlow<List<Category>>(emptyList())
    val m3uCategories: StateFlow<List<Category>> = _m3uCategories.asStateFlow()
    private val _m3uEntries = MutableStateFlow<List<M3uEntry>>(emptyList())
    val m3uEntries: StateFlow<List<M3uEntry>> = _m3uEntries.asStateFlow()

    private val loadJobs = mutableMapOf<String, Job>()
    /**
     * A getter, so it is looked up on every access and may be null.
     */
    private val m3uCacheRepo get() = B2MultiRepository.getOrNull()
    private var epgLoadJob: Job? = null
    private var catchupPreloadJob: Job? = null
    private var homeInitialSyncJob: Job? = null

    /**
     * Set to true only by the finally block or the safety timer, and never reset here.
     */
    private var homeInitialSyncCompleted = false

    private var homeSyncGeneration = 0

    /** True once account info has been requested this session */
    private var accountCheckedThisSession = false

    fun loadHome(creds: XtreamCredentials) {
        if (!accountCheckedThisSession) {
            accountCheckedThisSession = true
            refreshUserInfo(creds)
        }

        // Repeated calls while a sync is running return here, so only one home sync job runs at a
        // time. The account check above still runs once per session.
        if (homeInitialSyncJob?.isActive == true) return

        // After the first sync has completed, later calls only reload the cached snapshot and
        // never block the home screen again.
        if (homeInitialSyncCompleted) {
            homeInitialSyncJob = viewModelScope.launch {
                repo.getCachedHomeSnapshot(creds)?.let { _homeSnapshot.value = it }
                // Clear the heavy category/stream lists so they don't stay in memory while home is shown.
                releaseHeavyCataloguesForHome()
            }
            return
        }

        // The generation is captured here so that the safety timer and the finally block change
        // the blocking flags only if homeSyncGeneration still matches when they run.
        val syncGeneration = homeSyncGeneration
        homeInitialSyncJob = viewModelScope.launch {
            // Unblocks the home screen if the sync takes too long.
            val safetyUnlock = launch {
                // 45_000 ms is 45 seconds. If the sync already completed, this timer does nothing.
                delay(45_000)
                if (homeInitialSyncCompleted || syncGeneration != homeSyncGeneration) return@launch
                homeInitialSyncCompleted = true
                _isHomeInitialSyncBlocking.value = false
            }

            try {
                // PRIMARY PATH: persisted home snapshot.
                val snapshot = repo.getCachedHomeSnapshot(creds)
                if (snapshot != null) _homeSnapshot.value = snapshot

                // Home counts as ready only when live, VOD and series are all ready. A partial
                // snapshot is still published so the screen can show what exists.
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

                repo.getCachedHomeSnapshot(creds)?.let { _homeSnapshot.value = it }
                releaseHeavyCataloguesForHome()
            } finally {
                // The finally block also runs on an exception or cancellation, so the home screen
                // is unblocked whatever path ended the sync. The timer is cancelled first so it
                // cannot fire after this.
                safetyUnlock.cancel()
                if (syncGeneration == homeSyncGeneration) {
                    homeInitialSyncCompleted = true
                    _isHomeInitialSyncBlocking.value = false
                }
            }
        }
    }

    /**
     * Clears the catalogue lists and the EPG and catch-up maps. Each load job is cancelled before
     * its map is emptied.
     */
    private fun releaseHeavyCataloguesForHome() {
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

}
