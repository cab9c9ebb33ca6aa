package com.calbeza.premium.ui.premium.ontv

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import com.calbeza.premium.AppTestSupport
import com.calbeza.premium.AppTestSupport.awaitHome
import com.calbeza.premium.AppTestSupport.described
import com.calbeza.premium.AppTestSupport.exo
import com.calbeza.premium.AppTestSupport.mainViewModel
import com.calbeza.premium.AppTestSupport.shown
import com.calbeza.premium.AppTestSupport.until
import com.calbeza.premium.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h1000dp-mdpi")
class OnTvScreenTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    /** The XMLTV path is blank, so the guide is the channels' own EPG, which Live TV loads; On TV is opened from there. */
    private fun openOnTv(block: (ActivityScenario<MainActivity>) -> Unit) =
        AppTestSupport.launch("active").use { scenario ->
            compose.awaitHome()
            compose.onNodeWithText("Live TV").performClick()
            val vm = scenario.mainViewModel()
            compose.until { vm.epgByChannel.value.keys.containsAll(listOf(1007, 1009, 1010)) }
            // from Live TV's menu (Home lets the guide go)
            compose.onNodeWithText("On TV").performClick()
            compose.until { compose.shown("Movies tonight") }
            block(scenario)
        }

    /** A programme's card, whose texts merge into one node. */
    private fun card(title: String) = compose.onAllNodesWithText(title, substring = true).fetchSemanticsNodes().isNotEmpty()

    @Test
    fun programmesBySectionAndCountry() = openOnTv {
        // the country found from the channel list is France
        compose.until { card("Film : Le Grand Voyage") && compose.shown("Series tonight") && card("Les Voisins") && card("Ocean Life") }
        assertTrue(compose.shown("Documentaries tonight") && !card("Coastline"))
        // one card per station, the HD copy; with TMDB's key blank the card shows the channel's logo
        assertTrue(compose.described("Cinema Club HD") && !compose.described("Cinema Club FHD"))
        compose.onNodeWithText("Auto (France)").performClick()
        compose.onNodeWithText("United Kingdom").performClick()
        compose.until { card("Coastline") && !card("Ocean Life") && !compose.shown("Movies tonight") }
    }

    @Test
    fun aProgrammeOpensItsChannelInLiveTv() = openOnTv { scenario ->
        compose.until { card("Ocean Life") }
        compose.onNodeWithText("Ocean Life", substring = true).performClick()
        compose.until { runCatching { scenario.exo { it.currentMediaItem?.localConfiguration?.uri.toString() } }.getOrNull().orEmpty().endsWith("/live/active/secret/1009.ts") }
        assertEquals(1009, scenario.mainViewModel().lastLiveStreamId)
    }
}
