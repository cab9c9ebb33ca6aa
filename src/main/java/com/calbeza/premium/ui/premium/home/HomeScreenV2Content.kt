/*
 * Draws the home screen: a side menu, then a main column with a header, four category cards and
 * shelves of the latest movies and series, then a sports rail on the right. The class holds State
 * objects rather than plain values, so each `.value` read inside `invoke` makes that part
 * recompose when the state changes. In the rail, fixtures are filtered by the current clock and
 * matched to live channels on a background dispatcher, and the result feeds both the panel and its
 * click handler. While the initial sync is running, a veil covers the cards and a full-size
 * overlay takes every key and click.
 */
package com.calbeza.premium.ui.premium.home

import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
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
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.LiveTv
import androidx.compose.material.icons.filled.Movie
import androidx.compose.material.icons.filled.Radio
import androidx.compose.material.icons.filled.VideoLibrary
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.calbeza.premium.data.models.EpgEntry
import com.calbeza.premium.data.models.LiveStream
import com.calbeza.premium.data.models.XtreamCredentials
import com.calbeza.premium.data.repository.XtreamRepository
import com.calbeza.premium.ui.i18n.tr
import com.calbeza.premium.ui.navigation.Screen
import com.calbeza.premium.ui.premium.components.ExpandablePremiumMenu
import com.calbeza.premium.ui.premium.theme.PremiumV2Colors
import com.calbeza.premium.viewmodels.MainViewModel
import com.calbeza.premium.viewmodels.SportUiState
import com.calbeza.premium.viewmodels.SportViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Focus requesters are created and requested by the caller; this class only attaches them,
 * `firstFocus` to the live TV card and `syncBlockerFocus` to the overlay.
 */
