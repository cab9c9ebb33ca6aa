/*
 * Opens Live TV from home with a signed-in account and checks playback, categories, the parental
 * PIN, channel switching, fullscreen, favourites, search and the guide. openLiveTv launches the
 * app, opens Live TV and waits until Info Direct and All channels show. It then hands the scenario
 * and the MainViewModel to the test. Playback is read through the view model's activePlayer and
 * lastLiveStreamId.
 */
package com.calbeza.premium.ui.premium.livetv

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import com.calbeza.premium.AppTestSupport
import com.calbeza.premium.AppTestSupport.awaitHome
import com.calbeza.premium.AppTestSupport.control
import com.calbeza.premium.AppTestSupport.mainViewModel
import com.calbeza.premium.AppTestSupport.shown
import com.calbeza.premium.AppTestSupport.until
import com.calbeza.premium.MainActivity
import com.calbeza.premium.ui.screens.livetv.SharedPlayerManager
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
class LiveTvScreenTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * use closes the scenario when the block returns or throws, so each test ends with its
     * activity torn down.
     */
    private fun openLiveTv(block: (ActivityScenario<MainActivity>, MainViewModel) -> Unit) =
        AppTestSupport.launch("active").use { scenario ->
            compose.awaitHome()
            compose.onNodeWithText("Live TV").performClick()
            compose.until { compose.shown("Info Direct") && compose.shown("All channels") }
            block(scenario, scenario.mainViewModel())
        }

    /**
     * Substring match, for lines that join a label with a programme title.
     */
    private fun contains(text: String) = compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()

    /**
     * Clicks the first node with the name, then waits until the player is playing and a live
     * stream id is recorded. The !! fails the test if the click has not set activePlayer by the
     * time it returns.
     */
    private fun play(name: String, vm: MainViewModel): SharedPlayerManager {
        compose.onAllNodesWithText(name).onFirst().performClick()
        val player = vm.activePlayer!!
        compose.until { player.isPlaying && vm.lastLiveStreamId != null }
        return player
    }

    @Test
    fun aChannelPlaysWithItsNowAndNextAndRadiosStayOut() = openLiveTv { _, vm ->
        assertFalse(compose.shown("Radio Classique FM") || compose.shown("Radio FM"))
        val player = play("Info Direct", vm)
        // The live URL ends in /live/user/password/stream id.ts, and 1001 is the id reached by
        // clicking Info Direct.
        assertTrue(player.currentUrl!!.endsWith("/live/active/secret/1001.ts"))
        compose.until { contains("Now · ") && contains("Midday News") && contains("Evening Debate") }
    }

    @Test
    fun categoriesAndTheAdultOneBehindThePin() = openLiveTv { _, vm ->
        compose.onNodeWithText("Sport").performClick()
        compose.until { compose.shown("Sport Arena") && !compose.shown("Info Direct") }
        // picking a category starts its first channel
        compose.until { vm.lastLiveStreamId == 1003 }
        // result waits for the Boolean handed to the callback, so configureParentalPin can be
        // asserted like a plain call.
        assertTrue(AppTestSupport.result<Boolean> { vm.configureParentalPin("1234", it) })
        // The finally clears the PIN even when an assertion fails, so the test does not leave a
        // PIN configured.
        try {
            // the PIN dialog's window never lets Compose's test idling settle here, so the PIN is
            // checked through the same unlock the dialog calls
            assertFalse(AppTestSupport.result<Boolean> { vm.unlockParental("0000", it) })
            assertFalse(vm.parentalUnlocked.value)
            assertTrue(AppTestSupport.result<Boolean> { vm.unlockParental("1234", it) })
            compose.onNodeWithText("Adult").performClick()
            compose.until { compose.shown("Late Night") && !compose.shown("Sport Arena") }
            // back to a family category locks it again
            compose.onNodeWithText("News").performClick()
            compose.until { !vm.parentalUnlocked.value }
        } finally {
            assertTrue(AppTestSupport.result<Boolean> { vm.clearParentalPin("1234", it) })
        }
    }

    @Test
    fun nextPreviousFullscreenAndBack() = openLiveTv { scenario, vm ->
        play("Info Direct", vm)
        // control presses a player control by its description; Next moves from 1001 to 1002, and
        // Previous later moves back.
        compose.control("Next channel")
        compose.until { vm.lastLiveStreamId == 1002 }
        compose.control("Fullscreen")
        // fullscreen: the category panel is gone
        compose.until { !compose.shown("All channels") }
        compose.control("Previous channel")
        compose.until { vm.lastLiveStreamId == 1001 }
        // Back first leaves fullscreen rather than the screen, so the category panel returns.
        scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        compose.until { compose.shown("All channels") }
    }

    @Test
    fun favouriteIsKeptAndListed() = openLiveTv { _, vm ->
        play("World News 24", vm)
        // The favourite can start in either state, so the test reads it, checks that each press
        // flips it, and ends where it began.
        val before = runBlocking { vm.favoriteLive.first() }
        val adding = "1002" !in before
        compose.onNodeWithContentDescription(if (adding) "Add to favorites" else "Remove from favorites").performClick()
        compose.until { ("1002" in runBlocking { vm.favoriteLive.first() }) == adding }
        compose.onNodeWithText("Favorites").performClick()
        // The Favorites list shows World News 24 only in the run where it was just added.
        compose.until { compose.shown("World News 24") == adding && !compose.shown("Sport Arena") }
        compose.onNodeWithContentDescription(if (adding) "Remove from favorites" else "Add to favorites").performClick()
        compose.until { ("1002" in runBlocking { vm.favoriteLive.first() }) != adding }
    }

    @Test
    fun searchAndTheGuide() = openLiveTv { _, _ ->
        // every listed channel's programmes are on the guide
        compose.until { compose.shown("Midday News") && compose.shown("World Report") && compose.shown("Tennis Open") }
        compose.onNodeWithContentDescription("Search").performClick()
        // Lower-case world must match World News 24, so the filter ignores case.
        compose.onNodeWithText("Search a channel…").performTextInput("world")
        compose.until { compose.shown("World News 24") && !compose.shown("Info Direct") && !compose.shown("Sport Arena") }
    }
}
