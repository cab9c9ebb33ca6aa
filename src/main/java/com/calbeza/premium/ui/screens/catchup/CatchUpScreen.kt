/*
 * Renders a catch-up browser in three panels. Streams that report an archive are filtered by
 * category and by search, and the selected channel's finished programmes are listed; choosing one
 * replaces the whole screen with a player on a catch-up URL. CatchUpScreen owns all selection
 * state and derives channels, categories, visible channels and programmes in keyed remember
 * blocks, so each is rebuilt only when its inputs change. Effects repair the selection whenever
 * those lists change and start a programme load for each newly selected channel. The private
 * composables below hold only focus, scroll and clock state and report clicks back through
 * callbacks that write into the screen's state.
 */
package com.calbeza.premium.ui.screens.catchup

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.NotificationsNone
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Replay
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.calbeza.premium.data.models.EpgEntry
import com.calbeza.premium.data.models.LiveStream
import com.calbeza.premium.data.models.XtreamCredentials
import com.calbeza.premium.ui.premium.components.PremiumBackground
import com.calbeza.premium.ui.i18n.tr
import com.calbeza.premium.ui.i18n.appLocale
import com.calbeza.premium.ui.navigation.Screen
import com.calbeza.premium.ui.premium.components.ExpandablePremiumMenu
import com.calbeza.premium.ui.premium.theme.PremiumV2Colors
import com.calbeza.premium.ui.screens.player.PlayerScreen
import com.calbeza.premium.viewmodels.MainViewModel
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.delay

/**
 * Sentinel category id meaning no category filter. It is also the id of the first rail entry, so a
 * real category id equal to it would be dropped by the final distinctBy in the category list.
 */
private const val ALL = "__all__"
private val CatchPurple = Color(0xFF7650E8)
private val CatchPanel = Color(0xD90A1421)
internal val CatchMuted = Color(0xFF8C94A5)

