package com.calbeza.premium.viewmodels

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calbeza.premium.data.models.Category
import com.calbeza.premium.data.models.LiveStream
import com.calbeza.premium.data.models.SeriesItem
import com.calbeza.premium.data.models.VodStream
import com.calbeza.premium.data.models.XtreamCredentials
import com.calbeza.premium.data.repository.XtreamRepository
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow

class MainViewModel(app: Application) : ViewModel() {

    // ─── Repository ────────────────────────────────────────────────────────
    val repo = XtreamRepository(app)

    // ═══ STATE ═════════════════════════════════════════════════════════════
    private val _homeSnapshot = MutableStateFlow(XtreamRepository.HomeSnapshot())
    private val _isHomeContentRefreshing = MutableStateFlow(false)

    private val _liveCategories = MutableStateFlow<List<Category>>(emptyList())
    private val _liveStreams = MutableStateFlow<List<LiveStream>>(emptyList())

    private val _vodCategories = MutableStateFlow<List<Category>>(emptyList())
    private val _vodStreams = MutableStateFlow<List<VodStream>>(emptyList())

    private val _seriesCategories = MutableStateFlow<List<Category>>(emptyList())
    private val _seriesList = MutableStateFlow<List<SeriesItem>>(emptyList())

    /** Reloads every catalogue, then publishes the cached home snapshot. */
    fun refreshHomeContent(creds: XtreamCredentials) {
        // Returns early while a refresh is running, so repeated calls don't start parallel
        // reloads.
        if (_isHomeContentRefreshing.value) return
        viewModelScope.launch {
            _isHomeContentRefreshing.value = true
            try {
                refreshUserInfo(creds)
                // Each catalogue is dropped from memory right after it has been loaded
                loadLive(creds, force = true).join()
                _liveCategories.value = emptyList(); _liveStreams.value = emptyList()
                // Each join() waits for the previous load to finish, so only one catalogue sits in
                // memory at a time.
                loadVod(creds, force = true).join()
                _vodCategories.value = emptyList(); _vodStreams.value = emptyList()
                loadSeries(creds, force = true).join()
                _seriesCategories.value = emptyList(); _seriesList.value = emptyList()
                // A null snapshot leaves the previously published one in place.
                repo.getCachedHomeSnapshot(creds)?.let { _homeSnapshot.value = it }
            } finally {
                releaseHeavyCataloguesForHome()
                // Reset in finally, even on failure or cancellation; a flag left true would make
                // every later refresh return early.
                _isHomeContentRefreshing.value = false
            }
        }
    }

    /**
     * Loads are not joined here, so the three catalogues may load concurrently; user info is
     * refreshed only when forced.
     */
    fun loadAll(creds: XtreamCredentials, force: Boolean = false) {
        if (force) refreshUserInfo(creds)
        loadLive(creds, force)
        loadVod(creds, force)
        loadSeries(creds, force)
    }
}
