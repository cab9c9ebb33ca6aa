package com.calbeza.premium.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calbeza.premium.data.models.AuthResponse
import com.calbeza.premium.data.models.EpgEntry
import com.calbeza.premium.data.models.LiveStream
import com.calbeza.premium.data.models.UserInfo
import com.calbeza.premium.data.models.XtreamCredentials
import com.calbeza.premium.data.repository.XtreamRepository
import com.calbeza.premium.data.xmltv.XmltvParser
import com.calbeza.premium.ui.screens.livetv.SharedPlayerManager
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class MainViewModel(
    private val repo: XtreamRepository
) : ViewModel() {

    private val credentials: Flow<XtreamCredentials> = repo.credentials

    // ═══════════════════════════════════════════
    //  STATE
    // ═══════════════════════════════════════════

    private val _loginState = MutableStateFlow<UiState<AuthResponse>?>(null)

    // ═══════════════════════════════════════════
    //  AUTH
    // ═══════════════════════════════════════════

    fun login(server: String, username: String, password: String) {
        viewModelScope.launch {
            _loginState.value = UiState.Loading
            val serverUrl = if (server.startsWith("http")) server else "http://$server"
            val creds = XtreamCredentials(serverUrl, username, password)
            repo.auth(serverUrl, username, password)
                .onSuccess { auth ->
                    val userInfo = auth.userInfo
                    // The order matters here. A rejected account (auth == 0) clears the user info,
                    // while expired or inactive accounts keep it so their status can still be
                    // shown.
                    if (userInfo.auth == 0) {
                        _userInfo.value = null
                        _loginState.value = UiState.Error("COMPTE_INVALIDE_OU_DESACTIVE")
                        return@onSuccess
                    }
                    if (userInfo.isExpired) {
                        _userInfo.value = userInfo
                        _loginState.value = UiState.Error("ABONNEMENT_EXPIRE")
                        return@onSuccess
                    }
                    if (!userInfo.isActive) {
                        _userInfo.value = userInfo
                        _loginState.value = UiState.Error("COMPTE_NON_ACTIF: ${userInfo.status}")
                        return@onSuccess
                    }

                    // ✅ Sauvegarder les credentials directement d'ici
                    repo.saveCredentials(creds)
                    // A new login resets the Live TV and radio state carried over from the
                    // previous account.
                    hasOpenedLiveTv = false
                    lastRadioStreamId = null
                    _userInfo.value = userInfo
                    _loginState.value = UiState.Success(auth)
                }
                .onFailure { e ->
                    _loginState.value = UiState.Error(e.message ?: "Erreur de connexion")
                }
        }
    }

    val logoutChannel = Channel<Unit>(Channel.BUFFERED) // Channel pour signaler la déconnexion

    // Référence au SharedPlayerManager pour les opérations globales
    var activePlayer: Any? = null

    private fun mapXmltvToStreams(
        channels: List<LiveStream>,
        parsed: XmltvParser.ParseResult
    ): Map<Int, List<EpgEntry>> {
        // Regroupe les chaînes par clé EPG normalisée, en ignorant les clés vides
        fun index(selector: (LiveStream) -> String): Map<String, List<LiveStream>> =
            channels
                .mapNotNull { stream ->
                    epgKey(selector(stream)).takeIf { it.isNotEmpty() }?.let { it to stream }
                }
                .groupBy({ it.first }, { it.second })

        // Index : epg_channel_id normalisé → liveStreams
        val byEpgId = index { it.epgChannelId }

        // Index : custom_name → liveStreams
        val byName = index { it.customName }

        val result = mutableMapOf<Int, List<EpgEntry>>()

        parsed.programmes.forEach { (xmltvId, entries) ->
            val xmltvName = parsed.idToName[xmltvId]

            // First non-null lookup wins: epg_channel_id, then the XMLTV display name, then the
            // XMLTV id read as a name. groupBy never yields an empty list, so each fallback runs
            // only when the key is absent.
            val matchedStreams = byEpgId[epgKey(xmltvId)]     // 1. match epg_id exact
                ?: byName[epgKey(xmltvName)]                  // 2. match nom
                ?: byName[epgKey(xmltvId)]                    // 3. match nom sur xmltv_id
                ?: emptyList()

            // If two XMLTV channels resolve to the same stream id, the one iterated later replaces
            // the earlier entries.
            matchedStreams.forEach { stream ->
                result[stream.id] = entries
            }
        }

        return result
    }

    private val _userInfo = MutableStateFlow<UserInfo?>(null)

    private var accountCheckedThisSession: Boolean = false // Évite les vérifications répétées du compte

    // ✅ Pause tous les players
    fun pauseAllPlayers() {
        (activePlayer as? SharedPlayerManager)?.pause()
    }

    // ✅ Resume tous les players
    fun resumeAllPlayers() {
        (activePlayer as? SharedPlayerManager)?.play()
    }

    fun logout() {
        _userInfo.value = null
        _loginState.value = null

        _liveCategories.value = emptyList()
        _liveStreams.value = emptyList()
        _vodCategories.value = emptyList()
        _vodStreams.value = emptyList()
        _seriesCategories.value = emptyList()
        _seriesList.value = emptyList()

        _homeSnapshot.value = XtreamRepository.HomeSnapshot()

        _isHomeContentRefreshing.value = false
        _epgByChannel.value = emptyMap()
        _epgLastUpdated.value = null

        accountCheckedThisSession = false
        homeSyncGeneration++
        homeInitialSyncCompleted = false
        homeInitialSyncJob?.cancel()
        homeInitialSyncJob = null
        _isHomeInitialSyncBlocking.value = false

        hasOpenedLiveTv = false
        lastRadioStreamId = null

        // Subscribers are signalled before the credentials are cleared. With a BUFFERED channel,
        // send suspends only when the buffer is full.
        viewModelScope.launch {
            logoutChannel.send(Unit)
            repo.clearCredentials()
        }
    }

    // ═══════════════════════════════════════════
    //  REFRESH USER INFO — synchronise les infos du compte
    // ═══════════════════════════════════════════

    /**
     * Vérifie l'état de l'abonnement en arrière-plan.
     * N'affecte PAS les données en cours de visionnage (films, séries, Live TV).
     * Ne charge rien de nouveau : ne refait aucune requête catalogue/EPG.
     */
    fun refreshUserInfo(creds: XtreamCredentials) = viewModelScope.launch {

        val now = System.currentTimeMillis()

        val cooldown = repo.getNetworkCooldownUntil()

        // si le réseau est bloqué → on ne fait rien
        if (now < cooldown) return@launch

        val result = repo.auth(creds.server, creds.username, creds.password)

        // Unlike login, this stores the user info without checking auth, expiry or status.
        result.onSuccess { auth ->
            _userInfo.value = auth.userInfo
            repo.clearNetworkCooldown()
        }

        // 5 * 60 * 1000 = 300000 ms, so after a failure the next check can run five minutes later
        // at the earliest. The login state is left untouched.
        result.onFailure {

            // en cas d'erreur → bloquer le réseau pendant 5 minutes
            repo.setNetworkCooldownUntil(System.currentTimeMillis() + 5 * 60 * 1000)

        }
    }

}
