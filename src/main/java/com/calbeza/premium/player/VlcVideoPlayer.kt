/*
 * Wraps a LibVLC MediaPlayer behind the VideoPlayer interface. play builds a Media whose caching
 * options depend on VOD mode, hands it to the player and starts playback, and VLC events are
 * turned into PlayerListener callbacks. The aspect-ratio label is applied again whenever the
 * player reports Playing or Vout, after views attach, and before each play. currentLayout and
 * viewsAttached record the surface, so a rebuilt player can be reattached to it. After an error, a
 * failed stop or a release, needsPlayerRecreation makes the next play discard the native player
 * and create a new one from the same LibVLC; play, stop, stopForFallback and release run under
 * mediaLock.
 */
package com.calbeza.premium.player

import android.content.Context
import android.net.Uri
import android.util.Log
import org.videolan.libvlc.LibVLC
import org.videolan.libvlc.Media
import org.videolan.libvlc.MediaPlayer
import org.videolan.libvlc.util.VLCVideoLayout

/**
 * Implémentation VLC du VideoPlayer.
 * Les changements de média, l'arrêt et la libération du MediaPlayer sont
 * protégés par [mediaLock].
 */
class VlcVideoPlayer(
    private val libVLC: LibVLC,
    mediaPlayer: MediaPlayer,
) : VideoPlayer {

    /**
     * Accepts a Context but forwards only libVLC and mediaPlayer to the primary constructor.
     */
    constructor(context: Context, libVLC: LibVLC, mediaPlayer: MediaPlayer) : this(libVLC, mediaPlayer)

    /** Verrou pour les appels natifs de lecture du MediaPlayer. */
    private val mediaLock = Any()

    /**
     * A var because play can replace it with a fresh MediaPlayer during recovery.
     */
    private var mediaPlayer: MediaPlayer = mediaPlayer
    /**
     * Read at play time for caching values, and at EndReached time to choose onEnded over onError.
     */
    private var vodMode: Boolean = false
    private var listener: PlayerListener? = null
    /**
     * Reset to false whenever views are detached or the player is rebuilt, so attachViews knows a
     * real attach is needed.
     */
    private var viewsAttached: Boolean = false
    /**
     * Kept so play can reattach a rebuilt player to the same layout.
     */
    private var currentLayout: VLCVideoLayout? = null
    /**
     * Any label other than "Fill", "16:9" or "4:3" falls to the else branch: no forced ratio,
     * scale 0.
     */
    private var aspectRatioMode: String = "Fill"
    // True si le MediaPlayer est dans un état inconnu et nécessite une recréation
    @Volatile private var needsPlayerRecreation = false
    /**
     * Makes onFirstFrame fire at most once per play call; play resets it.
     */
    private var firstFrameReported = false

    fun setVodMode(enabled: Boolean) {
        vodMode = enabled
    }
    
    /**
     * Expose le mode aspect ratio courant.
     */
    fun getAspectRatioLabel(): String = aspectRatioMode
    
    /**
     * Active un mode d'aspect ratio clair sans ambiguïté.
     */
    fun setAspectRatioMode(mode: String) {
        // Applied at once to the current player, and again on the next Playing or Vout event.
        aspectRatioMode = mode
        applyAspectRatioMode()
    }
    
    /**
     * Applique le mode d'aspect ratio actif sur VLC.
     * Logique simple et explicite pour chaque mode : Fill, 16:9, 4:3.
     */
    private fun applyAspectRatioMode() {
        // Native calls can throw, for example on a released player; both failure levels are
        // swallowed, so an aspect change never throws to the caller.
        try {
            when (aspectRatioMode) {
                "Fill" -> {
                    mediaPlayer.setAspectRatio(null)
                    mediaPlayer.setVideoScale(MediaPlayer.ScaleType.SURFACE_FILL)
                }
                "16:9" -> {
                    mediaPlayer.setAspectRatio("16:9")
                    mediaPlayer.setScale(0f)
                }
                "4:3" -> {
                    mediaPlayer.setAspectRatio("4:3")
                    mediaPlayer.setScale(0f)
                }
                else -> {
                    mediaPlayer.setAspectRatio(null)
                    mediaPlayer.setScale(0f)
                }
            }
        } catch (_: Exception) {
            try {
                mediaPlayer.setAspectRatio(null)
                mediaPlayer.setScale(0f)
            } catch (_: Exception) {
            }
        }
    }

    override fun initialize() {
        setupEventListener()
    }

    private fun setupEventListener() {
        // The lambda reads the mediaPlayer field when each event arrives, so it targets whichever
        // instance is current.
        mediaPlayer.setEventListener { event ->
            when (event.type) {
                MediaPlayer.Event.Playing -> {
                    val vTrack = mediaPlayer.currentVideoTrack
                    Log.d("VLC", "Playing: ${vTrack?.width} x ${vTrack?.height}")
                    // Playing means buffering is over, so the mode is applied again and the
                    // listener is told buffering is false and playback is ready.
                    applyAspectRatioMode()
                    listener?.onBuffering(false)
                    listener?.onReady()
                }
                MediaPlayer.Event.Vout -> {
                    val vTrack = mediaPlayer.currentVideoTrack
                    Log.d("VLC", "Vout: ${vTrack?.width} x ${vTrack?.height}")
                    applyAspectRatioMode()
                    // Vout can fire more than once; a 0x0 track does not count, and a later
                    // 1920x1080 one triggers onFirstFrame once.
                    if (!firstFrameReported && vTrack != null && vTrack.width > 0 && vTrack.height > 0) {
                        firstFrameReported = true
                        listener?.onFirstFrame()
                    }
                }
                MediaPlayer.Event.Buffering -> {
                    // event.buffering is a percentage: 42.5 reports buffering true, and 100
                    // reports false.
                    listener?.onBuffering(event.buffering < 100f)
                }
                MediaPlayer.Event.EncounteredError -> {
                    // Only flags the player; the rebuild itself happens in the next play.
                    needsPlayerRecreation = true
                    listener?.onError("Erreur VLC")
                }
                MediaPlayer.Event.EndReached -> {
                    // A VOD that plays to its end has ended; a live stream that ends is reported as
                    // an error so callers treat it like a dropped stream.
                    if (vodMode) listener?.onEnded() else listener?.onError("Le flux est terminé")
                }
            }
        }
    }

    fun attachViews(layout: VLCVideoLayout) {
        currentLayout = layout
        // If already attached and the layout is still in a window, it only reapplies the aspect
        // mode.
        if (viewsAttached && layout.isAttachedToWindow) {
            applyAspectRatioMode()
            return
        }

        Log.d("VLC", "Attach VLC layout: ${layout.width} x ${layout.height}")
        try {
            // Detaching first frees surfaces the player may still hold from an earlier layout.
            mediaPlayer.detachViews()
        } catch (_: Exception) {
        }
        try {
            mediaPlayer.attachViews(layout, null, false, false)
            viewsAttached = true
            applyAspectRatioMode()
        } catch (_: Exception) {
            // forceAttachViews repeats the detach and attach; if that also fails, viewsAttached
            // stays false.
            forceAttachViews(layout)
        }
    }

    fun forceAttachViews(layout: VLCVideoLayout) {
        currentLayout = layout
        if (viewsAttached && layout.isAttachedToWindow) {
            applyAspectRatioMode()
            return
        }

        try {
            mediaPlayer.detachViews()
        } catch (_: Exception) {
        }
        // Cleared before the retry, so a failed attach leaves the state reading detached.
        viewsAttached = false

        Log.d("VLC", "Force attach VLC layout: ${layout.width} x ${layout.height}")
        try {
            mediaPlayer.attachViews(layout, null, false, false)
            viewsAttached = true
            applyAspectRatioMode()
        } catch (_: Exception) {
            viewsAttached = false
        }
    }

    /**
     * Unlike detachViews, it detaches even when viewsAttached is already false.
     */
    fun markSurfaceReleased() {
        try {
            mediaPlayer.detachViews()
        } catch (_: Exception) {
        }
        viewsAttached = false
    }

    fun detachViews() {
        // Skips the native detach when nothing is marked attached.
        if (!viewsAttached) return

        try {
            mediaPlayer.detachViews()
        } catch (_: Exception) {
        }
        viewsAttached = false
    }

    /**
     * The whole sequence holds mediaLock, so stop, stopForFallback and release cannot interleave
     * with a media switch.
     */
    override fun play(url: String) = synchronized(mediaLock) {
        firstFrameReported = false
        
        // Recréer le MediaPlayer si nécessaire (après EncounteredError, release ou échec d'arrêt).
        if (needsPlayerRecreation) {
            // Removing the listener first keeps events from tearing down the old player away from
            // the PlayerListener.
            try { mediaPlayer.setEventListener(null) } catch (_: Exception) {}
            try { mediaPlayer.stop() } catch (_: Exception) {}
            try { mediaPlayer.setMedia(null) } catch (_: Exception) {}
            try { mediaPlayer.detachViews() } catch (_: Exception) {}
            try { mediaPlayer.release() } catch (_: Exception) {}
            // The new player has no listener and no views, so both are set up again below.
            mediaPlayer = MediaPlayer(libVLC)
            viewsAttached = false
            needsPlayerRecreation = false
            setupEventListener()
            // Reattaches only if the layout is still in a window; otherwise viewsAttached stays
            // false and a later attachViews does the work.
            currentLayout?.let { layout ->
                if (layout.isAttachedToWindow) {
                    Log.d("VLC", "Recovery reattach: ${layout.width} x ${layout.height}")
                    try {
                        mediaPlayer.attachViews(layout, null, false, false)
                        viewsAttached = true
                    } catch (e: Exception) {
                        viewsAttached = false
                        Log.w("VLC", "Recovery surface attach failed", e)
                    }
                }
            }
        } else {
            try { mediaPlayer.stop() } catch (e: Exception) {
                Log.w("VLC", "Previous media stop failed", e)
                // This play goes on with the current player; the rebuild waits for the next play.
                needsPlayerRecreation = true
            }
            try { mediaPlayer.setMedia(null) } catch (e: Exception) {
                Log.w("VLC", "Previous media clear failed", e)
            }
            // Registers the listener again, so events arrive even when initialize was never
            // called.
            setupEventListener()
        }
        val media = Media(libVLC, Uri.parse(url))
        media.setHWDecoderEnabled(true, false)
        // Caching in milliseconds: VOD uses 550 for network and live and 400 for files; live uses
        // 1200 for all three.
        media.addOption(":network-caching=${if (vodMode) 550 else 1200}")
        media.addOption(":live-caching=${if (vodMode) 550 else 1200}")
        media.addOption(":file-caching=${if (vodMode) 400 else 1200}")
        try {
            mediaPlayer.media = media
        } finally {
            // The local Media reference is released whether or not the assignment throws.
            media.release()
        }
        // Applied before play so the first frames already use the chosen mode.
        applyAspectRatioMode()
        mediaPlayer.play()
    }

    /** Arrête et détache la vidéo en vue du fallback — protégé par mediaLock. */
    fun stopForFallback() = synchronized(mediaLock) {
        // Unlike release, it keeps the player and leaves needsPlayerRecreation alone; the next
        // play restores the listener.
        try { mediaPlayer.setEventListener(null) } catch (_: Exception) {}
        try { mediaPlayer.stop() } catch (_: Exception) {}
        try { mediaPlayer.setMedia(null) } catch (_: Exception) {}
        try { mediaPlayer.detachViews() } catch (_: Exception) {}
        viewsAttached = false
    }

    /**
     * Keeps the listener and views, so the next play reuses the same player and surface.
     */
    override fun stop() = synchronized(mediaLock) {
        try { mediaPlayer.stop() } catch (_: Exception) {}
        try { mediaPlayer.setMedia(null) } catch (_: Exception) {}
    }

    override fun release() = synchronized(mediaLock) {
        try { mediaPlayer.setEventListener(null) } catch (_: Exception) {}
        try { mediaPlayer.stop() } catch (_: Exception) {}
        try { mediaPlayer.setMedia(null) } catch (_: Exception) {}
        try { mediaPlayer.detachViews() } catch (_: Exception) {}
        viewsAttached = false
        try { mediaPlayer.release() } catch (_: Exception) {}
        // Flagged so that a later play rebuilds the native player instead of using the released
        // one.
        needsPlayerRecreation = true
    }

    /**
     * After recovery this returns the new instance; references taken earlier still point to the
     * released player.
     */
    fun getMediaPlayer(): MediaPlayer = mediaPlayer

    /**
     * Events that arrive before this is called are dropped, since listener is null.
     */
    override fun setListener(listener: PlayerListener) {
        this.listener = listener
    }
}
