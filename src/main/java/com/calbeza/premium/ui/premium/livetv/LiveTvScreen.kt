/*
 * Builds the Live TV screen. It collects the view model's live streams, categories, favourites,
 * recents, parental flags and guide, derives the channel list for the selected category and
 * search, and hands every state holder to LiveTvScreenContent for layout. Effects load the live
 * data and guide entries, auto-play a channel opened elsewhere once the video frame has been
 * measured, and stop the player and relock parental control on leave. Small factory functions wrap
 * handler classes as lambdas for the player, category panel, PIN dialog and search field.
 * playChannel selects, records and loads a channel, and stepChannel sends next/previous through
 * the view model's debounce.
 */
package com.calbeza.premium.ui.premium.livetv

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.FavoriteBorder
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.calbeza.premium.data.models.EpgEntry
import com.calbeza.premium.data.models.LiveStream
import com.calbeza.premium.data.models.XtreamCredentials
import com.calbeza.premium.ui.i18n.tr
import com.calbeza.premium.ui.premium.radio.safeBack
import com.calbeza.premium.ui.premium.theme.PremiumV2Colors
import com.calbeza.premium.ui.screens.livetv.LocalSharedPlayer
import com.calbeza.premium.ui.screens.livetv.SharedPlayerManager
import com.calbeza.premium.viewmodels.MainViewModel
import java.util.Locale

/**
 * Virtual category keys share the selectedCategory string with real category ids, and the filter
 * below matches them before any real id.
 */
private const val ALL = "__ALL__"
private const val FAVORITES = "__FAVORITES__"
private const val RECENT = "__RECENT__"

/** Bounds of the embedded video area, in root pixels. */
data class VideoFrame(val x: Int, val y: Int, val width: Int, val height: Int)

/**
 * Live TV: the live channels outside the radio categories, by category, with the shared player
 * embedded above the guide. A channel opened from another screen (lastLiveStreamId) plays on entry.
 */
