/*
 * Computes the horizontal offset of a sweeping veil from an animated progress value, as a lambda
 * that takes a Density and returns an IntOffset.
 */
package com.calbeza.premium.ui.premium.home

import androidx.compose.runtime.State
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntOffset

import kotlin.math.roundToInt

internal class HomeInitialSyncVeilOffset(
    private val travelPx: Float,
    private val sweepWidthPx: Float,
    private val sweep: State<Float>,
) : (Density) -> IntOffset {
    override fun invoke(density: Density): IntOffset {
        // For example, with sweep 0.5, travelPx 1000 and sweepWidthPx 200 the result is x = 300;
        // at sweep 0 the veil starts a full width off to the left.
        return IntOffset((sweep.value * travelPx - sweepWidthPx).roundToInt(), 0)
    }
}
