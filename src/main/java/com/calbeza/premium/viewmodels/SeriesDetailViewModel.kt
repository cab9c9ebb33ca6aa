/*
 * Loads one series' details from the Xtream repository with the stored credentials, then fetches
 * TMDB episode images in a separate coroutine. Each load resets the loading, error and image
 * flows, then publishes either the series info or an error message. isLoading returns to false
 * when the series request ends, so the image job may still be running. tmdbJob holds that image
 * coroutine so the next load cancels it.
 */
package com.calbeza.premium.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.calbeza.premium.data.models.SeriesInfo
import com.calbeza.premium.data.models.XtreamCredentials
import com.calbeza.premium.data.repository.TmdbRepository
import com.calbeza.premium.data.repository.XtreamRepository

import dagger.hilt.android.lifecycle.HiltViewModel

import javax.inject.Inject

import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.launch

@HiltViewModel
class SeriesDetailViewModel @Inject constructor(
    private val repo: XtreamRepository,
    private val tmdbRepository: TmdbRepository
) : ViewModel() {

    /**
     * Null values are dropped, so firstOrNull in load waits for real credentials and yields null
     * only if the source flow completes without one.
     */
    val credentials: Flow<XtreamCredentials> = repo.credentials.filterNotNull()

    private val _seriesInfo  = MutableStateFlow<SeriesInfo?>(null)
    val seriesInfo: StateFlow<SeriesInfo?> = _seriesInfo.asStateFlow()

    private val _isLoading   = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading.asStateFlow()

    private val _error       = MutableStateFlow<String?>(null)
    val error: StateFlow<String?> = _error.asStateFlow()

    /**
     * Images TMDB par épisode.
     * Remplie en arrière-plan après le chargement de la série.
     */
    private val _tmdbEpisodeImages = MutableStateFlow<Map<String, String>>(emptyMap())
    val tmdbEpisodeImages: StateFlow<Map<String, String>> = _tmdbEpisodeImages.asStateFlow()

    private var tmdbJob: Job? = null

    /**
     * @param language Code de langue en format BCP-47 (ex: "fr-FR", "en-US"),
     *                 transmis à la recherche TMDB. Défaut : "fr-FR".
     */
    fun load(seriesId: Int, seriesName: String = "", language: String = "fr-FR"): Job {
        // The returned Job lets callers join or cancel the load.
        return viewModelScope.launch {
            _isLoading.value = true
            _error.value = null
            // _seriesInfo is not reset here, so the previous series stays visible until the new
            // one replaces it.
            _tmdbEpisodeImages.value = emptyMap()
            // Annule une éventuelle requête TMDB précédente
            tmdbJob?.cancel()

            try {
                val creds = credentials.firstOrNull()
                if (creds == null) {
                    _error.value = "Identifiants introuvables"
                    _isLoading.value = false
                    return@launch
                }
                repo.getSeriesInfo(creds, seriesId)
                    .onSuccess { info ->
                        _seriesInfo.value = info
                        // Enrichissement TMDB en arrière-plan.
                        tmdbJob = viewModelScope.launch {
                            // This runs apart from the outer try/catch, and the result replaces
                            // the whole map at once.
                            _tmdbEpisodeImages.value =
                                tmdbRepository.episodeImages(seriesName, info.seasons, language)
                        }
                    }
                    .onFailure { _error.value = it.message ?: "Erreur de chargement" }
            } catch (e: Exception) {
                _error.value = e.message ?: "Erreur inattendue"
            }
            // Reached after success, failure or an exception; the missing-credentials return
            // clears the flag itself.
            _isLoading.value = false
        }
    }
}
