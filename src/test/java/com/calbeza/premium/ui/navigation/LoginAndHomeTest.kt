/*
 * Runs the whole app through AppTestSupport.launch under Robolectric and drives login, home,
 * refresh and sign-out through the Compose tree. Each test launches a fresh scenario. It opens
 * either at the login form or, given a username, with credentials already stored. Tests wait with
 * compose.until for text to appear, because the screens fill in after calls to the local panel.
 * Assertions also read state back from DataStore and MainViewModel alongside what the screen
 * shows.
 */
package com.calbeza.premium.ui.navigation

import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.calbeza.premium.AppTestSupport
import com.calbeza.premium.AppTestSupport.awaitHome
import com.calbeza.premium.AppTestSupport.shown
import com.calbeza.premium.AppTestSupport.until
import com.calbeza.premium.AppTestSupport.mainViewModel
import com.calbeza.premium.AppTestSupport.type
import com.calbeza.premium.utils.DataStore
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-mdpi")
class LoginAndHomeTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * Blocks until a node with this text is shown, through AppTestSupport's until and shown.
     */
    private fun waitForText(text: String) = compose.until { compose.shown(text) }

    @Test
    fun loginFormShowsAndStaysDisabledWhileAFieldIsEmpty() {
        AppTestSupport.launch().use { scenario ->
            waitForText("SIGN IN")
            // The button stays disabled with one field filled and becomes enabled only once both
            // fields have text.
            compose.onNodeWithText("SIGN IN").assertIsNotEnabled()
            scenario.type("Username", "active")
            compose.onNodeWithText("SIGN IN").assertIsNotEnabled()
            scenario.type("Password", "secret")
            compose.onNodeWithText("SIGN IN").assertIsEnabled()
        }
    }

    @Test
    fun activeAccountOpensHomeAndIsStored() {
        AppTestSupport.launch().use { scenario ->
            waitForText("SIGN IN")
            scenario.type("Username", "active")
            scenario.type("Password", "secret")
            compose.onNodeWithText("SIGN IN").performClick()
            waitForText("LIVE TV")
            // A successful sign-in persists the username, and storedCredentials reads it back
            // outside the UI.
            assertEquals("active", AppTestSupport.storedCredentials()?.username)
        }
    }

    @Test
    fun wrongExpiredAndDisabledAccountsShowTheErrorAndStayOnLogin() {
        // Each pair is refused by the panel: a wrong password, an expired account and a disabled
        // one. Each gets a fresh launch, so no state carries over from the previous one.
        for ((user, password) in listOf("active" to "wrong", "expired" to "secret", "disabled" to "secret")) {
            AppTestSupport.launch().use { scenario ->
                waitForText("SIGN IN")
                scenario.type("Username", user)
                scenario.type("Password", password)
                compose.onNodeWithText("SIGN IN").performClick()
                waitForText("Unable to sign in. Check your credentials.")
                compose.onNodeWithText("SIGN IN").assertIsEnabled()
                assertNull(AppTestSupport.storedCredentials())
            }
        }
    }

    @Test
    fun storedCredentialsOpenHomeWithTheCatalogueCountsAndTodaysFixtures() {
        // launch with a username starts with credentials already stored, so the app goes straight
        // to home.
        AppTestSupport.launch("active").use {
            // the home snapshot's radio rule has a blank keyword that every name contains, so every
            // channel counts as a radio; the adult rule's blank keyword leaves the latest rows empty
            waitForText("10 stations")
            waitForText("4 titles")
            waitForText("2 series")
            compose.onNodeWithText("0 channels").assertExists()
            assertEquals(2, compose.onAllNodesWithText("Nothing to show").fetchSemanticsNodes().size)
            assertTrue(compose.onAllNodesWithText("SIGN IN").fetchSemanticsNodes().isEmpty())

            // live and upcoming fixtures of today; the one that ended hours ago is left out
            waitForText("Paris - Lyon")
            compose.onNodeWithText("Brentford - Fulham").assertExists()
            // The ended fixture is checked only after Paris - Lyon shows, so its absence means it
            // was filtered out and not that the fixtures have not loaded yet.
            assertTrue(compose.onAllNodesWithText("Real Madrid - Bayern Munich").fetchSemanticsNodes().isEmpty())
        }
    }

    @Test
    fun refreshReloadsTheLists() {
        AppTestSupport.launch("active").use { scenario ->
            compose.awaitHome(); compose.until { !scenario.mainViewModel().isHomeContentRefreshing.value }
            val store = DataStore(AppTestSupport.context)
            val before = runBlocking { store.getLastVodFetch() }
            // Five milliseconds make the next fetch time strictly later than before, even at
            // millisecond resolution.
            Thread.sleep(5)
            compose.onNodeWithText("Refresh").performClick()
            // Both the later VOD fetch time and the cleared refresh flag are needed, so the wait
            // does not end before the new refresh finishes.
            compose.until { runBlocking { store.getLastVodFetch() } > before && !scenario.mainViewModel().isHomeContentRefreshing.value }
            assertTrue(runBlocking { store.getLastLiveFetch() } > before)
            compose.onNodeWithText("4 titles").assertExists()
        }
    }

    @Test
    @Config(qualifiers = "w1280dp-h900dp-mdpi")
    fun logoutFromTheAccountPageReturnsToLoginWithTheStackCleared() {
        AppTestSupport.launch("active").use { scenario ->
            compose.awaitHome()
            compose.onNodeWithText("Account").performClick()
            waitForText("SIGN OUT")
            compose.onNodeWithText("SIGN OUT").performClick()
            waitForText("SIGN IN")
            // the sign-out clears the stored credentials while Login shows
            compose.until { AppTestSupport.storedCredentials() == null }
            // Login is the only entry left: back leaves the app
            scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
            compose.waitForIdle()
            // Back on the only entry finishes the activity, which isFinishing reports once the
            // dispatcher has run.
            scenario.onActivity { assertTrue(it.isFinishing) }
        }
    }
}
