/*
 * Supplies a ready-made lazy-list row for the live TV screen: a small muted text whose message
 * comes from tr, given a French and an English version, padded by 12 dp.
 */
package com.calbeza.premium.ui.premium.livetv

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.calbeza.premium.ui.i18n.tr
import com.calbeza.premium.ui.premium.theme.PremiumV2Colors

/**
 * The row is held as a stored value typed like the content parameter of LazyListScope.item, so a
 * list can pass it there without writing a new lambda.
 */
internal object LiveTvComposables {
    // Placeholder list item shown while there are no recommendations yet
    internal val noRecommendationsItem: @Composable LazyItemScope.() -> Unit =
        {
            Text(
                tr("Les recommandations apparaîtront après quelques chaînes regardées.", "Recommendations will appear after watching a few channels."),
                color = PremiumV2Colors.textMuted,
                fontSize = 12.sp,
                modifier = Modifier.padding(12.dp)
            )
        }
}
