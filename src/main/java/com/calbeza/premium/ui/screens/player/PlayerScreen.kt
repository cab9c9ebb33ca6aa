/*
 * Plays a stream through the shared player manager taken from LocalSharedPlayer and draws every
 * overlay on top of it. The first PlayerScreen loads the URL, polls position and duration, reports
 * VOD progress, hides the controls after a timeout, maps vertical drags to volume or brightness
 * and routes the back key. It shows buffering, error, lock and level overlays, an on-screen
 * control panel and a track panel built for ExoPlayer or VLC, whichever engine the manager is
 * using. Two counters drive redraws: controlsEpochState restarts the auto-hide timer, and
 * refreshEpoch makes the Exo track list re-read the tracks. The helpers below seek, cycle aspect
 * ratio and speed, select tracks and format times.
 */
package com.calbeza.premium.ui.screens.player

import android.app.Activity
import android.content.Context
import android.media.AudioManager
import android.view.ViewGroup
import android.view.WindowManager
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AspectRatio
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Forward10
import androidx.compose.material.icons.filled.Fullscreen
import androidx.compose.material.icons.filled.List
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.LockOpen
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Replay10
import androidx.compose.material.icons.filled.SkipNext
import androidx.compose.material.icons.filled.SkipPrevious
import androidx.compose.material.icons.filled.Speed
import androidx.compose.material.icons.filled.Subtitles
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.media3.common.C
import androidx.media3.common.Player
import androidx.media3.common.TrackSelectionOverride
import androidx.media3.common.Tracks
import androidx.media3.ui.AspectRatioFrameLayout
import coil.compose.AsyncImage
import com.calbeza.premium.data.models.EpgEntry
import com.calbeza.premium.data.models.LiveStream
import com.calbeza.premium.ui.i18n.tr
import com.calbeza.premium.ui.premium.livetv.LiveTvComposables
import com.calbeza.premium.ui.screens.livetv.LocalSharedPlayer
import com.calbeza.premium.ui.screens.livetv.SharedPlayerManager
import com.calbeza.premium.ui.theme.primary
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import org.videolan.libvlc.MediaPlayer
import org.videolan.libvlc.interfaces.IMedia

/**
 * The player over the shared SharedPlayerManager. Live TV embeds it over the channel it already
 * loaded (streamUrl is the manager's current URL, so loading it again changes nothing); the movie
 * detail and catch-up hand it a VOD URL, which it loads, resumes at [initialPositionMs] and reports
 * through [onProgress] while playing and when it leaves.
 */
