/*
 * Shows one day's fixtures for a chosen sport, narrows them by competition and by a text search,
 * and links each fixture to a sport channel whose guide lists it. SportsScreen holds the selection
 * state: sport, competition key, a day offset from 0 to 2, and the search text. It asks
 * SportViewModel to load the date and sport whenever either changes and whenever the sports
 * preference flows emit, then filters the loaded fixtures before passing everything to the box
 * content. Channel matching and the search filter both compare text folded by normalize, so
 * accents and case never decide a match. The top bar and competition panel only render what they
 * are given and report choices through callbacks. The matches panel reads a layout mode from
 * SportViewModel and shows a card grid, compact list, table or detailed list, all built on
 * FocusSurface for the focus highlight.
 */
package com.calbeza.premium.ui.premium.sports

import android.text.format.DateUtils
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Sports
import androidx.compose.material.icons.filled.SportsBasketball
import androidx.compose.material.icons.filled.SportsMma
import androidx.compose.material.icons.filled.SportsMotorsports
import androidx.compose.material.icons.filled.SportsRugby
import androidx.compose.material.icons.filled.SportsSoccer
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import coil.compose.SubcomposeAsyncImage
import com.calbeza.premium.data.models.EpgEntry
import com.calbeza.premium.data.models.LiveStream
import com.calbeza.premium.data.models.SportFixture
import com.calbeza.premium.ui.i18n.localizedError
import com.calbeza.premium.ui.navigation.Screen
import com.calbeza.premium.utils.SportCompetitionCatalog
import com.calbeza.premium.viewmodels.MainViewModel
import com.calbeza.premium.viewmodels.SportLayoutMode
import com.calbeza.premium.viewmodels.SportViewModel
import java.text.Normalizer
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.combine
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.EmojiEvents
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImagePainter
import coil.compose.SubcomposeAsyncImageScope
import com.calbeza.premium.ui.i18n.tr
import com.calbeza.premium.ui.premium.theme.PremiumV2Colors

/**
 * Icon on the search toggle while the field is open; held as a top-level value so the same lambda
 * instance is passed on every recomposition.
 */
private val closeSearchIcon: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Default.Close,
        contentDescription = null,
        modifier = Modifier.size(17.dp)
    )
}

/**
 * Placeholder drawn under the top bar's search field, only while the query is empty.
 */
private val matchSearchPlaceholder: @Composable () -> Unit = {
    Text(
        text = tr(
            "Rechercher un match, une équipe ou une chaîne",
            "Search match, team or channel"
        ),
        fontSize = 11.sp,
        maxLines = 1
    )
}

/**
 * Icon on the search toggle while the field is closed.
 */
private val openSearchIcon: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Default.Search,
        contentDescription = null,
        modifier = Modifier.size(17.dp)
    )
}

/**
 * Slightly larger close icon, used by the button inside the open search field.
 */
private val clearSearchIcon: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Default.Close,
        contentDescription = null,
        modifier = Modifier.size(18.dp)
    )
}

private val teamSearchPlaceholder: @Composable () -> Unit = {
    Text(
        text = tr(
            "Rechercher équipe, compétition ou chaîne",
            "Search team, competition or channel"
        ),
        fontSize = 10.sp,
        maxLines = 1
    )
}

private val searchIcon: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Default.Search,
        contentDescription = null,
        modifier = Modifier.size(18.dp)
    )
}

/**
 * Trophy icon filling the logo box while Coil loads; the error slot below draws the same icon, so
 * a slow logo and a failed one look alike.
 */
private val leagueLogoLoading: @Composable SubcomposeAsyncImageScope.(AsyncImagePainter.State.Loading) -> Unit =
    {
        androidx.compose.material3.Icon(
            imageVector = Icons.Default.EmojiEvents,
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            tint = PremiumV2Colors.textMuted
        )
    }

private val leagueLogoError: @Composable SubcomposeAsyncImageScope.(AsyncImagePainter.State.Error) -> Unit = {
    androidx.compose.material3.Icon(
        imageVector = Icons.Default.EmojiEvents,
        contentDescription = null,
        modifier = Modifier.fillMaxSize(),
        tint = PremiumV2Colors.textMuted
    )
}

