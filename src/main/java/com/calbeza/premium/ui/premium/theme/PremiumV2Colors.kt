/*
 * Holds the premium screen palette: fixed background, panel, text and status colors, plus accent
 * and border colors kept in Compose mutable state, so composables that read them recompose when
 * they change. applyAccent is the only writer of that state.
 */
package com.calbeza.premium.ui.premium.theme

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Color

object PremiumV2Colors {
    val Background = Color(0xFF070713)
    val BackgroundSoft = Color(0xFF101027)
    val Panel = Color(0xCC15152B)
    val PanelStrong = Color(0xEE17172F)

    /**
     * The private setter means outside code can change this color only through applyAccent.
     */
    var purple by mutableStateOf(Color(0xFF7C5CFF))
        private set

    var purpleBright by mutableStateOf(Color(0xFF9B79FF))
        private set

    var pink by mutableStateOf(Color(0xFFE45CFF))
        private set

    var cyan by mutableStateOf(Color(0xFF5AD7FF))
        private set

    val text = Color(0xFFF7F5FF)
    val textSecondary = Color(0xFFB7B3C9)
    val textMuted = Color(0xFF77738F)

    var border by mutableStateOf(Color(0x337C5CFF))
        private set

    val success = Color(0xFF55D68B)
    val error = Color(0xFFFF667A)

    fun applyAccent(id: String) {
        // Any unrecognized id falls back to the initial pair, so "violet" restores the defaults.
        val (accent, bright) = when (id) {
            "red" -> Color(0xFFE53955) to Color(0xFFFF6B7D)
            "gold" -> Color(0xFFE39A18) to Color(0xFFFFC34D)
            "green" -> Color(0xFF16A36A) to Color(0xFF4EDB99)
            "blue" -> Color(0xFF246BFD) to Color(0xFF5B91FF)
            "cyan" -> Color(0xFF00AFC8) to Color(0xFF38DFF5)
            else -> Color(0xFF7C5CFF) to Color(0xFF9B79FF)
        }
        purple = accent
        purpleBright = bright
        // Both take the brighter shade, so after any call pink and cyan equal purpleBright.
        pink = bright
        cyan = bright
        // Alpha 0.2f is 51/255, or 0x33, matching the initial border.
        border = accent.copy(alpha = 0.2f)
    }
}
