package com.calbeza.premium.ui.screens.player

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputScope

import kotlin.jvm.internal.Ref

// A drag on the right half adjusts the volume, on the left half the brightness
internal class DragStartHandler(private val isRight: Ref.BooleanRef, private val scope: PointerInputScope, private val startVal: Ref.FloatRef, private val volume: MutableState<Float>, private val brightness: MutableState<Float>) : (Offset) -> Unit {
    override fun invoke(offset: Offset) {
        // The test is strictly greater and width / 2 is integer division, so with a width of 1081
        // the split is at 540, and x = 540 counts as left.
        isRight.element = offset.x > scope.size.width / 2
        startVal.element = if (isRight.element) volume.value else brightness.value
    }
}
