package com.calbeza.premium.viewmodels

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calbeza.premium.data.models.EpgEntry
import com.calbeza.premium.data.models.LiveStream
import com.calbeza.premium.data.models.XtreamCredentials
import com.calbeza.premium.data.repository.XtreamRepository
import com.calbeza.premium.data.xmltv.XmltvParser
import com.calbeza.premium.utils.DataStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

sealed class EpgStatus {
    object Idle : EpgStatus()
    data class Working(val total: Int, val loaded: Int) : EpgStatus()
}

class MainViewModel(application: Application) : ViewModel() {

    internal val repo = XtreamRepository(application.applicationContext)
    private val dataStore = DataStore(application.applicationContext)
    private val credentials = dataStore.credentials

    internal companion object {
        const val IMG = "https://image.tmdb.org/t/p/w500"
        const val SLIDER_IMG = "https://image.tmdb.org/t/p/original"
        private const val EPG_BATCH_SIZE  = 10
    }

    private val _liveStreams           = MutableStateFlow<List<LiveStream>>(emptyList())
    private val _epgByChannel          = MutableStateFlow<Map<Int, List<EpgEntry>>>(emptyMap())
    private val _epgStatus             = MutableStateFlow<EpgStatus>(EpgStatus.Idle)
    private val _epgLastUpdated        = MutableStateFlow<Long?>(null)  // null = never updated

    private var epgLoadJob: Job? = null

    // 24 hours in milliseconds
    private val EPG_REFRESH_INTERVAL_MS = 24 * 60 * 60 * 1000L


    val catchupPrograms: StateFlow<Map<Int, List<EpgEntry>>> = _epgByChannel
    /**
     * Eager start means the value is readable at once, and it begins as false.
     */
    val isLoadingCatchup: StateFlow<Boolean> = _epgStatus.map { it is EpgStatus.Working }
        .stateIn(viewModelScope, SharingStarted.Eagerly, false)

    fun loadEpgFor(creds: XtreamCredentials, streamId: Int) = viewModelScope.launch {
        repo.getEpg(creds, streamId, EPG_BATCH_SIZE).onSuccess { resp ->
            if (resp.safeListings.isNotEmpty()) {
                val existing = _epgByChannel.value[streamId] ?: emptyList()
                // The same programme fetched twice collapses to one entry when start, stop and raw
                // title all match.
                val all      = (existing + resp.safeListings).distinctBy {
                    Triple(it.startTimestamp, it.stopTimestamp, it.titleRaw)
                }.sortedBy { it.startTimestamp }
                // This builds a new map instead of mutating the old one, so the StateFlow sees a
                // changed value and emits it.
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
        // A timestamp from 25 h ago gives 90,000,000 ms, which is more than 86,400,000, so a
        // refresh is due.
        return System.currentTimeMillis() - lastUpdated > EPG_REFRESH_INTERVAL_MS
    }

    /**
     * Primary EPG loader:
     * 1. Load from DiskCache instantly (shows content immediately)
     * 2. If cache is stale or empty → fetch fresh XMLTV in background
     * 3. Fresh data saves back to disk automatically
     */
    fun loadAllEpg(creds: XtreamCredentials, channels: List<LiveStream> = _liveStreams.value) {
        // Only one load runs at a time. A finished job is no longer active, so a stale reference
        // left in the field does not block the next call.
        if (epgLoadJob?.isActive == true) return
        epgLoadJob = viewModelScope.launch {
            // The live channel list wins over the argument. The argument is used only while that
            // list is empty.
            val allChannels = _liveStreams.value.ifEmpty { channels }

            // ── Step 1: seed UI instantly from disk ──────────────────────
            // Load lastUpdated from metadata if not already set
            if (_epgLastUpdated.value == null) {
                repo.getEpgMetadata(creds)?.let { meta ->
                    _epgLastUpdated.value = meta.lastUpdated
                    // The channel count from the metadata is used as both the total and the loaded
                    // count.
                    _epgStatus.value = EpgStatus.Working(meta.channelCount, meta.channelCount)
                }
            }

            // Load from disk cache if in-memory is empty
            if (_epgByChannel.value.isEmpty()) {
                repo.getCachedEpg(creds)?.entries?.takeIf { it.isNotEmpty() }?.let { cached ->
                    // Filter to only current channel IDs in case list changed
                    val validIds = allChannels.mapTo(HashSet()) { it.id }
                    // An empty channel list gives an empty validIds, so every cached entry is
                    // dropped here.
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
            // Inside the cooldown window this returns without fetching, and the disk-seeded state
            // stays in place.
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
                        refreshed(allChannels, result)
                    }
                    val nowMs   = System.currentTimeMillis()
                    val total   = allChannels.size
                    // Counts only channels that received at least one entry.
                    val loaded  = grouped.size

                    // Update in-memory state
                    _epgByChannel.value  = grouped
                    _epgLastUpdated.value = nowMs
                    _epgStatus.value     = EpgStatus.Working(total, loaded)

                    // ── Step 5: persist to disk ──────────────────────────
                    withContext(Dispatchers.IO) {
                        persistEpg(creds, nowMs, loaded, grouped)
                    }
                    // This skips the reset below. That is harmless, because the guard checks
                    // isActive and not null.
                    return@launch
                }
                .onFailure {
                    // Set a 5-minute cooldown — won't retry until then
                    repo.setNetworkCooldownUntil(System.currentTimeMillis() + 5 * 60 * 1000L)
                }

            epgLoadJob = null
        }
    }

}
