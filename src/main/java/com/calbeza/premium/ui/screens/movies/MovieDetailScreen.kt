/*
 * Builds the detail page for one movie and switches between a loading view, an error view, the
 * full detail view and a full-screen player. The screen reads the movie, its extra info, loading
 * and error state from the detail view model, and reads the catalogue, favorites,
 * continue-watching list and resume setting from the main view model. Choosing Watch sets a resume
 * position and a player flag. When credentials are present, the screen then builds a stream
 * address and shows the player, whose progress callbacks are saved through saveWatchProgress. The
 * detail view layers artwork under two gradients, then a side menu, a top bar, the movie's text,
 * two action buttons and a shelf of related titles that opens each title's own detail route.
 */
package com.calbeza.premium.ui.screens.movies

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import com.calbeza.premium.ui.i18n.tr
import com.calbeza.premium.ui.screens.player.PlayerScreen
import com.calbeza.premium.utils.DataStore
import com.calbeza.premium.data.models.VodInfo
import com.calbeza.premium.viewmodels.MainViewModel
import com.calbeza.premium.viewmodels.MovieDetailViewModel
import kotlinx.coroutines.launch
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.calbeza.premium.data.models.VodStream
import com.calbeza.premium.ui.premium.theme.PremiumV2Colors
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.FavoriteBorder
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Brush
import com.calbeza.premium.data.models.VodDetails
import com.calbeza.premium.ui.navigation.Screen
import com.calbeza.premium.ui.premium.components.ExpandablePremiumMenu
import java.util.Locale
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import com.calbeza.premium.ui.i18n.appLocale
import java.text.SimpleDateFormat
import java.util.Date
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.filled.ErrorOutline
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import com.calbeza.premium.ui.i18n.localizedError

/**
 * Entry composable for one movie id; the detail model is injected by Hilt unless a caller passes
 * one, while the main model is always passed in so catalogue, favorites and progress come from the
 * caller's instance.
 */
