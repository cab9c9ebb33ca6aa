package com.calbeza.premium.ui.screens.profile

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.History
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.calbeza.premium.ui.i18n.tr
import com.calbeza.premium.ui.premium.theme.PremiumV2Colors
import com.calbeza.premium.utils.DataStore

// Lays out the recent activity list, or an empty-state message when there is none.
@Composable
private fun ActivityPanel(items: List<DataStore.ContinueWatchingItem>, compact: Boolean, modifier: Modifier, onOpen: (DataStore.ContinueWatchingItem) -> Unit) {
    Column(modifier.profilePanel(compact).padding(if (compact) 8.dp else 12.dp)) {
        ProfilePanelTitle(tr("MON ACTIVITÉ", "MY ACTIVITY"), compact)
        Spacer(Modifier.height(if (compact) 5.dp else 8.dp))
        if (items.isNotEmpty()) {
            Column(Modifier.fillMaxSize(), verticalArrangement = Arrangement.spacedBy(if (compact) 3.dp else 5.dp)) {
                // Each row takes weight(1f), so the rows split the panel height equally after the
                // spacing gaps. The list never scrolls, and more items means shorter rows.
                items.forEach { item ->
                    ActivityRow(item, compact, Modifier.weight(1f)) { onOpen(item) }
                }
            }
        } else {
            // Filling the remaining height keeps the empty-state message centred in the panel
            // instead of pinned under the title.
            Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    // A null content description marks the icon as decorative, since the text
                    // below carries the meaning for screen readers.
                    Icon(Icons.Default.History, null, Modifier.size(if (compact) 28.dp else 38.dp), tint = PremiumV2Colors.textMuted)
                    Text(tr("Aucune activité récente", "No recent activity"), color = PremiumV2Colors.textMuted, fontSize = if (compact) 10.sp else 13.sp)
                }
            }
        }
    }
}
