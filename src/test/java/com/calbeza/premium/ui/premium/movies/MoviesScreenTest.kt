/*
 * Opens Movies from home with a signed-in account and checks categories, search, the detail page,
 * favourites, playback with continue watching and resume, and the adult category behind the PIN.
 * openMovies waits for the New shelf, the Comedy category and Night Chase before running the test
 * block with the scenario and MainViewModel. Player state is read through scenario.exo, whose
 * block sees the player's isPlaying, currentPosition and media item. Saved data is read through
 * the view model's flows and DataStore.
 */
package com.calbeza.premium.ui.premium.movies

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import com.calbeza.premium.AppTestSupport
import com.calbeza.premium.AppTestSupport.awaitHome
import com.calbeza.premium.AppTestSupport.control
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
class MoviesScreenTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private fun openMovies(block: (ActivityScenario<MainActivity>, MainViewModel) -> Unit) =
        AppTestSupport.launch("active").use { scenario ->
            compose.awaitHome()
            compose.onNodeWithText("Movies").performClick()
            compose.until { compose.shown("New") && compose.shown("Comedy") && compose.shown("Night Chase") }
            block(scenario, scenario.mainViewModel())
        }

    /**
     * Substring match, for detail lines that join several values.
     */
    private fun contains(text: String) = compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()

    @Test
    fun categoriesAndSearch() = openMovies { _, _ ->
        // the "new" shelf holds every title
        assertTrue(compose.shown("Fast Road") && compose.shown("Happy Days Off"))
        compose.onNodeWithText("Comedy").performClick()
        compose.until { compose.shown("Happy Days Off") && !compose.shown("Night Chase") }
        compose.onNodeWithText("Action").performClick()
        compose.onNodeWithContentDescription("Search").performClick()
        compose.onNodeWithText("Search a movie…").performTextInput("night")
        compose.until { compose.shown("Night Chase") && !compose.shown("Fast Road") }
    }

    @Test
    fun theHeroOpensTheDetailWithItsInfoAndFavourite() = openMovies { _, vm ->
        compose.onNodeWithText("Action").performClick()
        compose.until { compose.shown("Fast Road") && !compose.shown("Happy Days Off") }
        // Open movie acts on the hero, here movie 2001, whose plot the detail page must show.
        compose.onNodeWithContentDescription("Open movie").performClick()
        compose.until { compose.shown("A driver crosses the desert.") }
        // Cast, director, rating and the 90-minute duration formatted as 1h 30 min.
        assertTrue(contains("Ana Vega, Tom Reed") && contains("L. Marsh") && contains("★ 7.1") && contains("1h 30 min"))
        val before = "2001" in runBlocking { vm.favoriteVod.first() }
        // performSemanticsAction invokes OnClick directly instead of a touch; the label depends on
        // whether 2001 was already a favourite.
        compose.onNodeWithText(if (before) "IN MY FAVORITES" else "ADD TO FAVORITES").performSemanticsAction(androidx.compose.ui.semantics.SemanticsActions.OnClick)
        compose.until { ("2001" in runBlocking { vm.favoriteVod.first() }) != before }
        // a similar title opens its own detail
        compose.onAllNodesWithText("Night Chase").onFirst().performClick()
        compose.until { compose.shown("A chase through the city at night.") && !compose.shown("A driver crosses the desert.") }
    }

    @Test
    fun aMoviePlaysIsSavedAndResumes() = openMovies { scenario, vm ->
        runBlocking { DataStore(AppTestSupport.context).removeContinueWatching("movie:2003") }
        // Happy Days Off matches more than one node, and the last match is the one clicked.
        compose.onAllNodesWithText("Happy Days Off").onLast().performClick()
        compose.until { compose.shown("WATCH MOVIE") }
        compose.onNodeWithText("WATCH MOVIE").performClick()
        compose.until { scenario.exo { it.isPlaying } }
        // The movie URL ends in /movie/user/password/id with the .mp4 extension.
        assertTrue(scenario.exo { it.currentMediaItem?.localConfiguration?.uri.toString().endsWith("/movie/active/secret/2003.mp4") })
        // Pausing keeps the position fixed, so the value read just before leaving is the one that
        // must be saved.
        compose.control("Pause")
        compose.until { scenario.exo { !it.isPlaying } }
        // continue watching keeps titles watched for 15 s or more
        compose.control("Forward 10 s")
        compose.control("Forward 10 s")
        // Two 10 s skips from the paused position reach at least 20 000 ms, past the 15 s that
        // continue watching requires.
        compose.until { scenario.exo { it.currentPosition >= 20_000 } }
        val left = scenario.exo { it.currentPosition }
        scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        // leaving the player saves the position to continue watching
        compose.until { runBlocking { vm.continueWatching.first() }.any { it.key == "movie:2003" && it.positionMs == left } }
        val saved = runBlocking { vm.continueWatching.first() }.first { it.key == "movie:2003" }.positionMs
        // The detail page offers Resume at once a saved position exists for the title.
        compose.until { contains("Resume at") }
        // Wall time is measured from the click. With saved at 20 000 ms or more, reaching it in
        // under half that (10 s) means a seek, not playing from the start at normal speed.
        val clicked = System.currentTimeMillis()
        compose.onNodeWithText("WATCH MOVIE").performClick()
        compose.until { scenario.exo { it.isPlaying && it.currentPosition >= saved } }
        // it starts there, not by playing its way up to it
        assertTrue(System.currentTimeMillis() - clicked < saved / 2)
    }

    @Test
    fun theAdultCategoryOpensOnlyUnlocked() = openMovies { _, vm ->
        assertTrue(AppTestSupport.result<Boolean> { vm.configureParentalPin("1234", it) })
        try {
            // A wrong PIN is refused before the right one unlocks the adult category.
            assertFalse(AppTestSupport.result<Boolean> { vm.unlockParental("0000", it) })
            assertTrue(AppTestSupport.result<Boolean> { vm.unlockParental("1234", it) })
            compose.onNodeWithText("Adult Movies").performClick()
            // Only the adult category's title shows, and the Action title is gone.
            compose.until { compose.shown("Private Film") && !compose.shown("Fast Road") }
        } finally {
            assertTrue(AppTestSupport.result<Boolean> { vm.clearParentalPin("1234", it) })
        }
    }
}