@Composable
fun MovieDetailScreen(
    navController: NavController,
    vodId: Int,
    mainViewModel: MainViewModel,
    model: MovieDetailViewModel = hiltViewModel(),
) {
    // Credentials start as null until the flow emits, and while they are null the stream address
    // below stays null, so the player cannot open even if showPlayer is already true.
    val credentials by model.credentials.collectAsState(initial = null)
    val vod by model.vod.collectAsState()
    val vodInfo by model.vodInfo.collectAsState()
    val isLoading by model.isLoading.collectAsState()
    val error by model.error.collectAsState()
    val allVod by mainViewModel.vodStreams.collectAsState()
    // Favorites are compared as strings, so the membership test further down converts vodId with
    // toString, for example 42 becomes "42".
    val favoriteVod by mainViewModel.favoriteVod.collectAsState(initial = emptySet())
    val continueWatching by mainViewModel.continueWatching.collectAsState(initial = emptyList())
    // Resume defaults to true before the setting loads, so a saved position is offered from the
    // first frame.
    val resumePlayback by mainViewModel.resumePlayback.collectAsState(initial = true)
    // Both values are kept with remember, so they survive recomposition but start over (player
    // hidden, position 0) whenever this screen leaves and re-enters composition.
    var showPlayer by remember { mutableStateOf(false) }
    var selectedResumePositionMs by remember { mutableStateOf(0L) }
    val context = LocalContext.current
    // One DataStore is created per composition and built on the application context, so it never
    // holds the screen's own context.
    val dataStore = remember { DataStore(context.applicationContext) }
    val scope = rememberCoroutineScope()
    // For vodId 42 the key is "movie:42". It is used both to find this movie's entry in
    // continue-watching and to save its progress, so the two must stay identical.
    val key = "movie:$vodId"
    // With the resume setting off, resumeItem is null, so playback starts at 0 and the Watch
    // button shows no "Resume at" line.
    val resumeItem = remember(continueWatching, key, resumePlayback) {
        if (resumePlayback) continueWatching.firstOrNull { it.key == key } else null
    }
    // This is null while the catalogue is empty or when the id is not in it; the related list and
    // the model update below both handle that case.
    val vodStream = remember(allVod, vodId) {
        allVod.firstOrNull { it.id == vodId }
    }
    // Newest titles of the same category, or any other titles if none match
    val related = remember(allVod, vodStream, vodId) {
        // A null or blank category counts as no category, so the filter below then keeps every
        // other title.
        val categoryId = vodStream?.categoryId?.takeIf { it.isNotBlank() }
        allVod
            .asSequence()
            .filter { it.id != vodId }
            .filter { categoryId == null || it.categoryId == categoryId }
            .sortedByDescending { it.added.orEmpty() }
            .take(18)
            .toList()
            .ifEmpty {
                allVod
                    .filter { it.id != vodId }
                    .take(18)
            }
    }
    // Each time the lookup resolves to a different catalogue entry it is pushed into the model; a
    // null lookup is skipped, so a missing entry never clears what the model already has.
    LaunchedEffect(vodStream) {
        if (vodStream != null) {
            model.setVod(vodStream)
        }
    }
    // Keyed on vodId, so the load runs once for each id and runs again only if the id changes
    // while this composable stays on screen.
    LaunchedEffect(vodId) {
        model.load(vodId)
    }
    val fallbackTitle = tr("Film", "Movie")
    val activeCredentials = credentials
    // The address is built only when the player is requested and credentials exist, with the
    // pattern server/movie/username/password/id.ext; for example, id 42 with ext mkv ends in
    // /42.mkv.
    val dynamicUrl = if (showPlayer && activeCredentials != null) {
        val info = vodInfo
        // The container extension is taken from the loaded info first, then from the catalogue
        // entry, and only then falls back to "mp4".
        val ext = info?.movieData?.ext ?: vod?.ext ?: "mp4"
        "${activeCredentials.server}/movie/${activeCredentials.username}/${activeCredentials.password}/$vodId.$ext"
    } else null

    // The player takes over the whole screen, and the early return skips building the detail
    // layout while it is shown.
    if (showPlayer && dynamicUrl != null) {
        // The title falls back from the catalogue name to the info name to the localized word for
        // movie. The cover tries the catalogue cover first, then the two image fields of the info.
        val text = vod?.name ?: vodInfo?.movieData?.name ?: fallbackTitle
        val image = vod?.cover ?: vodInfo?.info?.coverBig ?: vodInfo?.info?.movieImage
        PlayerScreen(
            videoUrl = dynamicUrl,
            title = text,
            coverUrl = image,
            isLive = false,
            initialPositionMs = selectedResumePositionMs,
            onProgress = { positionMs, durationMs ->
                scope.launch {
                    // Each progress report starts its own coroutine in the screen's scope, so the
                    // saves stop when the screen leaves composition. The current vod and vodInfo
                    // values are read at the time of each call.
                    saveWatchProgress(
                        store = dataStore,
                        key = key,
                        id = vodId,
                        kind = fallbackTitle,
                        positionMs = positionMs,
                        durationMs = durationMs,
                        vod = vod,
                        vodInfo = vodInfo,
                    )
                }
            },
            onClose = remember(showPlayer) { { showPlayer = false } },
        )
        // Ends this composition pass so nothing below is emitted while the player is visible.
        return
    }
    // The lambda is rebuilt whenever resumeItem changes, so a click always uses the latest saved
    // position, or 0 when none is saved, before it raises the player flag.
    val startPlayback = remember(resumeItem, selectedResumePositionMs, showPlayer) {
        {
            selectedResumePositionMs = resumeItem?.positionMs ?: 0L
            showPlayer = true
        }
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color(0xFF02060D)),
        contentAlignment = Alignment.TopStart
    ) {
        // The loading and error views appear only while no movie is known. Once vod is set, the
        // content view is shown even during a reload or after a failed load.
        when {
            isLoading && vod == null -> {
                MovieDetailLoading(
                    onBack = { navController.popBackStack() },
                )
            }
            // The error is read again inside the branch, and the empty-string fallback only
            // satisfies the type, because a delegated property cannot be smart-cast to non-null.
            error != null && vod == null -> {
                MovieDetailError(
                    message = error ?: "",
                    onBack = { navController.popBackStack() },
                    onRetry = { model.load(vodId) },
                )
            }
            else -> {
                // Only the nested info of VodInfo reaches the content view; movieData is used only
                // above, for the extension and title.
                MovieDetailContent(
                    navController = navController,
                    movie = vod,
                    info = vodInfo?.info,
                    similarMovies = related,
                    favorite = vodId.toString() in favoriteVod,
                    resumeItem = resumeItem,
                    onBack = { navController.popBackStack() },
                    onWatch = startPlayback,
                    onFavorite = { mainViewModel.toggleFavoriteVod(vodId) },
                )
            }
        }
    }
}

