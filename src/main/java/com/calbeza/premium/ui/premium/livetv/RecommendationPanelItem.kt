/*
 * Draws one row of a live-channel recommendation list: the channel logo, its name, the title of
 * the programme airing now, a progress bar and a divider beneath. The row is called by index from
 * within a lazy list item scope. One interaction source feeds both click and focus handling, and
 * the resulting focus state drives the highlight background, the name marquee and the text
 * overflow mode. The compact flag shrinks every size, shape and spacing so the same row fits a
 * denser panel.
 */
package com.calbeza.premium.ui.premium.livetv

import androidx.compose.foundation.background
import androidx.compose.foundation.basicMarquee
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Divider
import androidx.compose.material3.LinearProgressIndicator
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

/**
 * Holds the data shared by every row; rows differ only in the index passed when the row is
 * invoked.
 */
private class RecommendationPanelItem(
    private val items: List<LiveStream>,
    private val epgMap: Map<Int, List<EpgEntry>>,
    private val compact: Boolean,
    private val onSelected: (LiveStream) -> Unit,
) {
    /**
     * An operator extension on LazyItemScope, so a lazy list can call an instance with an item
     * index inside its item block.
     */
    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
        // The index must lie inside items, or this throws IndexOutOfBoundsException.
        val stream = items[index]
        // Null when the map has no list for this stream id or no entry is currently airing; the
        // subtitle and progress bar below both handle that null.
        val currentProgram = epgMap[stream.id]?.firstOrNull { it.isCurrentlyAiring }
        // Remembered per row so focus state survives recomposition; the same source is passed to
        // clickable and focusable so both report into one focus state.
        val interactionSource = remember { MutableInteractionSource() }
        val focused by interactionSource.collectIsFocusedAsState()

        // indication is null, so the only visible focus cue is the translucent purple background.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(if (compact) 5.dp else 7.dp))
                .background(if (focused) PremiumV2Colors.purple.copy(alpha = 0.28f) else Color.Transparent)
                .clickable(
                    interactionSource = interactionSource,
                    indication = null,
                    onClick = { onSelected(stream) },
                )
                .focusable(interactionSource = interactionSource)
                .padding(
                    horizontal = if (compact) 2.dp else 3.dp,
                    vertical = if (compact) 4.dp else 6.dp,
                ),
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Box(
                    modifier = Modifier
                        .size(if (compact) 42.dp else 54.dp, if (compact) 27.dp else 34.dp)
                        .clip(RoundedCornerShape(if (compact) 4.dp else 5.dp)),
                    contentAlignment = Alignment.Center,
                ) {
                    AsyncImage(
                        model = stream.logo,
                        contentDescription = null,
                        modifier = Modifier.fillMaxSize().padding(3.dp),
                        contentScale = ContentScale.Fit,
                    )
                }
                Spacer(Modifier.width(if (compact) 3.dp else 4.dp))
                // weight(1f) gives the text column the width left after the logo and spacer, which
                // is what lets the name ellipsize or scroll.
                Column(modifier = Modifier.weight(1f)) {
                    // The channel name scrolls while the row is focused
                    Text(
                        text = stream.name,
                        modifier = Modifier
                            .fillMaxWidth()
                            .then(if (focused) Modifier.basicMarquee(iterations = Int.MAX_VALUE) else Modifier),
                        color = Color.White,
                        fontSize = if (compact) 8.sp else 10.sp,
                        fontWeight = FontWeight.Bold,
                        overflow = if (focused) TextOverflow.Clip else TextOverflow.Ellipsis,
                        maxLines = 1,
                    )
                    // With no airing programme, a fixed live label from tr is shown instead of a
                    // title.
                    Text(
                        text = currentProgram?.title ?: tr("En direct", "Live"),
                        color = PremiumV2Colors.textSecondary,
                        fontSize = if (compact) 7.sp else 8.sp,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                    )
                }
            }
            Spacer(Modifier.height(if (compact) 3.dp else 4.dp))
            // currentProgram may be null here. The start inset of 48dp (compact) or 62dp sits just
            // past the logo plus spacer, 42+3=45dp or 54+4=58dp, so the bar lines up under the
            // text.
            LinearProgressIndicator(
                progress = currentProgress(currentProgram),
                modifier = Modifier
                    .padding(start = if (compact) 48.dp else 62.dp)
                    .fillMaxWidth()
                    .height(2.dp)
                    .clip(RoundedCornerShape(1.dp)),
                color = PremiumV2Colors.purpleBright,
                trackColor = Color.White.copy(alpha = 0.09f),
            )
        }
        // Placed outside the clickable Column, so it is not tinted by the focus background; it
        // shares the row's horizontal inset.
        Divider(
            modifier = Modifier.padding(horizontal = if (compact) 2.dp else 3.dp),
            thickness = 1.dp,
            color = Color.White.copy(alpha = 0.055f),
        )
    }
}
