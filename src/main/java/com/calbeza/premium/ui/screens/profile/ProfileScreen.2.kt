package com.calbeza.premium.ui.screens.profile

import androidx.compose.foundation.background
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
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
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

@Composable
private fun ProfileHeader(compact: Boolean) {
    // Captured once on first composition and kept across recompositions, so the time and date
    // shown stay fixed at when the header first appeared; nothing here refreshes them.
    val now = remember { Date() }
    Row(Modifier.fillMaxWidth().height(if (compact) 30.dp else 42.dp), verticalAlignment = Alignment.CenterVertically) {
        Text(tr("PROFIL","PROFILE"), color = Color.White, fontSize = if (compact) 20.sp else 26.sp, fontWeight = FontWeight.ExtraBold)
        // Takes all leftover width, pushing the icons, clock and avatar to the right edge.
        Spacer(Modifier.weight(1f))
        Icon(Icons.Default.Search, null, Modifier.size(if (compact) 18.dp else 22.dp), tint = Color.White)
        Spacer(Modifier.width(if (compact) 12.dp else 17.dp))
        Icon(Icons.Default.Notifications, null, Modifier.size(if (compact) 18.dp else 22.dp), tint = Color.White)
        Spacer(Modifier.width(if (compact) 12.dp else 17.dp))
        Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.End) {
            Text(SimpleDateFormat("HH:mm", Locale.getDefault()).format(now), color = Color.White, fontSize = if (compact) 14.sp else 18.sp, fontWeight = FontWeight.Bold)
            // Day and month names follow the app language from appLocale(), while the time above
            // uses the device's default locale.
            Text(SimpleDateFormat("EEE. d MMM", appLocale()).format(now), color = PremiumV2Colors.textMuted, fontSize = if (compact) 9.sp else 11.sp)
        }
        Spacer(Modifier.width(if (compact) 8.dp else 11.dp))
        // RoundedCornerShape(50) means 50 percent corners, which turns this square box into a
        // circle.
        Box(Modifier.size(if (compact) 29.dp else 36.dp).clip(RoundedCornerShape(50)).background(PremiumV2Colors.purple), contentAlignment = Alignment.Center) {
            Icon(Icons.Default.Person, null, Modifier.size(if (compact) 17.dp else 21.dp), tint = Color.White)
        }
    }
}