/**
 * Poster card for the related shelf. Focus and click share one interaction source, so keyboard or
 * remote focus drives the scale and border, and the null indication removes the press ripple.
 */
@Composable
fun SimilarMovieCard(
    stream: VodStream,
    compact: Boolean,
    modifier: Modifier,
    onClick: () -> Unit
) {
    val interactionSource = remember { MutableInteractionSource() }
    val focused by interactionSource.collectIsFocusedAsState()
    // Compact cards use 7 dp corners and others use 10 dp; the same shape clips the background and
    // draws the border.
    val shape = RoundedCornerShape(if (compact) 7.dp else 10.dp)
    val cardModifier = modifier
        .scale(if (focused) 1.025f else 1f)
        .clip(shape)
        .background(Color(0xFF111824))
        .border(
            1.dp,
            if (focused) PremiumV2Colors.purpleBright else Color.White.copy(alpha = 0.12f),
            shape
        )
        .clickable(
            interactionSource = interactionSource,
            indication = null,
            onClick = onClick
        )
        .focusable(interactionSource = interactionSource)

    Column(
        modifier = cardModifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The image area takes all the card height left after the fixed-height caption below, and
        // the crop fills it without letterboxing.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f)
                .background(Color.Black.copy(alpha = 0.35f)),
            contentAlignment = Alignment.TopStart
        ) {
            AsyncImage(
                model = stream.cover,
                contentDescription = stream.name,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop
            )
        }
        // The caption keeps a fixed height (29 or 38 dp), so every card in the shelf shows the
        // same amount of poster.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .height(if (compact) 29.dp else 38.dp)
                .padding(horizontal = if (compact) 5.dp else 7.dp, vertical = 3.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = stream.name,
                color = Color.White,
                fontSize = if (compact) 7.sp else 9.sp,
                fontWeight = FontWeight.Bold,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
            // Year and rating, skipping whichever is missing
            val metadata = listOfNotNull(stream.year, stream.rating?.let { "★ $it" }).joinToString("  •  ")
            Text(
                text = metadata,
                color = PremiumV2Colors.textSecondary,
                fontSize = if (compact) 6.sp else 7.sp,
                maxLines = 1
            )
        }
    }
}

/**
 * Shown only while loading with no movie yet. The back button stays usable over the spinner.
 */
@Composable
private fun MovieDetailLoading(onBack: () -> Unit) {
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        MovieStateBackButton(onBack)
        CircularProgressIndicator(
            modifier = Modifier.align(Alignment.Center),
            color = PremiumV2Colors.purpleBright
        )
    }
}

/**
 * Full detail layout. It chooses compact or regular sizes from the space available and forwards
 * the watch, favorite, back and related-title actions to the callers.
 */