@Composable
fun PlayerScreen(
    streamUrl: String,
    channelName: String,
    channelLogo: String?,
    modifier: Modifier = Modifier.fillMaxSize(),
    showControls: Boolean = true,
    enableAutoF11: Boolean = false,
    epgEntries: List<EpgEntry> = emptyList(),
    onNext: (() -> Unit)? = null,
    onPrevious: (() -> Unit)? = null,
    onClose: (() -> Unit)? = null,
    isFullScreen: Boolean = true,
    forceVlc: Boolean = false,
    onToggleFullScreen: (() -> Unit)? = null,
    recommendedItems: List<LiveStream> = emptyList(),
    epgMap: Map<Int, List<EpgEntry>> = emptyMap(),
    onSelectItem: ((LiveStream) -> Unit)? = null,
    onExitFullscreen: (() -> Unit)? = null,
    isLive: Boolean = true,
    initialPositionMs: Long = 0L,
    onProgress: ((Long, Long) -> Unit)? = null,
    onBack: (() -> Unit)? = null,
    onEnded: (() -> Unit)? = null,
) {
    // The manager is shared, not owned, so this screen never releases it; when it leaves, it only
    // stops playback, and only for VOD.
    val activeMgr = LocalSharedPlayer.current
    val context = LocalContext.current
    val lifecycleOwner = LocalLifecycleOwner.current
    val gestureUiScope = rememberCoroutineScope()
    // Controls start visible, and the auto-hide effect below clears this flag 5 s later unless
    // something bumps the epoch first.
    val showControlsState = remember { mutableStateOf(true) }
    // Only a counter: bumping it restarts the auto-hide effect even while showControlsState is
    // already true, so each action gets a fresh 5 s.
    val controlsEpochState = remember { mutableStateOf(0) }
    val isLockedState = remember { mutableStateOf(false) }
    val showTrackSelectorState = remember { mutableStateOf(false) }
    // The list order is the cycle order. If the manager's initial label is not in the list,
    // indexOf gives -1 and the first tap selects index 0, "Fill".
    val aspectModes = remember { listOf("Fill", "16:9", "4:3") }
    val aspectRatioModeState = remember { mutableStateOf(activeMgr.initialAspectRatioLabel()) }
    // Starting from 1f, taps step through 1.25, 1.5, 2, 0.5 and 0.75, then wrap back to 1.
    val playbackSpeeds = remember { listOf(1f, 1.25f, 1.5f, 2f, 0.5f, 0.75f) }
    val playbackSpeedState = remember { mutableStateOf(1f) }
    val positionMs = remember { mutableStateOf(0L) }
    val durationMs = remember { mutableStateOf(0L) }
    // While a seek drag is active, the polling loop leaves positionMs alone so it does not
    // overwrite the preview.
    val isSeeking = remember { mutableStateOf(false) }
    val seekPreviewMs = remember { mutableStateOf(0L) }
    // Bumped by the Exo tracks listener and by selectExoTrack; ExoTrackList reads it so that it
    // recomposes and re-reads the player's tracks.
    val refreshEpoch = remember { mutableStateOf(0) }
    val liveCardRowHasFocus = remember { mutableStateOf(false) }
    val audioManager = remember { context.getSystemService(Context.AUDIO_SERVICE) as AudioManager }
    // Clamped to at least 1 so the division on the next line can never be by zero.
    val maxVolume = remember { audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC).coerceAtLeast(1) }
    // Volume is kept as a fraction from 0 to 1; for example, level 6 of 15 gives 0.4.
    val volumeState = remember { mutableStateOf(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC).toFloat() / maxVolume) }
    // Brightness starts at 0.5 and is not read from the window.
    val brightnessState = remember { mutableStateOf(0.5f) }
    val showVolBarState = remember { mutableStateOf(false) }
    val showBrightBarState = remember { mutableStateOf(false) }
    // Each pending hide job is kept so the next flash can cancel it, and HideJobsOnDispose
    // receives both on dispose.
    val hideVolumeJobState = remember { mutableStateOf<Job?>(null) }
    val hideBrightnessJobState = remember { mutableStateOf<Job?>(null) }
    // The polling loop and the dispose block outlive a recomposition, so they read the newest
    // onProgress through this holder instead of restarting.
    val latestProgress = rememberUpdatedState(onProgress)
    // The on-screen controls need all three: the caller allows them, they are currently shown, and
    // the screen is not locked.
    val osd = showControls && showControlsState.value && !isLockedState.value

    // Keyed on streamUrl, so a new URL restarts loading; a blank URL loads nothing.
    LaunchedEffect(streamUrl) {
        if (streamUrl.isBlank()) return@LaunchedEffect
        activeMgr.load(streamUrl, forceVlc, enableLiveRecovery = isLive)
        if (initialPositionMs > 0L) {
            // Waits for a positive duration, checking every 100 ms for at most 15 s. If none
            // arrives, withTimeoutOrNull returns null and the seek below still runs.
            withTimeoutOrNull(15_000L) { while (activeMgr.currentDurationMs() <= 0L) delay(100L) }
            seekToMs(activeMgr, initialPositionMs)
        }
    }
    // Position for the seek bar; a VOD's progress is reported every ten seconds.
    LaunchedEffect(streamUrl) {
        // Counts 500 ms passes, so every 20th pass is 10 s. The pre-increment makes the first
        // report fall on pass 20.
        var ticks = 0
        while (true) {
            // Duration is refreshed on every pass, even during a seek drag.
            if (!isSeeking.value) positionMs.value = activeMgr.currentPositionMs()
            durationMs.value = activeMgr.currentDurationMs()
            // Progress is reported only for VOD and only once a duration is known, so a live
            // stream or unloaded media never reports.
            if (!isLive && ++ticks % 20 == 0 && durationMs.value > 0L) latestProgress.value?.invoke(positionMs.value, durationMs.value)
            delay(500L)
        }
    }
    // Relaunches whenever hasEnded changes and calls onEnded only when it has become true.
    LaunchedEffect(activeMgr.hasEnded) { if (activeMgr.hasEnded) onEnded?.invoke() }
    // Any change to these keys cancels a running delay and starts again. While the track panel is
    // open the condition fails, so the controls stay up until it closes.
    LaunchedEffect(controlsEpochState.value, showControlsState.value, showTrackSelectorState.value) {
        if (showControlsState.value && !showTrackSelectorState.value) {
            delay(5_000L)
            showControlsState.value = false
        }
    }
    // Keyed on Unit, so it sets up once when the screen enters composition and tears down once
    // when it leaves.
    DisposableEffect(Unit) {
        // The window is null when the context is not an Activity; the keep-screen-on flag is then
        // skipped.
        val window = (context as? Activity)?.window
        window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // Only VOD pauses on ON_STOP; a live stream keeps playing.
        val observer = LifecycleEventObserver { _, event -> if (event == Lifecycle.Event.ON_STOP && !isLive) activeMgr.pause() }
        lifecycleOwner.lifecycle.addObserver(observer)
        val progress = ProgressOnDispose(isLive, { p, d -> latestProgress.value?.invoke(p, d) }, activeMgr)
        val removal = ObserverRemovalOnDispose(lifecycleOwner, observer)
        val flag = WindowFlagOnDispose(window)
        val hideJobs = HideJobsOnDispose(hideVolumeJobState, hideBrightnessJobState)
        // progress.dispose() runs before the VOD stop(), then the observer is removed, the flag
        // cleared and the hide jobs handed off; keep this order if the progress report reads the
        // player.
        onDispose {
            progress.dispose()
            if (!isLive) activeMgr.stop()
            removal.dispose()
            flag.dispose()
            hideJobs.dispose()
        }
    }
    // Non-null only when a URL is loaded and Media3 is the engine. It keys the listener effect, so
    // the listener follows the current player.
    val exo = if (activeMgr.currentUrl != null && !activeMgr.usingVlc) activeMgr.exoPlayerView.player else null
    DisposableEffect(exo) {
        val listener = object : Player.Listener {
            // A new track set bumps refreshEpoch so an open Exo track list rebuilds its rows.
            override fun onTracksChanged(tracks: Tracks) { refreshEpoch.value++ }
        }
        exo?.addListener(listener)
        onDispose { exo?.removeListener(listener) }
    }

    // Back is resolved in priority order: an open track panel first, then leaving full screen,
    // then onBack, then onClose for VOD. A null result disables the handler, so the system back
    // passes through.
    val backAction: (() -> Unit)? = when {
        showTrackSelectorState.value -> ToggleTrackSelectorAction(showTrackSelectorState)
        isFullScreen && onExitFullscreen != null -> onExitFullscreen
        onBack != null -> onBack
        !isLive -> onClose
        else -> null
    }
    // The handler is enabled only when an action exists, and it calls that action when back is
    // pressed.
    BackHandler(backAction != null) { backAction?.invoke() }

    val playerLabel = tr("Lecteur", "Player")
    Box(
        modifier
            .background(Color.Black)
            .semantics { contentDescription = playerLabel }
            .pointerInput(Unit) {
                // Created inside pointerInput, so both refs last as long as the gesture detector,
                // and the same pair is handed to the drag-start handler and the drag handler.
                val isRight = Ref.BooleanRef()
                val startVal = Ref.FloatRef()
                detectVerticalDragGestures(
                    onDragStart = DragStartHandler(isRight, this, startVal, volumeState, brightnessState),
                    onVerticalDrag = PlayerGestureDragHandler(
                        startVal, isRight, audioManager, maxVolume, context, volumeState, gestureUiScope,
                        showVolBarState, hideVolumeJobState, brightnessState, showBrightBarState, hideBrightnessJobState,
                    ),
                )
            }
            .clickable(remember { MutableInteractionSource() }, null) {
                // In auto-F11 mode a tap on the windowed player goes full screen. Otherwise a tap
                // hides visible controls or shows hidden ones and restarts their timer.
                if (enableAutoF11 && !isFullScreen && onToggleFullScreen != null) onToggleFullScreen()
                else if (showControlsState.value) showControlsState.value = false
                else showOsdAndResetTimer(showControls, showControlsState, controlsEpochState)
            },
    ) {
        // Keyed on the engine flag, so switching between VLC and Media3 builds a new AndroidView
        // and its factory runs again.
        key(activeMgr.usingVlc) {
            // The factory detaches the view from any previous parent first, because an Android
            // View can be added to only one parent.
            AndroidView(
                factory = {
                    val view = if (activeMgr.usingVlc) activeMgr.vlcVideoLayout.also { activeMgr.vlcPlayer.attachViews(it) } else activeMgr.exoPlayerView
                    (view.parent as? ViewGroup)?.removeView(view)
                    view
                },
                modifier = Modifier.fillMaxSize(),
            )
        }
        // The spinner shows for both buffering and reconnecting; the attempt count is shown only
        // while reconnecting.
        if (activeMgr.isBuffering || activeMgr.isReconnecting) {
            Column(Modifier.align(Alignment.Center), horizontalAlignment = Alignment.CenterHorizontally) {
                CircularProgressIndicator(color = primary, strokeWidth = 2.dp)
                if (activeMgr.isReconnecting) {
                    Text(tr("Reconnexion… (${activeMgr.reconnectAttempt})", "Reconnecting… (${activeMgr.reconnectAttempt})"), color = Color.White, fontSize = 12.sp)
                }
            }
        }
        // Shown whenever the manager reports an error. Retry always appears, and Next only when a
        // next callback exists.
        activeMgr.playerError?.let { error ->
            Column(Modifier.align(Alignment.Center).background(Color(0xCC000000), RoundedCornerShape(10.dp)).padding(14.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                Text(error, color = Color.White, fontSize = 13.sp)
                Spacer(Modifier.height(8.dp))
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    Button(onClick = { activeMgr.retry() }, content = PlayerComposables.retryButtonContent)
                    if (onNext != null) Button(onClick = InvokeNextAction(onNext), content = PlayerComposables.nextButtonContent)
                }
            }
        }
        // While locked, osd is false and this unlock button is the only control drawn.
        if (isLockedState.value) {
            IconButton(onClick = ToggleLockFromOverlayAction(isLockedState), modifier = Modifier.align(Alignment.TopEnd).padding(12.dp)) {
                Icon(Icons.Default.Lock, tr("Déverrouiller", "Unlock"), tint = Color.White)
            }
        }
        // Volume wins if both bars are flagged. The percent is truncated, so a level of 0.476
        // shows 47%.
        if (showVolBarState.value || showBrightBarState.value) {
            val level = if (showVolBarState.value) volumeState.value else brightnessState.value
            Text(
                (if (showVolBarState.value) "Volume" else tr("Luminosité", "Brightness")) + " ${(level * 100).toInt()}%",
                color = Color.White,
                modifier = Modifier.align(Alignment.CenterEnd).padding(16.dp),
            )
        }
        if (osd) {
            // Padding shrinks from 18 dp to 8 dp when the player is not full screen.
            Column(Modifier.fillMaxSize().background(Color(0x66000000)).padding(if (isFullScreen) 18.dp else 8.dp)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    if (!channelLogo.isNullOrBlank()) AsyncImage(channelLogo, null, Modifier.size(32.dp))
                    Column(Modifier.weight(1f).padding(horizontal = 8.dp)) {
                        Text(channelName, color = Color.White, fontSize = 15.sp, fontWeight = FontWeight.Bold, maxLines = 1, overflow = TextOverflow.Ellipsis)
                        // Sorted by start time, so "now" is the first entry marked as airing and
                        // "next" is the entry right after it.
                        val sorted = epgEntries.sortedBy { it.startTimestamp }
                        val now = sorted.indexOfFirst { it.isCurrentlyAiring }
                        sorted.getOrNull(now)?.let { Text(tr("Maintenant", "Now") + " · ${it.title}", color = Color.White.copy(alpha = 0.8f), fontSize = 11.sp, maxLines = 1) }
                        // If nothing is airing, now is -1; getOrNull(-1) gives nothing for "now",
                        // and takeIf(now >= 0) keeps sorted[0] from being shown as "next".
                        sorted.getOrNull(now + 1)?.takeIf { now >= 0 }?.let { Text(tr("Ensuite", "Next") + " · ${it.startTimeFormatted} ${it.title}", color = Color.White.copy(alpha = 0.6f), fontSize = 11.sp, maxLines = 1) }
                    }
                    // Close and back can both appear; each uses the same close glyph and label.
                    if (onClose != null) IconButton(onClick = onClose, content = PlayerComposables.closeIcon)
                    if (onBack != null) IconButton(onClick = onBack, content = PlayerComposables.backIcon)
                }
                Spacer(Modifier.weight(1f))
                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.CenterVertically) {
                    if (onPrevious != null) OsdButton(Icons.Default.SkipPrevious, tr("Chaîne précédente", "Previous channel"), InvokePrevAction(onPrevious))
                    // The 10 s skip buttons appear only for VOD.
                    if (!isLive) OsdButton(Icons.Default.Replay10, tr("Reculer de 10 s", "Back 10 s"), SeekBackwardAction(activeMgr))
                    OsdButton(
                        if (activeMgr.isPlaying) Icons.Default.Pause else Icons.Default.PlayArrow,
                        if (activeMgr.isPlaying) "Pause" else tr("Lecture", "Play"),
                        TogglePlayPauseAction(activeMgr),
                    )
                    if (!isLive) OsdButton(Icons.Default.Forward10, tr("Avancer de 10 s", "Forward 10 s"), SeekForwardAction(activeMgr))
                    if (onNext != null) OsdButton(Icons.Default.SkipNext, tr("Chaîne suivante", "Next channel"), InvokeNextAction(onNext))
                }
                // The seek bar appears only for VOD with a known duration; while dragging it shows
                // the preview position instead of the polled one.
                if (!isLive && durationMs.value > 0L) {
                    val shown = if (isSeeking.value) seekPreviewMs.value else positionMs.value
                    // Remembered without keys, so the gesture keeps the manager and state holders
                    // from the first time this branch composed.
                    val gesture = remember { VodSeekDragGesture(activeMgr, isSeeking, durationMs, seekPreviewMs, positionMs) }
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text(formatTime(shown), color = Color.White, fontSize = 11.sp)
                        Box(
                            Modifier.weight(1f).height(24.dp).padding(horizontal = 8.dp)
                                .pointerInput(Unit) { awaitPointerEventScope { while (true) with(gesture) { handleSeekDrag() } } },
                            contentAlignment = Alignment.Center,
                        ) {
                            // The progress fraction is clamped to 0 through 1; for example, 30 000
                            // of 120 000 ms fills a quarter.
                            LinearProgressIndicator(progress = (shown.toFloat() / durationMs.value).coerceIn(0f, 1f), color = primary, modifier = Modifier.fillMaxWidth())
                        }
                        Text(formatTime(durationMs.value), color = Color.White, fontSize = 11.sp)
                    }
                }
                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End, verticalAlignment = Alignment.CenterVertically) {
                    // The label carries the current mode, so a screen reader announces, for
                    // example, "Aspect ratio 16:9".
                    OsdButton(Icons.Default.AspectRatio, tr("Format d'image", "Aspect ratio") + " " + aspectRatioModeState.value,
                        CycleAspectRatioAction(aspectModes, activeMgr, showControls, aspectRatioModeState, showControlsState, controlsEpochState))
                    if (!isLive) OsdButton(Icons.Default.Speed, tr("Vitesse", "Speed") + " ${playbackSpeedState.value}x",
                        CyclePlaybackSpeedAction(playbackSpeeds, activeMgr, showControls, playbackSpeedState, showControlsState, controlsEpochState))
                    OsdButton(Icons.Default.Subtitles, tr("Pistes", "Tracks"),
                        ToggleTrackSelectorAndOsdAction(showTrackSelectorState, showControls, showControlsState, controlsEpochState))
                    OsdButton(Icons.Default.LockOpen, tr("Verrouiller", "Lock"), ToggleLockAction(isLockedState))
                    // The channel-list button appears only for live playback in full screen when
                    // an exit callback exists.
                    if (isLive && isFullScreen && onExitFullscreen != null) OsdButton(Icons.Default.List, tr("Chaînes", "Channels"),
                        ChannelsClickAction(onExitFullscreen, showControls, showControlsState, controlsEpochState))
                    if (onToggleFullScreen != null) OsdButton(Icons.Default.Fullscreen, tr("Plein écran", "Fullscreen"), onToggleFullScreen)
                }
                // Recommended channels appear only for live playback in full screen with a
                // selection callback; an empty list shows a placeholder item.
                if (isLive && isFullScreen && onSelectItem != null) {
                    LazyRow(Modifier.onFocusChanged(LiveCardFocusHandler(liveCardRowHasFocus)), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        if (recommendedItems.isEmpty()) item(content = LiveTvComposables.noRecommendationsItem)
                        // Rows are keyed by the stream id when there is one, or else by their
                        // index.
                        items(recommendedItems.size, key = { LiveStreamIdSelector(recommendedItems[it]) ?: it }) { index ->
                            val channel = recommendedItems[index]
                            Column(
                                Modifier.width(130.dp).clip(RoundedCornerShape(8.dp)).background(Color(0x33FFFFFF))
                                    .clickable(onClick = RecommendedChannelClickAction(onSelectItem, channel, showControls, showControlsState, controlsEpochState))
                                    .padding(8.dp),
                            ) {
                                Text(channel.name, color = Color.White, fontSize = 11.sp, maxLines = 1)
                                // Under each channel's name, the first airing entry from epgMap
                                // for its id is shown, if any.
                                epgMap[channel.id]?.firstOrNull { it.isCurrentlyAiring }?.let { Text(it.title, color = Color.White.copy(alpha = 0.6f), fontSize = 10.sp, maxLines = 1) }
                            }
                        }
                    }
                }
            }
        }
        // The track panel is a 280 dp column on the right edge, drawn over the controls.
        if (showTrackSelectorState.value) {
            Column(
                Modifier.align(Alignment.CenterEnd).fillMaxHeight().width(280.dp).background(Color(0xEE0B1422)).padding(12.dp),
            ) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(tr("Pistes", "Tracks"), color = Color.White, fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
                    IconButton(onClick = ToggleTrackSelectorAction(showTrackSelectorState), content = PlayerComposables.closeIcon)
                }
                // Aspect ratio leads the panel and is never marked selected; a tap cycles it like
                // the toolbar button does.
                TvTrackRow(tr("Format d'image", "Aspect ratio") + " · " + aspectRatioModeState.value, false, primary, true,
                    onClick = CycleAspectRatioFromListAction(aspectModes, activeMgr, showControls, aspectRatioModeState, showControlsState, controlsEpochState))
                // One focus requester is shared with the track lists; only the preferred row
                // attaches it.
                val focus = remember { FocusRequester() }
                // VLC lists the media player's tracks. Media3 lists tracks only when an Exo player
                // exists, and otherwise the panel shows just the aspect row.
                if (activeMgr.usingVlc) VlcTrackList(activeMgr.mediaPlayer, focus) else exo?.let { ExoTrackList(it, refreshEpoch, focus) }
            }
        }
    }
}