@Composable
fun LiveTvScreenV2(navController: NavController, vm: MainViewModel) {
    /**
     * Kept as a State rather than delegated because its null initial value both gates the load
     * effect and triggers the early return below.
     */
    val storedCredentials = vm.credentials.collectAsState(initial = null)
    val liveStreams by vm.liveStreams.collectAsState()
    val liveCategories by vm.liveCategories.collectAsState()
    val favoriteLive by vm.favoriteLive.collectAsState(initial = emptySet())
    val recentLive by vm.recentLive.collectAsState(initial = emptyList())
    /**
     * Left as a State so the category and PIN handlers read the current flag when they run, not
     * the value at composition.
     */
    val parentalEnabled = vm.parentalEnabled.collectAsState(initial = false)
    val parentalUnlocked = vm.parentalUnlocked.collectAsState()
    /**
     * Kept as a State so guide rows and the EPG effect read the latest map without the screen
     * being rebuilt around them.
     */
    val epgMap = vm.epgByChannel.collectAsState()
    val player = LocalSharedPlayer.current
    val search = remember { mutableStateOf("") }
    val searchVisible = remember { mutableStateOf(false) }
    /**
     * Restores the last category of the view model; a blank id falls back to the All key.
     */
    val selectedCategory = remember { mutableStateOf(vm.lastLiveCatId.ifBlank { ALL }) }
    /**
     * Set while an adult category waits for the PIN; null means none is pending.
     */
    val pendingAdultCategory = remember { mutableStateOf<String?>(null) }
    /**
     * Category whose first listed channel should start playing; it is a key of the auto-play
     * effect below.
     */
    val categoryPendingAutoPlay = remember { mutableStateOf<String?>(null) }
    val fullscreen = remember { mutableStateOf(false) }
    /**
     * Stays null until the frame Box in liveTvContent has been positioned, which holds back
     * auto-play on entry.
     */
    val videoFrame = remember { mutableStateOf<VideoFrame?>(null) }
    /**
     * Can differ from selectedChannel: stepping moves the selection at once, but the playing id
     * changes only when the debounced play runs.
     */
    val playingChannelId = remember { mutableStateOf<Int?>(null) }
    val selectedChannel = remember { mutableStateOf<LiveStream?>(null) }
    val searchFocusRequester = remember { FocusRequester() }

    /**
     * Reruns whenever the stored credentials change; a null value loads nothing.
     */
    LaunchedEffect(storedCredentials.value) { storedCredentials.value?.let { vm.loadLive(it) } }
    /**
     * Registers ActivePlayerEffect for this player instance and registers it again if the shared
     * player changes.
     */
    DisposableEffect(player) { ActivePlayerEffect(vm, player)(this) }
    // Leaving Live TV stops the channel and re-locks an adult category opened with the PIN.
    DisposableEffect(Unit) { onDispose { player.stop(); vm.lockParental() } }

    /**
     * Nothing is drawn until credentials arrive; the effects above come before this return so they
     * are registered even then.
     */
    val credentials = storedCredentials.value ?: return
    /**
     * A new holder is created only when the credentials change, so handlers read the same State
     * through recompositions.
     */
    val credentialsState = remember(credentials) { mutableStateOf(credentials) }
    /**
     * Read from the view model and recomputed only when categories or streams change.
     */
    val radioCategoryIds = remember(liveCategories, liveStreams) { vm.radioCategoryIds }
    val channels = remember(liveStreams, radioCategoryIds) { liveStreams.filter { it.categoryId !in radioCategoryIds } }
    val categories = remember(liveCategories, radioCategoryIds) {
        // Pairs of category id and display name, in the order the view model gives.
        liveCategories.filter { it.id !in radioCategoryIds }.map { it.id to it.name }
    }
    /**
     * Favourites are stored as strings; a value that is not a number, such as "x", is dropped,
     * while "12" becomes 12.
     */
    val favoriteIds = remember(favoriteLive) { favoriteLive.mapNotNull { it.toIntOrNull() }.toSet() }
    /**
     * Keeps the recent order and drops ids with no non-radio channel, so radio or removed streams
     * never appear here.
     */
    val recentChannels = remember(recentLive, channels) {
        recentLive.mapNotNull { id -> channels.firstOrNull { it.id.toString() == id } }
    }
    /**
     * The selected category and search text are keys by value, so typing or switching category
     * rebuilds the list.
     */
    val filteredChannels = remember(channels, selectedCategory.value, search.value, favoriteIds, recentChannels) {
        // Category filtering comes first, then the search filter applies to whichever list it
        // picked.
        when (selectedCategory.value) {
            ALL -> channels
            FAVORITES -> channels.filter { it.id in favoriteIds }
            // The Recent list keeps its own order rather than the order of the channel list.
            RECENT -> recentChannels
            else -> channels.filter { it.categoryId == selectedCategory.value }
        }.filter { search.value.isBlank() || it.name.contains(search.value.trim(), ignoreCase = true) }
    }
    /**
     * Not remembered: it is looked up again on each recomposition and is null when the playing id
     * is not among the non-radio channels.
     */
    val playingChannel = channels.firstOrNull { it.id == playingChannelId.value }
    // Recently watched channels, one per station, for the fullscreen row.
    val recommendations = remember(recentChannels, playingChannelId.value) {
        // Each station key from RecommendationStationKeySelector keeps its first channel in recent
        // order, and the playing channel is left out.
        recentChannels.filter { it.id != playingChannelId.value }.distinctBy(RecommendationStationKeySelector)
    }

    // A channel opened elsewhere is selected once the list holds it, and plays once the frame is laid out.
    LaunchedEffect(channels) {
        // Only fills an empty selection; when lastLiveStreamId is null no channel id matches, so
        // the selection stays null.
        if (selectedChannel.value == null) selectedChannel.value = channels.firstOrNull { it.id == vm.lastLiveStreamId }
    }
    /**
     * Keyed on whether a frame exists rather than on its bounds, so later layout changes do not
     * restart auto-play.
     */
    LaunchedEffect(videoFrame.value != null, selectedChannel.value) {
        // The first argument tells AutoPlayOnEntry whether a stored channel id exists to resume.
        AutoPlayOnEntry(vm.lastLiveStreamId != null, videoFrame, playingChannelId, selectedChannel, vm, credentialsState, player).run()
    }
    /**
     * Reruns when the list or the pending category changes, so a category picked from the panel
     * can start its first channel once its list is built.
     */
    LaunchedEffect(filteredChannels, categoryPendingAutoPlay.value) {
        AutoPlayFirstChannel(filteredChannels, categoryPendingAutoPlay, selectedCategory, vm, credentialsState, selectedChannel, playingChannelId, player).run()
    }
    // The guide shows the programmes of the listed channels.
    LaunchedEffect(filteredChannels) {
        // At most the first 40 listed channels are requested, skipping those already in the map;
        // with 10 of those 40 loaded, 30 requests go out.
        filteredChannels.take(40).filter { it.id !in epgMap.value }.forEach { vm.loadEpgFor(credentials, it.id) }
    }

    /**
     * Children draw in order, so the background canvas stays behind the content.
     */
    Box(Modifier.fillMaxSize().background(PremiumV2Colors.Background)) {
        // The object itself serves as the draw lambda, so the same instance is passed on every
        // recomposition.
        Canvas(Modifier.fillMaxSize(), onDraw = LiveTvBackgroundDraw)
        // A new bundle is built on each recomposition so its plain values, such as
        // filteredChannels and playingChannel, are current; with brings its BoxScope Content
        // member into scope.
        with(
            LiveTvScreenContent(
                searchFocusRequester, search, navController, categories, selectedCategory, vm, searchVisible,
                parentalEnabled, parentalUnlocked, pendingAdultCategory, categoryPendingAutoPlay, fullscreen,
                filteredChannels, favoriteIds, videoFrame, playingChannelId, selectedChannel, epgMap,
                credentialsState, player, playingChannel, recommendations,
            )
        ) { Content() }
    }
}

