/*
 * Drives the video player end to end. Each test signs in as "active", opens Movies, picks "Night
 * Chase", starts it from its detail, and then checks the player's controls against the ExoPlayer
 * and PlayerView reached through the activity scenario. playMovie owns the launched scenario and
 * closes it after the test body. Before handing over, it waits until playback is requested with a
 * media item loaded. Controls are pressed either directly through control or through press, which
 * keeps retrying until the expected player state is reached.
 */
package com.calbeza.premium.ui.screens.player

import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.media3.common.C
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.test.core.app.ActivityScenario
import com.calbeza.premium.AppTestSupport
import com.calbeza.premium.AppTestSupport.awaitHome
import com.calbeza.premium.AppTestSupport.control
import com.calbeza.premium.AppTestSupport.described
import com.calbeza.premium.AppTestSupport.exo
import com.calbeza.premium.AppTestSupport.playerView
import com.calbeza.premium.AppTestSupport.shown
import com.calbeza.premium.AppTestSupport.until
import com.calbeza.premium.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The player as the movie detail opens it, on the stand-in's two-hour recording. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-mdpi")
class PlayerScreenTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * Runs block while the scenario is still open. use closes the scenario whether block returns
     * or throws, so each test starts from a fresh launch.
     */
    private fun playMovie(block: (ActivityScenario<MainActivity>) -> Unit) =
        AppTestSupport.launch("active").use { scenario ->
            compose.awaitHome()
            compose.onNodeWithText("Movies").performClick()
            compose.until { compose.shown("Night Chase") }
            // Several nodes can carry the title, so the last match is the one clicked.
            compose.onAllNodesWithText("Night Chase").onLast().performClick()
            compose.until { compose.shown("WATCH MOVIE") }
            compose.onNodeWithText("WATCH MOVIE").performClick()
            // Waits until the player both wants to play and has an item loaded, so that later
            // presses act on real playback state.
            compose.until { scenario.exo { it.playWhenReady && it.currentMediaItem != null } }
            // the controls' hide timer and the playback clock move only as the test advances them
            compose.mainClock.autoAdvance = false
            block(scenario)
        }

    @Test
    fun playPauseAndSeek() = playMovie { scenario ->
        press("Pause") { scenario.exo { !it.playWhenReady } }
        // Reads the paused position so the forward seek is measured from it. The 9_500 ms margin
        // leaves 500 ms of slack below a full 10 s jump.
        val at = scenario.exo { it.currentPosition }
        press("Forward 10 s") { scenario.exo { it.currentPosition >= at + 9_500 } }
        val ahead = scenario.exo { it.currentPosition }
        // Back is measured from the position after the forward seek, so each jump is checked on
        // its own.
        press("Back 10 s") { scenario.exo { it.currentPosition <= ahead - 9_500 } }
        // a seek while paused leaves it paused, and Play resumes it
        press("Play") { scenario.exo { it.playWhenReady } }
    }

    /** Presses the player's control [description] (showing the controls as needed) until [done]. */
    private fun press(description: String, done: () -> Boolean) = compose.until {
        // done is checked first, so a control is never pressed again once its goal is reached.
        // Otherwise runCatching swallows the failure when the control can't be pressed yet, and
        // false keeps until polling.
        done() || run {
            runCatching { compose.control(description) }
            false
        }
    }

    @Test
    fun aspectRatioAndSpeedCycle() = playMovie { scenario ->
        assertEquals(AspectRatioFrameLayout.RESIZE_MODE_FILL, scenario.playerView().resizeMode)
        compose.control("Aspect ratio Fill")
        compose.until { scenario.playerView().resizeMode == AspectRatioFrameLayout.RESIZE_MODE_FIT }
        compose.control("Aspect ratio 16:9")
        compose.control("Aspect ratio 4:3")
        // round the cycle back to fill
        compose.until { scenario.playerView().resizeMode == AspectRatioFrameLayout.RESIZE_MODE_FILL }
        // Pressing the speed control at 1.0x moves playback to 1.25x. Exact float comparison works
        // because 1.25 is exactly representable.
        compose.control("Speed 1.0x")
        compose.until { scenario.exo { it.playbackParameters.speed == 1.25f } }
    }

    @Test
    fun lockHidesTheControlsUntilUnlocked() = playMovie { _ ->
        press("Lock") { compose.described("Unlock") && !compose.described("Forward 10 s") }
        press("Unlock") { compose.described("Forward 10 s") && !compose.described("Unlock") }
    }

    @Test
    fun theTrackSelectorListsAndSelectsTheAudioTrack() = playMovie { scenario ->
        compose.control("Tracks")
        // The selector is open once its AUDIO heading shows.
        compose.until { compose.shown("AUDIO") }
        // the stand-in's mono tone is the one audio track
        val row = compose.onNodeWithText("1 ch")
        // The row starts selected because playback already uses that track.
        row.assertIsSelected()
        row.performClick()
        // The row was already selected, so its selection state can't show the click. The wait
        // looks instead for an explicit audio override in the player's track selection parameters.
        compose.until { scenario.exo { it.trackSelectionParameters.overrides.values.any { o -> o.type == C.TRACK_TYPE_AUDIO } } }
        scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        // back closes the selector first, then leaves the player for the detail
        compose.until { !compose.shown("AUDIO") }
        scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        // The Player description disappearing shows that the player screen has left the
        // composition, and the detail's button shows that it is back.
        compose.until { compose.shown("WATCH MOVIE") && !compose.described("Player") }
    }
}
