/*
 * Checks the Account screen's profile view against the panel's user data and against the app's
 * DataStore. openProfile launches signed in as "active", goes from home to Account, and waits for
 * the PROFILE heading before running the test body; the scenario closes when the body ends. The
 * seeding tests write favourites, recent channels and a continue-watching entry before launch.
 * They then read back the stored sizes, so the counts expected on screen follow the store's actual
 * contents rather than fixed numbers.
 */
package com.calbeza.premium.ui.screens.profile

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import com.calbeza.premium.AppTestSupport
import com.calbeza.premium.AppTestSupport.awaitHome
import com.calbeza.premium.AppTestSupport.shown
import com.calbeza.premium.AppTestSupport.until
import com.calbeza.premium.utils.DataStore
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-mdpi")
class ProfileScreenTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private fun openProfile(block: () -> Unit) = AppTestSupport.launch("active").use {
        compose.awaitHome()
        compose.onNodeWithText("Account").performClick()
        compose.until { compose.shown("PROFILE") }
        block()
    }

    @Test
    fun accountInformationFromUserInfo() = openProfile {
        // Dates are formatted in the default locale, and day offsets use 86_400_000 ms per day.
        val day = SimpleDateFormat("dd/MM/yyyy", Locale.getDefault())
        val now = System.currentTimeMillis()
        compose.until { compose.shown("ACTIVE") }
        // username, expiry and creation dates, connections and the server's host from the panel's user_info
        for (text in listOf("active", day.format(Date(now + 365 * 86_400_000L)), day.format(Date(now - 400 * 86_400_000L)), "0 / 2")) {
            assertTrue(text, compose.shown(text))
        }
        // Only the host and colon are matched, so the check holds whatever port follows.
        assertTrue(compose.onAllNodesWithText("127.0.0.1:", substring = true).fetchSemanticsNodes().isNotEmpty())
    }

    @Test
    fun favouritesRecentChannelsAndContinueWatching() {
        val store = DataStore(AppTestSupport.context)
        runBlocking {
            // Toggling flips membership, so this guard keeps an existing favourite from being
            // removed.
            if ("2001" !in store.favoriteVod.first()) store.toggleFavVod("2001")
            store.addRecentLive("1001")
            // 600_000 of 5_700_000 ms is about 10.5 %. That is past 15 s and under 95 %, so by the
            // rules checked in DataStoreTest the entry stays in progress.
            store.saveContinueWatching(
                DataStore.ContinueWatchingItem("movie:2003", "movie", "2003", null, "Happy Days Off", null, null, 600_000L, 5_700_000L, 0L)
            )
        }
        // Counts are read after seeding and before launch, so they include any entries that were
        // already stored.
        val favouriteMovies = runBlocking { store.favoriteVod.first().size }
        val recent = runBlocking { store.recentLive.first().size }
        val inProgress = runBlocking { store.getContinueWatching().first().size }
        openProfile {
            compose.until { compose.shown("Happy Days Off") }
            // the favourite movie is listed by its title
            compose.until { compose.shown("Fast Road") }
            // the counts of favourite movies, items in progress and recent channels
            for (count in listOf(favouriteMovies, inProgress, recent)) assertTrue("$count", compose.shown(count.toString()))
        }
    }

    @Test
    fun itemsOpenTheirScreens() {
        val store = DataStore(AppTestSupport.context)
        runBlocking {
            // Same guard as above: toggle only when the series is not yet a favourite.
            if ("3001" !in store.favoriteSeries.first()) store.toggleFavSeries("3001")
            store.saveContinueWatching(
                DataStore.ContinueWatchingItem("movie:2003", "movie", "2003", null, "Happy Days Off", null, null, 600_000L, 5_700_000L, 0L)
            )
        }
        openProfile {
            // a favourite series opens its detail
            compose.until { compose.shown("Harbour Lights") }
            // onFirst picks one node when the title appears in several places on the profile.
            compose.onAllNodesWithText("Harbour Lights").onFirst().performClick()
            // The season count appears on the series detail, which confirms the navigation.
            compose.until { compose.shown("2 Seasons") }
            // Back returns to the profile so the second item can be opened.
            compose.onNodeWithContentDescription("Back").performClick()
            // continue watching opens the movie's detail, which offers to resume it
            compose.until { compose.shown("Happy Days Off") }
            compose.onAllNodesWithText("Happy Days Off").onFirst().performClick()
            // The resume offer follows from the saved 600_000 ms position. Only its "Resume at"
            // prefix is checked.
            compose.until { compose.onAllNodesWithText("Resume at", substring = true).fetchSemanticsNodes().isNotEmpty() }
        }
    }
}