@Composable
fun CatchUpScreen(
    navController: NavController,
    vm: MainViewModel
) {
    val entireList = tr("Toutes les chaînes", "All channels")
    val fallbackChannel = tr("Chaîne", "Channel")

    // Programme loading and playback both do nothing until credentials arrive.
    val creds by vm.credentials.collectAsState(initial = null)
    val liveStreams by vm.liveStreams.collectAsState()
    val liveCategories by vm.liveCategories.collectAsState()
    val catchupPrograms by vm.catchupPrograms.collectAsState()
    val epgByChannel by vm.epgByChannel.collectAsState()
    val loadingCatchup by vm.isLoadingCatchup.collectAsState()

    // Category, channel and search survive recreation through rememberSaveable. catchupPlaying
    // uses plain remember, so an open player is not restored when saved state is used.
    var selectedCategory by rememberSaveable { mutableStateOf(ALL) }
    var selectedChannelId by rememberSaveable { mutableStateOf<Int?>(null) }
    var search by rememberSaveable { mutableStateOf("") }
    var showSearch by rememberSaveable { mutableStateOf(false) }
    var catchupPlaying by remember { mutableStateOf<Pair<LiveStream, EpgEntry>?>(null) }
    // Home lets the live lists go, so they are loaded again here (from the cache when it is fresh)
    LaunchedEffect(creds) { creds?.let { vm.loadLive(it) } }

    // Keeps only streams with tvArchive above zero, one per id, and normalises each one. A blank
    // name becomes the fallback label plus the id (for example "Channel 42"), a blank logo or
    // epgId becomes null, and a null categoryId becomes an empty string, so later filters can
    // compare ids without null checks.
    val channels = remember(liveStreams, fallbackChannel) {
        liveStreams
            .filterNotNull()
            .filter { it.tvArchive > 0 }
            .distinctBy { it.id }
            .map { channel ->
                val branchName = channel.name.orEmpty().ifBlank { fallbackChannel + " " + channel.id }
                channel.copy(
                    name = branchName,
                    logo = channel.logo.orEmpty().ifBlank { null },
                    categoryId = channel.categoryId.orEmpty(),
                    epgId = channel.epgId.orEmpty().ifBlank { null }
                )
            }
    }

    // Builds the category rail. ALL always comes first, followed by live categories with a
    // non-blank id that at least one archived channel uses, kept in the order the categories
    // arrive. A blank name falls back to the id. Example: channels in categories 3 and 7, with
    // categories 1, 3 and 7 listed, give the rail All, 3, 7.
    val categories = remember(channels, liveCategories, entireList) {
        val ids = channels.mapNotNull { it.categoryId?.takeIf { id -> id.isNotBlank() } }.toSet()
        val allBox = mutableListOf(SimpleCategory(id = ALL, name = entireList))
        liveCategories
            .filterNotNull()
            .map { SimpleCategory(it.id.orEmpty(), it.name.orEmpty()) }
            .filter { it.id.isNotBlank() && it.id in ids }
            .distinctBy { it.id }
            .forEach { category ->
                allBox.add(category.copy(name = category.name.ifBlank { category.id }))
            }
        allBox.distinctBy { it.id }
    }

    // If the category list changes and the saved selection is no longer in it, for example a
    // restored id whose channels disappeared, the filter falls back to ALL.
    LaunchedEffect(categories) {
        if (categories.none { c -> c.id == selectedCategory }) {
            selectedCategory = ALL
        }
    }

    // A channel is visible when it matches the selected category (or ALL is selected) and, for a
    // non-blank search, its name contains the trimmed query ignoring case. A query of "  news "
    // matches "World News 24".
    val visibleChannels = remember(channels, selectedCategory, search) {
        channels.filter { channel ->
            (selectedCategory == ALL || channel.categoryId == selectedCategory) &&
                (search.isBlank() || channel.name.orEmpty().contains(search.trim(), ignoreCase = true))
        }
    }

    // Keeps a channel selected while any channel is visible. If nothing is selected, or the
    // selection was filtered out, the first visible channel is chosen, or null when the list is
    // empty. Writing selectedChannelId restarts this effect, but the second pass finds a valid
    // selection and changes nothing.
    LaunchedEffect(visibleChannels, selectedChannelId) {
        if (selectedChannelId == null || visibleChannels.none { c -> c.id == selectedChannelId }) {
            selectedChannelId = visibleChannels.firstOrNull()?.id
        }
    }

    // Null whenever the selected id is not among the visible channels. This holds briefly until
    // the effect above corrects the selection.
    val currentChannel = remember(visibleChannels, selectedChannelId) {
        visibleChannels.firstOrNull { it.id == selectedChannelId }
    }

    // Only programmes that have already ended can be replayed; newest first.
    val programs = remember(selectedChannelId, catchupPrograms, epgByChannel) {
        // Uses catchupPrograms for the channel and falls back to its plain EPG entries only when
        // that list is missing or empty. Sorting newest first before distinctBy keeps one entry
        // per start time. That matters because start time is the list key in SimpleProgramList. At
        // most 150 entries are kept.
        selectedChannelId?.let { channelId ->
            val source = catchupPrograms[channelId].orEmpty().ifEmpty { epgByChannel[channelId].orEmpty() }
            // Epoch seconds. The time is read only when an input of this remember changes, so a
            // show that ends while the screen is open appears after the next recomputation.
            val now = System.currentTimeMillis() / 1000
            source.asSequence().filterNotNull().filter { entry ->
                entry.startTimestamp > 0 && entry.stopTimestamp in 1..now
            }.sortedByDescending { it.startTimestamp }
                .distinctBy { it.startTimestamp }
                .take(150)
                .toList()
        }.orEmpty()
    }

    // A request is made when the selection changes, and again when credentials arrive after it.
    LaunchedEffect(selectedChannelId, creds) {
        val channel = currentChannel ?: return@LaunchedEffect
        creds?.let { vm.loadCatchupPrograms(it, channel.id) }
    }

    // While a programme is chosen, the player takes over and the early return skips the browser,
    // including the BackHandler below. The URL is built from the server, username, password and
    // the programme's start and stop timestamps. Closing the player clears catchupPlaying; the
    // selection state held here is unchanged.
    catchupPlaying?.let { (channel, program) ->
        val credentials = creds
        // Without credentials the chosen pair stays set, but the browser is shown instead of the
        // player.
        if (credentials != null) {
            PlayerScreen(
                channel.catchupUrl(
                    credentials.server,
                    credentials.username,
                    credentials.password,
                    program.startTimestamp,
                    program.stopTimestamp
                ),
                channel.name.orEmpty() + " · " + program.title,
                channel.logo,
                isLive = false,
                onBack = { catchupPlaying = null }
            )
            return
        }
    }

    // Enabled only while the search field is open. Back first closes search and clears the query;
    // otherwise Back falls through to the default handler.
    BackHandler(showSearch) {
        search = ""
        showSearch = false
    }

    val configuration = LocalConfiguration.current
    // The layout is compact when the width is below 900dp or the height is below 500dp. A 960x540
    // screen is regular and an 800x600 screen is compact. Every spacing, font and panel width
    // below follows this flag.
    val compact = configuration.screenWidthDp < 900 || configuration.screenHeightDp < 500
    val gap = if (compact) 6.dp else 10.dp

    PremiumBackground {
        Row(modifier = Modifier.fillMaxSize()) {
            ExpandablePremiumMenu(
                navController = navController,
                currentRoute = Screen.CatchUp.route,
                compact = compact
            )

            Column(
                modifier = Modifier
                    .fillMaxHeight()
                    .weight(1f)
                    .padding(start = gap, end = gap, bottom = gap)
            ) {
                // Closing search with the toggle also clears the query, matching the BackHandler,
                // so hidden text never keeps filtering the channels.
                CatchHeader(
                    compact = compact,
                    searchVisible = showSearch,
                    search = search,
                    onSearchChange = { search = it },
                    onToggleSearch = {
                        showSearch = !showSearch
                        if (!showSearch) search = ""
                    },
                    onProfile = { navController.navigate(Screen.Profile.route) },
                    onBack = { navController.popBackStack() }
                )

                // The empty state depends on channels, not visibleChannels. A search or category
                // with no match still shows all three panels with an empty channel list.
                if (channels.isEmpty()) {
                    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                        Column(horizontalAlignment = Alignment.CenterHorizontally) {
                            Icon(Icons.Default.Replay, null, Modifier.size(52.dp), CatchPurple)
                            Spacer(Modifier.height(10.dp))
                            Text(
                                tr("Aucune chaîne Catch-up disponible", "No Catch-up channel available"),
                                color = Color.White,
                                fontWeight = FontWeight.Bold
                            )
                            Text(
                                tr(
                                    "Votre abonnement ne propose peut-être pas le Replay.",
                                    "Your subscription may not include Catch-up."
                                ),
                                color = CatchMuted,
                                fontSize = 12.sp
                            )
                        }
                    }
                } else {
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .weight(1f),
                        horizontalArrangement = Arrangement.spacedBy(gap)
                    ) {
                        SimpleCategoryList(
                            categories = categories,
                            selectedId = selectedCategory,
                            compact = compact,
                            onSelect = { selectedCategory = it },
                            modifier = Modifier
                                .width(if (compact) 135.dp else 195.dp)
                                .fillMaxHeight()
                        )

                        SimpleChannelList(
                            channels = visibleChannels,
                            selectedId = selectedChannelId,
                            compact = compact,
                            onSelect = { selectedChannelId = it.id },
                            modifier = Modifier
                                .width(if (compact) 165.dp else 240.dp)
                                .fillMaxHeight()
                        )

                        // onPlay can run only from rows that SimpleProgramList draws after its
                        // null check on channel, which is currentChannel. It therefore always runs
                        // with a non-null channel.
                        SimpleProgramList(
                            channel = currentChannel,
                            programs = programs,
                            loading = loadingCatchup,
                            compact = compact,
                            onPlay = { catchupPlaying = currentChannel!! to it },
                            modifier = Modifier
                                .weight(1f)
                                .fillMaxHeight()
                        )
                    }
                }
            }
        }
    }
}

