/*
 * Drives the Radio screen of the running app through Compose test actions, checking the station
 * list, search, playback, the transport buttons and favourites. Each test goes through openRadio,
 * which launches the app with the "active" account, opens Radio from Home and waits for the list
 * before handing over the scenario. The audio tests register a ShadowAudioTrack listener to see
 * what Robolectric's audio output receives. They remove it in finally because it is added on the
 * class rather than on one track, so it would otherwise outlive the test. Favourite state is read
 * from the view model's flow before and after the click, so the test holds whichever way the
 * stored state starts.
 */
package com.calbeza.premium.ui.premium.radio

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
import com.calbeza.premium.AppTestSupport
import com.calbeza.premium.AppTestSupport.awaitHome
import com.calbeza.premium.AppTestSupport.shown
import com.calbeza.premium.AppTestSupport.until
import com.calbeza.premium.AppTestSupport.mainViewModel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAudioTrack

/**
 * Robolectric runs the app on the JVM, and the qualifiers fix a 960 by 540 dp screen so that the
 * layout, and which nodes are on screen, stay the same between runs.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-mdpi")
class RadioScreenTest {
    /**
     * An empty compose rule sets no content of its own; it finds the hierarchy of the activity
     * that AppTestSupport.launch starts.
     */
    @get:Rule
    val compose = createEmptyComposeRule()


    /**
     * use closes the scenario after block returns, even if block throws.
     */
    private fun openRadio(block: (androidx.test.core.app.ActivityScenario<com.calbeza.premium.MainActivity>) -> Unit) =
        AppTestSupport.launch("active").use { scenario ->
            compose.awaitHome()
            compose.onNodeWithText("Radio").performClick()
            // Waiting for a station as well as the category label means the streams have loaded,
            // not just the categories.
            compose.until { compose.shown("All radios") && compose.shown("Jazz Radio") }
            block(scenario)
        }

    @Test
    fun radioStationsOfTheRadioCategoriesAllRadiosFirst() = openRadio {
        compose.onNodeWithText("Radio Classique FM").assertExists()
        // the news channels are not radios
        assertTrue(!compose.shown("Info Direct"))
        // Picking one category narrows the list, and both stations still appear afterwards, so
        // both belong to Radio FM as well as to All radios.
        compose.onNodeWithText("Radio FM").performClick()
        compose.until { compose.shown("Radio Classique FM") && compose.shown("Jazz Radio") }
    }

    @Test
    fun searchNarrowsTheList() = openRadio {
        // The search field exists only after the icon is pressed, hence the wait before typing.
        compose.onNodeWithContentDescription("Search").performClick()
        compose.until { compose.onAllNodesWithText("Search radio").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("Search radio").performTextInput("jazz")
        // The lower-case "jazz" still keeps Jazz Radio, so matching ignores case here while
        // dropping Radio Classique FM.
        compose.until { !compose.shown("Radio Classique FM") }
        compose.onNodeWithText("Jazz Radio").assertExists()
    }

    @Test
    fun playingAStationSendsItsAudioOut() = openRadio {
        // Only non-zero bytes are counted, so silence written by the player does not push the
        // count past the threshold.
        val samples = java.util.concurrent.atomic.AtomicLong()
        val listener = ShadowAudioTrack.OnAudioDataWrittenListener { _, data, _ -> samples.addAndGet(data.count { it != 0.toByte() }.toLong()) }
        ShadowAudioTrack.addAudioDataListener(listener)
        try {
            compose.onNodeWithText("Radio Classique FM").performClick()
            // the stand-in's tone reaches the audio output
            compose.until { samples.get() > 8_000 }
            // Once the station is playing, its name shows in the list row and again as now
            // playing.
            assertTrue(compose.onAllNodesWithText("Radio Classique FM").fetchSemanticsNodes().size >= 2)
        } finally {
            ShadowAudioTrack.removeAudioDataListener(listener)
        }
    }

    @Test
    fun pauseResumeAndVolumeReachThePlayer() = openRadio {
        // every audio output written to, as players of earlier tests may still be releasing theirs
        val tracks = java.util.concurrent.ConcurrentHashMap.newKeySet<android.media.AudioTrack>()
        val listener = ShadowAudioTrack.OnAudioDataWrittenListener { audioTrack, _, _ -> tracks.add(audioTrack) }
        ShadowAudioTrack.addAudioDataListener(listener)
        try {
            compose.onNodeWithText("Radio Classique FM").performClick()
            // A track that has received data shows the player has an output whose gain can be
            // checked later.
            compose.until { compose.shown("Playing") && tracks.isNotEmpty() }
            compose.onNodeWithContentDescription("Pause").performClick()
            compose.until { compose.shown("Paused") }
            compose.onNodeWithContentDescription("Play").performClick()
            compose.until { compose.shown("Playing") }
            // the slider's value reaches the audio output's gain
            compose.onNode(androidx.compose.ui.test.SemanticsMatcher.keyIsDefined(androidx.compose.ui.semantics.SemanticsActions.SetProgress))
                .performSemanticsAction(androidx.compose.ui.semantics.SemanticsActions.SetProgress) { it(0.25f) }
            // The gain is read by reflection from the track's mLeftVolume field. Every collected
            // track is checked, since the set may hold tracks from other players.
            compose.until { tracks.any { org.robolectric.util.ReflectionHelpers.getField<Float>(it, "mLeftVolume") == 0.25f } }
        } finally {
            ShadowAudioTrack.removeAudioDataListener(listener)
        }
    }

    @Test
    fun nextPreviousAndFavourite() = openRadio { scenario ->
        val vm = scenario.mainViewModel()
        compose.onNodeWithText("Radio Classique FM").performClick()
        // the station is shown as now playing beside its row in the list
        compose.until { compose.onAllNodesWithText("Radio Classique FM").fetchSemanticsNodes().size == 2 }
        compose.onNodeWithContentDescription("Next").performClick()
        // Next from the station just played gives stream 1006.
        compose.until { vm.lastRadioStreamId == 1006 }
        // wraps round at the end of the list
        compose.onNodeWithContentDescription("Next").performClick()
        compose.until { vm.lastRadioStreamId == 1005 }
        // Previous steps back from the wrapped 1005 to 1006.
        compose.onNodeWithContentDescription("Previous").performClick()
        compose.until { vm.lastRadioStreamId == 1006 }

        // The stored ids are read first, so the label to click, and the expected result, follow
        // whatever state 1006 starts in.
        val before = runBlocking { vm.favoriteLive.first() }
        // onFirst picks one button when several with this description are on screen.
        compose.onAllNodesWithContentDescription(if ("1006" in before) "Remove from favourites" else "Add to favourites").onFirst().performClick()
        compose.until { runBlocking { vm.favoriteLive.first() } != before }
        // The click flips membership: 1006 is added if it was absent and removed if it was
        // present.
        assertEquals("1006" !in before, "1006" in runBlocking { vm.favoriteLive.first() })
    }
}
