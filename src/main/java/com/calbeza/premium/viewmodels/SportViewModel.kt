/*
 * Holds the sport fixtures screen state and loads fixtures for one date and sport. loadDate shows
 * cached fixtures first, passes a callback so the repository can publish remote lists, retries one
 * failed fetch after 800 ms, and then settles the final state. A generation counter makes
 * superseded coroutines stop writing state. activeRequestKey blocks duplicate non-forced calls for
 * the same sport and date. The layout choice is stored in DataStore as an enum name.
 */
package com.calbeza.premium.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calbeza.premium.data.models.SportFixture
import com.calbeza.premium.data.repository.SportRepository
import com.calbeza.premium.utils.DataStore
import dagger.hilt.android.lifecycle.HiltViewModel
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

@HiltViewModel
class SportViewModel @Inject constructor(
    private val repository: SportRepository,
    private val dataStore: DataStore
) : ViewModel() {

    private val _state = MutableStateFlow(SportUiState())
    val state: StateFlow<SportUiState> = _state.asStateFlow()
    /**
     * valueOf throws on an unknown name, so a missing or bad stored value falls back to
     * DETAILED_LIST.
     */
    val layoutMode: Flow<SportLayoutMode> = dataStore.sportLayout.map { value ->
        runCatching { SportLayoutMode.valueOf(value) }
            .getOrDefault(SportLayoutMode.DETAILED_LIST)
    }

    /**
     * Key of the request in flight, as "sport|date".
     */
    private var activeRequestKey: String? = null
    /**
     * Each launched request increments this, and a coroutine writes state only while its captured
     * value is still the current one.
     */
    private var requestGeneration: Int = 0

    fun setLayoutMode(mode: SportLayoutMode) {
        viewModelScope.launch { dataStore.setSportLayout(mode.name) }
    }

    fun loadToday(force: Boolean = false) {
        // Uses the device's default time zone, so "today" follows local time.
        val today = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())
        loadDate(today, _state.value.selectedSport, force)
    }

    fun loadDate(date: String, sport: String = "football", force: Boolean = false) {
        val available = setOf("football", "basketball", "rugby", "mma", "formula1")
        // An unsupported sport such as "tennis" replaces the whole state with an error labelled
        // "Tennis" and starts no request.
        if (sport !in available) {
            val label = sport.replaceFirstChar { it.uppercase(Locale.ROOT) }
            _state.value = SportUiState(
                selectedDate = date,
                selectedSport = sport,
                error = "Programme $label pas encore disponible"
            )
            return
        }
        val requestKey = "$sport|$date"
        // Skips a second call for the request already running, unless forced.
        if (activeRequestKey == requestKey && !force) return
        // Also skips when fixtures for this exact date and sport are already shown.
        if (!force && _state.value.selectedDate == date &&
            _state.value.selectedSport == sport && _state.value.fixtures.isNotEmpty()
        ) return

        activeRequestKey = requestKey
        // Incrementing before launch makes any older coroutine stale at once.
        val gen = ++requestGeneration
        viewModelScope.launch {
            try {
            // Keep the fixtures already shown for this date and sport;
            // only show loading when there are none yet.
            val previous = _state.value
            val hasSameContext = previous.selectedDate == date &&
                previous.selectedSport == sport
            // The same date and sport keeps the shown fixtures, while a new context starts from an
            // empty loading state.
            _state.value = if (hasSameContext) {
                previous.copy(
                    isLoading = previous.fixtures.isEmpty(),
                    error = null
                )
            } else {
                SportUiState(isLoading = true, selectedDate = date, selectedSport = sport)
            }
            val cached = repository.cachedFixtures(date, sport)
            // A null or empty cache leaves the loading state in place.
            if (gen == requestGeneration && !cached.isNullOrEmpty()) {
                _state.value = SportUiState(
                    fixtures = cached, isLoading = false,
                    selectedDate = date, selectedSport = sport
                )
            }
            // Publishes only non-empty lists, and only while this request is still the latest.
            val publishRemote: (List<SportFixture>) -> Unit = { remote ->
                if (gen == requestGeneration && remote.isNotEmpty()) {
                    _state.value = SportUiState(
                        fixtures = remote, isLoading = false,
                        selectedDate = date, selectedSport = sport
                    )
                }
            }
            var result = repository.fixtures(date, sport, publishRemote)
            // Retries once, and skips the retry if a newer request has started.
            if (result.isFailure && gen == requestGeneration) {
                delay(800)
                result = repository.fixtures(date, sport, publishRemote)
            }
            if (gen == requestGeneration) {
                result.onSuccess { data ->
                    val current = _state.value
                    // An empty success keeps fixtures already shown for this context, for example
                    // from the cache or the callback.
                    _state.value = if (
                        data.isEmpty() && current.selectedDate == date &&
                            current.selectedSport == sport && current.fixtures.isNotEmpty()
                    ) {
                        current.copy(isLoading = false, error = null)
                    } else {
                        SportUiState(
                            fixtures = data,
                            selectedDate = date, selectedSport = sport
                        )
                    }
                }
                result.onFailure { e ->
                    val current = _state.value
                    // On failure, fixtures already on screen stay and no error is set. The message
                    // appears only when nothing is displayed.
                    _state.value = if (current.selectedDate == date && current.selectedSport == sport &&
                        current.fixtures.isNotEmpty()
                    ) {
                        current.copy(isLoading = false, error = null)
                    } else {
                        SportUiState(
                            error = e.message ?: "Erreur de chargement",
                            selectedDate = date, selectedSport = sport
                        )
                    }
                }
            }
            } finally {
                // Only the latest request clears the key, so a stale one cannot unblock a
                // duplicate of a newer one.
                if (gen == requestGeneration) activeRequestKey = null
            }
        }
    }
}
