package com.calbeza.premium.ui.premium.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import com.calbeza.premium.ui.premium.theme.PremiumV2Colors

/** The premium screens' dark backdrop, a vertical gradient of the theme's two background colours. */
@Composable
fun PremiumBackground(content: @Composable () -> Unit) {
    Box(Modifier.fillMaxSize().background(Brush.verticalGradient(listOf(PremiumV2Colors.BackgroundSoft, PremiumV2Colors.Background)))) {
        content()
    }
}
