/*
 * Draws the body of a channel-guide list as a function that a lazy list calls on its scope, giving
 * one clickable row per channel. For each channel it looks up that channel's EPG entries by stream
 * id and sorts them by start time. It starts from the programme on air now and lays out four cells
 * whose widths follow programme length. The caller owns the selection: it passes selectedId in,
 * and a row click reports the stream through onSelected.
 */
package com.calbeza.premium.ui.premium.livetv

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.calbeza.premium.data.models.EpgEntry
import com.calbeza.premium.data.models.LiveStream
import com.calbeza.premium.ui.i18n.tr
import com.calbeza.premium.ui.premium.theme.PremiumV2Colors

/**
 * Because it implements (LazyListScope) -> Unit, an instance can be passed wherever a LazyColumn
 * content lambda is expected.
 */
private class EpgChannelListContent(
    private val channels: List<LiveStream>,
    private val epgMap: Map<Int, List<EpgEntry>>,
    private val compact: Boolean,
    private val selectedId: Int?,
    private val onSelected: (LiveStream) -> Unit
) : (LazyListScope) -> Unit {
    /**
     * Keys are stream ids, so each id must appear only once in channels, since Compose rejects
     * duplicate keys in one list.
     */
    override fun invoke(lazyColumn: LazyListScope) = lazyColumn.items(channels, key = { it.id }) { stream ->
        val entries = (epgMap[stream.id] ?: emptyList()).sortedBy { it.startTimestamp }
        // indexOfFirst gives -1 when nothing is airing, and the fallback of 0 makes the row start
        // from the earliest entry instead.
        val currentIndex = entries.indexOfFirst { it.isCurrentlyAiring }.takeIf { it >= 0 } ?: 0
        // A channel with no entries, or fewer than four left from the start point, yields a
        // shorter list, and the missing slots are drawn as placeholders.
        val rowEntries = entries.drop(currentIndex).take(4)
        Row(
            Modifier
                .fillMaxWidth()
                .height(if (compact) 40.dp else 48.dp)
                .clip(RoundedCornerShape(7.dp))
                .background(if (selectedId == stream.id) PremiumV2Colors.purple.copy(alpha = 0.12f) else Color.Transparent)
                .clickable { onSelected(stream) },
            horizontalArrangement = Arrangement.spacedBy(3.dp),
            verticalAlignment = Alignment.Top
        ) {
            // The loop always draws four cells, so every row has the same structure whatever data
            // is present.
            for (index in 0 until 4) {
                val entry = rowEntries.getOrNull(index)
                // Cell width follows the programme length in minutes, clamped to 20..90
                val weight = entry?.let { ((it.stopTimestamp - it.startTimestamp) / 60f).coerceIn(20f, 90f) } ?: 30f
                // With the clamp, a 2700 span gives weight 45, 600 gives 20 and 7200 gives 90,
                // while an empty slot takes 30. Only the first cell of the selected row gets the
                // strong purple fill.
                Box(
                    modifier = Modifier
                        .weight(weight)
                        .fillMaxHeight()
                        .clip(RoundedCornerShape(6.dp))
                        .background(if (index == 0 && selectedId == stream.id) PremiumV2Colors.purple.copy(alpha = 0.78f) else Color.White.copy(alpha = 0.05f))
                        .border(1.dp, Color.White.copy(alpha = 0.035f), RoundedCornerShape(6.dp))
                        .padding(horizontal = if (compact) 5.dp else 7.dp, vertical = 4.dp)
                ) {
                    Column {
                        Text(
                            entry?.title ?: tr("Programme", "Programme"),
                            color = Color.White,
                            fontSize = if (compact) 8.sp else 10.sp,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis
                        )
                        // An empty slot shows just " - ".
                        Text(
                            "${entry?.startTimeFormatted ?: ""} - ${entry?.endTimeFormatted ?: ""}",
                            color = PremiumV2Colors.textMuted,
                            fontSize = if (compact) 7.sp else 8.sp,
                            maxLines = 1
                        )
                    }
                }
            }
        }
    }
}
