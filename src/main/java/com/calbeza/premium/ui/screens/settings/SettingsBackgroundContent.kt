/*
 * Content slot for the settings screen's background box. It holds every state holder, the
 * navigation controller, the view model, the coroutine scope and the context the screen needs.
 * When invoked, it fills the available space with a BoxWithConstraints and passes all of them on
 * to SettingsScreenContent. Nothing is read or changed here: each State is passed as the holder,
 * not its current value, so reading the values is left to SettingsScreenContent. The MutableState
 * fields, such as the selected group, detail, application tab and cache size, give the screen
 * holders it can write back to.
 */
package com.calbeza.premium.ui.screens.settings

import android.content.Context
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import com.calbeza.premium.data.models.LiveStream
import com.calbeza.premium.data.models.SeriesItem
import com.calbeza.premium.data.models.UserInfo
import com.calbeza.premium.data.models.VodStream
import com.calbeza.premium.data.models.XtreamCredentials
import com.calbeza.premium.viewmodels.ConnectionTestState
import com.calbeza.premium.viewmodels.EpgStatus
import com.calbeza.premium.viewmodels.MainViewModel
import kotlinx.coroutines.CoroutineScope

/**
 * loading is a plain Boolean fixed at construction, so only a new instance can change it. Every
 * other changing value arrives as a State holder.
 */
internal class SettingsBackgroundContent(
    val displayDensity: androidx.compose.runtime.State<String>,
    val navController: androidx.navigation.NavController,
    val firstFocus: FocusRequester,
    val selectedGroup: androidx.compose.runtime.MutableState<SettingsGroup>,
    val selectedDetail: androidx.compose.runtime.MutableState<SettingsSection?>,
    val loading: Boolean,
    val selectedApplicationTab: androidx.compose.runtime.MutableState<SettingsSection>,
    val vm: MainViewModel,
    val liveStreams: androidx.compose.runtime.State<List<LiveStream>>,
    val vodStreams: androidx.compose.runtime.State<List<VodStream>>,
    val series: androidx.compose.runtime.State<List<SeriesItem>>,
    val cacheSizeBytes: androidx.compose.runtime.MutableState<Long>,
    val epgStatus: androidx.compose.runtime.State<EpgStatus>,
    val epgLastUpdated: androidx.compose.runtime.State<Long?>,
    val connectionTest: androidx.compose.runtime.State<ConnectionTestState>,
    val credentials: androidx.compose.runtime.State<XtreamCredentials?>,
    val settingsScope: CoroutineScope,
    val context: Context,
    val userInfo: androidx.compose.runtime.State<UserInfo?>,
    val parentalEnabled: androidx.compose.runtime.State<Boolean>,
    val parentalConfigured: androidx.compose.runtime.State<Boolean>,
    val resumePlayback: androidx.compose.runtime.State<Boolean>,
    val autoNextEpisode: androidx.compose.runtime.State<Boolean>,
    val accentColor: androidx.compose.runtime.State<String>,
    val language: androidx.compose.runtime.State<String>,
    val sportFavorites: androidx.compose.runtime.State<Set<String>>,
    val sportCompetitions: androidx.compose.runtime.State<Set<String>>,
    val sportLeagueIds: androidx.compose.runtime.State<Set<String>>,
    val sportTeams: androidx.compose.runtime.State<Set<String>>,
    val parentalUnlocked: androidx.compose.runtime.State<Boolean>,
) {
    @Composable
    operator fun invoke(premiumBackground: BoxScope) {
        // Fills the whole parent, so the settings content gets the full area to lay out in.
        BoxWithConstraints(Modifier.fillMaxSize()) {
            // The arguments are positional, so their order must match the parameter list of
            // SettingsScreenContent exactly. Many share a type: four State<Set<String>> sport
            // values, five State<Boolean> flags and three State<String> values. Swapping two of
            // them would still compile, but it would wire the wrong setting.
            SettingsScreenContent(
                displayDensity,
                navController,
                firstFocus,
                selectedGroup,
                selectedDetail,
                loading,
                selectedApplicationTab,
                vm,
                liveStreams,
                vodStreams,
                series,
                cacheSizeBytes,
                epgStatus,
                epgLastUpdated,
                connectionTest,
                credentials,
                settingsScope,
                context,
                userInfo,
                parentalEnabled,
                parentalConfigured,
                resumePlayback,
                autoNextEpisode,
                accentColor,
                language,
                sportFavorites,
                sportCompetitions,
                sportLeagueIds,
                sportTeams,
                parentalUnlocked,
            )
        }
    }
}
