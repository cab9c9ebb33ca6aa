package com.calbeza.premium.ui.screens.movies

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.ErrorOutline
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.calbeza.premium.ui.i18n.localizedError
import com.calbeza.premium.ui.i18n.tr
import com.calbeza.premium.ui.premium.theme.PremiumV2Colors

// This excerpt is one section of a larger file that holds the movie detail screen's
// composables and helpers. It shows the error state with its back button and a
// position formatter.

@Composable
private fun MovieDetailError(message: String, onBack: () -> Unit, onRetry: () -> Unit) {
    Box(Modifier.fillMaxSize()) {
        // The back button is outside the centered column and keeps the Box's default top-start
        // alignment, so it stays reachable in the error state.
        MovieStateBackButton(onBack)
        Column(Modifier.align(Alignment.Center), Arrangement.Top, Alignment.CenterHorizontally) {
            Icon(Icons.Default.ErrorOutline, null, Modifier.size(42.dp), tint = PremiumV2Colors.error)
            Spacer(Modifier.height(9.dp))
            Text(tr("Impossible de charger le film", "Unable to load movie"), color = Color.White, fontWeight = FontWeight.Bold)
            // The message is capped at two lines.
            Text(localizedError(message), color = PremiumV2Colors.textMuted, fontSize = 9.sp, maxLines = 2)
            Spacer(Modifier.height(12.dp))
            Button(onRetry, colors = ButtonDefaults.buttonColors(PremiumV2Colors.purple)) { Text(Strings.retry) }
        }
    }
}

@Composable
private fun MovieStateBackButton(onBack: () -> Unit) {
    IconButton(
        onClick = onBack,
        modifier = Modifier.padding(16.dp).size(38.dp).background(Color.Black.copy(alpha = 0.45f), RoundedCornerShape(50))
    ) { Icon(Icons.Default.ArrowBack, Strings.back, tint = PremiumV2Colors.text) }
}

// Formats a playback position in milliseconds as "Xh Ymin" or "Y min".
private fun formatPosition(positionMs: Long): String {
    // Integer division drops partial minutes, and the clamp turns negative input into 0. For
    // example, 5,430,000 ms is 90 min and formats as "1h 30min", while anything under 60,000 ms
    // gives "0 min".
    val totalMin = (positionMs / 60000).coerceAtLeast(0)
    val h = totalMin / 60
    val m = totalMin % 60
    return if (h > 0) "${h}h ${m}min" else "${m} min"
}
