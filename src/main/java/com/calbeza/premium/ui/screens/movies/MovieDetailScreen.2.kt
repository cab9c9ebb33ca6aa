package com.calbeza.premium.ui.screens.movies

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.calbeza.premium.ui.i18n.appLocale
import com.calbeza.premium.ui.i18n.tr
import com.calbeza.premium.ui.premium.theme.PremiumV2Colors
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

// TOP BAR
// ═══════════════════════════════════════════════════════════
@Composable
private fun MovieDetailTopBar(compact: Boolean, onBack: () -> Unit, onProfile: () -> Unit) {
    // The clock shows the time of first composition
    val now = remember { Date() }
    // One interaction source feeds both clickable and focusable, so backF turns true on focus and
    // switches the fill to purple with a brighter border. Since indication is null, these colors
    // are the only focus or press feedback.
    val backS = remember { MutableInteractionSource() }
    val backF by backS.collectIsFocusedAsState()

    // Every size depends on compact, e.g. the row is 32 dp high instead of 42.
    Row(
        Modifier.fillMaxWidth().height(if (compact) 32.dp else 42.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // RoundedCornerShape(50) means 50 percent corners, which on a square box draws a circle.
        Box(
            Modifier
                .size(if (compact) 30.dp else 38.dp)
                .clip(RoundedCornerShape(50))
                .background(if (backF) PremiumV2Colors.purple else Color.Black.copy(alpha = 0.32f))
                .border(1.dp, if (backF) PremiumV2Colors.purpleBright else Color.White.copy(alpha = 0.16f), RoundedCornerShape(50))
                .clickable(interactionSource = backS, indication = null, onClick = onBack)
                .focusable(interactionSource = backS),
            contentAlignment = Alignment.Center
        ) {
            Icon(Icons.Default.ArrowBack, contentDescription = tr("Retour", "Back"), tint = Color.White, modifier = Modifier.size(if (compact) 17.dp else 21.dp))
        }

        // The weighted spacer takes all leftover width. This pins the back button to the start and
        // pushes everything after it to the end.
        Spacer(Modifier.weight(1f))

        // The search and notification icons have no click handler and no description, so they are
        // decorative only.
        Icon(Icons.Default.Search, contentDescription = null, tint = Color.White, modifier = Modifier.size(if (compact) 18.dp else 22.dp))
        Spacer(Modifier.width(if (compact) 12.dp else 17.dp))
        Icon(Icons.Default.Notifications, contentDescription = null, tint = Color.White, modifier = Modifier.size(if (compact) 18.dp else 22.dp))
        Spacer(Modifier.width(if (compact) 12.dp else 17.dp))

        Column(Modifier, horizontalAlignment = Alignment.End) {
            Text(SimpleDateFormat("HH:mm", Locale.getDefault()).format(now), color = Color.White, fontSize = if (compact) 12.sp else 16.sp, fontWeight = FontWeight.Bold)
            // The day and month names come from appLocale(), so they follow the in-app language.
            // The time line above uses the device locale with a fixed 24-hour "HH:mm" pattern,
            // e.g. 14:05.
            Text(SimpleDateFormat("EEE. d MMM", appLocale()).format(now), color = PremiumV2Colors.textMuted, fontSize = if (compact) 6.sp else 8.sp)
        }

        Spacer(Modifier.width(if (compact) 8.dp else 11.dp))
        IconButton(
            onClick = onProfile,
            modifier = Modifier.size(if (compact) 29.dp else 37.dp).background(PremiumV2Colors.purple, RoundedCornerShape(50))
        ) {
            Icon(Icons.Default.Person, null, tint = Color.White, modifier = Modifier.size(if (compact) 17.dp else 21.dp))
        }
    }
}
