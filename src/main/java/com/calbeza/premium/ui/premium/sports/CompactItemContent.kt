/*
 * Draws one compact row for a lazy list index. The row gets the fixture, its stream keyed by
 * fixture id (null when absent) and onOpen as the click callback. The scope parameter is not used.
 */
package com.calbeza.premium.ui.premium.sports

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.calbeza.premium.data.models.LiveStream
import com.calbeza.premium.data.models.SportFixture

class CompactItemContent(
    private val items: List<SportFixture>,
    private val channels: Map<Long, LiveStream>,
    private val onOpen: (SportFixture) -> Unit,
) {
    @Composable
    fun Content(scope: LazyItemScope, index: Int) {
        val fixture = items[index]
        CompactRow(fixture = fixture, channel = channels[fixture.fixture.id], onClick = onOpen)
    }
}
