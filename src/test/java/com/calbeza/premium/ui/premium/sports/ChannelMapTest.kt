/*
 * Unit-tests buildChannelMap, which pairs sport fixtures with live channels whose guide names one
 * of the teams around kick-off. Guide titles are passed Base64-encoded in titleRaw, so b64 builds
 * them from plain text. fixture builds a fixture at the shared kickoff time.
 */
package com.calbeza.premium.ui.premium.sports

import com.calbeza.premium.data.models.EpgEntry
import com.calbeza.premium.data.models.LiveStream
import com.calbeza.premium.data.models.SportFixture
import com.calbeza.premium.data.models.SportFixtureInfo
import com.calbeza.premium.data.models.SportTeam
import com.calbeza.premium.data.models.SportTeams
import java.util.Base64
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ChannelMapTest {
    private fun b64(s: String) = Base64.getEncoder().encodeToString(s.toByteArray())
    private val kickoff = 1_700_000_000L
    private fun fixture(id: Long, home: String, away: String) =
        SportFixture(fixture = SportFixtureInfo(id = id, timestamp = kickoff), teams = SportTeams(SportTeam(name = home), SportTeam(name = away)))

    @Test
    fun aFixtureGoesToTheChannelWhoseGuideNamesATeamAroundKickOff() {
        val arena = LiveStream(id = 1, name = "Sport Arena")
        val news = LiveStream(id = 2, name = "News")
        // Channel 1's entry runs from 900 s before to 6300 s after kick-off, which covers it.
        // Channel 2's entry starts 10,000 s after kick-off.
        val epg = mapOf(
            1 to listOf(EpgEntry(titleRaw = b64("Football : Paris SG – Olympique Lyonnais"), startTimestamp = kickoff - 900, stopTimestamp = kickoff + 6300)),
            // the right team but hours later
            2 to listOf(EpgEntry(titleRaw = b64("Réal Madrid magazine"), startTimestamp = kickoff + 10_000, stopTimestamp = kickoff + 12_000)),
        )
        // Fixture 1 is named in channel 1's title. Fixture 2's Real Madrid appears on channel 2
        // only hours later. Fixture 3's two-letter names match nothing, so only fixture 1 is
        // mapped.
        val map = buildChannelMap(
            listOf(fixture(1, "Paris SG", "Lyon"), fixture(2, "Real Madrid", "Bayern"), fixture(3, "Al", "Bo")),
            listOf(news, arena), epg,
        )
        // accents and case are folded; names of two letters or less match nothing
        assertEquals(mapOf(1L to arena), map)
    }
}