/**
 * Sets the default order of the sport chips and the only ids a favourite sport can map to;
 * sportIcon and sportLabel have a branch for each entry.
 */
private val SPORTS = listOf("football", "basketball", "rugby", "mma", "formula1")
/**
 * Catalog keys put in the INTERNATIONAL group; every other catalog entry becomes OTHER.
 */
private val INTERNATIONAL = setOf("ucl", "europa", "world_cup", "euro")

/** Sports: the fixtures of a sport and day from the sport API, by competition, with the channels that carry them. */
@Composable
fun SportsScreen(navController: NavController, vm: MainViewModel, sportVm: SportViewModel = hiltViewModel()) {
    // Screen-local selection state held in remember, so it resets when the screen leaves
    // composition; the day chips set the offset to 0, 1 or 2.
    val selectedSport = remember { mutableStateOf("football") }
    val selectedCompetitionKey = remember { mutableStateOf<String?>(null) }
    val selectedDayOffset = remember { mutableIntStateOf(0) }
    val searchVisible = remember { mutableStateOf(false) }
    val searchQuery = remember { mutableStateOf("") }
    // The initial set is shown until the favourites flow emits; the top bar lowercases it to
    // football.
    val favoriteSports = vm.sportFavorites.collectAsState(initial = setOf("Football"))
    val uiState = sportVm.state.collectAsState()
    val homeSnapshot by vm.homeSnapshot.collectAsState()
    val epgByChannel = vm.epgByChannel.collectAsState()
    // Recomputed on every recomposition from the current time plus offset × 86,400,000 ms,
    // formatted in the device's time zone; Locale.US keeps the digits ASCII.
    val selectedDateApi = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date(System.currentTimeMillis() + selectedDayOffset.intValue * DateUtils.DAY_IN_MILLIS))
    val selectedSportApi = selectedSport.value

    // Keyed on the date string and sport, so a new day or sport cancels the running load and
    // starts another; the date key also changes after midnight once the screen recomposes.
    LaunchedEffect(selectedDateApi, selectedSportApi) { sportVm.loadDate(selectedDateApi, selectedSportApi) }
    // A change to the sports preferences reloads the day (the first value is the current one).
    LaunchedEffect(selectedDateApi, selectedSportApi) {
        // The three preference flows are merged into one value per emission; each restart of this
        // effect creates a fresh flag and passes it, with the current date and sport, to the
        // collector.
        combine(vm.sportLeagueIds, vm.sportTeams, vm.sportCompetitions) { leagues, teams, competitions -> leagues + teams + competitions }
            .collect(SportsScreenSportsFlowCollector(Ref.BooleanRef().apply { element = true }, selectedSportApi, sportVm, selectedDateApi))
    }

    // Built once while the screen stays composed, with no remember keys; each catalog entry
    // becomes one option, grouped by the INTERNATIONAL set.
    val competitionOptions = remember {
        SportCompetitionCatalog.defaults.map {
            CompetitionOption(it.key, it.settingLabel, if (it.key in INTERNATIONAL) CompetitionGroupType.INTERNATIONAL else CompetitionGroupType.OTHER, it.leagueIds)
        }
    }
    // Cached per sport-channel list; the uiState and epgByChannel State objects are passed rather
    // than their values, so their values are read inside the derived block each time it runs.
    val channelMap = remember(homeSnapshot.sportChannels) { derivedStateOf { sportChannelMap(uiState, homeSnapshot.sportChannels, epgByChannel) } }
    // A key that matches no option leaves this null, which turns the competition filter off.
    val selectedOption = competitionOptions.firstOrNull { it.key == selectedCompetitionKey.value }
    // The query is folded the same way as the compared fields; a blank search becomes empty and
    // keeps every fixture.
    val query = normalize(searchQuery.value.trim())
    // Two passes: competition by league id, then a text match on either team, the league name or
    // the matched channel's name. Example: " Réal" folds to "real" and keeps a fixture whose home
    // team is "Real Betis".
    val visibleFixtures = uiState.value.fixtures
        .filter { selectedOption == null || it.league.id in selectedOption.availableLeagueIds }
        .filter { fixture ->
            query.isEmpty() || listOf(fixture.teams.home.name, fixture.teams.away.name, fixture.league.name, channelMap.value[fixture.fixture.id]?.name.orEmpty())
                .any { normalize(it).contains(query) }
        }

    // The content built from all the screen state is invoked with this constraints scope as its
    // receiver.
    BoxWithConstraints(Modifier.fillMaxSize().background(PremiumV2Colors.Background)) {
        SportsScreenBoxContent(
            navController, selectedSport, selectedCompetitionKey, selectedDayOffset, searchVisible, searchQuery, favoriteSports,
            competitionOptions, visibleFixtures, uiState, channelMap, sportVm, selectedDateApi, selectedSportApi, vm,
        )(this)
    }
}

