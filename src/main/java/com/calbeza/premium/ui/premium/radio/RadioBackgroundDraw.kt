/*
 * Paints a full-size dark backdrop. A diagonal linear gradient goes down first, then three
 * translucent radial glows are layered on top in order, so later glows blend over earlier ones.
 * Each glow's center and radius scale with the canvas size, so the layout keeps its proportions at
 * any size. The composable returns one shared stateless object, so every call gets the same draw
 * lambda.
 */
package com.calbeza.premium.ui.premium.radio

import androidx.compose.runtime.Composable
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope

/**
 * Nothing is remembered per composition here: the same singleton is returned every time.
 */
@Composable
internal fun rememberRadioBackgroundDraw(): DrawScope.() -> Unit = RadioBackgroundDraw

private object RadioBackgroundDraw : (DrawScope) -> Unit {
    override fun invoke(canvas: DrawScope) {
        // With no size given, drawRect fills the whole canvas. The gradient runs from the top-left
        // corner to the bottom-right one.
        canvas.drawRect(
            brush = Brush.linearGradient(
                colors = listOf(
                    Color(0xFF020611),
                    Color(0xFF0A0821),
                    Color(0xFF020713),
                ),
                start = Offset.Zero,
                end = Offset(canvas.size.width, canvas.size.height),
            ),
        )
        // The radius uses minDimension, the shorter side. On a 1920x1080 canvas it is 1080*0.62 =
        // 669.6 px, centered at (614.4, 248.4). The brush radius matches the circle radius, so the
        // gradient reaches transparent right at the edge.
        canvas.drawCircle(
            brush = Brush.radialGradient(
                colors = listOf(Color(0x4A9A223D), Color(0x121D1028), Color.Transparent),
                center = Offset(canvas.size.width * 0.32f, canvas.size.height * 0.23f),
                radius = canvas.size.minDimension * 0.62f,
            ),
            radius = canvas.size.minDimension * 0.62f,
            center = Offset(canvas.size.width * 0.32f, canvas.size.height * 0.23f),
        )
        // The second glow sits lower and near the middle, using 0.52 of the shorter side and the
        // same pairing of brush and circle radius.
        canvas.drawCircle(
            brush = Brush.radialGradient(
                colors = listOf(
                    Color(0x3D7A2CFF),
                    Color(0x101B1240),
                    Color.Transparent,
                ),
                center = Offset(canvas.size.width * 0.47f, canvas.size.height * 0.68f),
                radius = canvas.size.minDimension * 0.52f,
            ),
            radius = canvas.size.minDimension * 0.52f,
            center = Offset(canvas.size.width * 0.47f, canvas.size.height * 0.68f),
        )
        // The third glow has only two stops and fades straight to transparent on the right side.
        canvas.drawCircle(
            brush = Brush.radialGradient(
                colors = listOf(Color(0x26114F9A), Color.Transparent),
                center = Offset(canvas.size.width * 0.84f, canvas.size.height * 0.53f),
                radius = canvas.size.minDimension * 0.55f,
            ),
            radius = canvas.size.minDimension * 0.55f,
            center = Offset(canvas.size.width * 0.84f, canvas.size.height * 0.53f),
        )
    }
}
