/*
 * Lays out the sports screen inside a BoxWithConstraints: a side menu on the left, and to its
 * right a column with the top bar above a row holding the competition panel and the matches panel.
 * The box's size picks a compact or regular mode, which sets gaps, padding, panel width and the
 * compact flag passed to each child. The top bar and competition panel show the current values of
 * the shared states, and their callbacks are built from the state holders themselves so that user
 * actions write back into those states. Changes to those states then flow to every child on the
 * next recomposition.
 */
package com.calbeza.premium.ui.premium.sports

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController

import com.calbeza.premium.data.models.LiveStream
import com.calbeza.premium.data.models.SportFixture
import com.calbeza.premium.ui.navigation.Screen
import com.calbeza.premium.ui.premium.components.ExpandablePremiumMenu
import com.calbeza.premium.viewmodels.MainViewModel
import com.calbeza.premium.viewmodels.SportUiState
import com.calbeza.premium.viewmodels.SportViewModel

/**
 * The MutableState fields are shared with the callbacks, which write through them. The plain
 * fields (competitionOptions, visibleFixtures, selectedDateApi, selectedSportApi) are fixed for
 * the life of an instance and only change when a new instance is built.
 */
internal class SportsScreenBoxContent(
    private val navController: NavController,
    private val selectedSport: MutableState<String>,
    private val selectedCompetitionKey: MutableState<String?>,
    private val selectedDayOffset: MutableIntState,
    private val searchVisible: MutableState<Boolean>,
    private val searchQuery: MutableState<String>,
    private val favoriteSports: State<Set<String>>,
    private val competitionOptions: List<CompetitionOption>,
    private val visibleFixtures: List<SportFixture>,
    private val uiState: State<SportUiState>,
    private val channelMap: State<Map<Long, LiveStream>>,
    private val sportVm: SportViewModel,
    private val selectedDateApi: String,
    private val selectedSportApi: String,
    private val vm: MainViewModel,
) : @Composable (BoxWithConstraintsScope) -> Unit {
    /**
     * Runs as the content lambda of the box. Its maxWidth and maxHeight are the constraints the
     * layout decision reads.
     */
    @Composable
    override fun invoke(scope: BoxWithConstraintsScope) {
        // Anything smaller than 900x500 dp uses the compact layout.
        val compact = scope.maxWidth < 900.dp || scope.maxHeight < 500.dp
        // Either dimension alone triggers compact mode: a 1280x480 dp box is compact because its
        // height is under 500, so the gap is 7 dp.
        val gap = if (compact) 7.dp else 10.dp

        // The menu takes its own width first, and the weighted column then fills whatever width is
        // left.
        Row(
            modifier = Modifier.fillMaxSize(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            ExpandablePremiumMenu(
                navController = navController,
                currentRoute = Screen.Sports.route,
                compact = compact,
            )

            // weight(1f) gives this column all of the Row's width not used by the menu.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxHeight()
                    .padding(
                        horizontal = gap,
                        vertical = if (compact) 6.dp else 9.dp,
                    ),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // Reading each .value here subscribes this composition, so a change to any of
                // these states recomposes the bar with the new values.
                ProfessionalSportTopBar(
                    selectedSport = selectedSport.value,
                    favoriteSports = favoriteSports.value,
                    selectedDayOffset = selectedDayOffset.intValue,
                    searchVisible = searchVisible.value,
                    searchQuery = searchQuery.value,
                    compact = compact,
                    onSportChanged = remember(selectedSport, selectedCompetitionKey) {
                        // The remember keys are the state holders, not their values, so the same
                        // callback survives recompositions while the holders stay the same. Only a
                        // different holder rebuilds it.
                        SportsScreenSelectSport(
                            selectedSport = selectedSport,
                            selectedCompetitionKey = selectedCompetitionKey,
                        )
                    },
                    onDayOffsetChanged = remember(selectedDayOffset, selectedCompetitionKey) {
                        SportsScreenSelectDayOffset(
                            selectedDayOffset = selectedDayOffset,
                            selectedCompetitionKey = selectedCompetitionKey,
                        )
                    },
                    onSearchToggle = remember(searchVisible, searchQuery) {
                        SportsScreenToggleSearch(
                            searchVisible = searchVisible,
                            searchQuery = searchQuery,
                        )
                    },
                    onQueryChanged = remember(searchQuery) { SportsScreenSearchQueryChange(searchQuery) },
                    onBackClick = { navController.popBackStack() },
                )

                // The spacer uses the same gap as the horizontal padding, keeping spacing
                // consistent in both modes.
                Spacer(Modifier.height(gap))

                // weight(1f) inside the Column makes this row fill the height left below the top
                // bar and spacer.
                Row(
                    modifier = Modifier.weight(1f),
                    horizontalArrangement = Arrangement.spacedBy(gap),
                    verticalAlignment = Alignment.Top,
                ) {
                    // This panel is fed uiState's full fixture list, while the matches panel
                    // receives visibleFixtures.
                    DailyCompetitionPanel(
                        options = competitionOptions,
                        fixtures = uiState.value.fixtures,
                        selectedCompetitionKey = selectedCompetitionKey.value,
                        compact = compact,
                        modifier = Modifier
                            .width(if (compact) 176.dp else 224.dp)
                            .fillMaxHeight(),
                        onCompetitionSelected = remember(selectedCompetitionKey) {
                            SportsScreenSelectCompetition(selectedCompetitionKey)
                        },
                    )

                    // allowLiveFallback is true only when the query is empty or whitespace. The
                    // loading and error values are both read from the same uiState snapshot as the
                    // fixtures.
                    ProfessionalMatchesPanel(
                        fixtures = visibleFixtures,
                        channelMap = channelMap.value,
                        selectedDayOffset = selectedDayOffset.intValue,
                        allowLiveFallback = searchQuery.value.isBlank(),
                        loading = uiState.value.isLoading,
                        error = uiState.value.error,
                        compact = compact,
                        modifier = Modifier
                            .weight(1f)
                            .fillMaxHeight(),
                        onMatchClick = SportsScreenLoadDate(
                            sportVm = sportVm,
                            selectedDateApi = selectedDateApi,
                            selectedSportApi = selectedSportApi,
                        ),
                        onWatchClick = SportsScreenOpenFixture(
                            channelMap = channelMap,
                            vm = vm,
                            navController = navController,
                        ),
                    )
                }
            }
        }
    }
}
