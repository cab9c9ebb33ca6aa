/*
 * Draws one grid cell as a match card for the fixture at the given index. The card gets the
 * fixture's live stream, looked up by fixture id, and a fixed size of full width by 180 dp. Its
 * open callback is wrapped with that fixture, so the card can call it with no arguments. The scope
 * parameter is not used.
 */
package com.calbeza.premium.ui.premium.sports

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.calbeza.premium.data.models.LiveStream
import com.calbeza.premium.data.models.SportFixture

class CardGridItemContent(
    private val items: List<SportFixture>,
    private val channels: Map<Long, LiveStream>,
    private val onOpen: (SportFixture) -> Unit,
) {
    @Composable
    fun Content(scope: LazyGridItemScope, index: Int) {
        val fixture = items[index]
        MatchCard(
            fixture = fixture,
            channel = channels[fixture.fixture.id],
            modifier = Modifier
                .fillMaxWidth()
                .height(180.dp),
            onOpenAction = CardGridOpenAction(onOpen, fixture),
        )
    }
}
