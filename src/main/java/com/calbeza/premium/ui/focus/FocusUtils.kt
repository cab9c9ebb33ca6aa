/*
 * Supplies a remote-control-friendly focusable container and helpers that classify media and
 * volume keys. FocusableBox reads one focused flag from a single interaction source and drives
 * three animations from it: scale, border colour and glow alpha. A selection fires onClick either
 * through clickable or through a centre or Enter key-down caught in onKeyEvent. The KeyEvent
 * extensions test only the Android key code, never the event type.
 */
package com.calbeza.premium.ui.focus

import android.view.KeyEvent as AndroidKeyEvent
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.draw.scale
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.calbeza.premium.ui.theme.primary

@Composable
fun FocusableBox(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    focusColor: Color = primary,
    borderRadius: Dp = 12.dp,
    content: @Composable BoxScope.() -> Unit
) {
    val focusRequester = remember { FocusRequester() }
    // Shared by focusable and clickable, so focus changes from either one reach isFocused and
    // trigger every animation below.
    val interactionSource = remember { MutableInteractionSource() }
    val isFocused by interactionSource.collectIsFocusedAsState()

    val borderWidth = 2.dp
    // Springs to 1.05 when focused; the medium-bouncy damping can overshoot briefly before
    // settling.
    val scale by animateFloatAsState(
        targetValue = if (isFocused) 1.05f else 1f,
        animationSpec = spring(dampingRatio = Spring.DampingRatioMediumBouncy),
        label = "scale"
    )

    // Fades to Transparent rather than removing the border, so the 2.dp border keeps its place in
    // the layout whether the box is focused or not.
    val animatedBorderColor by animateColorAsState(
        targetValue = if (isFocused) focusColor else Color.Transparent,
        animationSpec = tween(150),
        label = "border"
    )

    // Rises from 0 to 0.4 over 200 ms on focus and falls back on blur.
    val glowAlpha by animateFloatAsState(
        targetValue = if (isFocused) 0.4f else 0f,
        animationSpec = tween(200),
        label = "glow"
    )

    Box(
        modifier = modifier
            .scale(scale)
            .then(
                if (glowAlpha > 0f) {
                    // Added only while glowAlpha is above zero, so a box whose fade-out has
                    // finished draws no glow at all.
                    Modifier.drawBehind {
                        // The rectangle reaches 10 px past every edge (offset -10, size +20).
                        // Alpha is 0.4 * glowAlpha, so full focus gives 0.16. With 12.dp at
                        // density 2, the corner radius is 24 + 4 = 28 px.
                        drawRoundRect(
                            color = focusColor.copy(alpha = 0.4f * glowAlpha),
                            topLeft = Offset(-10f, -10f),
                            size = Size(size.width + 20f, size.height + 20f),
                            cornerRadius = CornerRadius(borderRadius.toPx() + 4f)
                        )
                    }
                } else Modifier
            )
            .border(
                width = borderWidth,
                color = animatedBorderColor,
                shape = RoundedCornerShape(borderRadius)
            )
            .focusRequester(focusRequester)
            .focusable(interactionSource = interactionSource)
            .clickable(
                interactionSource = interactionSource,
                indication = null,
                onClick = onClick
            )
            .onKeyEvent { event ->
                if (event.type == KeyEventType.KeyDown &&
                    (event.key == Key.DirectionCenter ||
                     event.nativeKeyEvent.keyCode == AndroidKeyEvent.KEYCODE_ENTER ||
                     event.nativeKeyEvent.keyCode == AndroidKeyEvent.KEYCODE_DPAD_CENTER)) {
                    // Fires only on KeyDown, so a single press triggers once rather than on both
                    // down and up. Returning true consumes the event.
                    onClick()
                    true
                } else false
            },
        contentAlignment = Alignment.TopStart
    ) {
        content()
    }
}

/**
 * Tests only the key code, so both the down and up events of one press return true. Callers must
 * check the event type themselves.
 */
fun KeyEvent.isPlayPause(): Boolean =
    nativeKeyEvent.keyCode == AndroidKeyEvent.KEYCODE_MEDIA_PLAY_PAUSE ||
            nativeKeyEvent.keyCode == AndroidKeyEvent.KEYCODE_MEDIA_PLAY ||
            nativeKeyEvent.keyCode == AndroidKeyEvent.KEYCODE_MEDIA_PAUSE

/**
 * Channel up counts as next, so remotes without media keys can still skip forward.
 */
fun KeyEvent.isMediaNext(): Boolean =
    nativeKeyEvent.keyCode == AndroidKeyEvent.KEYCODE_MEDIA_NEXT ||
    nativeKeyEvent.keyCode == AndroidKeyEvent.KEYCODE_CHANNEL_UP

/**
 * Channel down counts as previous, matching isMediaNext.
 */
fun KeyEvent.isMediaPrev(): Boolean =
    nativeKeyEvent.keyCode == AndroidKeyEvent.KEYCODE_MEDIA_PREVIOUS ||
    nativeKeyEvent.keyCode == AndroidKeyEvent.KEYCODE_CHANNEL_DOWN

fun KeyEvent.isVolumeUp(): Boolean =
    nativeKeyEvent.keyCode == AndroidKeyEvent.KEYCODE_VOLUME_UP

fun KeyEvent.isVolumeDown(): Boolean =
    nativeKeyEvent.keyCode == AndroidKeyEvent.KEYCODE_VOLUME_DOWN
