/*
 * Writes each new value straight into the volume state without clamping it.
 */
package com.calbeza.premium.ui.premium.radio

import androidx.compose.runtime.MutableFloatState

private class RadioVolumeChange(
    private val volume: MutableFloatState,
) : (Float) -> Unit {
    override fun invoke(value: Float) {
        volume.floatValue = value
    }
}