/**
 * Top bar with back, title, optional search field and toggle, a clock and a profile button.
 * Visibility and text of the search field are owned by the caller; only the clock state lives
 * here.
 */
@Composable
private fun CatchHeader(
    compact: Boolean,
    searchVisible: Boolean,
    search: String,
    onSearchChange: (String) -> Unit,
    onToggleSearch: () -> Unit,
    onProfile: () -> Unit,
    onBack: () -> Unit
) {
    var currentDate by remember { mutableStateOf(Date()) }
    // The loop lives as long as the header stays in composition and is cancelled with it. The
    // minute shown can lag the real time by up to 30 seconds.
    LaunchedEffect(Unit) {
        while (true) {
            currentDate = Date()
            delay(30_000L)
        }
    }
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(if (compact) 48.dp else 64.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        IconButton(onClick = onBack, modifier = Modifier.size(if (compact) 30.dp else 42.dp)) {
            Icon(Icons.Default.ArrowBack, null, tint = Color.White)
        }
        Text(
            tr("REPLAY & CATCH-UP", "REPLAY & CATCH-UP"),
            color = Color.White,
            fontSize = if (compact) 16.sp else 21.sp,
            fontWeight = FontWeight.ExtraBold
        )

        Spacer(Modifier.weight(1f))

        if (searchVisible) {
            TextField(
                value = search,
                onValueChange = onSearchChange,
                textStyle = LocalTextStyle.current.copy(fontSize = if (compact) 11.sp else 13.sp),
                placeholder = {
                    Text(
                        tr("Rechercher une chaîne", "Search channels"),
                        fontSize = if (compact) 10.sp else 12.sp,
                        maxLines = 1
                    )
                },
                leadingIcon = { Icon(Icons.Default.Search, null) },
                singleLine = true,
                shape = RoundedCornerShape(23.dp),
                colors = TextFieldDefaults.colors(
                    focusedTextColor = Color.White,
                    unfocusedTextColor = Color.White,
                    focusedContainerColor = Color(0xD00A1020),
                    unfocusedContainerColor = Color(0xD00A1020),
                    focusedIndicatorColor = Color.Transparent,
                    unfocusedIndicatorColor = Color.Transparent
                ),
                modifier = Modifier
                    .width(if (compact) 180.dp else 255.dp)
                    .height(if (compact) 40.dp else 46.dp)
            )
            Spacer(Modifier.width(if (compact) 3.dp else 6.dp))
        }

        IconButton(onClick = onToggleSearch, modifier = Modifier.size(if (compact) 34.dp else 42.dp)) {
            Icon(
                if (searchVisible) Icons.Default.Close else Icons.Default.Search,
                null,
                tint = Color.White
            )
        }

        Spacer(Modifier.width(if (compact) 2.dp else 5.dp))
        Icon(
            Icons.Default.NotificationsNone,
            null,
            Modifier.size(if (compact) 20.dp else 23.dp),
            Color.White
        )

        Spacer(Modifier.width(if (compact) 8.dp else 13.dp))
        Column(horizontalAlignment = Alignment.End) {
            // The time uses the device default locale, while the date line below formats with
            // appLocale().
            Text(
                SimpleDateFormat("HH:mm", Locale.getDefault()).format(currentDate),
                color = Color.White,
                fontSize = if (compact) 14.sp else 18.sp,
                fontWeight = FontWeight.Bold
            )
            Text(
                SimpleDateFormat("EEE. d MMM.", appLocale()).format(currentDate),
                color = Color.White.copy(alpha = 0.68f),
                fontSize = if (compact) 8.sp else 10.sp
            )
        }

        Spacer(Modifier.width(if (compact) 8.dp else 13.dp))
        Box(
            modifier = Modifier
                .size(if (compact) 34.dp else 42.dp)
                .clip(CircleShape)
                .background(PremiumV2Colors.purple)
                .clickable(onClick = onProfile),
            contentAlignment = Alignment.Center
        ) {
            Icon(
                Icons.Default.Person,
                null,
                Modifier.size(if (compact) 19.dp else 23.dp),
                tint = Color.White
            )
        }
    }
}

