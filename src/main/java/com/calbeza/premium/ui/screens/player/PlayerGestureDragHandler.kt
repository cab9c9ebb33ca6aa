/*
 * Drag callback for the player surface that turns each vertical drag delta into a level between 0
 * and 1. It applies that level as music volume when isRight is set and as window brightness
 * otherwise. The two Ref cells are shared, so they must be seeded before drag events arrive. Each
 * call writes its result back into startVal, so the next delta builds on it. Each path also shows
 * its indicator bar through the shared scope and hide-job state.
 */
package com.calbeza.premium.ui.screens.player

import android.app.Activity
import android.content.Context
import android.media.AudioManager
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputChange
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlin.jvm.internal.Ref

/**
 * Handles vertical drag gestures for volume (right side) / brightness (left side).
 */
internal class PlayerGestureDragHandler(
    private val startVal: Ref.FloatRef,
    private val isRight: Ref.BooleanRef,
    private val audioManager: AudioManager,
    private val maxVolume: Int,
    private val ctx: Context,
    private val volumeState: MutableState<Float>,
    private val gestureUiScope: CoroutineScope,
    private val showVolBarState: MutableState<Boolean>,
    private val hideVolumeJobState: MutableState<Job?>,
    private val brightnessState: MutableState<Float>,
    private val showBrightBarState: MutableState<Boolean>,
    private val hideBrightnessJobState: MutableState<Job?>
) : Function2<PointerInputChange, Float, Unit> {
    /**
     * A negative delta raises the level: a start of 0.5 and a delta of -100 give 0.5 + 0.25 =
     * 0.75, and the result is clamped to 0..1.
     */
    override fun invoke(change: PointerInputChange, delta: Float) {
                    // 400 px of drag covers the full 0..1 range
                    val newVal = (startVal.element - delta / 400f).coerceIn(0f, 1f)
                    if (isRight.element) {
                        volumeState.value = newVal
                        showVolumeIndicator(gestureUiScope, showVolBarState, hideVolumeJobState)
                        // The volume index is truncated: with a level of 0.5 and a maxVolume of 15
                        // it becomes 7; flags 0 sets the volume without showing the system volume
                        // UI.
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (newVal * maxVolume).toInt(), 0)
                    } else {
                        brightnessState.value = newVal
                        // Brightness goes only to this window's attributes and needs an Activity
                        // context; with any other Context, only the state and the indicator
                        // change.
                        showBrightnessIndicator(gestureUiScope, showBrightBarState, hideBrightnessJobState)
                        (ctx as? Activity)?.window?.let { w ->
                            val lp = w.attributes; lp.screenBrightness = newVal; w.attributes = lp
                        }
                    }
                    startVal.element = newVal
    }
}
