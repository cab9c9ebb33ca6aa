/*
 * Shows one series' details, lets the user pick a season and an episode, and plays it. The view
 * model is loaded for `seriesId`, and its flows plus the main view model's flows drive the screen.
 * A set of remembered `MutableState` values is handed to click helpers and to `openEpisode`:
 * `selectedSeason`, `playingEpisode`, `autoNextRequested` and `resumePositionMs`. Once
 * `playingEpisode` is non-null and credentials are present, the composable shows only
 * `PlayerScreen` and returns early. When an episode ends with auto-next on, `onEnded` raises
 * `autoNextRequested`, and an effect opens the following episode through the same `openEpisode`
 * path.
 */
package com.calbeza.premium.ui.screens.series

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import coil.compose.AsyncImage
import com.calbeza.premium.data.models.Episode
import com.calbeza.premium.ui.i18n.tr
import com.calbeza.premium.ui.premium.theme.PremiumV2Colors
import com.calbeza.premium.ui.screens.player.PlayerScreen
import com.calbeza.premium.utils.DataStore
import com.calbeza.premium.viewmodels.MainViewModel
import com.calbeza.premium.viewmodels.SeriesDetailViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** A series' info, its seasons and their episodes; an episode plays in the player over the whole screen. */
@Composable
fun SeriesDetailScreen(
    navController: NavController,
    seriesId: Int,
    seriesName: String,
    mainViewModel: MainViewModel,
    model: SeriesDetailViewModel = hiltViewModel(),
) {
    // Starts as null, so the player cannot appear until credentials have been emitted, even if an
    // episode is already selected.
    val credentials by model.credentials.collectAsState(initial = null)
    // Kept as a `State` object rather than a delegated value, because the `State` itself is passed
    // to `seriesInfoChipsItem` and `saveContinueWatching`.
    val seriesInfo = model.seriesInfo.collectAsState()
    val isLoading by model.isLoading.collectAsState()
    val error by model.error.collectAsState()
    val tmdbEpisodeImages = model.tmdbEpisodeImages.collectAsState()
    val favorites by mainViewModel.favoriteSeries.collectAsState(initial = emptySet())
    val continueWatching by mainViewModel.continueWatching.collectAsState(initial = emptyList())
    // Kept as `State` because `openEpisode` reads `resumePlayback.value` inside its coroutine, so
    // it sees the value current at that moment.
    val resumePlayback = mainViewModel.resumePlayback.collectAsState(initial = true)
    val autoNextEpisode by mainViewModel.autoNextEpisode.collectAsState(initial = true)
    val context = LocalContext.current
    // Built once per composition from the application context, so it does not hold the activity
    // context.
    val watchStore = remember { DataStore(context.applicationContext) }
    val scope = rememberCoroutineScope()
    // Starts at 0, and the effect below replaces it with a real season number once seasons are
    // known.
    val selectedSeason = remember { mutableStateOf(0) }
    val playingEpisode = remember { mutableStateOf<Episode?>(null) }
    val autoNextRequested = remember { mutableStateOf(false) }
    val resumePositionMs = remember { mutableStateOf(0L) }
    val synopsisExpanded = remember { mutableStateOf(false) }
    val accentColor = PremiumV2Colors.purple

    // Reloads only when `seriesId` changes; a change of `seriesName` alone does not trigger a
    // reload.
    LaunchedEffect(seriesId) { model.load(seriesId, seriesName) }
    val info = seriesInfo.value
    val seasons = info?.seasons.orEmpty()
    // Keeps the selection valid; for example, seasons [1, 2, 3] with selection 0 become 1. With no
    // seasons, the selection becomes 0.
    LaunchedEffect(seasons) { if (selectedSeason.value !in seasons) selectedSeason.value = seasons.firstOrNull() ?: 0 }
    // Empty while `info` is null or the selected season has no episodes.
    val episodes = info?.episodesForSeason(selectedSeason.value).orEmpty()
    // Maps episode id to progress for episode entries only; if an id appears twice, `associate`
    // keeps the later entry.
    val progressByEpisode = remember(continueWatching) { continueWatching.filter { it.type == "episode" }.associate { it.contentId to it.progress } }
    // The episode of this season watched last, while resume playback is on
    val resumeEpisode = remember(continueWatching, episodes, resumePlayback.value) {
        // Entries are walked from the most recently updated, and the first one matching an episode
        // of the selected season wins. For example, if the latest entry is in season 2 while
        // season 1 is shown, an older season-1 entry is chosen, or null if there is none.
        if (!resumePlayback.value) null
        else continueWatching.filter { it.type == "episode" && it.parentId == seriesId }.sortedByDescending { it.updatedAt }
            .firstNotNullOfOrNull { item -> episodes.firstOrNull { it.id == item.contentId } }
    }

    // An episode that ended with auto-play on moves to the next one of its season, else to the first of the next season
    LaunchedEffect(autoNextRequested.value) {
        // All episodes in the order of the `seasons` list, so the last episode of one season is
        // followed by the first of the next.
        val all = seasons.flatMap { info?.episodesForSeason(it).orEmpty() }
        // Finds the playing episode's index, or -1 for no match, which becomes null. With [s1e1,
        // s1e2, s2e1] playing s1e2, index 1 gives s2e1; the last episode gives null through
        // `getOrNull`.
        val next = all.indexOfFirst { it.id == playingEpisode.value?.id }.takeIf { it >= 0 }?.let { all.getOrNull(it + 1) }
        // The effect also runs on first composition and when `openEpisode` resets the flag to
        // false, so the flag is checked again here. When there is no next episode, nothing is
        // opened.
        if (autoNextRequested.value && next != null) openEpisode(scope, autoNextRequested, watchStore, resumePlayback, resumePositionMs, playingEpisode, next)
    }

    // Copied into locals so the smart cast to non-null holds inside the player block.
    val episode = playingEpisode.value
    val creds = credentials
    if (episode != null && creds != null) {
        val episodeLabel = tr("Épisode", "Episode")
        val seriesLabel = tr("Série", "Series")
        // Prefers the episode's thumbnail over the series cover; when both are null, an empty
        // string is saved with progress.
        val image = episode.info?.thumb ?: info?.info?.cover
        // The title falls back to the localized "Episode" label plus the number when the episode
        // has no title. Each progress callback launches its own save coroutine in the screen's
        // scope.
        PlayerScreen(
            videoUrl = episode.streamUrl(creds.server, creds.username, creds.password),
            title = "$seriesName · ${episode.title ?: "$episodeLabel ${episode.number}"}",
            coverUrl = image,
            isLive = false,
            initialPositionMs = resumePositionMs.value,
            onProgress = { position, duration ->
                scope.launch { saveContinueWatching(watchStore, episode, seriesId, seriesName, episodeLabel, image.orEmpty(), position, duration, seriesLabel, seriesInfo) }
            },
            onClose = { playingEpisode.value = null },
            onEnded = { if (autoNextEpisode) autoNextRequested.value = true },
        )
        // Skips composing the details UI while playing; `onClose` clears `playingEpisode`, which
        // recomposes back into the details below.
        return
    }

    Box(Modifier.fillMaxSize().background(Color(0xFF02060D))) {
        // Backdrop drawn at 30% opacity; `safeBackdrop` is tried first, then the cover.
        AsyncImage(info?.info?.safeBackdrop ?: info?.info?.cover, null, Modifier.fillMaxSize(), contentScale = ContentScale.Crop, alpha = 0.3f)
        when {
            // The spinner shows only before any info exists, so a later reload keeps the loaded
            // content visible.
            isLoading && info == null -> CircularProgressIndicator(Modifier.align(Alignment.Center), color = accentColor)
            // An error replaces the content only when nothing was loaded; Retry calls `load`
            // directly, not through the effect.
            error != null && info == null -> Column(Modifier.align(Alignment.Center), horizontalAlignment = Alignment.CenterHorizontally) {
                Text(error.orEmpty(), color = Color.White)
                Button(onClick = { model.load(seriesId, seriesName) }) { Text(tr("Réessayer", "Retry")) }
            }
            else -> LazyColumn(Modifier.fillMaxSize()) {
                item {
                    Row(Modifier.padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
                        IconButton(onClick = { navController.popBackStack() }) { Icon(Icons.AutoMirrored.Filled.ArrowBack, tr("Retour", "Back"), tint = Color.White) }
                        Text(seriesName, color = Color.White, fontSize = 22.sp, fontWeight = FontWeight.ExtraBold)
                    }
                }
                // Helper that adds its own items to this `LazyColumn`.
                seriesInfoChipsItem(info?.info, accentColor, seasons, episodes, seriesInfo)
                synopsisItem(accentColor, synopsisExpanded, info?.info?.plot.orEmpty())
                item {
                    Row(Modifier.padding(horizontal = 12.dp, vertical = 6.dp), horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                        // Receives both the resume episode and the season's first episode; the
                        // button label is chosen from `resumeEpisode` in the same way.
                        Button(
                            onClick = ResumeOrFirstClick(resumeEpisode, episodes.firstOrNull(), scope, autoNextRequested, watchStore, resumePlayback, resumePositionMs, playingEpisode),
                            colors = ButtonDefaults.buttonColors(containerColor = accentColor),
                        ) {
                            if (resumeEpisode != null) ResumeButtonContent(resumeEpisode, selectedSeason)
                            else { Icon(Icons.Default.PlayArrow, null); Spacer(Modifier.width(6.dp)); Text(tr("Regarder", "Watch"), fontWeight = FontWeight.Bold) }
                        }
                        // Favorites are compared as strings, so the id is converted before the
                        // lookup.
                        OutlinedButton(onClick = FavoriteClick(scope, watchStore, seriesId)) { FavoriteButtonContent(seriesId.toString() in favorites, accentColor) }
                    }
                }
                item {
                    Row(Modifier.padding(horizontal = 12.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        // One chip per season; the selected one gets the accent background, the
                        // rest a translucent white one.
                        seasons.forEach { s ->
                            Text(
                                "${tr("Saison", "Season")} $s",
                                Modifier.clip(RoundedCornerShape(16.dp)).background(if (s == selectedSeason.value) accentColor else Color(0x33FFFFFF))
                                    .clickable(onClick = selectSeasonAction(s, selectedSeason)).padding(horizontal = 14.dp, vertical = 6.dp),
                                color = Color.White, fontSize = 12.sp, fontWeight = FontWeight.SemiBold,
                            )
                        }
                    }
                }
                item {
                    // The accent is passed as an ARGB `Long` made from `toArgb()`.
                    EpisodeRowItem(episodes, accentColor.toArgb().toLong(), info?.info, progressByEpisode, tmdbEpisodeImages, selectedSeason,
                        playingEpisode, scope, autoNextRequested, watchStore, resumePlayback, resumePositionMs)
                }
            }
        }
    }
}

/** One chip of the info row: an icon in [color] and its text. */
@Composable
internal fun SeriesInfoChip(text: String, icon: ImageVector, color: Color) {
    // The chip background is the icon color at 22% opacity.
    Row(Modifier.clip(RoundedCornerShape(14.dp)).background(color.copy(alpha = 0.22f)).padding(horizontal = 10.dp, vertical = 5.dp), verticalAlignment = Alignment.CenterVertically) {
        Icon(icon, null, Modifier.size(14.dp), tint = color)
        Spacer(Modifier.width(5.dp))
        Text(text, color = Color.White, fontSize = 11.sp)
    }
}

/** An episode's landscape card: its picture (TMDB's, the episode's own, then the series cover), number, title and progress. */
@Composable
internal fun EpisodeLandscapeCard(ep: Episode, accent: Long, imageUrl: String?, fallbackImageUrl: String?, progressRatio: Float, isPlaying: Boolean, onOpen: () -> Unit) {
    // Rebuilds the color from the ARGB `Long` the caller passes in.
    val accentColor = Color(accent)
    Column(Modifier.width(220.dp).clickable(onClick = onOpen)) {
        // A 16:9 box at 220 dp wide, so about 124 dp tall.
        Box(Modifier.fillMaxWidth().aspectRatio(16f / 9f).clip(RoundedCornerShape(8.dp)).background(Color(0xFF111A27))) {
            // Falls back from the given image to the episode thumbnail, then to the series image.
            AsyncImage(imageUrl ?: ep.info?.thumb ?: fallbackImageUrl, null, Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
            if (isPlaying) Icon(Icons.Default.PlayArrow, null, Modifier.align(Alignment.Center).size(32.dp), tint = accentColor)
            // Drawn only for positive progress; a ratio of 0.5 gives a bar 110 dp wide.
            if (progressRatio > 0f) Box(Modifier.align(Alignment.BottomStart).fillMaxWidth(progressRatio).height(3.dp).background(accentColor))
        }
        // A null title still shows the separator, for example "E3 · ".
        Text("E${ep.number} · ${ep.title ?: ""}", color = Color.White, fontSize = 11.sp, fontWeight = FontWeight.SemiBold, maxLines = 1, overflow = TextOverflow.Ellipsis)
        // The duration line is left out when the minutes are unknown.
        ep.info?.durationMinutes?.let { Text("$it min", color = Color.White.copy(alpha = 0.6f), fontSize = 10.sp) }
    }
}

/** Plays [episode] from its saved position when resume playback is on, from the start otherwise. */
internal fun openEpisode(
    scope: CoroutineScope,
    autoNextRequested: MutableState<Boolean>,
    watchStore: DataStore,
    resumePlayback: State<Boolean>,
    resumePositionMs: MutableState<Long>,
    playingEpisode: MutableState<Episode?>,
    episode: Episode,
) {
    // An episode picked by hand ends any pending automatic move to the next one
    autoNextRequested.value = false
    // Sets the position before the episode, so the `PlayerScreen` composed for the new
    // `playingEpisode` already reads the right `initialPositionMs`.
    scope.launch {
        // Looks up the saved position under "episode:<id>"; with resume off, playback starts at 0.
        resumePositionMs.value = if (resumePlayback.value) watchStore.getContinueWatchingPosition("episode:${episode.id}") else 0L
        playingEpisode.value = episode
    }
}
