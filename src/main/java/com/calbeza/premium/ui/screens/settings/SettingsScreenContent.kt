/*
 * Draws the settings screen as a row of three parts: the shared side menu, a fixed-width column
 * with the title and category list, and a wide right column whose content depends on the current
 * selection. The screen state arrives as Compose `State` holders and is read through one-line
 * helpers, so each read happens during composition and a change to any of them recomposes this
 * screen. The right column picks its panel from `selectedDetail`. When no section is chosen, it
 * shows either the application tab panel or a group overview, depending on `selectedGroup`. User
 * actions go to panels as small callable classes built around `vm`, `navController`, the coroutine
 * scope or the cache-size state.
 */
package com.calbeza.premium.ui.screens.settings

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.calbeza.premium.data.models.LiveStream
import com.calbeza.premium.data.models.SeriesItem
import com.calbeza.premium.data.models.UserInfo
import com.calbeza.premium.data.models.VodStream
import com.calbeza.premium.data.models.XtreamCredentials
import com.calbeza.premium.ui.i18n.tr
import com.calbeza.premium.ui.navigation.Screen
import com.calbeza.premium.ui.premium.components.ExpandablePremiumMenu
import com.calbeza.premium.ui.premium.theme.PremiumV2Colors
import com.calbeza.premium.viewmodels.ConnectionTestState
import com.calbeza.premium.viewmodels.EpgStatus
import com.calbeza.premium.viewmodels.MainViewModel
import kotlinx.coroutines.CoroutineScope

/**
 * Being an extension on `BoxWithConstraintsScope` gives access to `maxWidth` and `maxHeight`,
 * which decide compact layout. Both `selectedGroup` and `selectedDetail` are mutable holders, and
 * the category list and the panels get the same instances through the selection wrappers below.
 */
