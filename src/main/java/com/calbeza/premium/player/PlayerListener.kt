package com.calbeza.premium.player

/**
 * Callbacks from a VideoPlayer engine to PlayerManager.
 */
interface PlayerListener {
    fun onReady()
    fun onBuffering(buffering: Boolean)
    fun onFirstFrame()
    fun onError(error: String)
    /** The media played to its end (VLC reports it for a VOD only). */
    fun onEnded() {}
}