/**
 * Forwards every argument to LiveTvBoxContent and invokes it inside this BoxWithConstraintsScope.
 */
@Composable
internal fun BoxWithConstraintsScope.LiveTvScreenV2Content(
    searchFocusRequester: FocusRequester,
    search: MutableState<String>,
    navController: NavController,
    categories: List<Pair<String, String>>,
    selectedCategory: MutableState<String>,
    vm: MainViewModel,
    searchVisible: MutableState<Boolean>,
    parentalEnabled: State<Boolean>,
    parentalUnlocked: State<Boolean>,
    pendingAdultCategory: MutableState<String?>,
    categoryPendingAutoPlay: MutableState<String?>,
    fullscreen: MutableState<Boolean>,
    filteredChannels: List<LiveStream>,
    favoriteIds: Set<Int>,
    videoFrame: MutableState<VideoFrame?>,
    playingChannelId: MutableState<Int?>,
    selectedChannel: MutableState<LiveStream?>,
    epgMap: State<Map<Int, List<EpgEntry>>>,
    credentials: State<XtreamCredentials?>,
    player: SharedPlayerManager,
    playingChannel: LiveStream?,
    fullscreenRecommendations: List<LiveStream>,
) {
    with(
        LiveTvBoxContent(
            searchFocusRequester, search, navController, categories, selectedCategory, vm, searchVisible,
            parentalEnabled, parentalUnlocked, pendingAdultCategory, categoryPendingAutoPlay, fullscreen,
            filteredChannels, favoriteIds, videoFrame, playingChannelId, selectedChannel, epgMap, credentials,
            player, playingChannel, fullscreenRecommendations,
        )
    ) { invoke() }
}

/** Selects [channel], plays it with live recovery and records it as the last and a recent channel. */
internal fun playChannel(
    vm: MainViewModel,
    credentials: State<XtreamCredentials?>,
    selectedChannel: MutableState<LiveStream?>,
    playingChannelId: MutableState<Int?>,
    player: SharedPlayerManager,
    channel: LiveStream,
) {
    // Without credentials the call changes nothing, not even the selection.
    val creds = credentials.value ?: return
    selectedChannel.value = channel
    playingChannelId.value = channel.id
    // Stored on the view model so that returning to the screen resumes this channel.
    vm.lastLiveStreamId = channel.id
    vm.addRecentLive(channel.id)
    // The guide is requested for the channel being played even when other entries are already
    // loaded.
    vm.loadEpgFor(creds, channel.id)
    // The stream URL is built from the server, username and password of the same credentials.
    player.load(channel.streamUrl(creds.server, creds.username, creds.password), enableLiveRecovery = true)
}