/**
 * The label doubles as the icon's content description, which is the button's only text for
 * accessibility.
 */
@Composable
private fun OsdButton(icon: ImageVector, label: String, onClick: () -> Unit) {
    IconButton(onClick = onClick) { Icon(icon, label, tint = Color.White) }
}

@Composable
private fun ExoTrackList(player: Player, refreshEpoch: MutableState<Int>, focus: FocusRequester) {
    // Read only to subscribe: a bump of refreshEpoch recomposes this list so currentTracks is read
    // again.
    refreshEpoch.value
    val groups = player.currentTracks.groups
    val videoLabel = tr("Vidéo", "Video")
    val subtitleLabel = tr("Sous-titres", "Subtitles")
    // For each group of the type, only supported track indices become options. The audio label
    // stays "Audio" in both languages.
    fun options(type: Int) = groups.filter { it.type == type }.flatMap { group ->
        (0 until group.length).filter(TrackSupportedPredicate(group))
            .map(ExoTrackOptionBuilder(group, type, videoLabel, "Audio", subtitleLabel))
    }
    val video = options(C.TRACK_TYPE_VIDEO)
    val audio = options(C.TRACK_TYPE_AUDIO)
    val text = options(C.TRACK_TYPE_TEXT)
    // The preferred index is the first selected option, or 0 when none is selected.
    val preferredVideo = video.indexOfFirst { it.selected }.coerceAtLeast(0)
    val preferredAudio = audio.indexOfFirst { it.selected }.coerceAtLeast(0)
    LazyColumn {
        if (video.isNotEmpty()) {
            item(content = PlayerComposables.videoSectionTitle)
            // The video row also gets the audio list because video takes the initial focus only
            // when there is no audio.
            val row = ExoVideoTrackItem(video, audio, video, preferredVideo, focus, player, refreshEpoch)
            items(video.size) { with(row) { invoke(it) } }
        }
        if (audio.isNotEmpty()) {
            item { ModernTrackSectionTitle("AUDIO") }
            val row = ExoAudioTrackItem(audio, audio, preferredAudio, focus, player, refreshEpoch)
            items(audio.size) { with(row) { invoke(it) } }
        }
        if (text.isNotEmpty()) {
            item { ModernTrackSectionTitle(tr("SOUS-TITRES", "SUBTITLES")) }
            val row = ExoSubtitleTrackItem(text, player, refreshEpoch)
            items(text.size) { with(row) { invoke(it) } }
        }
    }
}

