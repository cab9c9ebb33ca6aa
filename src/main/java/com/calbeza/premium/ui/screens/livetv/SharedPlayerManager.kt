package com.calbeza.premium.ui.screens.livetv

import android.content.Context
import android.os.SystemClock
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.PlayerView
import com.calbeza.premium.player.ExoVideoPlayer
import com.calbeza.premium.player.PlayerManager
import com.calbeza.premium.player.VlcVideoPlayer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import org.videolan.libvlc.LibVLC
import org.videolan.libvlc.MediaPlayer
import org.videolan.libvlc.util.VLCVideoLayout

/**
 * Gestionnaire de lecteur vidéo partagé pour la navigation rapide entre chaînes Live TV.
 * 
 * Stratégie de réutilisation :
 * - Garde vivants les lecteurs VLC et Media3
 * - Change uniquement l'URL du média lors de la navigation
 * - Évite la recréation coûteuse des instances de lecteur
 */
class SharedPlayerManager(val context: Context) {
    
    // Lecteur Media3 partagé
    val exoPlayerView: PlayerView = PlayerView(context).apply {
        useController = false
        resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FILL
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        setShutterBackgroundColor(android.graphics.Color.BLACK)
    }
    
    // Instance LibVLC partagée (lazy)
    private val libVlcDelegate = lazy {
        LibVLC(
            context,
            arrayListOf(
                "--quiet",
                "--network-caching=1000",
                "--codec=all",
                "--clock-jitter=0"
            )
        )
    }
    val libVLC: LibVLC by libVlcDelegate
    
    // MediaPlayer VLC partagé
    private val mediaPlayerDelegate = lazy {
        MediaPlayer(libVLC)
    }
    val mediaPlayer: MediaPlayer by mediaPlayerDelegate
    
    // Vue vidéo VLC partagée
    val vlcVideoLayout: VLCVideoLayout = VLCVideoLayout(context).apply {
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        setBackgroundColor(android.graphics.Color.BLACK)
    }
    
    // Lecteurs partagés
    private val exoPlayer = ExoVideoPlayer(context, exoPlayerView)
    private val vlcPlayerDelegate = lazy { VlcVideoPlayer(context, libVLC, mediaPlayer) }
    val vlcPlayer: VlcVideoPlayer by vlcPlayerDelegate
    private val managerDelegate = lazy {
        // Lambdas let PlayerManager reach VLC without forcing the lazy LibVLC and MediaPlayer to
        // be created.
        PlayerManager(exoPlayer, { vlcPlayer }, { vlcPlayerDelegate.isInitialized() })
    }
    private val playerManager: PlayerManager by managerDelegate

    companion object {
        private const val LIVE_STALL_GRACE_MS = 6_000L
        private const val LIVE_RECONNECT_RESULT_WINDOW_MS = 6_000L
        private const val LIVE_RECONNECT_ATTEMPTS = 3
    }

    /**
     * Main.immediate keeps the Compose state writes on the main thread. SupervisorJob keeps one
     * failed job from cancelling the scope.
     */
    private val recoveryScope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    private var recoveryJob: Job? = null
    private var playbackGeneration = 0L
    private var liveRecoveryEnabled = false
    private var pausedByUser = false

    /** Current reconnect attempt number (0 when no reconnect is running). */
    var reconnectAttempt by mutableIntStateOf(0)
        private set

    /** Whether a reconnect attempt is in progress. */
    var isReconnecting by mutableStateOf(false)
        private set

    /** True when the automatic reconnect sequence has exhausted its budget. */
    var isOffline by mutableStateOf(false)
        private set

    /** Label initial d'aspect ratio pour VLC */
    fun initialAspectRatioLabel(): String {
        // "Fill" matches the RESIZE_MODE_FILL used by the Media3 view when VLC has not been
        // created yet.
        return if (vlcPlayerDelegate.isInitialized()) vlcPlayer.getAspectRatioLabel() else "Fill"
    }
    
    /** URL actuellement chargée */
    var currentUrl: String? by mutableStateOf(null)
        private set
    
    /**
     * Charge le média depuis l'URL spécifiée, réutilisant les instances de lecteur existantes.
     * 
     * @param url L'URL de streaming du média
     * @param forceVlc Force l'utilisation de VLC
     * @param enableLiveRecovery Active la reconnexion automatique propre au direct
     */
    fun load(url: String, forceVlc: Boolean = false, enableLiveRecovery: Boolean = false) {
        // Same URL with no reported error is a no-op. While live recovery is enabled, playerError
        // stays null unless offline, so reloading the same live URL is skipped until the stream
        // goes offline.
        if (url == currentUrl && playerError == null) return

        // Every entry point bumps this counter, and running monitor or recovery loops exit as soon
        // as their captured requestId no longer matches it.
        playbackGeneration++
        val requestId = playbackGeneration
        recoveryJob?.cancel()
        resetReconnectState()
        liveRecoveryEnabled = enableLiveRecovery
        pausedByUser = false

        currentUrl = url
        playerManager.play(url, forceVlc)

        if (enableLiveRecovery) {
            startLiveRecoveryMonitor(requestId)
        }
    }

