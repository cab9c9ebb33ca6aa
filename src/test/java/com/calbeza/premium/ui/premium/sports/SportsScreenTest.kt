package com.calbeza.premium.ui.premium.sports

import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.printToString
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import org.junit.Assert.assertTrue
import androidx.compose.ui.test.hasSetTextAction
import androidx.test.core.app.ActivityScenario
import com.calbeza.premium.AppTestSupport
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

    private fun until(condition: () -> Boolean) = try {
        AppTestSupport.waitFor(30_000) { compose.waitForIdle(); condition() }
    } catch (e: IllegalStateException) {
        println(compose.onRoot().printToString()); throw e
    }
    private fun shown(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    private fun openSports(layout: String = "list", block: (ActivityScenario<MainActivity>) -> Unit) {
        runBlocking { DataStore(AppTestSupport.context).setSportLayout(layout) }
        AppTestSupport.launch("active").use { scenario ->
            until { shown("2 series") && !shown("Syncing your content…") }
            compose.onNodeWithText("Sports").performClick()
            until { shown("Competitions") && shown("Matches (3)") }
            block(scenario)
        }
    }

    @Test
    fun todaysFootballWithLiveScoresKickOffsAndFinalScores() = openSports {
        // live: the minute and the score so far; finished: FT and the final score; to come: the kick-off time
        until { compose.onAllNodes(hasText("'", substring = true)).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("Real Madrid").assertExists()
        compose.onNodeWithText("FT").assertExists()
        compose.onNodeWithText("3 - 2").assertExists()
        compose.onNodeWithText("Brentford").assertExists()
        val kickOff = SemanticsMatcher("a kick-off time") { node ->
            node.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text.matches(Regex("\\d\\d:\\d\\d")) }
        }
        assertTrue(compose.onAllNodes(kickOff).fetchSemanticsNodes().isNotEmpty())
    }

    @Test
    fun anotherSportAndAnotherDay() = openSports {
        compose.onNodeWithText("Basketball").performClick()
        until { shown("Lakers") }
        compose.onNodeWithText("Football").performClick()
        compose.onNodeWithText("Tomorrow").performClick()
        until { shown("Barcelona") }
        assertTrue(!shown("Paris"))
    }

    @Test
    fun competitionFilterAndSearch() = openSports {
        compose.onNodeWithText("Ligue 1 (1)").performClick()
        until { !shown("Brentford") }
        compose.onNodeWithText("Paris").assertExists()
        compose.onNodeWithText("All (3)").performClick()
        until { shown("Brentford") }

        compose.onNodeWithContentDescription("Search").performClick()
        until { compose.onAllNodes(hasSetTextAction()).fetchSemanticsNodes().isNotEmpty() }
        compose.onNode(hasSetTextAction()).performTextInput("brent")
        until { !shown("Paris") }
        compose.onNodeWithText("Brentford").assertExists()
    }

    @Test
    fun compactLayoutFromTheStoredLayoutMode() = openSports("COMPACT_LIST") {
        until { shown("Paris 0 - 0 Lyon") || shown("Paris 1 - 0 Lyon") }
    }

    @Test
    fun listReloadsWhenTheSportsPreferencesChange() = openSports { scenario ->
        assertTrue(!shown("Braga"))
        scenario.mainViewModel().toggleSportLeague("94")
        until { shown("Braga") }
        scenario.mainViewModel().toggleSportLeague("94")
    }

    @Test
    fun refusedRequestShowsTheError() = openSports {
        // a server without the sport API refuses the fixtures request
        val bare = XtreamStandIn.start()
        val server = System.getProperty(AppModule.SERVER_PROPERTY)
        System.setProperty(AppModule.SERVER_PROPERTY, bare.url)
        try {
            compose.onNodeWithText("In 2 days").performClick()
            until { shown("Sports server error") }
        } finally {
            System.setProperty(AppModule.SERVER_PROPERTY, server)
            bare.stop()
        }
    }
}
