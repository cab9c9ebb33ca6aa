package com.calbeza.premium.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calbeza.premium.data.models.TmdbProgrammeRequest
import com.calbeza.premium.data.models.TmdbSearchResult
import com.calbeza.premium.data.repository.TmdbRepository
import com.calbeza.premium.data.repository.XtreamRepository
import com.calbeza.premium.utils.DataStore
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.launch

class MainViewModel(
    private val repo: XtreamRepository,
    private val tmdbRepo: TmdbRepository,
    val favoriteSeries: Flow<Set<String>>,
    val recentLive: Flow<List<String>>,
    val continueWatching: Flow<List<DataStore.ContinueWatchingItem>>,
) : ViewModel() {

    // ── Cache TMDB en mémoire (clé de titre normalisée → résultat) ──
    private val _tmdbByTitle = MutableStateFlow<Map<String, TmdbSearchResult>>(emptyMap())
    val tmdbByTitle: StateFlow<Map<String, TmdbSearchResult>> = _tmdbByTitle
    private val _tmdbEnrichmentLoading = MutableStateFlow(false)
    val tmdbEnrichmentLoading: StateFlow<Boolean> = _tmdbEnrichmentLoading
    private val tmdbRequested = mutableSetOf<String>() // Titres déjà en cours de fetch
    private val tmdbFailedAt = mutableMapOf<String, Long>() // Heure du dernier échec, par titre
    private val tmdbPending = LinkedHashMap<String, TmdbProgrammeRequest>()
    private val tmdbPendingLock = Any()
    private var tmdbEnrichmentJob: Job? = null
    private val tmdbCacheLoadMutex = Mutex()
    private var tmdbCacheLoaded = false

    // Charge une seule fois le cache persistant ; les valeurs déjà en mémoire gardent la priorité.
    private suspend fun ensureTmdbCacheLoaded() {
        tmdbCacheLoadMutex.withLock {
            if (!tmdbCacheLoaded) {
                val cached = tmdbRepo.loadPersistentCache()
                if (cached.isNotEmpty()) {
                    // The right-hand map wins on duplicate keys, so titles fetched before the
                    // persistent cache finished loading keep their in-memory result.
                    _tmdbByTitle.update { cached + it }
                }
                tmdbCacheLoaded = true
            }
        }
    }

    fun enrichTvProgrammes(requests: List<TmdbProgrammeRequest>, language: String = "fr-FR") {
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
                    // The first request queued for a title is kept, and LinkedHashMap order makes
                    // older titles go first.
                    tmdbPending.putIfAbsent(key, request)
                }
            }
        }
        startTmdbEnrichmentWorker(language)
    }

    private fun startTmdbEnrichmentWorker(language: String) {
        if (tmdbEnrichmentJob?.isActive == true) return
        _tmdbEnrichmentLoading.value = true
        tmdbEnrichmentJob = viewModelScope.launch(Dispatchers.IO) {
            try {
                ensureTmdbCacheLoaded()
                while (true) {
                    // Prend au plus 5 titres en attente à la fois.
                    val batch = synchronized(tmdbPendingLock) {
                        val now = System.currentTimeMillis()
                        // Drops entries resolved or failed since they were queued, for example a
                        // title already loaded from the persistent cache.
                        tmdbPending.entries.removeAll { entry ->
                            _tmdbByTitle.value.containsKey(entry.key) ||
                                (tmdbFailedAt[entry.key] ?: 0L) > now - 120_000L
                        }
                        val selected = tmdbPending.entries.asSequence()
                            .take(5)
                            .map { it.key to it.value }
                            .toList()
                        for ((key, _) in selected) {
                            tmdbPending.remove(key)
                            // Marks in-flight titles so enrichTvProgrammes does not queue them
                            // again while they are being fetched.
                            tmdbRequested.add(key)
                        }
                        selected
                    }
                    if (batch.isEmpty()) break

                    val results = coroutineScope {
                        batch.map { (key, request) ->
                            async {
                                // An exception and a missing match both give null and are handled
                                // as a failure below.
                                val result = runCatching { tmdbRepo.searchProgramme(request, language) }.getOrNull()
                                Triple(key, result, System.currentTimeMillis())
                            }
                        }.awaitAll()
                    }

                    val found = results
                        .mapNotNull { (key, result, _) -> result?.let { key to it } }
                        .toMap()
                    if (found.isNotEmpty()) {
                        _tmdbByTitle.update { it + found }
                        // The whole map is saved, including entries that came from the persistent
                        // cache.
                        tmdbRepo.savePersistentCache(_tmdbByTitle.value)
                    }

                    synchronized(tmdbPendingLock) {
                        for ((key, result, failedAt) in results) {
                            if (result == null) {
                                // A failure at time t blocks the title until t + 120000 ms, both
                                // here and when it is queued.
                                tmdbFailedAt[key] = failedAt
                            } else {
                                tmdbFailedAt.remove(key)
                            }
                            tmdbRequested.remove(key)
                        }
                    }
                }
            } finally {
                // Cleared before the restart check because this coroutine still counts as active
                // inside finally, so the worker would otherwise refuse to relaunch.
                tmdbEnrichmentJob = null
                // Titles queued after the loop saw an empty batch would otherwise wait until the
                // next enrichTvProgrammes call.
                val hasPending = synchronized(tmdbPendingLock) { tmdbPending.isNotEmpty() }
                if (hasPending) {
                    // The restarted worker keeps this worker's language; a language passed while a
                    // worker is active is not used.
                    startTmdbEnrichmentWorker(language)
                } else {
                    _tmdbEnrichmentLoading.value = false
                }
            }
        }
    }

    /**
     * "  Le Journal " becomes "le journal".
     */
    private fun tmdbCacheKey(title: String): String = title.trim().lowercase(Locale.ROOT)

    fun toggleFavoriteLive(id: Int): Job = viewModelScope.launch {
        repo.toggleFavoriteLive(id.toString())
    }

    fun toggleFavoriteVod(id: Int): Job = viewModelScope.launch {
        repo.toggleFavoriteVod(id.toString())
    }
}
