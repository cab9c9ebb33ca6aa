/*
 * Draws one row of a fixtures table inside a lazy list. It takes an index into items and builds a
 * clickable surface of fixed height. The row holds the match minute or time, the home and away
 * teams with their logos around the score, the league, and a channel name. The channel is looked
 * up in the channels map by fixture id. Tapping the row passes the fixture at that index to
 * onOpen.
 */
package com.calbeza.premium.ui.premium.sports

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import coil.compose.AsyncImage

import com.calbeza.premium.data.models.LiveStream
import com.calbeza.premium.data.models.SportFixture
import com.calbeza.premium.ui.i18n.tr
import com.calbeza.premium.ui.premium.theme.PremiumV2Colors

internal class FilterTableItemContent(
  private val items: List<@JvmSuppressWildcards SportFixture>,
  private val onOpen: (SportFixture) -> Unit,
  private val channels: Map<Long, @JvmSuppressWildcards LiveStream>,
) {
  @Composable
  operator fun invoke(
    scope: LazyItemScope,
    index: Int,
  ) {
    // The index must lie within items; an index out of range throws here, before anything is
    // drawn.
    val fixture = items[index]
    // The click lambda captures this fixture, so onOpen always gets the item for this index even
    // when items changes later.
    FocusSurface(
      Modifier.fillMaxWidth().height(54.dp),
      { onOpen(fixture) },
    ) {
      // The four weighted children take 0.1, 0.43, 0.22 and 0.25, which sum to 1. On a 1000 px
      // content width they get about 100, 430, 220 and 250 px, and the last two lose 8 dp of start
      // padding from that share.
      Row(
        modifier = Modifier.fillMaxSize().padding(horizontal = 10.dp),
        verticalAlignment = Alignment.CenterVertically
      ) {
        // The minute or time is red when isLive reports the fixture as live, and white otherwise.
        Text(
          text = matchMinuteOrTime(fixture),
          modifier = Modifier.weight(0.1f),
          color = if (isLive(fixture)) Color(0xFFFF4D6D) else Color.White,
          fontSize = 10.sp,
          fontWeight = FontWeight.Bold
        )
        Row(
          modifier = Modifier.weight(0.43f),
          verticalAlignment = Alignment.CenterVertically
        ) {
          AsyncImage(
            model = fixture.teams.home.logo,
            contentDescription = null,
            modifier = Modifier.size(25.dp)
          )
          Spacer(modifier = Modifier.width(5.dp))
          // Both team names have weight 1 inside the match cell, so they split evenly whatever the
          // logos, spacers and score leave. Each is cut to a single line.
          Text(
            text = fixture.teams.home.name,
            modifier = Modifier.weight(1f),
            color = Color.White,
            fontSize = 9.sp,
            maxLines = 1
          )
          Text(
            text = scoreText(fixture),
            modifier = Modifier.padding(horizontal = 7.dp),
            color = Color.White,
            fontSize = 10.sp,
            fontWeight = FontWeight.Bold
          )
          Text(
            text = fixture.teams.away.name,
            modifier = Modifier.weight(1f),
            color = Color.White,
            fontSize = 9.sp,
            maxLines = 1
          )
          Spacer(modifier = Modifier.width(5.dp))
          AsyncImage(
            model = fixture.teams.away.logo,
            contentDescription = null,
            modifier = Modifier.size(25.dp)
          )
        }
        Row(
          modifier = Modifier.weight(0.22f).padding(start = 8.dp),
          verticalAlignment = Alignment.CenterVertically
        ) {
          LeagueLogo(
            fixture.league.logo,
            19.dp
          )
          Spacer(modifier = Modifier.width(4.dp))
          Text(
            text = fixture.league.name,
            color = PremiumV2Colors.textMuted,
            fontSize = 8.sp,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
          )
        }
        // A fixture with no entry in channels gives a null name. The text then falls back to the
        // label tr picks from its French and English texts, in the muted colour. A found channel
        // shows in purple.
        val channelName = (channels[fixture.fixture.id])?.name
        Text(
          text = channelName ?: tr(
              "Sans chaîne",
              "No channel"
          ),
          modifier = Modifier.weight(0.25f).padding(start = 8.dp),
          color = if (channels[fixture.fixture.id] != null) PremiumV2Colors.purple else PremiumV2Colors.textMuted,
          fontSize = 8.sp,
          maxLines = 1
        )
      }
    }
  }
}
