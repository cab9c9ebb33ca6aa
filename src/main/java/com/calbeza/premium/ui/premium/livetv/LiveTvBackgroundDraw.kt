/*
 * Draws a soft blue radial glow behind the live TV screen, fading to transparent at the circle's
 * edge.
 */
package com.calbeza.premium.ui.premium.livetv

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope

internal object LiveTvBackgroundDraw : (DrawScope) -> Unit {
    override fun invoke(drawScope: DrawScope) {
        drawScope.run {
            // Gradient and circle share center and radius, so the fade ends exactly at the edge; a
            // 1000 by 600 area gives center (480, 210) and radius 408.
            val brush =
                Brush.radialGradient(
                    colors = listOf(Color(0xFF17315B).copy(alpha = 0.24f), Color.Transparent),
                    center = Offset(size.width * 0.48f, size.height * 0.35f),
                    radius = size.minDimension * 0.68f
                )
            drawCircle(
                brush = brush,
                radius = size.minDimension * 0.68f,
                center = Offset(size.width * 0.48f, size.height * 0.35f)
            )
        }
    }
}