    fun stop() {
        playbackGeneration++
        recoveryJob?.cancel()
        resetReconnectState()
        liveRecoveryEnabled = false
        pausedByUser = false
        // The isInitialized checks keep queries and stops from creating PlayerManager, and through
        // it the players, just to read state.
        if (managerDelegate.isInitialized()) {
            playerManager.stop()
        }
        currentUrl = null
    }

    fun pause() {
        // Bumping the generation ends the monitor, so a user pause is never mistaken for a stall.
        playbackGeneration++
        recoveryJob?.cancel()
        resetReconnectState()
        pausedByUser = true
        if (managerDelegate.isInitialized()) playerManager.pause()
    }

    fun play() {
        pausedByUser = false
        if (managerDelegate.isInitialized()) {
            playerManager.resume()
        }
        if (liveRecoveryEnabled && currentUrl != null) {
            // The generation is bumped first so any earlier monitor exits before the new one
            // starts.
            playbackGeneration++
            startLiveRecoveryMonitor(playbackGeneration)
        }
    }

    fun togglePlayPause() {
        if (isPlaying) pause() else play()
    }

    /** Applique la vitesse sur lecteur actif, Media3 ou VLC. */
    fun setPlaybackSpeed(speed: Float) {
        // Rate errors are swallowed, so an unsupported speed leaves playback unchanged.
        try {
            if (usingVlc) mediaPlayer.rate = speed else exoPlayerView.player?.setPlaybackSpeed(speed)
        } catch (_: Exception) {
        }
    }

    /** Supprime l'état d'erreur sans libérer le lecteur. */
    fun clearError() {
        isOffline = false
        if (managerDelegate.isInitialized()) playerManager.clearError()
    }

    /**
     * Performs one manual reconnect of the current URL and restarts the
     * live recovery monitor when live recovery is enabled.
     */
    fun retry() {
        playbackGeneration++
        val requestId = playbackGeneration
        recoveryJob?.cancel()
        resetReconnectState()
        pausedByUser = false
        playerManager.clearError()
        // The error is cleared even when no URL is loaded.
        val url = currentUrl ?: return
        // A manual retry uses VLC only when live recovery is on, matching the automatic
        // reconnects.
        playerManager.play(url, forceVlc = liveRecoveryEnabled)
        if (liveRecoveryEnabled) startLiveRecoveryMonitor(requestId)
    }

    /** Playback position of the active engine, 0 when unknown. */
    fun currentPositionMs(): Long = currentPlaybackClock()

    /** Length of the loaded media, 0 when unknown (live streams, nothing loaded). */
    fun currentDurationMs(): Long = try {
        if (usingVlc) vlcPlayer.getMediaPlayer().length.coerceAtLeast(0L)
        else exoPlayerView.player?.duration?.takeIf { it != androidx.media3.common.C.TIME_UNSET }?.coerceAtLeast(0L) ?: 0L
    } catch (_: Exception) {
        0L
    }

    private fun resetReconnectState() {
        reconnectAttempt = 0
        isReconnecting = false
        isOffline = false
    }

    private fun understandsPlaybackHealth(): Boolean =
        managerDelegate.isInitialized() &&
            playerManager.isPlaying &&
            !playerManager.isBuffering &&
            playerManager.playerError == null

    /**
     * It returns 0 on any exception and is clamped to 0 or more, so a failing read looks like "no
     * progress" rather than a regression.
     */
    private fun currentPlaybackClock(): Long = try {
        if (playerManager.usingVlc) {
            vlcPlayer.getMediaPlayer().time.coerceAtLeast(0L)
        } else {
            exoPlayerView.player?.currentPosition?.coerceAtLeast(0L) ?: 0L
        }
    } catch (_: Exception) {
        0L
    }

    private fun startLiveRecoveryMonitor(requestId: Long) {
        recoveryJob = recoveryScope.launch {
            var previousClock = currentPlaybackClock()
            var lastProgressAt = SystemClock.elapsedRealtime()
            var hasProgressed = false
            var unhealthySince = 0L
            while (
                isActive &&
                requestId == playbackGeneration &&
                liveRecoveryEnabled &&
                !pausedByUser
            ) {
                delay(250L)
                val now = SystemClock.elapsedRealtime()
                val clock = currentPlaybackClock()
                // A clock going backwards, as after a reconnect restarts the stream, is treated as
                // a new baseline rather than a stall.
                val timestampRegressed = clock < previousClock
                val progressed = clock > previousClock
                if (progressed) {
                    playerManager.confirmPlaybackProgress()
                    if (isReconnecting || reconnectAttempt != 0) resetReconnectState()
                    lastProgressAt = now
                    previousClock = clock
                    hasProgressed = true
                    unhealthySince = 0L
                    continue
                }
                if (timestampRegressed) {
                    lastProgressAt = now
                    previousClock = clock
                    hasProgressed = false
                    unhealthySince = 0L
                    continue
                }
                previousClock = clock

                // The stall timer is checked only after real progress has been seen. With 250 ms
                // polling, recovery fires 6000 to 6250 ms after the last advance.
                if (
                    hasProgressed &&
                    now - lastProgressAt >= LIVE_STALL_GRACE_MS
                ) {
                    runLiveRecovery(requestId)
                    return@launch
                }
                // This covers streams that never progress: 6 s of continuous unhealthy state (not
                // playing, buffering, or errored) also triggers recovery.
                if (understandsPlaybackHealth()) {
                    unhealthySince = 0L
                } else {
                    if (unhealthySince == 0L) unhealthySince = now
                    if (now - unhealthySince >= LIVE_STALL_GRACE_MS) {
                        runLiveRecovery(requestId)
                        return@launch
                    }
                }
            }
        }
    }

