/*
 * Layout callback that records the video area's bounds relative to the root in shared state, which
 * AutoPlayOnEntry checks before playing.
 */
package com.calbeza.premium.ui.premium.livetv

import androidx.compose.runtime.MutableState
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.positionInRoot

import kotlin.math.roundToInt

internal class VideoFrameTracker(
    private val videoFrame: MutableState<VideoFrame?>,
) : (LayoutCoordinates) -> Unit {
    override fun invoke(coords: LayoutCoordinates) {
        // Position is rounded to whole pixels, so 12.6 becomes 13.
        val pos = coords.positionInRoot()
        val frame =
            VideoFrame(
                x = pos.x.roundToInt(),
                y = pos.y.roundToInt(),
                width = coords.size.width,
                height = coords.size.height
            )
        // Writing only when the value differs avoids needless state updates on repeated layout
        // passes.
        if (videoFrame.value != frame) {
            videoFrame.value = frame
        }
    }
}