/**
 * Category rail with its own scroll state. Only the row of the selected category receives the
 * focus requester, so only that row can take the initial focus.
 */
@Composable
private fun SimpleCategoryList(
    categories: List<SimpleCategory>,
    selectedId: String,
    compact: Boolean,
    onSelect: (String) -> Unit,
    modifier: Modifier = Modifier
) {
    val state = rememberLazyListState()
    val focus = remember { FocusRequester() }
    var focused by remember { mutableStateOf(false) }

    // Scroll to the selected category and give it focus once on first display.
    LaunchedEffect(categories, selectedId) {
        // indexOfFirst returns -1 when the selection is not listed, and then the rail neither
        // scrolls nor requests focus. The screen's own effect soon resets the selection to ALL,
        // which restarts this effect.
        val index = categories.indexOfFirst { it.id == selectedId }
        if (index >= 0) {
            state.scrollToItem(index)
            // focused tracks only whether the initial request succeeded, not live focus. A failed
            // attempt is retried on the next change of categories or selection; after one success,
            // later changes only scroll. The 90 ms delay lets the scrolled row compose and attach
            // the requester, and runCatching turns any exception from requesting focus into false.
            if (!focused) {
                delay(90)
                focused = runCatching { focus.requestFocus() }.isSuccess
            }
        }
    }

    Column(
        modifier = modifier
            .clip(RoundedCornerShape(10.dp))
            .background(CatchPanel)
            .padding(6.dp)
    ) {
        Text(
            tr("CATÉGORIES", "CATEGORIES"),
            Modifier.padding(6.dp),
            color = CatchMuted,
            fontSize = if (compact) 9.sp else 11.sp,
            fontWeight = FontWeight.Bold
        )
        LazyColumn(
            state = state,
            verticalArrangement = Arrangement.spacedBy(3.dp)
        ) {
            items(categories, key = { it.id }) { category ->
                FocusRow(
                    selected = category.id == selectedId,
                    compact = compact,
                    initialFocusRequester = if (category.id == selectedId) focus else null,
                    onClick = { onSelect(category.id) },
                    content = {
                        Text(
                            category.name,
                            Modifier.weight(1f),
                            color = Color.White,
                            fontSize = if (compact) 11.sp else 13.sp,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis
                        )
                    }
                )
            }
        }
    }
}