/** Moves [delta] places from the playing channel in the list, wrapping round; the last of quick presses plays. */
private fun stepChannel(
    filteredChannels: List<LiveStream>,
    selectedChannelState: MutableState<LiveStream?>,
    vm: MainViewModel,
    credentialsState: State<XtreamCredentials?>,
    playingChannelIdState: MutableState<Int?>,
    player: SharedPlayerManager,
    delta: Int,
) {
    // An empty list makes next and previous do nothing.
    if (filteredChannels.isEmpty()) return
    // Gives -1 when the playing channel is not in the current list, for instance after a category
    // change.
    val current = filteredChannels.indexOfFirst { it.id == playingChannelIdState.value }
    // Stepping wraps round with floorMod: with 5 channels, index 0 and delta -1 gives 4, and index
    // 4 with delta 1 gives 0; a missing playing channel always goes to index 0.
    val target = filteredChannels[if (current < 0) 0 else Math.floorMod(current + delta, filteredChannels.size)]
    // The selection moves at once so the screen follows each press before anything plays.
    selectedChannelState.value = target
    // The target is captured for each press and handed to the view model's debounce for playing.
    vm.debounceChannelChange { playChannel(vm, credentialsState, selectedChannelState, playingChannelIdState, player, target) }
}

/**
 * The lambda captures filteredChannels as passed, so it steps within that list until a new lambda
 * is built.
 */
internal fun playerNext(
    filteredChannels: List<LiveStream>,
    selectedChannelState: MutableState<LiveStream?>,
    vm: MainViewModel,
    credentialsState: State<XtreamCredentials?>,
    playingChannelIdState: MutableState<Int?>,
    player: SharedPlayerManager,
): () -> Unit = { stepChannel(filteredChannels, selectedChannelState, vm, credentialsState, playingChannelIdState, player, 1) }

/**
 * Same as playerNext with a step of -1.
 */
internal fun playerPrevious(
    filteredChannels: List<LiveStream>,
    selectedChannelState: MutableState<LiveStream?>,
    vm: MainViewModel,
    credentialsState: State<XtreamCredentials?>,
    playingChannelIdState: MutableState<Int?>,
    player: SharedPlayerManager,
): () -> Unit = { stepChannel(filteredChannels, selectedChannelState, vm, credentialsState, playingChannelIdState, player, -1) }

internal fun playerChannelSelected(
    vm: MainViewModel,
    credentialsState: State<XtreamCredentials?>,
    selectedChannelState: MutableState<LiveStream?>,
    playingChannelIdState: MutableState<Int?>,
    player: SharedPlayerManager,
): (LiveStream) -> Unit = ChannelSelectedHandler(vm, credentialsState, selectedChannelState, playingChannelIdState, player)

internal fun playerClose(fullscreenState: MutableState<Boolean>): () -> Unit = CloseFullscreenAction(fullscreenState)

internal fun playerFullscreenExit(fullscreenState: MutableState<Boolean>): () -> Unit = ExitFullscreenAction(fullscreenState)

/**
 * Reads the flag when invoked, so each press picks the direction from the state at that moment.
 */
internal fun playerToggleFullscreen(fullscreenState: MutableState<Boolean>): () -> Unit = {
    if (fullscreenState.value) ExitFullscreenAction(fullscreenState)() else EnterFullscreenAction(fullscreenState)()
}

/**
 * The returned handler holds the State objects, so parental flags and search are read when a
 * category is picked.
 */
internal fun categorySelected(
    categories: List<Pair<String, String>>,
    vm: MainViewModel,
    searchState: MutableState<String>,
    searchVisibleState: MutableState<Boolean>,
    parentalEnabledState: State<Boolean>,
    parentalUnlockedState: State<Boolean>,
    pendingAdultCategoryState: MutableState<String?>,
    selectedCategoryState: MutableState<String>,
    categoryPendingAutoPlayState: MutableState<String?>,
): (String) -> Unit = CategorySelectionHandler(
    categories, vm, searchState, searchVisibleState, parentalEnabledState, parentalUnlockedState,
    pendingAdultCategoryState, selectedCategoryState, categoryPendingAutoPlayState,
)