@Composable
private fun MovieDetailContent(
    navController: NavController,
    movie: VodStream?,
    info: VodDetails?,
    similarMovies: List<VodStream>,
    favorite: Boolean,
    resumeItem: DataStore.ContinueWatchingItem?,
    onBack: () -> Unit,
    onWatch: () -> Unit,
    onFavorite: () -> Unit
) {
    // Artwork prefers the backdrop, then the large cover, then the movie image, and finally the
    // catalogue cover.
    val artwork = info?.backdrop ?: info?.coverBig ?: info?.movieImage ?: movie?.cover
    val title = movie?.name ?: tr("Film", "Movie")
    val firstFocus = remember { FocusRequester() }

    // Runs once on entry to put focus on the Watch button, which holds firstFocus; runCatching
    // keeps a failed request from throwing out of the effect.
    LaunchedEffect(Unit) {
        runCatching { firstFocus.requestFocus() }
    }

    BoxWithConstraints(modifier = Modifier.fillMaxSize()) {
        // Small screens (under 900x500 dp) use the compact layout
        val compact = maxWidth < 900.dp || maxHeight < 500.dp
        // Padding and gaps shrink together with the compact flag so the fixed vertical split still
        // fits on small screens.
        val pagePadding = if (compact) 8.dp else 14.dp
        val sectionGap = if (compact) 7.dp else 11.dp

        // With no artwork only the gradients are drawn over the plain screen background.
        if (!artwork.isNullOrBlank()) {
            AsyncImage(
                model = artwork,
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                alignment = Alignment.CenterEnd,
                contentScale = ContentScale.Crop
            )
        }

        // The left-to-right gradient is darkest on the side where the text column sits, while the
        // artwork is aligned to the right.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(
                    Brush.horizontalGradient(
                        listOf(
                            Color(0xFF02060D),
                            Color(0xFA02060D),
                            Color(0xD0060B13),
                            Color(0x3902060D)
                        )
                    )
                )
        )
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(
                    Brush.verticalGradient(
                        listOf(
                            Color(0x33000000),
                            Color.Transparent,
                            Color(0xE802060D)
                        )
                    )
                )
        )

        // The side menu comes first and marks the Movies route as current; the page column takes
        // all remaining width.
        Row(modifier = Modifier.fillMaxSize()) {
            ExpandablePremiumMenu(navController, Screen.Movies.route, compact)

            Column(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxHeight()
                    .padding(pagePadding)
            ) {
                // The top bar's profile action is given the same pop-back-stack action as its back
                // button.
                MovieDetailTopBar(compact, onBack) { navController.popBackStack() }

                Spacer(modifier = Modifier.height(sectionGap))

                // The upper area takes 0.61 and the shelf takes 0.39 of the height left after the
                // top bar and the two gaps.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(0.61f)
                ) {
                    Column(
                        modifier = Modifier
                            .fillMaxHeight()
                            .fillMaxWidth(if (compact) 0.6f else 0.53f)
                    ) {
                        // With weight 1 and clipping, long text is cut at the bottom instead of
                        // pushing the action buttons out of view.
                        Column(
                            modifier = Modifier
                                .fillMaxWidth()
                                .weight(1f)
                                .clipToBounds()
                        ) {
                            Text(
                                text = title.uppercase(Locale.ROOT),
                                color = Color.White,
                                fontSize = if (compact) 25.sp else 37.sp,
                                fontWeight = FontWeight.Black,
                                maxLines = 2,
                                overflow = TextOverflow.Ellipsis
                            )
                            Spacer(modifier = Modifier.height(if (compact) 5.dp else 8.dp))
                            MovieMetadata(movie, info, compact)
                            Spacer(modifier = Modifier.height(if (compact) 6.dp else 10.dp))
                            MovieQualityChips(compact)
                            Spacer(modifier = Modifier.height(if (compact) 8.dp else 13.dp))

                            // A blank plot counts as missing, so the localized no-synopsis message
                            // is shown instead.
                            val plot = info?.plot?.takeIf { it.isNotBlank() }
                            Text(
                                text = plot ?: tr(
                                    "Aucun synopsis disponible pour ce film.",
                                    "No synopsis available for this movie."
                                ),
                                color = Color.White.copy(alpha = 0.82f),
                                fontSize = if (compact) 9.sp else 12.sp,
                                lineHeight = if (compact) 13.sp else 18.sp,
                                maxLines = if (compact) 3 else 4,
                                overflow = TextOverflow.Ellipsis
                            )
                            Spacer(modifier = Modifier.height(if (compact) 7.dp else 11.dp))

                            // Credit rows appear only for a non-blank director or cast, so missing
                            // fields leave no empty label.
                            info?.director?.takeIf { it.isNotBlank() }?.let { director ->
                                MovieCredit(tr("R\u00e9alisation", "Director"), director, compact)
                            }
                            info?.cast?.takeIf { it.isNotBlank() }?.let { cast ->
                                MovieCredit("Avec", cast, compact)
                            }
                        }

                        Spacer(modifier = Modifier.height(if (compact) 5.dp else 8.dp))

                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(if (compact) 39.dp else 51.dp),
                            horizontalArrangement = Arrangement.spacedBy(if (compact) 6.dp else 9.dp)
                        ) {
                            // The primary button holds the initial focus. Its subtitle appears
                            // only when a resume entry exists, for example "Resume at 1h 30min".
                            MovieActionButton(
                                tr("REGARDER LE FILM", "WATCH MOVIE"),
                                resumeItem?.let {
                                    tr(
                                        "Reprendre \u00e0 " + formatPosition(it.positionMs),
                                        "Resume at " + formatPosition(it.positionMs)
                                    )
                                },
                                Icons.Default.PlayArrow,
                                true,
                                compact,
                                Modifier
                                    .weight(1.15f)
                                    .focusRequester(firstFocus),
                                onWatch
                            )
                            // The label and icon follow the favorite flag, and the toggle itself
                            // is left to the main view model through onFavorite.
                            MovieActionButton(
                                if (favorite) {
                                    tr("DANS MES FAVORIS", "IN MY FAVORITES")
                                } else {
                                    tr("AJOUTER AUX FAVORIS", "ADD TO FAVORITES")
                                },
                                null,
                                if (favorite) Icons.Default.Favorite else Icons.Default.FavoriteBorder,
                                false,
                                compact,
                                Modifier.weight(1f),
                                onFavorite
                            )
                        }
                    }
                }

                Spacer(modifier = Modifier.height(sectionGap))

                // Choosing a related title navigates to its own detail route, which pushes a new
                // destination on top of this one.
                SimilarMoviesShelf(
                    similarMovies,
                    compact,
                    Modifier
                        .fillMaxWidth()
                        .weight(0.39f)
                ) { selectedMovie ->
                    navController.navigate(Screen.MovieDetail.route(selectedMovie.id))
                }
            }
        }
    }
}