/**
 * Channel panel. Unlike the category rail it keeps no scroll state and requests no focus, so its
 * rows are focusable and clickable but none gets focus on its own.
 */
@Composable
private fun SimpleChannelList(
    channels: List<LiveStream>,
    selectedId: Int?,
    compact: Boolean,
    onSelect: (LiveStream) -> Unit,
    modifier: Modifier = Modifier
) {
    Column(
        modifier = modifier
            .clip(RoundedCornerShape(10.dp))
            .background(CatchPanel)
            .padding(6.dp)
    ) {
        Text(
            tr("CHAÎNES REPLAY", "CATCH-UP CHANNELS"),
            Modifier.padding(6.dp),
            color = CatchMuted,
            fontSize = if (compact) 9.sp else 11.sp,
            fontWeight = FontWeight.Bold
        )
        LazyColumn(
            verticalArrangement = Arrangement.spacedBy(3.dp)
        ) {
            // Keys are stream ids, kept unique by distinctBy in CatchUpScreen. LazyColumn rejects
            // duplicate keys.
            items(channels, key = { it.id }) { channel ->
                FocusRow(
                    selected = channel.id == selectedId,
                    compact = compact,
                    onClick = { onSelect(channel) },
                    content = {
                        Text(
                            channel.name.orEmpty(),
                            Modifier.weight(1f),
                            color = Color.White,
                            fontSize = if (compact) 11.sp else 13.sp,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis
                        )
                    }
                )
            }
        }
    }
}

/**
 * The title shows the channel name, or a generic heading when the channel or its name is missing
 * or blank.
 */
