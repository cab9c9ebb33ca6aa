/*
 * Empty frame callback; withFrameNanos uses it only to await the next frame.
 */
package com.calbeza.premium.ui.premium.livetv

internal object FrameNanosCallback : (Long) -> Unit {
        override fun invoke(frameTimeNanos: Long) {
            return
        }
    }
