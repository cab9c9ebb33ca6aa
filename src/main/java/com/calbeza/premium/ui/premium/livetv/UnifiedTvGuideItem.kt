/*
 * Draws one channel row of a live TV guide: a fixed-width channel cell on the left and a
 * horizontally scrolling timeline of programme blocks on the right. The stream's programmes are
 * looked up in epgMap by stream id, kept only if they overlap the buffered window, sorted by
 * start, and then placed by turning milliseconds into minutes and minutes into Dp through
 * minuteWidth. The horizontal ScrollState comes from the caller, so rows given the same state
 * scroll in step. Only the channel cell can take focus. Programme blocks and the empty placeholder
 * can be clicked but are kept out of focus, and every click is reported as selecting the channel
 * through onSelected or onFavorite.
 */
package com.calbeza.premium.ui.premium.livetv

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.basicMarquee
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.calbeza.premium.data.models.EpgEntry
import com.calbeza.premium.data.models.LiveStream
import com.calbeza.premium.ui.i18n.tr
import com.calbeza.premium.ui.premium.theme.PremiumV2Colors
import kotlin.math.max
import kotlin.math.min
import kotlin.ranges.coerceAtLeast

/**
 * Two time ranges are used. The buffered range decides which programmes are kept, while
 * timelineStart and timelineDurationMinutes decide where they are drawn and clamp them. The tick
 * indices count half-hours from timelineStart.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
internal fun UnifiedTvGuideRow(
    stream: LiveStream,
    epgMap: Map<Int, List<EpgEntry>>,
    rowHeight: Dp,
    bufferedStartMillis: Long,
    bufferedEndMillis: Long,
    favoriteIds: Set<Int>,
    selectedId: Int?,
    channelWidth: Dp,
    epgAccent: Color,
    epgAccentBright: Color,
    onFavorite: (LiveStream) -> Unit,
    onSelected: (LiveStream) -> Unit,
    compact: Boolean,
    horizontalState: ScrollState,
    timelineWidth: Dp,
    firstVisibleTick: Int,
    lastVisibleTick: Int,
    minuteWidth: Dp,
    timelineStart: Long,
    timelineDurationMinutes: Int
) {
    // Programmes overlapping the buffered window, in start order
    val programmes = (epgMap[stream.id] ?: emptyList()).filter { item ->
        val start = item.startMillisValue ?: return@filter false
        // Entries missing either timestamp are dropped. The test is strict, so a programme ending
        // exactly at bufferedStartMillis is excluded. For example, with a buffer starting at
        // 20:00, a 19:00–20:00 show is dropped and a 19:00–20:01 show is kept.
        val stop = item.stopMillisValue ?: return@filter false
        stop > bufferedStartMillis && start < bufferedEndMillis
    }.sortedBy { it.startMillisValue }

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(rowHeight)
    ) {
        // One interaction source is given to both combinedClickable and focusable, so rowFocused
        // reflects this cell's focus. That flag drives the background, the border and the marquee
        // on the name.
        val rowInteraction = remember { MutableInteractionSource() }
        val rowFocused by rowInteraction.collectIsFocusedAsState()
        val isFavorite = stream.id in favoriteIds
        val isSelected = selectedId == stream.id
        Row(
            modifier = Modifier
                .width(channelWidth)
                .fillMaxHeight()
                .clip(RoundedCornerShape(6.dp))
                .background(
                    when {
                        // Branch order matters: focused and selected gives alpha 0.38, selected
                        // alone gives 0.28, and focused alone gives 0.2. The combined case must
                        // come first or it would be shadowed by the single-flag cases.
                        rowFocused && isSelected -> epgAccent.copy(alpha = 0.38f)
                        isSelected -> epgAccent.copy(alpha = 0.28f)
                        rowFocused -> epgAccent.copy(alpha = 0.2f)
                        else -> Color(0xFF101B29)
                    }
                )
                .border(
                    width = if (isSelected) 2.dp else 1.dp,
                    color = when {
                        // For the border, selection wins over focus. A selected row keeps the
                        // bright 2dp border even when focused.
                        isSelected -> epgAccentBright
                        rowFocused -> epgAccent.copy(alpha = 0.85f)
                        else -> Color.White.copy(alpha = 0.045f)
                    },
                    shape = RoundedCornerShape(6.dp)
                )
                // Long press toggles the favourite, a plain click selects the channel
                .combinedClickable(
                    interactionSource = rowInteraction,
                    indication = null,
                    onLongClick = { onFavorite(stream) },
                    onClick = { onSelected(stream) }
                )
                .focusable(interactionSource = rowInteraction)
                .padding(horizontal = if (compact) 5.dp else 7.dp, vertical = 0.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The box is a few dp larger than the logo, so the favourite badge aligned to its
            // top-start corner overlaps the logo's edge instead of covering its centre.
            Box(
                modifier = Modifier.size(if (compact) 28.dp else 36.dp),
                contentAlignment = Alignment.Center
            ) {
                AsyncImage(
                    model = stream.logo,
                    contentDescription = null,
                    modifier = Modifier.size(if (compact) 23.dp else 31.dp),
                    contentScale = ContentScale.Fit
                )
                if (isFavorite) {
                    Box(
                        modifier = Modifier
                            .align(Alignment.TopStart)
                            .size(if (compact) 13.dp else 15.dp)
                            .clip(CircleShape)
                            .background(Color(0xE6101724)),
                        contentAlignment = Alignment.Center
                    ) {
                        Icon(
                            imageVector = Icons.Default.Favorite,
                            contentDescription = null,
                            modifier = Modifier.size(if (compact) 9.dp else 11.dp),
                            tint = Color(0xFFFF4D73)
                        )
                    }
                }
            }
            Spacer(Modifier.width(if (compact) 5.dp else 7.dp))
            // The weight makes the name take whatever width is left after the logo box and spacer.
            // When focused, the marquee scrolls the full name, and Clip is used so no ellipsis
            // cuts the text. When unfocused, the name is simply truncated with an ellipsis.
            Text(
                text = stream.name,
                color = Color.White,
                fontSize = if (compact) 9.sp else 12.sp,
                fontWeight = FontWeight.SemiBold,
                maxLines = 1,
                overflow = if (rowFocused) TextOverflow.Clip else TextOverflow.Ellipsis,
                modifier = Modifier
                    .weight(1f)
                    .then(if (rowFocused) Modifier.basicMarquee(iterations = Int.MAX_VALUE) else Modifier)
            )
        }
        // This viewport fills the width left after channelWidth and scrolls the wider content
        // inside it. clipToBounds keeps offset blocks from drawing over the channel cell.
        Box(
            modifier = Modifier
                .weight(1f)
                .fillMaxHeight()
                .horizontalScroll(horizontalState)
                .clipToBounds(),
            contentAlignment = Alignment.TopStart
        ) {
            // This fixed-width box is the scroll content. Every grid line and programme block is
            // positioned by an x offset from its left edge, which stands for timelineStart.
            Box(
                modifier = Modifier
                    .width(timelineWidth)
                    .fillMaxHeight(),
                contentAlignment = Alignment.TopStart
            ) {
                // Half-hour grid lines
                for (halfHour in firstVisibleTick..lastVisibleTick) {
                    // Tick n sits n × 30 minutes after timelineStart, so tick 3 is drawn at 90 ×
                    // minuteWidth. Only ticks from firstVisibleTick to lastVisibleTick are
                    // created.
                    Box(
                        modifier = Modifier
                            .offset(x = minuteWidth * (halfHour * 30))
                            .width(1.dp)
                            .fillMaxHeight()
                            .background(Color.White.copy(alpha = 0.045f))
                    )
                }

                programmes.forEach { item ->
                    val start = item.startMillisValue ?: return@forEach
                    val stop = item.stopMillisValue ?: return@forEach
                    // The programme is clamped to the drawn timeline. With timelineStart 20:00, a
                    // 180-minute timeline and a 19:30–20:45 show, left becomes 20:00 and right
                    // 20:45. That gives leftMinutes 0 and widthMinutes 45.
                    val left = max(start, timelineStart)
                    val right = min(stop, timelineStart + timelineDurationMinutes * 60_000L)
                    val leftMinutes = (left - timelineStart) / 60_000f
                    // A floor of 3 minutes keeps very short or heavily clamped programmes from
                    // collapsing to zero width.
                    val widthMinutes = ((right - left) / 60_000f).coerceAtLeast(3f)
                    // Only the airing programme of the selected channel gets the strongest
                    // highlight. Airing programmes on other channels get a lighter tint.
                    val programmeLive = item.isCurrentlyAiring
                    val selectedNow = isSelected && programmeLive
                    Column(
                        modifier = Modifier
                            .offset(x = minuteWidth * leftMinutes)
                            .width((minuteWidth * widthMinutes).coerceAtLeast(if (compact) 48.dp else 62.dp))
                            .fillMaxHeight()
                            .padding(top = 1.dp, end = 2.dp, bottom = 1.dp)
                            .clip(RoundedCornerShape(6.dp))
                            .background(
                                when {
                                    selectedNow -> epgAccent.copy(alpha = 0.38f)
                                    programmeLive -> epgAccent.copy(alpha = 0.18f)
                                    else -> Color(0xFF162231)
                                }
                            )
                            .border(
                                if (selectedNow) 2.dp else 1.dp,
                                when {
                                    selectedNow -> epgAccentBright
                                    programmeLive -> epgAccent.copy(alpha = 0.72f)
                                    else -> Color.White.copy(alpha = 0.055f)
                                },
                                RoundedCornerShape(6.dp)
                            )
                            .focusProperties { canFocus = false }
                            .clickable { onSelected(stream) }
                            .padding(horizontal = if (compact) 5.dp else 7.dp, vertical = if (compact) 3.dp else 5.dp),
                        verticalArrangement = Arrangement.Center
                        ) {
                        Text(
                            text = item.title,
                            color = Color.White,
                            fontSize = if (compact) 7.sp else 9.sp,
                            fontWeight = if (selectedNow) FontWeight.Bold else FontWeight.Medium,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis
                        )
                        // Only the entry's preformatted start and end strings are shown here. They
                        // are not derived from the clamped left and right values, so a clamped
                        // block still shows the programme's real times.
                        Text(
                            text = "${item.startTimeFormatted} - ${item.endTimeFormatted}",
                            color = Color.White.copy(alpha = 0.62f),
                            fontSize = if (compact) 6.sp else 7.sp,
                            maxLines = 1
                        )
                    }
                }

                // This placeholder appears when no programme overlaps the buffered window,
                // including when epgMap has no entry for this stream id. It fills the whole
                // timeline width and is clickable like a programme block.
                if (programmes.isEmpty()) {
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(top = 1.dp, end = 2.dp, bottom = 1.dp)
                            .clip(RoundedCornerShape(6.dp))
                            .background(Color(0xFF121E2C))
                            .border(
                                1.dp,
                                Color.White.copy(alpha = 0.045f),
                                RoundedCornerShape(6.dp)
                            )
                            .focusProperties { canFocus = false }
                            .clickable { onSelected(stream) }
                            .padding(horizontal = if (compact) 7.dp else 10.dp),
                        contentAlignment = Alignment.CenterStart
                    ) {
                        // tr is given the French and English forms of the same message.
                        Text(
                            text = tr("Guide indisponible • En direct", "Guide unavailable • Live"),
                            color = PremiumV2Colors.textMuted,
                            fontSize = if (compact) 7.sp else 9.sp,
                            fontWeight = FontWeight.Medium,
                            maxLines = 1
                        )
                    }
                }
            }
        }
    }
}