@Composable
private fun VlcTrackList(mp: MediaPlayer, focus: FocusRequester) {
    val disabledLabel = tr("Désactivé", "Off")
    val video = mp.videoTracks.orEmpty().filter { it.id != -1 }
    val audio = mp.audioTracks.orEmpty().filter { it.id != -1 }
    val spu = mp.spuTracks.orEmpty().filter { it.id != -1 }
    // The preferred index is the track whose id matches the player's current one, or 0 when none
    // matches.
    val preferredVideo = video.indexOfFirst { it.id == mp.videoTrack }.coerceAtLeast(0)
    val preferredAudio = audio.indexOfFirst { it.id == mp.audioTrack }.coerceAtLeast(0)
    LazyColumn {
        if (video.isNotEmpty()) {
            item { VideoTracksHeader(true) }
            val row = TrackItemsVideoRow(video, mp, disabledLabel, true, audio, video, preferredVideo, focus)
            items(video.size) { row(this, it) }
        }
        if (audio.isNotEmpty()) {
            item { AudioTracksHeader(video, true) }
            items(audio.size) { TrackSelectorItemContent(it, audio, mp, disabledLabel, true, audio, preferredAudio, focus) }
        }
        // Built and emitted whatever the subtitle count, so that item always appears before the
        // subtitle rows.
        val subtitles = TrackSelectorSubtitleItem(video, audio, true, disabledLabel, mp, focus)
        item { subtitles(this) }
        val row = TrackItemsSpuRow(spu, mp, disabledLabel, true)
        items(spu.size) { row(this, it) }
    }
}

