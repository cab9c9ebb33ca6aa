package com.calbeza.premium.ui.screens.profile

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.calbeza.premium.ui.i18n.tr
import com.calbeza.premium.ui.premium.theme.PremiumV2Colors
import kotlin.ranges.coerceAtLeast

// Favorites panel: a titled row of favorite cards, or an empty-state message.
// Rows with fewer than five favorites are padded with weighted spacers so cards keep their width.
@Composable
internal fun FavoritesPanel(
    favorites: List<ProfileFavorite>,
    compact: Boolean,
    modifier: Modifier,
    onSeeAll: () -> Unit
) {
    Column(
        modifier = modifier.profilePanel(compact).padding(if (compact) 7.dp else 10.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            ProfilePanelTitle(tr("MES FAVORIS", "MY FAVORITES"), compact)
            // The weighted spacer takes the free width, pushing "See all" and the chevron to the
            // right edge.
            Spacer(Modifier.weight(1f))
            Text(
                tr("Tout voir", "See all"),
                Modifier.clickable(onClick = onSeeAll),
                PremiumV2Colors.textSecondary,
                fontSize = if (compact) 9.sp else 11.sp
            )
            // Only the text is clickable. The chevron has no click handler and no content
            // description.
            Icon(Icons.Default.ChevronRight, null, Modifier.size(15.dp), PremiumV2Colors.textSecondary)
        }
        Spacer(Modifier.height(if (compact) 4.dp else 6.dp))
        if (favorites.isEmpty()) {
            // Filling the remaining size centers the message in the space below the header.
            Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                Text(
                    tr("Aucun favori disponible", "No favorites available"),
                    color = PremiumV2Colors.textMuted,
                    fontSize = if (compact) 10.sp else 13.sp
                )
            }
        } else {
            Row(
                Modifier.fillMaxSize(),
                horizontalArrangement = Arrangement.spacedBy(if (compact) 4.dp else 6.dp),
                verticalAlignment = Alignment.Top
            ) {
                // Every favorite is drawn, with no cap at five, so more than five makes every card
                // narrower.
                for (favorite in favorites) {
                    ProfileFavoriteCard(
                        favorite = favorite,
                        compact = compact,
                        modifier = Modifier
                            .weight(1f)
                            .fillMaxHeight()
                    )
                }
                // Pad to five weight units so each card keeps a fifth of the row. With 3
                // favorites, 2 spacers are added. With 7, coerceAtLeast(0) adds none and the cards
                // share the row in sevenths. The spacedBy gap also applies beside the spacers.
                repeat((5 - favorites.size).coerceAtLeast(0)) {
                    Spacer(Modifier.weight(1f))
                }
            }
        }
    }
}