@Composable
internal fun BoxWithConstraintsScope.SettingsScreenContent(
    displayDensity: State<String>,
    navController: NavController,
    firstFocus: FocusRequester,
    selectedGroup: MutableState<SettingsGroup>,
    selectedDetail: MutableState<SettingsSection?>,
    loading: Boolean,
    selectedApplicationTab: MutableState<SettingsSection>,
    vm: MainViewModel,
    liveStreams: State<List<LiveStream>>,
    vodStreams: State<List<VodStream>>,
    series: State<List<SeriesItem>>,
    cacheSizeBytes: MutableState<Long>,
    epgStatus: State<EpgStatus>,
    epgLastUpdated: State<Long?>,
    connectionTest: State<ConnectionTestState>,
    credentials: State<XtreamCredentials?>,
    settingsScope: CoroutineScope,
    context: Context,
    userInfo: State<UserInfo?>,
    parentalEnabled: State<Boolean>,
    parentalConfigured: State<Boolean>,
    resumePlayback: State<Boolean>,
    autoNextEpisode: State<Boolean>,
    accentColor: State<String>,
    language: State<String>,
    sportFavorites: State<Set<String>>,
    sportCompetitions: State<Set<String>>,
    sportLeagueIds: State<Set<String>>,
    sportTeams: State<Set<String>>,
    parentalUnlocked: State<Boolean>,
) {
    // Mise en page compacte sur petit écran ou quand la densité « compact » est choisie.
    val compact = !(maxWidth >= 700.dp &&
                        maxHeight >= 400.dp &&
                        readDisplayDensity(displayDensity) != "compact")
    // Spacing is halved in compact mode: 12.dp instead of 24.dp. `gap` is the same value and sets
    // both the spacing between the two content columns and the vertical spacing inside the right
    // column.
    val sectionGap = if (compact) 12.dp else 24.dp
    // Padding around the content row: 9.dp when compact, otherwise 18.dp.
    val margin = if (compact) 9.dp else 18.dp
    val gap = sectionGap
    // Width of the left category column: 190.dp when compact, otherwise 225.dp. The right column
    // takes whatever width is left.
    val columnWidth = if (compact) 190.dp else 225.dp
    // The outer row holds the side menu first, then the content row, which takes the rest of the
    // width.
    Row(
        modifier = Modifier.fillMaxSize(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        // The menu is told the Settings route is current and follows the same compact flag as the
        // rest of the screen.
        ExpandablePremiumMenu(
            navController = navController,
            currentRoute = Screen.Settings.route,
            compact = compact,
        )
        // `weight(1f)` lets this row fill the width left over after the menu. The padding is
        // applied inside that space.
        Row(
            modifier =
                Modifier
                    .weight(1f)
                    .fillMaxHeight()
                    .padding(margin),
            horizontalArrangement = Arrangement.spacedBy(gap),
            verticalAlignment = Alignment.Top,
        ) {
            // The left column has a fixed width. Its category list takes the remaining height
            // through `weight(1f)`, so the title and spacer above it keep their natural size.
            Column(
                modifier = Modifier.width(columnWidth).fillMaxHeight(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // `tr` gets the French label first and the English one second.
                Text(
                    text = tr("PARAMÈTRES", "SETTINGS"),
                    color = PremiumV2Colors.textSecondary,
                    fontSize = if (compact) 13.sp else 18.sp,
                    fontWeight = FontWeight.SemiBold,
                    modifier = Modifier.padding(start = if (compact) 8.dp else 12.dp, top = if (compact) 12.dp else 22.dp),
                )
                Spacer(modifier = Modifier.height(if (compact) 12.dp else 19.dp))
                // The selection wrapper is remembered with both holders as keys. It is rebuilt
                // only if a different `MutableState` instance is passed in, not when their values
                // change.
                SettingsCategoryList(
                    group = readGroup(selectedGroup),
                    compact = compact,
                    modifier = Modifier.fillMaxWidth().weight(1f),
                    firstFocus = firstFocus,
                    selection = remember(selectedGroup, selectedDetail) { CategorySelection(selectedGroup, selectedDetail) },
                )
            }
            // The right column takes all width left in the content row. Each panel below also uses
            // `weight(1f)` to fill its height.
            Column(
                modifier = Modifier.weight(1f).fillMaxHeight(),
                verticalArrangement = Arrangement.spacedBy(gap),
                horizontalAlignment = Alignment.Start,
            ) {
                // A null detail means no section has been opened yet, so the content depends on
                // the selected group instead.
                when (readDetail(selectedDetail)) {
                    null -> {
                        if (readGroup(selectedGroup) == SettingsGroup.APPLICATION) {
                            // The named arguments come first. The five action objects after them
                            // are passed by position, so their order must match the order of the
                            // panel's parameters. The counts are just list sizes, so an empty list
                            // shows 0.
                            ApplicationTabbedPanel(
                                selectedTab = readApplicationTab(selectedApplicationTab),
                                liveCount = readLiveStreams(liveStreams).size,
                                movieCount = readVodStreams(vodStreams).size,
                                seriesCount = readSeries(series).size,
                                cacheBytes = readCacheSizeBytes(cacheSizeBytes),
                                loading = loading,
                                epgStatus = readEpgStatus(epgStatus),
                                epgLastUpdated = readEpgLastUpdated(epgLastUpdated),
                                connectionTest = readConnectionTest(connectionTest),
                                compact = compact,
                                modifier = Modifier.weight(1f).fillMaxWidth(),
                                selection = remember(selectedApplicationTab) { ApplicationTabSelection(selectedApplicationTab) },
                                ApplicationPanelReloadAll(credentials, vm),
                                ApplicationPanelClearCache(settingsScope, context, cacheSizeBytes),
                                ApplicationPanelReloadEpg(vm, credentials),
                                ApplicationPanelStartSpeedTest(vm),
                                ApplicationPanelCancelSpeedTest(vm),
                            )
                        } else {
                            // The fields below repeat the derivation used by the ACCOUNT branch. A
                            // change to one should be made in both places.
                            val group = readGroup(selectedGroup)
                            val userInfoValue = readUserInfo(userInfo)
                            val isActive = userInfoValue != null && userInfoValue.isActive
                            // The username comes from the session info when it is not blank,
                            // otherwise from the stored credentials, otherwise it is an empty
                            // string. Example: a session username of "  " is skipped, and with
                            // credentials for "bob" the result is "bob".
                            val username = userInfoValue?.username?.takeIf(String::isNotBlank)
                                ?: readCredentials(credentials)?.username.orEmpty()
                            // When there is no session info, the status and creation date show a
                            // dash, and the connection counts fall back to the strings "0" and
                            // "1".
                            val status = userInfoValue?.expFormatted ?: "—"
                            // `toLongOrNull` turns a missing or non-numeric expiry into null
                            // rather than throwing.
                            val expiry = userInfoValue?.expDate?.toLongOrNull()
                            val createdAt = userInfoValue?.createdFormatted ?: "—"
                            val activeConnections = userInfoValue?.activeCons ?: "0"
                            val maxConnections = userInfoValue?.maxConnections ?: "1"
                            val parentalEnabledValue = readParentalEnabled(parentalEnabled)
                            val parentalConfiguredValue = readParentalConfigured(parentalConfigured)
                            val resumePlaybackValue = readResumePlayback(resumePlayback)
                            val autoNextEpisodeValue = readAutoNextEpisode(autoNextEpisode)
                            val accentColorValue = readAccentColor(accentColor)
                            val languageValue = readLanguage(language)
                            val displayDensityValue = readDisplayDensity(displayDensity)
                            // Adds the sizes of the four sport sets without removing duplicates
                            // between them. For example, 2 favorites, 1 competition, 0 leagues and
                            // 3 teams give 6, even if one name appears in two sets.
                            val sportCount =
                                readSportFavorites(sportFavorites).size +
                                    readSportCompetitions(sportCompetitions).size +
                                    readSportLeagueIds(sportLeagueIds).size +
                                    readSportTeams(sportTeams).size
                            // The overview gets plain values, not state holders. The six setter
                            // objects at the end are positional, so their order must match the
                            // overview's parameter order.
                            SettingsGroupOverview(
                                group = group,
                                isActive = isActive,
                                username = username,
                                status = status,
                                expiry = expiry,
                                createdAt = createdAt,
                                activeConnections = activeConnections,
                                maxConnections = maxConnections,
                                parentalEnabled = parentalEnabledValue,
                                parentalConfigured = parentalConfiguredValue,
                                resumePlayback = resumePlaybackValue,
                                autoNextEpisode = autoNextEpisodeValue,
                                accentColor = accentColorValue,
                                language = languageValue,
                                displayDensity = displayDensityValue,
                                sportCount = sportCount,
                                compact = compact,
                                modifier = Modifier.weight(1f).fillMaxWidth(),
                                selection = remember(selectedDetail) { SectionSelection(selectedDetail) },
                                GroupOverviewSetResumePlayback(vm),
                                GroupOverviewSetAutoNextEpisode(vm),
                                GroupOverviewSetParentalEnabled(vm),
                                GroupOverviewSetAccentColor(vm),
                                GroupOverviewSetLanguage(vm),
                                GroupOverviewSetDisplayDensity(vm),
                            )
                        }
                    }

                    // The ACCOUNT branch uses the same username, status and expiry fallbacks as
                    // the overview. `hasCredentials` is false only when the credentials state
                    // holds null.
                    SettingsSection.ACCOUNT -> {
                        val userInfoValue = readUserInfo(userInfo)
                        val isActive = userInfoValue != null && userInfoValue.isActive
                        val username = userInfoValue?.username?.takeIf(String::isNotBlank)
                            ?: readCredentials(credentials)?.username.orEmpty()
                        val status = userInfoValue?.expFormatted ?: "—"
                        val expiry = userInfoValue?.expDate?.toLongOrNull()
                        // `onLogout` is wired to the object that navigates to the profile route.
                        // `onRefresh` asks the view model for fresh session info.
                        AccountPanel(
                            active = isActive,
                            username = username,
                            statusLabel = status,
                            expiryTimestamp = expiry,
                            hasCredentials = readCredentials(credentials) != null,
                            compact = compact,
                            modifier = Modifier.weight(1f).fillMaxWidth(),
                            onLogout = AccountOpenProfile(navController),
                            onRefresh = AccountRefresh(vm),
                        )
                    }

                    // The playback panel gets no state values from here, only the layout flag and
                    // modifier.
                    SettingsSection.PLAYBACK -> {
                        PlaybackPanel(
                            compact = compact,
                            modifier = Modifier.weight(1f).fillMaxWidth(),
                        )
                    }

                    // The sport panel gets the four sets separately. Saving is routed to the view
                    // model through `SportSavePreferences`.
                    SettingsSection.SPORT -> {
                        SportSettingsPanel(
                            favorites = readSportFavorites(sportFavorites),
                            competitions = readSportCompetitions(sportCompetitions),
                            leagueIds = readSportLeagueIds(sportLeagueIds),
                            teams = readSportTeams(sportTeams),
                            compact = compact,
                            modifier = Modifier.weight(1f).fillMaxWidth(),
                            onSave = SportSavePreferences(vm),
                        )
                    }

                    // The appearance panel shows the current accent string, and changes go to the
                    // view model.
                    SettingsSection.APPEARANCE -> {
                        AppearancePanel(
                            accentColor = readAccentColor(accentColor),
                            compact = compact,
                            modifier = Modifier.weight(1f).fillMaxWidth(),
                            onAccentColorChange = AccentColorChange(vm),
                        )
                    }

                    // The language panel gets the current language string, and changes are sent
                    // back through the view model.
                    SettingsSection.LANGUAGE -> {
                        LanguagePanel(
                            language = readLanguage(language),
                            compact = compact,
                            modifier = Modifier.weight(1f).fillMaxWidth(),
                            onLanguageChange = LanguageChange(vm),
                        )
                    }

                    // `onCheckPin` is wired to `ParentalChangePin`. The unlocked flag is read here
                    // only and is not used by the overview.
                    SettingsSection.PARENTAL -> {
                        ParentalPanel(
                            enabled = readParentalEnabled(parentalEnabled),
                            configured = readParentalConfigured(parentalConfigured),
                            unlocked = readParentalUnlocked(parentalUnlocked),
                            compact = compact,
                            modifier = Modifier.weight(1f).fillMaxWidth(),
                            onSaveNewPin = ParentalSaveNewPin(vm),
                            onCheckPin = ParentalChangePin(vm),
                            onDisable = ParentalDisable(vm),
                            onLockSession = ParentalLockSession(vm),
                        )
                    }

                    // Shows the same counts and cache size as the application panel. Clearing
                    // receives the `cacheSizeBytes` holder itself, not just its current value.
                    SettingsSection.DATA -> {
                        DataPanel(
                            liveCount = readLiveStreams(liveStreams).size,
                            movieCount = readVodStreams(vodStreams).size,
                            seriesCount = readSeries(series).size,
                            cacheBytes = readCacheSizeBytes(cacheSizeBytes),
                            loading = loading,
                            compact = compact,
                            modifier = Modifier.weight(1f).fillMaxWidth(),
                            onRefresh = DataReloadAll(credentials, vm),
                            onClearCache = DataClearCache(settingsScope, context, cacheSizeBytes),
                        )
                    }

                    // The last-updated value may be null and is passed on unchanged. Refreshing
                    // uses both the view model and the credentials holder.
                    SettingsSection.EPG -> {
                        EpgPanel(
                            status = readEpgStatus(epgStatus),
                            lastUpdated = readEpgLastUpdated(epgLastUpdated),
                            compact = compact,
                            modifier = Modifier.weight(1f).fillMaxWidth(),
                            onRefresh = EpgReload(vm, credentials),
                        )
                    }

                    // The reset action is the object that cancels the running speed test.
                    SettingsSection.NETWORK -> {
                        NetworkDiagnosticPanel(
                            state = readConnectionTest(connectionTest),
                            compact = compact,
                            modifier = Modifier.weight(1f).fillMaxWidth(),
                            onTest = NetworkDiagnosticStartTest(vm),
                            onReset = NetworkDiagnosticCancelTest(vm),
                        )
                    }

                    // The about panel only needs the layout flag and modifier.
                    SettingsSection.ABOUT -> {
                        AboutPanel(
                            compact = compact,
                            modifier = Modifier.weight(1f).fillMaxWidth(),
                        )
                    }
                }
            }
        }
    }
}

/**
 * Each read helper returns the holder's current `value`. It is called from inside the composable,
 * so the read is tracked like a direct `.value` access.
 */
private fun readGroup(selectedGroup: MutableState<SettingsGroup>) = selectedGroup.value

private fun readDetail(selectedDetail: MutableState<SettingsSection?>) = selectedDetail.value

private fun readApplicationTab(selectedApplicationTab: MutableState<SettingsSection>) = selectedApplicationTab.value

private fun readLiveStreams(liveStreams: State<List<LiveStream>>) = liveStreams.value

private fun readVodStreams(vodStreams: State<List<VodStream>>) = vodStreams.value

private fun readSeries(series: State<List<SeriesItem>>) = series.value

private fun readUserInfo(userInfo: State<UserInfo?>) = userInfo.value

private fun readLanguage(language: State<String>) = language.value

private fun readAccentColor(accentColor: State<String>) = accentColor.value

private fun readParentalEnabled(parentalEnabled: State<Boolean>) = parentalEnabled.value

private fun readParentalConfigured(parentalConfigured: State<Boolean>) = parentalConfigured.value

private fun readResumePlayback(resumePlayback: State<Boolean>) = resumePlayback.value

private fun readAutoNextEpisode(autoNextEpisode: State<Boolean>) = autoNextEpisode.value

/**
 * The density is read twice: once to decide compact layout, and once as the value shown in the
 * group overview.
 */
private fun readDisplayDensity(displayDensity: State<String>) = displayDensity.value

/**
 * `cacheSizeBytes` is a `MutableState` because the clear-cache actions receive this same holder.
 */
private fun readCacheSizeBytes(cacheSizeBytes: MutableState<Long>) = cacheSizeBytes.value

private fun readEpgStatus(epgStatus: State<EpgStatus>) = epgStatus.value

private fun readEpgLastUpdated(epgLastUpdated: State<Long?>) = epgLastUpdated.value

private fun readCredentials(credentials: State<XtreamCredentials?>) = credentials.value

private fun readSportFavorites(sportFavorites: State<Set<String>>) = sportFavorites.value

private fun readSportCompetitions(sportCompetitions: State<Set<String>>) = sportCompetitions.value

private fun readSportLeagueIds(sportLeagueIds: State<Set<String>>) = sportLeagueIds.value

private fun readSportTeams(sportTeams: State<Set<String>>) = sportTeams.value

private fun readParentalUnlocked(parentalUnlocked: State<Boolean>) = parentalUnlocked.value

private fun readConnectionTest(connectionTest: State<ConnectionTestState>) = connectionTest.value

/**
 * A callable class is used in place of a lambda. A new instance is created on each recomposition
 * of the ACCOUNT branch. With `launchSingleTop`, the navigation does not push a second profile
 * entry when profile is already on top of the back stack.
 */
private class AccountOpenProfile(private val navController: NavController) : () -> Unit {
    override fun invoke() {
        navController.navigate(Screen.Profile.route) { launchSingleTop = true }
    }
}

/**
 * Calls `vm.refreshSessionInfo()` on each invocation and adds no other work. The ACCOUNT panel's
 * refresh uses this object.
 */
private class AccountRefresh(private val vm: MainViewModel) : () -> Unit {
    override fun invoke() {
        vm.refreshSessionInfo()
    }
}
