/*
 * Drives the Sports screen through today's football list with live, finished and upcoming matches.
 * It also covers switching sport and day, filtering by competition and search, the compact layout,
 * reloading when preferences change, and the error shown when the fixtures request is refused.
 * openSports stores the wanted layout in DataStore before launch, then opens Sports and waits for
 * the competitions and a count of 3 matches. Tests that change a stored preference or the server
 * property restore it in finally or await their write before ending.
 */
package com.calbeza.premium.ui.premium.sports

import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import org.junit.Assert.assertTrue
import androidx.compose.ui.test.hasSetTextAction
import androidx.test.core.app.ActivityScenario
import com.calbeza.premium.AppTestSupport
import com.calbeza.premium.AppTestSupport.awaitHome
import com.calbeza.premium.AppTestSupport.shown
import com.calbeza.premium.AppTestSupport.until
import com.calbeza.premium.AppTestSupport.mainViewModel
import com.calbeza.premium.MainActivity
import com.calbeza.premium.di.AppModule
import com.calbeza.premium.stubs.XtreamStandIn
import com.calbeza.premium.utils.DataStore
import kotlinx.coroutines.runBlocking
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-mdpi")
class SportsScreenTest {
    @get:Rule
    val compose = createEmptyComposeRule()


    /**
     * The layout defaults to "list" and is written before launch, so the screen opens with it.
     */
    private fun openSports(layout: String = "list", block: (ActivityScenario<MainActivity>) -> Unit) {
        runBlocking { DataStore(AppTestSupport.context).setSportLayout(layout) }
        AppTestSupport.launch("active").use { scenario ->
            compose.awaitHome()
            compose.onNodeWithText("Sports").performClick()
            // Matches (3) shows that today's fixtures have loaded, not just the competitions.
            compose.until { compose.shown("Competitions") && compose.shown("Matches (3)") }
            block(scenario)
        }
    }

    @Test
    fun todaysFootballWithLiveScoresKickOffsAndFinalScores() = openSports {
        // live: the minute and the score so far; finished: FT and the final score; to come: the kick-off time
        compose.until { compose.onAllNodes(hasText("'", substring = true)).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("Real Madrid").assertExists()
        compose.onNodeWithText("FT").assertExists()
        compose.onNodeWithText("3 - 2").assertExists()
        compose.onNodeWithText("Brentford").assertExists()
        // Matches a node whose text is an HH:MM time, the form a match still to come shows.
        val kickOff = SemanticsMatcher("a kick-off time") { node ->
            node.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text.matches(Regex("\\d\\d:\\d\\d")) }
        }
        assertTrue(compose.onAllNodes(kickOff).fetchSemanticsNodes().isNotEmpty())
    }

    @Test
    fun anotherSportAndAnotherDay() = openSports {
        compose.onNodeWithText("Basketball").performClick()
        compose.until { compose.shown("Lakers") }
        compose.onNodeWithText("Football").performClick()
        compose.onNodeWithText("Tomorrow").performClick()
        // Tomorrow lists Barcelona and not Paris, so the day switch replaces the list rather than
        // adding to it.
        compose.until { compose.shown("Barcelona") }
        assertTrue(!compose.shown("Paris"))
    }

    @Test
    fun competitionFilterAndSearch() = openSports {
        // The chip label carries the match count, 1 of the 3 for Ligue 1, and picking it hides the
        // other competitions' matches.
        compose.onNodeWithText("Ligue 1 (1)").performClick()
        compose.until { !compose.shown("Brentford") }
        compose.onNodeWithText("Paris").assertExists()
        compose.onNodeWithText("All (3)").performClick()
        compose.until { compose.shown("Brentford") }

        compose.onNodeWithContentDescription("Search").performClick()
        // The search field is found by its set-text action, since no label is matched.
        compose.until { compose.onAllNodes(hasSetTextAction()).fetchSemanticsNodes().isNotEmpty() }
        compose.onNode(hasSetTextAction()).performTextInput("brent")
        compose.until { !compose.shown("Paris") }
        compose.onNodeWithText("Brentford").assertExists()
    }

    @Test
    fun compactLayoutFromTheStoredLayoutMode() = openSports("COMPACT_LIST") {
        // The compact row puts both teams and the score in one text, and either score is accepted.
        compose.until { compose.shown("Paris 0 - 0 Lyon") || compose.shown("Paris 1 - 0 Lyon") }
    }

    @Test
    fun listReloadsWhenTheSportsPreferencesChange() = openSports { scenario ->
        assertTrue(!compose.shown("Braga"))
        // Toggling league 94 adds its matches, such as Braga's, without reopening the screen.
        scenario.mainViewModel().toggleSportLeague("94")
        compose.until { compose.shown("Braga") }
        // a write left queued would hang the next test's start
        val back = scenario.mainViewModel().toggleSportLeague("94")
        compose.until { back.isCompleted }
    }

    @Test
    fun refusedRequestShowsTheError() = openSports {
        // a server without the sport API refuses the fixtures request
        val bare = XtreamStandIn.start()
        // The current server is kept so that finally can put it back.
        val server = System.getProperty(AppModule.SERVER_PROPERTY)
        System.setProperty(AppModule.SERVER_PROPERTY, bare.url)
        try {
            // In 2 days needs a new request, which now goes to the server set above.
            compose.onNodeWithText("In 2 days").performClick()
            compose.until { compose.shown("Sports server error") }
        } finally {
            System.setProperty(AppModule.SERVER_PROPERTY, server)
            // The server is stopped only after the property points back to the previous address.
            bare.stop()
        }
    }
}
