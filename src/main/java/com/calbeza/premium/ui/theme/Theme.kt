/*
 * Builds the app's dark Material 3 theme from a fixed color palette and the default type scale.
 * FullBoxPremiumTheme maps some of these colors into darkColorScheme, and every other value stays
 * a plain top-level color for direct use.
 */
package com.calbeza.premium.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Typography
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

import com.calbeza.premium.ui.premium.theme.PremiumV2Colors

// ── Colores ───────────────────────────────────────────────────────────────────
// primary y PrimaryDark se toman de PremiumV2Colors.
val primary       get() = PremiumV2Colors.purple
/**
 * Like primary, this is a getter, so both re-read PremiumV2Colors on every access instead of being
 * fixed when this file initializes.
 */
val PrimaryDark   get() = PremiumV2Colors.purpleBright
/**
 * Literals are ARGB, so the leading FF makes each color fully opaque.
 */
val accent        = Color(0xFFE2B714)
val Background    = Color(0xFF0F0F1A)
val Surface       = Color(0xFF1A1A2E)
val SurfaceVar    = Color(0xFF16213E)
val CardBg        = Color(0xFF1E1E35)
val TextPrimary   = Color(0xFFFFFFFF)
val TextSecond    = Color(0xFFB0B0C8)
val TextMuted     = Color(0xFF6B6B8A)
val Error         = Color(0xFFEF5350)
val Success       = Color(0xFF4CAF50)
val orange        = Color(0xFFFF6B35)
val Live          = Color(0xFFE53935)
/**
 * GradStart and GradMid hold the same values as Surface and SurfaceVar, so a gradient from them
 * starts on the surface tones.
 */
val GradStart     = Color(0xFF1A1A2E)
val GradMid       = Color(0xFF16213E)
val GradEnd       = Color(0xFF0F3460)

/**
 * Typography() with no arguments gives the Material 3 default type scale.
 */
val typography    = Typography()

@Composable
fun FullBoxPremiumTheme(content: @Composable () -> Unit) {
    // Scheme slots not passed here, such as onSecondary, keep darkColorScheme defaults.
    MaterialTheme(
        colorScheme = darkColorScheme(
            primary        = primary,
            onPrimary      = Color.White,
            primaryContainer = PrimaryDark,
            secondary      = accent,
            background     = Background,
            onBackground   = TextPrimary,
            surface        = Surface,
            onSurface      = TextPrimary,
            error          = Error
        ),
        typography = typography,
        content = content
    )
}
