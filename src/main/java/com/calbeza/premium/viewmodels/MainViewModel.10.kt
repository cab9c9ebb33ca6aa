package com.calbeza.premium.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calbeza.premium.data.models.Category
import com.calbeza.premium.data.models.VodStream
import com.calbeza.premium.data.models.XtreamCredentials
import com.calbeza.premium.data.repository.XtreamRepository
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class MainViewModel(private val repo: XtreamRepository) : ViewModel() {

    private val _vodCategories = MutableStateFlow<List<Category>>(emptyList())
    
    private val _vodStreams = MutableStateFlow<List<VodStream>>(emptyList())
    
    private val _isLoadingVod = MutableStateFlow(false)
    
    private val _vodLoadError = MutableStateFlow<String?>(null)
    private val vodLoadMutex = Mutex()

    private var lastVodAttempt = 0L

    private val _homeSnapshot = MutableStateFlow<XtreamRepository.HomeSnapshot?>(null)

    // Loads VOD categories and streams, using the local cache, the 24h freshness
    // window and the network cooldown unless forced.
    fun loadVod(creds: XtreamCredentials, force: Boolean = false): Job =
        viewModelScope.launch {
            // The lock makes concurrent calls run one after another, so two callers can't both
            // pass the checks below and fetch twice, and lastVodAttempt is only touched under it.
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
                    // 24 * 60 * 60 * 1000 = 86,400,000 ms, which still fits in an Int.
                    if (cacheAge < 24 * 60 * 60 * 1000) return@launch
                }

                val now = System.currentTimeMillis()
                if (!force) {
                    if (now < repo.getNetworkCooldownUntil()) {
                        return@launch
                    }
                    if (now - lastVodAttempt < 5 * 60 * 1000) {
                        return@launch
                    }
                }
                // Recorded before the request, so a failed attempt also starts the 5-minute
                // (300,000 ms) throttle below.
                lastVodAttempt = now

                _isLoadingVod.value = true
                _vodLoadError.value = null
                
                try {
                    // Load from API
                    repo.getVodCategories(creds).onSuccess { _vodCategories.value = it }
                        .onFailure { e -> _vodLoadError.value = e.message ?: "Erreur catégories VOD" }
                    
                    // Streams are fetched even if categories failed. The cache and snapshot then
                    // use whatever categories are already held, and a stream error replaces a
                    // category error.
                    repo.getVodStreams(creds).onSuccess {
                        _vodStreams.value = it
                        repo.setLastVodFetch(System.currentTimeMillis())
                        
                        // Save fresh VOD data to cache after successful load
                        repo.saveCachedVod(creds, _vodCategories.value, it)
                        
                        // Update HomeSnapshot after every successful VOD load
                        val newSnapshot = repo.updateHomeVodSnapshot(creds, _vodCategories.value, it)
                        _homeSnapshot.value = newSnapshot
                        
                        repo.clearNetworkCooldown()
                    }.onFailure { e ->
                        _vodLoadError.value = e.message ?: "Erreur chargement VOD"
                        // A failure blocks non-forced loads for 5 minutes through the repository
                        // cooldown. A success clears it.
                        repo.setNetworkCooldownUntil(System.currentTimeMillis() + (5 * 60 * 1000))
                    }
                } finally {
                    // Runs on failure or cancellation too, so the loading flag never stays set.
                    _isLoadingVod.value = false
                }
            }
        }

}