@Composable
internal fun ModernTrackSectionTitle(text: String) {
    Text(text, color = Color.White.copy(alpha = 0.62f), fontSize = 11.sp, fontWeight = FontWeight.Bold, modifier = Modifier.padding(vertical = 5.dp))
}

/** One selectable track row; the accent marks the selected one. */
@Composable
internal fun TvTrackRow(
    label: String,
    isSelected: Boolean,
    accentColor: Color,
    modernStyle: Boolean,
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
) {
    // The row is exposed as selected to accessibility, and modern style uses 6 dp of vertical
    // padding instead of 9.
    Row(
        modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(8.dp))
            .background(if (isSelected) accentColor.copy(alpha = 0.28f) else Color.Transparent)
            .semantics { selected = isSelected }
            .clickable(onClick = onClick)
            .padding(horizontal = 10.dp, vertical = if (modernStyle) 6.dp else 9.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(label, color = Color.White, fontSize = if (modernStyle) 12.sp else 14.sp, modifier = Modifier.weight(1f))
        if (isSelected) Icon(Icons.Default.Check, null, tint = accentColor, modifier = Modifier.size(16.dp))
    }
}

/** The selected VLC track of [kind] ("video", "audio", "spu"), from the media's track list. */
internal fun currentTrackObject(mp: MediaPlayer, kind: String): IMedia.Track? = runCatching {
    // Video is read straight from the player. Audio and subtitles are looked up by id among the
    // media's tracks, and any exception yields null.
    if (kind == "video") return@runCatching mp.currentVideoTrack
    val media = mp.media ?: return@runCatching null
    val type = if (kind == "audio") IMedia.Track.Type.Audio else IMedia.Track.Type.Text
    val id = if (kind == "audio") mp.audioTrack else mp.spuTrack
    (0 until media.trackCount).map { media.getTrack(it) }.firstOrNull { it.type == type && it.id == id }
}.getOrNull()