/** Folds accents and case: "Équipe" gives "equipe". */
internal fun normalize(value: String): String =
    Normalizer.normalize(value, Normalizer.Form.NFD).replace("\\p{Mn}+".toRegex(), "").lowercase(Locale.ROOT).trim()

/** Each fixture whose kick-off a sport channel's guide names, by fixture id. */
internal fun buildChannelMap(fixtures: List<SportFixture>, sportChannels: List<LiveStream>, epgByChannel: Map<Int, List<EpgEntry>>): Map<Long, LiveStream> =
    fixtures.mapNotNull { fixture ->
        val teams = listOf(fixture.teams.home.name, fixture.teams.away.name).map(::normalize).filter { it.length > 2 }
        // Kick-off must fall from 1800 before a guide entry's start up to its stop, both ends
        // inclusive; with second timestamps, as matchMinuteOrTime treats kick-off, that is half an
        // hour early. Team names of two characters or fewer were dropped above, so a fixture whose
        // names are all that short matches no title.
        val kickoff = fixture.fixture.timestamp
        // The first channel, in sportChannels order, with a qualifying title containing either
        // team name wins; fixtures with no such channel are dropped by mapNotNull, and toMap keeps
        // the last pair for a repeated fixture id.
        sportChannels.firstOrNull { channel ->
            epgByChannel[channel.id].orEmpty()
                .filter { kickoff in (it.startTimestamp - 1800)..it.stopTimestamp }
                .map(EpgTitleNormalizer)
                .filter(NonBlankTitle)
                .any { title -> teams.any { title.contains(it) } }
        }?.let { fixture.fixture.id to it }
    }.toMap()

/**
 * The set includes half time, so matchMinuteOrTime must test "HT" before calling this.
 */
internal fun isLive(fixture: SportFixture): Boolean = fixture.fixture.status.short in setOf("1H", "HT", "2H", "ET", "BT", "P", "LIVE")

/**
 * Home goals decide: null home gives "-", and a home score with a null away shows the away side as
 * 0, so 2 and null give "2 - 0".
 */
internal fun scoreText(fixture: SportFixture): String =
    fixture.goals.home?.let { "$it - ${fixture.goals.away ?: 0}" } ?: "-"

/** The minute while live, "FT" once finished, else the kick-off time. */
internal fun matchMinuteOrTime(fixture: SportFixture): String = when {
    // Checked first because isLive also accepts "HT", which would otherwise print the elapsed
    // minute.
    fixture.fixture.status.short == "HT" -> "HT"
    // Elapsed 67 gives "67'"; a missing elapsed gives "0'".
    isLive(fixture) -> "${fixture.fixture.status.elapsed ?: 0}'"
    // All three finished codes read "FT"; any other status shows the kick-off, whose seconds are
    // multiplied by 1000 and formatted as HH:mm in the device's zone.
    fixture.fixture.status.short in setOf("FT", "AET", "PEN") -> "FT"
    else -> SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date(fixture.fixture.timestamp * 1000))
}

/**
 * Unknown ids fall back to a generic sports icon.
 */
