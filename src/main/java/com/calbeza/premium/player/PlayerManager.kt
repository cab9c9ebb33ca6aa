/*
 * Runs one stream at a time on either ExoPlayer or VLC and can switch a failing request to the
 * other engine. It publishes the outcome as Compose state: playing, buffering, error text, first
 * frame and ended. play, stop and release each take a new generation number under playbackLock.
 * Each engine listener captures the number of the request that installed it, plus the engine it
 * expects. A fallback keeps the same number and only flips usingVlc, so the abandoned engine's
 * late callbacks fail the engine check. Engine calls happen outside the lock, and state decisions
 * are made inside it.
 */
package com.calbeza.premium.player

import android.util.Log
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

/**
 * Controls only one video engine at a time. A generation counter guards every async callback so
 * a failed or replaced URL can never update the currently playing stream.
 */
class PlayerManager(
    private val exo: ExoVideoPlayer,
    private val vlcProvider: () -> VlcVideoPlayer,
    private val isVlcInitialized: () -> Boolean
) {
    private companion object {
        const val TAG = "FullboxPlayer"
    }

    /**
     * Calls the provider on every access; stop, pause and release touch it only after
     * isVlcInitialized() reports true.
     */
    private val vlc get() = vlcProvider()
    private val playbackLock = Any()
    /**
     * Matches the request id of the live request; it is read and written only while holding
     * playbackLock.
     */
    private var playbackGeneration = 0L

    var isPlaying by mutableStateOf(false)

    var isBuffering by mutableStateOf(false)

    var playerError by mutableStateOf<String?>(null)

    var usingVlc by mutableStateOf(false)

    var hasRenderedFirstFrame by mutableStateOf(false)
        private set

    /** The current media played to its end; a new play() or stop() clears it. */
    var hasEnded by mutableStateOf(false)
        private set

    /**
     * Treats ExoPlayer as initialized only if reading exo.player does not throw
     * UninitializedPropertyAccessException, so callers can skip stop/release on an engine never
     * started.
     */
    private val safeExoInitialized: Boolean
        get() = try {
            exo.player
            true
        } catch (_: UninitializedPropertyAccessException) {
            false
        }

    fun play(url: String, forceVlc: Boolean = true) {
        // With the default forceVlc = true, every URL goes to VLC with no ExoPlayer fallback. With
        // false, legacy extensions go to VLC in VOD mode with ExoPlayer fallback, and any other
        // URL goes to ExoPlayer with VLC fallback.
        val shouldUseVlc = forceVlc || prefersVlcForVod(url)
        // Resets all state and takes the new id in one locked block; from then on every listener
        // of an older request sees a mismatched id.
        val requestGeneration = synchronized(playbackLock) {
            playbackGeneration += 1L
            playerError = null
            isBuffering = true
            isPlaying = false
            hasRenderedFirstFrame = false
            hasEnded = false
            usingVlc = shouldUseVlc
            playbackGeneration
        }

        if (shouldUseVlc) {
            playWithVlc(url, allowExoFallback = !forceVlc, requestId = requestGeneration, vodMode = !forceVlc)
        } else {
            playWithExo(url, requestId = requestGeneration, allowVlcFallback = true)
        }
    }

    private fun prefersVlcForVod(url: String): Boolean {
        val path = url.substringBefore('?').substringBefore('#').lowercase()
        return path.endsWith(".avi") ||
            path.endsWith(".wmv") ||
            path.endsWith(".flv") ||
            path.endsWith(".mpg") ||
            path.endsWith(".mpeg") ||
            path.endsWith(".ts")
    }

    /**
     * Also checks the engine flag, because a fallback keeps the same id but flips usingVlc.
     */
    private fun requestIsActive(requestId: Long, expectVlc: Boolean): Boolean =
        synchronized(playbackLock) {
            requestId == playbackGeneration && usingVlc == expectVlc
        }

    private fun playWithVlc(
        url: String,
        allowExoFallback: Boolean,
        requestId: Long,
        vodMode: Boolean
    ) {
        // Rechecked around exo.stop() because a play or stop on another thread may have taken a
        // newer generation meanwhile.
        if (!requestIsActive(requestId, expectVlc = true)) return

        if (safeExoInitialized) {
            try { exo.stop() } catch (error: Exception) { Log.w(TAG, "Unable to stop ExoPlayer before VLC", error) }
        }
        if (!requestIsActive(requestId, expectVlc = true)) return

        try {
            // vodMode is true when play picked VLC by extension or when ExoPlayer fell back to
            // VLC, and false for a forced VLC request.
            vlc.setVodMode(vodMode)
            vlc.initialize()
            vlc.setListener(object : PlayerListener {
                override fun onReady() {
                    synchronized(playbackLock) {
                        // Every VLC callback is dropped once the generation moved on or the
                        // manager switched this request to ExoPlayer.
                        if (requestId != playbackGeneration || !usingVlc) return
                        isBuffering = false
                        isPlaying = true
                        playerError = null
                    }
                }

                override fun onBuffering(buffering: Boolean) {
                    synchronized(playbackLock) {
                        if (requestId != playbackGeneration || !usingVlc) return
                        isBuffering = buffering
                    }
                }

                override fun onFirstFrame() {
                    synchronized(playbackLock) {
                        if (requestId != playbackGeneration || !usingVlc) return
                        hasRenderedFirstFrame = true
                    }
                }

                override fun onEnded() {
                    synchronized(playbackLock) {
                        if (requestId != playbackGeneration || !usingVlc) return
                        isPlaying = false
                        hasEnded = true
                    }
                }

                override fun onError(error: String) {
                    // The fallback decision is made under the lock, but stopping VLC and starting
                    // ExoPlayer happen after releasing it, so engine calls never run while holding
                    // playbackLock.
                    val shouldFallback = synchronized(playbackLock) {
                        if (requestId != playbackGeneration || !usingVlc) return
                        if (allowExoFallback) {
                            usingVlc = false
                            true
                        } else {
                            isBuffering = false
                            isPlaying = false
                            playerError = "Le flux ne répond pas"
                            false
                        }
                    }
                    if (shouldFallback) {
                        try { vlc.stopForFallback() } catch (stopError: Exception) {
                            Log.w(TAG, "Unable to stop VLC before ExoPlayer", stopError)
                        }
                        // Passes allowVlcFallback = false so the two engines cannot hand the same
                        // request back and forth indefinitely.
                        playWithExo(url, requestId, allowVlcFallback = false)
                    }
                }
            })
            if (requestIsActive(requestId, expectVlc = true)) vlc.play(url)
        } catch (error: Exception) {
            Log.e(TAG, "VLC startup failed", error)
            handleVlcStartupFailure(url, requestId)
        } catch (error: LinkageError) {
            Log.e(TAG, "VLC native library unavailable", error)
            handleVlcStartupFailure(url, requestId)
        }
    }

    private fun handleVlcStartupFailure(url: String, requestId: Long) {
        val shouldFallback = synchronized(playbackLock) {
            // The return inside the inline synchronized block leaves the whole method when the
            // request is stale or no longer on VLC.
            if (requestId != playbackGeneration || !usingVlc) return
            usingVlc = false
            true
        }
        if (shouldFallback) playWithExo(url, requestId, allowVlcFallback = false)
    }

    private fun playWithExo(url: String, requestId: Long, allowVlcFallback: Boolean) {
        // Only the generation is checked here: this claims the request for ExoPlayer by clearing
        // usingVlc, so the Exo listener's engine check passes.
        synchronized(playbackLock) {
            if (requestId != playbackGeneration) return
            usingVlc = false
        }
        try {
            if (!safeExoInitialized) exo.initialize()
            exo.setListener(object : PlayerListener {
                override fun onReady() {
                    synchronized(playbackLock) {
                        if (requestId != playbackGeneration || usingVlc) return
                        isBuffering = false
                        isPlaying = true
                        playerError = null
                    }
                }

                override fun onBuffering(buffering: Boolean) {
                    synchronized(playbackLock) {
                        if (requestId != playbackGeneration || usingVlc) return
                        isBuffering = buffering
                        // Unlike the VLC listener, ExoPlayer buffering also clears isPlaying.
                        if (buffering) isPlaying = false
                    }
                }

                override fun onFirstFrame() {
                    synchronized(playbackLock) {
                        if (requestId != playbackGeneration || usingVlc) return
                        hasRenderedFirstFrame = true
                    }
                }

                override fun onEnded() {
                    synchronized(playbackLock) {
                        if (requestId != playbackGeneration || usingVlc) return
                        isPlaying = false
                        hasEnded = true
                    }
                }

                override fun onError(error: String) {
                    val shouldFallbackToVlc = synchronized(playbackLock) {
                        if (requestId != playbackGeneration || usingVlc) return
                        if (allowVlcFallback) {
                            usingVlc = true
                            true
                        } else {
                            isBuffering = false
                            isPlaying = false
                            // Only errors whose text starts with "NETWORK_ERROR" get the network
                            // message; all others get the generic stream message.
                            playerError = when {
                                error.startsWith("NETWORK_ERROR") -> "Erreur réseau — vérifiez votre connexion"
                                else -> "Le flux ne répond pas"
                            }
                            false
                        }
                    }
                    if (shouldFallbackToVlc) {
                        try { exo.stop() } catch (stopError: Exception) {
                            Log.w(TAG, "Unable to stop ExoPlayer before VLC fallback", stopError)
                        }
                        playWithVlc(url, allowExoFallback = false, requestId = requestId, vodMode = true)
                    }
                }
            })
            if (requestIsActive(requestId, expectVlc = false)) exo.play(url)
        } catch (error: Exception) {
            Log.e(TAG, "ExoPlayer startup failed", error)
            // Uses false instead of return so the stale case and the no-fallback case share one
            // locked decision; the final error is set only when no fallback is allowed.
            val shouldFallbackToVlc = synchronized(playbackLock) {
                if (requestId != playbackGeneration || usingVlc) false
                else if (allowVlcFallback) {
                    usingVlc = true
                    true
                } else {
                    isBuffering = false
                    isPlaying = false
                    playerError = "Lecteur vidéo indisponible sur cet appareil"
                    false
                }
            }
            if (shouldFallbackToVlc) playWithVlc(url, allowExoFallback = false, requestId = requestId, vodMode = true)
        }
    }

    /**
     * Taking a new generation first makes any callbacks triggered by stopping the engines be
     * ignored. playerError and usingVlc are left as they were.
     */
    fun stop() {
        val wasVlcInitialized: Boolean
        val wasExoInitialized: Boolean
        synchronized(playbackLock) {
            playbackGeneration += 1L
            // Initialization flags are captured under the lock; the engines themselves are stopped
            // after it is released.
            wasVlcInitialized = isVlcInitialized()
            wasExoInitialized = safeExoInitialized
            isPlaying = false
            isBuffering = false
            hasRenderedFirstFrame = false
            hasEnded = false
        }
        if (wasVlcInitialized) {
            try { vlc.stopForFallback() } catch (error: Exception) { Log.w(TAG, "Unable to stop VLC", error) }
        }
        if (wasExoInitialized) {
            try { exo.stop() } catch (error: Exception) { Log.w(TAG, "Unable to stop ExoPlayer", error) }
        }
    }

    fun pause() {
        val isVlcEngine: Boolean
        // The engine choice is read under the lock, then the engine is called outside it.
        // isPlaying changes only if that call did not throw, even when neither engine is
        // initialized.
        synchronized(playbackLock) { isVlcEngine = usingVlc }
        try {
            if (isVlcEngine && isVlcInitialized()) vlc.getMediaPlayer().pause()
            else if (safeExoInitialized) exo.player.pause()
            synchronized(playbackLock) { isPlaying = false }
        } catch (error: Exception) {
            Log.w(TAG, "Unable to pause player", error)
        }
    }

    fun resume() {
        val isVlcEngine: Boolean
        synchronized(playbackLock) { isVlcEngine = usingVlc }
        try {
            if (isVlcEngine && isVlcInitialized()) vlc.getMediaPlayer().play()
            else if (safeExoInitialized) exo.player.play()
            synchronized(playbackLock) { isPlaying = true }
        } catch (error: Exception) {
            Log.w(TAG, "Unable to resume player", error)
        }
    }

    /**
     * Same sequence as stop, but it releases the engines instead of stopping them and leaves
     * hasEnded unchanged.
     */
    fun release() {
        val wasVlcInitialized: Boolean
        val wasExoInitialized: Boolean
        synchronized(playbackLock) {
            playbackGeneration += 1L
            wasVlcInitialized = isVlcInitialized()
            wasExoInitialized = safeExoInitialized
            isPlaying = false
            isBuffering = false
            hasRenderedFirstFrame = false
        }
        if (wasVlcInitialized) {
            try { vlc.release() } catch (error: Exception) { Log.w(TAG, "Unable to release VLC", error) }
        }
        if (wasExoInitialized) {
            try { exo.release() } catch (error: Exception) { Log.w(TAG, "Unable to release ExoPlayer", error) }
        }
    }

    fun clearError() {
        synchronized(playbackLock) { playerError = null }
    }

    /**
     * Sets the playing state directly without checking the generation or the engine, so it applies
     * to whatever request is current.
     */
    fun confirmPlaybackProgress() {
        synchronized(playbackLock) {
            isPlaying = true
            isBuffering = false
            playerError = null
        }
    }
}