// TOP BAR
// ═══════════════════════════════════════════════════════════
@Composable
private fun MovieDetailTopBar(compact: Boolean, onBack: () -> Unit, onProfile: () -> Unit) {
    // The clock shows the time of first composition
    val now = remember { Date() }
    // Only the back control tracks focus; the search, notification and profile items have no focus
    // styling here.
    val backS = remember { MutableInteractionSource() }
    val backF by backS.collectIsFocusedAsState()

    Row(
        Modifier.fillMaxWidth().height(if (compact) 32.dp else 42.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The round back control switches its fill and border when focused, since it uses no
        // ripple.
        Box(
            Modifier
                .size(if (compact) 30.dp else 38.dp)
                .clip(RoundedCornerShape(50))
                .background(if (backF) PremiumV2Colors.purple else Color.Black.copy(alpha = 0.32f))
                .border(1.dp, if (backF) PremiumV2Colors.purpleBright else Color.White.copy(alpha = 0.16f), RoundedCornerShape(50))
                .clickable(interactionSource = backS, indication = null, onClick = onBack)
                .focusable(interactionSource = backS),
            contentAlignment = Alignment.Center
        ) {
            Icon(Icons.Default.ArrowBack, contentDescription = tr("Retour", "Back"), tint = Color.White, modifier = Modifier.size(if (compact) 17.dp else 21.dp))
        }

        Spacer(Modifier.weight(1f))

        Icon(Icons.Default.Search, contentDescription = null, tint = Color.White, modifier = Modifier.size(if (compact) 18.dp else 22.dp))
        Spacer(Modifier.width(if (compact) 12.dp else 17.dp))
        Icon(Icons.Default.Notifications, contentDescription = null, tint = Color.White, modifier = Modifier.size(if (compact) 18.dp else 22.dp))
        Spacer(Modifier.width(if (compact) 12.dp else 17.dp))

        Column(Modifier, horizontalAlignment = Alignment.End) {
            // The time uses the device default locale, while the date line below uses the app's
            // chosen locale, so day and month names follow the in-app language.
            Text(SimpleDateFormat("HH:mm", Locale.getDefault()).format(now), color = Color.White, fontSize = if (compact) 12.sp else 16.sp, fontWeight = FontWeight.Bold)
            Text(SimpleDateFormat("EEE. d MMM", appLocale()).format(now), color = PremiumV2Colors.textMuted, fontSize = if (compact) 6.sp else 8.sp)
        }

        Spacer(Modifier.width(if (compact) 8.dp else 11.dp))
        // The profile button receives whatever onProfile the caller passes; the content view
        // passes a back navigation.
        IconButton(
            onClick = onProfile,
            modifier = Modifier.size(if (compact) 29.dp else 37.dp).background(PremiumV2Colors.purple, RoundedCornerShape(50))
        ) {
            Icon(Icons.Default.Person, null, tint = Color.White, modifier = Modifier.size(if (compact) 17.dp else 21.dp))
        }
    }
}

// Private composables that render a movie's metadata line, its quality tags,
// and a label/value credit row.
@Composable
private fun MovieMetadata(stream: VodStream?, details: VodDetails?, compact: Boolean) {
    // Missing or blank parts are dropped before joining. For example, year 2021, 135 minutes,
    // genre Drama and rating 7.5 give "2021  •  2h 15 min  •  Drama  •  ★ 7.5". The rating from
    // details wins over the catalogue rating.
    Text(
        text = listOfNotNull(
            stream?.year?.takeIf { it.isNotBlank() },
            details?.durationMinutes?.let { "${it / 60}h ${it % 60} min" },
            details?.genre?.takeIf { it.isNotBlank() },
            (details?.rating ?: stream?.rating)?.takeIf { it.isNotBlank() }?.let { "★ $it" }
        ).joinToString("  •  "),
        color = PremiumV2Colors.textSecondary,
        fontSize = if (compact) 9.sp else 12.sp,
        maxLines = 1,
        overflow = TextOverflow.Ellipsis
    )
}

@Composable
private fun MovieQualityChips(compact: Boolean) {
    Row(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.Top) {
        // These three labels are fixed strings drawn for every movie and are not read from its
        // data.
        listOf("4K", "HDR", "5.1").forEach { label ->
            Box(
                modifier = Modifier
                    .clip(RoundedCornerShape(5.dp))
                    .border(1.dp, Color.White.copy(alpha = .28f), RoundedCornerShape(5.dp))
                    .padding(horizontal = if (compact) 7.dp else 9.dp, vertical = if (compact) 2.dp else 3.dp),
                contentAlignment = Alignment.TopStart
            ) {
                Text(label, color = Color.White, fontSize = if (compact) 7.sp else 9.sp, fontWeight = FontWeight.Medium)
            }
        }
    }
}

@Composable
private fun MovieCredit(label: String, value: String, compact: Boolean) {
    Row(modifier = Modifier.fillMaxWidth().padding(vertical = 2.dp), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
        // The label has a fixed width, so the director and cast values start at the same x
        // position.
        Text(label, color = PremiumV2Colors.textMuted, fontSize = if (compact) 8.sp else 10.sp, modifier = Modifier.width(if (compact) 58.dp else 76.dp))
        Text(value, color = PremiumV2Colors.textSecondary, fontSize = if (compact) 8.sp else 10.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
    }
}

/**
 * Draws a bordered, focus-aware action button with an icon, a label
 * and an optional subtitle.
 */
@Composable
private fun MovieActionButton(
    label: String,
    subtitle: String?,
    icon: ImageVector,
    primary: Boolean,
    compact: Boolean,
    modifier: Modifier,
    onClick: () -> Unit,
) {
    // The source is remembered so focus state survives recomposition and drives the scale and
    // border below.
    val interactionSource = remember { MutableInteractionSource() }
    val isFocused = interactionSource.collectIsFocusedAsState().value
    Row(
        modifier = modifier
            .height(if (compact) 39.dp else 51.dp)
            .scale(if (isFocused) 1.02f else 1f)
            .clip(RoundedCornerShape(if (compact) 9.dp else 11.dp))
            .background(if (primary) PremiumV2Colors.purple else Color.Black.copy(alpha = 0.28f))
            .border(
                1.dp,
                if (primary || isFocused) PremiumV2Colors.purpleBright else Color.White.copy(alpha = 0.28f),
                RoundedCornerShape(if (compact) 9.dp else 11.dp),
            )
            .clickable(
                interactionSource = interactionSource,
                indication = null,
                onClick = onClick,
            )
            .focusable(interactionSource = interactionSource),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(icon, contentDescription = null, modifier = Modifier.size(if (compact) 17.dp else 21.dp), tint = Color.White)
        Spacer(Modifier.width(if (compact) 5.dp else 7.dp))
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            Text(label, color = Color.White, fontSize = if (compact) 8.sp else 10.sp, fontWeight = FontWeight.Bold, maxLines = 1)
            // The subtitle line is added only when given, so a button without one keeps its label
            // centred on its own.
            if (subtitle != null) {
                Text(subtitle, color = Color.White.copy(alpha = 0.72f), fontSize = if (compact) 6.sp else 8.sp, maxLines = 1)
            }
        }
    }
}

@Composable
private fun SimilarMoviesShelf(
    movies: List<VodStream>,
    compact: Boolean,
    modifier: Modifier,
    onOpen: (VodStream) -> Unit
) {
    Column(modifier = modifier) {
        Text(
            tr("FILMS SIMILAIRES", "SIMILAR MOVIES"),
            color = Color.White,
            fontSize = if (compact) 9.sp else 12.sp,
            fontWeight = FontWeight.Bold
        )
        Spacer(Modifier.height(if (compact) 5.dp else 8.dp))
        // An empty list shows a centred message in place of the row, which keeps the shelf's
        // height.
        if (movies.isEmpty()) {
            Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                Text(
                    tr("Aucun film similaire disponible", "No similar movie available"),
                    color = PremiumV2Colors.textMuted,
                    fontSize = if (compact) 8.sp else 10.sp
                )
            }
        } else {
            LazyRow(
                modifier = Modifier.fillMaxSize(),
                contentPadding = PaddingValues(horizontal = 2.dp, vertical = 2.dp),
                horizontalArrangement = Arrangement.spacedBy(if (compact) 7.dp else 10.dp)
            ) {
                // Items are keyed by id so each card keeps its own state, such as focus, when the
                // list changes.
                items(movies, key = { it.id }) { movie ->
                    PosterCard(vod = movie, width = if (compact) 62.dp else 82.dp, onClick = { onOpen(movie) })
                }
            }
        }
    }
}

