package com.calbeza.premium.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calbeza.premium.data.models.EpgEntry
import com.calbeza.premium.data.models.LiveStream
import com.calbeza.premium.data.models.XtreamCredentials
import com.calbeza.premium.data.repository.XtreamRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MainViewModel(internal val repo: XtreamRepository) : ViewModel() {

    // ---- State flows: streams ----
    private val _liveStreams          = MutableStateFlow<List<LiveStream>>(emptyList())

    // ---- State flows: EPG ----
    private val _epgByChannel        = MutableStateFlow<Map<Int, List<EpgEntry>>>(emptyMap())
    private val _epgStatus           = MutableStateFlow<EpgStatus>(EpgStatus.Idle)
    private val _epgLastUpdated      = MutableStateFlow<Long>(0L)

    private val _catchupPrograms     = MutableStateFlow<Map<Int, List<EpgEntry>>>(emptyMap())
    private val _isLoadingCatchup    = MutableStateFlow(false)
    private var catchupPreloadJob: kotlinx.coroutines.Job? = null
    /**
     * Shared by single loads and preload. The return value of add() is the atomic per-channel
     * claim.
     */
    private val catchupRequestsInFlight = java.util.Collections.synchronizedSet(mutableSetOf<Int>())

    fun loadCatchupPrograms(creds: XtreamCredentials, streamId: Int) = viewModelScope.launch {
        // Only successful results are cached, so a failed channel is requested again on the next
        // call.
        if (_catchupPrograms.value.containsKey(streamId)) return@launch

        // Marca a requisição ANTES do primeiro await para o preload não disparar a mesma chamada
        if (!catchupRequestsInFlight.add(streamId)) return@launch

        _isLoadingCatchup.value = true
        try {
            repo.getCatchupEpg(creds, streamId).onSuccess { response ->
                _catchupPrograms.value = _catchupPrograms.value + (streamId to response.safeListings)
            }
        } finally {
            // Released in finally so a failed or cancelled request does not block later loads of
            // this channel.
            catchupRequestsInFlight.remove(streamId)
            _isLoadingCatchup.value = false
        }
    }

    // Pré-carregamento: pequeno delay entre canais e janela restrita de IDs.
    fun preloadCatchupPrograms(creds: XtreamCredentials, streamIds: List<Int>) {
        val disponiveis = _catchupPrograms.value
        // take(4) runs before the filters, so only the first four distinct IDs are considered, and
        // cached or in-flight ones are not replaced. Example: [1,2,2,3,4,5] gives [1,2,3,4].
        val alvos = streamIds
            .distinct()
            .take(4)
            .filter { streamId -> !disponiveis.containsKey(streamId) }
            .filter { streamId -> !catchupRequestsInFlight.contains(streamId) }

        if (alvos.isEmpty()) return
        
        // Cancelling the previous preload is safe for claims: each per-channel finally releases
        // its streamId, even on cancellation.
        catchupPreloadJob?.cancel()
        catchupPreloadJob = viewModelScope.launch {
            _isLoadingCatchup.value = true
            try {
                for (streamId in alvos) {
                    // Recheca dentro do loop, caso tenha acabado de carregar
                    if (_catchupPrograms.value.containsKey(streamId)) continue
                    // Claim atomico: se outra coroutine ja requisitou este streamId, pula.
                    if (!catchupRequestsInFlight.add(streamId)) continue
                    try {
                        repo.getCatchupEpg(creds, streamId).onSuccess { response ->
                            _catchupPrograms.value = _catchupPrograms.value + (streamId to response.safeListings)
                        }
                    } finally {
                        catchupRequestsInFlight.remove(streamId)
                    }
                    
                    // Pausa de 140ms entre requisicoes prefetch
                    delay(140)
                }
            } finally {
                _isLoadingCatchup.value = false
            }
        }
    }


    fun reloadEpg(creds: XtreamCredentials) = viewModelScope.launch {
        _epgStatus.value = EpgStatus.Checking
        val requestStartedAt = System.currentTimeMillis()
        if (requestStartedAt < repo.getNetworkCooldownUntil()) {
            _epgStatus.value = EpgStatus.NotWorking
            return@launch
        }

        // Mapping needs the live channel list, so an EPG reload before streams load reports
        // NotWorking.
        val liveChannels = _liveStreams.value
        if (liveChannels.isEmpty()) {
            _epgStatus.value = EpgStatus.NotWorking
            return@launch
        }

        // mapCatching turns a parse exception into a failure, which also sets the cooldown.
        repo.getXmltv(creds)
            .mapCatching { stream -> withContext(Dispatchers.IO) { parseXmltv(stream) } }
            .onSuccess { parsed ->
                val mapped = if (parsed.programmes.isEmpty()) emptyMap() else mapXmltvToStreams(liveChannels, parsed)
                // An empty mapping keeps the previous EPG instead of overwriting it.
                if (mapped.isNotEmpty()) {
                    _epgByChannel.value = mapped
                    // This counts channels with entries, not individual programmes.
                    val totalEntries = _epgByChannel.value.size
                    val finishedAt = System.currentTimeMillis()
                    _epgStatus.value = EpgStatus.Working(activeChannels = liveChannels.size, totalEntries = totalEntries)
                    _epgLastUpdated.value = finishedAt
                    repo.saveEpgMetadata(creds, finishedAt, totalEntries)
                    repo.saveCachedEpg(creds, mapped)
                    repo.clearNetworkCooldown()
                } else {
                    _epgStatus.value = EpgStatus.NotWorking
                }
            }
            .onFailure {
                // Blocks further EPG fetches for 300,000 ms (5 minutes), checked before fetching
                // on the next reload.
                repo.setNetworkCooldownUntil(System.currentTimeMillis() + 300_000L)
                _epgStatus.value = EpgStatus.NotWorking
            }
    }

    companion object
}
