/*
 * Exercises the Settings sections through the UI, then checks the results on MainViewModel flows,
 * on the DataStore and on the cache directory. openSettings launches signed in as "active", opens
 * Settings from home, waits for the title and the first section, and hands the scenario and the
 * activity's MainViewModel to the test. Tests that change persisted preferences restore them in
 * finally blocks, so later tests don't inherit them. type and press both match text by substring,
 * so short labels reach longer field and button texts.
 */
package com.calbeza.premium.ui.screens.settings

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import com.calbeza.premium.AppTestSupport
import com.calbeza.premium.AppTestSupport.awaitHome
import com.calbeza.premium.AppTestSupport.mainViewModel
import com.calbeza.premium.AppTestSupport.shown
import com.calbeza.premium.AppTestSupport.until
import com.calbeza.premium.MainActivity
import com.calbeza.premium.ui.premium.theme.PremiumV2Colors
import com.calbeza.premium.utils.DataStore
import com.calbeza.premium.viewmodels.ConnectionTestState
import com.calbeza.premium.viewmodels.MainViewModel
import java.io.File
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h900dp-mdpi")
class SettingsScreenTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * Builds a new DataStore over the application context on each access. It is used here for
     * reads and resets.
     */
    private val store get() = DataStore(AppTestSupport.context)

    private fun openSettings(block: (ActivityScenario<MainActivity>, MainViewModel) -> Unit) =
        AppTestSupport.launch("active").use { scenario ->
            compose.awaitHome()
            compose.onAllNodesWithText("Settings").onFirst().performClick()
            compose.until { compose.shown("SETTINGS") && compose.shown("Account & security") }
            block(scenario, scenario.mainViewModel())
        }

    /**
     * The label is a substring match, so a short label such as "PIN" works only where it matches a
     * single editable field.
     */
    private fun type(label: String, text: String) = compose.onNode(hasSetTextAction() and hasText(label, substring = true)).performTextReplacement(text)

    /**
     * When several nodes contain the text, the first match is the one clicked.
     */
    private fun press(text: String) = compose.onAllNodesWithText(text, substring = true).onFirst().performClick()

    @Test
    fun languageAccentDensityAndPlaybackToggles() = openSettings { _, vm ->
        try {
            press("Preferences")
            compose.until { compose.shown("Resume playback") }
            // Choosing a language applies it at once, without a restart.
            press("Français")
            // every screen's text follows: the settings title, and the menu
            compose.until { compose.shown("PARAMÈTRES") && compose.shown("Accueil") && !compose.shown("SETTINGS") }
            press("English")
            compose.until { compose.shown("SETTINGS") && compose.shown("Home") }
            press("Green")
            // The accent check also reads the theme's purple slot, so it confirms that the choice
            // changed the colour used on screen, not only the stored value.
            compose.until { runBlocking { vm.accentColor.first() } == "green" && PremiumV2Colors.purple == Color(0xFF16A36A) }
            press("Compact")
            compose.until { runBlocking { vm.displayDensity.first() } == "compact" }
            // Both toggles are read before pressing, so the test works whichever way they start.
            val resume = runBlocking { vm.resumePlayback.first() }
            val autoNext = runBlocking { vm.autoNextEpisode.first() }
            press("Resume playback")
            press("Auto-play next episode")
            // Each flow must differ from its start value, which means each press flipped its
            // setting.
            compose.until { runBlocking { vm.resumePlayback.first() } != resume && runBlocking { vm.autoNextEpisode.first() } != autoNext }
        } finally {
            // Resets language, accent, density and both playback toggles directly in the store,
            // whether or not the steps above passed.
            runBlocking {
                store.setLanguage("en"); store.setAccentColor("violet"); store.setDisplayDensity("comfortable")
                store.setResumePlayback(true); store.setAutoNextEpisode(true)
            }
        }
    }

    @Test
    fun parentalPinSetChangedAndCleared() = openSettings { _, vm ->
        press("Contrôle parental")
        compose.until { compose.shown("No PIN") }
        // New and confirm fields get the same PIN. Saving them marks a PIN as configured and turns
        // parental control on.
        type("New PIN", "1234"); type("Confirm PIN", "1234")
        press("SAVE")
        compose.until { runBlocking { vm.parentalPinConfigured.first() && vm.parentalEnabled.first() } }
        // the old PIN is checked before it changes
        press("Change PIN")
        // The new pair is valid and matching, so the wrong current PIN is the only reason the save
        // can be refused.
        type("Current PIN", "0000"); type("New PIN", "5678"); type("Confirm PIN", "5678")
        press("SAVE")
        compose.until { compose.shown("Incorrect current PIN") }
        // Only the current PIN is retyped; the new and confirm fields are left as they were.
        type("Current PIN", "1234")
        press("SAVE")
        compose.until { compose.shown("PIN code changed") }
        // result waits for the callback's value. The new PIN unlocking shows that the change was
        // stored.
        assertTrue(AppTestSupport.result<Boolean> { vm.unlockParental("5678", it) })
        // clearing it takes the PIN too
        press("Remove PIN")
        type("PIN", "1234")
        // The old PIN 1234 is refused after the change; only 5678 removes it.
        press("CONFIRM REMOVAL")
        compose.until { compose.shown("Incorrect PIN") }
        type("PIN", "5678")
        press("CONFIRM REMOVAL")
        // Removal must both show its message and clear the configured flag.
        compose.until { compose.shown("Parental control removed") && !runBlocking { vm.parentalPinConfigured.first() } }
    }

    @Test
    fun sportsPreferencesAreSaved() = openSettings { _, vm ->
        try {
            press("Content")
            compose.until { compose.shown("Teams") }
            press("Basketball")
            press("Spain · La Liga")
            type("Search for a team", "Braga")
            press("ADD")
            // The chip text has two spaces before the cross, and it must match exactly.
            compose.until { compose.shown("Braga  ✕") }
            press("SAVE")
            // The league is chosen by its label but stored by id, so the id is what the check
            // looks for among the saved leagues.
            compose.until {
                runBlocking { "Braga" in vm.sportTeams.first() && "Basketball" in vm.sportFavorites.first() && "140" in vm.sportLeagueIds.first() }
            }
        } finally {
            // a write left queued would hang the next test's start
            val reset = vm.saveSportPreferences(false, setOf("Football"), emptySet(), emptySet(), emptySet())
            // The handle returned by the save is polled until it completes, before the scenario
            // closes.
            compose.until { reset.isCompleted }
        }
    }

    @Test
    fun dataEpgAndTheSpeedTest() = openSettings { _, vm ->
        File(AppTestSupport.context.cacheDir, "leftover.bin").writeBytes(ByteArray(4096))
        press("Application")
        // The section is treated as ready once these three values show.
        compose.until { compose.shown("10") && compose.shown("4") && compose.shown("2") }
        press("Clear cache")
        // the size on show was read when Settings opened, before the file was written: wait for the clear itself
        compose.until { AppTestSupport.context.cacheDir.listFiles()!!.isEmpty() && compose.shown("0 B") }
        // The time of the last VOD fetch is read first. A strictly larger value afterwards shows
        // that a new fetch finished.
        val before = runBlocking { store.getLastVodFetch() }
        press("Reload lists")
        compose.until { runBlocking { store.getLastVodFetch() } > before }
        // the guide's XMLTV path is blank, so its reload can only fail
        press("Guide TV (EPG)")
        compose.until { compose.shown("Reload guide") }
        press("Reload guide")
        compose.until { compose.shown("Not working") }
        // The first run must end in Success with its Download figure shown; the second run is
        // cancelled while its Cancel button shows.
        press("Diagnostic réseau")
        press("Start test")
        compose.until { vm.connectionTest.value is ConnectionTestState.Success && compose.shown("Download") }
        press("Start test")
        compose.until { compose.shown("Cancel") }
        press("Cancel")
        // After cancelling, the state may be anything but Testing, and the start button must be
        // back.
        compose.until { vm.connectionTest.value !is ConnectionTestState.Testing && compose.shown("Start test") }
    }

    @Test
    fun theAccountPanelShowsTheUserAndLeadsToSignOut() = openSettings { _, _ ->
        press("Mon compte")
        // The username "active" and the "Active" status are separate texts, each checked on its
        // own.
        compose.until { compose.shown("My account") && compose.shown("active") && compose.shown("Active") }
        press("Sign out")
        // Sign out opens a confirmation titled SIGN OUT. The test stops there without confirming.
        compose.until { compose.shown("SIGN OUT") }
    }
}
