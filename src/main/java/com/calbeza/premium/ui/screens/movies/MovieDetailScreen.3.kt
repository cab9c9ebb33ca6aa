package com.calbeza.premium.ui.screens.movies

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.calbeza.premium.data.models.VodDetails
import com.calbeza.premium.data.models.VodStream
import com.calbeza.premium.ui.premium.theme.PremiumV2Colors

// Private composables that render a movie's metadata line, its quality tags,
// and a label/value credit row.
@Composable
private fun MovieMetadata(stream: VodStream?, details: VodDetails?, compact: Boolean) {
    // Null or blank parts are dropped, so no stray separators remain; with none left the line is
    // empty. Minutes split into hours and remainder: 135 gives "2h 15 min", 45 gives "0h 45 min".
    // The details rating wins over the stream rating.
    Text(
        text = listOfNotNull(
            stream?.year?.takeIf { it.isNotBlank() },
            details?.durationMinutes?.let { "${it / 60}h ${it % 60} min" },
            details?.genre?.takeIf { it.isNotBlank() },
            (details?.rating ?: stream?.rating)?.takeIf { it.isNotBlank() }?.let { "★ $it" }
        ).joinToString("  •  "),
        color = PremiumV2Colors.textSecondary,
        fontSize = if (compact) 9.sp else 12.sp,
        maxLines = 1,
        overflow = TextOverflow.Ellipsis
    )
}

@Composable
private fun MovieQualityChips(compact: Boolean) {
    Row(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.Top) {
        // These three labels are fixed and do not depend on any stream or details data.
        listOf("4K", "HDR", "5.1").forEach { label ->
            Box(
                modifier = Modifier
                    .clip(RoundedCornerShape(5.dp))
                    .border(1.dp, Color.White.copy(alpha = .28f), RoundedCornerShape(5.dp))
                    .padding(horizontal = if (compact) 7.dp else 9.dp, vertical = if (compact) 2.dp else 3.dp),
                contentAlignment = Alignment.TopStart
            ) {
                Text(label, color = Color.White, fontSize = if (compact) 7.sp else 9.sp, fontWeight = FontWeight.Medium)
            }
        }
    }
}

@Composable
private fun MovieCredit(label: String, value: String, compact: Boolean) {
    Row(modifier = Modifier.fillMaxWidth().padding(vertical = 2.dp), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
        // The fixed label width lines up the values of stacked credit rows in one column.
        Text(label, color = PremiumV2Colors.textMuted, fontSize = if (compact) 8.sp else 10.sp, modifier = Modifier.width(if (compact) 58.dp else 76.dp))
        // Long values are cut to one line with an ellipsis.
        Text(value, color = PremiumV2Colors.textSecondary, fontSize = if (compact) 8.sp else 10.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
    }
}
