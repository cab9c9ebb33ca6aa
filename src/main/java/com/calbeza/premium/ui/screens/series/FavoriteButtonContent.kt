/*
 * Draws the inside of a favorite button as a row with a heart icon, a 6 dp gap and a label, all
 * chosen from the isFavorite flag.
 */
package com.calbeza.premium.ui.screens.series

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.FavoriteBorder
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.calbeza.premium.ui.i18n.tr

@Composable
internal fun RowScope.FavoriteButtonContent(
    isFavorite: Boolean,
    accentColor: Color,
) {
    // A favorite gets a filled heart tinted with the accent color, otherwise an outlined white
    // heart. The icon has no content description, so the text beside it is what describes the
    // state.
    Icon(if (isFavorite) Icons.Default.Favorite else Icons.Default.FavoriteBorder, contentDescription = null, tint = if (isFavorite) accentColor else Color.White)
    Spacer(Modifier.width(6.dp))
    // Each tr call takes the French text first and the English text second.
    Text(if (isFavorite) tr("Dans mes favoris", "In my favorites") else tr("Favori", "Favorite"), color = Color.White)
}
