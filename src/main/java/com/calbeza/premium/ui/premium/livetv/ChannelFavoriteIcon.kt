/*
 * Draws a channel's favorite heart as a composable lambda object. The favorite-id set and the
 * channel are captured at construction, and each invocation decides the icon and its tint by
 * checking whether the channel's id is in that set.
 */
package com.calbeza.premium.ui.premium.livetv

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.FavoriteBorder
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.calbeza.premium.data.models.LiveStream
import com.calbeza.premium.ui.premium.theme.PremiumV2Colors

/**
 * The favorite state is not stored; it is derived from favoriteIds on every composition.
 */
private class ChannelFavoriteIcon(
    private val favoriteIds: Set<Int>,
    private val channel: LiveStream,
) : @Composable () -> Unit {
    /**
     * Size is fixed at 17.dp; no modifier parameter exists, and the null description leaves the
     * icon unlabeled for accessibility.
     */
    @Composable
    override fun invoke() {
        // Favorite channels show a filled red heart, others a muted outline.
        Icon(
            imageVector = if (channel.id in favoriteIds) Icons.Filled.Favorite else Icons.Filled.FavoriteBorder,
            contentDescription = null,
            modifier = Modifier.size(17.dp),
            tint = if (channel.id in favoriteIds) Color(0xFFFF4D6D) else PremiumV2Colors.textMuted,
        )
    }
}
