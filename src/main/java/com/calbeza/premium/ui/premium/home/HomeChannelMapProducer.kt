/*
 * Serves as a Compose produceState producer: invoke does the channel matching off the calling
 * thread and then publishes the whole map in one assignment. Observers therefore never see a
 * partly filled map.
 */
package com.calbeza.premium.ui.premium.home

import androidx.compose.runtime.ProduceStateScope
import androidx.compose.runtime.State
import com.calbeza.premium.data.models.EpgEntry
import com.calbeza.premium.data.models.LiveStream
import com.calbeza.premium.data.models.SportFixture
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Maps each visible fixture id to its matching sport channel, computed on the default dispatcher.
internal class HomeChannelMapProducer(
    private val visibleFixtures: List<SportFixture>,
    private val sportChannels: List<LiveStream>,
    private val epgByChannelState: State<Map<Int, List<EpgEntry>>>
) : suspend (ProduceStateScope<Map<Long, LiveStream?>>) -> Unit {
    override suspend fun invoke(producer: ProduceStateScope<Map<Long, LiveStream?>>) {
        val result = withContext(Dispatchers.Default) {
            // The initial capacity is never below 16, so three fixtures still get room for 16
            // entries. A fixture with no matching channel is stored as null rather than left out,
            // and a repeated fixture id keeps only the last match.
            val mapped = LinkedHashMap<Long, LiveStream?>(visibleFixtures.size.coerceAtLeast(16))
            for (fixture in visibleFixtures) {
                mapped[fixture.fixture.id] = findHomeSportChannel(fixture, sportChannels, epgByChannelState.value)
            }
            mapped
        }
        producer.value = result
    }
}