internal class HomeScreenV2Content(
    private val syncBlockerFocus: FocusRequester,
    private val homeSnapshot: State<XtreamRepository.HomeSnapshot>,
    private val navController: NavController,
    private val vm: MainViewModel,
    private val homeRefreshing: State<Boolean>,
    private val credentials: State<XtreamCredentials?>,
    private val firstFocus: FocusRequester,
    private val initialSyncBlocking: State<Boolean>,
    private val sportState: State<SportUiState>,
    private val homeNowSeconds: MutableLongState,
    private val epgByChannel: State<Map<Int, List<EpgEntry>>>,
    private val sportVm: SportViewModel
) {

    /**
     * Takes the BoxWithConstraints scope so layout can depend on `maxWidth` and `maxHeight` and
     * the overlay can use `matchParentSize`.
     */
    @Composable
    operator fun invoke(boxScope: BoxWithConstraintsScope) {
        // Full mode needs both limits met: 960×540dp is full, while 1280×480dp is compact because
        // the height is under 500dp.
        val compactMode = !(boxScope.maxWidth >= 900.dp && boxScope.maxHeight >= 500.dp)
        val sectionGap = if (compactMode) 7.dp else 10.dp
        val screenPadding = if (compactMode) 8.dp else 14.dp
        // The rail is 22% of the width, kept between 200 and 320dp: 1280dp gives 281.6dp, 800dp
        // gives 176 and is raised to 200, and 1920dp gives 422.4 and is capped at 320.
        val sportsRailWidth = (boxScope.maxWidth * 0.22f).coerceIn(200.dp, 320.dp)
        val homeMovies = homeSnapshot.value.latestMovies
        val homeSeries = homeSnapshot.value.latestSeries
        Row(Modifier.fillMaxSize(), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
            ExpandablePremiumMenu(navController = navController, currentRoute = Screen.Home.route, compact = compactMode)
            // `weight(1f)` gives this row all the width left after the menu, so the menu keeps its
            // own size.
            Row(
                Modifier.weight(1f).fillMaxHeight().padding(screenPadding),
                horizontalArrangement = Arrangement.spacedBy(sectionGap),
                verticalAlignment = Alignment.Top
            ) {
                Column(Modifier.weight(1f).fillMaxHeight(), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                    HomeHeader(
                        compact = compactMode,
                        refreshing = homeRefreshing.value,
                        onAccount = NavigateToProfile(navController),
                        onSettings = { navController.navigate(Screen.Settings.route) { launchSingleTop = true } },
                        onRefresh = RefreshHomeContent(credentials, vm)
                    )
                    Spacer(Modifier.height(if (compactMode) 6.dp else 10.dp))
                    // The weights 0.34, 0.33 and 0.33 split the column height that remains after
                    // the header and spacers between the cards and the two shelves.
                    Box(Modifier.fillMaxWidth().weight(0.34f), contentAlignment = Alignment.TopStart) {
                        Row(Modifier.fillMaxSize(), horizontalArrangement = Arrangement.spacedBy(sectionGap), verticalAlignment = Alignment.Top) {
                            // Each card shows a loading label until its ready flag is set; the
                            // radio card has no such flag and always shows its fixed label.
                            HomeFeatureCard(Modifier.weight(1f).fillMaxHeight().focusRequester(firstFocus), tr("TV EN DIRECT", "LIVE TV"), tr("${homeSnapshot.value.liveCount} chaînes", "${homeSnapshot.value.liveCount} channels"), if (!homeSnapshot.value.liveReady) tr("Chargement...", "Loading...") else tr("EN DIRECT", "LIVE"), Icons.Filled.LiveTv, PremiumV2Colors.purpleBright, homeSnapshot.value.liveArtwork, compactMode) { navController.navigate(Screen.LiveTv.route) { launchSingleTop = true } }
                            HomeFeatureCard(Modifier.weight(1f).fillMaxHeight(), "FILMS", tr("${homeSnapshot.value.vodCount} titres", "${homeSnapshot.value.vodCount} titles"), if (!homeSnapshot.value.vodReady) tr("Chargement...", "Loading...") else "VOD", Icons.Filled.Movie, Color(0xFFE95CA9), homeMovies.firstOrNull()?.cover, compactMode) { navController.navigate(Screen.Movies.route) { launchSingleTop = true } }
                            HomeFeatureCard(Modifier.weight(1f).fillMaxHeight(), tr("SÉRIES", "SERIES"), tr("${homeSnapshot.value.seriesCount} séries", "${homeSnapshot.value.seriesCount} series"), if (!homeSnapshot.value.seriesReady) tr("Chargement...", "Loading...") else tr("NOUVEAUTÉS", "NEW"), Icons.Filled.VideoLibrary, PremiumV2Colors.cyan, homeSeries.firstOrNull()?.cover, compactMode) { navController.navigate(Screen.Series.route) { launchSingleTop = true } }
                            HomeFeatureCard(Modifier.weight(1f).fillMaxHeight(), "RADIOS", "${homeSnapshot.value.radioCount} stations", "AUDIO", Icons.Filled.Radio, Color(0xFF53C8E8), homeSnapshot.value.radioArtwork, compactMode) { navController.navigate(Screen.Radio.route) { launchSingleTop = true } }
                        }
                        // The veil is placed after the Row inside the same Box, so it draws over
                        // the cards and matches the Box bounds.
                        if (initialSyncBlocking.value) { HomeInitialSyncVeil(Modifier.matchParentSize(), compactMode) }
                    }
                    Spacer(Modifier.height(sectionGap))
                    // The shelf shows a loading state only when the data is not ready and the list
                    // is empty, so items already present stay visible during a reload. Its "see
                    // all" navigation sets `restoreState`, which the card taps above do not.
                    LatestMoviesShelf(homeMovies, !homeSnapshot.value.vodReady && homeMovies.isEmpty(), compactMode, Modifier.fillMaxWidth().weight(0.33f), { item -> openVod(item, navController) }) { navController.navigate(Screen.Movies.route) { launchSingleTop = true; restoreState = true } }
                    Spacer(Modifier.height(sectionGap))
                    LatestSeriesShelf(homeSeries, !homeSnapshot.value.seriesReady && homeSeries.isEmpty(), compactMode, Modifier.fillMaxWidth().weight(0.33f), { item -> openSeries(item, navController) }) { navController.navigate(Screen.Series.route) { launchSingleTop = true; restoreState = true } }
                }
                Column(Modifier.width(sportsRailWidth).fillMaxHeight(), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                    val liveChannels = homeSnapshot.value.sportChannels
                    // The result is recomputed only when the fixture list or the clock value
                    // changes.
                    val visibleFixtures = remember(sportState.value.fixtures, homeNowSeconds.longValue) { homeVisibleFixtures(sportState.value.fixtures, homeNowSeconds.longValue) }
                    // Starts as an empty map, so the panel has no channel links until the first
                    // background run finishes. It reruns when the fixtures, the channels or the
                    // EPG map change. The key is the EPG map value, but the State object itself is
                    // what gets passed.
                    val fixtureChannels by produceState<Map<Long, LiveStream>>(emptyMap(), visibleFixtures, liveChannels, epgByChannel.value) { value = withContext(Dispatchers.Default) { homeChannelMap(visibleFixtures, liveChannels, epgByChannel) } }
                    // The panel receives the full fixture list, but the channel map is built from
                    // the visible fixtures only.
                    TodayFootballPanel(
                        fixtures = sportState.value.fixtures,
                        now = homeNowSeconds.longValue,
                        loading = sportState.value.isLoading,
                        error = sportState.value.error,
                        channelMap = fixtureChannels,
                        compact = compactMode,
                        modifier = Modifier.fillMaxSize(),
                        onRefresh = LoadTodaySports(sportVm),
                        onFixtureClick = { fixture -> openFixture(fixture = fixture, vm = vm, navController = navController, channelMap = fixtureChannels) },
                        onSeeMore = { navController.navigate(Screen.Sports.route) { launchSingleTop = true; restoreState = true } }
                    )
                }
            }
        }
        // Swallows keys and clicks while the initial sync is running.
        if (initialSyncBlocking.value) {
            // Remembered so the same source survives recompositions; with `indication = null`,
            // taps on the overlay show no ripple.
            val blockerInteraction = remember { MutableInteractionSource() }
            // Because it is placed after the Row in the same parent, this box draws on top.
            // `onPreviewKeyEvent` returns true, so every key is consumed before reaching focused
            // children, and the empty `clickable` absorbs touches. `focusable` follows
            // `focusRequester` so the caller can move focus onto the overlay and off the content
            // beneath.
            Box(
                with(boxScope) { Modifier.matchParentSize() }
                    .focusRequester(syncBlockerFocus)
                    .onPreviewKeyEvent { true }
                    .clickable(interactionSource = blockerInteraction, indication = null) {}
                    .focusable()
            )
        }
    }
}