/** The category panel has no close control of its own: it hides with fullscreen. */
internal fun closeCategoryPanel(): () -> Unit = NoOpAction

internal fun pinDialogDismiss(pendingAdultCategoryState: MutableState<String?>): () -> Unit =
    ClearAdultCategoryAction(pendingAdultCategoryState)

/**
 * The returned callback takes a String and a Boolean result callback, both passed on to
 * ParentalUnlockHandler.
 */
internal fun pinDialogConfirm(
    vm: MainViewModel,
    categoryName: String,
    selectedCategoryState: MutableState<String>,
    categoryPendingAutoPlayState: MutableState<String?>,
): (String, (Boolean) -> Unit) -> Unit = ParentalUnlockHandler(vm, categoryName, selectedCategoryState, categoryPendingAutoPlayState)

/** Hides the search field (clearing its text) or shows it. */
internal fun searchToggle(searchVisibleState: MutableState<Boolean>, searchState: MutableState<String>): () -> Unit = {
    if (searchVisibleState.value) searchState.value = ""
    searchVisibleState.value = !searchVisibleState.value
}

internal fun searchTextChange(searchState: MutableState<String>): (String) -> Unit = { searchState.value = it }

/**
 * Supplies the text field's decoration box, with horizontal padding that depends on the compact
 * flag.
 */
internal fun searchFieldDecoration(
    isCompactTv: Boolean,
    searchState: MutableState<String>,
): @Composable (@Composable () -> Unit) -> Unit = { innerTextField ->
    Box(Modifier.fillMaxSize().padding(horizontal = if (isCompactTv) 12.dp else 16.dp), contentAlignment = Alignment.CenterStart) {
        // Only an empty string shows the hint; a single space hides it.
        if (searchState.value.isEmpty()) {
            Text(tr("Rechercher une chaîne…", "Search a channel…"), color = PremiumV2Colors.textMuted, fontSize = if (isCompactTv) 10.sp else 12.sp)
        }
        // Drawn after the hint so the field sits above it in the Box.
        innerTextField()
    }
}

internal fun navigateBackAction(navController: NavController): () -> Unit = { navController.safeBack() }

internal fun embeddedBoundsModifier(frame: VideoFrame): (Density) -> IntOffset = EmbeddedBoundsOffset(frame)

/** Share of the programme airing now that has elapsed, 0 without one. */
internal fun currentProgress(entry: EpgEntry?): Float {
    // A null entry or a missing start gives 0.
    val start = entry?.startMillisValue ?: return 0f
    val stop = entry.stopMillisValue ?: return 0f
    // A zero or negative duration gives 0 rather than dividing by it.
    if (stop <= start) return 0f
    // From 10:00 to 11:00 at 10:15 this gives 0.25; before the start it clamps to 0 and after the
    // stop to 1.
    return ((System.currentTimeMillis() - start).toFloat() / (stop - start)).coerceIn(0f, 1f)
}

/** Station name without quality tags or punctuation, so "TF1 HD" and "TF1 FHD" share "tf1". */
internal fun recommendationStationKey(name: String): String =
    name.lowercase(Locale.ROOT)
        .replace(Regex("\\b(uhd|fhd|hd|sd|4k|hevc)\\b"), " ")
        .filter { it.isLetterOrDigit() }

@Composable
internal fun CategoryPanel(
    categories: List<Pair<String, String>>,
    selectedCategory: String,
    onCategorySelected: (String) -> Unit,
    onCloseCategories: () -> Unit,
    panelVisible: Boolean,
    isCompactTv: Boolean,
    modifier: Modifier = Modifier,
) {
    // Returning early drops the remembered list state and focus requester, so they start fresh
    // each time the panel reappears.
    if (!panelVisible) return
    val listState = rememberLazyListState()
    val initialFocus = remember { FocusRequester() }
    // The panel content is rebuilt only when one of these keys changes; the list state and focus
    // requester keep the same instances.
    val content = remember(categories, selectedCategory, isCompactTv, onCategorySelected) {
        CategoryPanelContent(isCompactTv, listState, categories, selectedCategory, initialFocus, onCategorySelected)
    }
    // The content lambda runs with this BoxWithConstraintsScope, so it can measure against the
    // panel's size.
    BoxWithConstraints(modifier.clip(RoundedCornerShape(12.dp)).background(PremiumV2Colors.Panel)) { content(this) }
}

