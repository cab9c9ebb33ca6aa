package com.calbeza.premium.player

import android.content.Context
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView

/**
 * Media3 implementation of VideoPlayer, shown in the given PlayerView. [player] exists only after
 * initialize(); reading it before throws UninitializedPropertyAccessException.
 */
class ExoVideoPlayer(
    private val context: Context,
    private val playerView: PlayerView
) : VideoPlayer {
    lateinit var player: ExoPlayer
        private set
    private var listener: PlayerListener? = null

    private val events = object : Player.Listener {
        override fun onPlaybackStateChanged(playbackState: Int) {
            when (playbackState) {
                Player.STATE_BUFFERING -> listener?.onBuffering(true)
                Player.STATE_READY -> {
                    listener?.onBuffering(false)
                    // Ready while paused (a seek during a pause) is not playing.
                    if (player.playWhenReady) listener?.onReady()
                }
                Player.STATE_ENDED -> listener?.onEnded()
            }
        }

        override fun onRenderedFirstFrame() {
            listener?.onFirstFrame()
        }

        override fun onPlayerError(error: PlaybackException) {
            // PlayerManager shows a connection message for errors that start with NETWORK_ERROR.
            val network = error.errorCode in 2000 until 3000
            listener?.onError((if (network) "NETWORK_ERROR: " else "") + error.errorCodeName)
        }
    }

    override fun initialize() {
        player = ExoPlayer.Builder(context).build().also {
            it.addListener(events)
            playerView.player = it
        }
    }

    override fun setListener(listener: PlayerListener) {
        this.listener = listener
    }

    override fun play(url: String) {
        player.setMediaItem(MediaItem.fromUri(url))
        player.prepare()
        player.playWhenReady = true
    }

    override fun stop() {
        player.stop()
        player.clearMediaItems()
    }

    override fun release() {
        playerView.player = null
        player.release()
    }
}
