/*
 * Loads EPG listings for one stream into observable state. load reads the first stored
 * credentials, asks the repository for that stream's EPG, and publishes the listings, raising the
 * loading flag for the duration.
 */
package com.calbeza.premium.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calbeza.premium.data.models.EpgEntry
import com.calbeza.premium.data.repository.XtreamRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.launch

@HiltViewModel
class EpgViewModel @Inject constructor(
    private val repo: XtreamRepository
) : ViewModel() {

    private val _epgList = MutableStateFlow<List<EpgEntry>>(emptyList())
    val epgList: StateFlow<List<EpgEntry>> = _epgList.asStateFlow()

    private val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading.asStateFlow()

    /**
     * Returns the launched job so a caller can cancel or await this load.
     */
    fun load(streamId: Int): Job =
        viewModelScope.launch {
            _isLoading.value = true
            // Without stored credentials the load ends early and clears the loading flag, leaving
            // the previous list untouched.
            val creds = repo.credentials.firstOrNull() ?: run {
                _isLoading.value = false
                return@launch
            }
            // On failure the list keeps its earlier contents, and only a successful result
            // replaces it.
            repo.getEpg(creds, streamId, 20).onSuccess { epg ->
                _epgList.value = epg.safeListings
            }
            _isLoading.value = false
        }
}