@Composable
internal fun CategoryRow(
    label: String,
    key: String,
    selected: String,
    compact: Boolean,
    focusRequester: FocusRequester?,
    onSelect: (String) -> Unit,
) {
    // Matches by key, so the virtual keys highlight their rows the same way real category ids do.
    val isSelected = key == selected
    // The focus requester is attached only when one is given, so only that row can take the
    // initial focus.
    Text(
        label,
        color = if (isSelected) Color.White else PremiumV2Colors.textSecondary,
        fontSize = if (compact) 9.sp else 11.sp,
        fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Normal,
        maxLines = 1,
        overflow = TextOverflow.Ellipsis,
        modifier = Modifier
            .fillMaxWidth()
            .height(if (compact) 25.dp else 31.dp)
            .clip(RoundedCornerShape(8.dp))
            .background(if (isSelected) PremiumV2Colors.purple.copy(alpha = 0.46f) else Color.Transparent)
            .then(if (focusRequester != null) Modifier.focusRequester(focusRequester) else Modifier)
            .clickable { onSelect(key) }
            .padding(horizontal = 10.dp, vertical = if (compact) 5.dp else 7.dp),
    )
}

@Composable
internal fun CornerTopBar(
    isCompactTv: Boolean,
    searchVisible: Boolean,
    onToggleSearch: () -> Unit,
    onExit: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val size = if (isCompactTv) 30.dp else 38.dp
    // Buttons are packed to the end of the row.
    Row(modifier.padding(top = 4.dp), horizontalArrangement = Arrangement.End, verticalAlignment = Alignment.CenterVertically) {
        IconButton(onClick = onToggleSearch, modifier = Modifier.size(size)) {
            // While search is open this button shows Close, so two Close icons appear, told apart
            // only by tint and description.
            Icon(if (searchVisible) Icons.Default.Close else Icons.Default.Search, tr("Rechercher", "Search"), tint = Color.White)
        }
        IconButton(onClick = onExit, modifier = Modifier.size(size)) {
            Icon(Icons.Default.Close, tr("Quitter", "Exit"), tint = PremiumV2Colors.textSecondary)
        }
    }
}

/**
 * The channel area: the frame the player is laid over and the playing channel's now/next with its
 * favourite toggle, then the guide of the listed channels on a shared three-hour timeline.
 */
