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
import com.calbeza.premium.viewmodels.MainViewModel
import com.calbeza.premium.viewmodels.MovieDetailViewModel
import kotlinx.coroutines.launch

@Composable
fun MovieDetailScreen(
    navController: NavController,
    vodId: Int,
    mainViewModel: MainViewModel,
    model: MovieDetailViewModel = hiltViewModel(),
) {
    val credentials by model.credentials.collectAsState(initial = null)
    val vod by model.vod.collectAsState()
    val vodInfo by model.vodInfo.collectAsState()
    val isLoading by model.isLoading.collectAsState()
    val error by model.error.collectAsState()
    val allVod by mainViewModel.vodStreams.collectAsState()
    val favoriteVod by mainViewModel.favoriteVod.collectAsState(initial = emptySet())
    val continueWatching by mainViewModel.continueWatching.collectAsState(initial = emptyList())
    val resumePlayback by mainViewModel.resumePlayback.collectAsState(initial = true)
    var showPlayer by remember { mutableStateOf(false) }
    var selectedResumePositionMs by remember { mutableStateOf(0L) }
    val context = LocalContext.current
    val dataStore = remember { DataStore(context.applicationContext) }
    val scope = rememberCoroutineScope()
    val key = "movie:$vodId"
    val resumeItem = remember(continueWatching, key, resumePlayback) {
        if (resumePlayback) continueWatching.firstOrNull { it.key == key } else null
    }
    val vodStream = remember(allVod, vodId) {
        allVod.firstOrNull { it.id == vodId }
    }
    // Newest titles of the same category, or any other titles if none match
    val related = remember(allVod, vodStream, vodId) {
        // A blank category counts as none, so every other title qualifies.
        val categoryId = vodStream?.categoryId?.takeIf { it.isNotBlank() }
        allVod
            .asSequence()
            .filter { it.id != vodId }
            .filter { categoryId == null || it.categoryId == categoryId }
            .sortedByDescending { it.added.orEmpty() }
            .take(18)
            .toList()
            .ifEmpty {
                // The fallback keeps list order, unsorted.
                allVod
                    .filter { it.id != vodId }
                    .take(18)
            }
    }
    // This seeds vod from the in-memory list so content can appear before load finishes.
    LaunchedEffect(vodStream) {
        if (vodStream != null) {
            model.setVod(vodStream)
        }
    }
    LaunchedEffect(vodId) {
        model.load(vodId)
    }
    val fallbackTitle = tr("Film", "Movie")
    val activeCredentials = credentials
    // The URL exists only once credentials have loaded, so until then the player stays hidden even
    // after showPlayer is set.
    val dynamicUrl = if (showPlayer && activeCredentials != null) {
        val info = vodInfo
        // The extension prefers the loaded info, then the list entry, then "mp4". For example,
        // vodId 42 with ext "mkv" gives "<server>/movie/<user>/<pass>/42.mkv".
        val ext = info?.movieData?.ext ?: vod?.ext ?: "mp4"
        "${activeCredentials.server}/movie/${activeCredentials.username}/${activeCredentials.password}/$vodId.$ext"
    } else null

    if (showPlayer && dynamicUrl != null) {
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
        // While the player is open the detail UI is not composed at all; onClose clears
        // showPlayer, and the next recomposition falls through to the detail screen.
        return
    }
    val startPlayback = remember(resumeItem, selectedResumePositionMs, showPlayer) {
        {
            // The resume position is read at tap time. With resume playback off, resumeItem is
            // null and playback starts at 0.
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
        when {
            isLoading && vod == null -> {
                MovieDetailLoading(
                    onBack = { navController.popBackStack() },
                )
            }
            // The loading and error screens show only while no vod is known. Once the list entry
            // has seeded vod, the content stays visible even if load is still running or fails.
            error != null && vod == null -> {
                MovieDetailError(
                    message = error ?: "",
                    onBack = { navController.popBackStack() },
                    onRetry = { model.load(vodId) },
                )
            }
            else -> {
                MovieDetailContent(
                    navController = navController,
                    vod = vod,
                    vodInfo = vodInfo?.info,
                    similar = related,
                    isFavorite = vodId.toString() in favoriteVod,
                    resumeItem = resumeItem,
                    onBack = { navController.popBackStack() },
                    onWatch = startPlayback,
                    onToggleFavorite = { mainViewModel.toggleFavoriteVod(vodId) },
                )
            }
        }
    }
}