internal fun sportIcon(sport: String): ImageVector = when (sport) {
    "football" -> Icons.Default.SportsSoccer
    "basketball" -> Icons.Default.SportsBasketball
    "rugby" -> Icons.Default.SportsRugby
    "mma" -> Icons.Default.SportsMma
    "formula1" -> Icons.Default.SportsMotorsports
    else -> Icons.Default.Sports
}

/**
 * Other ids are capitalised: "basketball" becomes "Basketball".
 */
internal fun sportLabel(sport: String): String = when (sport) {
    "mma" -> "MMA"
    "formula1" -> "Formula 1"
    else -> sport.replaceFirstChar { it.uppercase(Locale.ROOT) }
}

/**
 * The tag keeps keys of different layouts apart, and the index keeps keys unique when a fixture id
 * repeats, e.g. "list-123-0"; lazy lists reject duplicate keys.
 */
internal fun sportFixtureKey(tag: String, index: Int, fixture: SportFixture): Any = "$tag-${fixture.fixture.id}-$index"

/** Opens Live TV on the channel that carries the fixture; without one, nothing happens. */
internal fun openFixture(channelMap: State<Map<Long, LiveStream>>, vm: MainViewModel, navController: NavController, fixture: SportFixture) {
    // A fixture with no matched channel returns here, before the view model is touched.
    val channel = channelMap.value[fixture.fixture.id] ?: return
    // Both ids are set on the view model before navigate is called.
    vm.lastLiveCatId = channel.categoryId
    vm.lastLiveStreamId = channel.id
    navController.navigate(Screen.LiveTv.route, OpenFixtureOptions)
}

@Composable
internal fun FocusSurface(modifier: Modifier, onClick: () -> Unit, content: @Composable BoxScope.() -> Unit) {
    // One interaction source drives clickable, focusable and the focus state, so a focused item
    // gets the purple fill and a 1 dp bright border; indication is null, so a click draws no
    // ripple.
    val interaction = remember { MutableInteractionSource() }
    val focused by interaction.collectIsFocusedAsState()
    // Clip comes before background and border, so both follow the 10 dp corners.
    Box(
        modifier.clip(RoundedCornerShape(10.dp))
            .background(if (focused) PremiumV2Colors.purple.copy(alpha = 0.3f) else PremiumV2Colors.Panel)
            .border(if (focused) 1.dp else 0.dp, if (focused) PremiumV2Colors.purpleBright else Color.Transparent, RoundedCornerShape(10.dp))
            .clickable(interactionSource = interaction, indication = null, onClick = onClick)
            .focusable(interactionSource = interaction),
        content = content,
    )
}

@Composable
internal fun LeagueLogo(url: String?, size: Dp) {
    // Also used for team crests; loading and error both show the trophy icon at the requested
    // size.
    SubcomposeAsyncImage(model = url, contentDescription = null, modifier = Modifier.size(size), loading = leagueLogoLoading, error = leagueLogoError)
}

@Composable
internal fun ChoiceChip(label: String, selected: Boolean, onClick: () -> Unit) {
    FocusSurface(Modifier.height(30.dp), onClick) {
        // The purple fill sits on the padded Text, not on the 30 dp surface, so the focus colour
        // still shows around a selected chip.
        Text(
            label, color = Color.White, fontSize = 11.sp, fontWeight = if (selected) FontWeight.Bold else FontWeight.Normal,
            modifier = Modifier.align(Alignment.Center).background(if (selected) PremiumV2Colors.purple else Color.Transparent).padding(horizontal = 12.dp, vertical = 6.dp),
        )
    }
}

@Composable
private fun TeamLine(name: String, logo: String?, fontSize: Int) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        LeagueLogo(logo, 18.dp)
        Spacer(Modifier.width(6.dp))
        // fontSize arrives as an Int and is turned into sp here; long names end in an ellipsis.
        Text(name, color = Color.White, fontSize = fontSize.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
    }
}