    private suspend fun runLiveRecovery(requestId: Long) {
        val url = currentUrl ?: return
        isReconnecting = true

        // Each attempt waits up to 6 s, polling every 200 ms. Three failed attempts take about 18
        // s before the stream is marked offline.
        for (attempt in 1..LIVE_RECONNECT_ATTEMPTS) {
            if (requestId != playbackGeneration || currentUrl != url || !liveRecoveryEnabled || pausedByUser) return
            reconnectAttempt = attempt
            playerManager.clearError()
            // Reconnects always go through VLC, whatever player was used for the first load.
            playerManager.play(url, forceVlc = true)
            val startClock = currentPlaybackClock()
            val attemptStartedAt = SystemClock.elapsedRealtime()
            var recovered = false
            var progressed = false
            while (
                requestId == playbackGeneration &&
                currentUrl == url &&
                SystemClock.elapsedRealtime() - attemptStartedAt < LIVE_RECONNECT_RESULT_WINDOW_MS
            ) {
                delay(200L)
                progressed = currentPlaybackClock() > startClock
                if (
                    playerManager.playerError == null &&
                    (playerManager.hasRenderedFirstFrame || progressed)
                ) {
                    recovered = true
                    break
                }
            }
            if (recovered) {
                if (progressed) playerManager.confirmPlaybackProgress()
                resetReconnectState()
                // The generation is unchanged here, so the restarted monitor shares this requestId
                // and is still cancelled by the next load, pause, stop or retry.
                startLiveRecoveryMonitor(requestId)
                return
            }
        }

        // Offline is set only if nothing newer was requested while the attempts ran.
        if (requestId == playbackGeneration && currentUrl == url) {
            isReconnecting = false
            isOffline = true
            // All attempts used: stop without further retries.
            playerManager.stop()
        }
    }

    fun release() {
        playbackGeneration++
        recoveryJob?.cancel()
        // Once cancelled, the scope cannot launch again, so this manager must not be reused after
        // release.
        recoveryScope.cancel()
        if (managerDelegate.isInitialized()) playerManager.release()
        // LibVLC is released after the players that depend on it.
        if (libVlcDelegate.isInitialized()) libVLC.release()
    }

    /** Vrai si la lecture continue. */
    val isPlaying: Boolean
        get() = if (managerDelegate.isInitialized()) playerManager.isPlaying else false

    /** True once the current media has played to its end. */
    val hasEnded: Boolean
        get() = managerDelegate.isInitialized() && playerManager.hasEnded

    /** Vrai si le tampon est en cours de chargement. */
    val isBuffering: Boolean
        get() = if (managerDelegate.isInitialized()) playerManager.isBuffering else false

    /** Message d'erreur éventuel. */
    val playerError: String?
        get() = if (isOffline) "Le flux ne répond pas" else {
            // With live recovery on, player errors are hidden because the monitor reconnects on
            // its own. Only the offline message reaches the UI.
            if (liveRecoveryEnabled || !managerDelegate.isInitialized()) null else playerManager.playerError
        }

    /** Vrai si la première image vidéo est affichée. */
    val hasRenderedFirstFrame: Boolean
        get() = if (managerDelegate.isInitialized()) playerManager.hasRenderedFirstFrame else false

    /** Vrai si le gestionnaire actif est VLC. */
    val usingVlc: Boolean
        get() = if (managerDelegate.isInitialized()) playerManager.usingVlc else false


}

/**
 * Global composition local holding the SharedPlayerManager instance.
 */
val LocalSharedPlayer = staticCompositionLocalOf<SharedPlayerManager> {
    // Reading this outside SharedPlayerProvider throws IllegalStateException.
    error("No SharedPlayerManager provided")
}

/**
 * Provider composable that creates a SharedPlayerManager and provides it
 * to the composition tree through LocalSharedPlayer.
 */
@Composable
fun SharedPlayerProvider(
    context: Context,
    content: @Composable () -> Unit
) {
    // Created once per composition entry with no key, so a later context argument is ignored until
    // the provider leaves and re-enters.
    val manager = remember { SharedPlayerManager(context) }

    // Release the manager when this provider leaves the composition
    DisposableEffect(Unit) {
        onDispose { manager.release() }
    }

    CompositionLocalProvider(LocalSharedPlayer provides manager) {
        content()
    }
}