/**
 * Wraps content in a fixed-width panel with rounded corners and padding.
 */
@Composable
private fun DetailCard(width: androidx.compose.ui.unit.Dp, content: @Composable BoxScope.() -> Unit) {
    PremiumPanel(Modifier.width(width)) {
        content()
    }
}

/**
 * Stacks a muted caption above a value of up to two lines, with ellipsis for longer values.
 */
@Composable
private fun DetailLine(t: String, value: String) {
    Column {
        Text(t, color = PremiumV2Colors.textMuted, fontSize = 8.sp)
        Text(value, color = Color.White, fontSize = 10.sp, maxLines = 2, overflow = TextOverflow.Ellipsis)
    }
}

// This excerpt is one section of a larger file that holds the movie detail screen's
// composables and helpers. It shows the error state with its back button and a
// position formatter.

@Composable
private fun MovieDetailError(message: String, onBack: () -> Unit, onRetry: () -> Unit) {
    // Shown only when a load failed and no movie is known. Retry calls load again for the same id,
    // and back pops the stack.
    Box(Modifier.fillMaxSize()) {
        MovieStateBackButton(onBack)
        Column(Modifier.align(Alignment.Center), Arrangement.Top, Alignment.CenterHorizontally) {
            Icon(Icons.Default.ErrorOutline, null, Modifier.size(42.dp), tint = PremiumV2Colors.error)
            Spacer(Modifier.height(9.dp))
            Text(tr("Impossible de charger le film", "Unable to load movie"), color = Color.White, fontWeight = FontWeight.Bold)
            // The raw message goes through localizedError and is cut to two lines.
            Text(localizedError(message), color = PremiumV2Colors.textMuted, fontSize = 9.sp, maxLines = 2)
            Spacer(Modifier.height(12.dp))
            Button(onRetry, colors = ButtonDefaults.buttonColors(PremiumV2Colors.purple)) { Text(Strings.retry) }
        }
    }
}