@Composable
internal fun MatchCard(fixture: SportFixture, channel: LiveStream?, modifier: Modifier, onOpenAction: () -> Unit) {
    FocusSurface(modifier, onOpenAction) {
        // SpaceBetween spreads the header, teams and channel rows over the card height the caller
        // sets.
        Column(Modifier.fillMaxSize().padding(10.dp), verticalArrangement = Arrangement.SpaceBetween) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                LeagueLogo(fixture.league.logo, 16.dp)
                Spacer(Modifier.width(6.dp))
                Text(fixture.league.name, color = PremiumV2Colors.textMuted, fontSize = 10.sp, maxLines = 1, modifier = Modifier.weight(1f))
                // Red marks a live fixture, whose text is the minute or "HT".
                Text(matchMinuteOrTime(fixture), color = if (isLive(fixture)) Color(0xFFFF4D6D) else Color.White, fontSize = 11.sp, fontWeight = FontWeight.Bold)
            }
            Row(verticalAlignment = Alignment.CenterVertically) {
                Column(Modifier.weight(1f)) {
                    TeamLine(fixture.teams.home.name, fixture.teams.home.logo, 12)
                    TeamLine(fixture.teams.away.name, fixture.teams.away.logo, 12)
                }
                Text(scoreText(fixture), color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.Bold)
            }
            // The matched channel's name in bright purple, or muted "No channel" text when the map
            // had none.
            Text(channel?.name ?: tr("Sans chaîne", "No channel"), color = if (channel != null) PremiumV2Colors.purpleBright else PremiumV2Colors.textMuted, fontSize = 10.sp, maxLines = 1)
        }
    }
}

@Composable
internal fun CompactRow(fixture: SportFixture, channel: LiveStream?, onClick: (SportFixture) -> Unit) {
    FocusSurface(Modifier.fillMaxWidth().height(40.dp), { onClick(fixture) }) {
        Row(Modifier.fillMaxSize().padding(horizontal = 10.dp), verticalAlignment = Alignment.CenterVertically) {
            // A fixed 44 dp time column keeps the team text aligned from row to row.
            Text(matchMinuteOrTime(fixture), color = if (isLive(fixture)) Color(0xFFFF4D6D) else Color.White, fontSize = 10.sp, modifier = Modifier.width(44.dp))
            // Teams and score share one line that is ellipsized to the space left beside the
            // channel name.
            Text("${fixture.teams.home.name} ${scoreText(fixture)} ${fixture.teams.away.name}", color = Color.White, fontSize = 11.sp, maxLines = 1, overflow = TextOverflow.Ellipsis, modifier = Modifier.weight(1f))
            Text(channel?.name ?: tr("Sans chaîne", "No channel"), color = PremiumV2Colors.textMuted, fontSize = 9.sp, maxLines = 1)
        }
    }
}

