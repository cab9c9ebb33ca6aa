/*
 * Draws the football match card for the fixture at a given index, as the item body of a lazy list.
 * Each card gets the live channel mapped to its fixture id.
 */
package com.calbeza.premium.ui.premium.home

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.calbeza.premium.data.models.LiveStream
import com.calbeza.premium.data.models.SportFixture

internal class TodayFootballItemContent(
    private val items: List<SportFixture>,
    private val channelMap: Map<Any?, LiveStream?>,
    private val compact: Boolean,
    private val onOpenMatch: (SportFixture) -> Unit
) {

    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
        // The index must lie within items, or the list lookup throws.
        val fixture = items[index]

        // A fixture with no map entry, or one mapped to null, gets a null channel. Height is 65 dp
        // when compact and 82 dp otherwise.
        HomeFootballMatchCard(
            fixture = fixture,
            channel = channelMap[fixture.fixture.id],
            compact = compact,
            modifier = Modifier
                .fillMaxWidth()
                .height(if (compact) 65.dp else 82.dp),
            onClick = { onOpenMatch(fixture) }
        )
    }
}