/** A VLC track's name with its language and, for video, its size; track -1 is [disabledLabel]. */
internal fun prettyTrackLabel(description: MediaPlayer.TrackDescription, track: IMedia.Track?, kind: String, disabledLabel: String): String {
    // Id -1 is the disabled entry, so it gets the given label instead of a name.
    if (description.id == -1) return disabledLabel
    // A blank name falls back to the kind and id; for example, "audio 3".
    val bits = mutableListOf(description.name?.takeIf { it.isNotBlank() } ?: "$kind ${description.id}")
    // The language is added in upper case unless it is blank or "und".
    track?.language?.takeIf { it.isNotBlank() && it != "und" }?.let { bits += it.uppercase() }
    (track as? IMedia.VideoTrack)?.takeIf { it.width > 0 }?.let { bits += "${it.width}x${it.height}" }
    // distinct() drops a part that repeats an earlier one, such as a name equal to its language,
    // before joining.
    return bits.distinct().joinToString(" • ")
}

/**
 * Does nothing when the caller disabled controls. The epoch bump restarts the hide timer even if
 * the controls were already showing.
 */
internal fun showOsdAndResetTimer(showPlayerControls: Boolean, showControlsState: MutableState<Boolean>, controlsEpochState: MutableState<Int>) {
    if (!showPlayerControls) return
    showControlsState.value = true
    controlsEpochState.value++
}

