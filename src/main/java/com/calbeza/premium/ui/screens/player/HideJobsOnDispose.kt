/*
 * Cancels whichever volume and brightness hide jobs are stored when the effect is disposed; a null
 * job in either state is skipped.
 */
package com.calbeza.premium.ui.screens.player

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState

import kotlinx.coroutines.Job

internal class HideJobsOnDispose(
    private val hideVolumeJobDelegate: MutableState<Job?>,
    private val hideBrightnessJobDelegate: MutableState<Job?>,
) : DisposableEffectResult {
    override fun dispose() {
        hideVolumeJobDelegate.value?.cancel()
        hideBrightnessJobDelegate.value?.cancel()
    }
}