internal fun liveTvContent(
    spacing: Dp,
    isCompactTv: Boolean,
    filteredChannels: List<LiveStream>,
    favoriteIds: Set<Int>,
    vm: MainViewModel,
    videoFrameState: MutableState<VideoFrame?>,
    playingChannelIdState: MutableState<Int?>,
    selectedChannelState: MutableState<LiveStream?>,
    epgMapState: State<Map<Int, List<EpgEntry>>>,
    searchVisibleState: MutableState<Boolean>,
    selectedCategoryState: MutableState<String>,
    searchState: MutableState<String>,
    fullscreenState: MutableState<Boolean>,
    credentialsState: State<XtreamCredentials?>,
    player: SharedPlayerManager,
): @Composable BoxWithConstraintsScope.() -> Unit = {
    val compact = isCompactTv
    val areaHeight = maxHeight
    val onSelected = remember(filteredChannels) { ChannelSelectedHandler(vm, credentialsState, selectedChannelState, playingChannelIdState, player) }
    val horizontalState = rememberScrollState()
    val minuteWidth = if (compact) 3.dp else 4.dp
    val durationMinutes = 180
    val timelineStart = remember { System.currentTimeMillis() / 1_800_000L * 1_800_000L - 1_800_000L }
    Column(Modifier.fillMaxSize(), verticalArrangement = Arrangement.spacedBy(spacing)) {
        // Takes 45% of the height from BoxWithConstraints, leaving the rest to the guide.
        Row(Modifier.fillMaxWidth().height(areaHeight * 0.45f), horizontalArrangement = Arrangement.spacedBy(spacing)) {
            // The Box is empty and only measured; with weights 1.6 to 1 it gets about 62% of the
            // row width for the player frame.
            Box(Modifier.weight(1.6f).fillMaxHeight().onGloballyPositioned(VideoFrameTracker(videoFrameState)))
            val channel = selectedChannelState.value
            // A channel with no guide entries gives an empty list, sorted by start time.
            val entries = channel?.let { epgMapState.value[it.id] }.orEmpty().sortedBy { it.startTimestamp }
            // Is -1 when no entry is airing.
            val now = entries.indexOfFirst { it.isCurrentlyAiring }
            Column(Modifier.weight(1f).fillMaxHeight().padding(top = if (compact) 40.dp else 48.dp)) {
                if (channel != null) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text(channel.name, color = Color.White, fontSize = if (compact) 12.sp else 15.sp, fontWeight = FontWeight.Bold, maxLines = 1, modifier = Modifier.weight(1f))
                        val fav = channel.id in favoriteIds
                        // ToggleFavoriteChannel acts on the selected channel held by the State
                        // when clicked.
                        IconButton(onClick = ToggleFavoriteChannel(selectedChannelState, vm)) {
                            Icon(
                                if (fav) Icons.Default.Favorite else Icons.Default.FavoriteBorder,
                                if (fav) tr("Retirer des favoris", "Remove from favorites") else tr("Ajouter aux favoris", "Add to favorites"),
                                tint = if (fav) Color(0xFFFF4D6D) else PremiumV2Colors.textMuted,
                            )
                        }
                    }
                    // Now shows only for an airing entry, and Next only for the entry after it;
                    // takeIf matters because with now at -1, getOrNull(0) would otherwise return
                    // the first entry as Next.
                    listOfNotNull(entries.getOrNull(now)?.let { tr("Maintenant", "Now") to it }, entries.getOrNull(now + 1)?.takeIf { now >= 0 }?.let { tr("Ensuite", "Next") to it })
                        .forEach { (label, entry) ->
                            Text("$label · ${entry.startTimeFormatted} ${entry.title}", color = PremiumV2Colors.textSecondary, fontSize = if (compact) 9.sp else 11.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
                        }
                }
            }
        }
        // The message sits above the list, which is still composed but empty.
        if (filteredChannels.isEmpty()) {
            Text(
                if (searchState.value.isNotBlank()) tr("Aucune chaîne trouvée", "No channel found") else tr("Aucune chaîne", "No channels"),
                color = PremiumV2Colors.textMuted, fontSize = 12.sp,
            )
        }
        // The guide list takes all height left below the top row and the message.
        LazyColumn(Modifier.weight(1f).fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(3.dp)) {
            // Keys are channel ids, so rows keep their state when the list changes, and LazyColumn
            // needs them unique. The window starts half an hour before the current half hour, so
            // at 14:47 it runs from 14:00 to 17:00, and it is remembered, so it does not move
            // while the screen stays open.
            items(filteredChannels.size, key = { filteredChannels[it].id }) { index ->
                UnifiedTvGuideRow(
                    stream = filteredChannels[index],
                    epgMap = epgMapState.value,
                    rowHeight = if (compact) 38.dp else 48.dp,
                    bufferedStartMillis = timelineStart,
                    bufferedEndMillis = timelineStart + durationMinutes * 60_000L,
                    favoriteIds = favoriteIds,
                    selectedId = playingChannelIdState.value,
                    channelWidth = if (compact) 130.dp else 170.dp,
                    epgAccent = PremiumV2Colors.purple,
                    epgAccentBright = PremiumV2Colors.purpleBright,
                    onFavorite = { vm.toggleFavoriteLive(it.id) },
                    onSelected = onSelected,
                    compact = compact,
                    horizontalState = horizontalState,
                    timelineWidth = minuteWidth * durationMinutes,
                    firstVisibleTick = 0,
                    lastVisibleTick = durationMinutes / 30,
                    minuteWidth = minuteWidth,
                    timelineStart = timelineStart,
                    timelineDurationMinutes = durationMinutes,
                )
            }
        }
    }
}
