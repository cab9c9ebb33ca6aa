package com.calbeza.premium.viewmodels

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewModelScope
import com.calbeza.premium.data.models.AuthResponse
import com.calbeza.premium.data.models.Category
import com.calbeza.premium.data.models.EpgEntry
import com.calbeza.premium.data.models.LiveStream
import com.calbeza.premium.data.models.SeriesItem
import com.calbeza.premium.data.models.UserInfo
import com.calbeza.premium.data.models.VodStream
import com.calbeza.premium.data.repository.XtreamRepository
import java.net.URLDecoder
import java.text.Normalizer
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.Call
import okhttp3.OkHttpClient
import androidx.lifecycle.ViewModel

class MainViewModel(private val repo: XtreamRepository) : ViewModel() {
    companion object

    /**
     * Volatile so a call stored on one thread is seen by cancelInternetSpeedTest on another.
     */
    @Volatile
    private var activeSpeedTestCall: Call? = null

    private var speedTestJob: Job? = null

    val loginState: StateFlow<UiState<AuthResponse>> = _loginState

    private val _liveCategories = MutableStateFlow<List<Category>>(emptyList())
    val liveCategories: StateFlow<List<Category>> = _liveCategories

    private val _liveStreams = MutableStateFlow<List<LiveStream>>(emptyList())
    val liveStreams: StateFlow<List<LiveStream>> = _liveStreams

    val vodCategories: StateFlow<List<Category>> = _vodCategories
    val vodStreams: StateFlow<List<VodStream>> = _vodStreams
    val seriesCategories: StateFlow<List<Category>> = _seriesCategories
    val seriesList: StateFlow<List<SeriesItem>> = _seriesList

    private val _connectionTest = MutableStateFlow<ConnectionTestState>(ConnectionTestState.Idle)

    val isLoadingLive: StateFlow<Boolean> = _isLoadingLive
    val isLoadingVod: StateFlow<Boolean> = _isLoadingVod
    val isLoadingSeries: StateFlow<Boolean> = _isLoadingSeries
    val liveLoadError: StateFlow<String> = _liveLoadError
    val vodLoadError: StateFlow<String> = _vodLoadError
    val seriesLoadError: StateFlow<String> = _seriesLoadError

    val userInfo: StateFlow<UserInfo> = _userInfo

    val connectionTest: StateFlow<ConnectionTestState> = _connectionTest

    fun toggleFavoriteSeries(id: Int): Job = viewModelScope.launch {
        repo.toggleFavoriteSeries(id.toString())
    }

    fun addRecentLive(id: Int): Job = viewModelScope.launch {
        repo.addRecentLive(id.toString())
    }

    /**
     * Returns null when the id is not among the loaded live categories.
     */
    fun categoryNameById(id: String): String? =
        _liveCategories.value.firstOrNull { it.id == id }?.name

    // Radio categories: those named like radio, plus those whose streams mostly look like radio stations.
    val radioCategoryIds: Set<String>
        get() {
            val keywords = listOf("radio", "radios", " fm", "fm ", "musique")
            val byName = _liveCategories.value
                .filter { category -> keywords.any { category.name.lowercase().contains(it) } }
                .map { it.id }
                .toSet()

            val totalByCategory = HashMap<String, Int>()
            val radioByCategory = HashMap<String, Int>()
            for (stream in _liveStreams.value) {
                val categoryId = stream.categoryId
                totalByCategory[categoryId] = (totalByCategory[categoryId] ?: 0) + 1
                if (stream.name.contains("-RD", ignoreCase = true) ||
                    stream.name.contains("radio", ignoreCase = true) ||
                    stream.name.contains(" FM", ignoreCase = true) ||
                    stream.name.contains(" AM", ignoreCase = true)
                ) {
                    radioByCategory[categoryId] = (radioByCategory[categoryId] ?: 0) + 1
                }
            }

            // A category whose streams mostly look like radio counts even without a radio name.
            // Radio-looking streams must be more than half: 3 of 5 gives 6 > 5 and qualifies,
            // while 2 of 4 gives 4 > 4 and does not. Categories already matched by name are
            // skipped here.
            val byContent = totalByCategory.asSequence()
                .filter { (categoryId, total) ->
                    categoryId !in byName && (radioByCategory[categoryId] ?: 0) * 2 > total
                }
                .map { it.key }
                .toSet()

            return byName + byContent
        }

    fun testInternetSpeed() {
        // Ignores the request while a test is still running, so two tests never overlap.
        if (speedTestJob?.isActive == true) return

        val client = OkHttpClient.Builder()
            .connectTimeout(8, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .writeTimeout(15, TimeUnit.SECONDS)
            .build()

        speedTestJob = viewModelScope.launch {
            try {
                val state = withContext(Dispatchers.IO) {
                    runNetworkSpeedTest(client)
                }
                _connectionTest.value = state
            } catch (e: TimeoutCancellationException) {
                _connectionTest.value = ConnectionTestState.Failure("Le Speed Test a dépassé le délai autorisé")
            } catch (e: CancellationException) {
                _connectionTest.value = ConnectionTestState.Idle
                // Rethrown so the coroutine still ends as cancelled.
                throw e
            } catch (e: Throwable) {
                // A cancelled OkHttp Call fails with an ordinary IOException. When the job was
                // cancelled, that error means a user cancel and not a failure.
                if (speedTestJob?.isCancelled == true) {
                    _connectionTest.value = ConnectionTestState.Idle
                } else {
                    _connectionTest.value = ConnectionTestState.Failure(
                        e.message?.takeIf { it.isNotBlank() } ?: "Connexion Internet indisponible",
                    )
                }
            } finally {
                // Cleared on every exit so a later cancel never touches a finished call.
                activeSpeedTestCall = null
            }
        }
    }

    /**
     * The HTTP call is cancelled first because cancelling the job does not interrupt a blocking
     * network read.
     */
    fun cancelInternetSpeedTest() {
        activeSpeedTestCall?.cancel()
        speedTestJob?.cancel()
        speedTestJob = null
        _connectionTest.value = ConnectionTestState.Idle
    }

    var lastMovieCatId by mutableStateOf("")
    var lastSeriesCatId by mutableStateOf("")
    var lastLiveCatId by mutableStateOf("")
    var lastRadioCatId by mutableStateOf("")
    var lastLiveStreamId by mutableStateOf<Int?>(null)
    var pendingOnTvDirectOpen by mutableStateOf(false)
    var lastHomeFocusIndex by mutableStateOf(0)

    val epgByChannel: StateFlow<Map<Int, List<EpgEntry>>> = _epgByChannel
    val epgStatus: StateFlow<EpgStatus> = _epgStatus
    val epgLastUpdated: StateFlow<Long> = _epgLastUpdated

    /**
     * Builds a match key. For example, "TF1%20HD" decodes to "TF1 HD" and becomes "tf1hd", and
     * "Télé-Ciné" becomes "telecine". Null or blank input gives "".
     */
    private fun epgKey(value: String?): String {
        if (value.isNullOrBlank()) return ""
        val trimmed = value.trim()
        val decoded = runCatching {
            // Malformed percent escapes make decode throw, so the trimmed text is kept as is.
            URLDecoder.decode(trimmed, "UTF-8")
        }.getOrDefault(trimmed)

        val normalized = Normalizer.normalize(decoded, Normalizer.Form.NFD)
            .replace(Regex("\\p{M}+"), "")
            .lowercase()

        // Only ASCII letters and digits survive, so a name written wholly in another script gives
        // "".
        return normalized.replace(Regex("[^a-z0-9]"), "")
    }

}