/**
 * Shared by the loading and error views so the user can leave before any content exists.
 */
@Composable
private fun MovieStateBackButton(onBack: () -> Unit) {
    IconButton(
        onClick = onBack,
        modifier = Modifier.padding(16.dp).size(38.dp).background(Color.Black.copy(alpha = 0.45f), RoundedCornerShape(50))
    ) { Icon(Icons.Default.ArrowBack, Strings.back, tint = PremiumV2Colors.text) }
}

// Formats a playback position in milliseconds as "Xh Ymin" or "Y min".
internal fun formatPosition(positionMs: Long): String {
    // Whole minutes are kept and negative values become 0. For example, 5,430,000 ms is 90 min,
    // giving "1h 30min", while 59,999 ms gives "0 min".
    val totalMin = (positionMs / 60000).coerceAtLeast(0)
    val h = totalMin / 60
    val m = totalMin % 60
    return if (h > 0) "${h}h ${m}min" else "${m} min"
}

/** A similar title's poster at [width], drawn as the similar-movie card. */
@Composable
private fun PosterCard(vod: VodStream, width: androidx.compose.ui.unit.Dp, onClick: () -> Unit) =
    SimilarMovieCard(vod, width < 80.dp, Modifier.width(width).fillMaxHeight(), onClick)

/**
 * Applies the clip before the background and padding, so the fill follows the rounded corners and
 * the padding sits inside the panel.
 */
@Composable
private fun PremiumPanel(modifier: Modifier, content: @Composable BoxScope.() -> Unit) =
    Box(modifier.clip(RoundedCornerShape(12.dp)).background(PremiumV2Colors.Panel).padding(10.dp), content = content)

/**
 * The getters are composable because tr is called during composition, so these strings can only be
 * read from composable code.
 */
private object Strings {
    val retry: String @Composable get() = tr("Réessayer", "Retry")
    val back: String @Composable get() = tr("Retour", "Back")
}

/** Saves the movie's position to continue watching, named as the detail shows it. */
private suspend fun saveWatchProgress(
    store: DataStore,
    key: String,
    id: Int,
    kind: String,
    positionMs: Long,
    durationMs: Long,
    vod: VodStream?,
    vodInfo: VodInfo?,
) = saveMovieProgress(store, key, id, kind, positionMs, durationMs, mutableStateOf(vod), mutableStateOf(vodInfo))