@Composable
internal fun ProfessionalSportTopBar(
    selectedSport: String,
    favoriteSports: Set<String>,
    selectedDayOffset: Int,
    searchVisible: Boolean,
    searchQuery: String,
    compact: Boolean,
    onSportChanged: (String) -> Unit,
    onDayOffsetChanged: (Int) -> Unit,
    onSearchToggle: () -> Unit,
    onQueryChanged: (String) -> Unit,
    onBackClick: () -> Unit,
) {
    // The favourite sports come first, then the others the API serves.
    val sports = (favoriteSports.map { it.lowercase(Locale.ROOT).replace(" ", "") }.filter { it in SPORTS } + SPORTS).distinct()
    // Example: favourites {"Formula 1", "Tennis"} become formula1 first, tennis is dropped as
    // unknown, and distinct keeps only the first formula1. Keys, content types and items all index
    // this same list.
    val sportRow = SportCategoryRowItemContent(sports, selectedSport, onSportChanged)
    // The chip's index is the day offset passed back: 0, 1 or 2.
    val days = listOf(tr("Aujourd'hui", "Today"), tr("Demain", "Tomorrow"), tr("Après-demain", "In 2 days"))
    Column {
        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            LazyRow(Modifier.weight(1f), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                items(sports.size, key = SportCategoryRowItemKey(SportIdentity, sports), contentType = SportCategoryRowItemContentType(NullContentType, sports)) { index -> sportRow(this, index) }
            }
            val searchLabel = tr("Rechercher", "Search")
            // Its size follows compact; the label is set through semantics because both icons
            // carry no description.
            FocusSurface(Modifier.size(if (compact) 30.dp else 36.dp).semantics { contentDescription = searchLabel }, onSearchToggle) {
                Box(Modifier.align(Alignment.Center)) { if (searchVisible) closeSearchIcon() else openSearchIcon() }
            }
            Spacer(Modifier.width(6.dp))
            FocusSurface(Modifier.size(if (compact) 30.dp else 36.dp), onBackClick) {
                Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = tr("Retour", "Back"), tint = Color.White, modifier = Modifier.align(Alignment.Center).size(18.dp))
            }
        }
        Spacer(Modifier.height(6.dp))
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            days.forEachIndexed { offset, label -> ChoiceChip(label, offset == selectedDayOffset) { onDayOffsetChanged(offset) } }
            if (searchVisible) {
                // The field is 220 or 320 dp wide depending on compact, inside a rounded pill.
                Row(
                    Modifier.width(if (compact) 220.dp else 320.dp).height(32.dp).clip(RoundedCornerShape(16.dp)).background(PremiumV2Colors.Panel).padding(horizontal = 10.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Box(Modifier.weight(1f)) {
                        // Drawn under the text field in the same Box, only while the query is
                        // empty.
                        if (searchQuery.isEmpty()) matchSearchPlaceholder()
                        BasicTextField(searchQuery, onQueryChanged, singleLine = true, textStyle = TextStyle(color = Color.White, fontSize = 11.sp), cursorBrush = SolidColor(PremiumV2Colors.purpleBright), modifier = Modifier.fillMaxWidth())
                    }
                    // The clear button exists only for a non-empty query.
                    if (searchQuery.isNotEmpty()) FocusSurface(Modifier.size(22.dp), HeaderClearSearchAction(onQueryChanged)) { Box(Modifier.align(Alignment.Center)) { clearSearchIcon() } }
                }
            }
        }
    }
}

@Composable
internal fun DailyCompetitionPanel(
    options: List<CompetitionOption>,
    fixtures: List<SportFixture>,
    selectedCompetitionKey: String?,
    compact: Boolean,
    modifier: Modifier,
    onCompetitionSelected: (String?) -> Unit,
) {
    // Picking the selected competition again shows every competition.
    val toggle: (String) -> Unit = { key -> onCompetitionSelected(if (key == selectedCompetitionKey) null else key) }
    Column(modifier.clip(RoundedCornerShape(14.dp)).background(PremiumV2Colors.PanelStrong).padding(8.dp)) {
        Text(tr("Compétitions", "Competitions"), color = Color.White, fontSize = if (compact) 11.sp else 13.sp, fontWeight = FontWeight.Bold)
        Spacer(Modifier.height(6.dp))
        // The count covers every fixture passed to the panel.
        ChoiceChip(tr("Toutes", "All") + " (${fixtures.size})", selectedCompetitionKey == null) { onCompetitionSelected(null) }
        Spacer(Modifier.height(4.dp))
        LazyColumn(verticalArrangement = Arrangement.spacedBy(4.dp)) {
            // When CompetitionKeyAt gives no key for an option, the index serves as the key.
            items(options.size, key = { CompetitionKeyAt(CompetitionOptionKey, options)(it) ?: it }, contentType = CompetitionContentTypeAt(NullContentType, options)) { index ->
                val option = options[index]
                // Counts fixtures whose league id is among the option's ids; whether that count is
                // above zero goes to the action along with the toggle.
                val count = fixtures.count { it.league.id in option.availableLeagueIds }
                ChoiceChip("${option.label} ($count)", option.key == selectedCompetitionKey, CompetitionToggleAction(count > 0, toggle, option))
            }
        }
    }
}