/**
 * Shows the indicator, cancels any pending hide and schedules a new one 1.5 s later, so repeated
 * drags keep it on screen.
 */
private fun flashIndicator(scope: CoroutineScope, show: MutableState<Boolean>, hideJob: MutableState<Job?>) {
    show.value = true
    hideJob.value?.cancel()
    hideJob.value = scope.launch {
        delay(1_500L)
        show.value = false
    }
}

internal fun showVolumeIndicator(scope: CoroutineScope, show: MutableState<Boolean>, hideJob: MutableState<Job?>) = flashIndicator(scope, show, hideJob)

internal fun showBrightnessIndicator(scope: CoroutineScope, show: MutableState<Boolean>, hideJob: MutableState<Job?>) = flashIndicator(scope, show, hideJob)

internal fun seekToMs(activeMgr: SharedPlayerManager, positionMs: Long) {
    // Negative targets are clamped to 0, so seeking back near the start lands on 0.
    val target = positionMs.coerceAtLeast(0L)
    // VLC seeks by setting its time. Media3 calls seekTo, and nothing happens when its view has no
    // player.
    if (activeMgr.usingVlc) activeMgr.vlcPlayer.getMediaPlayer().time = target else activeMgr.exoPlayerView.player?.seekTo(target)
}

/** Seeks [deltaMs] from the current position, kept within the media. */
internal fun seekBy(activeMgr: SharedPlayerManager, deltaMs: Long) {
    // Only the upper bound is applied, and only when the duration is known; 95 000 + 10 000 with a
    // duration of 100 000 becomes 100 000. A target below zero is clamped in seekToMs.
    val duration = activeMgr.currentDurationMs()
    val target = activeMgr.currentPositionMs() + deltaMs
    seekToMs(activeMgr, if (duration > 0L) target.coerceAtMost(duration) else target)
}

