/*
 * Places the embedded video at the frame's x and y in pixels; the density argument is ignored.
 */
package com.calbeza.premium.ui.premium.livetv

import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntOffset

internal class EmbeddedBoundsOffset(
    private val frame: VideoFrame,
) : (Density) -> IntOffset {
    override fun invoke(density: Density): IntOffset {
        return IntOffset(frame.x, frame.y)
    }
}
