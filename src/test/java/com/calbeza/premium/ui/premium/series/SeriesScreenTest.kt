/*
 * Exercises the Series screen from end to end: category and search filters, the featured hero, the
 * detail page with its seasons, episode playback with continue watching and resume, auto-play of
 * the next episode, and the parental lock on the adult category. openSeries launches the app with
 * the "active" account, opens Series and waits for the labels of two series. It then passes both
 * the scenario and the MainViewModel, whose flows several tests read. Stored state that tests
 * change, such as continue-watching entries, the auto-next setting and the parental PIN, is
 * cleared before the test or restored after it. Writes started during cleanup are awaited so that
 * none is left queued for the next test.
 */
package com.calbeza.premium.ui.premium.series

import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.media3.common.Player
import androidx.test.core.app.ActivityScenario
import com.calbeza.premium.AppTestSupport
import com.calbeza.premium.AppTestSupport.awaitHome
import com.calbeza.premium.AppTestSupport.exo
import com.calbeza.premium.AppTestSupport.mainViewModel
import com.calbeza.premium.AppTestSupport.shown
import com.calbeza.premium.AppTestSupport.until
import com.calbeza.premium.MainActivity
import com.calbeza.premium.utils.DataStore
import com.calbeza.premium.viewmodels.MainViewModel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-mdpi")
class SeriesScreenTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private fun openSeries(block: (ActivityScenario<MainActivity>, MainViewModel) -> Unit) =
        AppTestSupport.launch("active").use { scenario ->
            compose.awaitHome()
            compose.onNodeWithText("Series").performClick()
            compose.until { compose.shown("All series") && compose.shown("Drama") && compose.shown("NIGHT CLUB STORIES") }
            block(scenario, scenario.mainViewModel())
        }

    /** Opens Harbour Lights from its poster and waits for its info. */
    private fun openHarbourLights() {
        // onLast picks one node when HARBOUR LIGHTS appears in more than one place.
        compose.onAllNodesWithText("HARBOUR LIGHTS").onLast().performClick()
        // The detail shows the title in mixed case, unlike the upper-case poster text, so this
        // wait tells the detail apart from the list.
        compose.until { compose.shown("Harbour Lights") && compose.shown("2 Seasons") }
    }

    /**
     * Uses a substring match, for text that sits inside a longer node text such as a synopsis.
     */
    private fun contains(text: String) = compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()

    @Test
    fun categoriesSearchAndTheFeaturedSeries() = openSeries { _, vm ->
        compose.onNodeWithText("Drama").performClick()
        // Drama keeps Harbour Lights and drops Night Club Stories, so the category filters the
        // posters.
        compose.until { compose.shown("HARBOUR LIGHTS") && !compose.shown("NIGHT CLUB STORIES") }
        compose.onNodeWithText("All series").performClick()
        // the search button comes first among the screen's icon buttons
        compose.onAllNodes(hasClickAction() and SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Button)).onFirst().performClick()
        compose.onNodeWithText("Search series").performTextInput("night")
        compose.until { compose.shown("NIGHT CLUB STORIES") && !compose.shown("HARBOUR LIGHTS") }
        // the hero's add button marks the featured series a favourite, and WATCH opens it
        val before = "3002" in runBlocking { vm.favoriteSeries.first() }
        // The label reflects the current state, ADDED when the series is a favourite, so the text
        // to click follows the value read just before.
        compose.onNodeWithText(if (before) "ADDED" else "ADD").performClick()
        compose.until { ("3002" in runBlocking { vm.favoriteSeries.first() }) != before }
        compose.onNodeWithText("WATCH").performClick()
        // WATCH is checked by a phrase that appears in the featured series' detail text.
        compose.until { contains("Adults only.") }
    }

    @Test
    fun theDetailShowsItsSeasonsAndMarksTheFavourite() = openSeries { _, vm ->
        openHarbourLights()
        // The detail opens on a season of 2 episodes out of 5 in all, showing E2 · The Storm.
        // Season 2 then holds the other 3 (5 − 2) and starts at E1 · New Tide.
        assertTrue(compose.shown("★ 8.2") && compose.shown("5 Episodes") && compose.shown("2 This season") && contains("A port town"))
        assertTrue(compose.shown("E2 · The Storm") && !compose.shown("E1 · New Tide"))
        compose.onNodeWithText("Season 2").performClick()
        compose.until { compose.shown("E1 · New Tide") && compose.shown("3 This season") && !compose.shown("E2 · The Storm") }
        val before = "3001" in runBlocking { vm.favoriteSeries.first() }
        // Here too the label shows the current state, so the click adds or removes depending on
        // what was read.
        compose.onNodeWithText(if (before) "In my favorites" else "Favorite").performClick()
        compose.until { ("3001" in runBlocking { vm.favoriteSeries.first() }) != before && compose.shown(if (before) "Favorite" else "In my favorites") }
    }

    /**
     * Any saved position of episode 30021 is removed first, so an entry left by an earlier run
     * cannot make playback start part-way through.
     */
    @Test
    fun anEpisodePlaysIsSavedAndResumes() = openSeries { scenario, vm ->
        runBlocking { DataStore(AppTestSupport.context).removeContinueWatching("episode:30021") }
        openHarbourLights()
        compose.onNodeWithText("Season 2").performClick()
        compose.until { compose.shown("E1 · New Tide") }
        compose.onNodeWithText("E1 · New Tide").performClick()
        // runCatching treats any exception from reading the player as "not playing yet", and the
        // wait keeps polling.
        compose.until { runCatching { scenario.exo { it.isPlaying } }.getOrDefault(false) }
        // The stream URL ends with the series path and the episode id 30021.
        assertTrue(scenario.exo { it.currentMediaItem?.localConfiguration?.uri.toString().endsWith("/series/active/secret/30021.mp4") })
        // continue watching keeps what was watched for 15 s or more (the controls' own jobs are the player's tests)
        scenario.exo { it.seekTo(30_000) }
        // Waits for the seek to land at 30 s, past the 15 s threshold, before leaving the player.
        compose.until { scenario.exo { it.currentPosition >= 30_000 } }
        // Back leaves the player, and the next wait expects the entry to be stored after that.
        scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        // the episode is kept under its series, and the detail offers to resume it
        compose.until { runBlocking { vm.continueWatching.first() }.any { it.key == "episode:30021" && it.parentId == 3001 && it.title == "Harbour Lights" } }
        // positionMs is the stored point, in ms, that Resume should start from.
        val saved = runBlocking { vm.continueWatching.first() }.first { it.key == "episode:30021" }.positionMs
        // The resume label names the season and episode, S2 E1, from the stored entry.
        compose.until { compose.shown("Resume S2 E1") }
        val clicked = System.currentTimeMillis()
        compose.onNodeWithText("Resume S2 E1").performClick()
        // Reaching the saved position in less than half its length of wall time shows a seek
        // rather than playback from zero: for example, under 15 s for a position of 30 s.
        compose.until { runCatching { scenario.exo { it.isPlaying && it.currentPosition >= saved } }.getOrDefault(false) }
        // it starts there, not by playing its way up to it
        assertTrue(System.currentTimeMillis() - clicked < saved / 2)
    }

    @Test
    fun anEndedEpisodeGoesOnToTheNextOnlyWithAutoPlay() = openSeries { scenario, vm ->
        fun streamEndsWith(id: String) = runCatching { scenario.exo { it.currentMediaItem?.localConfiguration?.uri.toString().endsWith("/$id.mp4") && it.duration > 0 } }.getOrDefault(false)
        // from the start: no saved position of S2 E1 seeks after the test's own seek
        runBlocking { DataStore(AppTestSupport.context).run { removeContinueWatching("episode:30021"); removeContinueWatching("episode:30022") } }
        // try/finally turns auto-next back on even if a wait fails.
        try {
            openHarbourLights()
            compose.onNodeWithText("Season 2").performClick()
            compose.until { compose.shown("E1 · New Tide") }
            compose.onNodeWithText("E1 · New Tide").performClick()
            compose.until { streamEndsWith("30021") }
            // with the setting on (its default), the end of S2 E1 starts S2 E2
            scenario.exo { it.seekTo(it.duration - 500) }
            // streamEndsWith also requires a known duration, so the next seek near the end uses a
            // real length.
            compose.until { streamEndsWith("30022") }
            // The setting is written asynchronously, and the wait below polls the flow until it
            // reads false.
            vm.setAutoNextEpisode(false)
            compose.until { !runBlocking { vm.autoNextEpisode.first() } }
            scenario.exo { it.seekTo(it.duration - 500) }
            compose.until { scenario.exo { it.playbackState == Player.STATE_ENDED } }
            // waitForIdle lets pending work run, so a late switch to another episode would show in
            // the check below. The item must still be 30022 in the ended state.
            compose.waitForIdle()
            assertTrue(streamEndsWith("30022") && scenario.exo { it.playbackState == Player.STATE_ENDED })
        } finally {
            // the write is waited for: one still queued when the next test blocks the main thread never ends
            val reset = vm.setAutoNextEpisode(true)
            // The returned job completes when the write is done, and the wait blocks until then.
            compose.until { reset.isCompleted }
        }
    }

    @Test
    fun theAdultCategoryOpensOnlyUnlocked() = openSeries { _, vm ->
        assertTrue(AppTestSupport.result<Boolean> { vm.configureParentalPin("1234", it) })
        // finally clears the PIN, so later tests see the adult series unlocked.
        try {
            // while locked, the adult series are left out of every list
            compose.until { !compose.shown("NIGHT CLUB STORIES") && compose.shown("HARBOUR LIGHTS") }
            // A wrong PIN is refused and leaves the lock on, and the right one is then accepted.
            assertFalse(AppTestSupport.result<Boolean> { vm.unlockParental("0000", it) })
            assertTrue(AppTestSupport.result<Boolean> { vm.unlockParental("1234", it) })
            compose.onNodeWithText("Adult Series").performClick()
            // Once unlocked, the Adult Series category lists Night Club Stories and not Harbour
            // Lights.
            compose.until { compose.shown("NIGHT CLUB STORIES") && !compose.shown("HARBOUR LIGHTS") }
        } finally {
            // Clearing the lock takes the same PIN that was set.
            assertTrue(AppTestSupport.result<Boolean> { vm.clearParentalPin("1234", it) })
        }
    }
}
