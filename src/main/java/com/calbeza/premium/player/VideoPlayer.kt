/*
 * Lifecycle each engine exposes: initialize, set a listener, play, stop, release.
 */
package com.calbeza.premium.player

interface VideoPlayer {
    fun initialize()
    fun setListener(listener: PlayerListener)
    fun play(url: String)
    fun stop()
    fun release()
}
