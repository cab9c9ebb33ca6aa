/*
 * Draws one channel row inside a lazy list, finding the channel by index and its current programme
 * by channel id. Selection and favourites are not stored here: the row reads selectedId and
 * favoriteIds as given and reports taps through onSelected and onFavorite, so its look changes
 * only when the caller builds it again with new values. Focus is tracked for each row through its
 * own interaction source.
 */
package com.calbeza.premium.ui.premium.livetv

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.FavoriteBorder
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
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.calbeza.premium.data.models.EpgEntry
import com.calbeza.premium.data.models.LiveStream
import com.calbeza.premium.ui.i18n.tr
import com.calbeza.premium.ui.premium.theme.PremiumV2Colors

// One row of the channel list: logo, name, current EPG title and a favourite toggle.
internal class ChannelItemContent(
    private val items: List<LiveStream>,
    private val epgMap: Map<Int, List<EpgEntry>>,
    private val compact: Boolean,
    private val selectedId: Int?,
    private val onSelected: (LiveStream) -> Unit,
    private val dirty: Int,
    private val onFavorite: (Int) -> Unit,
    private val favoriteIds: Set<Int>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, i: Int) {
        // The index must lie within items, or the lookup throws; the list caller passes indices
        // below items.size.
        val ch = items[i]
        // Remembered so the same source survives recomposition; clickable and focusable share it,
        // which is what lets focus drive the background below.
        val interactionSource = remember { MutableInteractionSource() }
        val isFocused by interactionSource.collectIsFocusedAsState()
        // Null when the map has no list for this id or no entry is currently airing; the second
        // text line then falls back to a fixed message.
        val epg = epgMap[ch.id]?.firstOrNull { it.isCurrentlyAiring }

        // The background is the only visual feedback, since the click indication is null and shows
        // no ripple.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(if (compact) 42.dp else 58.dp)
                .clip(RoundedCornerShape(9.dp))
                .background(
                    when {
                        // Selection is checked first, so a selected row that also has focus keeps
                        // the stronger 0.46 alpha instead of 0.28.
                        selectedId == ch.id -> PremiumV2Colors.purple.copy(alpha = 0.46f)
                        isFocused -> PremiumV2Colors.purple.copy(alpha = 0.28f)
                        else -> Color.White.copy(alpha = 0.025f)
                    }
                )
                .clickable(interactionSource = interactionSource, indication = null, onClick = { onSelected(ch) })
                .focusable(interactionSource = interactionSource)
                .padding(horizontal = 9.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The logo has no content description because the channel name sits right beside it.
            AsyncImage(model = ch.logo, contentDescription = null,
                modifier = Modifier.size(if (compact) 28.dp else 36.dp), contentScale = ContentScale.Fit)
            Spacer(Modifier.width(8.dp))
            // Weight 1 gives the text column all width left after the logo, spacer and 30dp
            // button, so long names are ellipsized rather than pushing the heart off the row.
            Column(Modifier.weight(1f)) {
                Text(ch.name, color = Color.White,
                    fontSize = if (compact) 9.sp else 12.sp, fontWeight = FontWeight.Medium,
                    maxLines = 1, overflow = TextOverflow.Ellipsis)
                // tr chooses between the French and English strings.
                Text(epg?.title ?: tr("EPG indisponible", "EPG unavailable"),
                    color = PremiumV2Colors.textMuted, fontSize = 10.sp,
                    maxLines = 1, overflow = TextOverflow.Ellipsis)
            }

            val isFav = favoriteIds.contains(ch.id)
            // The click only sends the channel id out; the icon flips once favoriteIds passed back
            // in contains or drops that id.
            IconButton(
                onClick = { onFavorite(ch.id) },
                modifier = Modifier.size(30.dp),
            ) {
                Icon(
                    if (isFav) Icons.Default.Favorite else Icons.Default.FavoriteBorder,
                    contentDescription = if (isFav) "Remove from favorites" else "Add to favorites",
                    tint = if (isFav) Color.Red else PremiumV2Colors.textMuted,
                    modifier = Modifier.size(18.dp)
                )
            }
        }
    }
}