internal fun cycleAspectRatio(
    aspectModes: List<String>,
    activeMgr: SharedPlayerManager,
    showPlayerControls: Boolean,
    aspectRatioModeState: MutableState<String>,
    showControlsState: MutableState<Boolean>,
    controlsEpochState: MutableState<Int>,
) {
    // Steps to the next mode with wraparound; from "4:3" at index 2 it returns to index 0, "Fill".
    val next = aspectModes[(aspectModes.indexOf(aspectRatioModeState.value) + 1) % aspectModes.size]
    // Media3's view only fills or fits; a forced ratio is VLC's.
    if (activeMgr.usingVlc) activeMgr.vlcPlayer.setAspectRatioMode(next)
    else activeMgr.exoPlayerView.resizeMode = if (next == "Fill") AspectRatioFrameLayout.RESIZE_MODE_FILL else AspectRatioFrameLayout.RESIZE_MODE_FIT
    // The label is updated after the engine is set, then the controls are shown and their timer
    // restarts.
    aspectRatioModeState.value = next
    showOsdAndResetTimer(showPlayerControls, showControlsState, controlsEpochState)
}

internal fun cyclePlaybackSpeed(
    playbackSpeeds: List<Float>,
    activeMgr: SharedPlayerManager,
    showPlayerControls: Boolean,
    playbackSpeedState: MutableState<Float>,
    showControlsState: MutableState<Boolean>,
    controlsEpochState: MutableState<Int>,
) {
    // indexOf compares floats exactly, so only values from the list match; 2f steps to 0.5f.
    val next = playbackSpeeds[(playbackSpeeds.indexOf(playbackSpeedState.value) + 1) % playbackSpeeds.size]
    activeMgr.setPlaybackSpeed(next)
    playbackSpeedState.value = next
    showOsdAndResetTimer(showPlayerControls, showControlsState, controlsEpochState)
}

/** Selects the option's track (enabling its type) and redraws the rows. */
private fun selectExoTrack(option: ExoTrackOption, player: Player, refreshEpoch: MutableState<Int>) {
    // Builds on the current parameters: it re-enables the option's track type and overrides that
    // type with this group's track.
    player.trackSelectionParameters = player.trackSelectionParameters.buildUpon()
        .setTrackTypeDisabled(option.type, false)
        .setOverrideForType(TrackSelectionOverride(option.group.mediaTrackGroup, option.trackIndex))
        .build()
    // Bumped right away so the rows redraw without waiting for onTracksChanged.
    refreshEpoch.value++
}

/**
 * All three click classes do the same thing; each row kind has its own type.
 */
internal class ExoVideoTrackClick(private val option: ExoTrackOption, private val player: Player, private val refreshEpoch: MutableState<Int>) : () -> Unit {
    override fun invoke() = selectExoTrack(option, player, refreshEpoch)
}

internal class ExoAudioTrackClick(private val option: ExoTrackOption, private val player: Player, private val refreshEpoch: MutableState<Int>) : () -> Unit {
    override fun invoke() = selectExoTrack(option, player, refreshEpoch)
}

internal class ExoSubtitleTrackClick(private val option: ExoTrackOption, private val player: Player, private val refreshEpoch: MutableState<Int>) : () -> Unit {
    override fun invoke() = selectExoTrack(option, player, refreshEpoch)
}

private fun formatTime(ms: Long): String {
    // Whole seconds drive the format; 3 725 000 ms gives "1:02:05", and 65 000 ms gives "01:05".
    val s = ms / 1000
    return if (s >= 3600) "%d:%02d:%02d".format(s / 3600, s / 60 % 60, s % 60) else "%02d:%02d".format(s / 60, s % 60)
}

/** The movie detail's call form: a VOD with its title and cover, closed by [onClose]. */
@Composable
fun PlayerScreen(
    videoUrl: String,
    title: String,
    coverUrl: String?,
    isLive: Boolean,
    initialPositionMs: Long,
    onProgress: (Long, Long) -> Unit,
    onClose: () -> Unit,
    onEnded: (() -> Unit)? = null,
) = PlayerScreen(
    streamUrl = videoUrl, channelName = title, channelLogo = coverUrl, onClose = onClose,
    isLive = isLive, initialPositionMs = initialPositionMs, onProgress = onProgress, onEnded = onEnded,
)