@Composable
internal fun ProfessionalMatchesPanel(
    fixtures: List<SportFixture>,
    channelMap: Map<Long, LiveStream>,
    selectedDayOffset: Int,
    allowLiveFallback: Boolean,
    loading: Boolean,
    error: String?,
    compact: Boolean,
    modifier: Modifier,
    onMatchClick: () -> Unit,
    onWatchClick: (SportFixture) -> Unit,
) {
    // The mode comes from the SportViewModel that hiltViewModel resolves here; DETAILED_LIST is
    // shown until the flow's first value.
    val layout by hiltViewModel<SportViewModel>().layoutMode.collectAsState(initial = SportLayoutMode.DETAILED_LIST)
    // Without a search, the matches being played today come first.
    val items = if (allowLiveFallback && selectedDayOffset == 0) fixtures.sortedByDescending(::isLive) else fixtures
    // sortedByDescending on a Boolean puts true first and is stable, so fixtures that are not live
    // keep their order.
    Column(modifier.clip(RoundedCornerShape(14.dp)).background(PremiumV2Colors.PanelStrong).padding(8.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(tr("Matchs", "Matches") + " (${items.size})", color = Color.White, fontSize = if (compact) 11.sp else 13.sp, fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
            FocusSurface(Modifier.size(28.dp), onMatchClick) {
                Icon(Icons.Default.Refresh, contentDescription = tr("Actualiser", "Refresh"), tint = Color.White, modifier = Modifier.align(Alignment.Center).size(16.dp))
            }
        }
        Spacer(Modifier.height(6.dp))
        Box(Modifier.fillMaxSize()) {
            // Branch order matters: an empty list shows the spinner while loading before any
            // error, and a non-empty list is shown even while loading or after an error.
            when {
                items.isEmpty() && loading -> CircularProgressIndicator(Modifier.align(Alignment.Center), color = PremiumV2Colors.purpleBright)
                items.isEmpty() && error != null -> Text(localizedError(error), color = PremiumV2Colors.error, fontSize = 12.sp, modifier = Modifier.align(Alignment.Center))
                items.isEmpty() -> Text(tr("Aucun match", "No matches"), color = PremiumV2Colors.textMuted, fontSize = 12.sp, modifier = Modifier.align(Alignment.Center))
                layout == SportLayoutMode.CARD_GRID -> {
                    val content = CardGridItemContent(items, channelMap, onWatchClick)
                    // Adaptive cells fit as many columns of at least 220 dp as the width allows:
                    // 700 dp with 6 dp gaps gives 3.
                    LazyVerticalGrid(GridCells.Adaptive(220.dp), horizontalArrangement = Arrangement.spacedBy(6.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                        // Each card spans one cell.
                        items(items.size, key = CardGridKeyAt(CardGridItemKey, items), span = CardGridSpan({ _, _, _ -> GridItemSpan(1) }, items), contentType = CardGridContentType(items)) { index -> content.Content(this, index) }
                    }
                }
                layout == SportLayoutMode.COMPACT_LIST -> {
                    val content = CompactItemContent(items, channelMap, onWatchClick)
                    LazyColumn(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                        items(items.size, key = CompactKeyAt(CompactItemKey, items), contentType = CompactContentType(items)) { index -> content.Content(this, index) }
                    }
                }
                layout == SportLayoutMode.FILTER_TABLE -> {
                    val content = FilterTableItemContent(items, onWatchClick, channelMap)
                    LazyColumn(verticalArrangement = Arrangement.spacedBy(3.dp)) {
                        // Table keys come from sportFixtureKey with the tag "table".
                        items(items.size, key = FilterTableItemKey({ index, fixture -> sportFixtureKey("table", index, fixture) }, items), contentType = FilterTableItemType(items)) { index -> content(this, index) }
                    }
                }
                else -> LazyColumn(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                    // Every other mode, DETAILED_LIST included, shows full-width MatchCards 96 or
                    // 110 dp tall, keyed with the tag "list".
                    items(items.size, key = { sportFixtureKey("list", it, items[it]) }) { index ->
                        val fixture = items[index]
                        MatchCard(fixture, channelMap[fixture.fixture.id], Modifier.fillMaxWidth().height(if (compact) 96.dp else 110.dp), CardGridOpenAction(onWatchClick, fixture))
                    }
                }
            }
        }
    }
}
