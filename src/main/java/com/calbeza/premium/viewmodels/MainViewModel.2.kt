package com.calbeza.premium.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calbeza.premium.data.repository.XtreamRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

@HiltViewModel
class MainViewModel @Inject constructor(
    private val repo: XtreamRepository,
    private val parentalLock: ParentalLock,
) : ViewModel() {

    val language = repo.language
    val accentColor: Flow<String> = repo.accentColor
    val resumePlayback: Flow<Boolean> = repo.resumePlayback
    val autoNextEpisode: Flow<Boolean> = repo.autoNextEpisode
    val displayDensity: Flow<String> = repo.displayDensity

    val sportMajorOnly: Flow<Boolean> = repo.sportMajorOnly
    val sportFavorites: Flow<Set<String>> = repo.sportFavorites
    val sportCompetitions: Flow<Set<String>> = repo.sportCompetitions
    val sportLeagueIds: Flow<Set<String>> = repo.sportLeagueIds
    val sportTeams: Flow<Set<String>> = repo.sportTeams

    val parentalEnabled: Flow<Boolean> = repo.parentalEnabled
    val parentalPinConfigured: Flow<Boolean> = repo.parentalPinConfigured
    val parentalUnlocked: StateFlow<Boolean> = parentalLock.unlocked

    /**
     * Each setter returns its launched Job, which is cancelled when viewModelScope ends.
     */
    fun setLanguage(lang: String) = viewModelScope.launch { repo.setLanguage(lang) }
    fun setAccentColor(color: String) = viewModelScope.launch { repo.setAccentColor(color) }
    fun setResumePlayback(enabled: Boolean) = viewModelScope.launch { repo.setResumePlayback(enabled) }
    fun setAutoNextEpisode(enabled: Boolean) = viewModelScope.launch { repo.setAutoNextEpisode(enabled) }
    fun setDisplayDensity(value: String) = viewModelScope.launch { repo.setDisplayDensity(value) }

    fun setSportMajorOnly(enabled: Boolean) = viewModelScope.launch { repo.setSportMajorOnly(enabled) }
    // Never stores an empty favorites set; falls back to a single default sport.
    fun toggleSportFavorite(sport: String) = viewModelScope.launch {
        val set = sportFavorites.first().toMutableSet()
        // add returns false when the sport is already present, and only then is it removed.
        if (!set.add(sport)) set.remove(sport)
        repo.setSportFavorites(if (set.isEmpty()) setOf("Football") else set)
    }
    fun toggleSportCompetition(competition: String) = viewModelScope.launch {
        val set = sportCompetitions.first().toMutableSet()
        if (!set.add(competition)) set.remove(competition)
        // Unlike favorites, this set may be saved empty.
        repo.setSportCompetitions(set)
    }
    fun toggleSportLeague(leagueId: String) = viewModelScope.launch {
        val set = sportLeagueIds.first().toMutableSet()
        if (!set.add(leagueId)) set.remove(leagueId)
        repo.setSportLeagueIds(set)
    }
    fun addSportTeam(team: String) = viewModelScope.launch {
        // The name is trimmed before the blank check, so "  " is ignored and " Ajax " is stored as
        // "Ajax", matching an existing "Ajax" in the set.
        val cleanTeam = team.trim()
        if (cleanTeam.isBlank()) return@launch
        val set = sportTeams.first().toMutableSet()
        // Blank entries already stored are dropped as well, so {"", "Ajax"} plus "PSV" is saved as
        // {"Ajax", "PSV"}.
        repo.setSportTeams((set + cleanTeam).filter { it.isNotBlank() }.toSet())
    }

}
