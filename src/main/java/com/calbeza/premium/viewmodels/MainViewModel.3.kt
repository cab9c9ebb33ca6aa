package com.calbeza.premium.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calbeza.premium.data.repository.XtreamRepository
import java.security.MessageDigest
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

class MainViewModel(
    private val repo: XtreamRepository
) : ViewModel() {
    // ── Favorites ────────────────────────────────────────────────────────────
    val favoriteLive: Flow<Set<String>> = repo.favoriteLive
    val favoriteVod: Flow<Set<String>> = repo.favoriteVod

    val sportTeams: Flow<Set<String>> = repo.sportTeams

    fun removeSportTeam(team: String) = viewModelScope.launch {
        repo.setSportTeams(sportTeams.first() - team)
    }

    fun saveSportPreferences(
        majorOnly: Boolean,
        sports: Set<String>,
        competitions: Set<String>,
        leagueIds: Set<String>,
        teams: Set<String>
    ) = viewModelScope.launch {
        repo.setSportMajorOnly(majorOnly)
        // An empty sport selection is stored as Football instead.
        repo.setSportFavorites(sports.ifEmpty { setOf("Football") })
        repo.setSportCompetitions(competitions)
        repo.setSportLeagueIds(leagueIds)
        // Names are trimmed before de-duplication, so " A" and "A" merge, and blank entries are
        // dropped.
        repo.setSportTeams(teams.map { it.trim() }.filter { it.isNotEmpty() }.toSet())
    }

    // ── Parental controls ────────────────────────────────────────────────────
    private val _parentalUnlocked = MutableStateFlow(false)
    private var parentalRelockJob: Job? = null

    /**
     * Set or change parental-control PIN.
     * The stored representation is a salted SHA-256 hash and never the raw PIN.
     */
    fun configureParentalPin(pin: String, onResult: (Boolean) -> Unit = {}) = viewModelScope.launch {
        // The PIN must be exactly four characters, and all of them must be digits.
        if (pin.length != 4 || !pin.all { it.isDigit() }) {
            onResult(false)
            return@launch
        }
        repo.setParentalPinHash(hashPin(pin))
        repo.setParentalEnabled(true)
        // Setting a new PIN leaves the controls locked until the PIN is entered again.
        _parentalUnlocked.value = false
        onResult(true)
    }

    fun setParentalEnabled(enabled: Boolean) = viewModelScope.launch {
        repo.setParentalEnabled(enabled)
        // Disabling the controls also cancels any unlock that is still active.
        if (!enabled) lockParental()
    }

    fun unlockParental(pin: String, onResult: (Boolean) -> Unit) = viewModelScope.launch {
        val stored = repo.parentalPinHash.first()
        val ok = stored == hashPin(pin)
        if (ok) {
            _parentalUnlocked.value = true
            parentalRelockJob?.cancel()
            // Only one relock timer runs at a time, and each successful unlock restarts the full
            // window.
            parentalRelockJob = viewModelScope.launch {
                // 10 * 60 * 1000 = 600000 ms, which is ten minutes.
                delay(10 * 60 * 1000L)
                _parentalUnlocked.value = false
            }
        }
        onResult(ok)
    }

    fun lockParental() {
        parentalRelockJob?.cancel()
        parentalRelockJob = null
        _parentalUnlocked.value = false
    }

    /**
     * Changes the parental-control PIN after verifying the current PIN locally.
     * The new PIN is stored only as a salted SHA-256 hash.
     */
    fun changeParentalPin(
        currentPin: String,
        newPin: String,
        onResult: (Boolean) -> Unit
    ) = viewModelScope.launch {
        val stored = repo.parentalPinHash.first()
        val current = stored == hashPin(currentPin)
        val valid = newPin.length == 4 && newPin.all { it.isDigit() }
        if (!current || !valid) {
            onResult(false)
            return@launch
        }
        repo.setParentalPinHash(hashPin(newPin))
        lockParental()
        onResult(true)
    }

    fun clearParentalPin(pin: String, onResult: (Boolean) -> Unit) = viewModelScope.launch {
        val ok = repo.parentalPinHash.first() == hashPin(pin)
        if (ok) {
            repo.clearParentalPin()
            lockParental()
        }
        onResult(ok)
    }

    /**
     * Prefixes the PIN with a fixed salt and returns 64 lowercase hex chars. Each byte is masked
     * to 0..255 and padded, so -1 gives "ff" and 10 gives "0a". Changing the prefix or the format
     * makes every stored hash stop matching.
     */
    private fun hashPin(pin: String): String {
        val digest = MessageDigest.getInstance("SHA-256")
            .digest("fullbox-parental-v1:$pin".toByteArray(Charsets.UTF_8))
        return digest.joinToString(separator = "") { byte ->
            (byte.toInt() and 0xff).toString(16).padStart(2, '0')
        }
    }

}