@Composable
private fun SimpleProgramList(
    channel: LiveStream?,
    programs: List<EpgEntry>,
    loading: Boolean,
    compact: Boolean,
    onPlay: (EpgEntry) -> Unit,
    modifier: Modifier = Modifier
) {
    Column(
        modifier = modifier
            .clip(RoundedCornerShape(10.dp))
            .background(CatchPanel)
            .padding(if (compact) 8.dp else 12.dp)
    ) {
        Text(
            channel?.name.takeIf { !it.isNullOrBlank() } ?: tr("PROGRAMMES DISPONIBLES", "AVAILABLE PROGRAMS"),
            color = Color.White,
            fontSize = if (compact) 13.sp else 17.sp,
            fontWeight = FontWeight.Bold,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
        Spacer(Modifier.height(if (compact) 6.dp else 10.dp))

        // Branch order decides what shows. No channel wins over everything. The spinner shows only
        // while loading with nothing to list, so a reload with programmes already present keeps
        // the list visible. The empty message appears only once loading has ended.
        when {
            channel == null -> Box(
                Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center
            ) {
                Text(tr("Sélectionnez une chaîne", "Select a channel"), color = CatchMuted)
            }

            loading && programs.isEmpty() -> Box(
                Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center
            ) {
                CircularProgressIndicator(color = CatchPurple)
            }

            programs.isEmpty() -> Box(
                Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    tr("Aucun programme Replay disponible", "No Catch-up program available"),
                    color = CatchMuted
                )
            }

            else -> LazyColumn(verticalArrangement = Arrangement.spacedBy(if (compact) 5.dp else 8.dp)) {
                // startTimestamp is unique here because CatchUpScreen removes duplicate start
                // times before passing the list.
                items(programs, key = { it.startTimestamp }) { program ->
                    ProgramRow(
                        program = program,
                        compact = compact,
                        onPlay = { onPlay(program) }
                    )
                }
            }
        }
    }
}

/**
 * clickable and focusable share one interaction source, so D-pad focus turns the background purple
 * at 55% alpha and unfocused rows get a faint 5% white. With indication set to null there is no
 * ripple, so the background is the only feedback.
 */
@Composable
internal fun ProgramRow(program: EpgEntry, compact: Boolean, onPlay: () -> Unit) {
    val interaction = remember { MutableInteractionSource() }
    val focused by interaction.collectIsFocusedAsState()
    val (tint, alpha) = if (focused) CatchPurple to 0.55f else Color.White to 0.05f

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(if (compact) 52.dp else 68.dp)
            .clip(RoundedCornerShape(7.dp))
            .background(tint.copy(alpha = alpha))
            .clickable(interactionSource = interaction, indication = null, onClick = onPlay)
            .focusable(interactionSource = interaction)
            .padding(horizontal = if (compact) 8.dp else 12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Column(Modifier.weight(1f)) {
            Text(
                program.title,
                color = Color.White,
                fontSize = if (compact) 10.sp else 13.sp,
                fontWeight = FontWeight.SemiBold,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
            // The subtitle is the day label from formatDate, a bullet, then the entry's
            // preformatted start and end times joined by a dash.
            Text(
                formatDate(program.startTimestamp) + "  •  " + program.startTimeFormatted + " - " + program.endTimeFormatted,
                color = CatchMuted,
                fontSize = if (compact) 9.sp else 10.sp,
                maxLines = 1
            )
        }
        Icon(
            Icons.Default.PlayArrow,
            null,
            Modifier.size(if (compact) 20.dp else 28.dp),
            Color.White
        )
    }
}

/**
 * Shared row for categories and channels. Selected gives 78% purple whether focused or not,
 * focused alone gives 45%, and anything else is transparent. The optional requester is added ahead
 * of focusable in the chain, so requesting focus on it targets this row's focus node.
 */
@Composable
internal fun FocusRow(
    selected: Boolean,
    compact: Boolean,
    initialFocusRequester: FocusRequester? = null,
    onClick: () -> Unit,
    content: @Composable RowScope.() -> Unit
) {
    val interaction = remember { MutableInteractionSource() }
    val focused by interaction.collectIsFocusedAsState()
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(if (compact) 38.dp else 49.dp)
            .then(if (initialFocusRequester != null) Modifier.focusRequester(initialFocusRequester) else Modifier)
            .clip(RoundedCornerShape(6.dp))
            .background(
                if (selected || focused) CatchPurple.copy(alpha = if (selected) 0.78f else 0.45f)
                else Color.Transparent
            )
            .clickable(interactionSource = interaction, indication = null, onClick = onClick)
            .focusable(interactionSource = interaction)
            .padding(horizontal = if (compact) 7.dp else 10.dp),
        verticalAlignment = Alignment.CenterVertically,
        content = content
    )
}

/**
 * Converts epoch seconds to a short weekday, day and month label; multiplying by 1000 gives the
 * milliseconds Date expects. Zero or negative timestamps return an empty string.
 */
@Composable
private fun formatDate(timestamp: Long): String {
    if (timestamp <= 0L) return ""
    return SimpleDateFormat("EEE d MMM", appLocale()).format(Date(timestamp * 1000L))
}
