/*
 * Drives the Catch-up screen: a channel list limited to channels with an archive, the category and
 * search filters, playing an ended programme from the archive and returning with back, and opening
 * Catch-up from Live TV. openCatchUp launches the app with the "active" account, opens Catch-up
 * from Home and waits for the header and an archived channel. The first channel is picked on
 * opening, so its ended programmes appear without a tap.
 */
package com.calbeza.premium.ui.screens.catchup

import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import com.calbeza.premium.AppTestSupport
import com.calbeza.premium.AppTestSupport.awaitHome
import com.calbeza.premium.AppTestSupport.exo
import com.calbeza.premium.AppTestSupport.shown
import com.calbeza.premium.AppTestSupport.until
import com.calbeza.premium.MainActivity
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-mdpi")
class CatchUpScreenTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private fun openCatchUp(block: (ActivityScenario<MainActivity>) -> Unit) =
        AppTestSupport.launch("active").use { scenario ->
            compose.awaitHome()
            compose.onNodeWithText("Catch-up").performClick()
            compose.until { compose.shown("CATCH-UP CHANNELS") && compose.shown("Sport Arena") }
            block(scenario)
        }

    @Test
    fun archivedChannelsByCategoryAndSearch() = openCatchUp {
        // only the channels with an archive
        assertTrue(compose.shown("Info Direct") && !compose.shown("World News 24") && !compose.shown("Late Night"))
        // Categories without an archived channel are not offered as filters.
        assertFalse(compose.shown("Adult") || compose.shown("France"))
        compose.onNodeWithText("Sport").performClick()
        // Sport keeps Sport Arena, whose past programme now shows, and drops Info Direct.
        compose.until { !compose.shown("Info Direct") && compose.shown("Football: Paris v Lyon") }
        compose.onNodeWithText("All channels").performClick()
        // the search toggle is the header's second button, after back
        compose.onAllNodes(hasClickAction() and SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Button))[1].performClick()
        compose.onNodeWithText("Search channels").performTextInput("info")
        // Searching for "info" keeps Info Direct and hides Sport Arena.
        compose.until { compose.shown("Info Direct") && !compose.shown("Sport Arena") }
    }

    @Test
    fun aPastProgrammePlaysFromTheArchiveAndBackReturns() = openCatchUp { scenario ->
        // the first channel is picked; its programmes that have ended, not the one on now
        compose.until { compose.shown("Economy Hour") && compose.shown("Morning Journal") }
        assertFalse(compose.shown("Midday News"))
        // onFirst picks one node when the title appears more than once.
        compose.onAllNodesWithText("Economy Hour").onFirst().performClick()
        compose.until {
            // The URL goes through the timeshift path and ends with stream 1001. runCatching
            // treats a failed read as not there yet.
            runCatching { scenario.exo { it.currentMediaItem?.localConfiguration?.uri.toString() } }.getOrNull().orEmpty()
                .let { it.contains("/timeshift/active/secret/60/") && it.endsWith("/1001.ts") } && scenario.exo { it.isPlaying }
        }
        // Back from the player returns to the Catch-up list with the same channel's programmes.
        scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        compose.until { compose.shown("CATCH-UP CHANNELS") && compose.shown("Economy Hour") }
    }

    /**
     * Opens Catch-up from the Live TV menu rather than from Home.
     */
    @Test
    fun fromLiveTvTheFirstChannelsProgrammesLoad() = AppTestSupport.launch("active").use {
        compose.awaitHome()
        compose.onNodeWithText("Live TV").performClick()
        compose.until { compose.shown("Info Direct") && compose.shown("All channels") }
        // the live lists are there already, so the first channel is picked before the credentials arrive
        compose.onAllNodesWithText("Catch-up").onFirst().performClick()
        compose.until { compose.shown("CATCH-UP CHANNELS") && compose.shown("Economy Hour") }
    }
}
