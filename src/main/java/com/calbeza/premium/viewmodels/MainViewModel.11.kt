package com.calbeza.premium.viewmodels

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calbeza.premium.data.models.Category
import com.calbeza.premium.data.models.SeriesItem
import com.calbeza.premium.data.models.XtreamCredentials
import com.calbeza.premium.data.repository.XtreamRepository
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class MainViewModel(application: Application) : ViewModel() {

    private val repo = XtreamRepository(application)
    private val credentials: Flow<XtreamCredentials> = repo.credentials

    private val _homeSnapshot = MutableStateFlow(XtreamRepository.HomeSnapshot())

    private val _seriesCategories = MutableStateFlow<List<Category>>(emptyList())
    private val seriesLoadMutex = Mutex()
    private val _seriesList = MutableStateFlow<List<SeriesItem>>(emptyList())
    private val _isLoadingSeries = MutableStateFlow(false)
    private val _seriesLoadError = MutableStateFlow<String?>(null)
    private var lastSeriesAttempt = 0L

    fun loadSeries(creds: XtreamCredentials, force: Boolean): Job {
        return viewModelScope.launch {
            // Serializes loads, so a queued call rechecks the list and its freshness only after
            // the previous load finishes, and it usually returns without refetching.
            seriesLoadMutex.withLock {
                // The cache is read only while the in-memory list is empty.
                if (_seriesList.value.isEmpty()) {
                    repo.getCachedSeries(creds)?.let { cache ->
                        _seriesCategories.value = cache.categories
                        _seriesList.value = cache.series
                    }
                }
                // A non-empty list fetched less than a day ago is kept as is
                if (!force && _seriesList.value.isNotEmpty() && System.currentTimeMillis() - repo.getLastSeriesFetch() < 24 * 60 * 60 * 1000L) return@launch

                val nowQueued = System.currentTimeMillis()
                // Unless forced, the network is skipped during the stored cooldown or within 5
                // minutes (300000 ms) of the last attempt.
                val networkBlocked = !force && (nowQueued < repo.getNetworkCooldownUntil() || nowQueued - lastSeriesAttempt < 5 * 60 * 1000L)
                if (!networkBlocked) {
                    // Stamped before the request, so failed attempts also count toward the
                    // 5-minute throttle.
                    lastSeriesAttempt = nowQueued
                    _isLoadingSeries.value = true
                    _seriesLoadError.value = null

                    try {
                        val catRes = repo.getSeriesCategories(creds)
                        // A category failure is recorded but the list is still fetched, and a
                        // later list error replaces this message.
                        catRes.onSuccess { cats -> _seriesCategories.value = cats }
                            .onFailure { e -> _seriesLoadError.value = e.message ?: "Erreur catégories Séries" }

                        val listRes = repo.getSeriesList(creds)
                        listRes.onSuccess { series ->
                            _seriesList.value = series
                            repo.setLastSeriesFetch(System.currentTimeMillis())
                            // Saves whatever categories are held now, which are the earlier ones
                            // if the category fetch failed.
                            repo.saveCachedSeries(creds, _seriesCategories.value, series)
                            _homeSnapshot.value = repo.updateHomeSeriesSnapshot(creds, _seriesCategories.value, series)
                            repo.clearNetworkCooldown()
                        }.onFailure { e ->
                            _seriesLoadError.value = e.message ?: "Erreur chargement Séries"
                            // A failed list fetch starts a 5-minute cooldown kept in the
                            // repository.
                            repo.setNetworkCooldownUntil(System.currentTimeMillis() + 5 * 60 * 1000L)
                        }
                    } finally {
                        _isLoadingSeries.value = false
                    }
                }
            }
        }
    }
}
