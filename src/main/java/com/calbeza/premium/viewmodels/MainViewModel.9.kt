package com.calbeza.premium.viewmodels

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calbeza.premium.data.models.Category
import com.calbeza.premium.data.models.LiveStream
import com.calbeza.premium.data.models.XtreamCredentials
import com.calbeza.premium.data.repository.XtreamRepository
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class MainViewModel(app: Application) : ViewModel() {

    val repo = XtreamRepository(app)

    private val _homeSnapshot = MutableStateFlow(
        XtreamRepository.HomeSnapshot(
            continueWatchingItems = emptyList(),
            usedCachedStrip = false,
            snapshotUpdatedAtMillis = 0L,
            latestLiveStreams = emptyList(),
            epgNowByChannelId = emptyMap()
        )
    )
    private val _liveCategories = MutableStateFlow<List<Category>>(emptyList())
    private val _liveStreams = MutableStateFlow<List<LiveStream>>(emptyList())

    private val _isLoadingLive = MutableStateFlow(false)
    private val _liveLoadError = MutableStateFlow<String?>(null)
    private val liveLoadMutex = Mutex()

    private var lastLiveAttempt = 0L

    fun loadLive(creds: XtreamCredentials, force: Boolean = false): Job = viewModelScope.launch {
        // The lock makes concurrent calls run one after another, so a second call sees the lists
        // the first one filled and can stop at the one-day check.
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
                val oneDay = 24 * 60 * 60 * 1000L
                // This return ends the whole coroutine, and withLock releases the lock.
                if (now - lastFetch < oneDay) return@launch
            }
            val now = System.currentTimeMillis()
            if (!force) {
                val cooldownUntil = repo.getNetworkCooldownUntil()
                if (now < cooldownUntil) return@launch
                if (now - lastLiveAttempt < 5 * 60_000L) return@launch
            }
            // This is stamped before the request, so a failed attempt also blocks non-forced
            // retries for 5 minutes.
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
                    // Streams are cached with the categories currently held, which stay the
                    // previous list if the category request failed.
                    repo.saveCachedLive(creds, _liveCategories.value, it)
                    _homeSnapshot.value = repo.updateHomeLiveSnapshot(creds, _liveCategories.value, it)
                    repo.clearNetworkCooldown()
                }.onFailure { e ->
                    _liveLoadError.value = e.message ?: "Erreur chargement Live"
                    // A failure blocks non-forced loads until now + 300,000 ms; a success clears
                    // this cooldown.
                    repo.setNetworkCooldownUntil(System.currentTimeMillis() + 5 * 60_000L)
                }
            } finally {
                // This runs on cancellation too, so loading is never left stuck on.
                _isLoadingLive.value = false
            }
        }
    }
}
