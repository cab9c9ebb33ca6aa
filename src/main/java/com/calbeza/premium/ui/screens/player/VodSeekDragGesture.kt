/*
 * Turns a pointer drag on a seek bar into a seek. Pressing sets isSeeking and a preview position,
 * moving updates the preview, and lifting seeks the player, copies the preview into positionMs and
 * clears isSeeking. The x coordinate maps linearly onto the duration.
 */
package com.calbeza.premium.ui.screens.player

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import com.calbeza.premium.ui.screens.livetv.SharedPlayerManager

internal class VodSeekDragGesture(
    private val activeMgr: SharedPlayerManager,
    private val isSeeking: MutableState<Boolean>,
    private val durationMs: MutableState<Long>,
    private val seekPreviewMs: MutableState<Long>,
    private val positionMs: MutableState<Long>
) {
    fun xToPositionMs(scope: AwaitPointerEventScope, state: MutableState<Long>, x: Float): Long {
        // The width is floored at 1 to avoid dividing by zero. For example, x=150 on a 300-wide
        // bar with a 60000 ms duration gives 30000 ms.
        val fraction = (x / scope.size.width.coerceAtLeast(1).toFloat()).coerceIn(0f, 1f)
        return (fraction * state.value).toLong().coerceIn(0L, state.value)
    }

    suspend fun AwaitPointerEventScope.handleSeekDrag() {
        // requireUnconsumed=false lets a press start the drag even if already consumed.
        val down = awaitFirstDown(requireUnconsumed = false)
        isSeeking.value = true
        seekPreviewMs.value = xToPositionMs(this, durationMs, down.position.x)
        down.consume()
        while (true) {
            val event = awaitPointerEvent()
            // Tracks the original pointer, falls back to the first change, and returns if there is
            // none.
            val change = event.changes.firstOrNull { it.id == down.id } ?: event.changes.firstOrNull() ?: return
            if (!change.pressed) {
                // Finger lifted: commit the previewed position
                seekToMs(activeMgr, seekPreviewMs.value)
                positionMs.value = seekPreviewMs.value
                isSeeking.value = false
                change.consume()
                return
            }
            seekPreviewMs.value = xToPositionMs(this, durationMs, change.position.x)
            change.consume()
        }
    }

}
